/*
 * Provides ellipsoidal geometry helpers for procedure turns: placing a point on a turn arc,
 * choosing the nearer or farther arc distance, placing a circle center and finding a tangent point
 * from an outside point. Three of them load their inputs into reusable function objects and call
 * solveRoot, a bracketing root finder. They then either reuse the function's last evaluated point
 * or evaluate once more at the returned parameter. Azimuths from forwardAzimuth2D are turned into
 * degrees before use, and results are written into points that the caller supplies rather than
 * returned.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Computes turn geometry (arc points, circle centers, tangent points) by root finding with Brent's
 * method. The solver function objects and scratch points are reused fields, so one instance must
 * not be shared across threads or re-entrant calls.
 */
class TurnCalculator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TurnCalculator.class.getName());

  /**
   * Holds the arc point inputs and the last evaluated parameter and point, which the first
   * findCenterPoint reads after solving.
   */
  private ArcDistanceFunction arcFunction = new ArcDistanceFunction();
  /**
   * Used by the circle-center findCenterPoint. Its centerPoint and lastResidual are read after the
   * solve.
   */
  private CircleCenterFunction circleFunction = new CircleCenterFunction();
  /**
   * Used by findTangentialThroughPoint. The parameter it is solved for is a bearing in degrees.
   */
  private TangentFunction tangentFunction = new TangentFunction();
  /**
   * Scratch points reused by findClosestArcDistance so that no objects are allocated per call;
   * their contents are only valid during that call.
   */
  private TLcdLonLatPoint scratchCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  /**
   * scratchA and scratchB keep the two candidate intersections apart, so the chosen one can still
   * be copied into result after both are computed.
   */
  private TLcdLonLatPoint scratchA = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchB = new TLcdLonLatPoint();

  /*
   * Solver variables
   */
  public static int maxIterations = 100;
  /**
   * Relative precision used by solveRoot and the on-circle test in placeTangentPoint; close to
   * double machine precision, so that test only accepts near-exact distances.
   */
  static final double EPSILON = 1e-15;

  /*
   * Geometry Builders
   */

  /**
   * Place an arc point at the angle bisector of start and end point, on the given turn radius
   *
   * @param startPoint The starting point
   * @param center     The center of the turn radius
   * @param endPoint   The end point
   * @param radius     The radius of the turn
   * @param tolerance  The allowed error in the result
   * @param result     The result point on the corner bisector
   */
  public void findCenterPoint(ILcdPoint startPoint, ILcdPoint center, ILcdPoint endPoint, double radius, ILcdEllipsoid geodesy,
                           double tolerance, ILcd2DEditablePoint result)
      throws IllegalArgumentException {

    // Compute start bearing from center
    double startBearing = geodesy.forwardAzimuth2D(center, startPoint) * (180.0 / Math.PI);

    // Compute end bearing from center
    double endBearing = geodesy.forwardAzimuth2D(center, endPoint) * (180.0 / Math.PI);

    // Compute signed turn angle.
    double turnAngle = TLcdCartesian.normalizeAngle(endBearing - startBearing);
    // When the turn angle is 0 or 180 degrees, sinAngle is zero and maxArcDistance below becomes
    // infinite.
    double sinAngle = Math.sin(Math.toRadians(turnAngle));

    // Compute the (naive) bisecting angle
    double arcBearing = startBearing + turnAngle / 2.0;

    // Compute the upper bound of the search distance
    double maxArcDistance = 2 * Math.abs(radius / sinAngle);

    // Setup solver function
    arcFunction.startPoint = startPoint;
    // The solver reads these fields on every eval, so they must be set before solveRoot runs.
    arcFunction.arcCenter = center;
    // The point is searched only along this naive bisector ray from the center, with the distance
    // from the center as the unknown.
    arcFunction.arcBearing = arcBearing;
    arcFunction.geodesy = geodesy;
    arcFunction.arcRadius = radius;

    // Lower bracket starts slightly inside the radius. Example: radius 1000 gives a search from
    // 900 to 2*1000/|sin(turn)|, which is 2000 for a 90 degree turn.
    double minArcParameter = 0.9 * radius;

    // Lets try to solve for the distance between center and point on arc for which the distance to start is equal to r (+tolerance?)
    double arcParameter = solveRoot(arcFunction, minArcParameter, maxArcDistance, tolerance);

    // Result still holds the last eval of the solver, if it was that last eval, simply take the calculated point.
    if (arcParameter == arcFunction.lastParameter) {
      // arcPoint already holds the point for the returned parameter, which saves one geodesy call.
      result.move2D(arcFunction.arcPoint);
    } else {
      // Compute the location
      geodesy.geodesicPointSFCT(center, arcParameter, arcBearing, result);
    }
  }

  /**
   * Calculate the maximum of minimum arc distance between the start and the end of the arc.
   *
   * @param startPoint start of arc
   * @param center     center of arc
   * @param endPoint   end of arc
   * @param maxDistance whether the maximum of minimum is desired
   * @param geodesy    geodesy as used to derive the end and center points
   * @param result     location
   * @return the selected arc distance
   * @throws IllegalArgumentException
   */
  public double findClosestArcDistance(ILcdPoint startPoint, ILcdPoint center, ILcdPoint endPoint, boolean maxDistance, ILcdEllipsoid geodesy, ILcd2DEditablePoint result) throws IllegalArgumentException {

    // Compute start bearing from center
    double startBearing = geodesy.forwardAzimuth2D(center, startPoint) * (180.0 / Math.PI);

    // Compute end bearing from center
    double endBearing = geodesy.forwardAzimuth2D(center, endPoint) * (180.0 / Math.PI);

    // Compute signed turn angle.
    double turnAngle = TLcdCartesian.normalizeAngle(endBearing - startBearing);

    // Compute the (naive) bisecting angle
    double arcBearing = startBearing + turnAngle / 2.0;

    // Both candidates reuse scratchCenter and scratchPoint, so the first result must be copied
    // into scratchA before the second call overwrites the shared points.
    double distA = computeArcDistance(startPoint, scratchCenter, startBearing, center, scratchPoint, arcBearing, geodesy, scratchA);
    // The end point uses its own bearing but the same bisector ray, which gives the second
    // candidate distance.
    double distB = computeArcDistance(endPoint, scratchCenter, endBearing, center, scratchPoint, arcBearing, geodesy, scratchB);
    // A tie always selects B, for both the maximum and the minimum case.
    if (distA > distB && maxDistance || distA < distB && !maxDistance) {
      // The chosen intersection is copied out of its scratch point, because the next call
      // overwrites the scratch contents.
      result.move2D(scratchA);
      return distA;
    } else {
      result.move2D(scratchB);
      return distB;
    }
  }

  /**
   * Intersects the line through point, perpendicular to its bearing b (via a helper 10000 m away),
   * with the ray from c along b1. Returns the distance from point to that intersection.
   */
  private double computeArcDistance(ILcdPoint point, TLcdLonLatPoint p, double b, ILcdPoint c, TLcdLonLatPoint p1, double b1, ILcdEllipsoid geodesy, TLcdLonLatPoint result) {
    // Bearings here are in degrees, as converted by the caller from the radians returned by
    // forwardAzimuth2D.
    geodesy.geodesicPointSFCT(point, 10000, b + 90, p);
    geodesy.geodesicPointSFCT(c, 10000, b1, p1);
    TLcdEllipsoidUtil.intersection2DLSSFCT(c, p1, point, p, geodesy, result);
    // The returned distance is measured from the input point, not from the center.
    return geodesy.geodesicDistance(point, result);
  }

  /**
   * Place an circle center point at the given offset from the end point, in direction of the start point at the given bearing,
   *
   *
   * @param startPoint Starting point to start bearing search at
   * @param bearing    Bearing to inspect
   * @param clockwise  Direction of the turn (used to compute the center of the turn circle)
   * @param endPoint   End point (destination)
   * @param offset     Offset from endpoint
   * @param radius     Radius of the arc that needs to end at the end point
   * @param geodesy    The geodesy used to compute distances
   * @param tolerance  The maximum allowed offset
   * @param reverse    Whether the procedure leg should be computed in the reverse direction
   * @param centerBearerOut result point
   */
  public void findCenterPoint(ILcdPoint startPoint, double bearing, boolean clockwise,
                                ILcdPoint endPoint, double offset, double radius,
                                ILcdEllipsoid geodesy,
                                double tolerance,
                                boolean reverse,
                                ILcd2DEditablePoint centerBearerOut)
      throws IllegalArgumentException {
    // Setup solver function
    circleFunction.geodesy = geodesy;
    // The solver reads these fields on every eval, so they must be set before solveRoot runs.
    circleFunction.bearing = bearing;
    circleFunction.startPoint = startPoint;
    circleFunction.endPoint = endPoint;
    // The offset also widens the search bracket below, which runs from 0 to the start-to-end
    // distance plus the offset.
    circleFunction.offset = offset;
    circleFunction.radius = radius;
    circleFunction.clockwise = clockwise;
    circleFunction.reverse = reverse;

    // distance to solve max = |startPoint -> endPoint| + offset
    double maxSolveDistance = geodesy.geodesicDistance(startPoint, endPoint) + offset;

    // Lets try to solve for the distance between center and point on arc for which the distance to start is equal to r (+tolerance?)
    double distance = solveRoot(circleFunction, 0, maxSolveDistance, tolerance);

    // Result still holds the last eval of the solver, if it was that last eval, simply take the calculated point.
    if (distance != circleFunction.lastParameter) {
      // Re-evaluates only if the solver's last eval was a different parameter, so centerPoint and
      // lastResidual match the returned distance.
      circleFunction.eval(distance);
    }

    // A tolerance of zero or less falls back to 1 m. The solver tolerance and this acceptance
    // check are separate limits.
    double allowedErrorInMeters = tolerance > 0.0 ? tolerance : 1.0;

    // Success ?
    if (Math.abs(circleFunction.lastResidual) > allowedErrorInMeters) {
      // centerBearerOut is written only after this check passes, so a failure leaves it unchanged.
      throw new IllegalArgumentException("Could not find circle center touching both line segment and circle.");
    }

    // Return the result
    centerBearerOut.move2D(circleFunction.centerPoint);

  }

  /**
   * Place a tangent point on the given position as viewed from the given center on the circle or line tangential.
   *
   * @param fPoint     The point from which tangent is computed
   * @param center     The center
   * @param radius     The radius of the circle to which the point will be tangent
   * @param clockwise  The clockwise
   * @param tolerance  The maximum allowed error in the result
   * @param result     The tangent point
   */
  public void findTangentialThroughPoint(ILcdPoint fPoint, ILcdPoint center, double radius, boolean clockwise,
                                ILcdEllipsoid geodesy, double tolerance, ILcd2DEditablePoint result) throws IllegalArgumentException {

    // Trivial case if point is on the circle
    double distanceFromCenter = geodesy.geodesicDistance(center, fPoint);
    // If the point already lies on the circle, it is its own tangent point and no solve is needed.
    if (Math.abs(distanceFromCenter - radius) < EPSILON) {
      result.move2D(fPoint);
      return;
    }

    // Tangents are undefined inside the circle. Failing here also avoids a solve without a sign
    // change.
    if (distanceFromCenter < radius) {
      throw new IllegalArgumentException("Cannot find tangential through point inside circle!");
    }

    // Set up tangent function solver
    tangentFunction.geodesy = geodesy;
    // The function reads center, radius and fPoint on every evaluation, so all three must be set
    // before the solve.
    tangentFunction.center = center;
    tangentFunction.radius = radius;
    tangentFunction.fPoint = fPoint;

    // Compute center to point bearing
    double bearing = geodesy.forwardAzimuth2D(center, fPoint) * (180.0 / Math.PI);

    // Holds first the end bearing of the search and then the solved tangent bearing, both in
    // degrees.
    double endBearing;
    // When clockwise, search the tangent point up to 90 degrees clockwise
    if (clockwise) {
      // Example: a center-to-point bearing of 30 degrees is searched from 30 to 120 when
      // clockwise, and from 30 to -60 otherwise.
      endBearing = bearing + 90.0;
      // The search runs from the center-to-point bearing up to 90 degrees toward the turn side. An
      // absolute tolerance of 0 relies on the relative term alone.
      endBearing = solveRoot(tangentFunction, bearing, endBearing, 0.0);
    }
    // When counterclockwise, search the tangent point up to 90 degrees counterclockwise
    else {
      // A reversed interval is accepted, because solveRoot only needs a sign change between its
      // two ends, not a particular order.
      endBearing = bearing - 90.0;
      endBearing = solveRoot(tangentFunction, bearing, endBearing, 0.0);
    }

    // Compute point at tangent point distance at found angle.
    if (endBearing != tangentFunction.lastParameter) {
      // Re-evaluates at the returned bearing so that tmpPoint and lastResidual match it.
      tangentFunction.eval(endBearing);
    }

    // A tolerance of zero or less falls back to 1 m. The residual compared here is an angle in
    // degrees, not meters.
    double allowedErrorInMeters = tolerance > 0.0 ? tolerance : 1.0;

    // Success ?
    if (Math.abs(tangentFunction.lastResidual) > allowedErrorInMeters) {
      // result is written only after this check passes, so a failure leaves it unchanged.
      throw new IllegalArgumentException("Could not find tangential point.");
    }
    // Return the result
    result.move2D(tangentFunction.tmpPoint);
  }

  /**
   * Use Brent algorithm to find a zero of the function between the two given values
   * The zero must be bracketed between these values. The solver will shrink the interval until
   * the root is found within the given tolerance.
   *
   * @param function The function whose root should be found.
   * @param first    Lower bound for start of search for root
   * @param second   Upper bound for start of search for root
   * @param absoluteTolerance The maximum allowed error in the result
   * @return the found root
   */
  static final double solveRoot(
      ILinRealFunction function,
      double first,
      double second,
      double absoluteTolerance) {

    // Requires the function values at first and second to differ in sign, or to include a zero.
    // This is not checked, and an unbracketed input usually runs out of iterations and throws.
    double previousEstimate = first;
    // Three points are tracked: the best estimate, the previous estimate, and the counter point,
    // which brackets the root together with the best estimate.
    double currentlyBestEstimate = second;

    // Two evaluations happen before the loop, so one solve costs at most maxIterations + 2
    // evaluations.
    double valueAtPreviousEstimate = function.eval(previousEstimate);
    double valueAtCurrentlyBestEstimate = function.eval(currentlyBestEstimate);

    // The counter point always holds the opposite sign to the best estimate, so a root stays
    // between them.
    double counterPoint = previousEstimate;
    // The counter point starts at first and the best estimate at second, so the first bracket is
    // the whole interval.
    double valueAtCounterPoint = valueAtPreviousEstimate;

    // Each iteration calls eval exactly once. maxIterations is a mutable static field, so changing
    // it affects every caller.
    int i = 0;
    // When maxIterations is 0 or less, no step is taken and the method throws at once.
    while (i < maxIterations) {
      // Number of iterations
      i++;
      // The step just taken. It is used below to judge whether interpolation is still shrinking
      // the bracket fast enough.
      double previousStepLength = currentlyBestEstimate - previousEstimate;
      // Make sure the best estimate has the smallest function value; swap with the counter point if necessary
      if (Math.abs(valueAtCounterPoint) < Math.abs(valueAtCurrentlyBestEstimate)) {
        // After this swap previousEstimate equals the counter point, so the next interpolation in
        // this iteration is linear.
        previousEstimate = currentlyBestEstimate;
        currentlyBestEstimate = counterPoint;
        counterPoint = previousEstimate;
        valueAtPreviousEstimate = valueAtCurrentlyBestEstimate;
        valueAtCurrentlyBestEstimate = valueAtCounterPoint;
        valueAtCounterPoint = valueAtPreviousEstimate;
      }

      // Convergence check
      double tolerance = 2 * EPSILON * Math.abs(currentlyBestEstimate) + absoluteTolerance / 2.0;
      // Half the signed bracket width toward the counter point. This is the bisection step used
      // when interpolation is rejected.
      double step = (counterPoint - currentlyBestEstimate) / 2.0;

      // Example: a best estimate of 1000 and an absolute tolerance of 0.5 give a tolerance of
      // about 0.25, so the search stops once the half-width is at most that.
      if (Math.abs(step) <= tolerance || valueAtCurrentlyBestEstimate == 0.0) {
        return currentlyBestEstimate;
      }

      // Try interpolation when the previous step was large enough and the function value decreased
      if (Math.abs(previousStepLength) >= tolerance && Math.abs(valueAtPreviousEstimate) > Math.abs(valueAtCurrentlyBestEstimate)) {

        double interval = counterPoint - currentlyBestEstimate;
        double numerator;
        double denominator;

        // With only two distinct points a secant step is taken. Three distinct points allow
        // inverse quadratic interpolation.
        if (previousEstimate == counterPoint) {
          // Linear interpolation
          double ratio = valueAtCurrentlyBestEstimate / valueAtPreviousEstimate;
          // The secant step works out as interval * r / (1 - r), where r is the ratio of the best
          // value to the previous value.
          numerator = interval * ratio;
          denominator = 1.0 - ratio;
        } else {
          // Inverse quadratic interpolation
          double ratioPrevious = valueAtPreviousEstimate / valueAtCounterPoint;
          double ratioBest = valueAtCurrentlyBestEstimate / valueAtCounterPoint;
          double ratioBestPrevious = valueAtCurrentlyBestEstimate / valueAtPreviousEstimate;
          numerator = ratioBestPrevious * (interval * ratioPrevious * (ratioPrevious - ratioBest) - (currentlyBestEstimate - previousEstimate) * (ratioBest - 1.0));
          denominator = (ratioPrevious - 1.0) * (ratioBest - 1.0) * (ratioBestPrevious - 1.0);
        }

        // Keep the numerator positive; the denominator carries the sign
        if (numerator > 0.0) {
          denominator = -denominator;
        } else {
          numerator = -numerator;
        }

        // Only accept the interpolated step when it stays inside the bracket and shrinks fast enough
        if (numerator < 0.75 * interval * denominator - Math.abs(tolerance * denominator) / 2.0 &&
            numerator < Math.abs(previousStepLength * denominator / 2.0)) {
          // Otherwise the bisection step computed above is kept.
          step = numerator / denominator;
        }
      }

      // If steplength is smaller than tolerance, make sure to advance towards root
      if (Math.abs(step) < tolerance) {
        // Forces a step of at least the tolerance, so that iterations do not stall on tiny steps
        // near the root.
        step = step > 0.0 ? tolerance : -tolerance;
      }

      // Evaluate the new estimate
      previousEstimate = currentlyBestEstimate;
      // The old best estimate becomes the previous estimate, so previousStepLength in the next
      // iteration equals this step.
      valueAtPreviousEstimate = valueAtCurrentlyBestEstimate;

      currentlyBestEstimate += step;
      valueAtCurrentlyBestEstimate = function.eval(currentlyBestEstimate);

      // Keep the root bracketed between the best estimate and the counter point
      if ((valueAtCurrentlyBestEstimate > 0.0 && valueAtCounterPoint > 0.0) ||
          valueAtCurrentlyBestEstimate < 0.0 && valueAtCounterPoint < 0.0) {
        // A new value with the same sign as the counter point means the root lies between the old
        // and new estimates, so the old estimate becomes the counter point. An exact zero keeps
        // the counter point, and the next iteration returns.
        counterPoint = previousEstimate;
        valueAtCounterPoint = valueAtPreviousEstimate;
      }
    }

    // Thrown after maxIterations evaluations without convergence. Callers treat this as an invalid
    // input geometry.
    throw new IllegalArgumentException("Can't find root for function (" +
                                       function.toString() + "), check inputs.");
  }

  /**
   * Computes the tangent points of parallels drawn from center
   *
   * @param center The center point
   * @param radius The radius
   * @param paralleRayBearing The ray defining parallels from center
   * @param tangentPoint1 An output parameter which contains the skimming parallel
   * @param tangentPoint2 An output parameter which contains the backwards skimming parallel
   */
  @Deprecated
  public void computeTangentPoints(ILcdPoint center, double radius, double paralleRayBearing, ILcd2DEditablePoint tangentPoint1, ILcd2DEditablePoint tangentPoint2) {
    // Geodesy used for the computation
    TLcdEllipsoid helper = new TLcdEllipsoid();

    // Compute rotated points with respect to ref. point
    double normalRayBearing = paralleRayBearing + 90;
    // Places points at the radius, perpendicular on both sides of the ray, using a new ellipsoidal
    // helper rather than a caller geodesy.
    helper.geodesicPointSFCT(center, radius, normalRayBearing, tangentPoint1);
    // Both points lie at the radius from the center, on either side of the ray. For example, a ray
    // bearing of 0 puts them at bearings 90 and -90.
    helper.geodesicPointSFCT(center, radius, normalRayBearing - 180.0, tangentPoint2);
  }
}
