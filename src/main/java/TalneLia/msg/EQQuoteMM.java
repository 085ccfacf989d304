package TalneLia.msg;

import TalneLia.Enum.EquitySpec;
import TalneLia.util.BigEndian;

/**
 * Quote for one market maker<br><p>
 * The market center and market maker are each provided in an integer
 * code and a string.
 * 
 * SubType '+':
 *     0 4 prc32  mmbid,
 *     4 4 prc32  mmask,
 *     8 1 long   bidsz,
 *     9 1 long   asksz,
 *    10 2 int    iMktCtr, market center as a numeric code
 *    12 2 int    iMmid, market maker id as a numeric code
 *    14 1 char   qteCond - quote condition code
 *    15 2 int    qteFlags - quote condition bits
 *    17 4 string mktCtr - market center as a string
 *    21 4 string mmid - market maker id as a string
 * 
 * SubType ',':
 *     0 8 prc64  mmbid,
 *     8 8 prc64  mmask,
 *    16 4 long   bidsz,
 *    20 4 long   asksz,
 *    24 2 int    iMktCtr, market center as a numeric code
 *    26 2 int    iMmid, market maker id as a numeric code
 *    28 1 char   qteCond - quote condition code
 *    29 2 int    qteFlags - quote condition bits
 *    31 4 string mktCtr - market center as a string
 *    35 4 string mmid - market maker id as a string
 * 
 * "long" in the layout corresponds to Java's "long".
 * 
 * @see QuoddMsg, EQMktStats, EQTick, EQBbo
 */
public class EQQuoteMM extends QuoddMsg {

  /**
   * 18 + 25 (mmid ends at 21+4) gives 43, and 18 + 39 (35+4) gives 57, the same totals as EQBbo.
   */
  public static int SHORTSZ = 43;
  public static int LONGSZ  = 57;

  public double _bid;
  public long   _bidSize;
  public double _ask;
  public long   _askSize;
  private int   _iMktCtr; ///< market center as a numeric code
  private int   _iMmid; ///< market maker id as a numeric code
  public char   _qteCond; ///< quote condition
  public int    _qteFlags;
  public String _mktCtr;
  public String _mmid; ///< MMID (market maker id) as a string

  /// ctor
  public EQQuoteMM () {
    super();
    _bid      = 0;
    _bidSize  = 0;
    _ask      = 0;
    _askSize  = 0;
    _iMktCtr  = 0;
    _iMmid    = 0;
    _qteCond  = '?';
    _qteFlags = 0;
    _mktCtr   = "";
    _mmid     = "";
  } // ctor

  /// ctor from unserialized msg
  public EQQuoteMM(byte[] b, int off, int nLeft) {
    this();
    this.Set(b, off, nLeft);
  } // ctor
  /// copy ctor
  public EQQuoteMM(final EQQuoteMM c) {
    super(c);
    _bid      = c._bid;
    _bidSize  = c._bidSize;
    _ask      = c._ask;
    _askSize  = c._askSize;
    _iMktCtr  = c._iMktCtr;
    _iMmid    = c._iMmid;
    _qteCond  = c._qteCond;
    _qteFlags = c._qteFlags;
    _mktCtr   = new String(c._mktCtr);
    // Requires both strings in c to be non-null.
    _mmid     = new String(c._mmid);
  } // copy ctor
  /// clone
  public EQQuoteMM clone() { return new EQQuoteMM(this); }
  /// Is this quote open?
  public boolean IsOpen() { return EquitySpec.IsOpen(this); }
  /// Can the bid be displayed?
  public boolean CanDisplayBid() { return EquitySpec.CanDisplayBid(this); }
  /// Can the ask be displayed?
  public boolean CanDisplayAsk() { return EquitySpec.CanDisplayAsk(this); }

  public String Dump() {
    String s = super.Dump();
    // %02x pads to at least two hex digits; 16-bit flags can print up to four.
    s += String.format("{%s,%s} %8.4f x %8.4f; %dx%d; 0x%02x\n",
      _mmid, _mktCtr,
      _bid,
      _ask,
      _bidSize, _askSize,
      _qteFlags);
    return s;
  } // end Dump()

  /// Deserialize an EQQuoteMM from its serialized form
  public QuoddMsg Set(byte[] b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    switch(mtSub()) {
    case '+': return SetShort(b, off, nLeft);
    case ',': return SetLong(b, off, nLeft);
    // Null for an unknown subtype, after super.Set() has already updated this object's header
    // fields.
    default:  return null;
    }
  } // Set()
  private QuoddMsg SetShort(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
      // short quote format
      _bid      = BigEndian.GetPrc32(b, off+0);
      _ask      = BigEndian.GetPrc32(b, off+4);
      _bidSize  = BigEndian.GetInt8 (b, off+8);
      _askSize  = BigEndian.GetInt8 (b, off+9);
      _iMktCtr  = BigEndian.GetInt16(b, off+10);
      // The market maker code follows the market center, shifting qteCond to 14 where EQQuote has
      // it at 12.
      _iMmid    = BigEndian.GetInt16(b, off+12);
      _qteCond  = (char) b[off+14];
      _qteFlags = BigEndian.GetInt16(b, off+15);
      _mktCtr   = new String(b, off+17, 4).trim();
      // A 4-byte id; trim() strips padding, so an all-space id becomes "".
      _mmid     = new String(b, off+21, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetShort()
  private QuoddMsg SetLong(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
      // long quote format
      _bid      = BigEndian.GetPrc64(b, off+0);
      _ask      = BigEndian.GetPrc64(b, off+8);
      _bidSize  = BigEndian.GetInt32(b, off+16);
      _askSize  = BigEndian.GetInt32(b, off+20);
      _iMktCtr  = BigEndian.GetInt16(b, off+24);
      _iMmid    = BigEndian.GetInt16(b, off+26);
      _qteCond  = (char) b[off+28];
      _qteFlags = BigEndian.GetInt16(b, off+29);
      _mktCtr   = new String(b, off+31, 4).trim();
      _mmid     = new String(b, off+35, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetLong()
} // end class EQQuoteMM
