package TalneLia.msg;

import TalneLia.Enum.EquitySpec;
import TalneLia.Enum.FundSpec;
import TalneLia.Enum.OptionSpec;
import TalneLia.util.BigEndian;

public class Image extends QuoddMsg
{
	// Master Record Image sizes
	static public int MINSZ = 501;
	static public int  NEWSZ    = MINSZ + 4;
	static public int  NEWSZ_EXT = NEWSZ + 29;
	
    //===== Quodd Standard Headers
    //      inherit from QuoddMsg
    
    
    //===== Common
    //
    public long _tUpd;	                // Q_TIME_t		 [ 4]
    public long _nChan;					// unsigned int  [ 4]
    public long _nUpd;		            // unsigned int  [ 4]
    public long _nTrade;	            // unsigned int  [ 4]
    public long _locCode;				// unsigned int  [ 4]
    public long _dbIdx;					// unsigned int  [ 4]
    private String _desc;               // fixed dim string, [32]
    public String _priMktCtr;			// fixed dim string, [16]


    //===== Equity
    //
    public long _lotSize;               // unsigned int                     [ 4]
    public int  _qteFlags;				// unsigned short                   [ 2]
    public char _issueType;
    public char _financialSts;
    public char _tier;					//                                  [ 1]
    public char _discloseSts;			//                                  [ 1]
    public char _assetClass;			//                                  [ 1]
    public char _authenticity;			//                                  [ 1]
    public char _isShortSaleRestr;		//                                  [ 1]
    public char _isCaveatEmptor;		//                                  [ 1]
    public char _prcTck;                // '-' | '^' | 'v'                  [ 1]
    public char _TSEclass;              //                                  [ 1]
    public char _halted;
    public char _regSHO;
    public char _unsolicited;
    public char _BBquoted;              // 1 == is BB quoted                [ 1]
    public char _msgDisabled;
    public char _mktCategory;
    
    public char _qteCond;

    public double  _bid;
    public long _bidSize;
    public long _bidTime;               // time_t
    public int  _iBidMktCtr;
    public String _bidMktCtr;

