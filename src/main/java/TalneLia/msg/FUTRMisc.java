/*
 * Decodes futures high/low/last, open-interest and settlement bodies from a byte buffer into
 * shared public fields. The layout is picked by the sub-type character from mtSub(). Two private
 * flags record which layout was read, and pMsgName, Dump, SettlePrice and LimitDayInd check them
 * to decide which fields mean anything.
 */
package TalneLia.msg;

import TalneLia.util.BigEndian;

public class FUTRMisc extends QuoddMsg
{
	public static int HILOSZ = 49;	
	public static int OPNINTSZ = 32;
	public static int SETLSZ = 48;
	
	/**
	 * _bHiLo is true only for sub-type '8' and _bSettle only for ';', so they are never both true;
	 * open interest leaves both false.
	 */
	private boolean _bHiLo;
	private boolean _bSettle;
	private int _iMktCtr;

	public char _typeCode;
	public char _sessionId;
	public double _highPrc;
	public char   _highPrcInd;
	public double _lowPrc;
	public char   _lowPrcInd;
	public double _lastPrc;
	public char   _lastPrcInd;
	public long   _openInt;
	public char   _openIntInd;
	public char   _openIntDayInd;

	public FUTRMisc() {
		_bHiLo = false;
		_bSettle = false;
		_iMktCtr = 0;
		_typeCode = ' ';
		_sessionId = ' ';
		_highPrc = 0;
		_highPrcInd = ' ';
		_lowPrc = 0;
		_lowPrcInd = ' ';
		_lastPrc = 0;
		_lastPrcInd = ' ';
		_openInt = 0;
		_openIntInd = ' ';
		_openIntDayInd = ' ';
	}
	
	public FUTRMisc(byte[] b, int off, int nLeft) {
		Set(b, off, nLeft);
	}
	
	public FUTRMisc(FUTRMisc c) {
		super(c);
		_bHiLo = c._bHiLo;
		_bSettle = c._bSettle;
		_iMktCtr = c._iMktCtr;
		_typeCode = c._typeCode;
		_sessionId = c._sessionId;
		_highPrc = c._highPrc;
		_highPrcInd = c._highPrcInd;
		_lowPrc = c._lowPrc;
		_lowPrcInd = c._lowPrcInd;
		_lastPrc = c._lastPrc;
		_lastPrcInd = c._lastPrcInd;
		_openInt = c._openInt;
		_openIntInd = c._openIntInd;
		_openIntDayInd = c._openIntDayInd;
	}
	
	public FUTRMisc clone() {
		return new FUTRMisc(this);
	}

	public boolean	IsHiLo() { return _bHiLo; }
	public boolean	IsSettle() { return _bSettle; }
	/**
	 * Only SetSettle puts the settle price in _lastPrc and the limit-day indicator in _lowPrcInd,
	 * so other layouts yield 0 and a space.
	 */
	public double	SettlePrice() { return (IsSettle() ? _lastPrc : 0); }
	public char		LimitDayInd() { return (IsSettle() ? _lowPrcInd : ' '); }
	
	/**
	 * Checks the flags in order, so the -OPENINT suffix also appears after an unknown sub-type.
	 */
	public String pMsgName() {
		String s = super.pMsgName();
		if(IsHiLo())
			s += "-HILO";
		else if(IsSettle())
			s += "-SETTLE";
		else
			s += "-OPENINT";
		return s;
	}
	public String Dump() {
		String s = super.Dump();
		s += String.format("\n");
		if(IsHiLo()) {
			s += String.format("   HI/LO : %.6f, %.6f\n", _highPrc, _lowPrc);
			s += String.format("   LAST  : %.6f\n", _lastPrc);
		}
		else if(IsSettle()) {
			s += String.format("   SETTLE : %.6f\n", SettlePrice());
		}
		else {
			s += String.format("   OPNINT : %d\n", _openInt);
		}
		return s;
	}

	/**
	 * The base Set runs before mtSub() is read, and the flags are set before dispatch; each parser
	 * reads its body starting QuoddMsg.MINSZ bytes past off, and other sub-types return null.
	 */
	public QuoddMsg Set(byte[] b, int off, int nLeft) {
		super.Set(b, off, nLeft);
		char subType = mtSub();
		_bHiLo = (subType == '8');
		_bSettle = (subType == ';');
		switch(subType) {
		case '8':	  // Futures HiLo and Last Update
			return SetHiLoLast(b, off, nLeft);
		case '9':	  // Futures Open Interest Update
			return SetOpenInt(b, off, nLeft);
		case ';':	  // Futures Settle Price
			return SetSettle(b, off, nLeft);  	  
		}
		return null;
	}

	/**
	 * Layout: 2-byte market center, type and session bytes at +2 and +3, then three 8-byte prices,
	 * each followed by an indicator byte at +12, +21 and +30.
	 */
	private QuoddMsg SetHiLoLast(byte[] b, int off, int nLeft){
		super.Set(b, off, nLeft);
		off += QuoddMsg.MINSZ;	// skip header
		try {
			_iMktCtr = BigEndian.GetInt16(b, off+0);
			_typeCode = (char) b[off+2];
			_sessionId = (char) b[off+3];
			_highPrc = BigEndian.GetPrc64(b, off+4);
			_highPrcInd = (char) b[off+12];
			_lowPrc = BigEndian.GetPrc64(b, off+13);
			_lowPrcInd = (char) b[off+21];
			_lastPrc = BigEndian.GetPrc64(b, off+22);
			_lastPrcInd = (char) b[off+30];
			_openInt = 0;
			_openIntInd = ' ';
			_openIntDayInd = ' ';
		}
		catch(IndexOutOfBoundsException e) {
			e.getMessage();
		}
		return this;
	}

	private QuoddMsg SetOpenInt(byte[] b, int off, int nLeft){
		super.Set(b, off, nLeft);
		off += QuoddMsg.MINSZ;	// skip header
		try {
			_iMktCtr = BigEndian.GetInt16(b, off+0);
			_typeCode = (char) b[off+2];
			_sessionId = (char) b[off+3];
			_highPrc = 0;
			_highPrcInd = ' ';
			_lowPrc = 0;
			_lowPrcInd = ' ';
			_lastPrc = 0;
			_lastPrcInd = ' ';
			_openInt = BigEndian.GetInt64(b, off+4);
			_openIntInd = (char) b[off+12];
			_openIntDayInd = (char) b[off+13];
		}
		catch(IndexOutOfBoundsException e) {
			e.getMessage();
		}
		return this;
	}

	private QuoddMsg SetSettle(byte[] b, int off, int nLeft){
		super.Set(b, off, nLeft);
		off += QuoddMsg.MINSZ;	// skip header
		try {
			_iMktCtr = BigEndian.GetInt16(b, off+0);
			_typeCode = (char) b[off+2];
			_sessionId = (char) b[off+3];
			// No indicator follows the high price, so the low starts at +21, right after its 8
			// bytes.
			_lastPrc = BigEndian.GetPrc64(b, off+4);
			_lastPrcInd = (char) b[off+12];
			_highPrc = BigEndian.GetPrc64(b, off+13);
			_highPrcInd = ' ';
			_lowPrc = BigEndian.GetPrc64(b, off+21);
			_lowPrcInd = (char) b[off+29];
			_openInt = 0;
			_openIntInd = ' ';
			_openIntDayInd = ' ';
		}
		catch(IndexOutOfBoundsException e) {
			e.getMessage();
		}
		return this;
	}
}
