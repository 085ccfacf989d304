/*
 * Decodes hand-built frames with each message class and checks, by reflection, that every field
 * reads back as written. T builds a table of rows, each with a field's name, kind, body offset and
 * value. W writes a fixed header, and Put lays the table out in a Wire. Lay decodes the frame,
 * checks the length and mtSub, compares the fields with Check, and compares the Dump text with
 * Has. The cut-short cases decode frames that end partway through a layout and compare each unread
 * field with a new instance of the same class, so the tables never need default values.
 */
package TalneLia.msg;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each message class decodes bytes laid out as its Set reads them, in each layout. A layout is a
 * table of fields: name, kind ('b','h','i','l' integers of 1, 2, 4, 8 bytes; 'q','p','P' prices of
 * 2, 4, 8 bytes; 's' text), body offset and a distinctive value, laid out and then read back.
 */
class MsgDecodeTest {

	// ===== helpers

	static int[] O(int... o) { return o; }

	/**
	 * The four lists must have equal counts, or the assert fails and names the table; each row
	 * becomes {name, kind, offset, value}, and Put and Check index it 0 to 3.
	 */
	static Object[][] T(String names, String kinds, int[] offs, Object... vals) {
		String[] n = names.split(" ");
		assertTrue(n.length == kinds.length() && n.length == offs.length && n.length == vals.length, names);
		Object[][] t = new Object[n.length][];
		for(int i = 0; i < n.length; i++) t[i] = new Object[] { n[i], kinds.charAt(i), offs[i], vals[i] };
		return t;
	}

	static Wire Put(Wire w, int base, Object[][] t) {
		for(Object[] f : t) {
			// base shifts a whole table, which lets UCStatusStats lay its rate and channel records
			// with row offsets counted from each record's start.
			int o = base + (int)f[2];
			Object v = f[3];
			// A Character becomes its code and a Number its long value; a text row uses neither,
			// and price kinds use d below.
			long n = v instanceof Character ? (char)v : v instanceof Number ? ((Number)v).longValue() : 0;
			double d = v instanceof Number ? ((Number)v).doubleValue() : 0;
			switch((char)f[1]) {
			case 'b': w.I8(o, n); break;
			case 'h': w.I16(o, n); break;
			case 'i': w.I32(o, n); break;
			case 'l': w.I64(o, n); break;
			case 'q': w.Prc16(o, d); break;
			case 'p': w.Prc32(o, d); break;
			case 'P': w.Prc64(o, d); break;
			// Any other kind, in practice 's', is written as text; the value there must be a
			// String.
			default: w.Str(o, (String)v);
			}
		}
		return w;
	}

	static Wire W(char mt, char sub, Object[][] t) {
		// Each table-driven frame shares this header: protocol 2, channel 1, time 34215250, tag 42
		// and RTL 1001. Table offsets count from the end of the 18-byte header.
		return Put(new Wire(mt, sub).Hdr(2, 1, 34215250, 42, 1001), 0, t);
	}

	/**
	 * Walks up the superclasses, so fields declared in QuoddMsg or an intermediate class are
	 * found; the first class that declares the name wins.
	 */
	static Object Get(Object m, String name) throws ReflectiveOperationException {
		for(Class<?> c = m.getClass(); c != null; c = c.getSuperclass())
			for(Field f : c.getDeclaredFields())
				if(f.getName().equals(name)) { f.setAccessible(true); return f.get(m); }
		throw new NoSuchFieldException(name);
	}

	// each field of t holds its value in the table, or, with a ref, the value it has in ref
	static void Check(Object m, Object[][] t, Object ref) throws ReflectiveOperationException {
		for(Object[] f : t) {
			String n = (String)f[0];
			// Compared through String.valueOf, so a table value must print as its field does: 'R'
			// for a char field, 600.25 for a double, and (char)200 in STS.
			assertEquals(String.valueOf(ref == null ? f[3] : Get(ref, n)), String.valueOf(Get(m, n)), n);
		}
	}

	// Dump holds each part; a part starting with ! must be absent
	static void Has(QuoddMsg m, String... parts) {
		// A part written as "!_value" passes only if "_value" is absent; a failure prints the
		// whole Dump.
		String d = m.Dump();
		for(String p : parts)
			assertEquals(!p.startsWith("!"), d.contains(p.replaceFirst("^!", "")), () -> p + " in:\n" + d);
	}

	static <M extends QuoddMsg> M Dec(M m, byte[] b) {
		// Set receives the full buffer length, so len() reports the size that Bytes produced.
		m.Set(b, 0, b.length);
		return m;
	}

	static <M extends QuoddMsg> M Lay(M m, char mt, char sub, int len, Object[][] t, String... dump) throws Exception {
		Dec(m, W(mt, sub, t).Bytes(len));
		// len() and mtSub are checked before the fields, so a frame decoded with the wrong layout
		// fails there first.
		assertEquals(len, m.len());
		assertEquals(sub, m.mtSub());
		Check(m, t, null);
		Has(m, dump);
		return m;
	}

	// ===== header, name, version

	@Test
	void Header() {
		// The RTL word 0xC001E240 holds 0x01E240 = 123456 in its low bits, and its top two bits
		// give IsOOB and IsRecovery; 0x80000005 below sets only the top bit, so it is OOB and not
		// Recovery, with RTL 5.
		QuoddMsg m = Dec(new QuoddMsg(), new Wire('e', '(').Hdr(200, 3, 34215250, 77, 0xC001E240L).Bytes(300));
		assertEquals(300, m.len());
		assertEquals('e', m.mt());
		assertEquals('(', m.mtSub());
		assertEquals(200, m.protocol());
		assertEquals(3, m.chanIdx());
		assertEquals(34215250, m.MsgTime());
		assertEquals(77, m.tag());
		assertEquals(123456, m.RTL());
		assertTrue(m.IsOOB() && m.IsRecovery());
		m.SetTkr("IBM");
		Has(m, "QuoddMsg {077} IBM   ; <123456>,OOB,Recovery <<200>> ");
		QuoddMsg o = Dec(new QuoddMsg(), new Wire('e', '(').Hdr(1, 0, 0, 1, 0x80000005L).Bytes(18));
		assertTrue(o.IsOOB());
		assertFalse(o.IsRecovery());
		assertEquals(5, o.RTL());
		// The swap holds for every message at once: m now reports 7 while rawProtocol keeps 200,
		// and protocol 1 is not touched. The finally block resets it with (0, 0), so later tests
		// see real numbers even when an assert fails.
		QuoddMsg.SwapProtocols(200, 7);
		try {
			assertEquals(7, m.protocol());
			assertEquals(200, m.rawProtocol());
			assertEquals(1, o.protocol());
		} finally {
			QuoddMsg.SwapProtocols(0, 0);
		}
		// After the reset, protocol() reports the raw 200 again.
		assertEquals(200, m.protocol());
	}

