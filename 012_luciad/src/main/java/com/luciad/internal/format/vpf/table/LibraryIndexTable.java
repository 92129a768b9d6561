/*
 * Reads a library index table into parallel arrays of library names and longitude-latitude bounds,
 * and answers bounds lookups by name. The constructor reads every row through a TableReader that
 * it closes even on failure. A lookup scans the name array and uses the matching index into the
 * bounds array.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;

/**
 * Class representing an ARC / VPF Library Index Table
 */
public class LibraryIndexTable {

  private static final String libraryNameKey = "library_name";
  private static final String xminKey = "xmin";
  private static final String yminKey = "ymin";
  private static final String xmaxKey = "xmax";
  private static final String ymaxKey = "ymax";

  private String[] libraryNames;

  private ILcd2DEditableBounds[] bounds;

  public LibraryIndexTable(String aPath,
                           TLcdVPFInputStreamFactory aStreamFactory) throws IOException {

    TableReader reader = null;
    try {
      reader = new TableReader(aPath, aStreamFactory);
      int nameIndex = reader.getColumnIndex(libraryNameKey);
      int xminIndex = reader.getColumnIndex(xminKey);
      int yminIndex = reader.getColumnIndex(yminKey);
      int xmaxIndex = reader.getColumnIndex(xmaxKey);
      int ymaxIndex = reader.getColumnIndex(ymaxKey);

      // 'F' marks a single precision column
      boolean xminFloat = reader.getStructure().getField(xminIndex).getFieldType() == 'F';

      boolean yminFloat = reader.getStructure().getField(yminIndex).getFieldType() == 'F';

      boolean xmaxFloat = reader.getStructure().getField(xmaxIndex).getFieldType() == 'F';

      boolean ymaxFloat = reader.getStructure().getField(ymaxIndex).getFieldType() == 'F';

      // Both arrays are sized from the reader's row count, so row i lands at index i in each.
      libraryNames = new String[reader.getRowCount()];
      bounds = new ILcd2DEditableBounds[reader.getRowCount()];

      for (int i = 0; reader.nextRow(); ++i) {
        libraryNames[i] = reader.getString(nameIndex);

        // Each column is checked on its own, so one table may mix float and double extents; float
        // values widen to double.
        double xmin = xminFloat ? reader.getFloat(xminIndex) : reader.getDouble(xminIndex);
        double ymin = yminFloat ? reader.getFloat(yminIndex) : reader.getDouble(yminIndex);
        double xmax = xmaxFloat ? reader.getFloat(xmaxIndex) : reader.getDouble(xmaxIndex);
        double ymax = ymaxFloat ? reader.getFloat(ymaxIndex) : reader.getDouble(ymaxIndex);
        // The bounds take a width and height, not maxima. For example, xmin 10 and xmax 15 give a
        // width of 5.
        bounds[i] = new TLcdLonLatBounds(xmin, ymin, xmax - xmin, ymax - ymin);
      }
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * Returns the array itself, in table row order.
   */
  public String[] getLibraryNames() {
    return libraryNames;
  }

  /**
   * Returns null when no row carries the name.
   */
  public ILcd2DEditableBounds getBounds(String aLibraryName) {
    int index = indexOfLibrary(aLibraryName);
    if (index != -1) {
      return bounds[index];
    }
    return null;
  }

  /**
   * Matches exactly and case-sensitively. It returns the first row on duplicate names and -1 when
   * none match, and a null name throws.
   */
  private int indexOfLibrary(String aLibraryName) {
    for (int i = 0; i < libraryNames.length; i++) {
      if (aLibraryName.equals(libraryNames[i])) {
        return i;
      }
    }
    return -1;
  }
}
