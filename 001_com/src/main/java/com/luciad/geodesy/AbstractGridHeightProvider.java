package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Bilinear interpolation in Euclidean space.
 */
abstract class AbstractGridHeightProvider implements HeightProvider {

  protected GridMatrixView gridMatrixView;

  /**
   * Instantiate this class with a grid matrix view.
   *
   * @param aGridMatrixView the grid that provides the height information at each grid point
   */
  protected AbstractGridHeightProvider( GridMatrixView aGridMatrixView ) {
    this.gridMatrixView = aGridMatrixView;
  }

  /**
   * Return the height at the specified longitude and latitude.
   * 
   * @param aPoint where to retrieve the height
   * @return the interpolated height, or NaN when no height could be found.
   */
  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    // Normalizing first lets extractTile compare against the grid origin in one longitude range.
    double lon = TLcdLonLatCoord.normalizeLon( aPoint.getX() );
    double lat = TLcdLonLatCoord.normalizeLat( aPoint.getY() );

    // extract a tile around the requested point
    ILcdMatrixView aMatrixView = GridTileExtractor.extractTile(gridMatrixView, lon, lat, 2, 2);

    // A 2x2 tile holds the four vertices of the cell that contains the point. Null means the grid
    // does not cover that cell.
    if (aMatrixView != null) {
      return interpolate(aMatrixView, lon, lat);
    }
    else {
      return Double.NaN;
    }
  }

  /**
   * Examines the input tile and makes a bilinear interpolation between the four corners.
   *
   * @param aMatrixView the tile to interpolate
   * @param aLon        longitude of the interpolation point
   * @param aLat        latitude of the interpolation point
   * @return the interpolated height
   */
  protected double interpolate(ILcdMatrixView aMatrixView, double aLon, double aLat) {
    // get tile height values
    double pointBL = aMatrixView.getValue(0, 0);
    // Column 0 is the left or west edge and row 0 the bottom or south edge, matching the
    // BL/BR/TL/TR names.
    double pointBR = aMatrixView.getValue(1, 0);
    double pointTL = aMatrixView.getValue(0, 1);
    double pointTR = aMatrixView.getValue(1, 1);

    // get tile view coordinates
    double x1 = aMatrixView.retrieveAssociatedPointX(0, 0);
    double y1 = aMatrixView.retrieveAssociatedPointY(0, 0);
    double x2 = aMatrixView.retrieveAssociatedPointX(1, 0);
    double y2 = aMatrixView.retrieveAssociatedPointY(0, 1);

    // get the distances to the four corners height values and lat/long box side lengths
    double x2_min_lon;
    // For a cell on the longitude wrap, x2 may lie 360 below aLon, so 360 is added until the gap
    // is non-negative. Near-zero gaps snap to 0 so rounding noise does not add 360. Example: x2
    // -179, lon 179.5 gives 1.5.
    for (x2_min_lon = x2 - aLon; x2_min_lon < 0; x2_min_lon+=360) {
      if (GridTileExtractor.approxEquals(x2_min_lon, 0)) {
        x2_min_lon=0;
        break;
      }
    }

    double lon_min_x1;
    for (lon_min_x1 = aLon - x1; lon_min_x1 < 0; lon_min_x1+=360) {
      if (GridTileExtractor.approxEquals(lon_min_x1, 0)) {
        lon_min_x1=0;
        break;
      }
    }

    double y2_min_lat = y2 - aLat;
    double lat_min_y1 = aLat - y1;

    // make the bilinear interpolation
    double result = (pointBL * x2_min_lon * y2_min_lat) +
                    (pointBR * lon_min_x1 * y2_min_lat) +
                    (pointTL * x2_min_lon * lat_min_y1) +
                    (pointTR * lon_min_x1 * lat_min_y1);

    // Dividing by the grid step area normalizes the weights. This assumes the tile cell is exactly
    // one step wide and high. Example: at the BL corner the weights are stepX and stepY, so the
    // result is pointBL.
    result /= (gridMatrixView.getStepX() * gridMatrixView.getStepY());

    return result;
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

}
