/*
 * Decodes option best-bid-and-offer messages in two encodings that carry the same fields at
 * different widths. Set lets QuoddMsg read the common part, then mtSub() '(' selects SetShort,
 * with 16-bit prices and 8-bit sizes, and ')' selects SetLong, with 64-bit prices and 32-bit
 * sizes. Both read two price, size and centre-code groups, then three 4-byte centre strings,
 * starting at QuoddMsg.MINSZ. The one-sided and cached checks pass the whole message to
 * OptionSpec.
 */
package TalneLia.msg;

import TalneLia.Enum.OptionSpec;
import TalneLia.util.BigEndian;

public class OPBbo extends QuoddMsg {

    public OPBbo() {
        _qteBid = 0;
        _qteBidSize = 0;
        _qteAsk = 0;
        _qteAskSize = 0;
        _iMktCtr = 0;
        _qteCond = '?';
        _qteFlags = 0;
        _iBidMktCtr = 0;
        _iAskMktCtr = 0;

        _bid = 0;
        _bidSize = 0;
        _ask = 0;
        _askSize = 0;
        // The placeholders stay on a message built from bytes with an unrecognized subtype.
        _mktCtr = "????"; /* The underlying mkt ctr */
        _bidMktCtr = "????"; /* The underlying bid mkt ctr */
        _askMktCtr = "????"; /* The underlying ask mkt ctr */
    }

    public OPBbo(byte[] pBuf, int off, int nLeft) {
        // Runs first so that a field no parser reaches keeps its placeholder; the copy constructor
        // passes the centre strings to new String, which needs them non-null.
        this();
        Set(pBuf, off, nLeft);
    }

    public OPBbo(OPBbo rhs) {
        super(rhs);
        _qteBid = rhs._qteBid;
        _qteBidSize = rhs._qteBidSize;
        _qteAsk = rhs._qteAsk;
        _qteAskSize = rhs._qteAskSize;
        _iMktCtr = rhs._iMktCtr;
        _qteCond = rhs._qteCond;
        _qteFlags = rhs._qteFlags;
        _iBidMktCtr = rhs._iBidMktCtr;
        _iAskMktCtr = rhs._iAskMktCtr;

        _bid = rhs._bid;
        _bidSize = rhs._bidSize;
        _ask = rhs._ask;
        _askSize = rhs._askSize;
        // new String gives the clone its own string instances rather than sharing the source's.
        _mktCtr = new String(rhs._mktCtr);// The underlying mkt ctr
        _bidMktCtr = new String(rhs._bidMktCtr);// The underlying bid mkt ctr
        _askMktCtr = new String(rhs._askMktCtr);// The underlying ask mkt ctr
    }

    public OPBbo clone() {
        return new OPBbo(this);
    }

    public boolean IsOneSided() { return (OptionSpec.IsOneSided(this)); }

    public boolean IsCachedBid() { return (OptionSpec.IsCachedBid(this)); }

    public boolean IsCachedAsk() { return (OptionSpec.IsCachedAsk(this)); }

    /**
     * Prints only the second price set with its three centre strings; the _qte fields and the
     * numeric centre codes are left out.
     */
    public String Dump() {
        String s = super.Dump();
        s += String.format("{%s} %8.4f x %8.4f {%s}; %dx%d; From {%s}\n", _bidMktCtr, _bid, _ask, _askMktCtr, _bidSize, _askSize, _mktCtr);
        return (s);
    }

    /**
     * Returns null for any subtype other than '(' or ')', and the fields keep the placeholders
     * from this() or the values from an earlier Set.
     */
    public QuoddMsg Set(byte[] pBuf, int off, int nLeft) {
        super.Set(pBuf, off, nLeft);
        switch (mtSub()) {
            case '(':
                return (SetShort(pBuf, off, nLeft));
            case ')':
                return (SetLong(pBuf, off, nLeft));
        }
        return (null);
    }

