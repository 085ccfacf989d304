package TalneLia.Enum;

import TalneLia.msg.EQBbo;
import TalneLia.msg.EQQuote;
import TalneLia.msg.EQQuoteMM;
import TalneLia.msg.Image;

/**
 * Equity codes and flag bits in words.
 */
public class EquitySpec
{
/**
 * Bits of the 16-bit quote flags (_qteFlags) of Image, EQQuote, EQQuoteMM and OPBbo.
 */
public static final int QTE_OPEN		= 0x0001; // the quote is open
public static final int QTE_DISPLAY_BID	= 0x0002; // the bid may be displayed
public static final int QTE_DISPLAY_ASK	= 0x0004; // the ask may be displayed
public static final int QTE_ONE_SIDED	= 0x0008; // only one side is quoted
public static final int QTE_CACHED_BID	= 0x0010; // the bid is the cached one, not a new one
public static final int QTE_CACHED_ASK	= 0x0020; // the ask is the cached one, not a new one
/**
 * Limit-up/limit-down bits: of an Image's _qteFlags, and of an EQBbo's _luldFlags, whose LULD_*_R
 * bits tell the limit state behind them.
 */
public static final int LULD_BID		= 0x0040; // the bid is outside its price band
public static final int LULD_ASK		= 0x0080; // the ask is outside its price band
public static final int LULD_LIMIT_R	= 0x0100; // in a limit state
public static final int LULD_STRADDLE_R	= 0x0200; // in a straddle state

public static String Tier( Image img )
{
	switch( img._tier ) {
	case 0:		return "None";
	case 1:		return "Global Select";
	case 2:		return "Global Market";
	case 3:		return "Capital Market";
	case 4:		return "OTC Premier";
	case 5:		return "OTC Venture";
	case 6:		return "Pink Current";
	case 7:		return "Pink Limited";
	case 8:		return "Pink No Information";
	case 9:		return "Grey Market";
	}
	return "Unknown";
}
public static String FinancialStatus( Image img )
{
	switch( img._financialSts ) {
	case 0:
	case ' ':
	case 'N':	return "Normal";
	case 'D':	return "Deficient";
	case 'E':	return "Delinquent";
	case 'Q':	return "Bankrupt";
	case 'G':	return "Deficient and Bankrupt";
	case 'H':	return "Deficient and Delinquent";
	case 'J':	return "Delinquent and Bankrupt";
	case 'K':	return "Deficient, Delinquent and Bankrupt";
	}
	return "Unknown";
}
public static String MktCategory( Image img )
{
	switch( img._mktCategory ) {
	case 0:
	case ' ':	return "None";
	case 'Q':	return "Global Select";
	case 'G':	return "Global Market";
	case 'S':	return "Capital Market";
	case 'N':	return "New York";
	case 'A':	return "American";
	case 'P':	return "Arca";
	case 'Z':	return "BZX";
	case 'U':	return "OTC";
	}
	return "Unknown";
}

public static boolean IsOpen( Image img )			{ return _Has( img._qteFlags, QTE_OPEN ); }
public static boolean CanDisplayBid( Image img )	{ return _Has( img._qteFlags, QTE_DISPLAY_BID ); }
public static boolean CanDisplayAsk( Image img )	{ return _Has( img._qteFlags, QTE_DISPLAY_ASK ); }
public static String LimitUpDown( Image img )		{ return _LimitUpDown( img._qteFlags ); }

public static boolean IsOpen( EQQuoteMM q )			{ return _Has( q._qteFlags, QTE_OPEN ); }
public static boolean CanDisplayBid( EQQuoteMM q )	{ return _Has( q._qteFlags, QTE_DISPLAY_BID ); }
public static boolean CanDisplayAsk( EQQuoteMM q )	{ return _Has( q._qteFlags, QTE_DISPLAY_ASK ); }

public static boolean IsOneSided( EQQuote q )		{ return _Has( q._qteFlags, QTE_ONE_SIDED ); }
public static boolean IsCachedBid( EQQuote q )		{ return _Has( q._qteFlags, QTE_CACHED_BID ); }
public static boolean IsCachedAsk( EQQuote q )		{ return _Has( q._qteFlags, QTE_CACHED_ASK ); }

public static String LimitUpDown( EQBbo bbo )		{ return _LimitUpDown( bbo._luldFlags ); }
public static String LimitUpDownR( EQBbo bbo )
{
	return _Words( bbo._luldFlags, LULD_LIMIT_R, "Limit State", LULD_STRADDLE_R, "Straddle State" );
}

static boolean _Has( int flags, int bit )
{
	return ( flags & bit ) == bit;
}
private static String _LimitUpDown( int flags )
{
	return _Words( flags, LULD_BID, "Bid Outside Band", LULD_ASK, "Ask Outside Band" );
}
// the words of the bits set, or "None"
private static String _Words( int flags, int bit1, String word1, int bit2, String word2 )
{
	String rtn = _Has( flags, bit1 ) ? word1 : "";
	if( _Has( flags, bit2 ) )
		rtn += ( rtn.isEmpty() ? "" : ", " ) + word2;
	return rtn.isEmpty() ? "None" : rtn;
}

} // end @EquitySpec