    public double  _ask;
    public long _askSize;
    public long _askTime;               // time_t
    public int  _iAskMktCtr;
    public String _askMktCtr;

    
    //===== Trade Market Maker
    //
    public char _trdMmid;
    public String _trdMktCtr;
    public char _trdCond;
    public double  _trdPrc;
    public long _trdVol;
    public long _trdTime;

    
    //===== Real-Time Live
    //
    public long _acVol;
    public long _tnOvr;
    public double  _vwap;
    public double  _open;
    public long _openVol;
    public long _openTime;
    public double  _high;
    public long _highTime;
    public double  _low;
    public long _lowTime;
    public double  _close;
    public long _closeDate;
    public double  _netChg;
    public double  _pctChg;
    public double  _value;
    public char _calcMethod;
    public char _isHeld;
    public double  _asofOpen;
    public double  _asofHigh;
    public double  _asofLow;
    public double  _asofClose;
    public double  _asofNetChg;
    public long _asofDate;
    public char _asofAction;
    public double  _dividend;
    public double  _settleValue;
    public long _settleTime;
    public double  _settleSumm;
 
    
	//===== Index
    //
    public double  _ETPIntraDay;
    public char _ETPisHeld;
    public double  _ETPEstCashPCU;
    public double  _ETPTotCashPCU;
    public double  _ETPNav;
    public long _ETPSharesOut;
    public double  _ETPDividend;

    
	//===== Fund
    //
    public char _fundType;
    public char _fundCode;
    public char _frequency;
    public char _reportType;
    public double  _parValue;
    public String _footnotes;
    public double  _fundNav;
    public double  _fundPrc;
    public double  _fundWrapPrc;
    public long _fundNetAssets;
    public double  _yield;
    public double  _eltr;
    public double  _accruedInt;
    public char _dailyDivInd;
    public double  _dailyDiv;
    public long _entryDate;
    public int  _avgMaturity;
    public int  _avgLife;
    public double  _yield7DayGross;
    public double  _yield7DaySubsidized;
    public double  _yield7DayAnnualized;
    public double  _yield30Day;
    public long _yield30DayDate;
    public double  _shortTermGain;
    public double  _longTermGain;
    public double  _unallocatedDist;
    public double  _returnOnCapital;
    public long _exDate;
    public long _recordDate;
    public long _paymentDate;
    public long _reinvestDate;
    public double  _fundClose;
    public double  _fundNetChg;
    public double  _fundPctChg;

    
    //===== Futures
    //
    public char  _prodClass;
    public long  _expireMDY;
    public double  _strikePrc;
    public char  _putCall;
    public long  _undMDY ;
    public long  _lastMDY;
    public char  _strikePrcInd;
    public String _descr;
    public int  _comboType;
    public int  _multiplier;
    public char  _qteSessID;
    public char  _trdSessID;
    public char  _typeCode;
    public double  _open2;
    public double  _close2;
    public double  _settlePrc;
    public long  _settleDate;

    
    //===== Extended Trade.  Populated when len() is at least NEWSZ_EXT.
    //
    public double _trdPrc_ext;
    public long   _trdVol_ext;
    public long   _trdTime_ext;
    public double _netChg_ext;
    public double _pctChg_ext;
    public String _trdMktCtr_ext;      // 1-4 char code of market center
    public char   _prcTck_ext;
    public boolean _bExtFlds;  
       
	
	public Image()
	{
		//===== Common
		_tUpd        = 0;
		_nChan       = 0;
		_nUpd        = 0;
		_nTrade      = 0;
	    _locCode     = 0;
	    _dbIdx       = 0;
	    _desc        = "";
	    _priMktCtr   = "";
	    
		//===== Equity
	    _lotSize     = 0;
	    _issueType    = 0;
	    _financialSts = 0;
	    _qteFlags        = 0;
	    _tier            = 0;
	    _discloseSts     = 0;
	    _assetClass      = 0;
	    _authenticity    = 0;
	    _isShortSaleRestr= 0;
	    _isCaveatEmptor  = 0;
	    _prcTck         = ' ';
	    _TSEclass        = 0;
	    _halted          = 0;
	    _regSHO          = 0;
	    _unsolicited     = 0;
	    _BBquoted        = 0;
	    _msgDisabled     = 0;
	    _mktCategory    = 0;
	    _qteCond        ='?';
	    _bid         = 0;
	    _bidSize     = 0;
	    _bidTime     = 0;
	    _iBidMktCtr  = -1;
	    _bidMktCtr   = "";
	    _ask         = 0;
	    _askSize     = 0;
	    _askTime     = 0;
	    _iAskMktCtr  = -1;
	    _askMktCtr   = "";
	    _trdMmid        ='?';
	    _trdMktCtr      = "";
	    _trdCond        ='?';
	    _trdPrc         = 0;
	    _trdVol         = 0;
	    _trdTime        = 0;
	    _acVol          = 0;               
	    _tnOvr          = 0;         
	    _vwap           = 0;
	    _open           = 0;
	    _openVol        = 0;
	    _openTime       = 0;
	    _high           = 0;
	    _highTime       = 0;
	    _low            = 0;
	    _lowTime        = 0;
	    _close          = 0;
	    _closeDate      = 0;
	    _value          = 0;
	    _calcMethod     = 0;
	    _isHeld         = 0;
	    _asofOpen       = 0;
	    _asofHigh       = 0;
	    _asofLow        = 0;
	    _asofClose      = 0;
	    _asofNetChg     = 0;
	    _asofDate       = 0;               
	    _asofAction     = 0;
	    _dividend       = 0;
	    _settleValue    = 0;
	    _settleTime     = 0;
	    _settleSumm     = 0;
	    
	    //===== Index
	    //
	    _ETPIntraDay = 0;
	    _ETPisHeld   = 0; 
	    _ETPEstCashPCU = 0; 
	    _ETPTotCashPCU = 0; 
	    _ETPNav      = 0; 
	    _ETPSharesOut= 0; 
	    _ETPDividend = 0;

	    //===== Fund
	    //
	    _fundType=0;
	    _fundCode=0;
	    _frequency=0;
	    _reportType=0;
	    _parValue=0;
	    _footnotes="";
	    _fundNav=0;
	    _fundPrc=0;
	    _fundWrapPrc=0;
	    _fundNetAssets=0;
	    _yield=0;
	    _eltr=0;
	    _accruedInt=0;
	    _dailyDivInd=0;
	    _dailyDiv=0;
	    _entryDate=0;
	    _avgMaturity=0;
	    _avgLife=0;
	    _yield7DayGross=0;
	    _yield7DaySubsidized=0;
	    _yield7DayAnnualized=0;
	    _yield30Day=0;
	    _yield30DayDate=0;
	    _shortTermGain=0;
	    _longTermGain=0;
	    _unallocatedDist=0;
	    _returnOnCapital=0;
	    _exDate=0;
	    _recordDate=0;
	    _paymentDate=0;
	    _reinvestDate=0;
	    _fundClose=0;
	    _fundNetChg=0;
	    _fundPctChg=0;

	    //===== Futures
	    //
	    _prodClass=0;
	    _expireMDY=0;
	    _strikePrc=0;
	    _putCall=0;
	    _undMDY=0 ;
	    _lastMDY=0;
	    _strikePrcInd=0; 
	    _descr="";
	    _comboType=0;
	    _multiplier=0;
	    _qteSessID=0;
	    _trdSessID=0;
	    _typeCode=0 ;
	    _open2=0;
	    _close2=0;
	    _settlePrc=0;
	    _settleDate=0;

	    //===== Extended Trade
	    //
	    _trdPrc_ext=0;
	    _trdVol_ext=0;
	    _trdTime_ext=0;
	    _netChg_ext=0;
	    _pctChg_ext=0;
	    _trdMktCtr_ext = "";
	    _prcTck_ext=' ';
	    _bExtFlds=false;

	}
	
	// constructor
	public Image(byte []b, int off, int nLeft)
	{
		Set(b,off,nLeft);
	}
	
