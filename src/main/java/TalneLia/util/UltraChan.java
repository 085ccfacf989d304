/*
 * Keeps one socket to a feed server. A reader thread turns each length-prefixed frame into the
 * QuoddMsg subclass that its two type bytes name, then hands it to the IUpdate of the stream whose
 * ID the message carries as its tag. Requests are queued on a Governor that paces writes. Streams
 * live in a map keyed by an ID from a counter; callers and the reader share it under the map's
 * lock, and snap IDs are also kept in a set so their stream is dropped at its first Image or
 * Status. Subscribe, Snap and Unsubscribe queue through the Governor that Start creates, so they
 * follow Start.
 */
package TalneLia.util;

import TalneLia.msg.*;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

// ============================================================================
// UltraChan: the client channel to the feed server. Requests go out through
// the Governor; the reader thread hands each message to its stream's IUpdate.
// ============================================================================
public class UltraChan implements Runnable {

	/**
	 * Used for the socket in Start and in the text of the Status that _OnDropped builds.
	 */
	private String _host;
	private int _port, _bias, _pace;
	private Socket _sock;
	private DataInputStream _in;
	private OutputStream _out;
	private Governor _gov;
	private Thread _thr;
	/**
	 * volatile so the reader thread sees Stop's false without a lock; the loop tests it once per
	 * message, so a blocked read is ended by closing the socket instead.
	 */
	private volatile boolean _bRun;
	/**
	 * Guarded by synchronizing on this map, which also covers _snaps and _nextID; callers and the
	 * reader thread both change it.
	 */
	private HashMap<Integer, DataStream> _streams;
	private HashSet<Integer> _snaps;		// one-time streams
	/**
	 * Pre-incremented, so the first ID is 1 and an ID is not issued twice on one channel.
	 */
	private int _nextID;

	// -------------------------------------------------------------------------
	// the Governor sends up to bias requests every pace ms
	public UltraChan(String host, int port, int bias, int pace) {
		_host = host; _port = port; _bias = bias; _pace = pace;
		_streams = new HashMap<Integer, DataStream>(); _snaps = new HashSet<Integer>();
		_nextID = 0; _bRun = false;
	}

	// -------------------------------------------------------------------------
	public void Start() throws IOException {
		_sock = new Socket(_host, _port);
		// Buffered because the reader pulls the 2-byte length and then the body in separate reads.
		_in = new DataInputStream(new BufferedInputStream(_sock.getInputStream()));
		_out = _sock.getOutputStream();
		_bRun = true; _thr = new Thread(this); _thr.start();
		_gov = new Governor(this, _bias, _pace);
	}

	// -------------------------------------------------------------------------
	public void Stop() {
		// Cleared first, so the IOException that closing the socket raises in the blocked reader
		// is taken as a requested stop and is not passed to _OnDropped.
		_bRun = false;
		if(_gov != null) _gov.Stop();
		// Closing the socket unblocks readUnsignedShort or readFully in run; a failure to close is
		// ignored.
		try { if(_sock != null) _sock.close(); } catch(IOException e) { e.getMessage(); }
	}

	// -------------------------------------------------------------------------
	// returns the StreamID
	public int Subscribe(String tkr, Object arg, IUpdate iUpd) {
		// The stream is in the map before its OPEN request is queued, so a reply that arrives at
		// once still finds its stream by tag.
		DataStream ds = _NewStream(tkr, arg, iUpd, false);
		ds.SetQuery(Cmd.OpenReq(ds.StreamID(), tkr));
		_gov.Add(ds.Open());
		return ds.StreamID();
	}

	// -------------------------------------------------------------------------
	public void Unsubscribe(int StreamID) {
		DataStream ds;
		// Removed under the lock before the CLOSE is queued, so later messages with this tag are
		// dropped in _OnMsg; an unknown or repeated ID returns without sending anything.
		synchronized(_streams) { ds = _streams.remove(StreamID); }
		if(ds == null) return;
		ds.Close();
		_gov.Add(Cmd.CloseReq(StreamID, ds.tkr()));
	}

