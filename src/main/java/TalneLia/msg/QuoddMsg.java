/*
 * Decodes the fixed 18-byte header shared by every feed message from a caller's byte array, then
 * offers accessors, time conversion and text dumps over the decoded fields. Set reads the header
 * and keeps a reference to the buffer, so that a later SetName call can read the variable-length
 * name and extra text that follow a subclass's fixed body. Subclasses call Set first and then
 * parse their own body at off + MINSZ. The protocol swap pair is static, so SwapProtocols changes
 * protocol() for every instance at once.
 */
package TalneLia.msg;

import TalneLia.Enum.UltraFeed;
import TalneLia.util.BigEndian;
import TalneLia.util.BuildDate;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QuoddMsg extends MsgTypes
{

public static final int MINSZ = 18; // header size in bytes

private static String _ver = "TalneLia Build 103; Protocol v0.25";

/**
 * Static remap pair used by protocol(). Both start at 0, so 0 maps to 0 and nothing changes until
 * SwapProtocols is called.
 */
private static int _swapPro1 = 0x00;
private static int _swapPro2 = 0x00;

/**
 * IsOOB needs every bit of this mask set, which is bit 31 and all the bits above it, not just bit
 * 31.
 */
private static long _QF_SEQ_OOB			= 0xFFFFFFFF80000000L; // out-of-band flag
private static long _QF_SEQ_RECOVERY     	= 0x0000000040000000L; // recovery flag
/**
 * RTL() keeps only these low 30 bits, which drops the recovery bit 30 and the OOB bits.
 */
private static long _QF_RTL_MASK		    = 0x000000003FFFFFFFL; // sequence bits

private int	_len = 0;
private char   _mt = '?';
private char   _mtSub = '?';
private int	_protocol = 0;
private int	_chanIdx = 0;

/**
 * JavaTime reads this header value as milliseconds since local midnight.
 */
private long   _msgTime = 0;

private long   _tag = 0;
private long   _RTL = 0;

private String _tkr = "";
private String _xtra;

/**
 * Set stores the caller's array reference here for SetName. SetName must run before the caller
 * reuses that array.
 */
private byte[] _wipB 	= null;
private int    _wipOff 	= 0;
private int    _wipnL 	= 0;

private Object _userObj = null; //user assigned context
private String _reqKey = null;

public QuoddMsg()
{
	_xtra = "";
}

public QuoddMsg( byte[] b, int off, int nLeft ) {
	Set( b, off, nLeft);
}
/**
 * Copies the decoded header fields and the strings. The saved buffer, user object and request key
 * are left empty, so SetName has nothing to read on the copy.
 */
public QuoddMsg( QuoddMsg q )
{
	_len = q._len;
	_mt = q._mt;
	_mtSub = q._mtSub;
	_protocol = q._protocol;
	_chanIdx = q._chanIdx;
	_msgTime = q._msgTime;
	_tag = q._tag;
	_RTL = q._RTL;
	_tkr = (  q._tkr ) != null ? new String( q._tkr ) : "";
	_xtra = (  q._xtra ) != null ? new String( q._xtra ) : "";

	_wipB  = null;
	_wipOff = 0;
	_wipnL = 0;
	_userObj = null;
	_reqKey = null;
}
public QuoddMsg clone( ) {
	QuoddMsg q = new QuoddMsg( this );
	return q;
}
public long	AgeMs( )
{
	long tNow = System.currentTimeMillis();
	long tAge = tNow - MsgTimeMs( );
	return tAge;
}
public int len()
{
	return _len;
}

public int rawProtocol()
{
	return _protocol;
}
public int protocol()
{
	// Example: after SwapProtocols(5, 7), a raw protocol of 5 reports as 7, and any other value
	// passes through unchanged.
	return _protocol == _swapPro1 ? _swapPro2 : _protocol;
}
public boolean IsNazzLevel2( ) {
	return UltraFeed.IsNazzLevel2(this);
}
public boolean IsPink( )
{
	return UltraFeed.IsPink(this);
}

public int chanIdx()
{
	return _chanIdx;
}
public String Protocol()
{
	return UltraFeed.Protocol( this );
}
public String ChanIdx()
{
	return UltraFeed.ChanIdx( this );
}

public char mt()
{
	return _mt;
}
public char mtSub() 
{
	return _mtSub;
}

public int tag() {
	return (int)_tag;
}
public String tkr()
{
	return _tkr;
}
public long MsgTime()
{
	return _msgTime;
}
public String Extra() {
	return _xtra;
}
public long RTL() {
	long rtn = (_RTL & _QF_RTL_MASK );
	return rtn;
}
public boolean IsOOB()
{
	return (_RTL & _QF_SEQ_OOB) == _QF_SEQ_OOB;
}
public boolean IsRecovery() {
	return (_RTL & _QF_SEQ_RECOVERY) == _QF_SEQ_RECOVERY;
}
/**
 * Today's midnight is found as now minus the time elapsed today, and tm is added to it. Example:
 * at 10:00 local with tm = 34,200,000 (09:30:00.000), the result is the epoch time of 09:30 today.
 */
public long JavaTime(long tm)
{
	long tNow 	= System.currentTimeMillis();
	long tMidNt	= _tMidNtMs( tNow );
	long tMsg 	= tNow - tMidNt + tm;
	return tMsg;
}
public long MsgTimeMs( )
{
	return JavaTime( _msgTime );
}
public String pTimeMs() 
{
	return pTimeMs( MsgTimeMs());
}
public String pDateTimeMs() 
{
	return pDateTimeMs( MsgTimeMs() );
}
public String ReqKey() {
	return _reqKey;
}
public int StreamID()
{
	return tag();
}
public Object UserObj() {
	return _userObj;
}

public void SetTkr( String tkr )
{
	this._tkr = tkr;
}
public QuoddMsg SetReqKey( String key )
{
	_reqKey = new String( key );
	return this;
}
public void SetUserObj(Object userObj) {
	this._userObj = userObj;
}
public void ClearUserObj() {
	this._userObj = null;
}
public String pMsgName( ) {
	// Keeps the text after the last dot of the runtime class name, so a subclass reports its own
	// name.
	String[]   kv = this.getClass().getName().split("\\.");
	int			nk = kv.length;
	return kv[nk - 1];

}
public void Dump( PrintStream ps )
{
	ps.print( Dump() );
}
public String Dump( )
{
	String text = DumpHdr();
	return text;
}
public String DumpHdr()
{
	String stamp =   String.format( "[%s]",  pDateTimeMs() );
	String MsgType = pMsgName();
	String tkr = tkr() != null ? tkr() : "";
	String  out = "";
	// Prints a bracketed timestamp, the class name padded to 6, the tag as at least 3 zero-padded
	// digits, and then the ticker.
	out += String.format( "%s %-6s {%03d} %-6s; ", stamp, MsgType, tag(), tkr );

	String sOOB = IsOOB( ) ?        ",OOB" : "";
	String sRec = IsRecovery() ?    ",Recovery" : "";
	out += String.format( "<%06d>%s%s ", RTL(), sOOB, sRec );

	out += String.format( "<<%02d>> ", protocol() );


	return out;
}
public void SetMultiplier( double dMult ){
}
public QuoddMsg Set( byte[] b, int off, int nLeft )
{
	_wipB 	= b;
	_wipOff = off;
	_wipnL	= nLeft;
	// The ticker stays null until SetName or SetTkr fills it.
	_tkr 	= null;

	// Layout: length at 0, type and subtype at 2 and 3, protocol at 4 read unsigned, and channel
	// index at 5 read as a signed byte. Time, tag and RTL are 4-byte values at 6, 10 and 14. nLeft
	// is not compared with MINSZ here.
	_len = BigEndian.GetInt16(b, off  + 0);
	_mt  = (char) (b[ off  + 2] ) ;
	_mtSub  = (char) (b[ off  + 3]) ;
	_protocol  = b[ off  + 4] & 0x00FF ;
	_chanIdx  = b[ off  + 5] ;

	_msgTime = BigEndian.GetInt32(b, off  + 6);
	_tag 	= BigEndian.GetInt32(b, off  + 10);
	_RTL	= BigEndian.GetInt32(b, off  + 14);

	return this;
}
public QuoddMsg SetName( int expSz )
{
	// expSz is the header plus the subclass's fixed body. A message no longer than that carries no
	// name, and _tkr and _xtra keep their earlier values.
	if( _len <=  expSz )         return this; // no name
	int	off 	= _wipOff;
	off       += expSz;
	int		reqSz   = expSz;

	// The length byte is signed, so 0, or any stored value above 127, counts as no name.
	int         nmLen   = _wipB[ off ];
	off += 1;
	if( nmLen <= 0 )             return this;
	reqSz   += 1 + nmLen; // the length byte and the name
	// If the name would run past _len or past the bytes left in the buffer, the ticker gets a
	// diagnostic text instead. Example: _len = 20, expSz = 18 and nmLen = 4 give reqSz = 23, so
	// this branch is taken.
	if(_len < reqSz || _wipnL < reqSz )  {
		_tkr = "????-nmLen : ";
		_tkr += String.format( "_len=%d; ", _len );
		_tkr += String.format( "reqSz=%d; nmLen=%d", reqSz, nmLen);
		return this;
	}

	// variable-length name, followed by optional extra text
	_tkr = new String( _wipB, off, nmLen).trim();
	off += nmLen;
	_xtra = "";
	if(_len < reqSz || _wipnL < reqSz )  return this;
	// Everything after the name up to _len becomes the extra text. Example: _len = 30, expSz = 18
	// and nmLen = 4 give reqSz = 23. The name is then bytes 19 to 22 past the message start, and 7
	// extra bytes start at 23.
	nmLen = _len - reqSz;
	// A buffer shorter than _len makes the String constructor throw. The catch leaves the extra
	// text empty.
	try {
		_xtra = new String( _wipB, off, nmLen).trim();
	}
	catch ( StringIndexOutOfBoundsException e ){
		_xtra = "";
	}

	return this;
}
public void SetStreamID( QuoddMsg qm )
{
	_tag = qm.StreamID();
}
public void SetTime( long tm )
{
	_msgTime = tm;
}
public void SetTime( QuoddMsg qm )
{
	_msgTime = qm._msgTime;
}

// static utils ============================================================

public static String Version()
{
	return _ver + "; " + BuildDate.BuildDate();
}
public static int[] timeHMSms( long tm )
{
	int	[] r = { 0, 0, 0, 0 };
	// Narrows tm to int and splits it by division. Example: 3,723,004 gives 1 h, 2 min, 3 s and 4
	// ms. The hour is not wrapped at 24.
	int i32 = (int)tm;
	int sec = i32 / 1000;
	r[ 0 ] = sec / 3600;     	// hour
	r[ 1 ] = (sec / 60) % 60;	// min
	r[ 2 ] = sec % 60;       	// sec
	r[ 3 ] = i32 % 1000;     	// ms
	return r;
}
public static String pTimeMs( long tm ) 
{

    	String s = null;
    	Date dt = new Date( tm );
		String fmt = "HH:mm:ss.SSS";
		DateFormat df = _fmtDate( fmt );

		 s = df.format(dt);
		return String.format( "[%s]", s );
}

public static String pDateTimeMs( long tm ) 
{
	Date dt = new Date( tm );
	String fmt = "yyyy-MM-dd HH:mm:ss.SSS";
	DateFormat df = _fmtDate( fmt );
	String s = df.format(dt);
	return s;
}


static public QuoddMsg[] concat(QuoddMsg[] A, QuoddMsg[] B) {
	// A null array counts as empty. The result holds A's elements followed by B's.
	int szA = (A != null) ? A.length : 0;
	int szB = (B != null) ? B.length : 0;
	QuoddMsg[] C = new QuoddMsg[ szA + szB ];
	if( A != null ) 	System.arraycopy( A,0,C,0,szA);
	if( B != null ) 	System.arraycopy(B,0,C,szA,szB);
	return C;
}
public static void SwapProtocols( int pro1, int pro2) {
	_swapPro1 = pro1;
	_swapPro2 = pro2;
}
private static DateFormat _fmtDate( String fmt )
{
	// Builds a new formatter on each call, set to the default time zone, so printed times are
	// local.
	Calendar cal = Calendar.getInstance();
	TimeZone tz = cal.getTimeZone();
	SimpleDateFormat sdf = new SimpleDateFormat(fmt);
	sdf.setTimeZone(tz);
	return sdf;
}

// milliseconds elapsed since local midnight
private static long _tMidNtMs( long tNow )
{
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis( tNow );
	int h = c.get(Calendar.HOUR_OF_DAY);
	int m = c.get(Calendar.MINUTE);
	int s = c.get(Calendar.SECOND);
	int ms = c.get(Calendar.MILLISECOND);

	// Example: 01:02:03.004 gives (3600 + 120 + 3) * 1000 + 4 = 3,723,004. The int product stays
	// below 86,400,000.
	long rtn = (h * 3600 + m * 60 + s) * 1000 + ms;
	return rtn;
}

} // end @QuoddMsg /////////////////////////////////////////////////////////////////