    /**
     * Fields are packed with no padding: 2-byte prices, 1-byte sizes, 2-byte centre codes and
     * single condition and flag bytes, so the short body spans 32 bytes.
     */
    private QuoddMsg SetShort(byte[] pBuf, int off, int nLeft) {
        off += QuoddMsg.MINSZ;
        try {
            _qteBid = BigEndian.GetPrc16(pBuf, off + 0);
            _qteAsk = BigEndian.GetPrc16(pBuf, off + 2);
            _qteBidSize = BigEndian.GetInt8(pBuf, off + 4);
            _qteAskSize = BigEndian.GetInt8(pBuf, off + 5);
            _iMktCtr = BigEndian.GetInt16(pBuf, off + 6);
            // Read unsigned, so bytes of 0x80 or above stay 128-255; _qteFlags likewise.
            _qteCond = (char) BigEndian.GetInt8(pBuf, off + 8);
            _qteFlags = BigEndian.GetInt8(pBuf, off + 9);
            _iBidMktCtr = BigEndian.GetInt16(pBuf, off + 10);
            _iAskMktCtr = BigEndian.GetInt16(pBuf, off + 12);
            _bid = BigEndian.GetPrc16(pBuf, off + 14);
            _ask = BigEndian.GetPrc16(pBuf, off + 16);
            _bidSize = BigEndian.GetInt8(pBuf, off + 18);
            _askSize = BigEndian.GetInt8(pBuf, off + 19);
            // The 4 bytes are decoded with the platform default charset and then trimmed, so
            // padding spaces around a shorter code are removed.
            _mktCtr = new String(pBuf, off + 20, 4).trim();// The underlying mkt ctr
            _bidMktCtr = new String(pBuf, off + 24, 4).trim();// The underlying bid mkt ctr
            _askMktCtr = new String(pBuf, off + 28, 4).trim();// The underlying ask mkt ctr
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }

    /**
     * Same field order as SetShort, but each price is widened to 8 bytes and each size to 4. That
     * moves every later field, so the centre strings start at 56 instead of 20 and the body spans
     * 68 bytes.
     */
    private QuoddMsg SetLong(byte[] pBuf, int off, int nLeft) {
        off += QuoddMsg.MINSZ;
        try {
            _qteBid = BigEndian.GetPrc64(pBuf, off + 0);
            _qteAsk = BigEndian.GetPrc64(pBuf, off + 8);
            _qteBidSize = BigEndian.GetInt32(pBuf, off + 16);
            _qteAskSize = BigEndian.GetInt32(pBuf, off + 20);
            _iMktCtr = BigEndian.GetInt16(pBuf, off + 24);
            _qteCond = (char) BigEndian.GetInt8(pBuf, off + 26);
            _qteFlags = BigEndian.GetInt8(pBuf, off + 27);
            _iBidMktCtr = BigEndian.GetInt16(pBuf, off + 28);
            _iAskMktCtr = BigEndian.GetInt16(pBuf, off + 30);
            _bid = BigEndian.GetPrc64(pBuf, off + 32);
            _ask = BigEndian.GetPrc64(pBuf, off + 40);
            _bidSize = BigEndian.GetInt32(pBuf, off + 48);
            _askSize = BigEndian.GetInt32(pBuf, off + 52);
            _mktCtr = new String(pBuf, off + 56, 4).trim();// The underlying mkt ctr
            _bidMktCtr = new String(pBuf, off + 60, 4).trim();// The underlying bid mkt ctr
            _askMktCtr = new String(pBuf, off + 64, 4).trim();// The underlying ask mkt ctr
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }
    /**
     * Each total is 18 bytes more than the body its parser reads: 50 = 18 + 32 and 86 = 18 + 68.
     */
    public static int SHORTSZ = 50;
    public static int LONGSZ = 86;

    public double _qteBid;
    public long _qteBidSize;
    public double _qteAsk;
    public long _qteAskSize;
    public int _iMktCtr;
    public char _qteCond;
    public int _qteFlags;
    public int _iBidMktCtr;
    public int _iAskMktCtr;

    public double _bid;
    public long _bidSize;
    public double _ask;
    public long _askSize;
    public String _mktCtr;// The underlying mkt ctr
    public String _bidMktCtr;// The underlying bid mkt ctr
    public String _askMktCtr;// The underlying ask mkt ctr
}
