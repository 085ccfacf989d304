/*
 * Decodes a latency trace message: the common header followed by a 40-byte body of two 8-byte
 * times and six 4-byte counts. The accessors and Dump report the gap between the two times and the
 * per-stage microsecond counts. They also report the bytes read and the messages since the last
 * read.
 */
package TalneLia.msg;

import TalneLia.util.BigEndian;

public class Tracer extends QuoddMsg
{
public static int MINSZ = 40 + QuoddMsg.MINSZ;

/**
 * Exch2UCIn returns _UCReadStart minus this value.
 */
public long _UFtime        		= 0;
public long _UCReadStart   		= 0;
public long _UCmicrosRead   	= 0;
public long _UCmicrosQueue   	= 0;
public long _UCmicrosCache   	= 0;
public long _UCmicrosWrite   	= 0;
public long _NumByteRead 		= 0;
public long _NumMsgSinceRead  	= 0;
public Tracer()
{
	super();
}
/**
 * The implicit super() runs first, so _xtra starts empty before decoding.
 */
public Tracer( byte[] b, int off, int nLeft ) {
	Set(b, off, nLeft);
}
public Tracer( Tracer c ) {
	super( c );
	this._UFtime     	= c._UFtime;
	this._UCReadStart   = c._UCReadStart;
	this._UCmicrosRead   	= c._UCmicrosRead;
	this._UCmicrosQueue   	= c._UCmicrosQueue;
	this._UCmicrosCache   	= c._UCmicrosCache;
	this._UCmicrosWrite   	= c._UCmicrosWrite;
	this._NumByteRead 	= c._NumByteRead;
	this._NumMsgSinceRead  	= c._NumMsgSinceRead;
}
public Tracer clone( ) {
	Tracer q = new Tracer( this );
	return q;
}
public long Exch2UCIn() {
	return _UCReadStart - _UFtime;
}
public long UCRead() {
	return _UCmicrosRead;
}
public long UCQueue() {
	return _UCmicrosQueue;
}
public long UCCache() {
	return _UCmicrosCache;
}
public long UCWriteOut() {
	return _UCmicrosWrite;
}
public String Dump()
{
	String  text = super.Dump();
	long     uf = Exch2UCIn();
	long     ur = UCRead();
	long     uq = UCQueue();
	long     uc = UCCache();
	long     qw = UCWriteOut();
	long     nb = _NumByteRead;
	long     nr = _NumMsgSinceRead;
	// The labels follow the argument order, not the field order: nb comes second and nm comes
	// last.
	String fmt = "; UF=%d; nb=%d; RD=%d; UQ=%d; UC=%d; QW=%d; nm=%d\n";

	text += String.format( fmt, uf, nb, ur, uq, uc, qw, nr );

	return text;
}
public QuoddMsg Set( byte[] b, int off, int nLeft )
{

	super.Set( b, off, nLeft );
	// Body offsets within the 40 bytes: 8-byte values at 0 and 8, then 4-byte values at 16 to 36
	// in steps of 4.
	off += QuoddMsg.MINSZ;
	// Only StringIndexOutOfBoundsException is caught here. Fields read before a failure keep their
	// new values.
	try {
		this._UFtime     		= BigEndian.GetInt64( b, off  + 0 );
		this._UCReadStart   	= BigEndian.GetInt64( b, off  + 8 );
		this._UCmicrosRead   	= BigEndian.GetInt32( b, off  + 16 );
		this._UCmicrosQueue   	= BigEndian.GetInt32( b, off  + 20 );
		this._UCmicrosCache   	= BigEndian.GetInt32( b, off  + 24 );
		this._UCmicrosWrite   	= BigEndian.GetInt32( b, off  + 28 );
		this._NumByteRead 		= BigEndian.GetInt32( b, off  + 32 );
		this._NumMsgSinceRead  	= BigEndian.GetInt32( b, off  + 36 );
	}
	catch ( StringIndexOutOfBoundsException e )
	{
		e.getMessage();
	}

	return this;
}

}
