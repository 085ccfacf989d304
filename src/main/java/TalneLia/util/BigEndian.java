package TalneLia.util;

/**
 * Readers of the big-endian fields of a feed message at (b, off). A read past the end of b throws
 * StringIndexOutOfBoundsException, which every message's Set catches for "insufficient data in b".
 */
public class BigEndian
{
// fixed-point prices: the integer of each width over its power of ten
private static final double _PRC16_DIV = 1.0e2;
private static final double _PRC32_DIV = 1.0e4;
private static final double _PRC64_DIV = 1.0e8;

/** unsigned 8 bits */
public static int GetInt8( byte[] b, int off )
{
	return (int)_Get( b, off, 1 );
}
/** unsigned 16 bits */
public static int GetInt16( byte[] b, int off )
{
	return (int)_Get( b, off, 2 );
}
/** signed 32 bits; bit 31 sign-extends when widened into a long */
public static int GetInt32( byte[] b, int off )
{
	return (int)_Get( b, off, 4 );
}
/** signed 64 bits */
public static long GetInt64( byte[] b, int off )
{
	return _Get( b, off, 8 );
}
public static double GetPrc16( byte[] b, int off )
{
	return GetInt16( b, off ) / _PRC16_DIV;
}
public static double GetPrc32( byte[] b, int off )
{
	return GetInt32( b, off ) / _PRC32_DIV;
}
public static double GetPrc32U( byte[] b, int off )
{
	return _Get( b, off, 4 ) / _PRC32_DIV;
}
public static double GetPrc64( byte[] b, int off )
{
	return GetInt64( b, off ) / _PRC64_DIV;
}

// the nBytes at off as an unsigned number
private static long _Get( byte[] b, int off, int nBytes )
{
	if( off < 0 || off + nBytes > b.length )
		throw new StringIndexOutOfBoundsException( "insufficient data in b: " + nBytes + " bytes at " + off + " of " + b.length );
	long rtn = 0;
	for( int i = 0; i < nBytes; i++ )
		rtn = ( rtn << 8 ) | ( b[ off + i ] & 0xFF );
	return rtn;
}

} // end @BigEndian