	// copy constructor
	public Image(Image c)
	{
		super(c) ; //call the base class copy constructor to handle the common stuff
		
		//===== Common
		_tUpd      = c._tUpd;
		_nChan     = c._nChan;
		_nUpd      = c._nUpd;
		_nTrade    = c._nTrade;
	    _locCode   = c._locCode;
	    _dbIdx     = c._dbIdx;
	    _desc      = new String(c._desc);
	    _priMktCtr = new String(c._priMktCtr);
	    
		//===== Equity
	    _lotSize     = c._lotSize;
	    _issueType    = c._issueType;
	    _financialSts = c._financialSts;
	    _qteFlags        = c._qteFlags;
	    _tier            = c._tier;
	    _discloseSts     = c._discloseSts;
	    _assetClass      = c._assetClass;
	    _authenticity    = c._authenticity;
	    _isShortSaleRestr= c._isShortSaleRestr;
	    _isCaveatEmptor  = c._isCaveatEmptor;
	    _prcTck         = c._prcTck;
	    _TSEclass        = c._TSEclass;
	    _halted          = c._halted;
	    _regSHO          = c._regSHO;
	    _unsolicited     = c._unsolicited;
	    _BBquoted        = c._BBquoted;
	    _msgDisabled     = c._msgDisabled;
	    _mktCategory    = c._mktCategory;
	    _qteCond        = c._qteCond;
	    _bid         = c._bid;
	    _bidSize     = c._bidSize;
	    _bidTime     = c._bidTime;
	    _iBidMktCtr  = c._iBidMktCtr;
	    _bidMktCtr   = new String(c._bidMktCtr);
	    _ask         = c._ask;
	    _askSize     = c._askSize;
	    _askTime     = c._askTime;
	    _iAskMktCtr  = c._iAskMktCtr;
	    _askMktCtr   = new String(c._askMktCtr);
	    _trdMmid        = c._trdMmid;
	    _trdMktCtr      = new String(c._trdMktCtr);
	    _trdCond        = c._trdCond;  
	    _trdPrc         = c._trdPrc;
	    _trdVol         = c._trdVol;  
	    _trdTime        = c._trdTime; 
	    _acVol          = c._acVol;               
	    _tnOvr          = c._tnOvr;         
	    _vwap           = c._vwap;
	    _open           = c._open;
	    _openVol        = c._openVol;
	    _openTime       = c._openTime;
	    _high           = c._high;
	    _highTime       = c._highTime;
	    _low            = c._low;
	    _lowTime        = c._lowTime;
	    _close          = c._close;
	    _closeDate      = c._closeDate;
	    _netChg         = c._netChg;
	    _pctChg         = c._pctChg;
	    _value          = c._value;
	    _calcMethod     = c._calcMethod; 
	    _isHeld         = c._isHeld;
	    _asofOpen       = c._asofOpen;
	    _asofHigh       = c._asofHigh;
	    _asofLow        = c._asofLow;
	    _asofClose      = c._asofClose;
	    _asofNetChg     = c._asofNetChg;
	    _asofDate       = c._asofDate;                
	    _asofAction     = c._asofAction;  
	    _dividend       = c._dividend;
	    _settleValue    = c._settleValue;
	    _settleTime     = c._settleTime;
	    _settleSumm     = c._settleSumm;
	    
	    //===== Index
	    //
	    _ETPIntraDay   = c._ETPIntraDay;
	    _ETPisHeld     = c._ETPisHeld; 
	    _ETPEstCashPCU = c._ETPEstCashPCU; 
	    _ETPTotCashPCU = c._ETPTotCashPCU; 
	    _ETPNav        = c._ETPNav; 
	    _ETPSharesOut  = c._ETPSharesOut; 
	    _ETPDividend   = c._ETPDividend;

	    //===== Fund
	    //
	    _fundType       = c._fundType;
	    _fundCode       = c._fundCode;
	    _frequency      = c._frequency;
	    _reportType     = c._reportType;
	    _parValue       = c._parValue;
	    _footnotes      = new String(c._footnotes);
	    _fundNav        = c._fundNav;
	    _fundPrc        = c._fundPrc;
	    _fundWrapPrc    = c._fundWrapPrc;
	    _fundNetAssets  = c._fundNetAssets;
	    _yield          = c._yield;
	    _eltr           = c._eltr;
	    _accruedInt     = c._accruedInt;
	    _dailyDivInd    = c._dailyDivInd;
	    _dailyDiv       = c._dailyDiv;
	    _entryDate      = c._entryDate;
	    _avgMaturity    = c._avgMaturity;
	    _avgLife        = c._avgLife;
	    _yield7DayGross = c._yield7DayGross;
	    _yield7DaySubsidized = c._yield7DaySubsidized;
	    _yield7DayAnnualized = c._yield7DayAnnualized;
	    _yield30Day     = c._yield30Day;
	    _yield30DayDate = c._yield30DayDate;
	    _shortTermGain  = c._shortTermGain;
	    _longTermGain   = c._longTermGain;
	    _unallocatedDist= c._unallocatedDist;
	    _returnOnCapital= c._returnOnCapital; 
	    _exDate         = c._exDate;
	    _recordDate     = c._recordDate;
	    _paymentDate    = c._paymentDate;
	    _reinvestDate   = c._reinvestDate;
	    _fundClose      = c._fundClose;
	    _fundNetChg     = c._fundNetChg;
	    _fundPctChg     = c._fundPctChg;

	    //===== Futures
	    //
	    _prodClass      = c._prodClass;
	    _expireMDY      = c._expireMDY;
	    _strikePrc      = c._strikePrc;
	    _putCall        = c._putCall;
	    _undMDY         = c._undMDY;     
	    _lastMDY        = c._lastMDY;         
	    _strikePrcInd   = c._strikePrcInd;          
	    _descr          = new String(c._descr);
        _comboType      = c._comboType;
        _multiplier     = c._multiplier;
        _qteSessID      = c._qteSessID;
        _trdSessID      = c._trdSessID;
        _typeCode       = c._typeCode ;
        _open2          = c._open2;
        _close2         = c._close2;
        _settlePrc      = c._settlePrc;
        _settleDate     = c._settleDate;


	    //===== Extended Trade
	    //
	    _trdPrc_ext    = c._trdPrc_ext;
	    _trdVol_ext    = c._trdVol_ext;
	    _trdTime_ext   = c._trdTime_ext;
	    _netChg_ext    = c._netChg_ext;
	    _pctChg_ext    = c._pctChg_ext;
	    _trdMktCtr_ext = c._trdMktCtr_ext;
	    _prcTck_ext    = c._prcTck_ext;
	    
	    _bExtFlds = c._bExtFlds;
	    
	}
	
	// Invoke copy constructor, suitable for use in derived class.
	public QuoddMsg clone()
	{
		return new Image(this);
	}	
	
	// Other utilities
	public boolean IsActive() { return _locCode != 0;}
	
	//===== Determine what type of product is being held in this Image.
	//
	public boolean IsEquity() { return mt()=='e'; }
	public boolean IsOption() { return mt()=='o'; }
	
