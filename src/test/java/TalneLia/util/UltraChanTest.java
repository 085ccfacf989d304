/*
 * Launches the feed server from stubs/ as a separate Java process on a free port and shares one
 * UltraChan with it across all tests. The tests check a subscription, multi-ticker snapshots, and
 * that a snapshot reflects an earlier update, against the data in stubs/feed.txt.
 */
package TalneLia.util;

import TalneLia.msg.*;
import org.junit.jupiter.api.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

// The channel against the stand-in feed server of stubs/, started here as the README starts it.
class UltraChanTest {

	static Process _feed;
	static UltraChan _u;

	@BeforeAll
	static void StartFeed() throws Exception {
		int port;
		// Opening and closing a port-0 socket gives a port number that was free a moment ago, for
		// the server to bind.
		try(ServerSocket ss = new ServerSocket(0)) { port = ss.getLocalPort(); }
		String java = System.getProperty("java.home") + "/bin/java";
		_feed = new ProcessBuilder(java, "stubs/FeedServer.java", "" + port, "stubs/feed.txt").inheritIO().start();
		// Polls every 100 ms until a connection succeeds, which shows the server is listening;
		// after 30 s the last connect failure is rethrown.
		for(long t = System.currentTimeMillis(); ; Thread.sleep(100)) {
			try(Socket s = new Socket("localhost", port)) { break; }
			catch(IOException e) { if(System.currentTimeMillis() - t > 30000) throw e; }
		}
		_u = new UltraChan("localhost", port, 10, 20);
		_u.Start();
	}

	@AfterAll
	static void StopFeed() {
		_u.Stop();
		_feed.destroy();
	}

	@Test
	void SubscribeGivesTheImageThenUpdatesUntilUnsubscribed() throws Exception {
		UltraChanFakeTest.Rec r = new UltraChanFakeTest.Rec();
		Object ctx = new Object();
		int id = _u.Subscribe("MSFT", ctx, r);
		Object[] e = r.Next(5000);
		Image img = (Image)e[1];
		assertEquals("MSFT", e[0]);
		assertEquals("MSFT", img.tkr());
		assertEquals(id, img.StreamID());
		assertSame(ctx, img.UserObj());
		assertEquals("MICROSOFT CORP", img.Description());
		assertEquals("Nazz Level 2", img.Protocol());
		// the file's MSFT updates: two quotes and a BBO
		Set<Double> bids = Set.of(415.20, 415.05, 415.10);
		for(int i = 0; i < 3; i++) {
			e = r.Next(5000);
			QuoddMsg qm = (QuoddMsg)e[1];
			assertEquals("MSFT", e[0]);
			assertEquals("MSFT", qm.tkr());
			assertSame(ctx, qm.UserObj());
			// The three updates may arrive in any order, so the test checks only that each bid is
			// in the expected set.
			double bid = qm instanceof EQQuote ? ((EQQuote)qm)._bid : ((EQBbo)qm)._bid;
			assertTrue(bids.contains(bid), qm.Dump());
		}
		_u.Unsubscribe(id);
		// The sleep and drain discard anything already in flight when Unsubscribe returned; after
		// that, 1.5 s of silence is required.
		Thread.sleep(200);
		while(r.Next(0) != null) { }
		assertNull(r.Next(1500));
	}

	@Test
	void MultiSnapGivesOneReplyATicker() {
		String[] tkrs = { "MSFT", "NOSUCH", "IBM260116C00150000", "SPX", "VFIAX", "ESZ5", "912810TM0" };
		QuoddMsg[] res = _u.SyncMultiSnap(tkrs, 5000);
		Map<String, QuoddMsg> byTkr = new HashMap<>();
		for(QuoddMsg qm : res) byTkr.put(qm.tkr(), qm);
		assertEquals(Set.of(tkrs), byTkr.keySet());
		Status sts = (Status)byTkr.remove("NOSUCH");
		assertEquals("Unknown ticker NOSUCH", sts.Text());
		assertFalse(sts.IsIOException());
		String mts = "";
		// NOSUCH has been removed, so the remaining images' message types, taken in request order,
		// must spell eoIFTb.
		for(String t : tkrs) if(byTkr.containsKey(t)) mts += ((Image)byTkr.get(t)).mt();
		assertEquals("eoIFTb", mts);
		assertEquals(150.0, ((Image)byTkr.get("IBM260116C00150000")).OptionStrike());
		assertEquals("Mutual Fund", ((Image)byTkr.get("VFIAX")).FundType());

		// a timeout shorter than the replies gives what came: nothing yet
		assertArrayEquals(new QuoddMsg[2], _u.SyncMultiSnap(new String[] { "MSFT", "SPX" }, 1));
	}

	@Test
	void ASnapAfterAnUpdateShowsIt() throws Exception {
		UltraChanFakeTest.Rec r = new UltraChanFakeTest.Rec();
		int id = _u.Subscribe("SPX", null, r);
		assertTrue(r.Next(5000)[1] instanceof Image);
		IDXValue v = (IDXValue)r.Next(5000)[1];
		assertEquals(5031.80, v.LastPrice());
		_u.Unsubscribe(id);
		Image img = (Image)_u.SyncMultiSnap(new String[] { "SPX" }, 5000)[0];
		// The snapshot taken after the subscription saw 5031.80 carries that value, and a net
		// change of 5031.80 - 4998.10 = 33.70, within 1e-4 for rounding.
		assertEquals(5031.80, img._value);
		assertEquals(5031.80 - 4998.10, img._netChg, 1e-4);
	}
}
