package TalneLia.msg;

import TalneLia.util.BigEndian;

/**
 * Market statistics<br><p>
 * 
 * <pre>
 *  0  4 long   nTkrUp
 *  4  4 long   nTkrDn
 *  8  8 long   volUp
 * 16  8 long   volDn
 * 24  8 long   acVol
 * 32  4 prc32  _TRIN
 * 36  8 string mktCtr
 * 44  4 long   nTickUp
 * 48  4 long   nTickDn
 * </pre>
 * 
 * Note: string index exceptions are ignored here.
 * 
 * @see QuoddMsg, EQTick
 */
public class EQMktStats extends QuoddMsg {

  /**
   * 62 is the 18-byte header plus 44 body bytes, ending at mktCtr; nTickUp and nTickDn sit at body
   * offsets 44 to 51, and are read only from a message that holds them.
   */
  public static int MINSZ = 62;

  public long _nTkrUp;
  public long _nTkrDn;
  public long _volUp;
  public long _volDn;
  public long _acVol;
  /**
   * Decoded from the wire, but TRIN() and Dump() recompute the ratio from counts and volumes
   * instead.
   */
  private double _TRIN; /// not exposed; see TRIN()
  public String _mktCtr;
  public long _nTickUp;
  public long _nTickDn;
  
  /// ctor
  public EQMktStats() {
    super();
    _nTkrUp = 0;
    _nTkrDn = 0;
    _volUp = 0;
    _volDn = 0;
    _acVol = 0;
    _TRIN = 0;
    _mktCtr = "";
    _nTickUp = 0;
    _nTickDn = 0;
  } // ctor


  /// ctor from unserialized msg
  public EQMktStats(byte[] b, int off, int nLeft) {
    this.Set(b, off, nLeft);
  } // ctor

  /// copy ctor
  public EQMktStats(final EQMktStats c) {
    super(c);
    _nTkrUp = c._nTkrUp;
    _nTkrDn = c._nTkrDn;
    _volUp = c._volUp;
    _volDn = c._volDn;
    _acVol = c._acVol;
    _TRIN = c._TRIN;
    // Strings are immutable, so sharing the reference is enough here.
    _mktCtr = c._mktCtr;
    _nTickUp = c._nTickUp;
    _nTickDn = c._nTickDn;
  } // copy ctor

  /// clone
  public EQMktStats clone() { return new EQMktStats(this); }

  /**
   * TRIN computed from the advancing/declining counts and volumes
   * @return 0 if a divisor would be zero, else (nTkrUp/nTkrDn)/(volUp/volDn)
   */
  public double TRIN() {
    // Each zero-divisor check returns 0 instead of Infinity or NaN; _nTkrUp == 0 already yields 0
    // through the formula.
    if (_nTkrDn == 0) { return 0.0; }
    if (_volUp == 0) { return 0.0; }
    if (_volDn == 0) { return 0.0; }
    // 1.0* forces floating division; long division would truncate 300/200 to 1.
    double num = (1.0*_nTkrUp/_nTkrDn);
    double den = (1.0*_volUp/_volDn);
    // Example: 300/200 = 1.5 over 500/250 = 2.0 gives 0.75.
    double dr = num/den;
    return dr;
  } // TRIN()

  public String Dump() {
    String s = super.Dump();
    s += String.format("; %s\n", _mktCtr);
    s += String.format("   _nTkrUp = %d; ", _nTkrUp);
    s += String.format("_nTkrDn = %d;", _nTkrDn);
    s += String.format("_volUp = %d; ", _volUp);
    s += String.format("_volDn = %d; ", _volDn);
    s += String.format("TRIN   = %.3f\n", this.TRIN());
    return s;
  } // end Dump()

  public QuoddMsg Set(byte[] b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    off += QuoddMsg.MINSZ; // skip header
    try {
      _nTkrUp  = BigEndian.GetInt32(b, off+0);
      _nTkrDn  = BigEndian.GetInt32(b, off+4);
      _volUp   = BigEndian.GetInt64(b, off+8);
      _volDn   = BigEndian.GetInt64(b, off+16);
      _acVol   = BigEndian.GetInt64(b, off+24);
      _TRIN    = BigEndian.GetPrc32(b, off+32);
      // This market center field is 8 bytes, not the 4 used in quote messages; trim() drops
      // padding.
      _mktCtr  = new String(b, off+36, 8).trim();
      if (len() < MINSZ+8) return this; // no tick counts
      _nTickUp = BigEndian.GetInt32(b, off+44); 
      _nTickDn = BigEndian.GetInt32(b, off+48);
    } catch (StringIndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end Set()

} // end class EQMktStats