	//===== Option specific data, only works for OPRA Symbols
	//  Note:  The Symbol is the tkr()
	public int OptionExpiration()  { return IsOption() ? OptionSpec.Expiration(tkr())   : 0 ;}
	public double OptionStrike()   { return IsOption() ? OptionSpec.Strike(tkr())       : 0 ; }
	public String OptionPutOrCall(){ return IsOption() ? OptionSpec.PutOrCall(tkr())    : "Undefined" ; }
	public long OptionOpenInterest(){ return IsOption() ? _openVol                      : 0 ;  }  // Quick access

	// ====== Field and Useful Data Members
	// (IsEquity)
	
	public boolean IsBBQuoted() {return _BBquoted== '\u0001' ; }
	
	public String Description() { 
		String rtn = _desc;

		if ( mt()=='o' )
			rtn = OptionSpec.Description(tkr() , _desc); 

		return rtn;
	}
	
	public String Tier() { return EquitySpec.Tier(this);}
	public String FinancialStatus(){ return EquitySpec.FinancialStatus(this);}

	public double vwap(int nDec){
		double rtn = _vwap;
		
		if ( nDec > 0 )
			{
			long mul = (long)Math.pow(10, nDec);
			long iv  = (long)( mul*_vwap );
			rtn = (double)iv/(double)mul;
			}
		
		return rtn;
	}
	
	//===== Mutual Fund Specific
	//
	public String FundType() { return FundSpec.FundType(_fundType) ;}
	public String FundCode() { return FundSpec.FundCode(_fundCode) ;}
	//===== Quote methods
	public boolean QteIsOpen(){ return EquitySpec.IsOpen(this);}
	public boolean QteCanDisplayBid(){ return EquitySpec.CanDisplayBid(this); }
	public boolean QteCanDisplayAsk(){ return EquitySpec.CanDisplayAsk(this); }
	
	//===== Market Category classification
	public String MktCategory(){ return EquitySpec.MktCategory(this);}
	
	//===== Decode price tick direction
	public String prcTck()
	{
		String dir="?"; 
		switch (_prcTck)
		{
			case '-' : dir = "UNCHANGED"; break;
			case '^' : dir = "UP" ; break;
			case 'v' : dir = "DOWN" ; break;
		}
		return dir;
	}
	
	public String prcTck_ext()
	{
		String dir="?"; 
		switch (_prcTck_ext)
		{
			case '-' : dir = "UNCHANGED"; break;
			case '^' : dir = "UP" ; break;
			case 'v' : dir = "DOWN" ; break;
		}
		return dir;
	}
	
	//===== Decode LimitUp LimitDown
	public String LimitUpDown()
	{
		return EquitySpec.LimitUpDown(this);
	}
	
