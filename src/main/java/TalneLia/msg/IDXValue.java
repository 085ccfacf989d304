/*
 * Decodes index-value messages from a byte buffer and exposes the values by subtype. Set lets
 * QuoddMsg read the common part, then picks a body parser by mtSub(). Subtypes '1' and 'P' carry a
 * price, a method byte and five change fields. Subtypes '@' and 'A' are settlement layouts whose
 * change fields exist only when len() reaches the newer size. Subtypes 'R' to 'V' carry one 8-byte
 * value. HasCalcValues, the ETP accessors, ETPType and Dump branch on the same mtSub() again, so
 * they must stay in step with Set's dispatch.
 */
package TalneLia.msg;

import TalneLia.util.BigEndian;

public class IDXValue extends QuoddMsg {

    public IDXValue() {
        _dVal = 0.0;
        _iShares = 0;
        _calcMethod = -1;
        _netChg = 0.0;
        _pctChg = 0.0;
        _open = 0.0;
        _high = 0.0;
        _low = 0.0;
    }

    /**
     * Unlike the other constructors, this one does not call this(), so an unknown subtype leaves
     * every field at its Java default; _calcMethod is then 0, not -1, and calcMethod() still
     * reports LAST.
     */
    public IDXValue(byte[] pBuf, int off, int nLeft) {
        Set(pBuf, off, nLeft);
    }

    public IDXValue(IDXValue rhs) {
        super(rhs);
        _dVal = rhs._dVal;
        _iShares = rhs._iShares;
        _calcMethod = rhs._calcMethod;
        _netChg = rhs._netChg;
        _pctChg = rhs._pctChg;
        _open = rhs._open;
        _high = rhs._high;
        _low = rhs._low;
    }

    public IDXValue clone() {
        return new IDXValue(this);
    }

    public double dVal() {
        return _dVal;
    }

    public double LastPrice() {
        return (dVal());
    }

    /**
     * Undoes the net change from the last value: a last of 101.5 with _netChg 1.5 gives 100.0. For
     * ETP subtypes _netChg is 0, so this equals the last value.
     */
    public double PrevClose() {
        return (LastPrice() - _netChg);
    }

    /**
     * Lists exactly the subtypes Set sends to _SetValue, _SetSetlVal or _SetSetlSumm, the only
     * parsers that can fill _netChg through _low from the buffer.
     */
    public boolean HasCalcValues() {
        switch (mtSub()) {
            case '@':
            case 'A':
            case 'P':
            case '1':
                return (true);
        }
        return (false);
    }

    public boolean IsETPIntradayValue() {
        return mtSub() == 'P';
    }

    public boolean IsETPEstimatedCashPCU() {
        return mtSub() == 'R';
    }

    public boolean IsETPTotalCashPCU() {
        return mtSub() == 'S';
    }

    public boolean IsETPNetAssetValue() {
        return mtSub() == 'T';
    }

    public boolean IsETPSharesOutstanding() {
        return mtSub() == 'U';
    }

    public boolean IsETPDividend() {
        return mtSub() == 'V';
    }

    public double ETPIntradayValue() {
        return (IsETPIntradayValue() ? _dVal : 0.0);
    }

    public double ETPEstimatedCashPCU() {
        return (IsETPEstimatedCashPCU() ? _dVal : 0.0);
    }

    public double ETPTotalCashPCU() {
        return (IsETPTotalCashPCU() ? _dVal : 0.0);
    }

    public double ETPNetAssetValue() {
        return (IsETPNetAssetValue() ? _dVal : 0.0);
    }

    /**
     * Shares outstanding arrive as an integer in the same 8 bytes the other ETP subtypes read as a
     * price, so this returns _iShares instead of _dVal.
     */
    public long ETPSharesOutstanding() {
        return (IsETPSharesOutstanding() ? _iShares : 0L);
    }

    public double ETPDividend() {
        return (IsETPDividend() ? _dVal : 0.0);
    }

    /**
     * 'P' counts both as a calc-value subtype and as an ETP subtype; HasCalcValues() is tested
     * first, so a 'P' message prints the calculation block, not the ETP line.
     */
    public String Dump() {
        String s = super.Dump();
        if (HasCalcValues()) {
            s += String.format("{%s} %8.4f\n", calcMethod(), dVal());
            s += String.format("   _netChg = %.4f; ", _netChg);
            s += String.format("_pctChg = %.4f\n", _pctChg);
            s += String.format("   _open = %.4f; ", _open);
            s += String.format("_high = %.4f;", _high);
            s += String.format("_low = %.4f\n", _low);
        } else if (IsETPSharesOutstanding()) {
            s += String.format("{%-20s} %d\n", ETPType(), ETPSharesOutstanding());
        } else {
            s += String.format("{%-20s} %8.4f\n", ETPType(), dVal());
        }
        return (s);
    }

    /**
     * Returns this once a body parser runs, or null for any other subtype; in both cases super.Set
     * has already filled the common part.
     */
    public QuoddMsg Set(byte[] pBuf, int off, int nLeft) {
        super.Set(pBuf, off, nLeft);
        switch (mtSub()) {
            case '1':
            case 'P':
                return (_SetValue(pBuf, off, nLeft));
            case '@':
                return (_SetSetlVal(pBuf, off, nLeft));
            case 'A':
                return (_SetSetlSumm(pBuf, off, nLeft));
            case 'R':
            case 'S':
            case 'T':
            case 'U':
            case 'V':
                return (_SetETP(pBuf, off, nLeft));
        }
        return (null);
    }

