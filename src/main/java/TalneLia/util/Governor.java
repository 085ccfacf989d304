/*
 * Batches query strings and writes them to an UltraChan on a background thread, which the
 * constructor starts at once. Any thread may call Add to queue a string. The thread then drains up
 * to _bias strings every _pace milliseconds in one write, and Stop ends it.
 */
package TalneLia.util;

import java.util.ArrayList;

// ============================================================================
// package private
// ============================================================================
class Governor implements Runnable {

	private UltraChan _uChan; 
	private int _bias, _pace;
	private Thread _thr; 
	private boolean _bRun;
	private ArrayList _reqs;

	// -------------------------------------------------------------------------
	public Governor(UltraChan uChan, int bias, int pace) {
		_uChan = uChan; _bias = bias; _pace = pace; _thr = new Thread(this);
		_bRun = true; _reqs = new ArrayList(); _thr.start();
	}
	
	// -------------------------------------------------------------------------
	public void Stop() { 
		// Interrupting the thread cuts short its sleep, and the resulting exception ends the loop
		// straight away rather than after the next pace interval.
		_bRun = false; if(_thr != null) _thr.interrupt();
		_thr = null; 
	}

	// -------------------------------------------------------------------------
	public void Add(String str) { 
		synchronized(this) { _reqs.add(str); }
	}
	// -------------------------------------------------------------------------
	// every _pace ms, sends up to _bias queued requests in one write
	// -------------------------------------------------------------------------
	public void run() {
		// Any exception ends the loop for good, including the interrupt from Stop and a failed
		// write.
		while(_bRun) {
			try {
				Thread.sleep(_pace);
				String qAll; 
				synchronized(this) {
					String qry; 
					// With _bias 5 and 12 queued strings, 5 are sent now and 7 wait for the next
					// cycle; with _bias 0, nothing is ever sent.
					int i, sz = Math.min(_bias, _reqs.size()); qAll = "";
					for(i = 0; i < sz; i++) {
						qry = (String) _reqs.get(i);
						qAll += qry;
					} 
					// Removing from the end backward keeps the indices stable and drops exactly
					// the strings just concatenated.
					for(i = sz - 1; i >= 0; ) _reqs.remove(i--);
				}
				// The write runs outside the lock, so Add is not blocked while data goes to the
				// channel.
				if(qAll.length() > 0) {
					_uChan.SyncWriteBytes(qAll);
				}
			} catch(Exception e) { _bRun = false; } 
		}	
	}
} // Governor