	// -------------------------------------------------------------------------
	// a one-time stream, dropped after its first Image or Status
	public int Snap(String tkr, Object arg, IUpdate iUpd) {
		// Marked as a snap, so _OnMsg takes it out of both the map and the set at its first Image
		// or Status, while updates before that are still delivered.
		DataStream ds = _NewStream(tkr, arg, iUpd, true);
		ds.SetQuery(Cmd.SnapReq(ds.StreamID(), tkr));
		_gov.Add(ds.Open());
		return ds.StreamID();
	}

	// -------------------------------------------------------------------------
	public QuoddMsg[] SyncMultiSnap(String [] tkrs, int tmout) {
		// Blocks in MultiSnap.Snap for up to tmout; the example passes 5000 and treats a null
		// entry as a ticker with no reply.
		return new MultiSnap(this, tkrs).Snap(tmout);
	}

	// -------------------------------------------------------------------------
	public synchronized void SyncWriteBytes(String str) throws IOException {
		_out.write(str.getBytes());
		_out.flush();
	}

	// -------------------------------------------------------------------------
	// reader thread: one message a loop, its 2-byte length first
	public void run() {
		try {
			while(_bRun) {
				// The length counts its own two bytes: for len 30, a 30-byte array is allocated,
				// the length is put back into b[0] and b[1], and the other 28 bytes are read, so
				// offsets in b match the frame with its header.
				int len = _in.readUnsignedShort();
				byte [] b = new byte[len];
				b[0] = (byte)(len >> 8); b[1] = (byte)len;
				_in.readFully(b, 2, len - 2);
				// Runs on this thread, so every IUpdate callback runs here, and a slow callback
				// delays every later message.
				_OnMsg(b);
			}
		} catch(IOException e) {
			// An IOException after Stop is expected and ignored; one that comes while running is
			// reported to each open stream.
			if(_bRun) _OnDropped(e);
		}
	}

	// -------------------------------------------------------------------------
	private DataStream _NewStream(String tkr, Object arg, IUpdate iUpd, boolean bSnap) {
		// The ID, the map insert and the snap mark happen under one lock, so the reader never sees
		// a snap stream that is missing from _snaps.
		synchronized(_streams) {
			int id = ++_nextID;
			DataStream ds = new DataStream(iUpd, tkr, id, arg, true);
			_streams.put(id, ds);
			if(bSnap) _snaps.add(id);
			return ds;
		}
	}

	// -------------------------------------------------------------------------
	private void _OnMsg(byte [] b) {
		// Bytes 2 and 3 of the frame are mt and mtSub; they choose the class before the rest is
		// decoded.
		QuoddMsg qm = _NewMsg((char)b[2], (char)b[3]);
		// Decodes the whole frame with its header, because b starts at the length.
		qm.Set(b, 0, b.length);
		DataStream ds;
		boolean bImg = (qm instanceof Image), bSts = (qm instanceof Status);
		synchronized(_streams) {
			// Looked up and, for a snap, removed in one locked step; _snaps.remove returns true
			// only once, so only the first Image or Status ends a snap stream.
			ds = _streams.get(qm.tag());
			if(ds != null && (bImg || bSts) && _snaps.remove(qm.tag())) _streams.remove(qm.tag());
		}
		// A message whose tag has no stream, whether unknown or already removed, is dropped
		// without notice.
		if(ds == null) return;
		// an Image or Status carries its ticker after its fixed size
		if(bImg) qm.SetName(Image.NEWSZ_EXT);
		if(bSts) qm.SetName(Status.MINSZ);
		// The stream's ticker is filled in only when the message carried no name and the stream
		// allows it.
		if(qm.tkr() == null && ds.IsSetTkr()) qm.SetTkr(ds.tkr());
		qm.SetUserObj(ds.obj());
		// Filtered messages are neither counted nor delivered.
		if(!ds.IsAllowableProtocol(qm) || !ds.IsAllowableMsg(qm)) return;
		qm = ds.Transform(qm);
		// _nUpd counts only messages that passed both filters.
		ds._nUpd++;
		IUpdate iUpd = ds.iUpd();
		if(bImg) iUpd.OnImage(ds.tkr(), (Image)qm);
		else if(bSts) iUpd.OnStatus(ds.tkr(), (Status)qm);
		else iUpd.OnUpdate(ds.tkr(), qm);
	}

