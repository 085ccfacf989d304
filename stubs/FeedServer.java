// A stand-in for the real feed server, which can't be had. It is the other end of the wire for the
// library's client: it serves the snap/open/close requests of msg/Cmd.java and sends back messages in
// the byte layouts that the library's message classes read, encoded from its in-memory cache of the
// data file's images and from the data file's updates, which it plays at a steady pace.
//
// Run (from the repo root): java stubs/FeedServer.java PORT DATAFILE      e.g. stubs/feed.txt
// Listens on 127.0.0.1:PORT only. Uses only the JDK, not the library's classes.

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.regex.*;

public class FeedServer
{
static final int IMGSZ = 534;      // Image.NEWSZ_EXT: common, equity, index, fund, futures, xtra, extended
static final int STSZ = 86;        // Status.MINSZ
static final int PACE_MS = 100;    // one update line per PACE_MS, cycling through the file's updates

// The Image as Image.Set reads it: field name (the Image member without its '_'), offset from the
// start of the message, type: I int32, S int16, L int64, P price*10^4 in 32 bits, C one byte,
// An an n-byte space-padded string.
static final String LAYOUT =
	  "tUpd 18 I nChan 22 I nUpd 26 I nTrade 30 I locCode 34 I dbIdx 38 I desc 42 A32 priMktCtr 74 A16 "
	// equity block, with the market-data fields (bid .. pctChg)
	+ "lotSize 90 I qteFlags 94 S tier 96 C discloseSts 97 C assetClass 98 C authenticity 99 C "
	+ "isShortSaleRestr 100 C isCaveatEmptor 101 C prcTck 102 C halted 103 C regSHO 104 C unsolicited 105 C "
	+ "BBquoted 106 C msgDisabled 107 C qteCond 108 C bid 109 P bidSize 113 I bidTime 117 I iBidMktCtr 121 S "
	+ "bidMktCtr 123 A4 ask 127 P askSize 131 I askTime 135 I iAskMktCtr 139 S askMktCtr 141 A4 trdMmid 145 C "
	+ "trdMktCtr 146 A4 trdCond 150 C trdPrc 151 P trdVol 155 I trdTime 159 L acVol 167 I tnOvr 171 L "
	+ "open 179 P openVol 183 I openTime 187 I high 191 P highTime 195 I low 199 P lowTime 203 I close 207 P "
	+ "closeDate 211 I netChg 215 P pctChg 219 P "
	// index block
	+ "value 223 P calcMethod 227 C isHeld 228 C asofOpen 229 P asofHigh 233 P asofLow 237 P asofClose 241 P "
	+ "asofNetChg 245 P asofDate 249 I asofAction 253 C dividend 254 P settleValue 258 P settleTime 262 I "
	+ "settleSumm 266 P ETPIntraDay 270 P ETPisHeld 274 C ETPEstCashPCU 275 P ETPTotCashPCU 279 P ETPNav 283 P "
	+ "ETPSharesOut 287 I ETPDividend 291 P "
	// fund block
	+ "fundType 295 C fundCode 296 C frequency 297 C reportType 298 C parValue 299 P footnotes 303 A10 "
	+ "fundNav 313 P fundPrc 317 P fundWrapPrc 321 P fundNetAssets 325 L yield 333 P eltr 337 P accruedInt 341 P "
	+ "dailyDivInd 345 C dailyDiv 346 P entryDate 350 I avgMaturity 354 S avgLife 356 S yield7DayGross 358 P "
	+ "yield7DaySubsidized 362 P yield7DayAnnualized 366 P yield30Day 370 P yield30DayDate 374 I "
	+ "shortTermGain 378 P longTermGain 382 P unallocatedDist 386 P returnOnCapital 390 P exDate 394 I "
	+ "recordDate 398 I paymentDate 402 I reinvestDate 406 I fundClose 410 P fundNetChg 414 P fundPctChg 418 P "
	// futures block
	+ "prodClass 438 C expireMDY 439 I strikePrc 443 P putCall 447 C undMDY 448 I lastMDY 452 I "
	+ "strikePrcInd 456 C descr 457 A20 comboType 477 S multiplier 479 S qteSessID 481 C trdSessID 482 C "
	+ "typeCode 483 C open2 484 P close2 488 P settlePrc 492 P settleDate 496 I "
	// xtra block (500 is unused) and extended trade block
	+ "mktCategory 501 C issueType 502 C financialSts 503 C TSEclass 504 C "
	+ "trdPrc_ext 505 P trdVol_ext 509 I trdTime_ext 513 L netChg_ext 521 P pctChg_ext 525 P "
	+ "trdMktCtr_ext 529 A4 prcTck_ext 533 C";

static final Map<String, String[]> FLD = new HashMap<>();   // name -> { offset, type }
static final Map<String, Character> PRODUCT = Map.of( "equity", 'e', "option", 'o', "index", 'I',
	"fund", 'F', "futures", 'T', "bond", 'b' );
static final Pattern KV = Pattern.compile( "(\\w+)=(\"[^\"]*\"|\\S*)" );

static class Tkr { char mt; int proto, chan; Map<String, Object> f = new HashMap<>(); }
record Upd( String kind, String tkr, Map<String, String> v ) {}

static final Object L = new Object();                        // guards the cache, clients and writes
static final Map<String, Tkr> cache = new HashMap<>();
static final List<Upd> updates = new ArrayList<>();
static final List<Client> clients = new ArrayList<>();

public static void main( String[] args ) throws Exception
{
	String[] w = LAYOUT.split( " " );
	for( int i = 0; i < w.length; i += 3 )
		FLD.put( w[ i ], new String[] { w[ i + 1 ], w[ i + 2 ] } );
	load( Path.of( args[ 1 ] ) );
	ServerSocket ss = new ServerSocket( Integer.parseInt( args[ 0 ] ), 50, InetAddress.getByName( "127.0.0.1" ) );
	System.out.println( "FeedServer (stand-in) on 127.0.0.1:" + ss.getLocalPort() + ": " + cache.size()
		+ " tickers, " + updates.size() + " updates" );
	Thread p = new Thread( FeedServer::player );
	p.setDaemon( true );
	p.start();
	for( ;; ) {
		Client c = new Client( ss.accept() );
		synchronized( L ) { clients.add( c ); }
		new Thread( c ).start();
	}
}

// ---- data file --------------------------------------------------------------------------------

static void load( Path p ) throws IOException
{
	for( String line : Files.readAllLines( p ) ) {
		line = line.strip();
		if( line.isEmpty() || line.startsWith( "#" ) ) continue;
		String[] w = line.split( "\\s+", 5 );
		Character mt = PRODUCT.get( w[ 0 ] );
		if( mt != null ) {               // <product> <ticker> <protocol> <chanIdx> field=value ...
			Tkr t = new Tkr();
			t.mt = mt;
			t.proto = Integer.parseInt( w[ 2 ] );
			t.chan = Integer.parseInt( w[ 3 ] );
			kv( w.length > 4 ? w[ 4 ] : "" ).forEach( ( k, v ) -> t.f.put( k, parse( k, v ) ) );
			t.f.put( "tUpd", (double)msOfDay() );
			if( t.f.containsKey( "trdPrc" ) ) t.f.putIfAbsent( "trdTime", (double)System.currentTimeMillis() );
			cache.put( w[ 1 ], t );
		}
		else {                           // <KIND> <ticker> name=value ...
			w = line.split( "\\s+", 3 );
			if( !cache.containsKey( w[ 1 ] ) ) throw new IllegalArgumentException( "no image for " + line );
			if( !List.of( "EQQUOTE", "EQBBO", "OPQUOTE", "OPBBO", "IDXVALUE", "FUTHILO", "FUTSETTLE" ).contains( w[ 0 ] ) )
				throw new IllegalArgumentException( "unknown kind: " + line );
			updates.add( new Upd( w[ 0 ], w[ 1 ], kv( w.length > 2 ? w[ 2 ] : "" ) ) );
		}
	}
}

static Map<String, String> kv( String s )
{
	Map<String, String> m = new LinkedHashMap<>();
	Matcher x = KV.matcher( s );
	while( x.find() )
		m.put( x.group( 1 ), x.group( 2 ).replace( "\"", "" ) );
	return m;
}

// a string for an An field; for a C field a number is the byte, anything else its first character
static Object parse( String k, String v )
{
	String[] d = FLD.get( k );
	if( d == null ) throw new IllegalArgumentException( "unknown Image field: " + k );
	if( d[ 1 ].startsWith( "A" ) ) return v;
	if( d[ 1 ].equals( "C" ) && !v.matches( "\\d+" ) ) return v.isEmpty() ? 0.0 : (double)v.charAt( 0 );
	return Double.parseDouble( v );
}

// ---- encoding ---------------------------------------------------------------------------------

static int msOfDay() { return (int)( LocalTime.now().toNanoOfDay() / 1_000_000 ); }
static double n( Map<String, ?> m, String k ) { Object o = m.get( k ); return o == null ? 0 : o instanceof String s ? Double.parseDouble( s ) : (Double)o; }
static String s( Map<String, ?> m, String k ) { Object o = m.get( k ); return o == null ? "" : o.toString(); }
static int p4( double v ) { return (int)Math.round( v * 1e4 ); }
static long p8( double v ) { return Math.round( v * 1e8 ); }

static byte[] pad( String s, int n )
{
	byte[] b = new byte[ n ];
	Arrays.fill( b, (byte)' ' );
	byte[] a = s.getBytes( StandardCharsets.US_ASCII );
	System.arraycopy( a, 0, b, 0, Math.min( n, a.length ) );
	return b;
}

// the 18-byte header; tag and sequence number are filled in per stream by Client.send
static ByteBuffer hdr( char mt, char sub, int proto, int chan, int len )
{
	ByteBuffer b = ByteBuffer.allocate( len );
	b.putShort( (short)len ).put( (byte)mt ).put( (byte)sub ).put( (byte)proto ).put( (byte)chan );
	return b.putInt( msOfDay() ).putInt( 0 ).putInt( 0 );
}
static ByteBuffer hdr( Tkr t, char sub, int len ) { return hdr( t.mt, sub, t.proto, t.chan, len ); }

static byte[] image( String tkr, Tkr t )
{
	byte[] nm = tkr.getBytes( StandardCharsets.US_ASCII );
	ByteBuffer b = hdr( t, 'i', IMGSZ + 1 + nm.length );
	t.f.forEach( ( k, v ) -> {
		String[] d = FLD.get( k );
		int off = Integer.parseInt( d[ 0 ] );
		switch( d[ 1 ].charAt( 0 ) ) {
		case 'A' -> b.put( off, pad( (String)v, Integer.parseInt( d[ 1 ].substring( 1 ) ) ) );
		case 'I' -> b.putInt( off, (int)Math.round( (Double)v ) );
		case 'S' -> b.putShort( off, (short)Math.round( (Double)v ) );
		case 'L' -> b.putLong( off, Math.round( (Double)v ) );
		case 'P' -> b.putInt( off, p4( (Double)v ) );
		case 'C' -> b.put( off, (byte)Math.round( (Double)v ) );
		}
	} );
	b.position( IMGSZ );
	b.put( (byte)nm.length ).put( nm );
	return b.array();
}

static byte[] status( String tkr )
{
	byte[] nm = tkr.getBytes( StandardCharsets.US_ASCII );
	ByteBuffer b = hdr( 'x', '0', 0, 0, STSZ + 1 + nm.length );
	b.putInt( 0 ).put( pad( "Unknown ticker " + tkr, 64 ) ).put( (byte)nm.length ).put( nm );
	return b.array();
}

// a new last value (trade price or index value): open/high/low, net and percent change from close
static void last( Map<String, Object> f, String k, double x )
{
	f.put( k, x );
	if( n( f, "open" ) == 0 ) f.put( "open", x );
	if( x > n( f, "high" ) ) f.put( "high", x );
	if( n( f, "low" ) == 0 || x < n( f, "low" ) ) f.put( "low", x );
	double cl = n( f, "close" );
	if( cl != 0 ) { f.put( "netChg", x - cl ); f.put( "pctChg", ( x - cl ) / cl * 100 ); }
}

// applies an update line to the cached Image, then encodes its message from the cache
static byte[] play( Upd u )
{
	Tkr t = cache.get( u.tkr );
	Map<String, Object> f = t.f;
	Map<String, String> v = u.v;
	int now = msOfDay();
	f.put( "tUpd", (double)now );
	f.put( "nUpd", n( f, "nUpd" ) + 1 );
	if( u.kind.endsWith( "QUOTE" ) || u.kind.endsWith( "BBO" ) ) {
		String mc = s( v, "mktCtr" );
		for( String k : new String[] { "bid", "ask", "bidSize", "askSize" } ) f.put( k, n( v, k ) );
		f.put( "bidMktCtr", v.getOrDefault( "bidMktCtr", mc ) );
		f.put( "askMktCtr", v.getOrDefault( "askMktCtr", mc ) );
		if( v.containsKey( "qteCond" ) ) f.put( "qteCond", parse( "qteCond", v.get( "qteCond" ) ) );
		f.put( "bidTime", (double)now );
		f.put( "askTime", (double)now );
	}
	ByteBuffer b;
	switch( u.kind ) {
	case "EQQUOTE" -> {                  // EQQuote long '('
		b = hdr( t, '(', 51 ).putLong( p8( n( f, "bid" ) ) ).putLong( p8( n( f, "ask" ) ) );
		b.putInt( (int)n( f, "bidSize" ) ).putInt( (int)n( f, "askSize" ) ).putShort( (short)0 );
		b.put( (byte)n( f, "qteCond" ) ).putShort( (short)n( v, "qteFlags" ) ).put( pad( s( f, "bidMktCtr" ), 4 ) );
	}
	case "EQBBO" -> {                    // EQBbo long '*'
		b = hdr( t, '*', 57 ).putLong( p8( n( f, "bid" ) ) ).putLong( p8( n( f, "ask" ) ) );
		b.putInt( (int)n( f, "bidSize" ) ).putInt( (int)n( f, "askSize" ) );
		b.putShort( (short)n( v, "luldFlags" ) ).putShort( (short)0 ).put( (byte)n( f, "qteCond" ) );
		b.putShort( (short)n( v, "qteFlags" ) ).put( pad( s( f, "bidMktCtr" ), 4 ) ).put( pad( s( f, "askMktCtr" ), 4 ) );
	}
	case "OPQUOTE" -> {                  // OPQuote long '\''
		b = hdr( t, '\'', 50 ).putLong( p8( n( f, "bid" ) ) ).putLong( p8( n( f, "ask" ) ) );
		b.putInt( (int)n( f, "bidSize" ) ).putInt( (int)n( f, "askSize" ) ).putShort( (short)0 );
		b.put( (byte)n( f, "qteCond" ) ).put( (byte)n( v, "qteFlags" ) ).put( pad( s( f, "bidMktCtr" ), 4 ) );
	}
	case "OPBBO" -> {                    // OPBbo long ')': the quote that made it is the BBO itself
		b = hdr( t, ')', 86 );
		for( int i = 0; i < 2; i++ ) {
			b.putLong( p8( n( f, "bid" ) ) ).putLong( p8( n( f, "ask" ) ) );
			b.putInt( (int)n( f, "bidSize" ) ).putInt( (int)n( f, "askSize" ) );
			if( i == 0 ) b.putShort( (short)0 ).put( (byte)n( f, "qteCond" ) ).put( (byte)n( v, "qteFlags" ) ).putInt( 0 );
		}
		b.put( pad( v.getOrDefault( "mktCtr", s( f, "bidMktCtr" ) ), 4 ) );
		b.put( pad( s( f, "bidMktCtr" ), 4 ) ).put( pad( s( f, "askMktCtr" ), 4 ) );
	}
	case "IDXVALUE" -> {                 // IDXValue '1', calcMethod 1 = LAST
		last( f, "value", n( v, "value" ) );
		b = hdr( t, '1', 47 ).putLong( p8( n( f, "value" ) ) ).put( (byte)1 );
		for( String k : new String[] { "netChg", "pctChg", "open", "high", "low" } ) b.putInt( p4( n( f, k ) ) );
	}
	case "FUTHILO" -> {                  // FUTRMisc '8': high, low, last
		last( f, "trdPrc", n( v, "last" ) );
		f.put( "trdTime", (double)System.currentTimeMillis() );
		b = hdr( t, '8', 49 ).putShort( (short)0 ).put( (byte)n( f, "typeCode" ) ).put( (byte)n( f, "trdSessID" ) );
		for( String k : new String[] { "high", "low", "trdPrc" } ) b.putLong( p8( n( f, k ) ) ).put( (byte)0 );
	}
	default -> {                         // FUTSETTLE: FUTRMisc ';': settle, high, low
		LocalDate d = LocalDate.now();
		f.put( "settlePrc", n( v, "settle" ) );
		f.put( "settleDate", (double)( d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth() ) );
		b = hdr( t, ';', 48 ).putShort( (short)0 ).put( (byte)n( f, "typeCode" ) ).put( (byte)n( f, "trdSessID" ) );
		b.putLong( p8( n( f, "settlePrc" ) ) ).put( (byte)0 ).putLong( p8( n( f, "high" ) ) ).putLong( p8( n( f, "low" ) ) );
	}
	}
	return b.array();
}

// ---- serving ----------------------------------------------------------------------------------

static void player()
{
	for( int i = 0; !updates.isEmpty(); i = ( i + 1 ) % updates.size() ) {
		try { Thread.sleep( PACE_MS ); } catch( InterruptedException e ) { return; }
		Upd u = updates.get( i );
		synchronized( L ) {
			byte[] m = play( u );
			for( Client c : new ArrayList<>( clients ) )
				for( Map.Entry<Integer, String> e : new ArrayList<>( c.streams.entrySet() ) )
					if( e.getValue().equals( u.tkr ) && !c.send( m, e.getKey() ) ) break;
		}
	}
}

static class Client implements Runnable
{
	final Socket sock;
	final OutputStream out;
	final Map<Integer, String> streams = new HashMap<>();   // open StreamID -> ticker
	int seq = 0;

