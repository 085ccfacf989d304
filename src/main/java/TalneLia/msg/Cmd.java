package TalneLia.msg;

/**
 * Texts written to the feed server. A request is one line: its verb, the StreamID that the
 * server's replies carry as their tag, and the ticker.
 */
public class Cmd
{
public static final String ANSI_HOME = "\033[H"; // cursor home

public static String OpenReq( int StreamID, String tkr )
{
	return _Req( "OPEN", StreamID, tkr );
}
public static String SnapReq( int StreamID, String tkr )
{
	return _Req( "SNAP", StreamID, tkr );
}
public static String CloseReq( int StreamID, String tkr )
{
	return _Req( "CLOSE", StreamID, tkr );
}

private static String _Req( String verb, int StreamID, String tkr )
{
	return verb + " " + StreamID + " " + tkr + "\n";
}

} // end @Cmd
