package TalneLia.msg;

import TalneLia.Enum.BondSpec;
import TalneLia.util.BigEndian;

/**
* BOND quote message
* <p><code>
* double _bid as prc64           +=18<br>
* double _ask as prc64           +=26<br>
* long   _bidSize as int32       +=34<br>
* long   _askSize as int32       +=38<br>
* int    _iMktCtr as int16       +=42<br>
* string _qteCond as string*4    +=44<br>
* int    _qteFlags as int16      +=48<br>
* double _bidYield as prc64      +=50<br>
* double _askYield as prc64      +=58<br>
* string _mktCtr as string*4     +=66<br>
*                   70=minimum message size<br>
* </code>
*/
public class BONDQuote extends QuoddMsg {
  /** minimum message size */
  public static int MINSZ = 70;
  /** price */
  public double     _bid;
  /** size */
  public long       _bidSize;
  /** price */
  public double     _ask;
  /** size */
  public long       _askSize;
  /** market center as int16 */
  private int       _iMktCtr;
  /** quote condition */
  public String     _qteCond;
  /** quote flags */
  public int        _qteFlags;
  public String     _mktCtr;
  /** bid yield */
  public double     _bidYield;
  /** ask yield */
  public double     _askYield;
  
  /**
   * blank constructor
   */
  public BONDQuote() {
    _bid = 0;
    _bidSize = 0;
    _ask = 0;
    _askSize = 0;
    _iMktCtr = 0;
    _qteCond = "";
    _qteFlags = 0;
    _mktCtr = "";
    _bidYield = 0;
    _askYield = 0;
  }
  
  /**
   * Constructor populating this BONDQuote from a message buffer
   */
  public BONDQuote(byte[] b, int off, int nLeft) { this(); Set(b, off, nLeft); }

  /**
   * "Clone" constructor
   * @param c is a BONDQuote message
   */
  public BONDQuote(BONDQuote c) {
    super(c);
    _bid = c._bid;
    _bidSize = c._bidSize;
    _ask = c._ask;
    _askSize = c._askSize;
    _iMktCtr = c._iMktCtr;
    _qteCond = c._qteCond;
    _qteFlags = c._qteFlags;
    _mktCtr = new String(c._mktCtr);
    _bidYield = c._bidYield;
    _askYield = c._askYield;
  }
  
  /**
   * 
   * @return clone of this BONDQuote message
   */
  @Override public BONDQuote clone() { return new BONDQuote(this); }

  /**
   * @return true if quote's "mtSub()" field is '\''
   */
  public boolean HasYield() { return mtSub()=='\''; }
  
  /**
   * @return text expansion of quote's quote condition flag. 
   */
  public String QuoteCondition() { return BondSpec.QuoteCond(this); }
  
  /**
   * @return one line stringification of a quote
   */
  @Override public String Dump() {
    String s = super.Dump();
    s += String.format("", 
        _mktCtr, _bid, _ask, _bidSize, _askSize, QuoteCondition());
    return s;
  }
  
  /**
   * Populate this BONDQuote from the specified message buffer + start offset
   * param b is a byte[] message buffer
   * param off is the byte offset in message buffer of the message start
   * param nLeft is number of bytes available to use
   * @return this BONDQuote
   */
  @Override public QuoddMsg Set(byte[]b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    off+=QuoddMsg.MINSZ;
    try {
      _bid = BigEndian.GetPrc64(b, off+0);
      _ask = BigEndian.GetPrc64(b, off+8);
      _bidSize = BigEndian.GetInt32(b, off+16);
      _askSize = BigEndian.GetInt32(b, off+20);
      _iMktCtr = BigEndian.GetInt16(b, off+24);
      _qteCond = new String(b, off+26, 4).trim();
      _qteFlags = BigEndian.GetInt16(b, off+30);
      _bidYield = BigEndian.GetPrc64(b, off+32);
      _askYield = BigEndian.GetPrc64(b, off+40);
      _mktCtr = new String(b, off+48, 4).trim();
    } 
    catch (StringIndexOutOfBoundsException sx) { sx.getMessage();
        // insufficient data in b
    }
    return this;
  }
  
}
