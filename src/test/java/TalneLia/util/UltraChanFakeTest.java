/*
 * Runs a real UltraChan against a loopback server socket that the test drives by hand. The test
 * reads the text requests the channel writes and sends it binary messages built with Wire. Each
 * test connects through Fake.Chan and collects what the channel hands its IUpdate in a Rec. It
 * then checks the request lines, the class each message arrives as, snap pacing and ending, and
 * how a dropped connection is reported.
 */
package TalneLia.util;

import TalneLia.msg.*;
import org.junit.jupiter.api.Test;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.jupiter.api.Assertions.*;

// The channel against a feed written by the test itself, for what the stand-in never sends.
class UltraChanFakeTest {

	// one side of the wire: the server's
	static class Fake implements AutoCloseable {
		ServerSocket _ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Socket _s; BufferedReader _in; OutputStream _out;
		Fake() throws IOException { }
		/**
		 * Start must open the connection, because accept blocks until the channel connects; the 5
		 * s read timeout makes a missing request line fail the test rather than hang it.
		 */
		UltraChan Chan(int bias, int pace) throws IOException {
			UltraChan u = new UltraChan("localhost", _ss.getLocalPort(), bias, pace);
			u.Start();
			_s = _ss.accept(); _s.setSoTimeout(5000);
			_in = new BufferedReader(new InputStreamReader(_s.getInputStream())); _out = _s.getOutputStream();
			return u;
		}
		String Line() throws IOException { return _in.readLine(); }
		void Send(byte[] b) throws IOException { _out.write(b); _out.flush(); }
		public void close() throws IOException { if(_s != null) _s.close(); _ss.close(); }
	}

	// what a stream's IUpdate was handed, in order
	static class Rec extends IUpdate {
		/**
		 * Next returns null when nothing arrives within the wait, which the tests use to assert
		 * silence.
		 */
		BlockingQueue<Object[]> _q = new LinkedBlockingQueue<>();
		public void OnImage(String StreamName, Image img) { _q.add(new Object[] { StreamName, img }); }
		public void OnStatus(String StreamName, Status sts) { _q.add(new Object[] { StreamName, sts }); }
		public void OnUpdate(String StreamName, QuoddMsg qm) { _q.add(new Object[] { StreamName, qm }); }
		Object[] Next(long ms) throws InterruptedException { return _q.poll(ms, TimeUnit.MILLISECONDS); }
	}

	/**
	 * The tag field carries the stream id the channel routes by; each message is 600 bytes, with
	 * that length in its header and a zeroed body.
	 */
	static byte[] Msg(char mt, char mtSub, int tag) { return new Wire(mt, mtSub).Hdr(0, 0, 0, tag, 0).Bytes(600); }

