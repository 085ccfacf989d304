/*
 * Decodes option quote messages that carry a bid, an ask, their sizes, a condition, flags and one
 * market centre, in a short or a long encoding. After QuoddMsg reads the common part, mtSub() '&'
 * picks SetShort, with 16-bit prices and 8-bit sizes, and '\'' picks SetLong, with 64-bit prices
 * and 32-bit sizes, each reading from QuoddMsg.MINSZ onward.
 */
package TalneLia.msg;

import TalneLia.util.BigEndian;

public class OPQuote extends QuoddMsg {

    public OPQuote() {
        _bid = 0;
        _bidSize = 0;
        _ask = 0;
        _askSize = 0;
        _iMktCtr = 0;
        _qteCond = '?';
        _qteFlags = 0;
        // The placeholder stays on a message from bytes with an unknown subtype.
        _mktCtr = "????";
    }

    public OPQuote(byte[] pBuf, int off, int nLeft) {
        // Runs first so _mktCtr is never null when the copy constructor hands it to new String.
        this();
        Set(pBuf, off, nLeft);
    }

    public OPQuote(OPQuote rhs) {
        super(rhs);
        _bid = rhs._bid;
        _bidSize = rhs._bidSize;
        _ask = rhs._ask;
        _askSize = rhs._askSize;
        _iMktCtr = rhs._iMktCtr;
        _qteCond = rhs._qteCond;
        _qteFlags = rhs._qteFlags;
        _mktCtr = new String(rhs._mktCtr);
    }

    public OPQuote clone() {
        return new OPQuote(this);
    }

    public String Dump() {
        String s = super.Dump();
        s += String.format("{%s} %8.4f x %8.4f; %dx%d\n", _mktCtr, _bid, _ask, _bidSize, _askSize);
        return (s);
    }

    /**
     * Returns null for any subtype other than '&' or '\'', after the common part has been set.
     */
    public QuoddMsg Set(byte[] pBuf, int off, int nLeft) {
        super.Set(pBuf, off, nLeft);
        switch (mtSub()) {
            case '&':
                return (SetShort(pBuf, off, nLeft));
            case '\'':
                return (SetLong(pBuf, off, nLeft));
        }
        return (null);
    }

    /**
     * The short body spans 14 bytes: two 2-byte prices, two 1-byte sizes, a 2-byte centre code,
     * the condition and flag bytes, then the 4-byte centre string.
     */
    private QuoddMsg SetShort(byte[] pBuf, int off, int nLeft) {
        off += QuoddMsg.MINSZ;
        try {
            _bid = BigEndian.GetPrc16(pBuf, off + 0);
            _ask = BigEndian.GetPrc16(pBuf, off + 2);
            _bidSize = BigEndian.GetInt8(pBuf, off + 4);
            _askSize = BigEndian.GetInt8(pBuf, off + 5);
            _iMktCtr = BigEndian.GetInt16(pBuf, off + 6);
            // Read unsigned, so bytes of 0x80 or above stay 128-255; _qteFlags likewise.
            _qteCond = (char) BigEndian.GetInt8(pBuf, off + 8);
            _qteFlags = BigEndian.GetInt8(pBuf, off + 9);
            _mktCtr = new String(pBuf, off + 10, 4).trim();
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }

    /**
     * Widening the prices to 8 bytes and the sizes to 4 shifts the centre code to 24 and the
     * string to 28, which gives a 32-byte body; a read that throws partway leaves the earlier
     * fields updated.
     */
    private QuoddMsg SetLong(byte[] pBuf, int off, int nLeft) {
        off += QuoddMsg.MINSZ;
        try {
            _bid = BigEndian.GetPrc64(pBuf, off + 0);
            _ask = BigEndian.GetPrc64(pBuf, off + 8);
            _bidSize = BigEndian.GetInt32(pBuf, off + 16);
            _askSize = BigEndian.GetInt32(pBuf, off + 20);
            _iMktCtr = BigEndian.GetInt16(pBuf, off + 24);
            _qteCond = (char) BigEndian.GetInt8(pBuf, off + 26);
            _qteFlags = BigEndian.GetInt8(pBuf, off + 27);
            _mktCtr = new String(pBuf, off + 28, 4).trim();
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }
    /**
     * Both totals are 18 bytes more than their bodies: 32 = 18 + 14 and 50 = 18 + 32.
     */
    public static int SHORTSZ = 32;
    public static int LONGSZ = 50;
    public double _bid;
    public long _bidSize;
    public double _ask;
    public long _askSize;
    private int _iMktCtr;
    public char _qteCond;
    public int _qteFlags;
    public String _mktCtr; /* The underlying mkt ctr */
}
