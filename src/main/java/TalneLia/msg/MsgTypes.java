package TalneLia.msg;

/**
 * Message-type codes. mt() is a message's family, and an Image's mt is its product; mtSub() picks
 * the class, and its layout, within that family. The channel builds each message's class from them.
 */
public class MsgTypes
{
// mt
public static final char MT_EQUITY		= 'e';
public static final char MT_OPTION		= 'o';
public static final char MT_INDEX		= 'I';
public static final char MT_FUND		= 'F';
public static final char MT_FUTURES		= 'T';
public static final char MT_BOND		= 'b';
public static final char MT_STATUS		= 'x';	// a Status, whatever its mtSub
public static final char MT_SYSTEM		= 'u';

// mtSub of every product's Image
public static final char MT_IMAGE		= 'i';

// mtSub, equity
public static final char EQ_QUOTE_SHORT	= '\'';
public static final char EQ_QUOTE_LONG	= '(';
public static final char EQ_BBO_SHORT	= ')';
public static final char EQ_BBO_LONG	= '*';
public static final char EQ_QUOTEMM_SHORT	= '+';
public static final char EQ_QUOTEMM_LONG	= ',';
public static final char EQ_BBOMM_SHORT	= '-';
public static final char EQ_BBOMM_LONG	= '.';
public static final char EQ_LIMITUPDN	= 'L';
public static final char EQ_MKTSTATS	= 'M';

// mtSub, option
public static final char OP_QUOTE_SHORT	= '&';
public static final char OP_QUOTE_LONG	= '\'';
public static final char OP_BBO_SHORT	= '(';
public static final char OP_BBO_LONG	= ')';

// mtSub, index
public static final char IDX_VALUE		= '1';
public static final char IDX_SETL_VALUE	= '@';
public static final char IDX_SETL_SUMM	= 'A';
public static final char IDX_ETP_INTRADAY	= 'P';
public static final char IDX_ETP_ESTCASH	= 'R';
public static final char IDX_ETP_TOTCASH	= 'S';
public static final char IDX_ETP_NAV	= 'T';
public static final char IDX_ETP_SHARES	= 'U';
public static final char IDX_ETP_DIVIDEND	= 'V';

// mtSub, futures
public static final char FUT_SUMM		= '7';
public static final char FUT_HILO		= '8';
public static final char FUT_OPENINT	= '9';
public static final char FUT_SETTLE		= ';';

// mtSub, system
public static final char SYS_TRACER		= 't';
public static final char SYS_UCSTATUS	= 's';

} // end @MsgTypes
