/*
 * Reads a bounding rectangle table into one flat array of doubles, four values per row in the
 * order xmin, ymin, xmax, ymax, and rewrites the end of a path into a "br" name. The constructor
 * does all the reading through a TableReader, which it closes even when reading fails; afterwards
 * the object only hands the array out.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;

import java.io.IOException;

/**
 * Class representing an ARC/VPF Bounding Rectangle Table.
 */
public class BoundsTable {

  private static final String xminKey = "xmin";
  private static final String yminKey = "ymin";
  private static final String xmaxKey = "xmax";
  private static final String ymaxKey = "ymax";

  /**
   * Replaces the last two characters with "br" and keeps a trailing dot: "tile/fac." loses "ac."
   * and becomes "tile/fbr.", while "tile/fac" becomes "tile/fbr". A name shorter than three
   * characters (with the dot) or two (without it) makes substring throw.
   */
  public static String toBrFileName(String aBrPathName) {
    if (aBrPathName.endsWith(".")) {
      aBrPathName = aBrPathName.substring(0, aBrPathName.length() - 3) + "br.";
    } else {
      aBrPathName = aBrPathName.substring(0, aBrPathName.length() - 2) + "br";
    }
    return aBrPathName;
  }

  private double[] boundsValues;

  public BoundsTable(String aPath, TLcdVPFInputStreamFactory aStreamFactory, int aRowCount) throws IOException {
    TableReader reader = null;
    try {
      reader = new TableReader(aPath, aStreamFactory);
      // aRowCount must cover every row in the table, and unused slots stay 0; row r fills indices
      // 4r to 4r+3.
      boundsValues = new double[aRowCount * 4];
      int xminIndex = reader.getStructure().getColumnIndex(xminKey);
      int yminIndex = reader.getStructure().getColumnIndex(yminKey);
      int xmaxIndex = reader.getStructure().getColumnIndex(xmaxKey);
      int ymaxIndex = reader.getStructure().getColumnIndex(ymaxKey);
      // Only the xmin column's type decides whether all four columns are read as float or double.
      if (reader.getStructure().getField(xminIndex).getFieldType() == 'F') {
        for (int i = 0; reader.nextRow(); ) {
          boundsValues[i++] = reader.getFloat(xminIndex);
          boundsValues[i++] = reader.getFloat(yminIndex);
          boundsValues[i++] = reader.getFloat(xmaxIndex);
          boundsValues[i++] = reader.getFloat(ymaxIndex);
        }
      } else {
        for (int i = 0; reader.nextRow(); ) {
          boundsValues[i++] = reader.getDouble(xminIndex);
          boundsValues[i++] = reader.getDouble(yminIndex);
          boundsValues[i++] = reader.getDouble(xmaxIndex);
          boundsValues[i++] = reader.getDouble(ymaxIndex);
        }
      }
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  public double[] getBoundsValues() {
    return boundsValues;
  }
}
