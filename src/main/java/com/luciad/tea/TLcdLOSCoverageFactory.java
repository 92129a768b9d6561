/*
 * Builds line-of-sight coverage results in three forms. compute walks the coverage radial by
 * radial: it places a sample point at every radius step along each azimuth in the computation
 * reference, asks the propagation function for the values along that radial, and stores the points
 * and values in a CoverageMatrix. The raster and contour methods take such a matrix and re-express
 * its points in a target reference. They then either resample it into a raster of shorts through a
 * value mapper or hand it to a contour finder. Progress of the long loops goes to the status
 * listeners, and an interrupted thread stops them early.
 */
package com.luciad.tea;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.contour.TLcdComplexPolygonContourFinder;
import com.luciad.contour.TLcdLonLatComplexPolygonContourBuilder;
import com.luciad.contour.TLcdXYComplexPolygonContourBuilder;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The terrain-analysis module's factory of line-of-sight coverages, written from what the Lucy LOS
 * coverage add-on calls. It computes the coverage matrix of a propagation function radial by radial,
 * and turns a matrix into a raster (every pixel the value of the nearest sample of the coverage) or
 * into contours.
 */
public class TLcdLOSCoverageFactory {

  /** The largest number of pixels along a side of a coverage raster. */
  private static final int MAX_RASTER_SIZE = 4096;

  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  public TLcdLOSCoverageFactory() {
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Computes the coverage matrix of a propagation function.
   *
   * @param aPropagationFunction  gives the values along every radial
   * @param aLOSCoverage          the area and the observer
   * @param aComputationReference the reference of the points of the matrix
   * @throws IllegalArgumentException when the center cannot be expressed in the computation reference
   */
  public ILcdLOSCoverageMatrix createLOSCoverageMatrix(ILcdLOSPropagationFunction aPropagationFunction, ILcdLOSCoverage aLOSCoverage,
                                                       ILcdGeoReference aComputationReference) {
    CoverageMatrix matrix = new CoverageMatrix();
    compute(aPropagationFunction, aLOSCoverage, aComputationReference, matrix);
    return matrix;
  }

  /**
   * Computes the coverage matrix of a propagation function into a matrix made by this factory.
   */
  public void updateLOSCoverageMatrixSFCT(ILcdLOSPropagationFunction aPropagationFunction, ILcdLOSCoverage aLOSCoverage,
                                          ILcdGeoReference aComputationReference, ILcdLOSCoverageMatrix aLOSCoverageMatrixSFCT) {
    // The cast needs a matrix made by createLOSCoverageMatrix; any other implementation fails with
    // a ClassCastException. reset then discards the earlier size and contents.
    compute(aPropagationFunction, aLOSCoverage, aComputationReference, (CoverageMatrix) aLOSCoverageMatrixSFCT);
  }

  private void compute(ILcdLOSPropagationFunction aPropagationFunction, ILcdLOSCoverage aLOSCoverage, ILcdGeoReference aReference, CoverageMatrix aMatrix) {
    TLcdXYZPoint center = new TLcdXYZPoint();
    try {
      // Every radial starts at the center and all sample points are computed in the computation
      // reference, so the center is expressed there first.
      new TLcdGeoReference2GeoReference(aLOSCoverage.getCenterPointReference(), aReference).sourcePoint2destinationSFCT(aLOSCoverage.getCenterPoint(), center);
    } catch (TLcdOutOfBoundsException e) {
      throw new IllegalArgumentException("The center of the coverage cannot be expressed in the computation reference.", e);
    }
    // One column per radius step, radius zero included: a largest radius of 1000 with a step of
    // 100 gives 11 columns.
    int columns = (int) Math.round(aLOSCoverage.getRadiusMax() / aLOSCoverage.getRadiusStep()) + 1;
    boolean full_circle = aLOSCoverage.getAngleArc() >= 360;
    // A full circle drops the extra row, because the radial at start + 360 would repeat the first
    // one. An arc of 360 with a step of 10 gives 36 rows, while an arc of 90 gives 10 rows, from
    // the start to the start + 90. At least one row is always kept.
    int rows = (int) Math.round(aLOSCoverage.getAngleArc() / aLOSCoverage.getAngleStep()) + (full_circle ? 0 : 1);
    // reset fills every cell with the center point and the unknown value, so rows left undone by
    // an interrupt still hold defined content.
    aMatrix.reset(aLOSCoverage, aReference, center, columns, Math.max(1, rows));

    // The distances are the same for every radial and are computed once; column 0 is the center
    // itself.
    double[] distances = new double[columns];
    for (int column = 0; column < columns; column++) {
      distances[column] = column * aLOSCoverage.getRadiusStep();
    }
    // These arrays are reused for every radial. The propagation function writes into values, which
    // is copied into the matrix row before the next radial overwrites it.
    ILcdPoint[] points = new ILcdPoint[columns];
    double[] values = new double[columns];
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Computing the line-of-sight coverage");
    try {
      // Each row is one radial at the azimuth start + row * step, in degrees; planar azimuths turn
      // from the +Y axis toward +X, as pointAt computes them.
      for (int row = 0; row < aMatrix.rows && !Thread.currentThread().isInterrupted(); row++) {
        double azimuth = aLOSCoverage.getAngleStart() + row * aLOSCoverage.getAngleStep();
        for (int column = 0; column < columns; column++) {
          points[column] = pointAt(aReference, center, distances[column], azimuth);
          aMatrix.xs[row * columns + column] = points[column].getX();
          aMatrix.ys[row * columns + column] = points[column].getY();
        }
        aPropagationFunction.computeRadialValues(center, aLOSCoverage.getCenterPointAltitude(), aLOSCoverage.getCenterPointAltitudeMode(),
                                                 points, distances, aReference, values);
        System.arraycopy(values, 0, aMatrix.values, row * columns, columns);
        progress.progress((row + 1) / (double) aMatrix.rows);
      }
    } finally {
      progress.end();
    }
  }

  /**
   * Creates a raster of a coverage matrix: over the bounds of the coverage in the target reference,
   * with the given pixel density, every pixel with the mapped value of the nearest sample of the
   * coverage, or the default value of the mapper outside it.
   *
   * @param aRasterDensity the number of pixels per square unit of the target reference
   */
  public ILcdRaster createLOSCoverageRaster(ILcdLOSCoverageMatrix aLOSCoverageMatrix, ILcdMatrixRasterValueMapper aMapper, ILcdGeoReference aTargetReference,
                                            double aRasterDensity, TLcdCoverageFillMode aFillMode) {
    ILcdReferencedMatrixView points = transformedView(aLOSCoverageMatrix, aTargetReference);
    double min_x = Double.POSITIVE_INFINITY, min_y = Double.POSITIVE_INFINITY, max_x = Double.NEGATIVE_INFINITY, max_y = Double.NEGATIVE_INFINITY;
    for (int column = 0; column < points.getColumnCount(); column++) {
      for (int row = 0; row < points.getRowCount(); row++) {
        min_x = Math.min(min_x, points.retrieveAssociatedPointX(column, row));
        max_x = Math.max(max_x, points.retrieveAssociatedPointX(column, row));
        min_y = Math.min(min_y, points.retrieveAssociatedPointY(column, row));
        max_y = Math.max(max_y, points.retrieveAssociatedPointY(column, row));
      }
    }
    // The density sets the pixel size, which grows so that no side exceeds MAX_RASTER_SIZE pixels.
    // An extent of 100000 units at a density of 1 gives max(1, 24.41) = 24.41 units per pixel and
    // a width of 4096.
    double pixel_size = Math.max(1 / Math.sqrt(aRasterDensity), Math.max(max_x - min_x, max_y - min_y) / MAX_RASTER_SIZE);
    int width = Math.max(1, (int) Math.ceil((max_x - min_x) / pixel_size));
    int height = Math.max(1, (int) Math.ceil((max_y - min_y) / pixel_size));

    ILcdLOSCoverage coverage = aLOSCoverageMatrix.getLOSCoverage();
    ILcdGeoReference reference = aLOSCoverageMatrix.getReference();
    // Column 0 of every row lies at distance zero, so cell (0, 0) holds the center in the matrix's
    // own reference.
    TLcdXYZPoint center = new TLcdXYZPoint(aLOSCoverageMatrix.retrieveAssociatedPointX(0, 0), aLOSCoverageMatrix.retrieveAssociatedPointY(0, 0), 0);
    // Runs from the target reference to the matrix reference, the opposite direction of
    // transformedView, so that each pixel center can be placed in the coverage's polar grid.
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(aTargetReference, reference);
    short[] pixels = new short[width * height];
    double[] value = new double[1];
    TLcdXYZPoint pixel = new TLcdXYZPoint();
    TLcdXYZPoint point = new TLcdXYZPoint();
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Creating the coverage raster");
    try {
      for (int row = 0; row < height && !Thread.currentThread().isInterrupted(); row++) {
        for (int column = 0; column < width; column++) {
          // Pixel centers, with row 0 at the top edge max_y and y decreasing downward.
          pixel.move3D(min_x + (column + 0.5) * pixel_size, max_y - (row + 0.5) * pixel_size, 0);
          // Pixels outside the coverage, or that cannot be transformed, keep the mapper's default
          // value.
          short pixel_value = aMapper.getDefaultValue();
          try {
            transformation.sourcePoint2destinationSFCT(pixel, point);
            int[] cell = nearestCell(coverage, reference, center, point, aLOSCoverageMatrix.getColumnCount(), aLOSCoverageMatrix.getRowCount());
            if (cell != null) {
              value[0] = aLOSCoverageMatrix.getValue(cell[0], cell[1]);
              pixel_value = aMapper.mapMatrixValues(value, value.clone(), aFillMode);
            }
          } catch (TLcdOutOfBoundsException e) {
            // the pixel lies outside the computation reference and keeps the default value
          }
          pixels[row * width + column] = pixel_value;
        }
        progress.progress((row + 1) / (double) height);
      }
    } finally {
      progress.end();
    }
    // The bounds are anchored at the top-left corner (min_x, max_y) and span whole pixels, so they
    // can reach slightly past max_x and below min_y.
    return new TLcdSingleTileRaster(new TLcdXYBounds(min_x, max_y - height * pixel_size, width * pixel_size, height * pixel_size),
                                    new TLcdShortArrayTile(pixels, width, height), aMapper.getDefaultValue(), null);
  }

  /**
   * Finds the contours of a coverage matrix in the target reference.
   *
   * @return the interval contours of the levels and the contours of the special values
   */
  public ILcdBounded[] createLOSCoverageContours(ILcdLOSCoverageMatrix aLOSCoverageMatrix, ILcdGeoReference aTargetReference,
                                                 TLcdComplexPolygonContourFinder.IntervalMode aIntervalMode, double[] aContourLevels,
                                                 double[] aSpecialLevels) {
    final List<ILcdBounded> contours = new ArrayList<ILcdBounded>();
    // The builder matches the target reference, lon/lat or planar, and adds every finished contour
    // to the list returned below.
    ILcdContourBuilder builder = aTargetReference instanceof ILcdGeodeticReference ?
                                 new TLcdLonLatComplexPolygonContourBuilder(aObject -> contours.add((ILcdBounded) aObject), true) :
                                 new TLcdXYComplexPolygonContourBuilder(aObject -> contours.add((ILcdBounded) aObject), true);
    TLcdComplexPolygonContourFinder finder = new TLcdComplexPolygonContourFinder();
    finder.findContours(builder, transformedView(aLOSCoverageMatrix, aTargetReference), aIntervalMode, aContourLevels, aSpecialLevels);
    return contours.toArray(new ILcdBounded[contours.size()]);
  }

  /**
   * The cell of the coverage nearest to a point, or null when the point lies outside the coverage.
   */
  private static int[] nearestCell(ILcdLOSCoverage aCoverage, ILcdGeoReference aReference, ILcdPoint aCenter, ILcdPoint aPoint, int aColumns, int aRows) {
    // Inverts pointAt: it computes the distance and the azimuth of the point from the center and
    // rounds them to the nearest radius step and radial.
    double distance;
    double azimuth;
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdEllipsoid ellipsoid = ellipsoid(aReference);
      distance = ellipsoid.geodesicDistance(aCenter, aPoint);
      azimuth = Math.toDegrees(ellipsoid.forwardAzimuth2D(aCenter, aPoint));
    } else {
      distance = Math.hypot(aPoint.getX() - aCenter.getX(), aPoint.getY() - aCenter.getY());
      // atan2(dx, dy) measures the azimuth from the +Y axis toward +X, the same convention pointAt
      // uses with sin for X and cos for Y.
      azimuth = Math.toDegrees(Math.atan2(aPoint.getX() - aCenter.getX(), aPoint.getY() - aCenter.getY()));
    }
    // Rounding assigns the point to the closest radius step; anything that rounds past the last
    // column lies outside the coverage.
    int column = (int) Math.round(distance / aCoverage.getRadiusStep());
    if (column >= aColumns) {
      return null;
    }
    // Normalises the angle from the start into [0, 360), negative differences included: a start of
    // 350 and an azimuth of 5 give 15.
    double relative = ((azimuth - aCoverage.getAngleStart()) % 360 + 360) % 360;
    int row = (int) Math.round(relative / aCoverage.getAngleStep());
    if (aCoverage.getAngleArc() >= 360) {
      // In a full circle the last half step wraps to radial 0: with a step of 10 and 36 rows, 357
      // rounds to 36 and becomes 0.
      row %= aRows;
    } else if (row >= aRows) {
      // Beyond the arc: near its end, or before its start seen the other way around.
      if (relative - aCoverage.getAngleArc() <= aCoverage.getAngleStep() / 2) {
        // With an arc of 90, a step of 10 and 10 rows: 95 rounds to row 10 and lies within half a
        // step of the arc's end, so it takes row 9. 357 takes row 0, and 200 gives null.
        row = aRows - 1;
      } else if (360 - relative <= aCoverage.getAngleStep() / 2) {
        row = 0;
      } else {
        return null;
      }
    }
    return new int[]{column, row};
  }

