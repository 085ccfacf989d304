/*
 * Orders Level2Record entries for one side of a book, chosen once by the constructor flag: bids by
 * falling price, asks by rising price with zero asks last, and equal prices by _mmid.
 */
package TalneLia.MD;

import java.util.Comparator;

class L2Comparator implements Comparator<Level2Record>
{
    private boolean _bBid;

    public L2Comparator(boolean bBid)
    {
        _bBid = bBid;
    }

    @Override
    public int compare(Level2Record l1, Level2Record l2)
    {
        return _bBid ? _cmpBid(l1, l2) : _cmpAsk(l1, l2);
    }

    private int _cmpBid(Level2Record l1, Level2Record l2)
    {
        // The reversed sense puts the highest bid first: 101.5 against 101.0 returns -1.
        if (l1._dBid < l2._dBid)
            return 1;

        if (l1._dBid > l2._dBid)
            return -1;

        return l1._mmid.compareTo(l2._mmid);
    }
    private int _cmpAsk(Level2Record l1, Level2Record l2)
    {
        // A zero ask has no price and sorts after every priced ask
        if (l1._dAsk == 0 && l2._dAsk == 0) return l1._mmid.compareTo(l2._mmid);

        if (l1._dAsk == 0) return 1;

        if (l2._dAsk == 0) return -1;

        // Only nonzero asks reach here, so the lowest ask sorts first.
        if (l1._dAsk > l2._dAsk) return 1;

        if (l1._dAsk < l2._dAsk) return -1;

        return l1._mmid.compareTo(l2._mmid);
    }
}
