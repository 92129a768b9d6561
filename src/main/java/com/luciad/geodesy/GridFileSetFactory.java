package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * <p>File-based grid implementation that reads its data from a grid file, tile by tile.</p>
 */
class GridFileSetFactory implements GeoidGridMatrixView {

  /**
   * Header and tile cache are transient and start empty, so after deserialization both are rebuilt
   * on first use from decoder and fileName.
   */
  private final GridMatrixViewDecoder<GridMatrix> decoder;
  private final String fileName;
  private transient GridHeader header = null;
  private transient SoftReference<GridMatrix>[][] tiles = null;
  private transient int tileWidth = 0;
  private transient int tileHeight = 0;

  /**
   * Creates and returns a GeoidGridMatrixView from a set of grid files.
   *
   * @param aFileList a list of grid file names
   * @param aGridMatrixViewDecoder the decoder to use for decoding the grid files.  Each entry is assumed to be
   * in the same format.
   *
   * @return creates and returns a GeoidGridMatrixView from a set of grid files
   */
  static GeoidGridMatrixView create(String[] aFileList, GridMatrixViewDecoder<GridMatrix> aGridMatrixViewDecoder) {
    // A single file needs no composite; its view is returned directly.
    if (aFileList.length == 1) {
      return new GridFileSetFactory(aGridMatrixViewDecoder, aFileList[0]);
    }
    else {
      CompositeGridMatrixView grid_matrix_view = new CompositeGridMatrixView();
      for (int i = 0; i < aFileList.length; i++) {
        grid_matrix_view.addView(new GridFileSetFactory(aGridMatrixViewDecoder, aFileList[i]));
      }
      return grid_matrix_view;
    }
  }

  /**
   * Creates a new geoid grid implementation that reads grid data from a file.
   *
   * @param aDecoder a reader that can read the contained file format
   * @param aFileName the name of the file to read
   */
  public GridFileSetFactory(GridMatrixViewDecoder<GridMatrix> aDecoder, String aFileName) {
    // Fails fast on an unreadable format, but the header itself is only read on first use.
    if (!aDecoder.canDecode(aFileName)) {
      throw new IllegalArgumentException("The grid file " + aFileName + " cannot be decoded.");
    }
    decoder = aDecoder;
    fileName = aFileName;
  }

  // Implementations for ILcdMatrixView.

  @Override
  public double getValue(int aColumnIndex, int aRowIndex) {
    try {
      ensureTileLayout();

      // Tile indices come from integer division by the tile size fixed in ensureTileLayout.
      int col_index = aColumnIndex / tileWidth;
      int row_index = aRowIndex / tileHeight;
      SoftReference tile = tiles[row_index][col_index];

      // A tile may have been cleared by the garbage collector, so an empty reference means the
      // tile is read again.
      GridMatrix grid_data = (tile != null ? ((GridMatrix) tile.get()) : null);
      if (grid_data == null) {
        // Reads the whole tile containing the cell, not just the one value. The soft reference
        // lets memory pressure drop it later.
        grid_data = decoder.readTile(fileName, col_index * tileWidth, row_index * tileHeight, header.getColumnCount(), header.getRowCount(), tileWidth, tileHeight);
        tiles[row_index][col_index] = new SoftReference<>(grid_data);
      }

      // A decoder may return no tile; that cell then has no value.
      if (grid_data == null) {
        return Double.NaN;
      }

      int i = aRowIndex - row_index * tileHeight;
      int j = aColumnIndex - col_index * tileWidth;

      short value = grid_data.getData()[i][j];

      // trivially check for the special set of bits that conveys "no data."
      if (value == grid_data.getNoDataValue()) {
        return Double.NaN;
      }
      else {
        // Stored shorts are fixed-point. For example, 1500 with a scale factor of 300 gives 5.0.
        return value / grid_data.getScaleFactor();
      }
    }
    catch (IOException e) {
      // Tile read errors give NaN, whereas header read errors are thrown from loadHeader.
      return Double.NaN;
    }
  }

  @Override
  public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
    loadHeader();
    return TLcdLonLatCoord.normalizeLon(header.getPoint().getX() + aColumnIndex * header.getLonDelta());
  }

  @Override
  public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
    loadHeader();
    return TLcdLonLatCoord.normalizeLat(header.getPoint().getY() + aRowIndex * header.getLatDelta());
  }


  // Implementations for GeoidGridMatrixView.


  @Override
  public double getOriginX() {
    loadHeader();
    return header.getPoint().getX();
  }

  @Override
  public double getOriginY() {
    loadHeader();
    return header.getPoint().getY();
  }

  @Override
  public double getCellWidth() {
    loadHeader();
    return header.getLonDelta();
  }

  @Override
  public double getCellHeight() {
    loadHeader();
    return header.getLatDelta();
  }

  @Override
  public int getColumnCount() {
    loadHeader();
    return header.getColumnCount();
  }

  @Override
  public int getRowCount() {
    loadHeader();
    return header.getRowCount();
  }

  @Override
  public ILcdBounds getBounds() {
    loadHeader();
    return header.getBounds();
  }

  @Override
  public boolean isGlobal() {
    loadHeader();
    return header.isGlobal();
  }

  // helper methods

  private void loadHeader() {
    if (header == null) {
      try {
        // IOException is rethrown unchecked, so every header-based getter can throw
        // IllegalArgumentException.
        header = decoder.readHeader(fileName);
      }
      catch (IOException e) {
        throw new IllegalArgumentException("Can't decode grid file [" + fileName + "] (" + e.getMessage() + ")", e);
      }
    }
  }

  private void ensureTileLayout() {
    if (tiles == null) {
      loadHeader();

      // Splits each axis into at most 720-cell tiles of near-equal size. For example, 1441 columns
      // give 3 tiles, each 481 wide; the last covers only 479 columns.
      int data_col_count = (int) Math.ceil(header.getColumnCount() / 720.0);
      int data_row_count = (int) Math.ceil(header.getRowCount() / 720.0);
      tiles = new SoftReference[data_row_count][data_col_count];
      tileWidth = (int) Math.ceil(header.getColumnCount() / ((double) data_col_count));
      tileHeight = (int) Math.ceil(header.getRowCount() / ((double) data_row_count));
    }
  }

}
