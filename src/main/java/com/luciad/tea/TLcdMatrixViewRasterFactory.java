/*
 * Builds a single-tile 16-bit raster whose pixels hold the mapped values of a matrix view's cells.
 * createEquivalentRaster takes the grid's extent and spacing from the corner cells' associated
 * points. It copies the cells into a row-major pixel array, flipping rows or columns so that pixel
 * row 0 is the top and column 0 the left, and reports progress to the registered status listeners
 * as it goes. Listeners must be added before the call to see its progress.
 */
package com.luciad.tea;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

/**
 * The terrain-analysis module's factory of rasters from matrix views, written from what the Lucy
 * visibility add-on calls: the raster has a pixel for every cell of a regular matrix, over the
 * bounds of the points of its cells (half a cell wider on every side), and each pixel gets the value
 * the mapper gives for its cell.
 */
public class TLcdMatrixViewRasterFactory {

  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  public TLcdMatrixViewRasterFactory() {
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Creates the raster equivalent to a matrix view whose cells lie on a regular grid.
   *
   * @param aMatrixView the matrix, with at least two columns and two rows
   * @param aReference  the reference of the points of the matrix, and of the raster
   * @param aMapper     gives the pixel values
   * @return a raster of 16 bit pixels, its first row at the top (largest y)
   */
  public ILcdRaster createEquivalentRaster(ILcdMatrixView aMatrixView, ILcdGeoReference aReference, ILcdMatrixRasterValueMapper aMapper) {
    int columns = aMatrixView.getColumnCount();
    int rows = aMatrixView.getRowCount();
    // Only cells (0,0) and (columns-1, rows-1) are read for the extent, so the grid is taken to be
    // regular and axis-aligned.
    double min_x = Math.min(aMatrixView.retrieveAssociatedPointX(0, 0), aMatrixView.retrieveAssociatedPointX(columns - 1, rows - 1));
    double max_x = Math.max(aMatrixView.retrieveAssociatedPointX(0, 0), aMatrixView.retrieveAssociatedPointX(columns - 1, rows - 1));
    double min_y = Math.min(aMatrixView.retrieveAssociatedPointY(0, 0), aMatrixView.retrieveAssociatedPointY(columns - 1, rows - 1));
    double max_y = Math.max(aMatrixView.retrieveAssociatedPointY(0, 0), aMatrixView.retrieveAssociatedPointY(columns - 1, rows - 1));
    // Example: 3 columns at x 0, 10 and 20 give a cell width of 10, and later bounds from -5 that
    // are 30 wide, so each point sits at the centre of its pixel.
    double cell_width = (max_x - min_x) / (columns - 1);
    double cell_height = (max_y - min_y) / (rows - 1);
    // Whether the rows of the matrix go up (the first row is the lowest).
    boolean rows_up = aMatrixView.retrieveAssociatedPointY(0, 0) <= aMatrixView.retrieveAssociatedPointY(0, rows - 1);
    boolean columns_right = aMatrixView.retrieveAssociatedPointX(0, 0) <= aMatrixView.retrieveAssociatedPointX(columns - 1, 0);

    short[] pixels = new short[columns * rows];
    double[] value = new double[1];
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Creating the raster");
    try {
      // An interrupt stops the work after the current row; pixels not yet filled keep the array's
      // initial 0.
      for (int row = 0; row < rows && !Thread.currentThread().isInterrupted(); row++) {
        // Example: with 4 rows going up, matrix row 0 lands in pixel row 3, the bottom.
        int pixel_row = rows_up ? rows - 1 - row : row;
        for (int column = 0; column < columns; column++) {
          int pixel_column = columns_right ? column : columns - 1 - column;
          value[0] = aMatrixView.getValue(column, row);
          // The mapper gets a one-value array and its copy, with nearest-neighbour fill, and its
          // result is stored as the 16-bit pixel.
          pixels[pixel_row * columns + pixel_column] = aMapper.mapMatrixValues(value, value.clone(), TLcdCoverageFillMode.NEAREST_NEIGHBOR);
        }
        // Progress goes from 1/rows after the first row to 1 after the last.
        progress.progress((row + 1) / (double) rows);
      }
    } finally {
      // Ending the progress in finally means listeners always see the end, even when the mapper
      // throws.
      progress.end();
    }
    // The bounds widen the extent of the points by half a cell on every side, so the raster covers
    // whole pixels around the outer points.
    TLcdXYBounds bounds = new TLcdXYBounds(min_x - cell_width / 2, min_y - cell_height / 2, max_x - min_x + cell_width, max_y - min_y + cell_height);
    return new TLcdSingleTileRaster(bounds, new TLcdShortArrayTile(pixels, columns, rows), aMapper.getDefaultValue(), null);
  }
}