	@Test
	void EachClassReachesTheStreamAsItsClass() throws Exception {
		// Each row is a message type, a subtype and the class the stream must receive; the last
		// row's unlisted subtype must arrive as the base QuoddMsg.
		Object[][] codes = {
			{ 'e', 'i', Image.class }, { 'o', 'i', Image.class }, { 'I', 'i', Image.class }, { 'F', 'i', Image.class },
			{ 'T', 'i', Image.class }, { 'b', 'i', Image.class }, { 'x', '0', Status.class },
			{ 'e', '\'', EQQuote.class }, { 'e', '(', EQQuote.class }, { 'e', '+', EQQuoteMM.class }, { 'e', ',', EQQuoteMM.class },
			{ 'e', ')', EQBbo.class }, { 'e', '*', EQBbo.class }, { 'e', '-', EQBboMM.class }, { 'e', '.', EQBboMM.class },
			{ 'e', 'L', EQLimitUpDn.class }, { 'e', 'M', EQMktStats.class },
			{ 'o', '&', OPQuote.class }, { 'o', '\'', OPQuote.class }, { 'o', '(', OPBbo.class }, { 'o', ')', OPBbo.class },
			{ 'I', '1', IDXValue.class }, { 'I', '@', IDXValue.class }, { 'I', 'A', IDXValue.class }, { 'I', 'P', IDXValue.class },
			{ 'I', 'R', IDXValue.class }, { 'I', 'S', IDXValue.class }, { 'I', 'T', IDXValue.class }, { 'I', 'U', IDXValue.class },
			{ 'I', 'V', IDXValue.class }, { 'T', '7', FUTRSumm.class }, { 'T', '8', FUTRMisc.class }, { 'T', '9', FUTRMisc.class },
			{ 'T', ';', FUTRMisc.class }, { 'u', 't', Tracer.class }, { 'u', 's', UCStatus.class }, { 'e', '?', QuoddMsg.class },
		};
		try(Fake f = new Fake()) {
			UltraChan u = f.Chan(10, 20);
			Rec r = new Rec();
			Object ctx = new Object();
			int id = u.Subscribe("IBM", ctx, r);
			assertEquals("OPEN " + id + " IBM", f.Line());
			// Tagged with an id no stream holds, so it must be dropped: the first queued entry is
			// checked against the first row.
			f.Send(Msg('e', '\'', id + 1)); // no such stream
			for(Object[] c : codes) f.Send(Msg((Character)c[0], (Character)c[1], id));
			for(Object[] c : codes) {
				Object[] e = r.Next(5000);
				assertNotNull(e, "nothing for " + c[0] + c[1]);
				QuoddMsg qm = (QuoddMsg)e[1];
				assertEquals(c[2], qm.getClass(), "" + c[0] + c[1]);
				assertEquals("IBM", e[0]);
				assertEquals("IBM", qm.tkr());
				assertSame(ctx, qm.UserObj());
			}
			u.Unsubscribe(id);
			assertEquals("CLOSE " + id + " IBM", f.Line());
			// After CLOSE the id no longer routes, so a message for it yields nothing within 300
			// ms.
			f.Send(Msg('e', '\'', id));
			assertNull(r.Next(300));
			u.Stop();
		}
	}

	@Test
	void RequestsArePacedAndSnapsEndAtTheirFirstReply() throws Exception {
		try(Fake f = new Fake()) {
			UltraChan u = f.Chan(2, 300);
			Rec r = new Rec();
			String[] tkrs = { "A", "B", "C", "D", "E" };
			for(String t : tkrs) u.Snap(t, null, r);
			long[] t = new long[tkrs.length];
			for(int i = 0; i < tkrs.length; i++) {
				assertEquals("SNAP " + (i + 1) + " " + tkrs[i], f.Line());
				t[i] = System.nanoTime() / 1000000;
			}
			// two requests a write, a write every 300 ms
			assertTrue(t[1] - t[0] < 100, Arrays.toString(t));
			// With bias 2, snaps 1 and 2 share one write and arrive together, while snaps 3 and 5
			// each start a new write a pace later; 250 leaves slack on the 300 ms.
			assertTrue(t[2] - t[1] >= 250 && t[4] - t[3] >= 250, Arrays.toString(t));
			// Snap 1 ends at its first Image, so the second is dropped; snap 2 ends at its Status,
			// so the Image after it is dropped, leaving exactly two deliveries.
			f.Send(Msg('e', 'i', 1));
			f.Send(Msg('e', 'i', 1));
			f.Send(Msg('x', '0', 2));
			f.Send(Msg('e', 'i', 2));
			assertTrue(r.Next(5000)[1] instanceof Image);
			assertTrue(r.Next(5000)[1] instanceof Status);
			assertNull(r.Next(300));
			u.Stop();
		}
	}

	@Test
	void ADroppedConnectionTellsEachOpenStream() throws Exception {
		try(Fake f = new Fake()) {
			UltraChan u = f.Chan(10, 20);
			Rec r = new Rec();
			u.Subscribe("A", null, r);
			u.Subscribe("B", null, r);
			f.Line(); f.Line();
			// Closing the server side must give each open stream one Status flagged as an I/O
			// error, named for its own ticker, and nothing more.
			f._s.close();
			Set<String> names = new HashSet<>();
			for(int i = 0; i < 2; i++) {
				Object[] e = r.Next(5000);
				Status sts = (Status)e[1];
				assertTrue(sts.IsIOException());
				assertEquals(e[0], sts.tkr());
				names.add((String)e[0]);
			}
			assertEquals(Set.of("A", "B"), names);
			assertNull(r.Next(300));
		}
	}
}
