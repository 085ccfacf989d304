package TalneLia.msg;

import TalneLia.Enum.EquitySpec;
import TalneLia.util.BigEndian;

/**
* The best bid & offer for a symbol. Refer to EQQuote & EQQuoteMM for
* the quote fields.
* 
* <br><p>
* Subtypes: ')' short format, '*' long format<br>
* SubType ')':
* <code><pre>
* 0  4 prc32   mmbid
* 4  4 prc32   mmask
* 8  1 long    bidsz
* 9  1 long    asksz
* 10 2 int     iLULDUpDwnCodes, bitmap showing LULD indicators
* 12 2 int     iAskMktCtr, market center of the ask
* 14 1 char    bboCond, quote condition
* 15 2 int     bboFlags, quote condition bits
* 17 4 string  bidMktCtr, market center of the bid
* 21 4 string  askMktCtr, market center of the ask
* </pre></code>
* 
* SubType '*':
* <code><pre>
* 0  8 double  mmbid
* 8  8 double  mmask
* 16 4 long    bidsz
* 20 4 long    asksz
* 24 2 int     iLULDUpDwnCodes, bitmap showing LULD indicators
* 26 2 int     iAskMktCtr, market center of the ask
* 28 1 char    bboCond, quote condition
* 29 2 int     bboFlags, quote condition bits
* 31 4 string  bidMktCtr, market center of the bid
* 35 4 string  askMktCtr, market center of the ask
* </pre></code>
* 
* @see QuoddMsg, EQQuote, EQQuoteMM
*/
public class EQBbo extends QuoddMsg {

  /**
   * Both sizes include the 18-byte header: short is 18 + 25 (askMktCtr ends at 21+4), giving 43;
   * long is 18 + 39 (35+4), giving 57.
   */
  public static int SHORTSZ = 43;
  public static int LONGSZ  = 57;

  public double _bid;
  public long   _bidSize;
  public double _ask;
  public long   _askSize;
  public int    _luldFlags; ///< limit-up/limit-down indicator bits
  private int   _iAskMktCtr;
  public char   _bboCond;
  public int    _bboFlags;
  public String _bidMktCtr;
  public String _askMktCtr;

  /// ctor
  public EQBbo () {
    super();
    _bid        = 0;
    _bidSize    = 0;
    _ask        = 0;
    _askSize    = 0;
    _luldFlags  = 0;
    _iAskMktCtr = 0;
    _bboCond    = '?';
    _bboFlags   = 0;
    _bidMktCtr  = "";
    _askMktCtr  = "";
  } // ctor
  /// ctor from unserialized msg (see Set())
  public EQBbo(byte[] b, int off, int nLeft) {
    this();
    this.Set(b, off, nLeft);
  } // ctor
  /// copy ctor
  public EQBbo(final EQBbo c) {
    super(c);
    _bid        = c._bid;
    _bidSize    = c._bidSize;
    _ask        = c._ask;
    _askSize    = c._askSize;
    _luldFlags  = c._luldFlags;
    _iAskMktCtr = c._iAskMktCtr;
    _bboCond    = c._bboCond;
    _bboFlags   = c._bboFlags;
    // new String() here requires c's strings to be non-null.
    _bidMktCtr  = new String(c._bidMktCtr);
    _askMktCtr  = new String(c._askMktCtr);
  } // copy ctor
  /// clone
  public EQBbo clone() { return new EQBbo(this); }

  public String LimitUpDown() { return EquitySpec.LimitUpDown(this); }
  public String LimitUpDownR() { return EquitySpec.LimitUpDownR(this); }

  /// Side-by-side dump of both ends of (unserialized) BBO quote
  public String Dump() {
    String s = super.Dump();
    s += String.format("{%s} %8.4f x %8.4f {%s}; %dx%d; LULD=%s,r=%s\n",
      _bidMktCtr,
      _bid, _ask,
      _askMktCtr,
      _bidSize, _askSize,
      this.LimitUpDown(),
      this.LimitUpDownR());
    return s;
  } // Dump()

