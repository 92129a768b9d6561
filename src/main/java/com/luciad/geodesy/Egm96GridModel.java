/*
 * Supplies EGM96 geoid heights from one 15-arc-minute MGH/DAC grid. A flag fixed at construction
 * chooses the lookup and also sets the name getName reports. With the flag off, lookups go to the
 * inherited provider. With it on, a normalized lon/lat is interpolated bicubically from a 4x4
 * neighbourhood of the shared gridMatrixView. If no 4x4 view exists, it falls back to
 * interpolateHeight on a 2x2 view, and returns NaN when neither exists.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Grid version of the EGM96 geoid model using 15' MGH/DAC grids.
 */
class Egm96GridModel extends AbstractGridHeightProvider {

  private static final String[] GRID_FILE_NAMES = {
      "geoid/EGM96/WW15MGH.DAC"
  };
  private static final double GRID_SPACING_LON = 0.25;
  private static final double GRID_SPACING_LAT = 0.25;
  private boolean useCubicInterpolation;

  protected Egm96GridModel(boolean aUseCubicInterpolation) {
    super(GridFileSetFactory.create(
        GRID_FILE_NAMES,
        new MghDacGridDecoder(GRID_SPACING_LON, GRID_SPACING_LAT)
    ));
    useCubicInterpolation = aUseCubicInterpolation;
  }

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    if (useCubicInterpolation) {
      // Uses interpolateBicubic when a 4x4 neighbourhood is available,
      // otherwise falls back to interpolateHeight.
      double lon = TLcdLonLatCoord.normalizeLon(aPoint.getX());
      double lat = TLcdLonLatCoord.normalizeLat(aPoint.getY());

      // Get a 4x4 matrix. If it is not available, get a 2x2 matrix.
      ILcdMatrixView aMatrixView = GridUtil.createSubView(gridMatrixView, lon, lat, 4, 4);
      if (aMatrixView == null) {
        aMatrixView = GridUtil.createSubView(gridMatrixView, lon, lat, 2, 2);
        if (aMatrixView == null) {
          // NaN means no grid cell encloses the point.
          return Double.NaN;
        } else {
          return interpolateHeight(aMatrixView, lon, lat);
        }
      } else {
        return interpolateBicubic(aMatrixView, lon, lat);
      }
    } else {
      return super.retrieveHeightAt(aPoint);
    }
  }

  @Override
  public String getName() {
    return useCubicInterpolation ? "EGM96 (Grid bicubic)" : "EGM96 (Grid bilinear)";
  }

  /**
   * Cells (1,1), (2,1), (2,2) and (1,2) are the corners of the enclosing cell. X5–X8 are central
   * differences along the first (longitude) index at those corners, X9–X12 are central differences
   * along the second (latitude) index, and X13–X16 are cross differences.
   */
  private double interpolateBicubic(ILcdMatrixView aMatrixView, double aLon, double aLat) {
    // pre-compute sub expressions
    double N1 = aMatrixView.getValue(1, 1);
    double N2 = aMatrixView.getValue(2, 1);
    double N3 = aMatrixView.getValue(2, 2);
    double N4 = aMatrixView.getValue(1, 2);
    double N5 = aMatrixView.getValue(0, 0);
    double N6 = aMatrixView.getValue(1, 0);
    double N7 = aMatrixView.getValue(2, 0);
    double N8 = aMatrixView.getValue(3, 0);
    double N9 = aMatrixView.getValue(3, 1);
    double N10 = aMatrixView.getValue(3, 2);
    double N11 = aMatrixView.getValue(3, 3);
    double N12 = aMatrixView.getValue(2, 3);
    double N13 = aMatrixView.getValue(1, 3);
    double N14 = aMatrixView.getValue(0, 3);
    double N15 = aMatrixView.getValue(0, 2);
    double N16 = aMatrixView.getValue(0, 1);
    double X5 = (N2 - N16) / 2.0d;
    double X6 = (N9 - N1) / 2.0d;
    double X7 = (N10 - N4) / 2.0d;
    double X8 = (N3 - N15) / 2.0d;
    double X9 = (N4 - N6) / 2.0d;
    double X10 = (N3 - N7) / 2.0d;
    double X11 = (N12 - N2) / 2.0d;
    double X12 = (N13 - N1) / 2.0d;
    double X13 = (N3 - N7 - N15 + N5) / 4.0d;
    double X14 = (N10 - N8 - N4 + N6) / 4.0d;
    double X15 = (N11 - N9 - N13 + N1) / 4.0d;
    double X16 = (N12 - N2 - N14 + N16) / 4.0d;

    // Next, compute the elements of the 'A' matrix, the bicubic interpolation
    // coefficient matrix.
    double Ni_1 = N1;
    double Ni_2 = X9;
    double Ni_3 = -3.0 * N1 + 3.0 * N4 - 2.0 * X9 - X12;
    double Ni_4 = 2.0 * N1 - 2.0 * N4 + X9 + X12;

    double Ni_5 = X5;
    double Ni_6 = X13;
    double Ni_7 = -3.0 * X5 + 3.0 * X8 - 2.0 * X13 - X16;
    double Ni_8 = 2.0 * X5 - 2.0 * X8 + X13 + X16;

    double Ni_9 = -3.0 * N1 + 3.0 * N2 - 2.0 * X5 - X6;
    double Ni_10 = -3.0 * X9 + 3.0 * X10 - 2.0 * X13 - X14;
    double Ni_11 = 9.0 * N1 - 9.0 * N2 + 9.0 * N3 - 9.0 * N4 + 6.0 * X5 + 3.0 * X6 - 3.0 * X7 - 6.0 * X8 + 6.0 * X9 - 6.0 * X10 - 3.0 * X11 + 3.0 * X12 + 4.0 * X13 + 2.0 * X14 + X15 + 2.0 * X16;
    double Ni_12 = -6.0 * N1 + 6.0 * N2 - 6.0 * N3 + 6.0 * N4 - 4.0 * X5 - 2.0 * X6 + 2.0 * X7 + 4.0 * X8 - 3.0 * X9 + 3.0 * X10 + 3.0 * X11 - 3.0 * X12 - 2.0 * X13 - X14 - X15 - 2.0 * X16;

    double Ni_13 = 2.0 * N1 - 2.0 * N2 + X5 + X6;
    double Ni_14 = 2.0 * X9 - 2.0 * X10 + X13 + X14;
    double Ni_15 = -6.0 * N1 + 6.0 * N2 - 6.0 * N3 + 6.0 * N4 - 3.0 * X5 - 3.0 * X6 + 3.0 * X7 + 3.0 * X8 - 4.0 * X9 + 4.0 * X10 + 2.0 * X11 - 2.0 * X12 - 2.0 * X13 - 2.0 * X14 - X15 - X16;
    double Ni_16 = 4.0 * N1 - 4.0 * N2 + 4.0 * N3 - 4.0 * N4 + 2.0 * X5 + 2.0 * X6 - 2.0 * X7 - 2.0 * X8 + 2.0 * X9 - 2.0 * X10 - 2.0 * X11 + 2.0 * X12 + X13 + X14 + X15 + X16;

    // Now convert to T and U in a normalized coordinate system.
    double T, U;
    // Adds 360 until the longitude offset from corner (1,1) is non-negative, so wrap across the
    // dateline still works. For example, -359.9 becomes 0.1, which over a 0.25 cell gives T = 0.4.
    for (T = aLon - aMatrixView.retrieveAssociatedPointX(1, 1);
         T < 0.0; T += 360.0){};
    T /= gridMatrixView.getCellWidth();

    // Latitude needs no wrap. U is the fraction of a cell height above corner (1,1).
    U = (aLat - aMatrixView.retrieveAssociatedPointY(1, 1)) / gridMatrixView.getCellHeight();

    // Finally, compute R(I) in the normalized coordinate system.
    double Ri = ((Ni_16 * U + Ni_15) * U + Ni_14) * U + Ni_13;
    Ri = T * Ri + ((Ni_12 * U + Ni_11) * U + Ni_10) * U + Ni_9;
    Ri = T * Ri + ((Ni_8 * U + Ni_7) * U + Ni_6) * U + Ni_5;
    Ri = T * Ri + ((Ni_4 * U + Ni_3) * U + Ni_2) * U + Ni_1;
    return Ri;
  }

}