	// Use this method to help debug, it swings in all fields appropriate for the product type (mt)  
	public String Dump()
	{
		String s = super.Dump();
		
		s+=String.format("\n");
		s+=String.format("   Desc      = %s\n", Description());
		s+=String.format("   Protocol  = [%d] %s\n", rawProtocol(), Protocol());
		s+=String.format("   ChanIdx   = %s\n", ChanIdx());
		s+=String.format("   Exchange  = %s\n", _priMktCtr);
		s+=String.format("   RTL       = %d\n", RTL());
		
		//===== Time
		s+=String.format("   _tUpd     = %s\n", pTimeMs( JavaTime(_tUpd)));
		
		//===== Print out the "common" fields
		s+=String.format("   _nChan    = %d\n", _nChan);
		s+=String.format("   _nUpd     = %d\n", _nUpd);
		s+=String.format("   _nTrade   = %d\n", _nTrade);
		s+=String.format("   _locCode  = %d\n", _locCode);
		s+=String.format("   _dbIdx    = %d\n", this._dbIdx);		
		
		//===== Now dispatch to the right product type
		if ( mt() =='e' || mt() =='o' ) 
		{
			s+=String.format("   _lotSize     = %d\n", this._lotSize);
			s+=String.format("   _qteFlags    = 0x%02x\n", this._qteFlags);
			s+=String.format("   _issueTy     = <%02x>\n", (int)this._issueType);
			s+=String.format("   _finSts      = <%02x>\n", (int)this._financialSts);
			s+=String.format("   _tier        = [%02d] %s\n", (int)this._tier, Tier());
			s+=String.format("   _halted      = <%02x>\n", (int)this._halted);
			s+=String.format("   _BBquoted    = <%02x>\n", (int)this._BBquoted );
			s+=String.format("   _mktCategory = %s\n", MktCategory() );
			s+=String.format("   _limitUpDown = %s\n", this.LimitUpDown() );
		
			s+= DumpMktData(); 
			
			//===== Options are entirely defined in the Symbol.  If the symbol is not available, there is nothing to decode
			// There is no other data relevant to Options
			if ( mt()=='o' )
			{
				s+=String.format("   _optExpire  = %d\n", OptionExpiration() );
				s+=String.format("   _optStrike  = %.2f\n", OptionStrike() );
				s+=String.format("   _optPutCall = %s\n", OptionPutOrCall() );
				s+=String.format("   _optOpenInt = %d\n", OptionOpenInterest() );
			}
		}
		else if ( mt()=='I' )
		{
			s+=String.format("   _value         = %.4f\n", this._value);			
			s+=String.format("   _close         = %.4f\n", this._close);		    
			s+=String.format("   _closeDate     = %d\n", this._closeDate);			  
		    s+=String.format("   _netChg        = %.4f\n", this._netChg);			  
		    s+=String.format("   _pctChg        = %.4f\n", this._pctChg);	
		    	
		    s+= DumpMktData();

		    s+=String.format("   _ETPIntraDay   = %.4f\n", this._ETPIntraDay); 
		    s+=String.format("   _ETPisHeld     = <%02x>\n", (int)this._ETPisHeld); 
		    s+=String.format("   _ETPEstCashPCU = %.4f\n", this._ETPEstCashPCU); 
		    s+=String.format("   _ETPTotCashPCU = %.4f\n", this._ETPTotCashPCU); 
		    s+=String.format("   _ETPNav        = %.4f\n", this._ETPNav); 
		    s+=String.format("   _ETPSharesOut  = %d\n", this._ETPSharesOut); 
		    s+=String.format("   _ETPDividend    = %.4f\n", this._ETPDividend);
		}
		else if ( mt()=='F' )
		{
			s+=String.format("   _fundType          = %s\n", this.FundType());
			s+=String.format("   _fundCode          = %s\n", this.FundCode());
			s+=String.format("   _frequency         = <%02x>\n", (int)this._frequency);
			s+=String.format("   _reportType        = <%02x>\n", (int)this._reportType);
			s+=String.format("   _parValue          = %.4f\n", this._parValue);
			s+=String.format("   _reportType        = <%02x>\n", (int)this._reportType);
			s+=String.format("   _footnotes         = %s\n", this._footnotes);
			s+=String.format("   _fundNav           = %.4f\n", this._fundNav);
			s+=String.format("   _fundPrc           = %.4f\n", this._fundPrc);
			s+=String.format("   _fundWrapPrc       = %.4f\n", this._fundWrapPrc);
			s+=String.format("   _fundNetAssets     = %d\n", this._fundNetAssets);
			s+=String.format("   _yield             = %.4f\n", this._yield);
		    s+=String.format("   _eltr              = %.4f\n", this._eltr);
		    s+=String.format("   _accruedInt        = %.4f\n", this._accruedInt);
		    s+=String.format("   _dailyDivInd       = <%02x>\n", (int)this._dailyDivInd);
		    s+=String.format("   _dailyDiv          = %.4f\n", this._dailyDiv);
		    s+=String.format("   _entryDate         = %08d\n", this._entryDate);
		    s+=String.format("   _avgMaturity       = %d\n", this._avgMaturity);
		    s+=String.format("   _avgLife           = %d\n", this._avgLife);
		    s+=String.format("   _yield7DayGross    = %.4f\n", this._yield7DayGross);
		    s+=String.format("   _yield7DaySubsidiz = %.4f\n", this._yield7DaySubsidized);
		    s+=String.format("   _yield7DayAnnualiz = %.4f\n", this._yield7DayAnnualized);
		    s+=String.format("   _yield30Day        = %.4f\n", this._yield30Day);
		    s+=String.format("   _yield30DayDate    = %08d\n", this._yield30DayDate);
		    s+=String.format("   _shortTermGain     = %.4f\n", this._shortTermGain);
		    s+=String.format("   _longTermGain      = %.4f\n", this._longTermGain);
		    s+=String.format("   _unallocatedDist   = %.4f\n", this._unallocatedDist);
		    s+=String.format("   _returnOnCapital   = %.4f\n", this._returnOnCapital);
		    s+=String.format("   _exDate            = %08d\n", this._exDate);
		    s+=String.format("   _recordDate        = %08d\n", this._recordDate);
		    s+=String.format("   _paymentDate       = %08d\n", this._paymentDate);
		    s+=String.format("   _reinvestDate      = %08d\n", this._reinvestDate);
		    s+=String.format("   _exDate            = %08d\n", this._exDate);
		    s+=String.format("   _fundClose         = %.4f\n", this._fundClose);
		    s+=String.format("   _fundNetChg        = %.4f\n", this._fundNetChg);
		    s+=String.format("   _fundPctChg        = %.4f\n", this._fundPctChg);
		}
		else if ( mt()=='T' )
		{
			s+=String.format("   _prodClass    = <%02x>\n", (int)this._prodClass);
			s+=String.format("   _expireMDY    = %d\n", this._expireMDY);
			s+=String.format("   _settleDate   = %d\n", this._settleDate);
			s+=String.format("   _strikePrc    = %.4f\n", this._strikePrc);
			s+=String.format("   _putCall      = <%02x>\n", (int)this._putCall);
			s+=String.format("   _undMDY       = %d\n", this._undMDY);
			s+=String.format("   _lastMDY      = %d\n", this._lastMDY);
			s+=String.format("   _strikePrcInd = <%02x>\n", (int)this._strikePrcInd);
			s+=String.format("   _descr        = %s\n", this._descr);
	        s+=String.format("   _comboType    = %d\n", this._comboType);
	        s+=String.format("   _multiplier   = %d\n", this._multiplier);
	        s+=String.format("   _qteSessID    = <%02x>\n", (int)this._qteSessID);
	        s+=String.format("   _trdSessID    = <%02x>\n", (int)this._trdSessID);
	        s+=String.format("   _typeCode     = <%02x>\n", (int)this._typeCode);
	        s+=String.format("   _open2        = %.4f\n", this._open2);
	        s+=String.format("   _close2       = %.4f\n", this._close2);

	        s+= DumpMktData(); 
		}
		else if ( mt()=='b' )
		{
			s+= DumpMktData(); 
		}

		//===== Add the "key=value" stuff last		
		String cnt[] = Extra().split("\\|");
		for ( int i=0; i < cnt.length; i++ )
		{
			String kv[] = cnt[i].split("=");
				
			int nk = kv.length;
			if ( nk==0 || kv[0].length() ==0 ) continue; 
				s+=String.format("   %-10s= ", kv[0]);
				s+= (nk > 1) ? kv[1] : "";
				s+=String.format("\n");
		}			
		
		return s;
	}
	
