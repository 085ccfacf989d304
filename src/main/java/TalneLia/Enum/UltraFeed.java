/*
 * Names a message's feed from the protocol number that its protocol() reports, and tests that
 * number against two of the constants. ChanIdx only labels the channel index. Any number outside 1
 * to 10 gives "Unknown", as SpecTest checks with 99.
 */
package TalneLia.Enum;

import TalneLia.msg.QuoddMsg;

/**
 * The feeds' protocol numbers, as QuoddMsg.protocol() gives them, and their names.
 */
public class UltraFeed
{
public static final int EQ_TRADES	= 1;
public static final int EQ_QUOTES	= 2;
public static final int NAZZ_LEVEL1	= 3;
public static final int NAZZ_LEVEL2	= 4;
public static final int PINK		= 5;
public static final int OPTIONS		= 6;
public static final int INDEX		= 7;
public static final int FUNDS		= 8;
public static final int FUTURES		= 9;
public static final int BONDS		= 10;

/**
 * Uses protocol() and not the raw header value, so a number remapped through
 * QuoddMsg.SwapProtocols is named by its mapped value.
 */
public static String Protocol( QuoddMsg qm )
{
	switch( qm.protocol() ) {
	case EQ_TRADES:		return "Equity Trades";
	case EQ_QUOTES:		return "Equity Quotes";
	case NAZZ_LEVEL1:	return "Nazz Level 1";
	case NAZZ_LEVEL2:	return "Nazz Level 2";
	case PINK:			return "Pink";
	case OPTIONS:		return "Options";
	case INDEX:			return "Index";
	case FUNDS:			return "Funds";
	case FUTURES:		return "Futures";
	case BONDS:			return "Bonds";
	}
	return "Unknown";
}
/**
 * Only formats the index; for example, chanIdx 3 gives "Chan 3".
 */
public static String ChanIdx( QuoddMsg qm )
{
	return "Chan " + qm.chanIdx();
}
public static boolean IsPink( QuoddMsg qm )
{
	return qm.protocol() == PINK;
}
public static boolean IsNazzLevel2( QuoddMsg qm )
{
	return qm.protocol() == NAZZ_LEVEL2;
}

} // end @UltraFeed
