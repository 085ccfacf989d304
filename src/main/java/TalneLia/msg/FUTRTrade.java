/*
 * Decodes futures trade, trade-cancel and trade-correction bodies into public fields, choosing the
 * layout from the sub-type character from mtSub(). A full trade also carries session statistics,
 * and its VWAP is derived from turnover and volume at parse time. SetMultiplier rescales
 * price-like fields after parsing, and PrevClose and TradeFlags derive values from the parsed
 * fields. The copy constructor and clone copy each field.
 */
package TalneLia.msg;

import TalneLia.Enum.FuturesSpec;
import TalneLia.util.BigEndian;

public class FUTRTrade extends QuoddMsg
{
	public static int TRDSZ = 89;
	public static int CXLSZ = 40;
	
	/**
	 * _bCancel is true only for sub-type '2' and _bCorrect only for '3', so they are never both
	 * true.
	 */
	private boolean _bCancel;
	private boolean _bCorrect;
	private int _iMktCtr;

	public double _trdPrc;
	public long _trdVol;
	public char _trdCond;
	public int  _trdFlags;
	public int  _sessionId;
	public long _origSeqNum;

	public double _netChg;
	public double _pctChg;
	public double _high;
	public long _highTime;
	public double _low;
	public long _lowTime;
	public String _mktCtr;
	public long _acVol;
	public long _tnOvr;
	public double _openPrc;
	public long _openVol;
	public long _openTime;
	public char _prcTck;

	public double _vwap;

	public FUTRTrade() {
		_bCancel = false;
		_bCorrect = false;
		_iMktCtr = 0;
		_trdPrc = 0;
		_trdVol = 0;
		_trdCond = 0;
		_trdFlags = 0;
		_sessionId = 0;
		_netChg = 0;
		_pctChg = 0;
		_high = 0;
		_highTime = 0;
		_low = 0;
		_lowTime = 0;
		_mktCtr = "";
		_acVol = 0;
		_tnOvr = 0;
		_openPrc = 0;
		_openVol = 0;
		_openTime = 0;
		_prcTck = '-';
		_vwap = 0;
	}
	
	public FUTRTrade(byte[] b, int off, int nLeft) {
		Set(b, off, nLeft);
	}
	
	public FUTRTrade(FUTRTrade c) {
		super(c);
		_bCancel = c._bCancel;
		_bCorrect = c._bCorrect;
		_iMktCtr = c._iMktCtr;
		_trdPrc = c._trdPrc;
		_trdVol = c._trdVol;
		_trdCond = c._trdCond;
		_trdFlags = c._trdFlags;
		_sessionId = c._sessionId;
		_origSeqNum = c._origSeqNum;
		_netChg = c._netChg;
		_pctChg = c._pctChg;
		_high = c._high;
		_highTime = c._highTime;
		_low = c._low;
		_lowTime = c._lowTime;
		_mktCtr = c._mktCtr;
		_acVol = c._acVol;
		_tnOvr = c._tnOvr;
		_openPrc = c._openPrc;
		_openVol = c._openVol;
		_openTime = c._openTime;
		_prcTck = c._prcTck;
		_vwap = c._vwap;
	}
	
	public FUTRTrade clone() {
		return new FUTRTrade(this);
	}

	/**
	 * Works back from last price and net change; for example, a trade at 101.5 with net change
	 * 1.25 gives 100.25.
	 */
	public double	PrevClose() { return _trdPrc - _netChg; }
	public String	TradeFlags() { return FuturesSpec.TradeFlags(this); }
	public boolean	IsCancel() { return  _bCancel; }
	public boolean	IsCorrect() { return _bCorrect; }

	public String pMsgName() {
		String s = super.pMsgName();
		String pt = IsCancel() ? "-TRDCXL " : "-TRD ";
		// Correction overrides cancel, and the appended names carry a trailing space.
		pt = IsCorrect() ? "-TRDCOR " : pt;
		s += pt; 
		return s;
	}

	public String Dump() {
		String s = super.Dump();
		s += String.format("%d @ %8.6f\n", _trdVol, _trdPrc);
		s += String.format("   Flags = %s\n", TradeFlags());
		s += String.format("   _openPrc = %.6f; ", _openPrc);
		s += String.format("_openVol = %d\n", _openVol);
		s += String.format("   _high = %.6f; _low=%.6f\n", _high, _low);
		s += String.format("   _netChg = %.6f; ", _netChg);
		s += String.format("_pctChg = %.6f\n", _pctChg);
		s += String.format("   _acVol = %d; ", _acVol);
		s += String.format("_vwap = %.6f\n", _vwap);
		s += String.format("   PrevClose = %.6f\n", PrevClose());
		return s;
	}

