/*
 * Decodes a status message: the common header, then a heartbeat byte, an I/O error flag, two
 * reserved bytes and 64 bytes of text, 86 bytes in all. A status can also be built locally from a
 * ticker and text over a header-only buffer. A status ticker, when set, overrides the header
 * ticker in tkr().
 */
package TalneLia.msg;

public class Status extends QuoddMsg
{
public static int	MINSZ = 68 + QuoddMsg.MINSZ;

private char   _tHbeat    = 0;
private char   _errIO     = 0;
private char   _resv3    = 0;
private char   _resv4    = 0;
private String _text;
private String _stsTkr	= null;

public Status()
{
	_text = "";
}
public Status( String tkr, String text ) {

	// header-only message, all fields zero
	final int	L = QuoddMsg.MINSZ;
	// Length bytes 0, 18 and type 'x', with every other header field zero.
	byte[] b = {
			0,  18,     	// msgSz
			'x', 0,		// mt
			0, 0,		// proto; chanIdx
			0, 0, 0, 0,	// msgTime
			0, 0, 0, 0,	// stream
			0, 0, 0, 0,	// RTL
	};
	super.Set( b, 0, L );

	this._tHbeat 	= 0;
	this._errIO  	= 0;
	this._resv3 	= 0;
	this._resv4  	= 0;
	this._text		= text;
	this._stsTkr	= tkr;
	// Calls the override below, which sets _stsTkr.
	SetTkr( tkr );

}

public Status( byte[] b, int off, int nLeft )
{
	// this() sets the text to empty first, so a short buffer still leaves a non-null text.
	this();
	Set( b, off, nLeft);
}
public Status( Status c ) {
	super( c );
	this._tHbeat    = c._tHbeat;
	this._errIO     = c._errIO;
	this._resv3    = c._resv3;
	this._resv4    = c._resv4;
	this._text		= new String( c._text );
	this._stsTkr	= ( c._stsTkr ) != null ? new String( c._stsTkr ) : null;
}
public Status clone( ) {
	Status q = new Status( this );
	return q;
}
public String Text()
{
	return _text;
}
public int    HeartbeatInterval() {
	return _tHbeat;
}
public  boolean IsIOException() {
	return _errIO == 1;
}
public String tkr() {
	return _stsTkr != null ? _stsTkr : super.tkr();
}

public String pMsgName()
{
	return super.pMsgName() + "-DEAD";
}
public String Dump()
{
	String text = super.Dump();
	text += String.format( "%s\n", Text() );
	return text;
}
public void SetTkr( String tkr ) {
	this._stsTkr = new String( tkr );
}
public void SetIOException() {
	this._errIO = 1;
}

public QuoddMsg Set( byte[] b, int off, int nLeft )
{
	// Cleared before parsing, so for a decoded message tkr() falls back to the header ticker.
	_stsTkr = null;
	super.Set( b, off, nLeft );
	off += QuoddMsg.MINSZ;

	try {
	this._tHbeat    = (char) b[ off + 0 ];
	// Masks the sign-extended byte, so the heartbeat reads 0 to 255.
	_tHbeat &= 0x00FF;
	this._errIO     = (char)b[ off + 1 ];
	this._resv3    = (char)b[ off + 2 ];
	this._resv4    = (char)b[ off + 3 ];
	off  += 4;
	// A buffer too short for these reads lands in the catch. The fields already read keep their
	// new values and the rest keep their old ones.
	this._text		= new String( b, off, 64 ).trim();
	}
	catch(IndexOutOfBoundsException e )
	{
		e.getMessage();
	}

	return this;
}
//end @Status ////////////////////////////////////////////////////////////////////////////
}