  private static ILcdPoint pointAt(ILcdGeoReference aReference, ILcdPoint aCenter, double aDistance, double aAzimuth) {
    if (aReference instanceof ILcdGeodeticReference) {
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      // Geodetic references place the point along the geodesic on the reference's ellipsoid, and
      // planar ones along a straight line.
      ellipsoid(aReference).geodesicPointSFCT(aCenter, aDistance, aAzimuth, point);
      return point;
    }
    double azimuth = Math.toRadians(aAzimuth);
    return new TLcdXYZPoint(aCenter.getX() + aDistance * Math.sin(azimuth), aCenter.getY() + aDistance * Math.cos(azimuth), 0);
  }

  private static ILcdEllipsoid ellipsoid(ILcdGeoReference aReference) {
    // Falls back to the default ellipsoid when the reference has no geodetic datum.
    return aReference.getGeodeticDatum() != null ? aReference.getGeodeticDatum().getEllipsoid() : TLcdEllipsoid.DEFAULT;
  }

  /**
   * The matrix with its points expressed in another reference; points that cannot be expressed there
   * keep their coordinates.
   */
  private static ILcdReferencedMatrixView transformedView(final ILcdLOSCoverageMatrix aMatrix, final ILcdGeoReference aReference) {
    // Transforms every point once, up front. The view returned reads its values live from the
    // matrix, but its points are the snapshot taken here.
    int columns = aMatrix.getColumnCount();
    final double[] xs = new double[columns * aMatrix.getRowCount()];
    final double[] ys = new double[xs.length];
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(aMatrix.getReference(), aReference);
    TLcdXYZPoint source = new TLcdXYZPoint();
    TLcdXYZPoint destination = new TLcdXYZPoint();
    for (int row = 0; row < aMatrix.getRowCount(); row++) {
      for (int column = 0; column < columns; column++) {
        source.move3D(aMatrix.retrieveAssociatedPointX(column, row), aMatrix.retrieveAssociatedPointY(column, row), 0);
        try {
          transformation.sourcePoint2destinationSFCT(source, destination);
        } catch (TLcdOutOfBoundsException e) {
          destination.move3D(source);
        }
        xs[row * columns + column] = destination.getX();
        ys[row * columns + column] = destination.getY();
      }
    }
    return new ILcdReferencedMatrixView() {
      public ILcdGeoReference getReference() {
        return aReference;
      }

      public double getValue(int aColumn, int aRow) {
        return aMatrix.getValue(aColumn, aRow);
      }

      public double retrieveAssociatedPointX(int aColumn, int aRow) {
        return xs[aRow * aMatrix.getColumnCount() + aColumn];
      }

      public double retrieveAssociatedPointY(int aColumn, int aRow) {
        return ys[aRow * aMatrix.getColumnCount() + aColumn];
      }

      public int getColumnCount() {
        return aMatrix.getColumnCount();
      }

      public int getRowCount() {
        return aMatrix.getRowCount();
      }
    };
  }

