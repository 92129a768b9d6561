/*
 * Turns altitude sources into altitude matrices: a point, a path or an area is sampled at a step
 * given in meters, each sample is placed in the matrix reference, and its altitude comes from a
 * provider or, for point lists, from their own Z. Every variant fills the private AltitudeMatrix
 * through set, and routes provider results through retrieveAltitude so that unknown altitudes
 * become the descriptor's marker. stepSizes and distance convert meters to reference units, using
 * the ellipsoid for geodetic references.
 */
package com.luciad.tea;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The terrain-analysis module's factory of altitude matrix views, written from what the Lucy terrain
 * analysis back-ends call. It samples the altitudes of an altitude provider on a point, along a path
 * or over an area, at a given step size in meters; the samples are expressed in the matrix
 * reference. An area is sampled on a regular grid over its bounds: grid points outside the area get
 * the {@link TLcdAltitudeInterpretation#OUTSIDE_SHAPE} value, points where the provider knows no
 * altitude the {@link TLcdAltitudeInterpretation#UNKNOWN_ELEVATION} value of the descriptor.
 */
public class TLcdAltitudeMatrixViewFactory {

  /** The number of pieces a curve is cut in to measure its length. */
  private static final int CURVE_SUBDIVISIONS = 256;

  /**
   * Relays the progress of area sampling to the added listeners; the path and point methods report
   * nothing.
   */
  private final TLcdStatusEventSupport statusEventSupport = new TLcdStatusEventSupport();

  public TLcdAltitudeMatrixViewFactory() {
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusEventSupport.removeStatusListener(aStatusListener);
  }

  /**
   * Creates a 1 by 1 matrix view on a point with a known altitude. An altitude above the object is
   * measured from the point, which stands on the terrain with its own Z as height: the Z of the
   * point is added to it.
   *
   * @param aPoint              the point
   * @param aPointReference     the reference of the point
   * @param aAltitude           the altitude of the point
   * @param aAltitudeMode       the mode the altitude is expressed in
   * @param aAltitudeDescriptor the descriptor of the matrix
   * @param aMatrixReference    the reference of the matrix
   * @throws TLcdOutOfBoundsException when the point cannot be expressed in the matrix reference
   */
  public ILcdAltitudeMatrixView createPointAltitudeMatrixView(ILcdPoint aPoint, ILcdGeoReference aPointReference, double aAltitude,
                                                              TLcdCoverageAltitudeMode aAltitudeMode, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                              ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException {
    // An out-of-bounds point throws here, before any matrix is built.
    TLcdXYZPoint matrix_point = new TLcdXYZPoint();
    createTransformation(aPointReference, aMatrixReference).sourcePoint2destinationSFCT(aPoint, matrix_point);
    AltitudeMatrix matrix = new AltitudeMatrix(1, 1, aMatrixReference, aAltitudeDescriptor, aAltitudeMode);
    // Example: altitude 10 in ABOVE_OBJECT on a point with Z 25 stores 35, while the matrix still
    // reports ABOVE_OBJECT; in any other mode the Z is ignored and 10 is stored.
    matrix.set(0, 0, matrix_point.getX(), matrix_point.getY(), aAltitude + (aAltitudeMode == TLcdCoverageAltitudeMode.ABOVE_OBJECT ? aPoint.getZ() : 0));
    return matrix;
  }

  /**
   * Creates a matrix view over the area of a ring.
   *
   * @see #createAreaAltitudeMatrixView(ILcdShape, ILcdGeoReference, ILcdAltitudeProvider, double, TLcdAltitudeDescriptor, ILcdGeoReference)
   */
  public ILcdAltitudeMatrixView createAreaAltitudeMatrixView(ILcdRing aRing, ILcdGeoReference aRingReference, ILcdAltitudeProvider aAltitudeProvider,
                                                             double aStepSize, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                             ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    // The cast selects the ILcdShape overload; without it the call would resolve to this same
    // method and recurse.
    return createAreaAltitudeMatrixView((ILcdShape) aRing, aRingReference, aAltitudeProvider, aStepSize, aAltitudeDescriptor, aMatrixReference);
  }

  /**
   * Creates a matrix view over the area of a shape: a regular grid over the bounds of the shape in
   * the matrix reference, with a spacing of (about) the step size.
   *
   * @param aShape              the area
   * @param aShapeReference     the reference of the shape
   * @param aAltitudeProvider   gives the altitudes
   * @param aStepSize           the distance between two samples, in meters
   * @param aAltitudeDescriptor gives the special values for unknown altitudes and points outside the shape
   * @param aMatrixReference    the reference of the matrix
   * @throws TLcdOutOfBoundsException when the shape cannot be expressed in the matrix reference
   * @throws TLcdNoBoundsException    when the shape has no bounds
   */
  public ILcdAltitudeMatrixView createAreaAltitudeMatrixView(ILcdShape aShape, ILcdGeoReference aShapeReference, ILcdAltitudeProvider aAltitudeProvider,
                                                             double aStepSize, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                             ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    ILcdBounds shape_bounds = aShape.getBounds();
    // The grid is laid out over the bounds, so a shape without defined bounds is rejected up
    // front.
    if (shape_bounds == null || !shape_bounds.isDefined()) {
      throw new TLcdNoBoundsException("The shape [" + aShape + "] has no bounds.");
    }
    TLcdGeoReference2GeoReference transformation = createTransformation(aShapeReference, aMatrixReference);
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    // The grid covers the bounds transformed into the matrix reference, so its axes follow that
    // reference, not the shape's.
    transformation.sourceBounds2destinationSFCT(shape_bounds, bounds);

    // Converts the meter step to reference units at the middle of the bounds; away from the middle
    // the real spacing differs, most in longitude for a geodetic reference.
    double[] steps = stepSizes(aMatrixReference, bounds.getLocation().getX() + bounds.getWidth() / 2, bounds.getLocation().getY() + bounds.getHeight() / 2, aStepSize);
    // At least two columns and rows, so the spacing below never divides by zero; the spacing is
    // then shrunk to fit. Example: width 1000 and step 300 give ceil(3.33) + 1 = 5 columns 250
    // apart, the last on the right edge.
    int columns = Math.max(2, (int) Math.ceil(bounds.getWidth() / steps[0]) + 1);
    int rows = Math.max(2, (int) Math.ceil(bounds.getHeight() / steps[1]) + 1);
    double step_x = bounds.getWidth() / (columns - 1);
    double step_y = bounds.getHeight() / (rows - 1);

    // Looked up once; without an OUTSIDE_SHAPE value in the descriptor this is NaN, which then
    // fills every outside cell.
    double outside = aAltitudeDescriptor.getSpecialValue(TLcdAltitudeInterpretation.OUTSIDE_SHAPE);
    AltitudeMatrix matrix = new AltitudeMatrix(columns, rows, aMatrixReference, aAltitudeDescriptor, aAltitudeProvider.getAltitudeMode());
    TLcdXYZPoint matrix_point = new TLcdXYZPoint();
    TLcdXYZPoint shape_point = new TLcdXYZPoint();
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(statusEventSupport.asListener(), this, "Sampling the altitudes of an area");
    try {
      // Checked once per row: an interrupted thread stops sampling early, and the remaining rows
      // come back with zero values and zero coordinates.
      for (int row = 0; row < rows && !Thread.currentThread().isInterrupted(); row++) {
        double y = bounds.getLocation().getY() + row * step_y;
        for (int column = 0; column < columns; column++) {
          double x = bounds.getLocation().getX() + column * step_x;
          // Containment is tested in the shape's own reference, so the grid point is transformed
          // back; its Z is fixed at 0.
          matrix_point.move3D(x, y, 0);
          boolean inside;
          try {
            transformation.destinationPoint2sourceSFCT(matrix_point, shape_point);
            inside = aShape.contains2D(shape_point);
          } catch (TLcdOutOfBoundsException e) {
            inside = false;
          }
          // The provider is queried with the grid point in the matrix reference, not with the
          // shape point.
          matrix.set(column, row, x, y, inside ? retrieveAltitude(aAltitudeProvider, matrix_point, aMatrixReference, aAltitudeDescriptor) : outside);
        }
        progress.progress((row + 1) / (double) rows);
      }
    } finally {
      // Ends the progress even when sampling throws, so listeners are not left with an open task.
      progress.end();
    }
    return matrix;
  }

  /**
   * Creates a matrix view along a curve: one column of samples at (about) the step size apart, from
   * its start point to its end point.
   *
   * @throws TLcdOutOfBoundsException when the curve cannot be expressed in the matrix reference
   */
  public ILcdAltitudeMatrixView createPathAltitudeMatrixView(ILcdCurve aCurve, ILcdGeoReference aCurveReference, ILcdAltitudeProvider aAltitudeProvider,
                                                             double aStepSize, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                             ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException {
    TLcdGeoReference2GeoReference transformation = createTransformation(aCurveReference, aMatrixReference);
    // Points of the curve in the matrix reference, each with the distance along the curve to it.
    List<double[]> pieces = new ArrayList<double[]>();
    TLcdXYZPoint curve_point = new TLcdXYZPoint();
    TLcdXYZPoint matrix_point = new TLcdXYZPoint();
    TLcdXYZPoint previous = null;
    double length = 0;
    // Evaluates the curve at 257 evenly spaced parameters from 0 to 1 and sums the distances
    // between consecutive ones in the matrix reference, approximating the curve by a polyline.
    for (int i = 0; i <= CURVE_SUBDIVISIONS; i++) {
      aCurve.computePointSFCT(i / (double) CURVE_SUBDIVISIONS, curve_point);
      transformation.sourcePoint2destinationSFCT(curve_point, matrix_point);
      if (previous != null) {
        length += distance(aMatrixReference, previous, matrix_point);
      }
      pieces.add(new double[]{matrix_point.getX(), matrix_point.getY(), length});
      // A separate point is kept because matrix_point is overwritten on the next pass; keeping
      // matrix_point itself would make every distance zero.
      previous = new TLcdXYZPoint(matrix_point);
    }
    // Samples are spread evenly over the measured length: length 1000 with step 300 gives 5
    // samples 250 apart, and a zero-length curve still gives 2 samples, both at its start.
    int count = Math.max(2, (int) Math.ceil(length / aStepSize) + 1);
    AltitudeMatrix matrix = new AltitudeMatrix(1, count, aMatrixReference, aAltitudeDescriptor, aAltitudeProvider.getAltitudeMode());
    int piece = 0;
    for (int i = 0; i < count; i++) {
      double along = length * i / (count - 1);
      // Advances to the piece whose end lies at or beyond the target; targets only grow, so the
      // search resumes where it stopped, and the cap keeps piece + 1 a valid index.
      while (piece < pieces.size() - 2 && pieces.get(piece + 1)[2] < along) {
        piece++;
      }
      double[] from = pieces.get(piece);
      double[] to = pieces.get(piece + 1);
      // A zero-length piece from repeated curve points yields fraction 0 instead of dividing by
      // zero; interpolation is linear in matrix coordinates.
      double fraction = to[2] > from[2] ? (along - from[2]) / (to[2] - from[2]) : 0;
      double x = from[0] + fraction * (to[0] - from[0]);
      double y = from[1] + fraction * (to[1] - from[1]);
      matrix_point.move3D(x, y, 0);
      matrix.set(0, i, x, y, retrieveAltitude(aAltitudeProvider, matrix_point, aMatrixReference, aAltitudeDescriptor));
    }
    return matrix;
  }

  /**
   * Creates a matrix view along a polyline: one column of samples along its segments, which are
   * geodesic or straight in the polyline reference as the line type tells. Every vertex is a sample;
   * a segment longer than the step size gets samples in between.
   *
   * @throws TLcdOutOfBoundsException when the polyline cannot be expressed in the matrix reference
   */
  public ILcdAltitudeMatrixView createPathAltitudeMatrixView(ILcdPolyline aPolyline, ILcdGeoReference aPolylineReference, ILcdAltitudeProvider aAltitudeProvider,
                                                             double aStepSize, TLcdLineType aLineType, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                             ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException {
    // The altitude mode is null because the non-null provider supplies both the altitudes and the
    // mode.
    return createPathMatrix(aPolyline, aPolylineReference, aAltitudeProvider, null, aStepSize, aLineType, aAltitudeDescriptor, aMatrixReference);
  }

  /**
   * Creates a matrix view along the geodesic segments of a point list, as for a polyline, with the
   * altitudes of the altitude provider.
   *
   * @throws TLcdOutOfBoundsException when the point list cannot be expressed in the matrix reference
   */
  public ILcdAltitudeMatrixView createPathAltitudeMatrixView(ILcdPointList aPointList, ILcdGeoReference aPointListReference, ILcdAltitudeProvider aAltitudeProvider,
                                                             double aStepSize, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                             ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException {
    // Point lists have no line type of their own, so their segments are taken as geodesic, which
    // matters only for a geodetic reference.
    return createPathMatrix(aPointList, aPointListReference, aAltitudeProvider, null, aStepSize, TLcdLineType.GEODETIC, aAltitudeDescriptor, aMatrixReference);
  }

  /**
   * Creates a matrix view along the geodesic segments of a point list, as for a polyline, with the
   * altitudes of the point list itself: the Z of its points, linearly between two points, in the
   * given altitude mode.
   *
   * @throws TLcdOutOfBoundsException when the point list cannot be expressed in the matrix reference
   */
  public ILcdAltitudeMatrixView createPathAltitudeMatrixView(ILcdPointList aPointList, ILcdGeoReference aPointListReference, double aStepSize,
                                                             TLcdCoverageAltitudeMode aAltitudeMode, TLcdAltitudeDescriptor aAltitudeDescriptor,
                                                             ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException {
    // A null provider makes createPathMatrix take the altitudes from the points' Z and the mode
    // from aAltitudeMode.
    return createPathMatrix(aPointList, aPointListReference, null, aAltitudeMode, aStepSize, TLcdLineType.GEODETIC, aAltitudeDescriptor, aMatrixReference);
  }

  /**
   * The samples along a point list, with the altitudes of the provider, or the Z of the point list
   * in the given mode when there is no provider.
   */
  private ILcdAltitudeMatrixView createPathMatrix(ILcdPointList aPointList, ILcdGeoReference aPointListReference, ILcdAltitudeProvider aAltitudeProvider,
                                                  TLcdCoverageAltitudeMode aAltitudeMode, double aStepSize, TLcdLineType aLineType,
                                                  TLcdAltitudeDescriptor aAltitudeDescriptor, ILcdGeoReference aMatrixReference) throws TLcdOutOfBoundsException {
    TLcdGeoReference2GeoReference transformation = createTransformation(aPointListReference, aMatrixReference);
    // samples and heights grow in step; heights holds each sample's Z separately because the
    // in-between heights are interpolated here, not by interpolate.
    List<ILcdPoint> samples = new ArrayList<ILcdPoint>();
    List<Double> heights = new ArrayList<Double>();
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      ILcdPoint point = aPointList.getPoint(i);
      if (i > 0) {
        ILcdPoint previous = aPointList.getPoint(i - 1);
        // Lengths are measured in the point list's reference, so the step applies there, before
        // transformation.
        double segment_length = distance(aPointListReference, previous, point);
        // Example: a 1000 m segment with step 300 gives 4 pieces, so points at fractions 0.25, 0.5
        // and 0.75 go in before the vertex; a segment no longer than the step gets none, and a
        // repeated vertex is added twice.
        int pieces = (int) Math.ceil(segment_length / aStepSize);
        for (int j = 1; j < pieces; j++) {
          double fraction = j / (double) pieces;
          samples.add(interpolate(aPointListReference, previous, point, fraction, aLineType));
          heights.add(previous.getZ() + fraction * (point.getZ() - previous.getZ()));
        }
      }
      // Every vertex, the first included, is a sample, so an empty list yields a 1 by 0 matrix and
      // a single point a 1 by 1 matrix.
      samples.add(point);
      heights.add(point.getZ());
    }
    AltitudeMatrix matrix = new AltitudeMatrix(1, samples.size(), aMatrixReference, aAltitudeDescriptor,
                                               aAltitudeProvider != null ? aAltitudeProvider.getAltitudeMode() : aAltitudeMode);
    TLcdXYZPoint matrix_point = new TLcdXYZPoint();
    for (int i = 0; i < samples.size(); i++) {
      // Transformed one by one, so a sample outside the matrix reference's domain aborts the whole
      // call with TLcdOutOfBoundsException.
      transformation.sourcePoint2destinationSFCT(samples.get(i), matrix_point);
      double altitude = aAltitudeProvider != null ? retrieveAltitude(aAltitudeProvider, matrix_point, aMatrixReference, aAltitudeDescriptor) : heights.get(i);
      matrix.set(0, i, matrix_point.getX(), matrix_point.getY(), altitude);
    }
    return matrix;
  }

  /**
   * A new transformation for each call; the area sampling uses it in both directions.
   */
  private static TLcdGeoReference2GeoReference createTransformation(ILcdGeoReference aSourceReference, ILcdGeoReference aDestinationReference) {
    return new TLcdGeoReference2GeoReference(aSourceReference, aDestinationReference);
  }

  /**
   * The altitude at a point, or the unknown elevation value where the provider knows none.
   */
  private static double retrieveAltitude(ILcdAltitudeProvider aAltitudeProvider, ILcdPoint aPoint, ILcdGeoReference aReference,
                                         TLcdAltitudeDescriptor aAltitudeDescriptor) {
    // NaN or infinite results count as unknown for any provider; a terrain elevation provider is
    // also asked through its own isValidElevation, so a raster provider's rules apply.
    double altitude = aAltitudeProvider.retrieveAltitudeAt(aPoint, aReference);
    boolean unknown = Double.isNaN(altitude) || Double.isInfinite(altitude) ||
                      (aAltitudeProvider instanceof ILcdTerrainElevationProvider && !((ILcdTerrainElevationProvider) aAltitudeProvider).isValidElevation(altitude));
    // Without an UNKNOWN_ELEVATION value in the descriptor, getSpecialValue yields NaN and unknown
    // samples are stored as NaN.
    return unknown ? aAltitudeDescriptor.getSpecialValue(TLcdAltitudeInterpretation.UNKNOWN_ELEVATION) : altitude;
  }

  private static ILcdEllipsoid ellipsoid(ILcdGeoReference aReference) {
    return aReference.getGeodeticDatum() != null ? aReference.getGeodeticDatum().getEllipsoid() : TLcdEllipsoid.DEFAULT;
  }

  /**
   * The step sizes along x and y in the units of the reference for a step size in meters, near the
   * given point of the reference.
   */
  static double[] stepSizes(ILcdGeoReference aReference, double aX, double aY, double aStepSize) {
    // The step is used unchanged on both axes of a non-geodetic reference, as if its units were
    // meters.
    if (!(aReference instanceof ILcdGeodeticReference)) {
      return new double[]{aStepSize, aStepSize};
    }
    // Latitude is clamped to 89 degrees so that the east step, which grows as the latitude nears a
    // pole, stays finite.
    TLcdLonLatPoint center = new TLcdLonLatPoint(aX, Math.max(-89, Math.min(89, aY)));
    TLcdLonLatPoint north = new TLcdLonLatPoint();
    TLcdLonLatPoint east = new TLcdLonLatPoint();
    ILcdEllipsoid ellipsoid = ellipsoid(aReference);
    // Walks the step due north (azimuth 0) and due east (azimuth 90) and takes the coordinate
    // change in degrees; at 60 degrees latitude the longitude step comes out about twice the
    // latitude step.
    ellipsoid.geodesicPointSFCT(center, aStepSize, 0, north);
    ellipsoid.geodesicPointSFCT(center, aStepSize, 90, east);
    return new double[]{Math.abs(east.getX() - center.getX()), Math.abs(north.getY() - center.getY())};
  }

  /**
   * The distance in meters between two points of a reference: along the ellipsoid for a geodetic
   * reference, a straight line otherwise.
   */
  static double distance(ILcdGeoReference aReference, ILcdPoint aFrom, ILcdPoint aTo) {
    // Geodetic coordinates are in degrees, so their distance runs along the ellipsoid; otherwise
    // it is the planar distance in reference units, ignoring Z.
    if (aReference instanceof ILcdGeodeticReference) {
      return ellipsoid(aReference).geodesicDistance(aFrom, aTo);
    }
    double dx = aTo.getX() - aFrom.getX();
    double dy = aTo.getY() - aFrom.getY();
    return Math.sqrt(dx * dx + dy * dy);
  }

  private static ILcdPoint interpolate(ILcdGeoReference aReference, ILcdPoint aFrom, ILcdPoint aTo, double aFraction, TLcdLineType aLineType) {
    // Follows the geodesic only for a geodetic reference with the GEODETIC line type; every other
    // case interpolates x and y linearly and sets Z to 0.
    if (aReference instanceof ILcdGeodeticReference && aLineType == TLcdLineType.GEODETIC) {
      TLcdLonLatPoint result = new TLcdLonLatPoint();
      ellipsoid(aReference).geodesicPointSFCT(aFrom, aTo, aFraction, result);
      return result;
    }
    return new TLcdXYZPoint(aFrom.getX() + aFraction * (aTo.getX() - aFrom.getX()),
                            aFrom.getY() + aFraction * (aTo.getY() - aFrom.getY()), 0);
  }

  /**
   * A matrix of altitudes with the point of every cell; the first index is the column.
   */
  private static class AltitudeMatrix implements ILcdAltitudeMatrixView {

    private final int columnCount;
    private final int rowCount;
    /**
     * values, xs and ys are parallel row-major arrays: cell (column, row) is at row * columnCount
     * + column, so (2, 1) in a 3-column matrix is at index 5; unset cells stay 0.
     */
    private final double[] values;
    private final double[] xs;
    private final double[] ys;
    private final ILcdGeoReference reference;
    private final TLcdAltitudeDescriptor altitudeDescriptor;
    private final TLcdCoverageAltitudeMode altitudeMode;

    AltitudeMatrix(int aColumnCount, int aRowCount, ILcdGeoReference aReference, TLcdAltitudeDescriptor aAltitudeDescriptor,
                   TLcdCoverageAltitudeMode aAltitudeMode) {
      columnCount = aColumnCount;
      rowCount = aRowCount;
      values = new double[aColumnCount * aRowCount];
      xs = new double[values.length];
      ys = new double[values.length];
      reference = aReference;
      altitudeDescriptor = aAltitudeDescriptor;
      altitudeMode = aAltitudeMode;
    }

    void set(int aColumn, int aRow, double aX, double aY, double aValue) {
      // aColumn must stay below columnCount; otherwise the flat index silently addresses a cell of
      // the next row.
      int index = aRow * columnCount + aColumn;
      xs[index] = aX;
      ys[index] = aY;
      values[index] = aValue;
    }

    public TLcdAltitudeDescriptor getAltitudeDescriptor() {
      return altitudeDescriptor;
    }

    public TLcdCoverageAltitudeMode getAltitudeMode() {
      return altitudeMode;
    }

    public ILcdGeoReference getReference() {
      return reference;
    }

    public double getValue(int aColumn, int aRow) {
      return values[aRow * columnCount + aColumn];
    }

    public double retrieveAssociatedPointX(int aColumn, int aRow) {
      return xs[aRow * columnCount + aColumn];
    }

    public double retrieveAssociatedPointY(int aColumn, int aRow) {
      return ys[aRow * columnCount + aColumn];
    }

    public int getColumnCount() {
      return columnCount;
    }

    public int getRowCount() {
      return rowCount;
    }
  }
}
