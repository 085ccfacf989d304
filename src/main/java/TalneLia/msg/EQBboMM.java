package TalneLia.msg;

import TalneLia.util.BigEndian;

/**
 * Market maker BBOs <br><p>
 * 
 * Subtypes: '-' short format, '.' long format<br>
 * SubType '-':
 * <pre>
 *  0  2 int     iMktCtr
 *  2  4 prc32   mmbid
 *  6  4 prc32   mmask
 * 10  1 long    bidsz
 * 11  1 long    asksz
 * 12  2 int     iBidMmid
 * 14  2 int     iAskMmid
 * 16  1 char    bboCond    - quote condition
 * 17  2 int     bboFlags   - quote condition bits
 * 19  4 string  mktCtr     - market center
 * 23  4 string  bidMmid    - market maker id of the bid
 * 27  4 string  askMmid    - market maker id of the ask
 * </pre>
 *
 * SubType '.':
 * <pre>
 *  0  2 int     iMktCtr
 *  2  8 double  mmbid
 * 10  8 double  mmask
 * 18  4 long    bidsz
 * 22  4 long    asksz
 * 26  2 int     iBidMmid    - mmbid's market maker id
 * 28  2 int     iAskMmid    - mmask's market maker id
 * 30  1 char    bboCond     - quote condition
 * 31  2 int     bboFlags    - quote condition bits
 * 33  4 string  mktCtr      - market center
 * 37  4 string  bidMmid     - market maker id of the bid
 * 41  4 string  askMmid     - market maker id of the ask
 * </pre>
 * 
 * @see QuoddMsg, EQQuote, EQQuoteMM
 */
public class EQBboMM extends QuoddMsg {

  /**
   * 18-byte header plus body: short ends at 27+4 = 31, giving 49; long ends at 41+4 = 45, giving
   * 63.
   */
  public static int SHORTSZ = 49;
  public static int LONGSZ  = 63;

  private int   _iMktCtr; ///< market center as a numeric code
  public double _bid;
  public long   _bidSize;
  public double _ask;
  public long   _askSize;
  private int   _iBidMmid;
  private int   _iAskMmid;
  public char   _bboCond;
  public int    _bboFlags;
  public String _mktCtr; ///< market center
  public String _bidMmid; ///< market maker who placed the bid quote
  public String _askMmid; ///< market maker who placed the ask quote

  /// ctor
  public EQBboMM () {
    super();
    _iMktCtr = 0;
    _bid     = 0;
    _bidSize = 0;
    _ask     = 0;
    _askSize = 0;
    _iBidMmid = 0;
    _iAskMmid = 0;
    _bboCond = '?';
    _bboFlags = 0;
    _mktCtr = "";
    _bidMmid = "";
    _askMmid = "";
  } // ctor
  /// ctor from unserialized msg byte stream
  public EQBboMM(byte[] b, int off, int nLeft) {
    this();
    this.Set(b, off, nLeft);
  } // ctor
  /// copy ctor
  public EQBboMM(final EQBboMM c) {
    super(c);
    _iMktCtr = c._iMktCtr;
    _bid     = c._bid;
    _bidSize = c._bidSize;
    _ask     = c._ask;
    _askSize = c._askSize;
    _iBidMmid = c._iBidMmid;
    _iAskMmid = c._iAskMmid;
    _bboCond = c._bboCond;
    _bboFlags = c._bboFlags;
    // Requires non-null strings in c.
    _mktCtr = new String(c._mktCtr);
    _bidMmid = new String(c._bidMmid);
    _askMmid = new String(c._askMmid);
  } // copy ctor
  public EQBboMM clone() { return new EQBboMM(this); }

  /// Return a dumped string (e.g., toString) overload
  public String Dump() {
    String s = super.Dump();
    s += String.format("{{%s}} ", _mktCtr);
    s += String.format("{%s} %6.3f x ", _bidMmid, _bid);
    s += String.format("%6.3f {%s}\n", _ask, _askMmid);
    return s;
  } // Dump()

  /// Deserialize an EQBboMM from its serialized form
  public QuoddMsg Set(byte[] b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    switch(mtSub()) {
    case '-': return SetShort(b, off, nLeft);
    case '.': return SetLong(b, off, nLeft);
    // Null for an unknown subtype, after super.Set() has already updated this object's header
    // fields.
    default:  return null;
    }
  } // Set()
  private QuoddMsg SetShort(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
      // short bbo format
      _iMktCtr  = BigEndian.GetInt16(b, off+0);
      _bid     = BigEndian.GetPrc32(b, off+2);
      _ask     = BigEndian.GetPrc32(b, off+6);
      _bidSize = BigEndian.GetInt8 (b, off+10);
      _askSize = BigEndian.GetInt8 (b, off+11);
      _iBidMmid = BigEndian.GetInt16(b, off+12);
      _iAskMmid = BigEndian.GetInt16(b, off+14);
      _bboCond = (char) b[off+16];
      _bboFlags = BigEndian.GetInt16(b, off+17);
      // One market center covers both sides; only the market maker ids differ per side. trim()
      // strips padding, so an all-space id becomes "".
      _mktCtr = new String(b, off+19, 4).trim();
      _bidMmid = new String(b, off+23, 4).trim();
      _askMmid = new String(b, off+27, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetShort()
  private QuoddMsg SetLong(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
      // long bbo format
      _iMktCtr  = BigEndian.GetInt16(b, off+0);
      _bid     = BigEndian.GetPrc64(b, off+2);
      _ask     = BigEndian.GetPrc64(b, off+10);
      _bidSize = BigEndian.GetInt32(b, off+18);
      _askSize = BigEndian.GetInt32(b, off+22);
      _iBidMmid = BigEndian.GetInt16(b, off+26);
      _iAskMmid = BigEndian.GetInt16(b, off+28);
      _bboCond = (char) b[off+30];
      _bboFlags = BigEndian.GetInt16(b, off+31);
      _mktCtr = new String(b, off+33, 4).trim();
      _bidMmid = new String(b, off+37, 4).trim();
      _askMmid = new String(b, off+41, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetLong()

} // end class EQBboMM
