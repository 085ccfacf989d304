package TalneLia.msg;

import java.util.Arrays;

/**
 * Test helper: lays out a feed message's bytes, big-endian, as the message classes read them.
 * Body offsets count from the end of the 18-byte header.
 */
public class Wire {
	private byte[] _b = new byte[1024];

	public Wire(char mt, char mtSub) { _b[2] = (byte)mt; _b[3] = (byte)mtSub; }

	public Wire Hdr(int protocol, int chanIdx, long msgTime, long tag, long rtl) {
		_b[4] = (byte)protocol; _b[5] = (byte)chanIdx;
		_Put(6, msgTime, 4); _Put(10, tag, 4); return _Put(14, rtl, 4);
	}
	public Wire I8(int off, long v)  { return _Put(QuoddMsg.MINSZ + off, v, 1); }
	public Wire I16(int off, long v) { return _Put(QuoddMsg.MINSZ + off, v, 2); }
	public Wire I32(int off, long v) { return _Put(QuoddMsg.MINSZ + off, v, 4); }
	public Wire I64(int off, long v) { return _Put(QuoddMsg.MINSZ + off, v, 8); }
	public Wire Prc16(int off, double v) { return I16(off, Math.round(v * 1e2)); }
	public Wire Prc32(int off, double v) { return I32(off, Math.round(v * 1e4)); }
	public Wire Prc64(int off, double v) { return I64(off, Math.round(v * 1e8)); }
	public Wire Str(int off, String s) { return Raw(QuoddMsg.MINSZ + off, s); }
	// at an offset from the message's start
	public Wire Raw(int at, String s) {
		byte[] sb = s.getBytes(); System.arraycopy(sb, 0, _b, at, sb.length); return this;
	}
	// the name that SetName(expSz) reads: its length byte, the name, then the extra text
	public Wire Name(int expSz, String name, String extra) {
		_b[expSz] = (byte)name.length(); return Raw(expSz + 1, name + extra);
	}
	// the message's first len bytes, with len in its length field
	public byte[] Bytes(int len) { return Bytes(len, len); }
	// the first n bytes, with len in the length field: n > len is a buffer holding more than the message
	public byte[] Bytes(int len, int n) {
		_Put(0, len, 2); return Arrays.copyOf(_b, n);
	}

	private Wire _Put(int at, long v, int n) {
		for(int i = n - 1; i >= 0; i--, v >>= 8) _b[at + i] = (byte)v;
		return this;
	}
}
