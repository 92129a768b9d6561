package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Grid matrix view on a geoid grid file, which is decoded lazily by a grid decoder.
 */
class GeoidGridFactory
  implements GeoidGridMatrixView {

  private final String fFileName;

  // generated only when necessary, and the data is forgotten when memory is needed
  private transient GridHeader header = null;
  /**
   * Only the cell data is held softly; the header, once read, stays for the life of this view. If
   * the collector clears the data, the next getValue decodes the whole file again.
   */
  private transient SoftReference<GridHeightMatrix> gridDataCache = null;

  private final GridMatrixViewDecoder<GridHeightMatrix> decoder;

  /**
   * Creates a view for the given grid files.
   *
   * @param aGridMatrixViewDecoder the decoder for one grid file
   * @param aFileNames             names of files to provide the data
   * @return the grid matrix view
   */
  static GeoidGridMatrixView createView(String[] aFileNames, GridMatrixViewDecoder<GridHeightMatrix> aGridMatrixViewDecoder) {
    // One file gives a plain view. Several files, or an empty array, give a composite with one
    // view per name, added in array order.
    if (aFileNames.length == 1) {
      return new GeoidGridFactory(aGridMatrixViewDecoder, aFileNames[0]);
    } else {
      CompositeGridMatrixView grid_matrix_view = new CompositeGridMatrixView();
      for (String file_name : aFileNames) {
        grid_matrix_view.addView(new GeoidGridFactory(aGridMatrixViewDecoder, file_name));
      }
      return grid_matrix_view;
    }
  }

  /**
   * Creates a view for the given grid file.
   *
   * @param aDecoder  the decoder for one grid file
   * @param aFileName the name of the file to provide the data
   * @throws IllegalArgumentException when the grid file cannot be decoded
   */
  public GeoidGridFactory(GridMatrixViewDecoder<GridHeightMatrix> aDecoder, String aFileName) {
    // Only the decoder's name check runs here. The file itself is first read on the first accessor
    // call, so unreadable content surfaces later as an IllegalArgumentException.
    if (!aDecoder.canDecode(aFileName)) {
      throw new IllegalArgumentException("The grid file " + aFileName + " cannot be decoded."); // NOI18N
    }

    decoder = aDecoder;
    fFileName = aFileName;
  }

  /**
   * Returns the value for the given column and row index in the grid file.
   * Note that this method reads the decoded data matrix as <code>data[aRowIndex][aColumnIndex]</code>,
   * so the given indices are expected to be inside the bounds of that matrix.
   * The column index <code>col</code> is defined with <code>0 &lt;= col &lt; getColumnCount()</code>.
   * The row index <code>row</code> is defined with <code>0 &lt;= row &lt; getRowCount()</code>.
   *
   * @param aColumnIndex the column index
   * @param aRowIndex    the row index
   * @return the value, or NaN when no value is available
   */
  @Override
  public double getValue(int aColumnIndex, int aRowIndex) {
    // Try to read the header and data cache
    float value;
    try {
      ensureHeaderLoaded();

      int tileColCount = header.getColumnCount();
      int tileRowCount = header.getRowCount();

      GridHeightMatrix grid_data = gridDataCache != null ? gridDataCache.get() : null;
      if (grid_data == null) {
        // The whole file is decoded as one tile: it starts at column and row 0, and its size
        // equals the full grid size from the header.
        grid_data = decoder.readTile(fFileName, 0, 0, header.getColumnCount(), header.getRowCount(), tileColCount, tileRowCount);
        gridDataCache = new SoftReference<GridHeightMatrix>(grid_data);
      }

      // Return NaN if there is no grid data to read
      if (grid_data == null) {
        return Double.NaN;
      }

      // The matrix is indexed row first. Indices outside it throw ArrayIndexOutOfBoundsException
      // rather than returning NaN.
      value = grid_data.getData()[aRowIndex][aColumnIndex];
      // This is an exact comparison against the no-data sentinel. Only read failures of the cell
      // data become NaN here; a header failure still throws IllegalArgumentException.
      if (value == grid_data.getNoDataValue()) {
        return Double.NaN;
      }
    } catch (IOException e) {
      return Double.NaN;
    }
    return value;
  }

  /**
   * Returns the associated x of the value for the given column and row index in the grid file.
   * The column index <code>col</code> is defined with <code>0 &lt;= col &lt; getColumnCount()</code>.
   * The row index <code>row</code> is defined with <code>0 &lt;= row &lt; getRowCount()</code>.
   *
   * @param aColumnIndex the column index
   * @param aRowIndex    the row index
   * @return the associated x
   */
  @Override
  public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
    ensureHeaderLoaded();
    // Origin plus column times cell width, before normalizing: origin 10, width 0.25 and column 4
    // give 11.0.
    return TLcdLonLatCoord.normalizeLon(header.getPoint().getX() + aColumnIndex * header.getLonDelta());
  }

  /**
   * Returns the associated y of the value for the given column and row index in the grid file.
   * The column index <code>col</code> is defined with <code>0 &lt;= col &lt; getColumnCount()</code>.
   * The row index <code>row</code> is defined with <code>0 &lt;= row &lt; getRowCount()</code>.
   *
   * @param aColumnIndex the column index
   * @param aRowIndex    the row index
   * @return the associated y
   */
  @Override
  public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
    ensureHeaderLoaded();
    // Origin 40, height 0.5 and row 3 give 41.5 before normalizing.
    return TLcdLonLatCoord.normalizeLat(header.getPoint().getY() + aRowIndex * header.getLatDelta());
  }

  /**
   * Returns the x origin.
   *
   * @return the x origin
   */
  @Override
  public double getOriginX() {
    ensureHeaderLoaded();
    return header.getPoint().getX();
  }

  /**
   * Returns the y origin.
   *
   * @return the y origin
   */
  @Override
  public double getOriginY() {
    ensureHeaderLoaded();
    return header.getPoint().getY();
  }

  /**
   * Returns the width of a single cell in the x-direction.
   *
   * @return the cell width
   */
  @Override
  public double getCellWidth() {
    ensureHeaderLoaded();
    return header.getLonDelta();
  }

  /**
   * Returns the height of a single cell in the y-direction.
   *
   * @return the cell height
   */
  @Override
  public double getCellHeight() {
    ensureHeaderLoaded();
    return header.getLatDelta();
  }

  /**
   * Returns the total number of columns in the grid file.
   *
   * @return the column count
   */
  @Override
  public int getColumnCount() {
    ensureHeaderLoaded();
    return header.getColumnCount();
  }

  /**
   * Returns the total number of rows in the grid file.
   *
   * @return the row count
   */
  @Override
  public int getRowCount() {
    ensureHeaderLoaded();
    return header.getRowCount();
  }

  /**
   * Returns the bounds.
   *
   * @return the bounds
   */
  @Override
  public ILcdBounds getBounds() {
    ensureHeaderLoaded();
    return header.getBounds();
  }

  /**
   * Returns {@code true} when the grids covers the entire world, or
   * {@code false} otherwise.
   *
   * @return whether the grid covers the entire world
   */
  @Override
  public boolean isGlobal() {
    ensureHeaderLoaded();
    return header.isGlobal();
  }

  private void ensureHeaderLoaded() {
    // A failed read leaves the header null, so each later call tries the file again. The
    // IOException is kept as the cause.
    if (header == null) {
      try {
        header = decoder.readHeader(fFileName);
      } catch (IOException e) {
        throw new IllegalArgumentException("Can't decode grid file [" + fFileName + "] (" + e.getMessage() + ")", e); // NOI18N
      }
    }
  }
}
