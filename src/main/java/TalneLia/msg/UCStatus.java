/*
 * Decodes a big-endian binary server-status message into a summary block, ten update-rate samples
 * and two arrays of per-channel statistics, then renders it as a fixed-width text report. Set
 * reads fields at fixed offsets after the base message header and moves a running offset through
 * the records. Each nested record's Set returns its byte length, so the caller can step to the
 * next record. The Dump methods read only parsed fields, and pIntO, toString, pTime and Truncate
 * fit each value to its column. Set must run, through the byte constructor or directly, before
 * Dump shows more than defaults.
 */
package TalneLia.msg;

import TalneLia.util.BigEndian;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UCStatus extends QuoddMsg {
	/**
	 * Common leading part of every channel record: two 16-byte text fields, then a 4-byte update
	 * time and two 8-byte counters, 52 bytes in all. Subclasses append their own fields after
	 * these.
	 */
	class QFChanStats {
		public String	_name;		// Source/Feed Name
		public String	_dstConn;	// incoming connection
		public long		_tUpd;
		public long		_nMsg;
		public long		_nByte;
		
		QFChanStats() {		
			_name     	=	"";
			_dstConn 	= 	"";		
			_tUpd    	=	0L;
			_nMsg    	=	0L;
			_nByte   	=	0L; 
		}
		QFChanStats(QFChanStats c) {
			_name 	 	= new String(c._name);
			_dstConn	= new String(c._dstConn);
			_tUpd 	 	= c._tUpd;
			_nMsg 	 	= c._nMsg;
			_nByte        = c._nByte;
		}

		/**
		 * Reads the 52-byte common part starting at off; nLeft is not consulted. Names are decoded
		 * with the platform default charset and trimmed of padding. If a text read runs past the
		 * buffer, the StringIndexOutOfBoundsException is caught and the fields after it keep their
		 * previous values. 52 is still returned, so the caller's offset advances by a full record.
		 */
		int Set(byte[] b, int off, int nLeft) {
			try {
				_name		= new String(b, off+   0, 16).trim();
				_dstConn	= new String(b, off+  16, 16).trim();
				_tUpd		= BigEndian.GetInt32(b, off+  32);
				_nMsg  		= BigEndian.GetInt64(b, off+  36);
				_nByte 		= BigEndian.GetInt64(b, off+  44);
			} catch (StringIndexOutOfBoundsException e) {
				e.getMessage();
			}

			return 52;
		}
	}

	/**
	 * Input-channel record: the 52-byte common part followed by five 8-byte counters and two
	 * 4-byte values, 100 bytes per channel.
	 */
	class QFUltraChanStats extends QFChanStats {
		public long		_nSys;
		public long		_nOpn;
		public long		_nQte;
		public long		_nBbo;
		public long		_nTrd;
		public long		_nMaxSec;
		public long		_tMaxSec;
		
		QFUltraChanStats() {
			_nSys    	= 0L;
			_nOpn    	= 0L;  
			_nQte    	= 0L; 
			_nBbo    	= 0L; 
			_nTrd    	= 0L; 
			_nMaxSec 	= 0L;
			_tMaxSec 	= 0L;
		}
		QFUltraChanStats(QFUltraChanStats c) {
			super(c);
			_nSys    	= c._nSys   ;
			_nOpn    	= c._nOpn   ;
			_nQte    	= c._nQte   ;
			_nBbo    	= c._nBbo   ;
			_nTrd    	= c._nTrd   ;
			_nMaxSec 	= c._nMaxSec;
			_tMaxSec 	= c._tMaxSec;
		}

		/**
		 * The base part is read first, and its returned length (52) becomes the start of this
		 * block, so these fields sit at off+52 through off+99 in the caller's terms. The result,
		 * 100, is what Set adds to its running offset for each input channel.
		 */
		int Set(byte[] b, int off, int nLeft) {
			int bOff = super.Set(b, off, nLeft);
			off += bOff;
			try {
				_nSys    = BigEndian.GetInt64(b, off+  0);
				_nOpn    = BigEndian.GetInt64(b, off+  8);
				_nQte    = BigEndian.GetInt64(b, off+ 16);
				_nBbo    = BigEndian.GetInt64(b, off+ 24);
				_nTrd    = BigEndian.GetInt64(b, off+ 32);
				_nMaxSec = BigEndian.GetInt32(b, off+ 40);
				_tMaxSec = BigEndian.GetInt32(b, off+ 44);
			} catch (StringIndexOutOfBoundsException e) {
				e.getMessage();
			}

			return bOff + 48;
		}
	}

	/**
	 * Output-channel record: the 52-byte common part followed by seven 4-byte values, 80 bytes per
	 * channel. _qPct is read with GetPrc32 instead of as an integer.
	 */
	class QFQuoddChanStats extends QFChanStats {
		public long		_nOpn;
		public long		_nCls;
		public long		_nImg;
		public long		_nUpd;
		public long		_qSiz;
		public double	_qPct;
		public long		_qPeak;

		QFQuoddChanStats() {
			_nOpn   = 0L;
			_nCls   = 0L;
			_nImg   = 0L;
			_nUpd   = 0L;
			_qSiz   = 0L;
			_qPct   = 0.0;
			_qPeak  = 0L;			
		}
		QFQuoddChanStats(QFQuoddChanStats c) {
			super(c);
			_nOpn	=	c._nOpn	;
			_nCls 	=  	c._nCls	;
			_nImg 	=  	c._nImg	;
			_nUpd 	=  	c._nUpd	;
			_qSiz 	=  	c._qSiz	;
			_qPct 	=  	c._qPct	;
			_qPeak	=  	c._qPeak;
		}

		/**
		 * Chains like the input record: 52 base bytes, then 28 here, so it returns 80.
		 */
		int Set(byte[] b, int off, int nLeft) {
			int bOff = super.Set(b, off, nLeft);
			off += bOff;
			try {
				_nOpn  = BigEndian.GetInt32(b, off+  0);
				_nCls  = BigEndian.GetInt32(b, off+  4);
				_nImg  = BigEndian.GetInt32(b, off+  8);
				_nUpd  = BigEndian.GetInt32(b, off+ 12);
				_qSiz  = BigEndian.GetInt32(b, off+ 16);
				_qPct  = BigEndian.GetPrc32(b, off+ 20);
				_qPeak = BigEndian.GetInt32(b, off+ 24);
			} catch (StringIndexOutOfBoundsException e) {
				e.getMessage();
			}

			return bOff + 28;
		}
	}

	/**
	 * One update-rate sample of seven 4-byte values (28 bytes); Set always reads ten of these back
	 * to back.
	 */
	class QFRate {
		public long		_interval;
		public double	_CPUsec;
		public long		_nUpd;
		public long		_msgSec;
		public long		_maxMsgSec;
		public long		_maxBoxSec;
		public double	_pctCap;

		QFRate() {
			_interval  = 0L;
			_CPUsec    = 0.0;
			_nUpd	   = 0L;
			_msgSec    = 0L;
			_maxMsgSec = 0L;
			_maxBoxSec = 0L;
			_pctCap    = 0.0;			
		}
		
		QFRate(QFRate c) {
			_interval  = c._interval ; 
			_CPUsec    = c._CPUsec   ;
			_nUpd	   = c._nUpd	 ;
			_msgSec    = c._msgSec   ;
			_maxMsgSec = c._maxMsgSec;
			_maxBoxSec = c._maxBoxSec;
			_pctCap    = c._pctCap   ;
		}

		/**
		 * A zero interval marks an unused slot, and nUpdRate stops counting at the first such
		 * slot.
		 */
		boolean HasData() {
			return _interval != 0;
		}
		
		int Set(byte[] b, int off, int nLeft) {
			try {
				_interval  = BigEndian.GetInt32(b, off+0);
				_CPUsec    = BigEndian.GetPrc32(b, off+4);
				_nUpd	   = BigEndian.GetInt32(b, off+8);
				_msgSec    = BigEndian.GetInt32(b, off+12);
				_maxMsgSec = BigEndian.GetInt32(b, off+16);
				_maxBoxSec = BigEndian.GetInt32(b, off+20);
				_pctCap    = BigEndian.GetPrc32(b, off+24);					
			} catch (StringIndexOutOfBoundsException e) {
				e.getMessage();
			}
			return 28;
		}
	}

	public static int 			MINSZ 		= 546;

	/**
	 * Divisor for the memory figure and for each K/M/G/T step in pIntO.
	 */
	private static long 		_K			= 1024L;
	
	/**
	 * Not filled by Set; when true, the input channel table shows an age column in place of the
	 * per-type counters.
	 */
	public boolean			_bSumm;

	public long				_fileSiz;	
	public String			_Version;	// System Software
	public String 			_CPUdesc;	// CPU description
	public long 			_tStart;
	public long 			_tUpd;		// last update event

	public long 			_activeObjects;

	public long 			_GLtimerEvent;
	public long 			_GLCString;
	public long 			_GLultRecord;
	public long 			_INazzRecord;

	public long 			_pid;
	public long 			_memSize;
	public boolean			_bBigEndian;	
	public String			_signature;	// system signature
	public long 			_nTkr;

	public long 			_nCPU;		// number of internal CPU's for multi-proc systems

	/**
	 * Always ten slots, created in the constructors and filled in place by Set.
	 */
	public QFRate []		_updRates;

	public long 			_inpMsgSec; // total ULTRA messages per second
	public long 			_inpBytSec; // total ULTRA Bytes per second
	public long 			_outMsgSec; // total output messages per second
	public long 			_outBytSec; // total output Bytes per second

	public long 			_nChanU;    // number of on-line ULTRA channels
	public long 			_nChanQ;    // number of on-line Quodd channels

	/**
	 * Sized from _nChanU/_nChanQ when parsed. _chanQ stays null when the message carries no output
	 * channels, and nChanQ reports that as zero.
	 */
	public QFUltraChanStats []_chanU;
	public QFQuoddChanStats []_chanQ;

public UCStatus() {
	_bSumm      	= false;
	_fileSiz    	= 0L;
	_Version       	= "";
	_CPUdesc       	= "";
	_tStart    	  	= 0L;
	_tUpd       	= 0L;
	_activeObjects	= 0L;
	_GLtimerEvent  	= 0L;
	_GLCString      = 0L;
	_GLultRecord    = 0L;
	_INazzRecord    = 0L;
	_pid			= 0L;
	_memSize		= 0L;
	_bBigEndian		= false;
	_signature		= "";
	_nTkr    		= 0L;
	_nCPU			= 1;
	
	// The slots must exist before Set runs, because it calls Set on each existing entry instead of
	// creating new ones.
	_updRates		= new QFRate[10];
	for(int i=0; i<10;) {
		_updRates[i++] = new QFRate();
	}

	_inpMsgSec		= 0L;
	_inpBytSec		= 0L;
	_outMsgSec		= 0L;
	_outBytSec		= 0L;

	_nChanU			= 0L;
	_nChanQ			= 0L;

	_chanU   		= null;
	_chanQ   		= null;
}

/**
 * Starts from the defaults, so anything Set cannot reach on a short buffer keeps its initial
 * value.
 */
public UCStatus(byte[] b, int off, int nLeft) {
	this();
	Set(b, off, nLeft);
}
/**
 * Rebuilds the strings, rate slots and channel records, so the copy's own fields share no record
 * objects with c. The channel arrays are sized from c's counts.
 */
public UCStatus(UCStatus c) {
	super(c);

	_fileSiz     	= c._fileSiz		  ;
	_Version       	= new String(c._Version   );
	_CPUdesc       	= new String(c._CPUdesc   );
	_tStart   		= c._tStart			  ;
	_tUpd       	= c._tUpd             ;
	_activeObjects	= c._activeObjects    ;
	_GLtimerEvent  	= c._GLtimerEvent	  ;
	_GLCString     	= c._GLCString        ;
	_GLultRecord   	= c._GLultRecord      ;
	_INazzRecord   	= c._INazzRecord      ;
	_pid            = c._pid		      ;
	_memSize        = c._memSize	      ;
	_bBigEndian     = c._bBigEndian       ;
	_bSumm          = c._bSumm            ;
	_signature      = new String(c._signature);
	_nTkr           = c._nTkr             ;
	_nCPU           = c._nCPU             ;
	
	_updRates             = new QFRate[10];
	for(int i=0; i<10; i++) { 
		_updRates[i] = new QFRate(c._updRates[i]);
 	}

	_inpMsgSec      = c._inpMsgSec        ;
	_inpBytSec      = c._inpBytSec        ;
	_outMsgSec      = c._outMsgSec        ;
	_outBytSec      = c._outBytSec        ;

	_nChanU   		= c._nChanU           ;
	_nChanQ   		= c._nChanQ           ;

	_chanU = new QFUltraChanStats[(int)_nChanU];
	_chanQ = new QFQuoddChanStats[(int)_nChanQ];
	
	int i;
	for(i=0; i<_nChanU; i++) {
		_chanU[i] = new QFUltraChanStats(c._chanU[i]);
	}
	for(i=0; i<_nChanQ; i++) {
		_chanQ[i] = new QFQuoddChanStats(c._chanQ[i]);
	}
}

public UCStatus clone() {
	return new UCStatus(this);
}

public QFRate UpdRate(int i) { return _updRates[i]; }

/**
 * Counts leading slots that have data. For intervals {60, 300, 0, 900, ...} the result is 2,
 * because the loop stops at the first empty slot.
 */
public int nUpdRate() {
	int nm = _updRates.length;
	int nr;
	for(nr=0; nr<nm && _updRates[nr].HasData(); nr++) {
		;
	}
	return nr;
}

/**
 * Out-of-range indexes, including every index when _chanU is null, get a fresh zeroed record
 * instead of an exception. The bound is the array length, not _nChanU.
 */
public QFUltraChanStats ChanU(int i) {
	if (0 <= i && i < nChanU())
		return _chanU[i];
	else {
		return new QFUltraChanStats();
	}
}
public int nChanU() { return _chanU != null ? _chanU.length : 0; }

public QFQuoddChanStats ChanQ(int i) {
	if (0 <= i && i < nChanQ())
		return _chanQ[i];
	else {
		return new QFQuoddChanStats();
	}
}
public int nChanQ() { return  _chanQ != null ? _chanQ.length : 0; }

/**
 * After the base class dump, sections print in this order: server summary, input channels, update
 * rates, output channels.
 */
public String Dump() {
	String out = super.Dump();

	out += String.format("\n");
	out += DumpSvr();
	out += DumpUltraChan();
	out += DumpUpdRates();
	out += DumpQuoddChan();

	out += String.format("\n");
	return out;
}

/**
 * The running off moves past the 224-byte summary, the 4-byte CPU count and 24 bytes of totals. It
 * then passes ten 28-byte rate slots, _nChanU 100-byte input records and _nChanQ 80-byte output
 * records. An out-of-range index caught below ends parsing at that point; everything read before
 * it stays, and the message is returned either way.
 */
public QuoddMsg Set(byte[] b, int off, int nLeft) {
	super.Set(b, off, nLeft);

	// skip message header
	off += QuoddMsg.MINSZ;
	try {
		// --- summary data ---
		_fileSiz 		= BigEndian.GetInt64(b, off+   0);
		_Version        = new String(b, off+   8, 80).trim();
		_CPUdesc        = new String(b, off+  88, 80).trim();
		_tStart   	    = BigEndian.GetInt32(b, off+ 168);
		_activeObjects  = BigEndian.GetInt32(b, off+ 172);
		_GLtimerEvent	= BigEndian.GetInt32(b, off+ 176);
		_GLCString      = BigEndian.GetInt32(b, off+ 180);
		_GLultRecord    = BigEndian.GetInt32(b, off+ 184);
		_INazzRecord    = BigEndian.GetInt32(b, off+ 188);
		_pid			= BigEndian.GetInt32(b, off+ 192);
		_memSize		= BigEndian.GetInt32(b, off+ 196);
		// Only the byte value 1 counts as big-endian; bytes 201 to 203 are not read.
		_bBigEndian		= b[off+200] == 1;
		_signature		= new String(b, off+204, 16).trim();
		_nTkr		    = BigEndian.GetInt32(b, off+ 220);

		// Moves past the fixed 224-byte summary, so the following offsets restart at zero.
		off += 224;

		_nCPU		    = BigEndian.GetInt32(b, off);
		off += 4;

		_inpMsgSec	= BigEndian.GetInt32(b, off+  0);
		_inpBytSec	= BigEndian.GetInt32(b, off+  4);
		_outMsgSec	= BigEndian.GetInt32(b, off+  8);
		_outBytSec	= BigEndian.GetInt32(b, off+ 12);

		_nChanU   	= BigEndian.GetInt32(b, off+ 16);
		_nChanQ   	= BigEndian.GetInt32(b, off+ 20);

		// Skips 16 bytes of totals and two 4-byte channel counts.
		off += 24;

		int i = 0;
	
		// Each slot's Set returns 28, so the loop moves off by 280 bytes.
		while (i < 10) {
			off += _updRates[i++].Set(b, off, nLeft);
		}
		
		_chanU = new QFUltraChanStats[(int)_nChanU];
		// Reset so a message with no output channels leaves nChanQ() at zero, not an array left
		// over from an earlier Set.
		_chanQ = null;
		
		for(i=0; i<_nChanU; i++) {
			_chanU[i] = new QFUltraChanStats();
			off += _chanU[i].Set(b, off, nLeft);
		}

		if (_nChanQ > 0) {
			_chanQ = new QFQuoddChanStats[(int)_nChanQ];
			for(i=0; i<_nChanQ; i++) {
				_chanQ[i] = new QFQuoddChanStats();
				off += _chanQ[i].Set(b, off, nLeft);
			}
		}
	} catch (IndexOutOfBoundsException e) {
		e.getMessage();
	}
	return this;
}

/**
 * _tStart is in seconds and is multiplied by 1000 for Date. The tNow line uses the local clock,
 * not a value from the message. _memSize is divided by 1024 once, so 2048 prints as MEM=2.0Mb.
 */
private String DumpSvr() {
	Format fmt = new SimpleDateFormat("MMM d HH:mm:ss.SSS");
	String sNow = fmt.format(new Date());
	String sSta = fmt.format(new Date(_tStart*1000));

	double dMem = _memSize / (double)_K;
	String sEnd = _bBigEndian ? "BIG" : "LITTLE";
	String	out  = "";

	out += String.format(Cmd.ANSI_HOME        );
	out += String.format("tNow : %s\n", sNow);
	out += String.format("%30s====================\n", " ");
	out += String.format("%30s|   Server Stats   |\n", " ");
	out += String.format("%30s====================\n", " ");
	out += String.format("SYS : %d x CPU : %s\n", _nCPU, _CPUdesc);
	out += String.format("SVR : %s\n", _Version);
	out += String.format("   Started %s; PID=%d; MEM=%.1fMb\n", sSta, _pid, dMem);
	out += String.format("%s Endian; %d tickers; %d objects; %d cached\n", sEnd, _nTkr, _activeObjects, _INazzRecord);
	out += String.format("%d Quodd sources\n", _nChanQ);

	return out;
}

/**
 * Header and dash rows follow _bSumm the same way each data row does, which keeps the columns
 * aligned.
 */
private String DumpUltraChan() {
	String out = "";

	out += String.format("%27s==========================\n", " ");
	out += String.format("%27s|   Input Channel Stats  |\n", " ");
	out += String.format("%27s==========================\n", " ");
	out += String.format("Chan  Connection      LastMsg  nMsg   nByte  ");

	if (_bSumm)
		out += String.format("Age      ");
	else
		out += String.format("SYS  OPEN  QUOTE  QTEBBO TRADE ");
	out += String.format("Max/Sec MaxTime\n");

	out += String.format("----- --------------- -------- ------ ------ ");
	if (_bSumm)
		out += String.format("-------- ");
	else
		out += String.format("---- ----- ------ ------ ----- ");
	out += String.format("------- -------\n");

	// Loops to _nChanU but reads through ChanU, so an index past the array yields a zeroed row
	// instead of an exception.
	for(int i=0; i<_nChanU; i++) {
		QFUltraChanStats u = ChanU(i);
		out += String.format("%-5s ", Truncate(u._name, 5));
		out += String.format("%-15s ", Truncate(u._dstConn, 15));
		out += String.format("%s ", pTime(u._tUpd));
		out += String.format("%6s ", pIntO(u._nMsg, 6));
		out += String.format("%6s ", pIntO(u._nByte, 6));

		if (_bSumm) {
			long t1 = System.currentTimeMillis();
			// Age in seconds is the current epoch seconds minus the channel's update time, clamped
			// at zero so a future timestamp shows no age.
			double dd = 0.001 * t1 - u._tUpd;
			dd = Math.max(0, dd);
			String st;
			// A zero update time shows dashes. For example, 0.0004 s gives 0.4 ms and prints as "
			// 400uS", 0.25 s prints as "   250mS", and 3725 s prints as 01:02:05.
			if (u._tUpd == 0) st = String.format("%8s", "--:--:--");
			else if (dd < 1) {
				double dm = dd*1000;
				if (dm > 1) st = String.format("%6smS", pIntO((int)dm, 6));
				else st = String.format("%6suS", pIntO((int)(dm*1000), 6));
			}
			else {
				int tm = (int)dd, h=tm/3600, m=(tm/60)%60, sec=tm%60;
				st = String.format("%02d:%02d:%02d", h, m, sec);
			}

			// Keeps the column at 8 characters, so an age of 100 hours or more, such as
			// "100:00:00", is cut to "100:00:0".
			if (st.length() > 8)
				st = st.substring(0, 8);

			out += String.format("%8s ", st);
		}
		else {
			out += String.format("%4s ", pIntO(u._nSys, 4));
			out += String.format("%5s ", pIntO(u._nOpn, 5));
			out += String.format("%6s ", pIntO(u._nQte, 6));
			out += String.format("%6s ", pIntO(u._nBbo, 6));
			out += String.format("%5s ", pIntO(u._nTrd, 5));
		}

		out += String.format("%7s ", pIntO(u._nMaxSec, 7));
		out += String.format("%s ", pTime(u._tMaxSec));
		out += String.format("\n");
	}

	return out;
}

/**
 * One row per output channel in _nChanQ, with each number sized by pIntO to its column width.
 */
private String DumpQuoddChan() {
	String out = "";

	out += String.format("%27s===========================\n", " ");
	out += String.format("%27s|   Output Channel Stats  |\n", " ");
	out += String.format("%27s===========================\n", " ");
	out += String.format("Username   Connection      LastMsg  ");
	out += String.format("nMsg   nByte  OPN  CLS  IMG  UPDATE Q-Siz  Q-%%  Q-Peak\n");
	out += String.format("---------- --------------- -------- ");
	out += String.format("------ ------ ---- ---- ---- ------ ------ ---- ------\n");

	for(int i=0; i<_nChanQ; i++) {
		QFQuoddChanStats q = ChanQ(i);
		out += String.format("%-10s ", Truncate(q._name, 10));
		out += String.format("%-15s ", Truncate(q._dstConn, 15));
		out += String.format("%s ", pTime(q._tUpd));
		out += String.format("%6s ", pIntO(q._nMsg, 6));
		out += String.format("%6s ", pIntO(q._nByte, 6));

		out += String.format("%4s ", pIntO(q._nOpn, 4));
		out += String.format("%4s ", pIntO(q._nCls, 4));
		out += String.format("%4s ", pIntO(q._nImg, 4));
		out += String.format("%6s ", pIntO(q._nUpd, 6));
		out += String.format("%6s ", pIntO(q._qSiz, 6));
		// The cast truncates toward zero instead of rounding, so 99.9 prints as 99%.
		out += String.format("%3d%% ", (long)q._qPct);
		out += String.format("%6s ", pIntO(q._qPeak, 6));

		out += String.format("\n");
	}

	return out;
}

/**
 * Prints the totals first, then a transposed table: each of the seven labels is a row, and each
 * populated rate slot counted by nUpdRate is a 10-character column.
 */
private String DumpUpdRates() {
	String out = "";

	out += String.format("%30s====================\n", " ");
	out += String.format("%30s|   Update Rates   |\n", " ");
	out += String.format("%30s====================\n", " ");
	out += String.format("%9sMsg /sec;  Byte/sec%12sMsg /sec;  Byte/sec\n", " ", " ");
	out += String.format("%9s--------   --------%12s--------   --------\n", " ", " ");

	out += String.format("Input  : %8s; ", pIntO(_inpMsgSec, 8));
	out += String.format(" %8s   ", pIntO(_inpBytSec, 8));

	out += String.format("Output : %8s; ", pIntO(_outMsgSec, 8));
	out += String.format(" %8s\n", pIntO(_outBytSec, 8));
	out += String.format("\n");

	String fmt = "%10s";
	String []pRates = new String[] {"Interval", "CPU sec", "nUpd", "Real Upd Rate", "MaxChan Upd Rate",
		"MaxBox Upd Rate", "% Capacity",};

	String b = "";

	for(int i=0; i<pRates.length; i++) {
		out += String.format("%16s |", pRates[i]);
		int j;
		for (j=0; j<nUpdRate(); j++) {
			QFRate r = UpdRate(j);
			long tSec = r._interval;
			switch(i) {
			case 0:
				// Interval seconds are shown as minutes:seconds, so 90 gives 01:30 and 3600 gives
				// 60:00.
				b = String.format("%02d:%02d", tSec/60, tSec%60);
				out += String.format(fmt, b); 
				break;
			case 1:
				b = String.format("%.2f", r._CPUsec);
				out += String.format(fmt, b);
				break;
			case 2:
				out += String.format(fmt, pIntO(r._nUpd, 8));
				break;
			case 3:
				out += String.format(fmt, pIntO(r._msgSec, 8));
				break;
			case 4:
				out += String.format(fmt, pIntO(r._maxMsgSec, 8));
				break;
			case 5:
				out += String.format(fmt, pIntO(r._maxBoxSec, 8));
				break;
			case 6:
				b = String.format("%.2f%%", r._pctCap);
				out += String.format(fmt, b);
				break;
			}
		}
		out += String.format("\n");
		// The underline appears only beneath the interval row, with one dash group per column.
		if (i == 0) {
			out += String.format("%16s  ", " ");
			for (j=0; j<nUpdRate(); j++)
				out += String.format(" ---------");
			out += String.format("\n");
		}
	}
	return out;
}

/**
 * Shortens a value to at most sz characters. It tries comma-grouped digits first, then K, M and G
 * with two and then one decimal, dividing by 1024 at each step; T is the last resort and its
 * length is not checked. Example with sz 6: 1234567 is "1,234,567" (9 characters), and 1205.63K
 * and 1205.6K are too long, so the result is "1.18M".
 */
private String pIntO(long ov, int sz) {
	String text = "";
	double dv = ov;
	if ((text = toString(ov)).length() <= sz)
		return text;

	dv /= _K;
	if ((text = String.format("%.2fK", dv)).length() <= sz)
		return text;

	if ((text = String.format("%.1fK", dv)).length() <= sz)
		return text;

	dv /= _K;
	if ((text = String.format("%.2fM", dv)).length() <= sz)
		return text;

	if ((text = String.format("%.1fM", dv)).length() <= sz)
		return text;

	dv /= _K;
	if ((text = String.format("%.2fG", dv)).length() <= sz)
		return text;

	if ((text = String.format("%.1fG", dv)).length() <= sz)
		return text;

	dv /= _K;
	text = String.format("%.1fT", dv);

	return text;
}

/**
 * Inserts commas at positions counted from the original length. Each insert lies left of the
 * earlier ones, so the earlier positions stay valid. 1234567 has length 7 and becomes "1234,567",
 * then "1,234,567"; up to 12 digits are grouped.
 */
private String toString(long ov) {
	String s = "";
	s += String.format("%d", ov);
	StringBuffer sb = new StringBuffer(s);
	int l = sb.length();

	if (l > 3)
		sb.insert(l-3, ",");

	if (l > 6)
		sb.insert(l-6, ",");

	if (l > 9)
		sb.insert(l-9, ",");

	return sb.toString();
}

/**
 * Needs a non-null s; the parsed name fields start as "" and are set from new String, so they are
 * never null.
 */
private String Truncate(String s, int maxLen) {
	return (s.length() > maxLen) ? s.substring(0, maxLen) : s;
}

/**
 * The argument is treated as seconds since the epoch and scaled to milliseconds, then formatted in
 * the JVM default time zone.
 */
private String pTime(long tMs) {
	tMs *= 1000;
	Format fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
	return fmt.format(new Date(tMs));
}

}