	/**
	 * Scales prices, VWAP and turnover but not volumes or percent change; turnover is truncated by
	 * the cast, so 1005 at 0.5 becomes 502.
	 */
	public void SetMultiplier(double dMult) {
		_trdPrc *= dMult;
		_netChg *= dMult;
		_high *= dMult;
		_low *= dMult;
		_openPrc *= dMult;
		_vwap *= dMult;
		_tnOvr = (long)(_tnOvr * dMult);
	}

	/**
	 * The base Set runs before mtSub() is read; '2' falls through to '3' because cancel and
	 * correction share one layout, and other sub-types return null.
	 */
	public QuoddMsg Set(byte[] b, int off, int nLeft) {
		super.Set(b, off, nLeft);
		char subType = mtSub();
		_bCancel = (subType == '2');
		_bCorrect = (subType == '3');
		switch(subType) {
		case '1':	  // Futures Trade Update
			return SetTrade(b, off, nLeft);
		case '2':	  // Futures Trade Cancel
		case '3':	  // Futures Trade Correction
			return SetTradeCxl(b, off, nLeft);
		}
		return null;
	}

	/**
	 * Layout: 8-byte price, 4-byte volume at +8, 2-byte market center at +12, condition byte at
	 * +14, 2-byte flags at +15, session at +17, then 4-byte prices and times from +18 to +70, with
	 * 4-byte market-center text at +42 and 8-byte turnover at +50.
	 */
	private QuoddMsg SetTrade(byte[] b, int off, int nLeft){
		super.Set(b, off, nLeft);
		off += QuoddMsg.MINSZ;	// skip header
		try {
			_trdPrc = BigEndian.GetPrc64(b, off+0);
			_trdVol = BigEndian.GetInt32(b, off+8);
			_iMktCtr = BigEndian.GetInt16(b, off+12);
			_trdCond = (char) b[off+14];
			_trdFlags = BigEndian.GetInt16(b, off+15);
			_origSeqNum = 0;
			_sessionId = (char) b[off+17];
			_netChg = BigEndian.GetPrc32(b, off+18);
			_pctChg = BigEndian.GetPrc32(b, off+22);
			_high = BigEndian.GetPrc32(b, off+26);
			_highTime = BigEndian.GetInt32(b, off+30);
			_low = BigEndian.GetPrc32(b, off+34);
			_lowTime = BigEndian.GetInt32(b, off+38);
			_mktCtr = new String(b, off+42, 4).trim();
			_acVol = BigEndian.GetInt32(b, off+46);
			_tnOvr = BigEndian.GetInt64(b, off+50);
			_openPrc = BigEndian.GetPrc32(b, off+58);
			_openVol = BigEndian.GetInt32(b, off+62);
			_openTime = BigEndian.GetInt32(b, off+66);
			_prcTck = (char) b[off+70];
			// Zero volume gives a VWAP of 0 rather than a division; otherwise, for example,
			// turnover 1000 over volume 40 gives 25.0.
			_vwap = _acVol != 0.0 ? (double)_tnOvr / _acVol : 0;
		}
		catch(IndexOutOfBoundsException e) {
			e.getMessage();
		}
		return this;
	}

	/**
	 * Shares the first 17 bytes with a trade, then reads the 4-byte original sequence number at
	 * +17, which moves the session byte to +21; later fields are not read here.
	 */
	private QuoddMsg SetTradeCxl(byte[] b, int off, int nLeft){
		super.Set(b, off, nLeft);
		off += QuoddMsg.MINSZ;	// skip header
		try {
			_trdPrc = BigEndian.GetPrc64(b, off+0);
			_trdVol = BigEndian.GetInt32(b, off+8);
			_iMktCtr = BigEndian.GetInt16(b, off+12);
			_trdCond = (char) b[off+14];
			_trdFlags = BigEndian.GetInt16(b, off+15);
			_origSeqNum = BigEndian.GetInt32(b, off+17);
			_sessionId = (char) b[off+21];
		}
		catch(IndexOutOfBoundsException e) {
			e.getMessage();
		}
		return this;
	}
}
