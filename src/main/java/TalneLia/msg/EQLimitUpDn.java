package TalneLia.msg;

import TalneLia.util.BigEndian;

/**
 * Limit-up / limit-down bands.
 * 
 * Bytes are:
 * <pre>
 * 0  8 double upLimit
 * 8  8 double downLimit
 * 16 4 long   time
 * 20 1 char   indicator
 * </pre>
 * 
 * @see QuoddMsg
 */
 public class EQLimitUpDn extends QuoddMsg {

  /**
   * 18-byte header plus 21 body bytes (indicator at offset 20) gives 39.
   */
  public static int MINSZ = 39;

  public double _upLimit;
  public double _downLimit;
  public long _time;
  private int  _indicator;

  public EQLimitUpDn () {
    super();
    _upLimit = 0;
    _downLimit = 0;
    _time = 0;
    _indicator = 0;
  } // ctor
  
  public EQLimitUpDn(byte[] b, int off, int nLeft) {
    this.Set(b, off, nLeft);
  } // ctor

  public EQLimitUpDn(final EQLimitUpDn c) {
    super(c);
    _upLimit = c._upLimit;
    _downLimit = c._downLimit;
    _time = c._time;
    _indicator = c._indicator;
  } // copy ctor

  public EQLimitUpDn clone() { return new EQLimitUpDn(this); }
  
  public String Dump() {
    String s = super.Dump();
    s += String.format("   UP = %.3f; ", _upLimit);
    s += String.format("   DOWN = %.3f\n", _downLimit);
    return s;
  } // end Dump()

  public QuoddMsg Set(byte[] b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    // There is no subtype switch; this message has a single layout.
    off += QuoddMsg.MINSZ; // skip header
    try {
      _upLimit     = BigEndian.GetPrc64(b, off+0);
      _downLimit   = BigEndian.GetPrc64(b, off+8);
      _time        = BigEndian.GetInt32(b, off+16);
      // Stored from a signed byte, so the value ranges from -128 to 127.
      _indicator   = b[off+20];
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
    return this;
  } // end Set()

} // end class EQLimitUpDn
