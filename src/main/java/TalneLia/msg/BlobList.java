package TalneLia.msg;

import java.util.ArrayList;
import java.util.Collections;

/**
 * BlobList message is a Blob containing a list of tokens, separated by FS.
 */
public class BlobList extends Blob {
  private static char[] _cFS = new char[]{'\u0003'};
  private static String _FS = new String(_cFS);
  private String[] _lst;
  
  public BlobList() { _lst = null; }
  
  /**
   * Constructor populating this BlobList from a message buffer
   */
  public BlobList(byte[] b, int off, int nLeft) { Set(b, off, nLeft); }

  /**
   * "Clone" constructor
   * @param c is a BlobList message
   */
  public BlobList(BlobList c) {
    super(c);
    if (c._lst == null) { _lst = null; return; }
    int n = c._lst.length;
    _lst = new String[n];
    for (int i = 0; i < n; ++i) _lst[i] = new String(c._lst[i]);
  }
  
  /**
   * 
   * @return clone of this BlobList message
   */
  @Override public BlobList clone() { return new BlobList(this); }

  /**
   * @return _lst array list
   */
  public String[] lst() { return _lst; }

  /**
   * @return one line stringification of a BlobList message
   */
  @Override public String Dump() {
    int nt = _lst != null ? _lst.length : 0;
    String s = super.Dump();
    s += String.format("", name(), nLst(), nt);
    for (int i = 0; i < nt; ++i) s += String.format("", _lst[i]);
    return s;
  }
  
  /**
   * Populate this BlobList from the specified message buffer + start offset.
   * @param b is the message byte array
   * @param off is the start offset within b
   * @param nLeft is number of bytes available
   * @return this BlobList
   */
  @Override public QuoddMsg Set(byte[]b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    off+=QuoddMsg.MINSZ;
    off+=40;
    try {
      _lst = IsDone() ? _blob.split(_FS) : null;
    } 
    catch (StringIndexOutOfBoundsException sx) { sx.getMessage();
        // insufficient data in b
    }
    return this;
  }

  /**
   * Sort _list items.
   * @return sorted this BlobList 
   */
  public QuoddMsg Sort() {
    if (IsDone() && _lst!=null) {
      ArrayList<String> arr = new ArrayList<String>();
      for (int i = 0, nB=_lst.length; i<nB; ++i)
        arr.add(_lst[i]);
      Collections.sort(arr);
      for (int i = 0, nB=_lst.length; i<nB; ++i)
          _lst[i] = arr.get(i);
    }
    return this;
  }
  
}
