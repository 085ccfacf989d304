/*
 * Snaps a set of tickers in one blocking call. One snapshot request goes out per ticker with this
 * object as the handler, and the caller then waits until replies for every ticker arrive or the
 * timeout passes. Image and status replies are both stored in arrival order, and a copy of the
 * results is returned.
 */
package TalneLia.util;

import TalneLia.msg.Image;
import TalneLia.msg.QuoddMsg;
import TalneLia.msg.Status;

// ============================================================================
// MultiSnap
class MultiSnap extends IUpdate {
	
	private UltraChan _uChan;
	private int _nTkr, _nRes;
	private String [] _tkrs;
	private QuoddMsg [] _res;
	
	// -------------------------------------------------------------------------
	MultiSnap(UltraChan uChan, String [] tkrs) {
		_uChan = uChan; _nTkr = tkrs.length; _nRes = 0; 
		_tkrs = tkrs; _res = new QuoddMsg[_nTkr]; 
	}
	
	// -------------------------------------------------------------------------
	public QuoddMsg[] Snap(int tmout) {
		UltraChan u = _uChan;
		try {
			synchronized(this) {
				Object arg = null; int nt = _nTkr; 
				// Requests go out while the monitor is held, so replies arriving on other threads
				// block in _OnMsg until wait releases the lock; this keeps the final notify from
				// firing before the wait begins.
				for(int i = 0; i < nt; ) u.Snap(_tkrs[i++], arg, this);
				// tmout is in milliseconds, and 0 waits with no limit.
				if(tmout != 0) this.wait(tmout);
				else this.wait(); 
			}
		} catch(InterruptedException e) { Thread.currentThread().interrupt(); }
		// After a timeout or interrupt, slots past the replies received are still null; the copy
		// keeps later replies out of the caller's array.
		synchronized(this) { return _res.clone(); }
	}
	
	// -------------------------------------------------------------------------
	public void OnImage(String StreamName, final Image img) { _OnMsg(img); }
	/**
	 * Status replies count toward the total just as images do.
	 */
	public void OnStatus(String StreamName, final Status sts) { _OnMsg(sts); }
	
	// -------------------------------------------------------------------------
	private synchronized void _OnMsg(QuoddMsg qm) {
		// Replies beyond the number of tickers are ignored.
		if(_nRes >= _nTkr) return;
		if(qm.mt() == 'x') {
			// A status reply without a ticker is given the ticker at the index equal to the number
			// of replies so far; for example, the third reply gets _tkrs[2].
			Status sts = (Status) qm; if(sts.tkr() == null) sts.SetTkr(_tkrs[_nRes]);
		}
		_res[_nRes] = qm.clone();
		// Notify fires only when the last expected reply arrives, which wakes Snap.
		_nRes++; if(_nRes == _nTkr) { synchronized(this) { this.notify(); } }
	}
	
} // MultiSnap
