/*
 * Decodes one equity trade message from a big-endian byte buffer into public fields and offers
 * typed views of them. Set lets the base class decode the header, then picks a layout by the
 * message subtype: short and summary, long and cancel, correction, AsOf and AsOf cancel, or AsOf
 * correction; each layout reads from the byte after QuoddMsg.MINSZ. Short and long layouts may
 * carry an extended trade block and then a quote block, kept only when len() reaches the matching
 * size constant. The flag tests and flag-text methods hand this object to EquitySpec, which reads
 * the decoded flag fields.
 */
package TalneLia.msg;

import TalneLia.Enum.EquitySpec;
import TalneLia.util.BigEndian;

import java.util.Calendar;

/**
* Quodd Equity Trade message
* <p>
* Decoded fields:
* <ul>
*   <li><b>_iMktCtr</b>:   integer market center code
*   <li><b>_condTable</b>:  condition table code (not decoded further)
*   <li><b>_trdID</b>:     trade id
*   <li><b>_trdPrc</b>:    trade price
*   <li><b>_trdVol</b>:    trade shares
*   <li><b>_trdTime</b>:   trade time
*   <li><b>_eligFlags</b>: eligibility flags
*   <li><b>_setlType</b>:  settlement type flags
*   <li><b>_rptType</b>:   report type flags
*   <li><b>_rptDetail</b>: report detail flags
*   <li><b>_rptFlags</b>:  other report and condition flags
* </ul>
* <p>
* Short, summary and long trades carry the full trade picture; corrections
* and AsOf cancels/corrections also set the old_trd* fields.
*/
public class EQTrade extends QuoddMsg {
	
/**
 * Message sizes in bytes counted from the message start, compared with len() to decide which
 * optional blocks exist. LONGSZ is 10 bytes above SHORTSZ because the long layout widens the price
 * from four to eight bytes and the volume from two to eight.
 */
public static int SHORTSZ = 111;
public static int LONGSZ = 121;
public static int CORRSZ = 99;
/**
 * Each trade layout may append a 25-byte extended block (SHORTSZ_EXT 136, LONGSZ_EXT 146) and
 * after it a 32-byte quote block (SHORTSZ_QTE 168, LONGSZ_QTE 178).
 */
public static int SHORTSZ_EXT = SHORTSZ+25;
public static int LONGSZ_EXT = LONGSZ+25;
public static int SHORTSZ_QTE = SHORTSZ_EXT+32;
public static int LONGSZ_QTE = LONGSZ_EXT+32;
private static int _ASOFSZ = 59;
public static int ASOFSZ = _ASOFSZ+2;
/**
 * ASOFSZ is 61; adding the 39-byte old-trade block of an AsOf correction gives 100.
 */
public static int ASOFSZ_CORR = ASOFSZ+39;


/**
 * Decoded in every layout; fields from _participantVol through _vwap are filled only by short and
 * long trades and are zeroed by corrections and AsOf messages, except that corrections also read
 * both volumes.
 */
public int _iMktCtr;
public int _condTable;
public long _trdID;
public double _trdPrc;
public long _trdVol;
/**
 * Set first takes the header time from MsgTimeMs; AsOf layouts replace it with the AsOf day start
 * plus milliseconds in day.
 */
public long _trdTime;

public int _eligFlags;
public int _setlType;
public int _rptType;
public int _rptDetail;
public int _rptFlags;

public long _participantVol;
public long _consolidatedVol;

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

public double _trdPrc_ext;
public long _trdVol_ext;
public long _trdTime_ext;
public double _netChg_ext;
public double _pctChg_ext;
public String _trdMktCtr_ext;
public char _prcTck_ext;

public boolean _bExtFlds;	// true if the extended fields have been decoded
/**
 * Read through HasQuote; it can only become true when _bExtFlds is true.
 */
private boolean _bHasQte;	// true if this trade has attached quote

// fields below set if HasQte
public double _bid;
public long _bidSize;
public long _bidTime;
public String _bidMktCtr;
public double _ask;
public long _askSize;
public long _askTime;
public String _askMktCtr;

/**
 * Filled only by corrections and AsOf corrections; other layouts leave whatever values the object
 * held before, since Set does not clear them.
 */
public long _old_trdID;
public double _old_trdPrc;
public long _old_trdVol;
public int _old_eligFlags;
public int _old_setlType;
public int _old_rptType;
public int _old_rptDetail;
public int _old_rptFlags;
public long _old_trdTime;	// AsOf Correction Only

// initialize everything
public EQTrade() {
	// Fields start at zero or empty; _prcTck starts at '-' so prcTck() reports UNCHANGED before
	// decoding, while _prcTck_ext starts at a space, which prcTck_ext() reports as ?.
	_iMktCtr = 0;
	_condTable = 0;
	_trdID = 0;
	_trdPrc	= 0.0;
	_trdVol = 0;
	_trdTime = 0;
	_eligFlags = 0;
	_setlType = 0;
	_rptType = 0;
	_rptDetail = 0;
	_rptFlags = 0;
	_participantVol = 0;
	_consolidatedVol = 0;
	_netChg = 0.0;
	_pctChg	= 0.0;
	_high = 0.0;
	_highTime = 0;
	_low = 0.0;
	_lowTime = 0;
	_mktCtr = "";
	_acVol = 0;
	_tnOvr = 0;
	_openPrc = 0.0;
	_openVol = 0;
	_openTime = 0;
	_prcTck = '-';
	_vwap = 0.0;
	_trdPrc_ext = 0.0;
	_trdVol_ext = 0;
	_trdTime_ext = 0;
	_netChg_ext = 0.0;
	_pctChg_ext = 0.0;
	_trdMktCtr_ext = "";
	_prcTck_ext = ' ';
	_bExtFlds = false;
	_bHasQte = false;
	_bid = 0.0;
	_bidSize = 0;
	_bidTime = 0;
	_bidMktCtr = "";
	_ask = 0.0;
	_askSize = 0;
	_askTime = 0;
	_askMktCtr = "";
	_old_trdID = 0;
	_old_trdPrc = 0.0;
	_old_trdVol = 0;
	_old_eligFlags = 0;
	_old_setlType = 0;
	_old_rptType = 0;
	_old_rptDetail = 0;
	_old_rptFlags = 0;
	_old_trdTime = 0;
}

public EQTrade(byte[] b, int off, int nLeft) {
	// Running the defaulting constructor first means fields a layout does not write hold zero
	// values, and a subtype Set does not know leaves those defaults in place.
	this();
	Set(b, off, nLeft);
}

// simple copy constructor
public EQTrade(EQTrade c) {
	super(c);
	_iMktCtr = c._iMktCtr;
	_condTable = c._condTable;
	_trdID = c._trdID;
	_trdPrc	= c._trdPrc;
	_trdVol = c._trdVol;
	_trdTime = c._trdTime;
	_eligFlags = c._eligFlags;
	_setlType = c._setlType;
	_rptType = c._rptType;
	_rptDetail = c._rptDetail;
	_rptFlags = c._rptFlags;
	_participantVol = c._participantVol;
	_consolidatedVol = c._consolidatedVol;
	_netChg = c._netChg;
	_pctChg	= c._pctChg;
	_high = c._high;
	_highTime = c._highTime;
	_low = c._low;
	_lowTime = c._lowTime;
	_mktCtr = new String(c._mktCtr);
	_acVol = c._acVol;
	_tnOvr = c._tnOvr;
	_openPrc = c._openPrc;
	_openVol = c._openVol;
	_openTime = c._openTime;
	_prcTck = c._prcTck;
	_vwap = c._vwap;
	_trdPrc_ext = c._trdPrc_ext;
	_trdVol_ext = c._trdVol_ext;
	_trdTime_ext = c._trdTime_ext;
	_netChg_ext = c._netChg_ext;
	_pctChg_ext = c._pctChg_ext;
	_trdMktCtr_ext = c._trdMktCtr_ext;
	_prcTck_ext = c._prcTck_ext;
	
	_bExtFlds = c._bExtFlds;
	_bHasQte = c._bHasQte;
	// Quote fields are copied only when the source has a quote; otherwise they are reset to zero
	// and empty, whatever the source held.
	_bid = _bHasQte ? c._bid : 0.0;
	_bidSize = _bHasQte ? c._bidSize : 0;
	_bidTime = _bHasQte ? c._bidTime : 0;
	_bidMktCtr = _bHasQte ? c._bidMktCtr : "";
	_ask = _bHasQte ? c._ask : 0.0;
	_askSize = _bHasQte ? c._askSize : 0;
	_askTime = _bHasQte ? c._askTime : 0;
	_askMktCtr = _bHasQte ? c._askMktCtr : "";
	_old_trdID = c._old_trdID;
	_old_trdPrc = c._old_trdPrc;
	_old_trdVol = c._old_trdVol;
	_old_eligFlags = c._old_eligFlags;
	_old_setlType = c._old_setlType;
	_old_rptType = c._old_rptType;
	_old_rptDetail = c._old_rptDetail;
	_old_rptFlags = c._old_rptFlags;
	_old_trdTime = c._old_trdTime;
}

@Override
public EQTrade clone() { return new EQTrade(this); }

public boolean HasQuote() { return _bHasQte; }

/**
 * Subtype characters match the cases in Set: '3' AsOf, '4' AsOf cancel, '5' AsOf correction, '1'
 * cancel, '2' correction, and '9' or ';' summary.
 */
public boolean IsAsOf() { return mtSub()=='3'; }
public boolean IsAsOfCxl() { return mtSub()=='4'; }
public boolean IsAsOfCorrection() { return mtSub()=='5'; }
public boolean IsCxl() { return mtSub()=='1'; }
public boolean IsCorrection() { return mtSub()=='2'; }
public boolean IsSummary() { char mt2=mtSub(); return (mt2=='9') || (mt2==';'); }
/**
 * Derives the prior close by undoing the net change, e.g. a trade at 50.25 with _netChg 0.75 gives
 * 49.50; corrections and AsOf trades zero _netChg, so there it equals the trade price.
 */
public double PrevClose() { return _trdPrc - _netChg; }


public boolean IsCanadian() {
	// True only for protocol values 11 and 12 reported by the base class.
	int pro = protocol();
	boolean rtn = false;
	switch (pro) {
		case 11: // fallthru intended...
		case 12: rtn=true; break;
	}
	return rtn;
}

public String prcTck() {
	String rtn = null;
	// '-', 'v' and '^' give UNCHANGED, DOWN and UP; any other character gives ?.
	switch (_prcTck) {
		case '-': rtn = "UNCHANGED"; break;
		case 'v': rtn = "DOWN"; break;
		case '^': rtn = "UP"; break;
		default: rtn = "?"; break;
	}
	return rtn;
}

public String prcTck_ext() {
	String rtn = null;
	// Same mapping for the extended tick; after a correction it holds '\0', which yields ?.
	switch (_prcTck_ext) {
		case '-': rtn = "UNCHANGED"; break;
		case 'v': rtn = "DOWN"; break;
		case '^': rtn = "UP"; break;
		default: rtn = "?"; break;
	}
	return rtn;
}

// return VWAP pricing truncated to nDec decimal places
public double vwap(int nDec) {
	double rtn = _vwap;
	// An nDec of 0 or less returns the raw VWAP. For example, 12.34567 with nDec 3 gives 12345 /
	// 1000 = 12.345. The long cast truncates toward zero, so negative values move up.
	if (nDec>0) {
		long mul = (long)Math.pow(10.0, nDec);
		long iv = (long)(_vwap * mul);
		rtn = (double)iv / mul;
	}
	return rtn;
}

// return true if extended fields have been decoded
public boolean HasExtendedFields() {
	return _bExtFlds;
}
	
// extended trade time; 0 if no extended fields
public long ExtTimeMs() {
	return _bExtFlds ? _trdTime_ext : 0;
}

// extended trade time as date/time string
public String pExtTimeMs() {
	// Without extended fields the zero-filled placeholder is returned instead of formatting time
	// 0.
	return _bExtFlds ? pDateTimeMs(ExtTimeMs()) : "0000-00-00 00:00:00.000";
}

// return true if eligible and not during extended hours
public boolean IsEligible() {
	// Eligibility rules live in EquitySpec; this splits them by session, so a trade is reported as
	// at most one of eligible or eligible-extended.
	return EquitySpec.IsEligible(this) && !IsExtended();
}

// like above but true if the trade was during extended hours
public boolean IsEligibleExtended() {
	return EquitySpec.IsEligible(this) && IsExtended();
}

public String EligibilityFlags() {
	// The false argument selects the current trade's flags; Dump passes true when it prints the
	// old_ lines of a correction.
	return EquitySpec.EligibilityFlags(this, false);
}

public String SettlementType() {
	return EquitySpec.SettlementType(this, false);
}

public String ReportType() {
	return EquitySpec.ReportType(this, false);
}

public String ReportDetail() {
	return EquitySpec.ReportDetail(this, false);
}

public String ReportFlags() {
	return EquitySpec.ReportFlags(this, false);
}

public String Conditions() {
	// Returns the same text as ReportFlags.
	String rtn = EquitySpec.ReportFlags(this, false);
	return rtn;
}

public boolean IsOfficialOpen() {
	return EquitySpec.IsOfficialOpen(this);
}

public boolean IsOfficialClose() {
	return EquitySpec.IsOfficialClose(this);
}

public boolean IsOddLot() {
	return EquitySpec.IsOddLot(this);
}

public boolean IsExtended() {
	return EquitySpec.IsExtended(this);
}

public boolean IsOutOfSeq() {
	return EquitySpec.IsOutOfSeq(this);
}

public boolean IsTradeThru() {
	return EquitySpec.IsTradeThru(this);
}

public boolean IsHeldTrade() {
	return EquitySpec.IsHeldTrade(this);
}

public boolean IsLateTrade() {
	return EquitySpec.IsLateTrade(this);
}

public boolean IsError() {
	return EquitySpec.IsError(this);
}

public boolean IsYellowFlag() {
	return EquitySpec.IsYellowFlag(this);
}

@Override
public String pMsgName() {
	String s = super.pMsgName();
	// Suffixes stack in this order, e.g. an ineligible cancel becomes the base name plus
	// -InEligible-Cxl; a '5' subtype adds no type suffix.
	s += IsEligible() ? "" : "-InEligible";
	s += IsCxl() ? "-Cxl" : "";
	s += IsSummary() ? "-Summ" : "";
	s += IsAsOf() ? "-AsOf" : "";
	s += IsAsOfCxl() ? "-AsOfCxl" : "";
	s += IsCorrection() ? "-Correct" : "";
	return s;
}

@Override
public String Dump() {
	String pt = prcTck();
	double prc = _trdPrc;
	long vol = _trdVol;
	double net = _netChg;
	double pct = _pctChg;
	String s = super.Dump();
	// The main line shows tick text, volume and price, followed by the market center and trade ID
	// on the next format call.
	s += String.format("(%s) %d @ %8.4f", pt, vol, prc);
	s += String.format(" {%s}; ID=%d\n", _mktCtr, _trdID);
	s += String.format("   _openPrc = %.4f; ", _openPrc);
	s += String.format("_openVol = %d\n", _openVol);
	s += String.format("   _high = %.4f; _low=%.4f\n", _high, _low);
	s += String.format("   _netChg = %.4f; _pctChg = %.4f\n", net, pct);
	s += String.format("   _tnOvr = %d; ", _tnOvr);
	s += String.format("_acVol = %d; ", _acVol);
	s += String.format("_vwap = %.4f\n", _vwap);
	s += String.format("   EligFlags    = %s\n", EligibilityFlags());
	s += String.format("   SettleType   = %s\n", SettlementType());
	s += String.format("   ReportType   = %s\n", ReportType());
	s += String.format("   ReportDetail = %s\n", ReportDetail());
	s += String.format("   ReportFlags  = %s\n", ReportFlags());
	s += String.format("   Conditions   = %s\n", Conditions());
	s += String.format("   Protocol     = %s\n", Protocol());
	s += String.format("   ChanIdx      = %s\n", ChanIdx());
	s += String.format("   Trade Time   = %s\n", pDateTimeMs());
	// Old-trade lines print only for subtype '2'; an AsOf correction decodes old values too but
	// does not print them here.
	if (IsCorrection()) {
		s += String.format("   old_trdPrc = %.4f\n", _old_trdPrc);
		s += String.format("   old_trdID  = %d\n", _old_trdID);
		s += String.format("   old_trdVol = %d\n", _old_trdVol);
		String po = EquitySpec.EligibilityFlags(this, true);
		s += String.format("   old_EligFlags    = %s\n", po);
		po = EquitySpec.SettlementType(this, true);
		s += String.format("   old_SettleType   = %s\n", po);
		po = EquitySpec.ReportType(this, true);
		s += String.format("   old_ReportType   = %s\n", po);
		po = EquitySpec.ReportDetail(this, true);
		s += String.format("   old_ReportDetail = %s\n", po);
		po = EquitySpec.ReportFlags(this, true);
		s += String.format("   old_ReportFlags  = %s\n", po);
	}
	// Messages without the extended block end here; the quote lines further down also need
	// HasQuote, which implies extended fields.
	if (!HasExtendedFields()) return s;
	pt = prcTck_ext();
	prc = _trdPrc_ext;
	vol = _trdVol_ext;
	net = _netChg_ext;
	pct = _pctChg_ext;
	String mc = _trdMktCtr_ext;
	s += String.format("[%s] *** Extended Trade Fields ***\n", ExtTimeMs());
	s += String.format("   (%s) %d @ %8.4f {%s}\n", pt, vol, prc, mc);
	s += String.format("   _netChg = %.4f; _pctChg = %.4f\n", net, pct);
	if (HasQuote()) {
		// Bid and ask times go through JavaTime before formatting, unlike the extended time
		// printed raw above.
		String pb = pTimeMs(JavaTime(_bidTime));
		String pa = pTimeMs(JavaTime(_askTime));
		String fmt = "   %s %s : %4d @ %7.2f from {%s}\n";
		s += String.format(fmt, "BID", pb, _bidSize, _bid, _bidMktCtr);
		s += String.format(fmt, "ASK", pa, _askSize, _ask, _askMktCtr);
	}
return s;
}

@Override
public QuoddMsg Set(byte[] b, int off, int nLeft) {
	// The base class decodes the header before mtSub() picks the layout; clearing _bHasQte keeps a
	// reused object from reporting a quote if a layout stops before setting it.
	super.Set(b, off, nLeft);
	_bHasQte = false;
	_trdTime = MsgTimeMs();
	// Subtypes '/', '9' and ';' use the short layout and '0' and '1' the long one; an unknown
	// subtype returns null, with the header already decoded.
	switch (mtSub()) {
		case '/':
		case '9':
		case ';':	return SetShort(b, off, nLeft);
		case '0':
		case '1':	return SetLong(b, off, nLeft);
		case '2':	return SetCorrection(b, off, nLeft);
		case '3': // fallthru intended
		case '4':	return SetAsOf(b, off, nLeft);
		case '5':	return SetAsOfCorrection(b, off, nLeft);
		default: return null;
	}
}

// set a Short Trade
private QuoddMsg SetShort(byte[] b, int off, int nLeft) {
	// Offsets below are relative to the first byte after the header; each field sits at a fixed
	// position, e.g. the two-byte volume at 15 follows the four-byte price at 11.
	off += QuoddMsg.MINSZ;
	try {
		_iMktCtr		= BigEndian.GetInt16(b, off+0);
		_condTable		= b[off+2];
		_trdID			= BigEndian.GetInt64(b, off+3);
		_trdPrc			= BigEndian.GetPrc32(b, off+11);
		_trdVol			= BigEndian.GetInt16(b, off+15);	// shares
		_eligFlags		= BigEndian.GetInt16(b, off+17);
		_setlType		= b[off+19];
		_rptType		= b[off+20];
		_rptDetail		= b[off+21];
		_rptFlags		= BigEndian.GetInt16(b, off+22);
		_participantVol	= BigEndian.GetInt64(b, off+24);
		_consolidatedVol= BigEndian.GetInt64(b, off+32);
		_netChg			= BigEndian.GetPrc32(b, off+40);
		_pctChg			= BigEndian.GetPrc32(b, off+44);
		_high			= BigEndian.GetPrc32U(b, off+48);
		_highTime		= BigEndian.GetInt32(b, off+52);
		_low			= BigEndian.GetPrc32U(b, off+56);
		_lowTime		= BigEndian.GetInt32(b, off+60);
		// Market centers are four raw bytes decoded with the platform default charset and trimmed
		// of padding.
		_mktCtr			= new String(b, off+64, 4).trim();
		_acVol			= BigEndian.GetInt32(b, off+68);
		_tnOvr			= BigEndian.GetInt64(b, off+72);
		_openPrc		= BigEndian.GetPrc32U(b, off+80);
		_openVol		= BigEndian.GetInt32(b, off+84);
		_openTime		= BigEndian.GetInt32(b, off+88);
		_prcTck			= (char)b[off+92];
		// VWAP is turnover over accumulated volume, e.g. _tnOvr 1,000,000 and _acVol 40,000 give
		// 25.0; zero volume gives 0.0 instead of an infinite or NaN result.
		_vwap			= _acVol!=0.0 ? (double)_tnOvr / _acVol : 0.0;
		// The extended block starts right after the tick byte at payload offset 93.
		_bExtFlds		= Set_extended(b, off+93, nLeft, true);
		// A quote needs both the extended block and len() of at least SHORTSZ_QTE (168); e.g. a
		// 140-byte short message gets extended fields but no quote.
		_bHasQte		= _bExtFlds && len() >= SHORTSZ_QTE;
		if (_bHasQte) {
			// offQ works out to the message start plus SHORTSZ_EXT, so the quote block follows the
			// 25-byte extended block.
			int offQ = off + (SHORTSZ_EXT-QuoddMsg.MINSZ);
			_bid			= BigEndian.GetPrc32(b, offQ+0);
			_ask			= BigEndian.GetPrc32(b, offQ+4);
			_bidSize		= BigEndian.GetInt32(b, offQ+8);	// shares
			_askSize		= BigEndian.GetInt32(b, offQ+12);	// shares
			_bidTime		= BigEndian.GetInt32(b, offQ+16);
			_askTime		= BigEndian.GetInt32(b, offQ+20);
			_bidMktCtr		= new String(b, offQ+24, 4).trim();
			_askMktCtr		= new String(b, offQ+28, 4).trim();
		} else {
			// Clearing here keeps quote values from an earlier decode out of a reused object.
			_bid			= 0.0;
			_bidSize		= 0;
			_bidTime		= 0;
			_bidMktCtr		= "";
			_ask			= 0.0;
			_askSize		= 0;
			_askTime		= 0;
			_askMktCtr		= "";
		}
	} catch (IndexOutOfBoundsException e) { e.getMessage(); }
	return this;
}

// set a Long (regular) Trade
private QuoddMsg SetLong(byte[] b, int off, int nLeft) {
	off += QuoddMsg.MINSZ;
	try {
		// Same field order as the short layout, but price and volume take eight bytes each, so
		// every later offset is 10 higher and the extended block starts at 103.
		_iMktCtr		= BigEndian.GetInt16(b, off+0);
		_condTable		= b[off+2];
		_trdID			= BigEndian.GetInt64(b, off+3);
		_trdPrc			= BigEndian.GetPrc64(b, off+11);
		_trdVol			= BigEndian.GetInt64(b, off+19);
		_eligFlags		= BigEndian.GetInt16(b, off+27);
		_setlType		= b[off+29];
		_rptType		= b[off+30];
		_rptDetail		= b[off+31];
		_rptFlags		= BigEndian.GetInt16(b, off+32);
		_participantVol	= BigEndian.GetInt64(b, off+34);
		_consolidatedVol= BigEndian.GetInt64(b, off+42);
		_netChg			= BigEndian.GetPrc32(b, off+50);
		_pctChg			= BigEndian.GetPrc32(b, off+54);
		_high			= BigEndian.GetPrc32U(b, off+58);
		_highTime		= BigEndian.GetInt32(b, off+62);
		_low			= BigEndian.GetPrc32U(b, off+66);
		_lowTime		= BigEndian.GetInt32(b, off+70);
		_mktCtr			= new String(b, off+74, 4).trim();
		_acVol			= BigEndian.GetInt32(b, off+78);
		_tnOvr			= BigEndian.GetInt64(b, off+82);
		_openPrc		= BigEndian.GetPrc32U(b, off+90);
		_openVol		= BigEndian.GetInt32(b, off+94);
		_openTime		= BigEndian.GetInt32(b, off+98);
		_prcTck			= (char)b[off+102];
		_vwap			= _acVol!=0.0 ? (double)_tnOvr / _acVol : 0.0;
		_bExtFlds		= Set_extended(b, off+103, nLeft, false);
		// Quote presence uses LONGSZ_QTE (178) here; the offsets inside the quote block match the
		// short layout.
		_bHasQte		= _bExtFlds && len() >= LONGSZ_QTE;
		if (_bHasQte) {
			int offQ = off + (LONGSZ_EXT-QuoddMsg.MINSZ);
			_bid			= BigEndian.GetPrc32(b, offQ+0);
			_ask			= BigEndian.GetPrc32(b, offQ+4);
			_bidSize		= BigEndian.GetInt32(b, offQ+8);
			_askSize		= BigEndian.GetInt32(b, offQ+12);
			_bidTime		= BigEndian.GetInt32(b, offQ+16);
			_askTime		= BigEndian.GetInt32(b, offQ+20);
			_bidMktCtr		= new String(b, offQ+24, 4).trim();
			_askMktCtr		= new String(b, offQ+28, 4).trim();
		} else {
			_bid			= 0.0;
			_bidSize		= 0;
			_bidTime		= 0;
			_bidMktCtr		= "";
			_ask			= 0.0;
			_askSize		= 0;
			_askTime		= 0;
			_askMktCtr		= "";
		}
	} catch (IndexOutOfBoundsException e) { e.getMessage(); }
	return this;
}

// set a Correction: new and _old_ trade values; all other fields are zeroed
private QuoddMsg SetCorrection(byte[] b, int off, int nLeft) {	
	off += QuoddMsg.MINSZ;
	try {
		// The first 34 payload bytes match the long layout; the old-trade block follows at payload
		// offset 34.
		_iMktCtr		= BigEndian.GetInt16(b, off+0);
		_condTable		= b[off+2];
		_trdID			= BigEndian.GetInt64(b, off+3);
		_trdPrc			= BigEndian.GetPrc64(b, off+11);
		_trdVol			= BigEndian.GetInt64(b, off+19);
		_eligFlags		= BigEndian.GetInt16(b, off+27);
		_setlType		= b[off+29];
		_rptType		= b[off+30];
		_rptDetail		= b[off+31];
		_rptFlags		= BigEndian.GetInt16(b, off+32);
		
		// start of payload specific to correction
		int offC = off+34;
		_old_trdID			= BigEndian.GetInt64(b, offC+0);
		_old_trdPrc			= BigEndian.GetPrc64(b, offC+8);
		_old_trdVol			= BigEndian.GetInt64(b, offC+16);
		_old_eligFlags		= BigEndian.GetInt16(b, offC+24);
		_old_setlType		= b[offC+26];
		_old_rptType		= b[offC+27];
		_old_rptDetail		= b[offC+28];
		_old_rptFlags		= BigEndian.GetInt16(b, offC+29);
		// A plain correction carries no old trade time, so it is zeroed; _trdTime keeps the header
		// time from Set.
		_old_trdTime		= 0;
		_participantVol		= BigEndian.GetInt64(b, offC+31);
		_consolidatedVol	= BigEndian.GetInt64(b, offC+39);
		
		// set the remaining items to their zero values
		_netChg			= 0.0;
		_pctChg			= 0.0;
		_high			= 0.0;
		_highTime		= 0;
		_low			= 0.0;
		_lowTime		= 0;
		_mktCtr			= "";
		_acVol			= 0;
		_tnOvr			= 0;
		_openPrc		= 0.0;
		_openVol		= 0;
		_openTime		= 0;
		_prcTck			= '-';
		_vwap			= 0.0;
		_bExtFlds		= false;
		_bHasQte		= false;
		_bid			= 0.0;
		_bidSize		= 0;
		_bidTime		= 0;
		_bidMktCtr		= "";
		_ask			= 0.0;
		_askSize		= 0;
		_askTime		= 0;
		_askMktCtr		= "";
		// no extended block on a correction
		_trdPrc_ext		= 0.0;
		_trdVol_ext		= 0;
		_trdTime_ext	= 0;
		_netChg_ext		= 0.0;
		_pctChg_ext		= 0.0;
		_trdMktCtr_ext	= "";
		_prcTck_ext		= '\0';
		
	} catch (IndexOutOfBoundsException e) {
		e.getMessage();
	}
	return this;
}

// set an AsOf trade
private QuoddMsg SetAsOf(byte[] b, int off, int nLeft) {
	off += QuoddMsg.MINSZ;
	try {
		// Month, day and year take one byte each and milliseconds in day four, which push the
		// trade fields seven bytes later than in the long layout.
		_iMktCtr		= BigEndian.GetInt16(b, off+0);
		_condTable		= b[off+2];
		int m			= b[off+3];
		int d			= b[off+4];
		int y			= b[off+5];
		long asofTime	= BigEndian.GetInt32(b, off+6);	// milliseconds in day this trade/asof occurred
		_trdID			= BigEndian.GetInt64(b, off+10);
		_trdPrc			= BigEndian.GetPrc64(b, off+18);
		_trdVol			= BigEndian.GetInt64(b, off+26);
		_eligFlags		= BigEndian.GetInt16(b, off+34);
		_setlType		= b[off+36];
		_rptType		= b[off+37];
		_rptDetail		= b[off+38];
		_rptFlags		= BigEndian.GetInt16(b, off+39);
		// An AsOf carries no session statistics, extended block or quote, so all of those are
		// zeroed.
		_participantVol	= 0;
		_consolidatedVol=0;
		_netChg			= 0.0;
		_pctChg			= 0.0;
		_high			= 0.0;
		_highTime		= 0;
		_low			= 0.0;
		_lowTime		= 0;
		_mktCtr			= "";
		_acVol			= 0;
		_tnOvr			= 0;
		_openPrc		= 0.0;
		_openVol		= 0;
		_openTime		= 0;
		_prcTck			= '-';
		_vwap			= 0.0;
		_bExtFlds		= false;
		_bHasQte		= false;
		_bid			= 0.0;
		_bidSize		= 0;
		_bidTime		= 0;
		_bidMktCtr		= "";
		_ask			= 0.0;
		_askSize		= 0;
		_askTime		= 0;
		_askMktCtr		= "";
		
		// trade time = start of the AsOf day plus milliseconds in day
		Calendar cal = Calendar.getInstance();
		// Calendar uses the JVM default time zone and zero-based months, so the wire month (1-12)
		// is passed less one.
		cal.set(y, m-1, d, 0, 0, 0);
		// Milliseconds are cleared because Calendar.set leaves the current millisecond from
		// getInstance in place.
		cal.set(Calendar.MILLISECOND, 0);
		_trdTime = cal.getTimeInMillis();
		// Example: day start plus asofTime 34,200,000 gives 09:30:00.000 local time on that day.
		_trdTime += asofTime;
	} catch (IndexOutOfBoundsException e) { e.getMessage(); }
    return this;
}

// Set an AsOf CORRECTION
private QuoddMsg SetAsOfCorrection(byte[] b, int off, int nLeft) {
	// SetAsOf gets its own copy of off, so off here is still the message start.
	SetAsOf(b, off, nLeft);	// decode the standard AsOf fields
    // The old-trade block begins ASOFSZ (61) bytes past the message start, two bytes after the
    // AsOf payload that SetAsOf reads through payload byte 40 (_ASOFSZ, 59), and runs its 39 bytes
    // to ASOFSZ_CORR.
    off += ASOFSZ;
    // now get the old values from the correction
	try {
		// Unlike the new AsOf date, the old date stores the year in two bytes at offset 2, after
		// one-byte month and day.
		int m					= b[off+0];
		int d					= b[off+1];
		int y					= BigEndian.GetInt16(b, off+2);
		long asofTime			= BigEndian.GetInt32(b, off+4);
		_old_trdID				= BigEndian.GetInt64(b, off+8);
		_old_trdPrc				= BigEndian.GetPrc64(b, off+16);
		_old_trdVol				= BigEndian.GetInt64(b, off+24);
		_old_eligFlags			= BigEndian.GetInt16(b, off+32);
		_old_setlType			= b[off+34];
		_old_rptType			= b[off+35];
		_old_rptDetail			= b[off+36];
		_old_rptFlags			= BigEndian.GetInt16(b, off+37);	
		// Same day-start calculation as SetAsOf, giving the old trade's local date and time in
		// epoch milliseconds.
		Calendar cal = Calendar.getInstance();
		cal.set(y, m-1, d, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		_old_trdTime = cal.getTimeInMillis();
		_old_trdTime += asofTime;
	} catch (IndexOutOfBoundsException e) { e.getMessage(); }
    return this;
}

// return true if there are extended fields
private boolean Set_extended(byte[] b, int off, int nLeft, boolean bShort) {
	// bShort picks the limit: 136 for short trades, 146 for long ones.
	int EXTSZ = bShort ? SHORTSZ_EXT : LONGSZ_EXT;
	// Extended fields are decoded only when the message holds them: at least SHORTSZ_EXT or
	// LONGSZ_EXT bytes.
	if (len() < EXTSZ) return false;
	try {
		// The 25-byte block holds price, volume, time, net and percent change at four bytes each,
		// a four-byte market center and a one-byte tick.
		_trdPrc_ext			= BigEndian.GetPrc32U(b, off+0);
		_trdVol_ext			= BigEndian.GetInt32(b, off+4);
		_trdTime_ext		= BigEndian.GetInt32(b, off+8);
		_netChg_ext			= BigEndian.GetPrc32(b, off+12);
		_pctChg_ext			= BigEndian.GetPrc32(b, off+16);
		_trdMktCtr_ext		= new String(b, off+20, 4).trim();
		_prcTck_ext			= (char)b[off+24];
	} catch (IndexOutOfBoundsException e) { e.getMessage(); }
	// Once the size check has passed the result is true.
	return true;
}
}
