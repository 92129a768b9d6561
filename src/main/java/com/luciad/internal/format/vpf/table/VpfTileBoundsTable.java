/*
 * Reads the xmin, ymin, xmax and ymax columns of every row of a VPF bounds table into one flat
 * double array, four values per row. It also derives the bounds-table path that belongs to a given
 * source path. The caller supplies the record count that sizes the array, and the stream is closed
 * in a finally block.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;

/**
 * Parses the bounds of all tiles in a certain coverage. The column names are xmin, ymin, xmax, ymax.
 */
public class VpfTileBoundsTable {

  private static final String xminColumn = "xmin";
  private static final String yminColumn = "ymin";
  private static final String xmaxColumn = "xmax";
  private static final String ymaxColumn = "ymax";

  private double[] boundsValues;

  //----------------------------------------------------------------------------------------------
  // Convenience Methods
  //----------------------------------------------------------------------------------------------
  public static String getBrPath(String aSource) {
    // A trailing dot is kept. "a/fac." drops three characters and becomes "a/fbr.", while "a/fac"
    // drops two and becomes "a/fbr". Inputs too short for the cut make substring throw.
    if (aSource.endsWith(".")) {
      return aSource.substring(0, aSource.length() - 3) + "br.";
    } else {
      return aSource.substring(0, aSource.length() - 2) + "br";
    }
  }

  //----------------------------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------------------------
  public VpfTileBoundsTable(String aSource,
                            VpfInputStreamFactory aInputStreamFactory, int aRecordCount) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      // Row k fills slots 4k to 4k+3 in the order xmin, ymin, xmax, ymax. More rows than
      // aRecordCount overflow the array, and fewer rows leave trailing zeros.
      boundsValues = new double[aRecordCount*4];
      int col_xmin = table.getHeaders().getColumnIndex(xminColumn);
      int col_ymin = table.getHeaders().getColumnIndex(yminColumn);
      int col_xmax = table.getHeaders().getColumnIndex(xmaxColumn);
      int col_ymax = table.getHeaders().getColumnIndex(ymaxColumn);

      // Only the xmin column's datatype is checked, and all four columns are then read the same
      // way.
      if (table.getHeaders().getColumn(col_xmin).getDatatype() == 'F') {
        // With floats
        int i = 0;
        while (table.nextRow()) {
          boundsValues[i++] = table.getFloat(col_xmin);
          boundsValues[i++] = table.getFloat(col_ymin);
          boundsValues[i++] = table.getFloat(col_xmax);
          boundsValues[i++] = table.getFloat(col_ymax);
        }
      } else {
        // With doubles
        int i = 0;
        while (table.nextRow()) {
          boundsValues[i++] = table.getDouble(col_xmin);
          boundsValues[i++] = table.getDouble(col_ymin);
          boundsValues[i++] = table.getDouble(col_xmax);
          boundsValues[i++] = table.getDouble(col_ymax);
        }
      }
    } finally {
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  public double[] getBounds() {
    // Returns the internal array itself, with the layout described at the allocation above.
    return boundsValues;
  }
}
