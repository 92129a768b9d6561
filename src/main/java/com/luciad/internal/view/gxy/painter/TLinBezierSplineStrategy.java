package com.luciad.internal.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.TLinBezierCurve;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * <p/>
 * Implementation of <code>ILinSplineStrategy</code> that constructs Bezier curves.
 * <p/>
 * At every inner vertex a quadratic Bezier curve is created, with the vertex as control
 * point, so that it is tangent to both the incoming and the outgoing line segment.
 * </p>
 */
public class TLinBezierSplineStrategy
    implements ILinSplineStrategy {

  /**
   * Parameter step for flattening a Bezier corner into lines: 0.025 gives about 40 line segments
   * per corner.
   */
  private static final double BEZIER_STEP = 0.025;
  /**
   * Largest allowed length ratio between the two legs of a corner curve; see computeControlPoints.
   */
  private static final double RATIO_LIMIT = 3.0;
  /**
   * The default 0.5 puts each corner curve between the quarter and three-quarter points of its
   * segments.
   */
  private double roundness = .5;

  /**
   * Scratch points reused by distance and interpolatePoint, so calls on one instance must not
   * overlap. Clone gives each copy its own.
   */
  private TLcdXYPoint geodesicStart = new TLcdXYPoint();
  private TLcdXYPoint geodesicEnd = new TLcdXYPoint();
  private TLcdXYPoint resultPoint = new TLcdXYPoint();

  /**
   * Returns the set roundness
   *
   * @return the set roundness
   */
  public double getRoundness() {
    return roundness;
  }

  /**
   * Sets the roundness for this spline strategy.
   * roundness value must be in the interval [0.0 - 1.0].
   * roundness = 0 means no roundness (piecewise linear)
   * roundness = 1 means maximum roundness.
   */
  public void setRoundness(double aRoundness) {
    // Zero is accepted and yields the unrounded polyline, because both spline loops skip rounding
    // when roundness is 0.
    if (aRoundness < 0.0 || aRoundness > 1.0) {
      throw new IllegalArgumentException("Factor must be in the interval [0.0 - 1.0]!");
    }
    roundness = aRoundness;
  }

  /**
   * Calculates a spline with this strategy and stores the result inside aDestinationPathSFCT.
   *
   * @param aSourcePath         the line geometry in <em>view world</em> co-ordinates
   * @param aDestinationPathSFCT result this method will write the calculated spline to.
   * @param aGXYContext         the gxy context
   * @param aClosed             boolean value indicating whether the source endpoints should be connected
   */
  @Override
  public void calculateSpline(ILcdGeneralPath aSourcePath,
                              ILcdGeneralPath aDestinationPathSFCT,
                              ILcdGXYContext aGXYContext,
                              boolean aClosed) {

    ILcdEllipsoid ellipsoid = null;
    // A geodetic world reference makes distances and interpolation follow the ellipsoid's
    // geodesics. Any other reference uses planar arithmetic.
    ILcdXYWorldReference reference = aGXYContext.getGXYView().getXYWorldReference();
    if (reference instanceof ILcdGeodeticReference) {
      ellipsoid = ((ILcdGeoReference) reference).getGeodeticDatum().getEllipsoid();
    }
    calculateSpline(aSourcePath, GeneralPathHandler.INSTANCE, aDestinationPathSFCT, ellipsoid, aClosed);
  }

  /**
   * Calculates a spline with this strategy and stores the result inside aPathSFCT.
   *
   * @param aPointList the line geometry in <em>model</em> co-ordinates
   * @param aRoundness the amount of roundness in each "Bezier corner", a factor in the interval [0.0 - 1.0].
   * @param aClosed    boolean value indicating whether the endpoints of the curve should be connected
   * @param aPathSFCT the editable composite curve to which the Bezier curves will be added
   */
  public static void appendSpline(ILcdPointList aPointList,
                                  double aRoundness,
                                  boolean aClosed,
                                  ILcdModelReference aModelReference,
                                  ILcdEditableCompositeCurve aPathSFCT) {
    ILcdEllipsoid ellipsoid = null;
    if (aModelReference instanceof ILcdGeodeticReference) {
      ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
    }
    ILcdGeneralPath sourcePath = new PointListPath(aPointList, aClosed);
    // A fresh strategy per call keeps the scratch points unshared between callers. setRoundness
    // throws for a roundness outside [0, 1].
    TLinBezierSplineStrategy splineStrategy = new TLinBezierSplineStrategy();
    splineStrategy.setRoundness(aRoundness);
    splineStrategy.calculateSpline(sourcePath,
                                   new CompositeCurveHandler(aModelReference),
                                   aPathSFCT,
                                   ellipsoid,
                                   aClosed);
  }

  /**
   * Builds the result as a list of line and Bezier curves in model coordinates. It tracks the
   * first and last point itself, so moveTo must come before any other call. Breaks throw, so the
   * source path must be a single unbroken subpath.
   */
  private static class CompositeCurveHandler
      implements Handler<ILcdEditableCompositeCurve> {

    private final ILcdModelReference modelReference;

    private double firstX = Double.NaN;
    private double firstY = Double.NaN;
    private double lastX = Double.NaN;
    private double lastY = Double.NaN;

    private CompositeCurveHandler(ILcdModelReference aModelReference) {
      modelReference = aModelReference;
    }

    @Override
    public void moveTo(ILcdEditableCompositeCurve aTarget, double aX, double aY) {
      firstX = aX;
      firstY = aY;
      lastX = aX;
      lastY = aY;
    }

    @Override
    public void modelLineTo(ILcdEditableCompositeCurve aTarget, double aX, double aY) {
      // An exact repeat would add a zero-length line, so it is dropped.
      if (aX == lastX && aY == lastY) {
        return;
      }
      if (modelReference instanceof ILcdGeodeticReference) {
        aTarget.getCurves().add(new TLcdLonLatLine(new TLcdLonLatPoint(lastX, lastY), new TLcdLonLatPoint(aX, aY)));
      } else {
        aTarget.getCurves().add(new TLcdXYLine(new TLcdXYPoint(lastX, lastY), new TLcdXYPoint(aX, aY)));
      }
      lastX = aX;
      lastY = aY;
    }

    @Override
    public void bezierLineTo(ILcdEditableCompositeCurve aTarget, double... aXYs) {
      TLinBezierCurve curve = new TLinBezierCurve(modelReference, aXYs);
      aTarget.getCurves().add(curve);
      lastX = aXYs[aXYs.length - 2];
      lastY = aXYs[aXYs.length - 1];
    }

    @Override
    public void bezierLineTo(ILcdEditableCompositeCurve aTarget,
                             double aX0,
                             double aY0,
                             double aX1,
                             double aY1,
                             double aX2,
                             double aY2) {
      TLinBezierCurve curve = new TLinBezierCurve(aX0, aY0, aX1, aY1, aX2, aY2, modelReference);
      aTarget.getCurves().add(curve);
      lastX = aX2;
      lastY = aY2;
    }

    @Override
    public void breakLine(ILcdEditableCompositeCurve aTarget) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void breakPolygon(ILcdEditableCompositeCurve aTarget) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void closePolygon(ILcdEditableCompositeCurve aTarget) {
      // Closing adds a final line back to the first point, which only a ring can hold.
      if (!(aTarget instanceof ILcdRing)) {
        throw new IllegalArgumentException("Target should be a ring");
      }
      if (firstX != lastX || firstY != lastY) {
        modelLineTo(aTarget, firstX, firstY);
      }
    }
  }

  public <T> void calculateSpline(ILcdGeneralPath aSourcePath,
                                   Handler<T> aHandler,
                                   T aTarget,
                                   ILcdEllipsoid aEllipsoid,
                                   boolean aClosed) {
    if (aClosed) {
      calculateClosedSpline(aSourcePath, aHandler, aTarget, aEllipsoid);
    } else {
      calculateOpenSpline(aSourcePath, aHandler, aTarget, aEllipsoid);
    }
  }

  private <T> void calculateOpenSpline(ILcdGeneralPath aGeneralPath,
                                       Handler<T> aHandler,
                                       T aTarget,
                                       ILcdEllipsoid aEllipsoid) {

    /* Ratio calculations */
    double smoothness_factor = 1 - roundness;
    // Example: roundness 0.5 gives fractions 0.25 and 0.75. Roundness 1 gives 0.5 and 0.5, so the
    // corner curves meet at segment midpoints and no straight part remains.
    double start_fraction = 0.5 - 0.5 * smoothness_factor;
    double end_fraction = 0.5 + 0.5 * smoothness_factor;

    /* Temporary variables: we need to keep 7 subsequent points view world information */
    double[] x_world = new double[7];
    double[] y_world = new double[7];

    /* Generate spline for every path in source. */
    int subpath_count = aGeneralPath.subPathCount();
    for (int path_index = 0; path_index < subpath_count; path_index++) {

      int subpath_length = aGeneralPath.subPathLength(path_index);

      /* check if input path large enough to apply a rounding */
      if (subpath_length > 2 && roundness > 0) {

        /* for each triple of points, calculate bezier control points */
        for (int i = 0; i < subpath_length - 2; i++) {
          // Slots 0, 3 and 6 hold the previous, current and next vertex, so the corner handled in
          // this pass is at vertex i + 1.
          x_world[0] = aGeneralPath.getX(path_index, i);
          y_world[0] = aGeneralPath.getY(path_index, i);
          x_world[3] = aGeneralPath.getX(path_index, i + 1);
          y_world[3] = aGeneralPath.getY(path_index, i + 1);
          x_world[6] = aGeneralPath.getX(path_index, i + 2);
          y_world[6] = aGeneralPath.getY(path_index, i + 2);

          boolean shouldAddBezier = computeControlPoints(aEllipsoid, start_fraction, end_fraction, x_world, y_world);

          // Only the first corner starts the subpath; later ones continue from where the previous
          // curve ended at slot 4.
          if (i == 0) {
            /* points with index 0 and 1 are equal */
            aHandler.moveTo(aTarget, x_world[0], y_world[0]);
            x_world[1] = x_world[0];
            y_world[1] = y_world[0];
          }

          // Draws the straight part of the incoming segment up to slot 2, then the corner curve. A
          // corner with a degenerate leg stays sharp.
          if (shouldAddBezier) {
            aHandler.modelLineTo(aTarget, x_world[2], y_world[2]);
            appendBezier(aHandler, aTarget, aEllipsoid, x_world, y_world);
          } else {
            aHandler.modelLineTo(aTarget, x_world[3], y_world[3]);
          }

          // The last corner ends at slot 4, so the final straight part to the end vertex is added
          // here.
          if (i == subpath_length - 3) {
            /* points with index 5 and 6 are equal. */
            aHandler.modelLineTo(aTarget, x_world[6], y_world[6]);
          }
        }
      } else if (subpath_length >= 0) {
        // With two or fewer vertices, or roundness 0, the vertices are copied as a plain polyline.
        aHandler.moveTo(aTarget, aGeneralPath.getX(path_index, 0), aGeneralPath.getY(path_index, 0));
        for (int i = 1; i < subpath_length; i++) {
          aHandler.modelLineTo(aTarget, aGeneralPath.getX(path_index, i), aGeneralPath.getY(path_index, i));
        }
      }
    }
  }

  private <T> void calculateClosedSpline(ILcdGeneralPath aGeneralPath,
                                         Handler<T> aHandler,
                                         T aTarget,
                                         ILcdEllipsoid aEllipsoid) {

    /* Ratio calculations */
    double smoothness_factor = 1 - roundness;
    double start_fraction = 0.5 * (1 - smoothness_factor);
    double end_fraction = 0.5 + 0.5 * smoothness_factor;

    /* Temporary variables: we need to keep 7 subsequent points view world information */
    double[] x_world = new double[7];
    double[] y_world = new double[7];

    double first_x;
    double first_y;

    /* Generate spline for every path in source. */
    int subpath_count = aGeneralPath.subPathCount();
    for (int path_index = 0; path_index < subpath_count; path_index++) {

      int subpath_length = aGeneralPath.subPathLength(path_index);

      /* If the subpath is closed, do not use the final point, it equals the initial point of this subpath */
      if (aGeneralPath.subPathClosesPolygon(path_index) || aGeneralPath.subPathBreaksPolygon(path_index)) {
        subpath_length -= 1;
      }

      first_x = Double.NaN;
      first_y = Double.NaN;

      /* check if input path large enough to apply a rounding */
      if (subpath_length > 2 && roundness > 0) {

        /* for each triple of points, calculate bezier control points */
        for (int i = 0; i < subpath_length; i++) {
          // Every vertex becomes a corner by wrapping: i = n - 2 uses vertex 0 as next, and i = n
          // - 1 puts the corner at vertex 0 with vertex 1 as next. Example, n = 4: corners at
          // vertices 1, 2, 3, 0.
          x_world[0] = aGeneralPath.getX(path_index, i);
          y_world[0] = aGeneralPath.getY(path_index, i);

          if (i == subpath_length - 1) {
            x_world[3] = aGeneralPath.getX(path_index, 0);
            y_world[3] = aGeneralPath.getY(path_index, 0);

            x_world[6] = aGeneralPath.getX(path_index, 1);
            y_world[6] = aGeneralPath.getY(path_index, 1);
          } else if (i == subpath_length - 2) {
            x_world[3] = aGeneralPath.getX(path_index, i + 1);
            y_world[3] = aGeneralPath.getY(path_index, i + 1);

            x_world[6] = aGeneralPath.getX(path_index, 0);
            y_world[6] = aGeneralPath.getY(path_index, 0);
          } else {
            x_world[3] = aGeneralPath.getX(path_index, i + 1);
            y_world[3] = aGeneralPath.getY(path_index, i + 1);

            x_world[6] = aGeneralPath.getX(path_index, i + 2);
            y_world[6] = aGeneralPath.getY(path_index, i + 2);
          }

          boolean shouldAddBezier = computeControlPoints(aEllipsoid, start_fraction, end_fraction, x_world, y_world);

          if (i == 0) {
              /* points with index 0 and 1 are equal */
            if (aGeneralPath.subPathBreaksLine(path_index)) {
              // An open line starts at its first vertex. A polygon starts at slot 1 on segment
              // 0-1, where the last corner (at vertex 0) ends, or at vertex 1 if that corner stays
              // sharp.
              aHandler.moveTo(aTarget, x_world[0], y_world[0]);
              x_world[1] = x_world[0];
              y_world[1] = y_world[0];
              first_x = x_world[0];
              first_y = y_world[0];
            } else {
              if (shouldAddBezier) {
                aHandler.moveTo(aTarget, x_world[1], y_world[1]);
                first_x = x_world[1];
                first_y = y_world[1];
              } else {
                aHandler.moveTo(aTarget, x_world[3], y_world[3]);
                first_x = x_world[3];
                first_y = y_world[3];
              }
            }
          }

          /* Make sure that the last segment of the path closes the loop with the start of the path
           * as well */
          if (i == subpath_length - 1) {
            // The recomputed end point can differ from the recorded start because of ratio
            // compensation, so it is forced to the start to close the loop exactly.
            if (shouldAddBezier) {
              x_world[4] = first_x;
              y_world[4] = first_y;
            } else {
              x_world[3] = first_x;
              y_world[3] = first_y;
            }
          }

          if (shouldAddBezier) {
            aHandler.modelLineTo(aTarget, x_world[2], y_world[2]);
            appendBezier(aHandler, aTarget, aEllipsoid, x_world, y_world);
          } else {
            aHandler.modelLineTo(aTarget, x_world[3], y_world[3]);
          }

          /* points with index 5 and 6 are equal if the subpath is not closed. */
          if (i == subpath_length - 3) {
            // An open line wants no wrap-around corners: its last vertex is reached at i = n - 3
            // and the loop stops there.
            if (aGeneralPath.subPathBreaksLine(path_index)) {
              aHandler.modelLineTo(aTarget, x_world[6], y_world[6]);
              break;
            }
          }
        }
      } else if (subpath_length >= 0) {
        aHandler.moveTo(aTarget, aGeneralPath.getX(path_index, 0), aGeneralPath.getY(path_index, 0));
        for (int i = 1; i < subpath_length; i++) {
          aHandler.modelLineTo(aTarget, aGeneralPath.getX(path_index, i), aGeneralPath.getY(path_index, i));
        }
      }

      // The subpath's end marker is passed on after its points. Only one applies, checked in this
      // order.
      if (aGeneralPath.subPathBreaksLine(path_index)) {
        aHandler.breakLine(aTarget);
      } else if (aGeneralPath.subPathBreaksPolygon(path_index)) {
        aHandler.breakPolygon(aTarget);
      } else if (aGeneralPath.subPathClosesPolygon(path_index)) {
        aHandler.closePolygon(aTarget);
      }
    }
  }

  /**
   * Slot layout for the corner at vertex 3 between 0 and 6: slots 1 and 2 lie on segment 0-3 at
   * the start and end fractions, slots 4 and 5 on segment 3-6. Returns false without writing these
   * slots when either leg is shorter than 1e-10.
   */
  private boolean computeControlPoints(ILcdEllipsoid aEllipsoid,
                                       double aStartFraction,
                                       double aEndFraction,
                                       double[] aXWorldSFCT,
                                       double[] aYWorldSFCT) {
    double actual_start_fraction;
    double actual_end_fraction;

    double distance03 = distance(aXWorldSFCT[0], aYWorldSFCT[0], aXWorldSFCT[3], aYWorldSFCT[3], aEllipsoid);
    double distance36 = distance(aXWorldSFCT[3], aYWorldSFCT[3], aXWorldSFCT[6], aYWorldSFCT[6], aEllipsoid);

    /* if two points are equal, we can't generate bezier points */
    if (distance03 < 1e-10 || distance36 < 1e-10) {
      return false;
    }

    /* if distance36 is almost zero, use a ratio of 1. */
    double ratio036 = distance36 < 1e-15 ? 1. : distance03 / distance36;

    actual_start_fraction = aStartFraction;
    actual_end_fraction = aEndFraction;

    /* if ratio is out of limits, compensate the start or the end fraction. */

    if (ratio036 < RATIO_LIMIT / 9.0) {
      actual_start_fraction = RATIO_LIMIT * ratio036 * aStartFraction;
    } else if (ratio036 > RATIO_LIMIT) {
      actual_end_fraction = 1.0 - RATIO_LIMIT / ratio036 * (1 - aEndFraction);
    }

    // Slots 1 and 5 keep the nominal fractions; only slots 2 and 4 bound the curve.
    interpolatePoint(aXWorldSFCT[0], aYWorldSFCT[0], aXWorldSFCT[3], aYWorldSFCT[3], aStartFraction, resultPoint, aEllipsoid);
    aXWorldSFCT[1] = resultPoint.getX();
    aYWorldSFCT[1] = resultPoint.getY();
    interpolatePoint(aXWorldSFCT[0], aYWorldSFCT[0], aXWorldSFCT[3], aYWorldSFCT[3], actual_end_fraction, resultPoint, aEllipsoid);
    aXWorldSFCT[2] = resultPoint.getX();
    aYWorldSFCT[2] = resultPoint.getY();
    interpolatePoint(aXWorldSFCT[3], aYWorldSFCT[3], aXWorldSFCT[6], aYWorldSFCT[6], actual_start_fraction, resultPoint, aEllipsoid);
    aXWorldSFCT[4] = resultPoint.getX();
    aYWorldSFCT[4] = resultPoint.getY();
    interpolatePoint(aXWorldSFCT[3], aYWorldSFCT[3], aXWorldSFCT[6], aYWorldSFCT[6], aEndFraction, resultPoint, aEllipsoid);
    aXWorldSFCT[5] = resultPoint.getX();
    aYWorldSFCT[5] = resultPoint.getY();

    return true;
  }

  /**
   * Emits the quadratic corner curve from slot 2 to slot 4, with vertex 3 as control point.
   */
  private <T> void appendBezier(Handler<T> aHandler, T aTarget, ILcdEllipsoid aEllipsoid, double[] aX_world, double[] aY_world) {
    if (aEllipsoid == null) {
      aHandler.bezierLineTo(aTarget, aX_world[2], aY_world[2], aX_world[3], aY_world[3], aX_world[4], aY_world[4]);
    } else {
      aHandler.bezierLineTo(aTarget, aX_world[2], aY_world[2], aX_world[3], aY_world[3], aX_world[4], aY_world[4]);
    }
  }

  private static class GeneralPathHandler
      implements Handler<ILcdGeneralPath> {

    public static final GeneralPathHandler INSTANCE = new GeneralPathHandler();

    @Override
    public void moveTo(ILcdGeneralPath aGeneralPathSFCT, double aX, double aY) {
      aGeneralPathSFCT.moveTo(aX, aY);
    }

    @Override
    public void modelLineTo(ILcdGeneralPath aGeneralPathSFCT, double aX, double aY) {
      aGeneralPathSFCT.lineTo(aX, aY);
    }

    @Override
    public void bezierLineTo(ILcdGeneralPath aTarget, double... aXYs) {
      // Uses the first, middle and last pair as a quadratic. Example: 6 values give index 6/4*2 =
      // 2, the second point; 10 values give 4, the third of five.
      bezierLineTo(aTarget, aXYs[0], aXYs[1], aXYs[aXYs.length / 4 * 2], aXYs[aXYs.length / 4 * 2 + 1],
                   aXYs[aXYs.length - 2], aXYs[aXYs.length - 1]);
    }

    /**
     * Adds a Bezier curve by approximating it with straight line segments.
     *
     * @param aTarget the general path to which the Bezier curve should be added
     * @param aX0   x-coordinate of the first point marking the Bezier curve
     * @param aY0   y-coordinate of the first point marking the Bezier curve
     * @param aX1   x-coordinate of the second point marking the Bezier curve
     * @param aY1   y-coordinate of the second point marking the Bezier curve
     * @param aX2   x-coordinate of the third point marking the Bezier curve
     * @param aY2   y-coordinate of the third point marking the Bezier curve
     */
    @Override
    public void bezierLineTo(ILcdGeneralPath aTarget, double aX0, double aY0, double aX1, double aY1, double aX2, double aY2) {
      // Starts past t = 0 because the start point is already on the path. Summing 0.025 is
      // inexact, so the last t may fall just below 1 or overshoot it; the check below then adds
      // the exact end point.
      for (double t = BEZIER_STEP; t <= 1.0; t += BEZIER_STEP) {
        // Quadratic Bezier (1-t)²P0 + 2t(1-t)P1 + t²P2, written relative to P0.
        double x2 = aX0 + t * (2 * (1 - t) * (aX1 - aX0) + t * (aX2 - aX0));
        double y2 = aY0 + t * (2 * (1 - t) * (aY1 - aY0) + t * (aY2 - aY0));
        aTarget.lineTo(x2, y2);
        if (t + BEZIER_STEP > 1.0 && t < 1.0) {
          aTarget.lineTo(aX2, aY2);
        }
      }
    }

    @Override
    public void breakLine(ILcdGeneralPath aTarget) {
      aTarget.breakLine();
    }

    @Override
    public void breakPolygon(ILcdGeneralPath aTarget) {
      aTarget.breakPolygon();
    }

    @Override
    public void closePolygon(ILcdGeneralPath aTarget) {
      aTarget.closePolygon();
    }
  }

  /**
   * Receiver of the generated geometry. Each subpath gets one moveTo before its lines and curves,
   * and afterwards at most one of breakLine, breakPolygon or closePolygon.
   */
  public interface Handler<T> {

    void moveTo(T aTarget, double aX, double aY);

    /** Add a line to a model co-ordinate */
    void modelLineTo(T aTarget, double aX, double aY);

    void bezierLineTo(T aTarget, double aBX, double aBY, double aCX, double aCY, double aDX, double aDY);

    void bezierLineTo(T aTarget, double... xys);

    void breakLine(T aTarget);

    void breakPolygon(T aTarget);

    void closePolygon(T aTarget);
  }

  private void interpolatePoint(double aX1, double aY1, double aX2, double aY2, double aFraction, ILcd2DEditablePoint apointSFCT, ILcdEllipsoid aEllipsoid) {
    // On the ellipsoid the fraction is taken along the geodesic, so the point stays on the curved
    // path between the two positions.
    if (aEllipsoid != null) {
      geodesicStart.move2D(aX1, aY1);
      geodesicEnd.move2D(aX2, aY2);
      aEllipsoid.geodesicPointSFCT(geodesicStart, geodesicEnd, aFraction, apointSFCT);
    } else {
      apointSFCT.move2D(aX1 + (aX2 - aX1) * aFraction, aY1 + (aY2 - aY1) * aFraction);
    }
  }

  private double distance(double aX1, double aY1, double aX2, double aY2, ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid != null) {
      geodesicStart.move2D(aX1, aY1);
      geodesicEnd.move2D(aX2, aY2);
      return aEllipsoid.geodesicDistance(geodesicStart, geodesicEnd);
    } else {
      return TLcdCartesian.distance2D(aX1, aY1, aX2, aY2);
    }
  }

  /**
   * Clones this instance
   *
   * @return a clone of this instance
   */
  @Override
  public Object clone() {
    try {
      // super.clone copies the scratch point references, so the clone gets its own to avoid
      // sharing them with this instance.
      TLinBezierSplineStrategy clone = (TLinBezierSplineStrategy) super.clone();
      clone.initTempPoints();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private void initTempPoints() {
    geodesicStart = new TLcdXYPoint();
    geodesicEnd = new TLcdXYPoint();
    resultPoint = new TLcdXYPoint();
  }
}
