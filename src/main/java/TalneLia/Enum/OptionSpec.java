package TalneLia.Enum;

import TalneLia.msg.OPBbo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An option's terms, read from its OCC-style symbol: the root, yymmdd, C or P, then the strike
 * times 1000 in 8 digits, e.g. IBM260116C00150000. A symbol of another form gives 0, "Undefined"
 * or the given description.
 */
public class OptionSpec
{
private static final Pattern _OCC = Pattern.compile( "(\\S{1,6})\\s*(\\d{6})([CP])(\\d{8})" );

public static int Expiration( String tkr )
{
	Matcher m = _Parse( tkr );
	return m != null ? 20000000 + Integer.parseInt( m.group( 2 ) ) : 0;
}
public static double Strike( String tkr )
{
	Matcher m = _Parse( tkr );
	return m != null ? Long.parseLong( m.group( 4 ) ) / 1000.0 : 0;
}
public static String PutOrCall( String tkr )
{
	Matcher m = _Parse( tkr );
	if( m == null )
		return "Undefined";
	return m.group( 3 ).equals( "C" ) ? "Call" : "Put";
}
/**
 * Root, expiration, strike and Call or Put, e.g. "IBM 2026-01-16 150.000 Call".
 */
public static String Description( String tkr, String desc )
{
	Matcher m = _Parse( tkr );
	if( m == null )
		return desc;
	int exp = Expiration( tkr );
	return String.format( "%s %04d-%02d-%02d %.3f %s", m.group( 1 ), exp / 10000, exp / 100 % 100, exp % 100,
		Strike( tkr ), PutOrCall( tkr ) );
}

public static boolean IsOneSided( OPBbo bbo )	{ return EquitySpec._Has( bbo._qteFlags, EquitySpec.QTE_ONE_SIDED ); }
public static boolean IsCachedBid( OPBbo bbo )	{ return EquitySpec._Has( bbo._qteFlags, EquitySpec.QTE_CACHED_BID ); }
public static boolean IsCachedAsk( OPBbo bbo )	{ return EquitySpec._Has( bbo._qteFlags, EquitySpec.QTE_CACHED_ASK ); }

private static Matcher _Parse( String tkr )
{
	if( tkr == null )
		return null;
	Matcher m = _OCC.matcher( tkr.trim() );
	return m.matches() ? m : null;
}

} // end @OptionSpec
