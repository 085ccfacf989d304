package TalneLia.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The date and time of the build, which the build stamps into build.properties.
 */
public class BuildDate
{
public static String BuildDate()
{
	Properties p = new Properties();
	try( InputStream in = BuildDate.class.getResourceAsStream( "build.properties" ) ) {
		p.load( in );
	}
	catch( Exception e ) {
		e.getMessage();
	}
	return p.getProperty( "date", "no build date" );
}
}