  /**
   * Overlays EQBbo image atop provided byte[]
   * @see EQQuote().Set()
   * @see QuoddMsg().Set
   */
  public QuoddMsg SetFromQte(final EQQuote qte, byte[] b, int off, int nLeft) {
    // This writes into the caller's buffer, so b stays changed for any later reader; b must hold
    // at least off+4 bytes.
    b[off+3] = EQ_BBO_SHORT; // overlay msg subtype (short BBO)
    super.Set(b, off, nLeft);
    _bid        = qte._bid;
    _bidSize    = qte._bidSize;
    _ask        = qte._ask;
    _askSize    = qte._askSize;
    _bboCond    = qte._qteCond;
    _bboFlags   = qte._qteFlags;
    // A single-center quote has one market center, so it fills both sides. _luldFlags and
    // _iAskMktCtr are not assigned and keep this object's earlier values.
    _bidMktCtr  = qte._mktCtr;
    _askMktCtr  = qte._mktCtr;
    return this;
  } // SetFromQte()
  /**
   * Overlays EQBbo image atop provided byte[].
   * If the image has neither bid nor ask, the image itself is returned
   * and nothing is overlaid.
   * @see QuoddMsg().Set()
   */
  public QuoddMsg SetFromImg(final Image img, byte[] b, int off, int nLeft) {
    // Only an exact zero on both sides skips the overlay; b[off+3] is then left unwritten.
    if (img._bid == 0 && img._ask == 0) {
      return img;
    }
    b[off+3] = EQ_BBO_SHORT; // overlay msg subtype (short BBO)
    super.Set(b, off, nLeft); // restore header fields

    // set Bbo quote fields
    _bid        = img._bid;
    _bidSize    = img._bidSize;
    _ask        = img._ask;
    _askSize    = img._askSize;
    _bboCond    = img._qteCond;
    _bboFlags   = img._qteFlags;
    _bidMktCtr  = img._bidMktCtr;
    _askMktCtr  = img._askMktCtr;
    return this;
  } // SetFromImg()
  
  /// Deserialize an EQBbo from its serialized form
  public QuoddMsg Set(byte[] b, int off, int nLeft) {
    super.Set(b, off, nLeft); // common MD header fields
    switch(mtSub()) {
    case ')': return SetShort(b, off, nLeft);
    case '*': return SetLong(b, off, nLeft);
    // An unknown subtype returns null even though super.Set() has already updated this object's
    // header fields.
    default:  return null;
    }
  } // Set()
  private QuoddMsg SetShort(byte[] b, int off, int nLeft) {
    // off is a local copy; the caller's offset is not advanced.
    off += QuoddMsg.MINSZ; // skip header
    try {
    // short bbo format
      _bid        = BigEndian.GetPrc32(b, off+0);
      _ask        = BigEndian.GetPrc32(b, off+4);
      _bidSize    = BigEndian.GetInt8 (b, off+8);
      _askSize    = BigEndian.GetInt8 (b, off+9);
      _luldFlags  = BigEndian.GetInt16(b, off+10);
      _iAskMktCtr = BigEndian.GetInt16(b, off+12);
      _bboCond    = (char) b[off+14];
      _bboFlags   = BigEndian.GetInt16(b, off+15);
      // Decoded with the platform default charset; trim() drops padding at or below ' ', so an
      // all-space field becomes "".
      _bidMktCtr  = new String(b, off+17, 4).trim();
      _askMktCtr  = new String(b, off+21, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetShort()
  private QuoddMsg SetLong(byte[] b, int off, int nLeft) {
    off += QuoddMsg.MINSZ; // skip header
    try {
    // long bbo format
      _bid        = BigEndian.GetPrc64(b, off+0);
      _ask        = BigEndian.GetPrc64(b, off+8);
      _bidSize    = BigEndian.GetInt32(b, off+16);
      _askSize    = BigEndian.GetInt32(b, off+20);
      _luldFlags  = BigEndian.GetInt16(b, off+24);
      _iAskMktCtr = BigEndian.GetInt16(b, off+26);
      _bboCond    = (char) b[off+28];
      _bboFlags   = BigEndian.GetInt16(b, off+29);
      _bidMktCtr  = new String(b, off+31, 4).trim();
      _askMktCtr  = new String(b, off+35, 4).trim();
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end SetLong()

}
