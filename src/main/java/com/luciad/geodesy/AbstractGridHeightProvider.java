/*
 * Interpolates heights bilinearly from a GeoidGridMatrixView. retrieveHeightAt normalizes the
 * point, asks GridUtil.createSubView for the 2x2 vertex block around it, and passes that block to
 * interpolateHeight, returning NaN when no block is available. Each corner's weight is the product
 * of the point's distances to the opposite corner's x and y, divided by the grid's cell area, so
 * the weights sum to one when the block spans exactly one cell.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 *
 * @exclude
 */
abstract class AbstractGridHeightProvider implements HeightProvider {

  protected GeoidGridMatrixView gridMatrixView;

  /**
   * @exclude
   * Creates an HeightProvider with the given GeoidGridMatrixView as the height data source.
   */
  protected AbstractGridHeightProvider(GeoidGridMatrixView aGridMatrixView) {
    gridMatrixView = aGridMatrixView;
  }

  public GeoidGridMatrixView getGridMatrixView() {
    return gridMatrixView;
  }

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    double lon = TLcdLonLatCoord.normalizeLon(aPoint.getX());
    double lat = TLcdLonLatCoord.normalizeLat(aPoint.getY());

    ILcdMatrixView aMatrixView = GridUtil.createSubView(gridMatrixView,
                                                                  lon,
                                                                  lat,
                                                                  2, 2);
    return aMatrixView != null ? interpolateHeight(aMatrixView, lon, lat) : Double.NaN;
  }

  /**
   * @exclude
   * Returns the interpolated height at the point specified by the GeoidGridMatrixView and longitude and latitude values.
   */
  protected double interpolateHeight(ILcdMatrixView aMatrixView, double aLon, double aLat) {
    double pointBL = aMatrixView.getValue(0, 0);
    double pointBR = aMatrixView.getValue(1, 0);
    double pointTL = aMatrixView.getValue(0, 1);
    double pointTR = aMatrixView.getValue(1, 1);

    double x1 = aMatrixView.retrieveAssociatedPointX(0, 0);
    double y1 = aMatrixView.retrieveAssociatedPointY(0, 0);
    double x2 = aMatrixView.retrieveAssociatedPointX(1, 0);
    double y2 = aMatrixView.retrieveAssociatedPointY(0, 1);

    // A negative difference means the block straddles the antimeridian, and adding 360 restores
    // the eastward distance: for example, x2 = -179 and lon = 179 give -358, then 2. A difference
    // approximately equal to zero is set to exactly 0, which ends the loop.
    double x2_min_lon = x2 - aLon;
    while (x2_min_lon < 0) {
      if (GridUtil.approxEquals(x2_min_lon, 0)){
        x2_min_lon = 0;
      } else {
        x2_min_lon = x2_min_lon + 360;
      }
    }

    // The same wrapping applies to the distance from the western corner x1 to the point.
    double lon_min_x1 = aLon - x1;
    while (lon_min_x1 < 0) {
      if (GridUtil.approxEquals(lon_min_x1, 0)){
        lon_min_x1 = 0;
      } else {
        lon_min_x1 = lon_min_x1 + 360;
      }
    }

    double y2_min_lat = y2 - aLat;
    double lat_min_y1 = aLat - y1;

    double result = pointBL * x2_min_lon * y2_min_lat +
                    pointBR * lon_min_x1 * y2_min_lat +
                    pointTL * x2_min_lon * lat_min_y1 +
                    pointTR * lon_min_x1 * lat_min_y1;

    // Dividing by the grid's cell area rather than by the block's own extent only normalizes the
    // weights when the block's corners lie one cell apart.
    return result / (gridMatrixView.getCellWidth() * gridMatrixView.getCellHeight());
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }
}