	//===== SetMultiplier() scales the price fields by dMult.
	public void SetMultiplier(final double dMult)
	{
		if ( dMult==1. )
			return;
			
		//===== Market data
		_bid  *= dMult;
		_ask  *= dMult;
		_trdPrc *= dMult;
		_vwap *= dMult;
		_netChg *= dMult;
		_open *= dMult;
		_high *= dMult;
		_low  *= dMult;
		_close*= dMult;
		_value *= dMult;

		//===== As-of and settlement
		_asofOpen *= dMult;
		_asofHigh *= dMult;
		_asofLow  *= dMult;
		_asofClose*= dMult;
		_asofNetChg *= dMult;
		_dividend *= dMult;
		_settleValue *= dMult;
		_settleSumm *= dMult;
		
		//===== Index
		_ETPIntraDay *= dMult;
		_ETPEstCashPCU *= dMult;
		_ETPTotCashPCU *= dMult;
		_ETPNav     *= dMult;
		_ETPDividend *= dMult;
		
		
		//===== Mutual Fund
		//
		_parValue   *= dMult;
		_fundNav    *= dMult;
		_fundPrc    *= dMult;
		_fundWrapPrc   *= dMult;
		_yield      *= dMult;
		_eltr       *= dMult;
		_accruedInt  *= dMult;
		_dailyDiv   *= dMult;
		_yield7DayGross *= dMult;
		_yield7DaySubsidized *= dMult;
		_yield7DayAnnualized *= dMult;
		_yield30Day *= dMult;
		_shortTermGain *= dMult;
		_longTermGain *= dMult;
		_unallocatedDist *= dMult;
		_returnOnCapital *= dMult;
		_fundClose  *= dMult;
		_fundNetChg *= dMult;
		_fundPctChg *= dMult;
		
        //===== Futures
		//
		_strikePrc   *= dMult;
		
		_open2      *= dMult;
		_close2     *= dMult;
		_settlePrc  *= dMult;
		
		//===== Extended Trade
		_trdPrc_ext *= dMult;
		_netChg_ext *= dMult;
	}
	
	
	public QuoddMsg Set(final byte [] b, int off, int nLeft)
	{
		off = Set_common(b,off,nLeft);
		off = Set_equity(b,off,nLeft);
		off = Set_index(b,off,nLeft);
		off = Set_fund(b,off,nLeft);
		off = Set_future(b,off,nLeft);
		off = Set_xtra(b,off,nLeft);
		off = Set_extended(b,off,nLeft);
			
		return this;
	}
	
	//===== These fields revolve around a Market Data Record.  These records can specialize with each product (more data means more fields, but
	//      the base is pretty consistent)
	private String DumpMktData()
	{
		String s="";
		s+=String.format("   _bid      = %.4f\n", this._bid);
		s+=String.format("   _bidSize  = %d\n", this._bidSize);
		s+=String.format("   _bidTime  = %s\n", pTimeMs( JavaTime(_bidTime)));
		s+=String.format("   _bidMmid  = %s\n", this._bidMktCtr);
		
		s+=String.format("   _ask      = %.4f\n", this._ask);
		s+=String.format("   _askSize  = %d\n", this._askSize);
		s+=String.format("   _askTime  = %s\n", pTimeMs( JavaTime(_askTime)));
		s+=String.format("   _askMmid  = %s\n", this._askMktCtr);
		
		s+=String.format("   _trdMmid  = %s\n", this._trdMktCtr);
		s+=String.format("   _trdCond  = <%02x>\n", (int)this._trdCond);
		s+=String.format("   _prcTck   = %s\n", prcTck() );
		
		s+=String.format("   _trdPrc   = %.4f\n", this._trdPrc);
		s+=String.format("   _trdVol   = %d\n", this._trdVol);
		s+=String.format("   _trdTime  = %s\n", pDateTimeMs( _trdTime ));
		
		s+=String.format("   _ACVOL    = %d\n", this._acVol);				   
		s+=String.format("   _tnOvr    = %d\n", this._tnOvr);			     	
		s+=String.format("   _vwap     = %.4f\n", this._vwap);			   
		s+=String.format("   _open     = %.4f\n", this._open);
		s+=String.format("   _openVol  = %d\n", this._openVol);
		s+=String.format("   _openTime = %s\n", pTimeMs( JavaTime(_openTime)));
		s+=String.format("   _high     = %.4f\n", this._high);
		s+=String.format("   _highTime = %s\n", pTimeMs( JavaTime(_highTime)));
		s+=String.format("   _low      = %.4f\n", this._low);
		s+=String.format("   _lowTime  = %s\n", pTimeMs( JavaTime(_lowTime)));
		s+=String.format("   _close    = %.4f\n", this._close);
		s+=String.format("   _closeDate= %d\n", _closeDate);
		s+=String.format("   _netChg   = %.4f\n", this._netChg);
		s+=String.format("   _pctChg   = %.4f\n", this._pctChg);
		
		
		//===== Extended Trade
		s+=String.format("   === Extended Trade ===\n");
		s+=String.format("   _prcTckEx  = %s\n", this.prcTck_ext() );
		s+=String.format("   _trdPrcEx  = %.4f\n", this._trdPrc_ext);
		s+=String.format("   _trdVolEx  = %d\n", this._trdVol_ext);
		s+=String.format("   _trdTimeEx = %s\n", pDateTimeMs( this._trdTime_ext ));
		s+=String.format("   _netChgEx  = %.4f\n", this._netChg_ext);
		s+=String.format("   _pctChgEx  = %.4f\n", this._pctChg_ext);
		s+=String.format("   === End Ext Trade  ===\n");
		
		return s;
	}
	
