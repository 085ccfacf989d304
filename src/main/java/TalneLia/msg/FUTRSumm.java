/*
 * Decodes a fixed-layout futures summary body into public fields: open, high, low, settle and
 * close prices, net change, volume and settlement details. Unlike the other message classes, Set
 * uses no sub-type dispatch and reads every field in one pass. The copy constructor and clone copy
 * each field.
 */
package TalneLia.msg;

import TalneLia.util.BigEndian;

public class FUTRSumm extends QuoddMsg
{
	/**
	 * Kept separate from the header size QuoddMsg.MINSZ, which Set uses to skip the header.
	 */
	public static int MINSZ = 122;	

	private int _iMktCtr;

	public char _typeCode;
	public char _sessionId;
	public double _openPrc1;
	public char   _openPrc1Ind;
	public double _openPrc2;
	public char   _openPrc2Ind;
	public char   _openPrcRngInd;
	public char   _openMktDirInd;
	public double _highPrc;
	public char   _highPrcInd;
	public double _lowPrc;
	public char   _lowPrcInd;
	public double _settlePrc;
	public char   _settlePrcInd;
	public double _closePrc1;
	public char   _closePrc1Ind;
	public double _closePrc2;
	public char   _closePrc2Ind;
	public char   _closePrcRngInd;
	public char   _closeMktDirInd;
	public double _netChg;
	public char	  _netChgInd;
	public double _netChgPrevDay;
	public long   _acVol;
	public char   _acVolInd;
	public char   _openClsSettlFlag;
	public char   _dayInd;
	public long   _settlDate;
	public char   _fixingBucket;
	
	public FUTRSumm() {
		_iMktCtr = 0;
		_typeCode = ' ';
		_sessionId = ' ';
		_openPrc1 = 0;
		_openPrc1Ind = ' ';
		_openPrc2 = 0;
		_openPrc2Ind = ' ';
		_openPrcRngInd = ' ';
		_openMktDirInd = ' ';
		_highPrc = 0;
		_highPrcInd = ' ';
		_lowPrc = 0;
		_lowPrcInd = ' ';
		_settlePrc = 0;
		_settlePrcInd = ' ';
		_closePrc1 = 0;
		_closePrc1Ind = ' ';
		_closePrc2 = 0;
		_closePrc2Ind = ' ';
		_closePrcRngInd = ' ';
		_closeMktDirInd = ' ';
		_netChg = 0;
		_netChgInd = ' ';
		_netChgPrevDay = 0;
		_acVol = 0;
		_acVolInd = ' ';
		_openClsSettlFlag = ' ';
		_dayInd = ' ';
		_settlDate = 0;
		_fixingBucket = ' ';
	}
	
	public FUTRSumm(byte[] b, int off, int nLeft) {
		Set(b, off, nLeft);
	}
	
	public FUTRSumm(FUTRSumm c) {
		super(c);
		_iMktCtr = c._iMktCtr;
		_typeCode = c._typeCode;
		_sessionId = c._sessionId;
		_openPrc1 = c._openPrc1;
		_openPrc1Ind = c._openPrc1Ind;
		_openPrc2 = c._openPrc2;
		_openPrc2Ind = c._openPrc2Ind;
		_openPrcRngInd = c._openPrcRngInd;
		_openMktDirInd = c._openMktDirInd;
		_highPrc = c._highPrc;
		_highPrcInd = c._highPrcInd;
		_lowPrc = c._lowPrc;
		_lowPrcInd = c._lowPrcInd;
		_settlePrc = c._settlePrc;
		_settlePrcInd = c._settlePrcInd;
		_closePrc1 = c._closePrc1;
		_closePrc1Ind = c._closePrc1Ind;
		_closePrc2 = c._closePrc2;
		_closePrc2Ind = c._closePrc2Ind;
		_closePrcRngInd = c._closePrcRngInd;
		_closeMktDirInd = c._closeMktDirInd;
		_netChg = c. _netChg;
		_netChgInd = c._netChgInd;
		_netChgPrevDay = c._netChgPrevDay;
		_acVol = c._acVol;
		_acVolInd = c._acVolInd;
		_openClsSettlFlag = c._openClsSettlFlag;
		_dayInd = c._dayInd;
		_settlDate = c._settlDate;
		_fixingBucket = c._fixingBucket;
	}
	
	public FUTRSumm clone() {
		return new FUTRSumm(this);
	}

	/**
	 * Prints only the paired open, high/low and close prices and accumulated volume; the settle,
	 * net change and indicator fields are left out.
	 */
	public String Dump() {
		String s = super.Dump();
		s += String.format("\n");
		s += String.format("   OPEN  : %.6f, %.6f\n", _openPrc1, _openPrc2);
		s += String.format("   HI/LO : %.6f, %.6f\n", _highPrc, _lowPrc);
		s += String.format("   CLOSE : %.6f, %.6f\n", _closePrc1, _closePrc2);
		s += String.format("   VOL   : %d\n", _acVol); 
			
		return s;
	}

	/**
	 * Body layout is 104 bytes after the header, from +0 to +103: 8-byte prices at +4, +13, +24,
	 * +33, +42, +51, +60, +71 and +80, each followed by an indicator byte except the last.
	 */
	public QuoddMsg Set(byte[] b, int off, int nLeft) {
		super.Set(b, off, nLeft);
		off += QuoddMsg.MINSZ;	// skip header
		try {
		  _iMktCtr = BigEndian.GetInt16(b, off+0);
		  _typeCode = (char) b[off+2];
		  _sessionId = (char) b[off+3];
		  _openPrc1 = BigEndian.GetPrc64(b, off+4);
		  _openPrc1Ind = (char) b[off+12];
		  _openPrc2 = BigEndian.GetPrc64(b, off+13);
		  _openPrc2Ind = (char) b[off+21];
		  _openPrcRngInd = (char) b[off+22];
		  _openMktDirInd = (char) b[off+23];
		  _highPrc = BigEndian.GetPrc64(b, off+24);
		  _highPrcInd = (char) b[off+32];
		  _lowPrc = BigEndian.GetPrc64(b, off+33);
		  _lowPrcInd = (char) b[off+41];
		  _settlePrc = BigEndian.GetPrc64(b, off+42);
		  _settlePrcInd = (char) b[off+50];
		  _closePrc1 = BigEndian.GetPrc64(b, off+51);
		  _closePrc1Ind = (char) b[off+59];
		  _closePrc2 = BigEndian.GetPrc64(b, off+60);
		  _closePrc2Ind = (char) b[off+68];
		  _closePrcRngInd = (char) b[off+69];
		  _closeMktDirInd = (char) b[off+70];
		  _netChg = BigEndian.GetPrc64(b, off+71);
		  _netChgInd = (char) b[off+79];
		  // The previous-day net change has no indicator byte, so the 8-byte volume starts at +88,
		  // right after it.
		  _netChgPrevDay = BigEndian.GetPrc64(b, off+80);
		  _acVol = BigEndian.GetInt64(b, off+88);
		  _acVolInd = (char) b[off+96];
		  _openClsSettlFlag = (char) b[off+97];
		  _dayInd = (char) b[off+98];
		  // Only 4 bytes are read here, widened into the long field, and the fixing-bucket byte
		  // follows at +103.
		  _settlDate = BigEndian.GetInt32(b, off+99);
		  _fixingBucket = (char) b[off+103];
		}
		catch(IndexOutOfBoundsException e) {
			e.getMessage();
		}
		return this;
	}
}