	@Test
	void NameAndVersion() {
		String x = "K1=V1|K2=V2";
		// The name starts at frame offset 18, right after the header; the 4 bytes cover the three
		// letters and one more byte, then the extra text follows.
		QuoddMsg m = Dec(new QuoddMsg(), new Wire('e', 'i').Name(18, "IBM", x).Bytes(18 + 4 + x.length())).SetName(18);
		assertEquals("IBM", m.tkr());
		assertEquals(x, m.Extra());
		// a name longer than the message
		QuoddMsg s = Dec(new QuoddMsg(), new Wire('e', 'i').Name(18, "LONGNAME", "").Bytes(24)).SetName(18);
		assertTrue(s.tkr().startsWith("????"), s.tkr());
		String v = QuoddMsg.Version();
		// The version text ends with "; " and a date and time in yyyy-MM-dd HH:mm:ss form.
		assertTrue(v.matches(".*; \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), v);
	}

	// ===== Status, Tracer, UCStatus

	static final Object[][] STS = T("_tHbeat _errIO _text", "bbs", O(0, 1, 4), (char)200, (char)1, "no such ticker");

	@Test
	void StatusMsg() throws Exception {
		// Byte 0 of the body is _tHbeat, byte 1 _errIO, and the text starts at 4; the name follows
		// at MINSZ, and the 4 extra bytes cover "XYZ" and one more byte.
		Status s = Dec(new Status(), W('x', '0', STS).Name(Status.MINSZ, "XYZ", "").Bytes(Status.MINSZ + 4));
		s.SetName(Status.MINSZ);
		Check(s, STS, null);
		assertEquals("XYZ", s.tkr());
		Has(s, "Status-DEAD", "XYZ", "no such ticker\n");
		// A Status built from a ticker and text has mt 'x' and starts without the I/O flag;
		// _OnDropped in UltraChan sets it with SetIOException.
		Status d = new Status("ABC", "connection lost");
		assertFalse(d.IsIOException());
		d.SetIOException();
		assertEquals('x', d.mt());
		assertEquals("ABC", d.tkr());
		assertTrue(d.IsIOException());
		Has(d, "Status-DEAD", "ABC", "connection lost\n");
	}

	@Test
	void TracerBody() throws Exception {
		// Two 8-byte times and six ints; the Dump's UF=250 equals 5000000250 - 5000000000.
		Lay(new Tracer(), 'u', 't', Tracer.MINSZ,
			T("_UFtime _UCReadStart _UCmicrosRead _UCmicrosQueue _UCmicrosCache _UCmicrosWrite _NumByteRead _NumMsgSinceRead",
				"lliiiiii", O(0, 8, 16, 20, 24, 28, 32, 36), 5000000000L, 5000000250L, 11, 22, 33, 44, 55, 66),
			"; UF=250; nb=55; RD=11; UQ=22; UC=33; QW=44; nm=66\n");
	}

	/**
	 * The summary block: its text fields take 80 bytes each at 8 and 88, and _nChanU and _nChanQ
	 * at 244 and 248 give one input channel and one output channel.
	 */
	static final Object[][] UCSUM = T("_fileSiz _Version _CPUdesc _tStart _activeObjects _GLtimerEvent _GLCString _GLultRecord _INazzRecord"
			+ " _pid _memSize _signature _nTkr _nCPU _inpMsgSec _inpBytSec _outMsgSec _outBytSec _nChanU _nChanQ", "lssiiiiiiiisiiiiiiii",
			O(0, 8, 88, 168, 172, 176, 180, 184, 188, 192, 196, 204, 220, 224, 228, 232, 236, 240, 244, 248),
			5000000000L, "UC 4.2", "Xeon 8C", 1767225600, 321, 11, 12, 13, 654, 4321, 2048, "SIG-ABC", 9876, 4, 1500, 3000, 2500, 5000000, 1, 1);

	@Test
	void UCStatusStats() throws Exception {
		// One update-rate record; r0 and r1 share the layout and differ only in values, and
		// _interval 90 and 600 print as 01:30 and 10:00.
		String rn = "_interval _CPUsec _nUpd _msgSec _maxMsgSec _maxBoxSec _pctCap";
		int[] ro = O(0, 4, 8, 12, 16, 20, 24);
		Object[][] r0 = T(rn, "ipiiiip", ro, 90, 1.25, 100, 200, 300, 400, 12.5);
		Object[][] r1 = T(rn, "ipiiiip", ro, 600, 2.5, 1000, 2000, 3000, 4000, 7.25);
		// Each channel record starts with its name and its destination as 16-byte texts.
		Object[][] cu = T("_name _dstConn _tUpd _nMsg _nByte _nSys _nOpn _nQte _nBbo _nTrd _nMaxSec _tMaxSec", "ssilllllllii",
			O(0, 16, 32, 36, 44, 52, 60, 68, 76, 84, 92, 96),
			"UFEED1", "10.0.0.1:9000", 1767225600, 5000, 2000000, 12, 34, 5600, 78, 90, 1234, 1767225601);
		Object[][] cq = T("_name _dstConn _tUpd _nMsg _nByte _nOpn _nCls _nImg _nUpd _qSiz _qPct _qPeak", "ssilliiiiipi",
			O(0, 16, 32, 36, 44, 52, 56, 60, 64, 68, 72, 76),
			"user1", "10.0.0.9:7000", 1767225602, 700, 8000, 5, 2, 3, 1000, 64, 42.5, 128);
		// summary 252 bytes, 10 rates of 28 (2 used), 1 input channel of 100, 1 output channel of 80
		Wire w = Put(Put(Put(Put(Put(new Wire('u', 's').I8(200, 1), 0, UCSUM), 252, r0), 280, r1), 532, cu), 632, cq);
		UCStatus u = Dec(new UCStatus(), w.Bytes(18 + 712));
		Check(u, UCSUM, null);
		assertTrue(u._bBigEndian);
		// Two rates count, though the frame has room for ten.
		assertEquals(2, u.nUpdRate());
		assertEquals(1, u.nChanU());
		assertEquals(1, u.nChanQ());
		Check(u.UpdRate(0), r0, null);
		Check(u.UpdRate(1), r1, null);
		Check(u.ChanU(0), cu, null);
		Check(u.ChanQ(0), cq, null);
		// Dump scales and groups numbers: _memSize 2048 gives 2.0Mb, _nByte 2000000 gives 1.91M
		// (2000000 / 1048576), _outBytSec 5000000 gives 4882.81K (5000000 / 1024), and _qPct 42.5
		// prints as 42%.
		Has(u, "SYS : 4 x CPU : Xeon 8C\n", "SVR : UC 4.2\n", "PID=4321; MEM=2.0Mb\n", "BIG Endian; 9876 tickers; 321 objects; 654 cached\n",
			"1 Quodd sources\n", "UFEED 10.0.0.1:9000   ",
			String.format("%6s %6s %4s %5s %6s %6s %5s %7s ", "5,000", "1.91M", 12, 34, "5,600", 78, 90, "1,234"),
			"Input  :    1,500;     3,000   Output :    2,500;  4882.81K\n",
			String.format("%16s |%10s%10s\n", "Interval", "01:30", "10:00"), String.format("%16s |%10s%10s\n", "% Capacity", "12.50%", "7.25%"),
			"user1      10.0.0.9:7000   ", String.format("%6s %6s %4s %4s %4s %6s %6s %3d%% %6s \n", 700, "8,000", 5, 2, 3, "1,000", 64, 42, 128));
	}

	// ===== equity

	static final String QN = "_bid _ask _bidSize _askSize _iMktCtr _qteCond _qteFlags _mktCtr";
	/**
	 * _qteFlags 0x0128 = 0x0100 | QTE_CACHED_ASK 0x0020 | QTE_ONE_SIDED 0x0008, so the quote is
	 * one-sided with a cached ask but not a cached bid.
	 */
	static final Object[] QV = { 600.25, 600.5, 200, 150, 0x0A0B, 'R', 0x0128, "NSDQ" };
	/**
	 * The short layout has 4-byte prices and 1-byte sizes; the long layout below has 8-byte prices
	 * and 4-byte sizes, which moves every later field by 14 bytes.
	 */
	static final Object[][] QTE_S = T(QN, "ppbbhbhs", O(0, 4, 8, 9, 10, 12, 13, 15), QV);

	@Test
	void EQQuoteLayouts() throws Exception {
		// Both layouts must give the same Dump, so the width of a price never shows in the text.
		String d = "{NSDQ} 600.2500 x 600.5000; 200x150\n";
		for(EQQuote q : List.of(Lay(new EQQuote(), 'e', '\'', EQQuote.SHORTSZ, QTE_S, d),
				Lay(new EQQuote(), 'e', '(', EQQuote.LONGSZ, T(QN, "PPiihbhs", O(0, 8, 16, 20, 24, 26, 27, 29), QV), d)))
			assertTrue(q.IsOneSided() && !q.IsCachedBid() && q.IsCachedAsk());
	}

	@Test
	void EQQuoteMMLayouts() throws Exception {
		String n = "_bid _ask _bidSize _askSize _iMktCtr _iMmid _qteCond _qteFlags _mktCtr _mmid";
		// _qteFlags 0x0105 = 0x0100 | DISPLAY_ASK | OPEN, so the bid may not be displayed.
		Object[] v = { 600.25, 600.5, 200, 150, 0x0A0B, 0x0C0D, 'R', 0x0105, "NSDQ", "GSCO" };
		String d = "{GSCO,NSDQ} 600.2500 x 600.5000; 200x150; 0x105\n";
		for(EQQuoteMM q : List.of(Lay(new EQQuoteMM(), 'e', '+', EQQuoteMM.SHORTSZ, T(n, "ppbbhhbhss", O(0, 4, 8, 9, 10, 12, 14, 15, 17, 21), v), d),
				Lay(new EQQuoteMM(), 'e', ',', EQQuoteMM.LONGSZ, T(n, "PPiihhbhss", O(0, 8, 16, 20, 24, 26, 28, 29, 31, 35), v), d)))
			assertTrue(q.IsOpen() && !q.CanDisplayBid() && q.CanDisplayAsk());
	}

	@Test
	void EQBboLayouts() throws Exception {
		String n = "_bid _ask _bidSize _askSize _luldFlags _iAskMktCtr _bboCond _bboFlags _bidMktCtr _askMktCtr";
		// _luldFlags 0x0140 = LULD_LIMIT_R | LULD_BID, which the Dump words as "Bid Outside
		// Band,r=Limit State".
		Object[] v = { 600.25, 600.5, 200, 150, 0x0140, 0x0C0D, 'R', 0x0203, "NSDQ", "ARCA" };
		String d = "{NSDQ} 600.2500 x 600.5000 {ARCA}; 200x150; LULD=Bid Outside Band,r=Limit State\n";
		Lay(new EQBbo(), 'e', ')', EQBbo.SHORTSZ, T(n, "ppbbhhbhss", O(0, 4, 8, 9, 10, 12, 14, 15, 17, 21), v), d);
		Lay(new EQBbo(), 'e', '*', EQBbo.LONGSZ, T(n, "PPiihhbhss", O(0, 8, 16, 20, 24, 26, 28, 29, 31, 35), v), d);
	}

	@Test
	void EQBboFromQteAndImg() throws Exception {
		byte[] b = W('e', '\'', QTE_S).Bytes(EQQuote.SHORTSZ);
		EQQuote q = Dec(new EQQuote(), b);
		EQBbo bbo = new EQBbo();
		// SetFromQte writes ')', the short BBO code, into the frame's mtSub byte b[3], keeps tag
		// 42, and copies the quote's condition and flags into _bboCond and _bboFlags; the one
		// market center shows on both sides of the Dump.
		assertSame(bbo, bbo.SetFromQte(q, b, 0, b.length));
		assertEquals(')', b[3]);
		assertEquals(')', bbo.mtSub());
		assertEquals(42, bbo.tag());
		assertEquals('R', bbo._bboCond);
		assertEquals(0x0128, bbo._bboFlags);
		Has(bbo, "{NSDQ} 600.2500 x 600.5000 {NSDQ}; 200x150;");
		// Decoded from the full Image frame with tag 9; _bboCond 'B' and _bboFlags 0x0143 are the
		// Image's _qteCond and _qteFlags, and sizes 1200x1300 come from its bid and ask.
		byte[] ib = Img('e', "IBM").Bytes(Image.NEWSZ_EXT);
		Image img = Dec(new Image(), ib);
		assertSame(bbo, bbo.SetFromImg(img, ib, 0, ib.length));
		assertEquals(')', bbo.mtSub());
		assertEquals(9, bbo.tag());
		assertEquals('B', bbo._bboCond);
		assertEquals(0x0143, bbo._bboFlags);
		Has(bbo, "{ARCA} 600.2500 x 600.5000 {BATS}; 1200x1300;");
		// an Image with an ask alone overlays; with neither bid nor ask, nothing is overlaid
		img._bid = 0;
		assertSame(bbo, bbo.SetFromImg(img, ib, 0, ib.length));
		// b[3] is reset to 'i' first, so a later rewrite of the byte would show.
		ib[3] = 'i';
		img._ask = 0;
		// With both sides 0, SetFromImg returns the Image itself and leaves b[3] as it was.
		assertSame(img, bbo.SetFromImg(img, ib, 0, ib.length));
		assertEquals('i', ib[3]);
	}

	@Test
	void EQBboMMLayouts() throws Exception {
		String n = "_iMktCtr _bid _ask _bidSize _askSize _iBidMmid _iAskMmid _bboCond _bboFlags _mktCtr _bidMmid _askMmid";
		Object[] v = { 0x0A0B, 600.25, 600.5, 200, 150, 0x0C0D, 0x0E0F, 'R', 0x0107, "NSDQ", "GSCO", "MSCO" };
		// This Dump prints prices with three decimals, where the other quote classes print four.
		String d = "{{NSDQ}} {GSCO} 600.250 x 600.500 {MSCO}\n";
		// Here the market-center code comes first, so the prices start at offset 2; the long
		// layout again moves every field after the sizes by 14.
		Lay(new EQBboMM(), 'e', '-', EQBboMM.SHORTSZ, T(n, "hppbbhhbhsss", O(0, 2, 6, 10, 11, 12, 14, 16, 17, 19, 23, 27), v), d);
		Lay(new EQBboMM(), 'e', '.', EQBboMM.LONGSZ, T(n, "hPPiihhbhsss", O(0, 2, 10, 18, 22, 26, 28, 30, 31, 33, 37, 41), v), d);
	}

	/**
	 * Two 8-byte bands, a 4-byte time at 16 and a 1-byte indicator at 20; MINSZ ends with that
	 * byte, which CutShort leaves out.
	 */
	static final Object[][] LUD = T("_upLimit _downLimit _time _indicator", "PPib", O(0, 8, 16, 20), 152.125, 137.875, 34500000, 3);

	@Test
	void EQLimitUpDnBands() throws Exception {
		Lay(new EQLimitUpDn(), 'e', 'L', EQLimitUpDn.MINSZ, LUD, "UP = 152.125;    DOWN = 137.875\n");
	}

	@Test
	void EQMktStatsAndTRIN() throws Exception {
		Object[][] t = T("_nTkrUp _nTkrDn _volUp _volDn _acVol _TRIN _mktCtr _nTickUp _nTickDn", "iilllpsii", O(0, 4, 8, 16, 24, 32, 36, 44, 48),
			300, 200, 5000000000L, 2500000000L, 7600000000L, 0.7501, "NASDAQGS", 1111, 2222);
		// with the tick counts: 18 + 52 bytes
		EQMktStats s = Lay(new EQMktStats(), 'e', 'M', 70, t,
			"; NASDAQGS\n   _nTkrUp = 300; _nTkrDn = 200;_volUp = 5000000000; _volDn = 2500000000; TRIN   = 0.750\n");
		// TRIN() is worked out from the counts and not read from _TRIN: (300 / 200) / (5e9 /
		// 2.5e9) = 1.5 / 2 = 0.75, while the stored 0.7501 is only a table value.
		assertEquals(0.75, s.TRIN());
		// A zero _volDn makes TRIN() return 0 and not divide by zero.
		s._volDn = 0;
		assertEquals(0, s.TRIN());
		// MINSZ: without them
		EQMktStats c = Dec(new EQMktStats(), W('e', 'M', t).Bytes(EQMktStats.MINSZ));
		// At MINSZ the first seven fields still decode, and both tick counts stay 0.
		Check(c, Arrays.copyOf(t, 7), null);
		assertEquals(0, c._nTickUp + c._nTickDn);
	}

	// ===== options

	@Test
	void OPQuoteLayouts() throws Exception {
		String n = "_bid _ask _bidSize _askSize _iMktCtr _qteCond _qteFlags _mktCtr";
		Object[] v = { 600.25, 600.5, 200, 150, 0x0A0B, 'R', 0x28, "CBOE" };
		String d = "{CBOE} 600.2500 x 600.5000; 200x150\n";
		// The short option quote uses 2-byte prices in hundredths: 600.25 is stored as 60025,
		// inside 16 bits; _qteFlags takes one byte.
		Lay(new OPQuote(), 'o', '&', OPQuote.SHORTSZ, T(n, "qqbbhbbs", O(0, 2, 4, 5, 6, 8, 9, 10), v), d);
		Lay(new OPQuote(), 'o', '\'', OPQuote.LONGSZ, T(n, "PPiihbbs", O(0, 8, 16, 20, 24, 26, 27, 28), v), d);
	}

	static final String OBN = "_qteBid _qteAsk _qteBidSize _qteAskSize _iMktCtr _qteCond _qteFlags _iBidMktCtr _iAskMktCtr"
		+ " _bid _ask _bidSize _askSize _mktCtr _bidMktCtr _askMktCtr";
	static final Object[] OBV = { 1.25, 1.5, 7, 9, 0x0A0B, 'R', 0x28, 0x0C0D, 0x0E0F, 600.25, 600.5, 200, 150, "OPRA", "CBOE", "PHLX" };
	/**
	 * OPBbo carries a quote part (_qte*) and then a BBO part; flags 0x28 = CACHED_ASK | ONE_SIDED.
	 */
	static final Object[][] OPBBO_S = T(OBN, "qqbbhbbhhqqbbsss", O(0, 2, 4, 5, 6, 8, 9, 10, 12, 14, 16, 18, 19, 20, 24, 28), OBV);

	@Test
	void OPBboLayouts() throws Exception {
		String d = "{CBOE} 600.2500 x 600.5000 {PHLX}; 200x150; From {OPRA}\n";
		for(OPBbo o : List.of(Lay(new OPBbo(), 'o', '(', OPBbo.SHORTSZ, OPBBO_S, d),
				Lay(new OPBbo(), 'o', ')', OPBbo.LONGSZ, T(OBN, "PPiihbbhhPPiisss", O(0, 8, 16, 20, 24, 26, 27, 28, 30, 32, 40, 48, 52, 56, 60, 64), OBV), d)))
			assertTrue(o.IsOneSided() && !o.IsCachedBid() && o.IsCachedAsk());
	}

	// ===== index

	@Test
	void IDXValueLayouts() throws Exception {
		String n = "_dVal _netChg _pctChg _open _high _low";
		Object[] v = { 4567.89, -12.5, -0.2729, 4580.25, 4590.5, 4550.75 };
		String calc = "   _netChg = -12.5000; _pctChg = -0.2729\n   _open = 4580.2500; _high = 4590.5000;_low = 4550.7500\n";
		for(char c : "1P".toCharArray()) {
			// Codes '1' and 'P' share VALSZ with _calcMethod at 8; PrevClose = _dVal - _netChg =
			// 4567.89 - (-12.5) = 4580.39, and only 'P' exposes _dVal as ETPIntradayValue.
			IDXValue x = Lay(new IDXValue(), 'I', c, IDXValue.VALSZ, T("_dVal _calcMethod _netChg _pctChg _open _high _low", "Pbppppp", O(0, 8, 9, 13, 17, 21, 25),
				4567.89, 2, -12.5, -0.2729, 4580.25, 4590.5, 4550.75), "{BID} 4567.8900\n" + calc);
			assertEquals(4580.39, x.PrevClose(), 1e-9);
			assertEquals(c == 'P' ? 4567.89 : 0, x.ETPIntradayValue());
		}
		// settlement value and summary: short layout without the change fields (even when the buffer holds more), and full
		for(Object[] s : new Object[][] { { '@', IDXValue.SETLSZ, IDXValue.NEW_SETLSZ, O(0, 17, 21, 25, 29, 33) },
				{ 'A', IDXValue.SETLSUMSZ, IDXValue.NEW_SETLSUMSZ, O(0, 10, 14, 18, 22, 26) } }) {
			// The settlement rows differ in layout: the change fields start at 17 for '@' and at
			// 10 for 'A'.
			Object[][] t = T(n, "Pppppp", (int[])s[3], v);
			Lay(new IDXValue(), 'I', (char)s[0], (int)s[2], t, "{LAST} 4567.8900\n" + calc);
			// Framed at the short size in a buffer of the full size, so only _dVal decodes; the
			// rest match a new IDXValue, and with _netChg 0, PrevClose equals the value.
			IDXValue x = Dec(new IDXValue(), W('I', (char)s[0], t).Bytes((int)s[1], (int)s[2]));
			Check(x, Arrays.copyOf(t, 1), null);
			Check(x, Arrays.copyOfRange(t, 1, t.length), new IDXValue());
			assertEquals(4567.89, x.PrevClose());
			Has(x, "{LAST} 4567.8900\n   _netChg = 0.0000;");
		}
		String[] etp = { "ETP Estimated Cash PCU", "ETP Total Cash PCU", "ETP Net Asset Value", "ETP Dividend" };
		for(int i = 0; i < 4; i++) {
			// An 8-byte value at 0 and a byte at 8 in a 27-byte frame; each ETP accessor returns
			// the value only under its own code and 0 under the other three.
			IDXValue x = Dec(new IDXValue(), new Wire('I', "RSTV".charAt(i)).Prc64(0, 1234.5678).I8(8, 3).Bytes(27));
			double[] g = { x.ETPEstimatedCashPCU(), x.ETPTotalCashPCU(), x.ETPNetAssetValue(), x.ETPDividend() };
			for(int j = 0; j < 4; j++) assertEquals(i == j ? 1234.5678 : 0, g[j]);
			Has(x, String.format("{%-20s} 1234.5678\n", etp[i]));
		}
		// 'U' reads its 8 bytes as a whole share count, not as a price.
		IDXValue u = Dec(new IDXValue(), new Wire('I', 'U').I64(0, 5000000000L).Bytes(27));
		assertEquals(5000000000L, u.ETPSharesOutstanding());
		Has(u, "{ETP Shares Outstanding} 5000000000\n");
	}

	// ===== futures

	static final Object[][] HILO = T("_iMktCtr _typeCode _sessionId _highPrc _highPrcInd _lowPrc _lowPrcInd _lastPrc _lastPrcInd", "hbbPbPbPb",
		O(0, 2, 3, 4, 12, 13, 21, 22, 30), 0x0A0B, 'F', 'S', 4512.125, 'H', 4498.5, 'L', 4505.75, 'T');

	@Test
	void FUTRMiscLayouts() throws Exception {
		// '8' is the high/low layout: IsHiLo holds and IsSettle does not; the Dump prints prices
		// with six decimals.
		FUTRMisc h = Lay(new FUTRMisc(), 'T', '8', FUTRMisc.HILOSZ, HILO, "FUTRMisc-HILO", "HI/LO : 4512.125000, 4498.500000\n   LAST  : 4505.750000\n");
		assertTrue(h.IsHiLo() && !h.IsSettle());
		Lay(new FUTRMisc(), 'T', '9', FUTRMisc.OPNINTSZ, T("_iMktCtr _typeCode _sessionId _openInt _openIntInd _openIntDayInd", "hbblbb",
			O(0, 2, 3, 4, 12, 13), 0x0A0B, 'F', 'S', 5000000000L, 'O', 'D'), "FUTRMisc-OPENINT", "OPNINT : 5000000000\n");
		// The settle layout orders last, high and low unlike HILO; SettlePrice returns _lastPrc
		// 4505.75, and LimitDayInd returns 'L', the byte decoded as _lowPrcInd.
		FUTRMisc s = Lay(new FUTRMisc(), 'T', ';', FUTRMisc.SETLSZ, T("_iMktCtr _typeCode _sessionId _lastPrc _lastPrcInd _highPrc _lowPrc _lowPrcInd",
			"hbbPbPPb", O(0, 2, 3, 4, 12, 13, 21, 29), 0x0A0B, 'F', 'S', 4505.75, 'T', 4512.125, 4498.5, 'L'), "FUTRMisc-SETTLE", "SETTLE : 4505.750000\n");
		assertEquals(4505.75, s.SettlePrice());
		assertEquals('L', s.LimitDayInd());
	}

	/**
	 * Each 8-byte price is followed by its 1-byte indicator, and the letters 'a' to 'p' give every
	 * indicator its own value, so a field read at a shifted offset fails Check; the last field
	 * ends at 104.
	 */
	static final Object[][] SUMM = T("_iMktCtr _typeCode _sessionId _openPrc1 _openPrc1Ind _openPrc2 _openPrc2Ind _openPrcRngInd _openMktDirInd"
		+ " _highPrc _highPrcInd _lowPrc _lowPrcInd _settlePrc _settlePrcInd _closePrc1 _closePrc1Ind _closePrc2 _closePrc2Ind _closePrcRngInd"
		+ " _closeMktDirInd _netChg _netChgInd _netChgPrevDay _acVol _acVolInd _openClsSettlFlag _dayInd _settlDate _fixingBucket",
		"hbbPbPbbbPbPbPbPbPbbbPbPlbbbib",
		O(0, 2, 3, 4, 12, 13, 21, 22, 23, 24, 32, 33, 41, 42, 50, 51, 59, 60, 68, 69, 70, 71, 79, 80, 88, 96, 97, 98, 99, 103),
		0x0A0B, 'F', 'S', 100.125, 'a', 100.25, 'b', 'c', 'd', 101.5, 'e', 99.75, 'f', 100.875, 'g', 100.625, 'h', 100.75, 'i', 'j',
		'k', -0.5, 'l', 0.375, 5000000000L, 'm', 'n', 'o', 20260116, 'p');

	@Test
	void FUTRSummBody() throws Exception {
		Lay(new FUTRSumm(), 'T', '7', FUTRSumm.MINSZ, SUMM, "OPEN  : 100.125000, 100.250000\n", "HI/LO : 101.500000, 99.750000\n",
			"CLOSE : 100.625000, 100.750000\n", "VOL   : 5000000000\n");
	}

	// ===== Image: body offsets of its blocks: common 0, equity 72, index 205, fund 277, futures 420, extra 482, extended 487

	static final Object[][][] IMG = {
		T("_tUpd _nChan _nUpd _nTrade _locCode _dbIdx _desc _priMktCtr", "iiiiiiss", O(0, 4, 8, 12, 16, 20, 24, 56),
			34215250, 3, 4444, 555, 66, 777, "INTL BUSINESS MACHINES", "NYSE"),
		T("_lotSize _qteFlags _tier _discloseSts _assetClass _authenticity _isShortSaleRestr _isCaveatEmptor _prcTck _halted _regSHO"
			+ " _unsolicited _BBquoted _msgDisabled _qteCond _bid _bidSize _bidTime _iBidMktCtr _bidMktCtr _ask _askSize _askTime _iAskMktCtr"
			+ " _askMktCtr _trdMmid _trdMktCtr _trdCond _trdPrc _trdVol _trdTime _acVol _tnOvr _open _openVol _openTime _high _highTime _low"
			+ " _lowTime _close _closeDate _netChg _pctChg", "ihbbbbbbbbbbbbb" + "piihspiihsbsbpil" + "ilpiipipipipp",
			O(72, 76, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 95, 99, 103, 105, 109, 113, 117, 121, 123, 127, 128, 132,
				133, 137, 141, 149, 153, 161, 165, 169, 173, 177, 181, 185, 189, 193, 197, 201),
			100, 0x0143, (char)3, 'D', 'C', 'P', 'Y', 'N', '^', 'H', 'S', 'U', (char)1, 'M', 'B', 600.25, 1200, 34200000, 0x0102, "ARCA",
			600.5, 1300, 34201000, 0x0203, "BATS", 'T', "EDGX", '@', 600.375, 250, 1767225600123L, 300000000, 10000000000L, 598.0, 5000,
			34200500, 250000.5, 36000000, 597.25, 35000000, 601.625, 20260102, -1.25, -0.2077),
		T("_value _calcMethod _isHeld _asofOpen _asofHigh _asofLow _asofClose _asofNetChg _asofDate _asofAction _dividend _settleValue"
			+ " _settleTime _settleSumm _ETPIntraDay _ETPisHeld _ETPEstCashPCU _ETPTotCashPCU _ETPNav _ETPSharesOut _ETPDividend",
			"pbbpppppibppippbpppip", O(205, 209, 210, 211, 215, 219, 223, 227, 231, 235, 236, 240, 244, 248, 252, 256, 257, 261, 265, 269, 273),
			4567.89, 'C', 'h', 4500.25, 4510.5, 4490.75, 4505.125, -3.5, 20260105, 'A', 0.82, 4566.5, 57600000, 4566.75, 45.6789, 'E',
			1234.5, 2345.5, 45.61, 150000000, 0.15),
		T("_fundType _fundCode _frequency _reportType _parValue _footnotes _fundNav _fundPrc _fundWrapPrc _fundNetAssets _yield _eltr"
			+ " _accruedInt _dailyDivInd _dailyDiv _entryDate _avgMaturity _avgLife _yield7DayGross _yield7DaySubsidized _yield7DayAnnualized"
			+ " _yield30Day _yield30DayDate _shortTermGain _longTermGain _unallocatedDist _returnOnCapital _exDate _recordDate _paymentDate"
			+ " _reinvestDate _fundClose _fundNetChg _fundPctChg", "bbbbpsppplpppbpihhppppippppiiiippp",
			O(277, 278, 279, 280, 281, 285, 295, 299, 303, 307, 315, 319, 323, 327, 328, 332, 336, 338, 340, 344, 348, 352, 356, 360, 364,
				368, 372, 376, 380, 384, 388, 392, 396, 400),
			'M', 'O', 'D', 'R', 10.0, "FN1 FN2", 25.4321, 25.5, 25.75, 7000000000L, -1.5, 2.25, 0.125, 'Y', 0.0021, 20260102, 45, 60, 4.1,
			4.2, 4.3, 4.4, 20251231, 0.11, 0.22, 0.33, 0.44, 20260110, 20260111, 20260112, 20260113, 25.25, -0.75, -0.1234),
		T("_prodClass _expireMDY _strikePrc _putCall _undMDY _lastMDY _strikePrcInd _descr _comboType _multiplier _qteSessID _trdSessID"
			+ " _typeCode _open2 _close2 _settlePrc _settleDate", "bipbiibshhbbbpppi",
			O(420, 421, 425, 429, 430, 434, 438, 439, 459, 461, 463, 464, 465, 466, 470, 474, 478),
			'F', 12182026, -5.5, 'C', 12172026, 12162026, 'I', "E-MINI S&P 500", 258, 1000, 'Q', 'T', 'Z', 6001.25, 6010.5, 6008.75, 20260116),
		T("_mktCategory _issueType _financialSts _TSEclass", "bbbb", O(483, 484, 485, 486), 'Q', 'C', 'D', 'T'),
		T("_trdPrc_ext _trdVol_ext _trdTime_ext _netChg_ext _pctChg_ext _trdMktCtr_ext _prcTck_ext", "pilppsb",
			O(487, 491, 495, 503, 507, 511, 515), 600.125, 75, 1767226000456L, -1.5, -0.2493, "XNAS", 'v'),
	};
	/**
	 * Extra text after the name; the Dump lists it as one line per key, K1 = V1 and K2 = V2.
	 */
	static final String XTRA = "K1=V1|K2=V2";

	// an Image of product mt named nm, with extra text; the extra block's unread first byte set
	static Wire Img(char mt, String nm) {
		// Every IMG block is written whatever mt is, so each product's Dump shows which blocks it
		// prints; the header gives tag 9, channel 3 and RTL 4321.
		Wire w = new Wire(mt, 'i').Hdr(2, 3, 34215250, 9, 4321).I8(482, 'x').Name(Image.NEWSZ_EXT, nm, XTRA);
		for(Object[][] t : IMG) Put(w, 0, t);
		return w;
	}

	@Test
	void ImageSizes() throws Exception {
		// 500: no extra or extended block, though the buffer holds them; NEWSZ: the extra block; NEWSZ_EXT: both
		for(int sz : O(500, Image.NEWSZ, Image.NEWSZ_EXT)) {
			// The frame is sz bytes long inside a buffer that holds every block, the name and the
			// extra text.
			Image img = Dec(new Image(), Img('e', "IBM").Bytes(sz, Image.NEWSZ_EXT + 4 + XTRA.length()));
			for(int i = 0; i < IMG.length; i++)
				Check(img, IMG[i], i < 5 || sz >= (i == 5 ? Image.NEWSZ : Image.NEWSZ_EXT) ? null : new Image());
			// _bExtFlds is set only when the frame reaches NEWSZ_EXT.
			assertEquals(sz == Image.NEWSZ_EXT, img._bExtFlds);
		}
	}

	@Test
	void ImageProducts() {
		// Each row starts with mt followed by the ticker, and "!" entries name fields the product
		// must not print. For example, _vwap 33.3333 is 1e10 / 3e8, _prcTck '^' prints UP,
		// '_prcTckEx' 'v' prints DOWN, and the option row's expiration, strike and Call come from
		// parsing its ticker.
		String[][] want = {
			{ "eIBM", "Desc      = INTL BUSINESS MACHINES\n", "_qteFlags    = 0x143\n", "_issueTy     = <43>\n", "_finSts      = <44>\n",
				"_tier        = [03] Capital Market\n", "_BBquoted    = <01>\n", "_mktCategory = Global Select\n", "_limitUpDown = Bid Outside Band\n",
				"_bid      = 600.2500\n", "_bidSize  = 1200\n", "_askMmid  = BATS\n", "_trdMmid  = EDGX\n", "_prcTck   = UP\n", "_ACVOL    = 300000000\n",
				"_vwap     = 33.3333\n", "_high     = 250000.5000\n", "_closeDate= 20260102\n", "_netChg   = -1.2500\n", "_prcTckEx  = DOWN\n",
				"_trdPrcEx  = 600.1250\n", "_netChgEx  = -1.5000\n", "!_value", "!_optExpire" },
			{ "oIBM260116C00150000", "Desc      = IBM 2026-01-16 150.000 Call\n", "_lotSize     = 100\n", "_optExpire  = 20260116\n",
				"_optStrike  = 150.00\n", "_optPutCall = Call\n", "_optOpenInt = 5000\n" },
			{ "ISPX", "_value         = 4567.8900\n", "_close         = 601.6250\n", "_trdVol   = 250\n", "_ETPIntraDay   = 45.6789\n",
				"_ETPisHeld     = <45>\n", "_ETPNav        = 45.6100\n", "_ETPSharesOut  = 150000000\n", "_ETPDividend    = 0.1500\n", "!_lotSize" },
			{ "FVFIAX", "_fundType          = Mutual Fund\n", "_fundCode          = Open-End\n", "_footnotes         = FN1 FN2\n",
				"_fundNav           = 25.4321\n", "_fundNetAssets     = 7000000000\n", "_yield             = -1.5000\n", "_entryDate         = 20260102\n",
				"_avgLife           = 60\n", "_yield30DayDate    = 20251231\n", "_reinvestDate      = 20260113\n", "_fundPctChg        = -0.1234\n", "!_bid" },
			{ "TESH6", "_prodClass    = <46>\n", "_expireMDY    = 12182026\n", "_settleDate   = 20260116\n", "_strikePrc    = -5.5000\n",
				"_descr        = E-MINI S&P 500\n", "_comboType    = 258\n", "_multiplier   = 1000\n", "_typeCode     = <5a>\n", "_close2       = 6010.5000\n",
				"_trdPrc   = 600.3750\n", "!_lotSize" },
			{ "bT10Y", "_ask      = 600.5000\n", "_openVol  = 5000\n", "_pctChg   = -0.2077\n", "!_lotSize", "!_fundType", "!_value" },
		};
		for(String[] s : want) {
			String nm = s[0].substring(1);
			Image img = Dec(new Image(), Img(s[0].charAt(0), nm).Bytes(Image.NEWSZ_EXT + 1 + nm.length() + XTRA.length()));
			img.SetName(Image.NEWSZ_EXT);
			assertEquals(nm, img.tkr());
			Has(img, Arrays.copyOfRange(s, 1, s.length));
			// The shared lines come from the header (protocol 2, channel 3, RTL 4321) and from the
			// common block, and the extra text is split at | and =.
			Has(img, "Protocol  = [2] Equity Quotes\n", "ChanIdx   = Chan 3\n", "Exchange  = NYSE\n", "RTL       = 4321\n", "_nUpd     = 4444\n",
				"_dbIdx    = 777\n", "   K1        = V1\n   K2        = V2\n");
		}
	}

	@Test
	void ImageMultiplierAndVwap() throws Exception {
		byte[] b = Img('e', "IBM").Bytes(Image.NEWSZ_EXT);
		Image img = Dec(new Image(), b), m = Dec(new Image(), b);
		// _vwap = _tnOvr / _acVol = 1e10 / 3e8 = 33.333…, and vwap(n) rounds that to n places.
		assertEquals(1e10 / 3e8, img._vwap);
		assertEquals(33.33, img.vwap(2));
		assertEquals(33.3333, img.vwap(4));
		// Multiplier 100 scales every price field by 100 and leaves sizes, volumes, share counts,
		// dates and _multiplier itself unchanged.
		m.SetMultiplier(100);
		for(String f : ("_bid _ask _trdPrc _vwap _netChg _open _high _low _close _value _asofClose _dividend _settleValue _settleSumm _ETPIntraDay"
				+ " _ETPNav _trdPrc_ext _netChg_ext _parValue _fundNav _fundClose _dailyDiv _strikePrc _open2 _close2 _settlePrc").split(" "))
			assertEquals(100 * (double)Get(img, f), (double)Get(m, f), 1e-6, f);
		for(String f : "_bidSize _trdVol _acVol _tnOvr _openVol _ETPSharesOut _fundNetAssets _multiplier _closeDate".split(" "))
			assertEquals(Get(img, f), Get(m, f), f);
	}

	// ===== cut short: each cut falls on a byte read past the message; the fields before it decode, the rest keep their defaults

	static void Cut(QuoddMsg m, char mt, char sub, Object[][] t, int len, int n) throws Exception {
		// A new instance supplies each unread field's default, so Cut needs only the frame length
		// and the number of fields that decode.
		QuoddMsg fresh = m.getClass().getDeclaredConstructor().newInstance();
		Dec(m, W(mt, sub, t).Bytes(len));
		// The first n rows must decode, and the rest must match fresh, which shows that Set
		// stopped at the first read past the end.
		Check(m, Arrays.copyOf(t, n), null);
		Check(m, Arrays.copyOfRange(t, n, t.length), fresh);
		assertNotNull(m.Dump());
	}

	@Test
	void CutShort() throws Exception {
		// MINSZ - 1 drops only the indicator byte at 20, so the three fields before it decode.
		Cut(new EQLimitUpDn(), 'e', 'L', LUD, EQLimitUpDn.MINSZ - 1, 3);	// without the indicator
		// 40 - 18 = 22 body bytes: _openPrc2Ind at 21 is the last whole field, and 7 rows decode.
		Cut(new FUTRSumm(), 'T', '7', SUMM, 40, 7);			// before the open range indicator
		// 12 body bytes end with _highPrc, which spans 4 to 12, so 4 rows decode.
		Cut(new FUTRMisc(), 'T', '8', HILO, 30, 4);			// before the high's indicator
		// 8 body bytes end with _iMktCtr at 6 and 7, so 5 rows decode.
		Cut(new OPBbo(), 'o', '(', OPBBO_S, 26, 5);			// before the quote condition
		Cut(new Status(), 'x', '0', STS, 18, 0);			// the header alone
		// 200 body bytes end with _memSize at 196 to 200, so 11 rows decode.
		Cut(new UCStatus(), 'u', 's', UCSUM, 218, 11);		// before the endian byte
		// The first five blocks are flattened in offset order, so n counts fields from the start
		// of the common block.
		Object[][] img = Stream.of(IMG).limit(5).flatMap(Stream::of).toArray(Object[][]::new);
		// 82 body bytes: the 8 common fields and the 6 equity fields up to _authenticity at 81
		// decode, 14 in all.
		Cut(new Image(), 'e', 'i', img, 100, 14);			// inside the equity block, before _isShortSaleRestr
	}
}
