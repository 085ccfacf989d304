// The README's example: a client of the library that snaps a few tickers, one of them unknown,
// watches one for a few seconds, then snaps it again to show what the updates changed.
// Run: java -cp target/classes example/SnapAndWatch.java [host] [port]

import TalneLia.msg.*;
import TalneLia.util.*;

public class SnapAndWatch {
	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 7777;
		UltraChan u = new UltraChan(host, port, 10, 50);
		u.Start();
		for(QuoddMsg qm : u.SyncMultiSnap(new String[] { "MSFT", "SPX", "NOSUCH" }, 5000))
			System.out.print(qm != null ? qm.Dump() : "(no reply)\n");
		int id = u.Subscribe("MSFT", null, new IUpdate() {
			public void OnImage(String StreamName, Image img) { System.out.print("subscribed to " + StreamName + "\n"); }
			public void OnStatus(String StreamName, Status sts) { System.out.print(sts.Dump()); }
			public void OnUpdate(String StreamName, QuoddMsg qm) { System.out.print(qm.Dump()); }
		});
		Thread.sleep(3000);
		u.Unsubscribe(id);
		System.out.print(u.SyncMultiSnap(new String[] { "MSFT" }, 5000)[0].Dump());
		u.Stop();
	}
}