	// -------------------------------------------------------------------------
	// each open stream learns that the connection is gone
	private void _OnDropped(IOException e) {
		// The Governor is stopped before any stream is told.
		_gov.Stop();
		// Open streams are copied under the lock and called outside it, so a callback may call
		// Subscribe or Unsubscribe without waiting on _streams.
		ArrayList<DataStream> open = new ArrayList<DataStream>();
		synchronized(_streams) {
			for(DataStream ds : _streams.values()) if(ds.IsOpen()) open.add(ds);
		}
		for(DataStream ds : open) {
			// Each status is built here from the ticker and the exception text; SetIOException
			// marks it so a callback can tell it from a Status the server sent.
			Status sts = new Status(ds.tkr(), "connection to " + _host + ":" + _port + " lost: " + e);
			sts.SetIOException();
			sts.SetUserObj(ds.obj());
			ds.iUpd().OnStatus(ds.tkr(), sts);
		}
	}

	// -------------------------------------------------------------------------
	// the class that (mt, mtSub) names; an unknown one is a plain QuoddMsg
	private static QuoddMsg _NewMsg(char mt, char mtSub) {
		// Status is tested on mt alone and Image on mtSub alone, both before the family switch, so
		// ('x','i') becomes a Status and ('o','i') an Image.
		if(mt == MsgTypes.MT_STATUS) return new Status();
		if(mtSub == MsgTypes.MT_IMAGE) return new Image();
		// Short and long codes of a family share one class; its Set reads the layout that mtSub
		// names, as MsgDecodeTest checks for each pair.
		switch(mt) {
		case MsgTypes.MT_EQUITY:
			switch(mtSub) {
			case MsgTypes.EQ_QUOTE_SHORT: case MsgTypes.EQ_QUOTE_LONG: return new EQQuote();
			case MsgTypes.EQ_BBO_SHORT: case MsgTypes.EQ_BBO_LONG: return new EQBbo();
			case MsgTypes.EQ_QUOTEMM_SHORT: case MsgTypes.EQ_QUOTEMM_LONG: return new EQQuoteMM();
			case MsgTypes.EQ_BBOMM_SHORT: case MsgTypes.EQ_BBOMM_LONG: return new EQBboMM();
			case MsgTypes.EQ_LIMITUPDN: return new EQLimitUpDn();
			case MsgTypes.EQ_MKTSTATS: return new EQMktStats();
			}
			break;
		// Option codes reuse equity characters: for example, '(' is EQ_QUOTE_LONG but
		// OP_BBO_SHORT, so mtSub is read only within its family.
		case MsgTypes.MT_OPTION:
			switch(mtSub) {
			case MsgTypes.OP_QUOTE_SHORT: case MsgTypes.OP_QUOTE_LONG: return new OPQuote();
			case MsgTypes.OP_BBO_SHORT: case MsgTypes.OP_BBO_LONG: return new OPBbo();
			}
			break;
		case MsgTypes.MT_INDEX:
			switch(mtSub) {
			case MsgTypes.IDX_VALUE: case MsgTypes.IDX_SETL_VALUE: case MsgTypes.IDX_SETL_SUMM:
			case MsgTypes.IDX_ETP_INTRADAY: case MsgTypes.IDX_ETP_ESTCASH: case MsgTypes.IDX_ETP_TOTCASH:
			case MsgTypes.IDX_ETP_NAV: case MsgTypes.IDX_ETP_SHARES: case MsgTypes.IDX_ETP_DIVIDEND:
				// Every listed index code decodes into IDXValue, which picks its layout and
				// accessors by mtSub.
				return new IDXValue();
			}
			break;
		case MsgTypes.MT_FUTURES:
			switch(mtSub) {
			case MsgTypes.FUT_SUMM: return new FUTRSumm();
			case MsgTypes.FUT_HILO: case MsgTypes.FUT_OPENINT: case MsgTypes.FUT_SETTLE: return new FUTRMisc();
			}
			break;
		case MsgTypes.MT_SYSTEM:
			switch(mtSub) {
			case MsgTypes.SYS_TRACER: return new Tracer();
			case MsgTypes.SYS_UCSTATUS: return new UCStatus();
			}
			break;
		}
		// An unknown pair still decodes its header, so its tag routes it to the stream's OnUpdate.
		return new QuoddMsg();
	}

} // UltraChan
