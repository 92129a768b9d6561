/*
 * Computes geoid heights from a 0.25-degree EGM96 grid, either through the inherited lookup or, in
 * bicubic mode, by fitting a bicubic patch over a 4x4 neighbourhood of samples. The constructor
 * hands the file list and a loader to the base class, which holds geoidGrid. In bicubic mode,
 * heightAt asks GridTiles for a 4x4 tile around the normalized position. If that fails it falls
 * back to a 2x2 tile with bilinear interpolation, and it yields NaN when neither tile is
 * available.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.Grid;
import com.luciad.shape.ILcdPoint;

/**
 * Geoid model based on the EGM96 geoid grid, using either bicubic or bilinear interpolation.
 */
class BicubicGeoidModel extends GeoidGridBase {
  /**
   * Resource path of the single grid file the constructor loads; the two 0.25-degree steps below
   * are passed to its loader.
   */
  private static final String[] GRID_FILES = new String[]{"geoid/EGM96/WW15MGH.DAC"};
  private static final double gridStepLon = .25;
  private static final double gridStepLat = .25;

  /**
   * Chosen at construction; it selects the interpolation path in heightAt and the label getName
   * returns.
   */
  private boolean bicubic;

  protected BicubicGeoidModel(boolean bicubic) {
    super(GeoidGridFile.ofFiles(GRID_FILES, new GeoidGridLoader(gridStepLon, gridStepLat)));
    this.bicubic = bicubic;
  }

  @Override
  public double heightAt(ILcdPoint pt) {
    if (this.bicubic) {
      double lon1 = TLcdLonLatCoord.normalizeLon(pt.getX());
      double lat = TLcdLonLatCoord.normalizeLat(pt.getY());
      // When no 4x4 tile comes back, a 2x2 tile, which needs only the corners of the enclosing
      // cell, is tried before giving up with NaN.
      Grid tile = GridTiles.getTile(geoidGrid, lon1, lat, 4, 4);
      if (tile == null) {
        tile = GridTiles.getTile(geoidGrid, lon1, lat, 2, 2);
        return tile == null ? Double.NaN : bilinearInterpolate(tile, lon1, lat);
      }
      return bicubicInterpolate(tile, lon1, lat);
    } else {
      return super.heightAt(pt);
    }
  }

  @Override
  public String getName() {
    return bicubic
           ? "EGM96 (Grid bicubic)"
           : "EGM96 (Grid bilinear)";
  }