  /**
   * The values and points of a coverage: a column for every distance, a row for every radial.
   */
  private static class CoverageMatrix implements ILcdLOSCoverageMatrix {

    /**
     * The coverage and reference of the last compute, which the raster and contour methods read
     * back.
     */
    private ILcdLOSCoverage coverage;
    private ILcdGeoReference reference;
    private int columns;
    private int rows;
    private double[] values;
    private double[] xs;
    private double[] ys;

    /**
     * Allocates fresh arrays sized for the new grid, so the same matrix can be recomputed with
     * another size.
     */
    void reset(ILcdLOSCoverage aCoverage, ILcdGeoReference aReference, ILcdPoint aCenter, int aColumns, int aRows) {
      coverage = aCoverage;
      reference = aReference;
      columns = aColumns;
      rows = aRows;
      values = new double[aColumns * aRows];
      xs = new double[values.length];
      ys = new double[values.length];
      java.util.Arrays.fill(xs, aCenter.getX());
      java.util.Arrays.fill(ys, aCenter.getY());
      java.util.Arrays.fill(values, ILcdLOSPropagationFunction.UNKNOWN);
    }

    public ILcdLOSCoverage getLOSCoverage() {
      return coverage;
    }

    public ILcdGeoReference getReference() {
      return reference;
    }

    /**
     * All three arrays are row-major, one row per radial, at index row * columns + column.
     */
    public double getValue(int aColumn, int aRow) {
      return values[aRow * columns + aColumn];
    }

    public double retrieveAssociatedPointX(int aColumn, int aRow) {
      return xs[aRow * columns + aColumn];
    }

    public double retrieveAssociatedPointY(int aColumn, int aRow) {
      return ys[aRow * columns + aColumn];
    }

    public int getColumnCount() {
      return columns;
    }

    public int getRowCount() {
      return rows;
    }

    /**
     * The arrays are copied so that the clone's values and points are independent of this matrix;
     * the coverage and reference objects are shared.
     */
    public Object clone() {
      try {
        CoverageMatrix clone = (CoverageMatrix) super.clone();
        clone.values = values.clone();
        clone.xs = xs.clone();
        clone.ys = ys.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
