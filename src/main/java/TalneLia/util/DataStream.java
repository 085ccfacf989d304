/*
 * Holds the state of one subscription stream: the update handler, stream id, base ticker,
 * accumulated query text, a caller object, an open flag, an optional protocol filter and the list
 * of subscribed tickers. Incoming messages are screened in two ways: by protocol, and, once the
 * stream carries more than one ticker, by base ticker for certain message subtypes. SetQuery and
 * Open set the stream open, and Close clears it.
 */
package TalneLia.util;

import TalneLia.msg.Cmd;
import TalneLia.msg.QuoddMsg;

import java.io.PrintStream;
import java.util.ArrayList;

// ============================================================================
// DataStream
// package private
class DataStream extends Cmd {

	private IUpdate _iUpd;
	private int _StreamID;
	private String _tkr, _qry;
	private Object _obj;
	private boolean _bSetTkr;
	private boolean _bOpen;
	private int[] _fltr;
	/**
	 * The constructor adds the base ticker first, so the list is never empty.
	 */
	private ArrayList _subs;			// String[]
	public int _nUpd;					// #updates received 
	private PrintStream cout;

	DataStream(IUpdate iUpd, String tkr, int StreamID, Object obj, boolean bSetTkr) {
		_iUpd = iUpd; _StreamID = StreamID; _tkr = tkr;
		_bSetTkr = bSetTkr; _qry = "";
		_obj = obj; _bOpen = false; _fltr = null;
		_subs = new ArrayList(); _nUpd = 0; cout = System.out;
		AddSubscription(tkr); 
	}

	public boolean IsSetTkr() { return _bSetTkr; }
	public boolean IsOpen() { return _bOpen; }
	public IUpdate iUpd() { return _iUpd; }
	public int StreamID() { return _StreamID; }
	public String tkr() { return _tkr; }
	/**
	 * Returns a new array built from the list, so callers cannot alter the stream's subscriptions
	 * through it.
	 */
	public String [] subs() {
		int sz = _subs.size();
		String [] rtn = new String[sz];
		for(int i = 0; i < sz; i++) rtn[i] = (String) _subs.get(i);
		return rtn;
	}
	public String qry() { return _qry; }
	public Object obj() { return _obj; }

	/**
	 * A null filter admits every protocol, but an empty filter array admits none. The loop stops
	 * at the first match; for example, filter {3, 7} with protocol 7 returns true on the second
	 * entry.
	 */
	public boolean IsAllowableProtocol(QuoddMsg m) {
		if(_fltr == null) return true;
		int pro = m.protocol();
		boolean bOK = false; int sz = _fltr.length;
		for(int i = 0; !bOK && i < sz; ) bOK |= (_fltr[i++] == pro);
		return bOK;
	}

	public boolean IsAllowableMsg(QuoddMsg qm) {
		// with more than one subscription on the stream, these message
		// types must match the stream's base ticker
		int nt = _subs.size();
		// With zero or one subscription, every message passes without its subtype being checked.
		boolean bOK = nt <= 1;
		if(!bOK) {
			char mt = qm.mtSub();
			switch(mt) {
				case 'X':
				case '/': 
				case '0': 
				case '9': 
				case ';': bOK = tkr().equals(qm.tkr()); break;
				default: bOK = true; break;				
			}
		} 
		return bOK;
	}

	void AddSubscription(String tkr) { _subs.add(tkr); }

	void Register(IUpdate iUpd) { _iUpd = iUpd; }
	void SetQuery(String qry) {
		_bOpen = true;
		// The query is appended rather than replaced, so SetQuery("A") followed by SetQuery("B")
		// leaves "AB".
		_qry += qry;
	}
	public String Open() {
		_bOpen = true;
		return qry();
	}
	void Close() { _bOpen = false; }
	void SetProtocolFilter(final int [] fltr) { _fltr = fltr; }
	
	// an opportunity to change the message received by a client; currently
	// messages are passed through unchanged
	QuoddMsg Transform(QuoddMsg qm) {
		QuoddMsg rtn = qm;
		// Only the FUTURES_CHAIN base ticker prints a line here; the same message object is
		// returned in every case.
		if(_tkr.equals("FUTURES_CHAIN")) {
			cout.printf("GetFuturesChain()\n");
		} 
		return rtn;
	}

} // DataStream