  /**
   * Samples (1,1), (2,1), (2,2) and (1,2) are the corners of the cell holding the point. The
   * twelve outer samples feed finite differences that estimate derivatives at those corners, and
   * a00..a33 are the coefficients of p(u,v) = sum a_ij u^i v^j matching the corner values and
   * derivatives.
   */
  private double bicubicInterpolate(Grid fetch, double x, double y) {
    double k11 = fetch.getValue(1, 1);
    double k12 = fetch.getValue(2, 1);
    double k13 = fetch.getValue(2, 2);
    double k14 = fetch.getValue(1, 2);

    double k0 = fetch.getValue(0, 0);
    double k1 = fetch.getValue(1, 0);
    double k2 = fetch.getValue(2, 0);
    double k3 = fetch.getValue(3, 0);
    double k4 = fetch.getValue(3, 1);
    double k5 = fetch.getValue(3, 2);
    double k6 = fetch.getValue(3, 3);
    double k7 = fetch.getValue(2, 3);
    double k8 = fetch.getValue(1, 3);
    double k9 = fetch.getValue(0, 3);
    double k10 = fetch.getValue(0, 2);
    double k15 = fetch.getValue(0, 1);

    // k16-k19 are half-differences along the first index at corners (1,1), (2,1), (2,2) and (1,2);
    // k20-k23 are the same along the second index, and k24-k27 are quarter-differences giving the
    // cross derivative at those corners.
    double k16 = (k12 - k15) / 2;
    double k17 = (k4 - k11) / 2;
    double k18 = (k5 - k14) / 2;
    double k19 = (k13 - k10) / 2;
    double k20 = (k14 - k1) / 2;
    double k21 = (k13 - k2) / 2;
    double k22 = (k7 - k12) / 2;
    double k23 = (k8 - k11) / 2;
    double k24 = (k13 - k2 - k10 + k0) / 4;
    double k25 = (k5 - k3 - k14 + k1) / 4;
    double k26 = (k6 - k4 - k8 + k11) / 4;
    double k27 = (k7 - k12 - k9 + k15) / 4;
    // The coefficients describe a unit cell, so u and v below must be fractions of one grid step
    // measured from corner (1,1); a00 equals that corner's value and a10, a01, a11 its
    // derivatives.
    double a00 = k11;
    double a01 = k20;
    double a02 = -3 * k11 + 3 * k14 - 2 * k20 - k23;
    double a03 = 2 * k11 - 2 * k14 + k20 + k23;
    double a10 = k16;
    double a11 = k24;
    double a12 = -3 * k16 + 3 * k19 - 2 * k24 - k27;
    double a13 = 2 * k16 - 2 * k19 + k24 + k27;
    double a20 = -3 * k11 + 3 * k12 - 2 * k16 - k17;
    double a21 = -3 * k20 + 3 * k21 - 2 * k24 - k25;
    double a22 = 9 * k11 - 9 * k12 + 9 * k13 - 9 * k14 + 6 * k16 + 3 * k17 - 3 * k18 - 6 * k19 + 6 * k20 - 6 * k21 - 3 * k22 +
                 3 * k23 + 4 * k24 + 2 * k25 + k26 + 2 * k27;
    double a23 = -6 * k11 + 6 * k12 - 6 * k13 + 6 * k14 - 4 * k16 - 2 * k17 + 2 * k18 + 4 * k19 - 3 * k20 + 3 * k21 + 3 * k22 -
                 3 * k23 - 2 * k24 - k25 - k26 - 2 * k27;
    double a30 = 2 * k11 - 2 * k12 + k16 + k17;
    double a31 = 2 * k20 - 2 * k21 + k24 + k25;
    double a32 = -6 * k11 + 6 * k12 - 6 * k13 + 6 * k14 - 3 * k16 - 3 * k17 + 3 * k18 + 3 * k19 - 4 * k20 + 4 * k21 + 2 * k22 -
                 2 * k23 - 2 * k24 - 2 * k25 - k26 - k27;
    double a33 = 4 * k11 - 4 * k12 + 4 * k13 - 4 * k14 + 2 * k16 + 2 * k17 - 2 * k18 - 2 * k19 + 2 * k20 - 2 * k21 - 2 * k22 +
                 2 * k23 + k24 + k25 + k26 + k27;

    // Makes x relative to corner (1,1), adding 360 until it is non-negative so a tile straddling
    // the antimeridian still works: lon -180 against a corner at 179.75 gives -359.75, lifted to
    // 0.25, one full cell.
    for (x -= fetch.retrieveAssociatedPointX(1, 1); x < 0.0; x += 360.0) {
    }

    // Dividing by the grid steps gives u and v; a point 0.1 east of the corner with a 0.25 step
    // gives u = 0.4. Latitude needs no wrap.
    double cellX = x / geoidGrid.getDeltaLongitude();
    double cellY = (y - fetch.retrieveAssociatedPointY(1, 1)) / geoidGrid.getDeltaLatitude();
    // Horner evaluation of the polynomial: each inner bracket sums the v powers for one power of
    // u, and the outer chain multiplies by u.
    return cellX * (cellX * (cellX * (((a33 * cellY + a32) * cellY + a31) * cellY + a30) + ((a23 * cellY + a22) * cellY + a21) * cellY + a20) +
                    ((a13 * cellY + a12) * cellY + a11) * cellY + a10) + ((a03 * cellY + a02) * cellY + a01) * cellY + a00;
  }
}
