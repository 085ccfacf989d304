/*
 * Checks the code-to-word helpers from end to end. Each test lays bytes into a Wire, decodes them
 * with Set into an Image or EQBbo, and compares the words that its accessors and Dump give with
 * the names in EquitySpec, OptionSpec, FundSpec and UltraFeed. Unlisted codes, clear flag words
 * and tickers that are not options are checked as well.
 */
package TalneLia.Enum;

import TalneLia.msg.*;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Each code and bit in words, through messages decoded from bytes.
class SpecTest {

	// Image body offsets (from the header's end) of the fields these read
	static final int QTEFLAGS = 76, TIER = 78, FUND = 277, XTRA = 482;

	/**
	 * The header holds the protocol, channel 3, time 0, tag 1 and RTL 0; the name is written after
	 * the fixed size of an extended Image, and the buffer ends one byte past the name.
	 */
	static Image Img(int protocol, Wire w, String name) {
		w.Hdr(protocol, 3, 0, 1, 0).Name(Image.NEWSZ_EXT, name, "");
		Image img = new Image();
		img.Set(w.Bytes(Image.NEWSZ_EXT + 1 + name.length()), 0, 1024);
		// Reads the ticker at the same offset where Name wrote it; without this, tkr() and the
		// option accessors have no symbol to parse.
		img.SetName(Image.NEWSZ_EXT);
		return img;
	}

	@Test
	void ProtocolsAndChannel() {
		Image img = Img(UltraFeed.NAZZ_LEVEL2, new Wire('e', 'i'), "IBM");
		assertEquals("Nazz Level 2", img.Protocol());
		assertTrue(img.IsNazzLevel2());
		assertFalse(img.IsPink());
		// Shows channel 3, the channel that Img writes for every test.
		assertEquals("Chan 3", img.ChanIdx());
		assertTrue(Img(UltraFeed.PINK, new Wire('e', 'i'), "PNK").IsPink());
		// Protocol 99 is outside 1 to 10, so it is named "Unknown" and neither predicate holds.
		Image unk = Img(99, new Wire('e', 'i'), "X");
		assertEquals("Unknown", unk.Protocol());
		assertFalse(unk.IsPink() || unk.IsNazzLevel2());
		assertTrue(img.Dump().contains("Protocol  = [4] Nazz Level 2"));
	}

	@Test
	void EquityImageCodesAndFlags() {
		// The flags are OPEN | DISPLAY_BID | LULD_BID = 0x0043, so DISPLAY_ASK and LULD_ASK stay
		// clear; XTRA + 1 and XTRA + 3 are the _mktCategory and _financialSts bytes of the extra
		// block.
		Wire w = new Wire('e', 'i').I8(TIER, 3).I16(QTEFLAGS, EquitySpec.QTE_OPEN | EquitySpec.QTE_DISPLAY_BID | EquitySpec.LULD_BID)
			.I8(XTRA + 1, 'Q').I8(XTRA + 3, 'D');
		Image img = Img(4, w, "IBM");
		assertEquals("Capital Market", img.Tier());
		assertEquals("Deficient", img.FinancialStatus());
		assertEquals("Global Select", img.MktCategory());
		assertTrue(img.QteIsOpen());
		assertTrue(img.QteCanDisplayBid());
		assertFalse(img.QteCanDisplayAsk());
		assertEquals("Bid Outside Band", img.LimitUpDown());
		String d = img.Dump();
		assertTrue(d.contains("_tier        = [03] Capital Market"), d);
		assertTrue(d.contains("_mktCategory = Global Select"), d);
		assertTrue(d.contains("_limitUpDown = Bid Outside Band"), d);

		// Tier 42 and the '~' codes match no case, and no LULD bit is set, so _Words gives "None".
		Image unk = Img(4, new Wire('e', 'i').I8(TIER, 42).I8(XTRA + 1, '~').I8(XTRA + 3, '~'), "IBM");
		assertEquals("Unknown", unk.Tier());
		assertEquals("Unknown", unk.MktCategory());
		assertEquals("Unknown", unk.FinancialStatus());
		assertEquals("None", unk.LimitUpDown());
	}

	@Test
	void BboLimitUpDown() {
		EQBbo bbo = new EQBbo();
		// f = 0x0040 | 0x0080 | 0x0100 = 0x01C0, written at body offset 24 of the long layout;
		// LimitUpDown joins both band words with ", ", and LimitUpDownR sees only 0x0100.
		int f = EquitySpec.LULD_BID | EquitySpec.LULD_ASK | EquitySpec.LULD_LIMIT_R;
		bbo.Set(new Wire('e', '*').I16(24, f).Bytes(EQBbo.LONGSZ), 0, EQBbo.LONGSZ);
		assertEquals("Bid Outside Band, Ask Outside Band", bbo.LimitUpDown());
		assertEquals("Limit State", bbo.LimitUpDownR());
		assertTrue(bbo.Dump().contains("LULD=Bid Outside Band, Ask Outside Band,r=Limit State"));
		// The same object is decoded again from the short layout, where _luldFlags sits at offset
		// 10; the "None" result shows that Set replaced the earlier bits.
		bbo.Set(new Wire('e', ')').I16(10, EquitySpec.LULD_STRADDLE_R).Bytes(EQBbo.SHORTSZ), 0, EQBbo.SHORTSZ);
		assertEquals("None", bbo.LimitUpDown());
		assertEquals("Straddle State", bbo.LimitUpDownR());
	}

	@Test
	void OptionFromItsSymbol() {
		// Body offset 24 is the common block's _desc, which Description returns when the ticker
		// does not parse.
		Image opt = Img(UltraFeed.OPTIONS, new Wire('o', 'i').Str(24, "IBM JAN 150"), "IBM260116P00152500");
		// 20000000 + 260116 = 20260116, and 00152500 / 1000 = 152.5.
		assertEquals(20260116, opt.OptionExpiration());
		assertEquals(152.5, opt.OptionStrike());
		assertEquals("Put", opt.OptionPutOrCall());
		assertEquals("IBM 2026-01-16 152.500 Put", opt.Description());
		assertTrue(opt.Dump().contains("_optExpire  = 20260116"));

		// "IBM.X" has no yymmdd, C or P, and 8-digit strike, so the pattern fails: the numbers are
		// 0 and PutOrCall gives "Undefined".
		Image odd = Img(UltraFeed.OPTIONS, new Wire('o', 'i').Str(24, "IBM JAN 150"), "IBM.X");
		assertEquals(0, odd.OptionExpiration());
		assertEquals(0, odd.OptionStrike());
		assertEquals("Undefined", odd.OptionPutOrCall());
		assertEquals("IBM JAN 150", odd.Description());
		// an equity's ticker of that form is no option
		assertEquals(0, Img(4, new Wire('e', 'i'), "IBM260116C00150000").OptionExpiration());
	}

	@Test
	void FundCodes() {
		// FUND is the fund block's _fundType byte, and FUND + 1 is _fundCode.
		Image fund = Img(UltraFeed.FUNDS, new Wire('F', 'i').I8(FUND, '$').I8(FUND + 1, 'C'), "VFX");
		assertEquals("Money Market Fund", fund.FundType());
		assertEquals("Closed-End", fund.FundCode());
		assertTrue(fund.Dump().contains("_fundType          = Money Market Fund"));
		// Characters that no code lists are checked on FundSpec directly.
		assertEquals("Unknown", FundSpec.FundType('z'));
		assertEquals("Unknown", FundSpec.FundCode('z'));
	}
}
