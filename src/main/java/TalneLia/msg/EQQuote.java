package TalneLia.msg;

import TalneLia.Enum.EquitySpec;
import TalneLia.util.BigEndian;

/** Quote from a single market center. <br><p>
 *
 * The market center is provided in an integer code and a string.
 * 
 * SubTypes:
 *   <br> '\'' : short format with 1B bid/ask sizes
 *   <br> '('  : long format with 4B sizes
 *  
 *   <br><p>SubType '\'':
 * 
 * <pre>
 *  0  4 prc32  mmbid
 *  4  4 prc32  mmask
 *  8  1 long   bidsz
 *  9  1 long   asksz
 * 10  2 int    iMktCtr, market center as an integer code
 * 12  1 char   qteCond - quote condition code
 * 13  2 int    qteFlags - quote condition bits
 * 15  4 string mktCtr - market center as a string
 * </pre> 
 * 
 * <br><p>SubType '(':
 * <pre>
 *  0  8 prc64  mmbid
 *  8  8 prc64  mmask
 * 16  4 long   bidsz
 * 20  4 long   asksz
 * 24  2 int    iMktCtr, market center as an integer code
 * 26  1 char   qteCond - quote condition code
 * 27  2 int    qteFlags - quote condition bits
 * 29  4 string mktCtr - market center as a string
 * </pre>
 * 
 * "long" in the layout corresponds to Java's "long".
 *
 * @see QuoddMsg, EQMktStats, EQTick, EQBbo
 */
public class EQQuote extends QuoddMsg {

  /**
   * 18-byte header plus body: short ends at 15+4 = 19, giving 37; long ends at 29+4 = 33, giving
   * 51.
   */
  public static int SHORTSZ = 37;
  public static int LONGSZ  = 51;

  public double _bid;
  public long   _bidSize;
  public double _ask;
  public long   _askSize;
  private int   _iMktCtr;
  public char   _qteCond; ///< quote condition
  public int    _qteFlags;
  public String _mktCtr;

  /// ctor
  public EQQuote () {
    super();
    _bid    = 0;
    _bidSize  = 0;
    _ask    = 0;
    _askSize  = 0;
    _iMktCtr  = 0;
    _qteCond  = '?';
    _qteFlags = 0;
    _mktCtr   = "";
  } // ctor
  
  /// ctor from unserialized msg
  public EQQuote(byte[] b, int off, int nLeft) {
    this();
    this.Set(b, off, nLeft);
  } // ctor
  /// copy ctor
  public EQQuote(final EQQuote c) {
    super(c);
    _bid    = c._bid;
    _bidSize  = c._bidSize;
    _ask    = c._ask;
    _askSize  = c._askSize;
    _iMktCtr  = c._iMktCtr;
    _qteCond  = c._qteCond;
    _qteFlags = c._qteFlags;
    // Requires c._mktCtr to be non-null.
    _mktCtr   = new String(c._mktCtr);
  } // copy ctor
  /// clone
  public EQQuote clone() { return new EQQuote(this); }
  /// Is this a one-sided quote?
  public boolean IsOneSided() { return EquitySpec.IsOneSided(this); }
  /// Is the bid cached?
  public boolean IsCachedBid() { return EquitySpec.IsCachedBid(this); }
  /// Is the ask cached?
  public boolean IsCachedAsk() { return EquitySpec.IsCachedAsk(this); }


  public String Dump() { 
    String s = super.Dump();
    s += String.format("{%s} %8.4f x %8.4f; %dx%d\n",
      _mktCtr, _bid, _ask, _bidSize, _askSize);
    return s;
  } // end Dump()

  /// Deserialize an EQQuote from its serialized form
  public QuoddMsg Set(byte[] b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    switch(mtSub()) {
    case '\'': return SetShort(b, off, nLeft);
    case '(':  return SetLong(b, off, nLeft);
    // Null for an unknown subtype, after super.Set() has already updated this object's header
    // fields.
    default:   return null;
    }
  } // Set()
  private QuoddMsg SetShort(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
      // short quote format
      _bid     = BigEndian.GetPrc32(b, off+0);
      _ask     = BigEndian.GetPrc32(b, off+4);
      // A one-byte size limits the range; larger sizes need the '(' layout with 4-byte sizes.
      _bidSize = BigEndian.GetInt8 (b, off+8);
      _askSize = BigEndian.GetInt8 (b, off+9);
      _iMktCtr  = BigEndian.GetInt16(b, off+10);
      _qteCond  = (char) b[off+12];
      _qteFlags = BigEndian.GetInt16(b, off+13);
      // Platform default charset; trim() drops padding, so an all-space field becomes "".
      _mktCtr   = new String(b, off+15, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetShort()
  private QuoddMsg SetLong(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
      // long quote format
      _bid     = BigEndian.GetPrc64(b, off+0);
      _ask     = BigEndian.GetPrc64(b, off+8);
      _bidSize = BigEndian.GetInt32(b, off+16);
      _askSize = BigEndian.GetInt32(b, off+20);
      _iMktCtr  = BigEndian.GetInt16(b, off+24);
      _qteCond  = (char) b[off+26];
      _qteFlags = BigEndian.GetInt16(b, off+27);
      _mktCtr   = new String(b, off+29, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetLong()

} // end class EQQuote
