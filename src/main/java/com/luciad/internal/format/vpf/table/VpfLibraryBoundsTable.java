/*
 * Reads a VPF table of library names and extents into two parallel arrays with one entry per row,
 * and looks up a library's lon/lat bounds by name. Each of the four bound columns is read as float
 * or double according to its own header datatype. All reading happens in the constructor, and the
 * stream is closed in a finally block.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;

/**
 * Reads the library names and their bounds from a VPF table.
 */
public class VpfLibraryBoundsTable {

  private static final String libraryNameColumn = "library_name";
  private static final String xminColumn        = "xmin";
  private static final String yminColumn        = "ymin";
  private static final String xmaxColumn        = "xmax";
  private static final String ymaxColumn        = "ymax";

  private String[] libraryNames;
  private TLcdLonLatBounds[] libraryBounds;

  public VpfLibraryBoundsTable(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);

      int col_library_name = table.getColumnIndex(libraryNameColumn);
      int col_xmin = table.getColumnIndex(xminColumn);
      int col_ymin = table.getColumnIndex(yminColumn);
      int col_xmax = table.getColumnIndex(xmaxColumn);
      int col_ymax = table.getColumnIndex(ymaxColumn);

      // 'F' marks a float column. Any other datatype is read with getDouble, and both kinds are
      // widened to double below.
      boolean is_xmin_float = table.getHeaders().getColumn(col_xmin).getDatatype() == 'F';
      boolean is_ymin_float = table.getHeaders().getColumn(col_ymin).getDatatype() == 'F';
      boolean is_xmax_float = table.getHeaders().getColumn(col_xmax).getDatatype() == 'F';
      boolean is_ymax_float = table.getHeaders().getColumn(col_ymax).getDatatype() == 'F';

      // Both arrays are sized from the row count, so index i in libraryNames matches index i in
      // libraryBounds.
      libraryNames = new String[table.getRowCount()];
      libraryBounds = new TLcdLonLatBounds[table.getRowCount()];

      int i1 = 0;
      while (table.nextRow()) {
        libraryNames[i1] = table.getText(col_library_name);
        // Load the values
        double xmin = is_xmin_float ? table.getFloat(col_xmin) : table.getDouble(col_xmin);
        double ymin = is_ymin_float ? table.getFloat(col_ymin) : table.getDouble(col_ymin);
        double xmax = is_xmax_float ? table.getFloat(col_xmax) : table.getDouble(col_xmax);
        double ymax = is_ymax_float ? table.getFloat(col_ymax) : table.getDouble(col_ymax);
        // Bounds are stored as an origin plus an extent: xmin 10, ymin 20, xmax 15, ymax 30 gives
        // origin (10, 20) with width 5 and height 10.
        libraryBounds[i1] = new TLcdLonLatBounds(xmin, ymin, xmax - xmin, ymax - ymin);
        i1++;
      }
    } finally {
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  public String[] getLibraryNames() {
    // Returns the internal array itself, so changes made by callers affect later lookups by
    // getBounds.
    return libraryNames;
  }

  public TLcdLonLatBounds getBounds(String aLibraryName) {
    // getIndex returns -1 for unknown names, which is turned into a null result here.
    int index = getIndex(aLibraryName);
    if (index != -1) {
      return libraryBounds[index];
    } else {
      return null;
    }
  }

  /**
   * A linear search with exact, case-sensitive equals. With duplicate names the first row wins, -1
   * means the name is absent, and a null name throws NullPointerException.
   */
  private int getIndex(String aLibraryName) {
    for (int i1 = 0; i1 < libraryNames.length; i1++) {
      if (aLibraryName.equals(libraryNames[i1])) {
        return i1;
      }
    }

    return -1;
  }
}
