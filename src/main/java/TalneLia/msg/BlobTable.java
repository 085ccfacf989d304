package TalneLia.msg;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * BlobTable message is a Blob containing a table of data.<p>
 * Rows are separated by FS, columns within a row by RS;
 * the first row is the header of column names.
 */
public class BlobTable extends Blob {
  private static char[] _cFS = new char[]{'\u0003'};
  private static String _FS = new String(_cFS);
  private static String _RS = "";
  private static String _US = ""; 
  private String[] _hdr;
  private ArrayList<String[]> _arr;
  
  public BlobTable() { 
    _hdr = null;
    _arr = new ArrayList<String[]>();
  }
  
  /**
   * Constructor populating this BlobTable from a message buffer
   */
  public BlobTable(byte[] b, int off, int nLeft) { this(); Set(b, off, nLeft); }

  /**
   * "Clone" constructor
   * @param cc is a BlobTable message
   */
  public BlobTable(BlobTable cc) {
    super(cc);
    int nr = cc.nRow();
    int nc = cc.nCol();
    _hdr = new String[nc];
    _arr = new ArrayList<String[]>();
    for (int c=0; c<nc; ++c)
      _hdr[c] = new String(cc.GetColName(c));
    for (int r=0; r<nr; ++r) {
      String rec[] = new String[nc];
      for (int c=0; c<nc; ++c) 
        rec[c] = cc.GetCell(r, c);
      _arr.add(rec);
    }
  }
  
  /**
   * 
   * @return clone of this BlobTable message
   */
  @Override public BlobTable clone() { return new BlobTable(this); }

  /**
   * @return _hdr length
   */
  public int nCol() { return _hdr!=null ? _hdr.length : 0; }

  /**
   * @return _arr rowcount
   */
  public int nRow() { return _arr.size(); }

  /**
   * @return column name of col'th column
   */
  public String GetColName(int c) { return c<nCol() ? _hdr[c] : ""; }

  public String GetCell(int r, int c) {
    String cel="";
    int nr = nRow();
    int nc = nCol();
    if (r<nr && c<nc) {
      String row[] = _arr.get(r);
      try { cel = row[c]; } 
      catch (ArrayIndexOutOfBoundsException ax) { 
        ax.getMessage(); // a row shorter than _hdr: an empty cell
      }
    }
    return cel;
  }
  
  /**
   * Delete specified row
   * @param row is 0-based row ordinal
   * @return true on success // false if row out of range
   */
  public boolean DelRow(int row) {
    boolean rtn;
    try { _arr.remove(row); rtn=true; } 
    catch (IndexOutOfBoundsException ix) {
      rtn=false;
    }
    return rtn;
  }
  
  /**
   * Prints a stringification of a (messy) table to "ps"
   */
  @Override public void Dump(PrintStream ps) {
    String s = super.Dump();
    int nc = nCol();
    int nr = nRow();
    s += String.format("", name(), nr);
    for (int i=0; i<nc; ++i)
      s+= String.format("", GetColName(i));
    s+= String.format("\n");
    ps.print(s);
    for (int i = 0; i<nr; ++i) {
      for (int j=0; j<nc; ++j) 
          ps.printf("", GetCell(i, j));
      ps.printf("\n");
    }
  }
  
  /**
   * @return stringification of a (messy) table
   */
  @Override public String Dump() {
    String s = super.Dump();
    int nc = nCol();
    int nr = nRow();
    s += String.format("", name(), nr);
    for (int i=0; i<nc; ++i)
      s+= String.format("", GetColName(i));
    s+= String.format("\n");
    for (int i = 0; i<nr; ++i) {
      for (int j=0; j<nc; ++j)
          s += String.format("", GetCell(i, j));
      s += String.format("\n");
    }
    return s;
  }
  
  /**
   * Populate this BlobTable from the specified message buffer + start offset.
   * @param b is the message byte array
   * @param off is the start offset within b
   * @param nLeft is number of bytes available
   * @return this BlobTable
   */
  @Override public QuoddMsg Set(byte[]b, int off, int nLeft) {
    super.Set(b, off, nLeft);
    int nRow;
    off+=QuoddMsg.MINSZ;
    off+=40;
    _hdr=null; // discard any old contents
    _arr.clear();
    try {
      if (!IsDone()) return this;
      String[] rows = _blob.split(_FS);
      nRow = rows.length;
      for (int i = 0; i<nRow; ++i) {
        String flds[] = rows[i].split(_RS);
        int nf = flds.length;
        if (i==0) {
          // hdr row
          _hdr = new String[nf];
          for (int j = 0; j<nf; ++j)
            _hdr[j] = flds[j];
        }
        else {
          String rec[] = new String[nf];
          for (int j = 0; j<nf; ++j)
            rec[j] = flds[j];
          _arr.add(rec);
        }
      }
    } 
    catch (StringIndexOutOfBoundsException sx) { sx.getMessage();
        // insufficient data in b
    }
    return this;
  }
  
}