	private int Set_common(final byte [] b, int off, int nLeft)
	{
		super.Set(b,off,nLeft);  // common header 18
		off += QuoddMsg.MINSZ;
		
		try
		{
		   //===== Common
	    _tUpd      = BigEndian.GetInt32 (b, off+0); 
	    _nChan     = BigEndian.GetInt32 (b, off+4);   
	    _nUpd      = BigEndian.GetInt32 (b, off+8);
	    _nTrade    = BigEndian.GetInt32 (b, off+12); 
	    _locCode   = BigEndian.GetInt32 (b, off+16);   
	    _dbIdx     = BigEndian.GetInt32 (b, off+20);      
	    _desc      = new String( b , off+24, 32).trim(); 
	    _priMktCtr = new String( b , off+56, 16).trim();  
	    
		}
		catch (StringIndexOutOfBoundsException e) 
	    {
	    	e.getMessage();
	    }
		
	   return off+72;
	}

	private int Set_equity(final byte [] b, int off, int nLeft)
	{
		try
		{
		   //===== Equity
	    _lotSize      = BigEndian.GetInt32(b,off+0);   //4
	    _qteFlags     = BigEndian.GetInt16(b,off+4);   //2
	    _tier         = (char)b[off+6];    
	    _discloseSts  = (char)b[off+7];    
	    _assetClass   = (char)b[off+8]; 
	    _authenticity = (char)b[off+9]; 
	    _isShortSaleRestr = (char)b[off+10]; 
	    _isCaveatEmptor = (char)b[off+11];  
	    _prcTck       = (char)b[off+12]; 
	    _halted       = (char)b[off+13]; 
	    _regSHO       = (char)b[off+14]; 
	    _unsolicited  = (char)b[off+15];
	    _BBquoted     = (char)b[off+16];
	    _msgDisabled  = (char)b[off+17];
	    _qteCond      = (char)b[off+18];  
	    _bid          = BigEndian.GetPrc32U(b,off+19);
	    _bidSize      = BigEndian.GetInt32(b,off+23);
	    _bidTime      = BigEndian.GetInt32(b,off+27);
	    _iBidMktCtr   = BigEndian.GetInt16(b,off+31);
	    _bidMktCtr      = new String( b , off+33, 4).trim(); 
	    _ask            = BigEndian.GetPrc32U(b,off+37);
	    _askSize        = BigEndian.GetInt32(b,off+41);
	    _askTime        = BigEndian.GetInt32(b,off+45);
	    _iAskMktCtr     = BigEndian.GetInt16(b,off+49);
	    _askMktCtr      = new String( b , off+51, 4).trim();
	    _trdMmid        = (char)b[off+55];
	    _trdMktCtr      = new String( b , off+56, 4).trim();
	    _trdCond        = (char)b[off+60];
	    _trdPrc         = BigEndian.GetPrc32U(b,off+61); 
	    _trdVol         = BigEndian.GetInt32(b,off+65);  
	    _trdTime        = BigEndian.GetInt64(b,off+69);                
	    
	    _acVol          = BigEndian.GetInt32(b,off+77);
	    _tnOvr          = BigEndian.GetInt64(b,off+81);
	    // ===== vwap is zero when _acVol is zero
	    _vwap           = (_acVol != 0.) ? (double)_tnOvr/_acVol : 0;
	    _open           = BigEndian.GetPrc32U(b,off+89);
	    _openVol        = BigEndian.GetInt32(b,off+93);
	    _openTime       = BigEndian.GetInt32(b,off+97);
	    _high           = BigEndian.GetPrc32U(b,off+101);
	    _highTime       = BigEndian.GetInt32(b,off+105);
	    _low            = BigEndian.GetPrc32U(b,off+109);
	    _lowTime        = BigEndian.GetInt32(b,off+113);
	    _close          = BigEndian.GetPrc32U(b,off+117);
	    _closeDate      = BigEndian.GetInt32(b,off+121);
	    _netChg         = BigEndian.GetPrc32(b,off+125); 
	    _pctChg         = BigEndian.GetPrc32(b,off+129);
		}
		catch (IndexOutOfBoundsException e) 
	    {
	    	e.getMessage();
	    }

	   return off + 133;
	}
	