	Client( Socket s ) throws IOException { sock = s; out = s.getOutputStream(); }

	// writes m with this stream's tag and the next sequence number; the caller holds L
	boolean send( byte[] m, int tag )
	{
		byte[] c = m.clone();
		ByteBuffer.wrap( c ).putInt( 10, tag ).putInt( 14, ++seq & 0x3FFFFFFF );
		try { out.write( c ); return true; }
		catch( IOException e ) { drop(); return false; }
	}

	void drop()
	{
		clients.remove( this );
		streams.clear();
		try { sock.close(); } catch( IOException e ) {}
	}

	public void run()
	{
		try {
			BufferedReader in = new BufferedReader( new InputStreamReader( sock.getInputStream(), StandardCharsets.US_ASCII ) );
			for( String line; ( line = in.readLine() ) != null; ) {
				String[] w = line.strip().split( " ", 3 );   // verb, StreamID, ticker
				int id;
				try { id = Integer.parseInt( w[ 1 ] ); } catch( RuntimeException e ) { continue; }
				if( w.length < 3 ) continue;
				String tkr = w[ 2 ].strip();
				synchronized( L ) {
					Tkr t = cache.get( tkr );
					switch( w[ 0 ] ) {
					case "SNAP", "OPEN" -> {
						if( send( t == null ? status( tkr ) : image( tkr, t ), id ) && t != null && w[ 0 ].equals( "OPEN" ) )
							streams.put( id, tkr );
					}
					case "CLOSE" -> streams.remove( id );
					}
				}
			}
		}
		catch( IOException e ) {}
		synchronized( L ) { drop(); }
	}
}

} // end @FeedServer
