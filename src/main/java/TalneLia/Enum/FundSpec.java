/*
 * Turns a fund's one-character type code and structure code into names; the match is exact and
 * case-sensitive, so any character not listed, such as 'z' or 'm', yields "Unknown".
 */
package TalneLia.Enum;

/**
 * Fund codes in words.
 */
public class FundSpec
{
public static String FundType( char c )
{
	switch( c ) {
	case 'M':	return "Mutual Fund";
	case '$':	return "Money Market Fund";
	case 'N':	return "Unit Investment Trust";
	case 'S':	return "Structured Product";
	case 'A':	return "Annuity";
	}
	return "Unknown";
}
public static String FundCode( char c )
{
	switch( c ) {
	case 'O':	return "Open-End";
	case 'C':	return "Closed-End";
	case 'E':	return "Exchange-Traded";
	case 'I':	return "Interval";
	}
	return "Unknown";
}

} // end @FundSpec