	private int Set_index(final byte [] b, int off, int nLeft)
	{
		try
		{
	    //===== Index
	    _value          = BigEndian.GetPrc32U(b,off+0);
	    _calcMethod     = (char)b[off+4];
	    _isHeld         = (char)b[off+5];
	    _asofOpen       = BigEndian.GetPrc32U(b,off+6); 
	    _asofHigh       = BigEndian.GetPrc32U(b,off+10);
	    _asofLow        = BigEndian.GetPrc32U(b,off+14); 
	    _asofClose      = BigEndian.GetPrc32U(b,off+18); 
	    _asofNetChg     = BigEndian.GetPrc32(b,off+22);
	    _asofDate       = BigEndian.GetInt32(b,off+26);                
	    _asofAction     = (char)b[off+30];
	    _dividend       = BigEndian.GetPrc32U(b,off+31);
	    _settleValue    = BigEndian.GetPrc32U(b,off+35);
	    _settleTime     = BigEndian.GetInt32(b,off+39);
	    _settleSumm     = BigEndian.GetPrc32U(b,off+43);
	    _ETPIntraDay    = BigEndian.GetPrc32U(b,off+47); 
	    _ETPisHeld      = (char)b[off+51];
	    _ETPEstCashPCU  = BigEndian.GetPrc32U(b,off+52); 
	    _ETPTotCashPCU  = BigEndian.GetPrc32U(b,off+56); 
	    _ETPNav         = BigEndian.GetPrc32U(b,off+60); 
	    _ETPSharesOut   = BigEndian.GetInt32(b,off+64); 
	    _ETPDividend    = BigEndian.GetPrc32U(b,off+68);

		}
		catch (IndexOutOfBoundsException e) 
	    {
	    	e.getMessage();
	    }
		
	   return off + 72;
	}

	
	private int Set_fund(final byte [] b, int off, int nLeft)
	{
		try
		{
	    //===== Fund
	    _fundType       = (char)b[off+0];
	    _fundCode       = (char)b[off+1];
	    _frequency      = (char)b[off+2]; 
	    _reportType     = (char)b[off+3]; 
	    _parValue       = BigEndian.GetPrc32U(b,off+4); 
	    _footnotes      = new String( b , off+8, 10).trim(); 
	    _fundNav        = BigEndian.GetPrc32U(b,off+18); 
	    _fundPrc        = BigEndian.GetPrc32U(b,off+22); 
	    _fundWrapPrc    = BigEndian.GetPrc32U(b,off+26); 
	    _fundNetAssets  = BigEndian.GetInt64(b,off+30);
	    _yield          = BigEndian.GetPrc32(b,off+38); 
	    _eltr           = BigEndian.GetPrc32(b,off+42); 
	    _accruedInt     = BigEndian.GetPrc32(b,off+46); 
	    _dailyDivInd    =  (char)b[off+50];
	    _dailyDiv       = BigEndian.GetPrc32U(b,off+51); 
	    _entryDate      = BigEndian.GetInt32(b,off+55);
	    _avgMaturity    = BigEndian.GetInt16(b,off+59);
	    _avgLife        = BigEndian.GetInt16(b,off+61);
	    _yield7DayGross = BigEndian.GetPrc32(b,off+63);  
	    _yield7DaySubsidized = BigEndian.GetPrc32(b,off+67); 
	    _yield7DayAnnualized = BigEndian.GetPrc32(b,off+71);  
	    _yield30Day     = BigEndian.GetPrc32(b,off+75);  
	    _yield30DayDate = BigEndian.GetInt32(b,off+79);  
	    _shortTermGain  = BigEndian.GetPrc32(b,off+83);  
	    _longTermGain   = BigEndian.GetPrc32(b,off+87);  
	    _unallocatedDist= BigEndian.GetPrc32(b,off+91);  
	    _returnOnCapital= BigEndian.GetPrc32(b,off+95);  
	    _exDate         = BigEndian.GetInt32(b,off+99);
	    _recordDate     = BigEndian.GetInt32(b,off+103);
	    _paymentDate    = BigEndian.GetInt32(b,off+107);
	    _reinvestDate   = BigEndian.GetInt32(b,off+111);  
	    _fundClose      = BigEndian.GetPrc32U(b,off+115); 
	    _fundNetChg     = BigEndian.GetPrc32(b,off+119);  
	    _fundPctChg     = BigEndian.GetPrc32(b,off+123);

		}
		catch (IndexOutOfBoundsException e) 
	    {
	    	e.getMessage();
	    }
		
	   return off + 143;
	}

	
	private int Set_future(final byte [] b, int off, int nLeft)
	{
		try
		{	
	    //===== Futures
	    _prodClass      = (char)b[off+0]; 
	    _expireMDY      = BigEndian.GetInt32(b,off+1); 
	    _strikePrc      = BigEndian.GetPrc32(b,off+5); 
	    _putCall        = (char)b[off+9]; 
	    _undMDY         = BigEndian.GetInt32(b,off+10);
	    _lastMDY        = BigEndian.GetInt32(b,off+14); 
	    _strikePrcInd   = (char)b[off+18]; 
	    _descr          = new String( b , off+19, 20).trim(); 
	    _comboType      = BigEndian.GetInt16(b,off+39);
	    _multiplier     = BigEndian.GetInt16(b,off+41);
	    _qteSessID      = (char)b[off+43]; 
	    _trdSessID      = (char)b[off+44]; 
	    _typeCode       = (char)b[off+45]; 
	    _open2          = BigEndian.GetPrc32U(b,off+46); 
	    _close2         = BigEndian.GetPrc32U(b,off+50); 
	    _settlePrc      = BigEndian.GetPrc32U(b,off+54); 
	    _settleDate     = BigEndian.GetInt32(b,off+58);

		}
		catch (IndexOutOfBoundsException e) 
	    {
	    	e.getMessage();
	    }
		
	   return off + 62;
	}
	
	
	private int Set_xtra(final byte [] b, int off, int nLeft)
	{
		if ( len() < NEWSZ)
			return off;
		
		try
		{
		   _mktCategory = (char)b[off+1];
		   _issueType   = (char)b[off+2];
		   _financialSts = (char)b[off+3];
		   _TSEclass    = (char)b[off+4];
		   
		}
		   catch (IndexOutOfBoundsException e) 
			{
			   e.getMessage();
			}
    
    return off + 5;
	}

	private int Set_extended(final byte [] b, int off, int nLeft)
	{
		//==== This must be the last block read from the message; only present
		//     when the message is at least NEWSZ_EXT long.
		
		_bExtFlds = (len() >= NEWSZ_EXT) ;
		
		if ( ! _bExtFlds )
			return off;
		
		try
		{	
		    _trdPrc_ext  = BigEndian.GetPrc32U(b, off+0);
		    _trdVol_ext  = BigEndian.GetInt32(b,off+4);
		    _trdTime_ext = BigEndian.GetInt64(b,off+8);
		    _netChg_ext  = BigEndian.GetPrc32(b,off+16);
		    _pctChg_ext  = BigEndian.GetPrc32(b,off+20);
		    _trdMktCtr_ext = new String( b , off+24, 4).trim(); 
		    _prcTck_ext  = (char)b[off+28];
		}
		
		catch (IndexOutOfBoundsException e) 
	    {
	    	e.getMessage();
	    }
		
		return off + 29;
		}
}