    /**
     * Messages shorter than NEW_SETLSZ (55) get the five change fields as 0 instead of reading
     * them, and _calcMethod is fixed at 1 rather than taken from the buffer.
     */
    private QuoddMsg _SetSetlVal(byte[] pBuf, int off, int nLeft) {
        boolean bNew = (len() >= NEW_SETLSZ);
        // The body starts MINSZ - 8 = 18 bytes into the message, so the value occupies message
        // bytes 18-25 and, in the new layout, _netChg starts at byte 35.
        off += MINSZ - 8;
        try {
            _dVal = BigEndian.GetPrc64(pBuf, off + 0);
            _iShares = 0;
            _calcMethod = 1;
            _netChg = (bNew ? BigEndian.GetPrc32(pBuf, off + 17) : 0);  // offset 25-8
            _pctChg = (bNew ? BigEndian.GetPrc32(pBuf, off + 21) : 0);  // offset 29-8
            _open = (bNew ? BigEndian.GetPrc32(pBuf, off + 25) : 0);  // offset 33-8
            _high = (bNew ? BigEndian.GetPrc32(pBuf, off + 29) : 0);  // offset 37-8
            _low = (bNew ? BigEndian.GetPrc32(pBuf, off + 33) : 0);  // offset 41-8
        } catch (StringIndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }

    /**
     * Same scheme as _SetSetlVal, but with the NEW_SETLSUMSZ threshold of 48 and the change fields
     * starting 10 bytes after the value instead of 17.
     */
    private QuoddMsg _SetSetlSumm(byte[] pBuf, int off, int nLeft) {
        boolean bNew = (len() >= NEW_SETLSUMSZ);
        off += MINSZ - 8; // 18
        try {
            _dVal = BigEndian.GetPrc64(pBuf, off + 0);
            _iShares = 0;
            _calcMethod = 1;
            _netChg = (bNew ? BigEndian.GetPrc32(pBuf, off + 10) : 0);  // offset 18-8
            _pctChg = (bNew ? BigEndian.GetPrc32(pBuf, off + 14) : 0);  // offset 22-8
            _open = (bNew ? BigEndian.GetPrc32(pBuf, off + 18) : 0);  // offset 26-8
            _high = (bNew ? BigEndian.GetPrc32(pBuf, off + 22) : 0);  // offset 30-8
            _low = (bNew ? BigEndian.GetPrc32(pBuf, off + 26) : 0);  // offset 34-8
        } catch (StringIndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }

    /**
     * This layout always has the method byte right after the 8-byte value, followed by the five
     * change fields; no length check guards them.
     */
    private QuoddMsg _SetValue(byte[] pBuf, int off, int nLeft) {
        off += MINSZ - 8; // 18
        // If a read throws an IndexOutOfBoundsException, fields assigned before it keep their new
        // values, the later ones keep their previous values, and this is still returned.
        try {
            _dVal = BigEndian.GetPrc64(pBuf, off + 0);
            _iShares = 0;
            _calcMethod = pBuf[off + 8];
            _netChg = BigEndian.GetPrc32(pBuf, off + 9);    // offset 17-8
            _pctChg = BigEndian.GetPrc32(pBuf, off + 13);    // offset 21-8
            _open = BigEndian.GetPrc32(pBuf, off + 17);    // offset 25-8
            _high = BigEndian.GetPrc32(pBuf, off + 21);    // offset 29-8
            _low = BigEndian.GetPrc32(pBuf, off + 25);    // offset 33-8
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }

    /**
     * _dVal and _iShares decode the same 8 bytes, one as a price and one as a 64-bit integer; the
     * ETP accessors choose between them by subtype. The change fields are cleared so that a
     * message reused after a calc-value parse keeps none of those values.
     */
    private QuoddMsg _SetETP(byte[] pBuf, int off, int nLeft) {
        off += MINSZ - 8; // 18
        try {
            _dVal = BigEndian.GetPrc64(pBuf, off + 0);
            _iShares = BigEndian.GetInt64(pBuf, off + 0);
            // Java bytes are signed, so a method byte of 0x80 or above becomes negative and
            // calcMethod() falls to its default of LAST.
            _calcMethod = pBuf[off + 8];
            _netChg = 0.0;
            _pctChg = 0.0;
            _open = 0.0;
            _high = 0.0;
            _low = 0.0;
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
        }
        return (this);
    }

    // name of the calculation method; unknown codes read as LAST
    public String calcMethod() {
        switch (_calcMethod) {
            case 1:
                return "LAST";
            case 2:
                return "BID";
            case 3:
                return "ASK";
            default:
                return "LAST";
        }
    }

    // etp type string
    public String ETPType() {
        switch (mtSub()) {
            case 'P':
                return "ETP Intraday";
            case 'R':
                return "ETP Estimated Cash PCU";
            case 'S':
                return "ETP Total Cash PCU";
            case 'T':
                return "ETP Net Asset Value";
            case 'U':
                return "ETP Shares Outstanding";
            case 'V':
                return "ETP Dividend";
        }
        return "Not ETP Index Msg";
    }

    public static int MINSZ = 26;
    public static int VALSZ = 47;
    public static int NEW_SETLSZ = 55;
    public static int NEW_SETLSUMSZ = 48;

    /**
     * Each older size is 20 bytes shorter than the new one, the room taken by the five 4-byte
     * change fields: 55 - 20 = 35 and 48 - 20 = 28.
     */
    public static int SETLSZ = NEW_SETLSZ - 20;
    public static int SETLSUMSZ = NEW_SETLSUMSZ - 20;

    private double _dVal;
    /**
     * Read from the buffer only by _SetETP; every other parser sets it to 0.
     */
    private long _iShares;
    private int _calcMethod;
    public double _netChg;
    public double _pctChg;
    public double _open;
    public double _high;
    public double _low;
}
