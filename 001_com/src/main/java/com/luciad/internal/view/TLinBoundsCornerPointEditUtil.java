package com.luciad.internal.view;

import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.ILcdXYWorldReference;

import org.hiranabe.vecmath.Vector2d;

import static com.luciad.internal.view.TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_LEFT;
import static com.luciad.internal.view.TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_RIGHT;
import static com.luciad.internal.view.TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_LEFT;
import static com.luciad.internal.view.TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
import static java.lang.Math.abs;

/**
 * Utility class which handles moving a corner point of editable bounds.
 */
public class TLinBoundsCornerPointEditUtil {

  private final ILcdLogger fLogger;

  public TLinBoundsCornerPointEditUtil(ILcdLogger aLogger) {
    fLogger = aLogger;
  }

  /**
   * Corners in x/y terms: left is the lower x, lower is the lower y.
   */
  public enum CornerIdentifier {
    LOWER_LEFT,
    UPPER_LEFT,
    UPPER_RIGHT,
    LOWER_RIGHT
  }

  /**
   * Moves a corner point of the given bounds to the target point.
   * <p/>
   * For lon/lat bounds in a world reference with a known longitude wrapping boundary, the bounds are treated as a
   * <b>circular</b> rectangle which may wrap around the longitude axis. In all other cases,
   * {@link #handleCornerPointChangeWithSmallestBounds(CornerIdentifier, ILcdPoint, ILcd2DEditableBounds)} is used.
   * <p/>
   * This algorithm is implemented as follows.
   * <ul>
   * <li> The new diff between edit corner point and fixed corner point is taken as the new width and height.</li>
   * <li> The new corner identifiers are computed by checking, for both X and Y, whether the difference is negative or positive </li>
   * <li> If a corner point has flipped, the bounds location is moved accordingly, horizontally and/or vertically.</li>
   * </ul>
   *
   * @param aCurrentCornerPoint the current corner point
   * @param aTargetPoint        the position of the corner point
   * @param aBounds             the bounds object
   * @param aWorldReference     the world reference
   */
  public void handleCornerPointChangeUsingWorldReference(CornerIdentifier aCurrentCornerPoint, ILcdPoint aTargetPoint, ILcd2DEditableBounds aBounds, ILcdXYWorldReference aWorldReference) {
    double wrapBoundaryLon = getWrapBoundaryLongitude(aWorldReference);
    // Only lon/lat bounds in a world reference with a known wrap longitude take the wrapping path;
    // all others use the simple reset-and-include logic.
    if (!isGeodetic(aBounds) || Double.isNaN(wrapBoundaryLon)) {
      handleCornerPointChangeWithSmallestBounds(aCurrentCornerPoint, aTargetPoint, aBounds);
      return;
    }

    // The new corner must be resolved from the bounds as they are before any change, so this runs
    // first.
    CornerIdentifier nextCornerPoint = resolveCornerAfterMove(aCurrentCornerPoint, aBounds, aTargetPoint, wrapBoundaryLon);

    if (fLogger.isTraceEnabled()) {
      fLogger.trace(aCurrentCornerPoint + " => " + nextCornerPoint);
    }

    // Snapshot of the old geometry, taken before aBounds is changed, because the flip cases
    // measure from the old edges.
    ILcdPoint oldLocation = aBounds.getLocation().cloneAs3DEditablePoint();
    double oldWidth = aBounds.getWidth();
    double oldHeight = aBounds.getHeight();
    Vector2d oldToNewDiff = computeCornerMoveVector(aCurrentCornerPoint, aTargetPoint, aBounds, wrapBoundaryLon);

    ILcd3DEditablePoint newLocation = oldLocation.cloneAs3DEditablePoint();
    // The width is the wrap-aware x distance to the fixed opposite corner. For example, an
    // opposite corner at 170 and a target at -170 give a width of 20, not 340.
    double newWidth = abs(oldToNewDiff.x);
    double newHeight = abs(oldToNewDiff.y);

    if (flippedLeftToRight(aCurrentCornerPoint, nextCornerPoint)) {
      // A left corner crossing to the right leaves the old right edge as the new left edge.
      newLocation.move3D(newLocation.getX() + oldWidth, newLocation.getY(), newLocation.getZ());
    } else if (flippedRightToLeft(aCurrentCornerPoint, nextCornerPoint)) {
      // A right corner crossing to the left becomes the new left edge itself.
      newLocation.move3D(aTargetPoint.getX(), newLocation.getY(), newLocation.getZ());
    } else if (aCurrentCornerPoint == LOWER_LEFT || aCurrentCornerPoint == UPPER_LEFT) {
      // a left corner point moved without flipping, so the location follows it horizontally.
      newLocation.move3D(aTargetPoint.getX(), newLocation.getY(), newLocation.getZ());
    }

    if (flippedLowerToUpper(aCurrentCornerPoint, nextCornerPoint)) {
      // A lower corner crossing upward leaves the old top edge as the new bottom edge.
      newLocation.move3D(newLocation.getX(), newLocation.getY() + oldHeight, newLocation.getZ());

      // The height is measured from the old upper edge
      newHeight = abs(aTargetPoint.getY() - (oldLocation.getY() + oldHeight));
    } else if (flippedUpperToLower(aCurrentCornerPoint, nextCornerPoint)) {
      newLocation.move3D(newLocation.getX(), aTargetPoint.getY(), newLocation.getZ());

      // The height is measured from the old lower edge
      newHeight = abs(aTargetPoint.getY() - oldLocation.getY());
    } else if (aCurrentCornerPoint == LOWER_LEFT || aCurrentCornerPoint == LOWER_RIGHT) {
      // A lower corner moved without flipping sets the new bottom edge; upper corners without
      // flipping leave the location's y unchanged.
      newLocation.move3D(newLocation.getX(), aTargetPoint.getY(), newLocation.getZ());
    }

    // Location first, then size, so that width and height apply from the new lower-left corner.
    aBounds.move2D(newLocation);
    aBounds.setWidth(newWidth);
    aBounds.setHeight(newHeight);
  }

  /**
   * Resets the bounds to the corner opposite to the current corner point, with size zero, and then
   * extends them to include the target point.
   *
   * @param aCurrentCornerPoint the current corner point
   * @param aTargetPoint        the position of the corner point
   * @param aBounds             the bounds object
   */
  public void handleCornerPointChangeWithSmallestBounds(CornerIdentifier aCurrentCornerPoint,
                                                        ILcdPoint aTargetPoint,
                                                        ILcd2DEditableBounds aBounds) {
    // The opposite corner stays fixed, and the target point then grows the bounds around it.
    ILcdPoint oppositePoint = getOppositeCornerPoint(aBounds, aCurrentCornerPoint);
    aBounds.move2D(oppositePoint);
    aBounds.setWidth(0.0);
    aBounds.setHeight(0.0);
    // 3D bounds also have their depth collapsed, so the result is flat with the target included in
    // 3D.
    if (aBounds instanceof ILcd3DEditableBounds) {
      ((ILcd3DEditableBounds) aBounds).setDepth(0.0);
      ((ILcd3DEditableBounds) aBounds).setToIncludePoint3D(aTargetPoint);
    } else {
      aBounds.setToIncludePoint2D(aTargetPoint);
    }
  }

  /**
   * Extract the longitude for the world reference at which the wrapping of the longitude axis occurs (i.e. the wrapping
   * boundary for the longitude).<br>
   * Calculated as <code>aWorldReference.central_meridian - 180</code>.
   *
   * @param aWorldReference the world reference to use.
   * @return the longitude (in lon/lat coordinates), or {@code NaN} if it cannot be determined
   */
  private double getWrapBoundaryLongitude(ILcdXYWorldReference aWorldReference) {
    double wrapBoundaryLon = Double.NaN;
    if (aWorldReference instanceof TLcdGridReference) {
      ILcdProjection projection = ((TLcdGridReference) aWorldReference).getProjection();
      if (projection instanceof TLcdGeodetic) {
        // Plain geodetic grids wrap at -180.
        wrapBoundaryLon = -180.0;
      } else if (projection instanceof ILcdCylindrical) {
        double centralMeridian = ((ILcdCylindrical) projection).getCentralMeridian();
        // Cylindrical projections wrap half a turn from the central meridian; for example, a
        // meridian of 30 gives -150.
        wrapBoundaryLon = -180.0 + centralMeridian;
      }
    }
    return wrapBoundaryLon;
  }

  /**
   * Returns the point at the given corner of the bounds.
   *
   * @param aBounds the bounds for which you want to retrieve the corner point
   * @param aCornerIdentifier the corner
   *
   * @return the point at the given corner.
   */
  private static ILcdPoint getCornerPoint(ILcdBounds aBounds, CornerIdentifier aCornerIdentifier) {
    // Cloned, so moving the corner never alters the bounds' own location; z is always set to 0.
    ILcd3DEditablePoint point = aBounds.getLocation().cloneAs3DEditablePoint();
    switch (aCornerIdentifier) {
      case LOWER_LEFT:
        point.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY(), 0);
        break;
      case UPPER_RIGHT:
        point.move3D(aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds.getHeight(), 0);
        break;
      case UPPER_LEFT:
        point.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY() + aBounds.getHeight(), 0);
        break;
      case LOWER_RIGHT:
        point.move3D(aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY(), 0);
        break;
      default:
        return null;
    }
    return point;
  }

  /**
   * Returns the corner point which is diagonally opposite to the corner point at the given identifier.
   *
   * @param aBounds the bounds for which you want to retrieve the corner point
   * @param aCornerIdentifier the corner
   *
   * @return the opposite corner point.
   */
  private static ILcdPoint getOppositeCornerPoint(ILcdBounds aBounds, CornerIdentifier aCornerIdentifier) {
    ILcdPoint point;
    switch (aCornerIdentifier) {
      case LOWER_LEFT:
        point = getCornerPoint(aBounds, CornerIdentifier.UPPER_RIGHT);
        break;
      case UPPER_RIGHT:
        point = getCornerPoint(aBounds, CornerIdentifier.LOWER_LEFT);
        break;
      case UPPER_LEFT:
        point = getCornerPoint(aBounds, CornerIdentifier.LOWER_RIGHT);
        break;
      case LOWER_RIGHT:
        point = getCornerPoint(aBounds, CornerIdentifier.UPPER_LEFT);
        break;
      default:
        point = null;
    }
    return point;
  }

  /**
   * Resolves the new corner identifier of the moved corner point which was originally at identifier {@code aPreviousCornerPoint},
   * but which is now located at {@code aNextPoint}.
   *
   * @param aPreviousCornerPoint the previous corner point
   * @param aBounds the bounds for which the corner point must be resolved
   * @param aNextPoint the new point
   * @param aWrapBoundaryLon the longitude at which the longitude axis wraps
   *
   * @return the new corner identifier
   */
  private CornerIdentifier resolveCornerAfterMove(CornerIdentifier aPreviousCornerPoint, ILcd2DEditableBounds aBounds, ILcdPoint aNextPoint, double aWrapBoundaryLon) {
    // The diff runs from the fixed opposite corner to the new point, so its sign tells which side
    // of that corner the point now lies on.
    Vector2d oldToNewDiff = computeCornerMoveVector(aPreviousCornerPoint, aNextPoint, aBounds, aWrapBoundaryLon);
    boolean newIsLeft = aPreviousCornerPoint == LOWER_LEFT || aPreviousCornerPoint == UPPER_LEFT;
    boolean newIsLower = aPreviousCornerPoint == LOWER_LEFT || aPreviousCornerPoint == LOWER_RIGHT;

    // handle cases where the corner point flips horizontally (first to the left side, and then to the right)
    if ((aPreviousCornerPoint == LOWER_RIGHT || aPreviousCornerPoint == UPPER_RIGHT) && oldToNewDiff.x < 0) {
      newIsLeft = true;
    }
    if ((aPreviousCornerPoint == LOWER_LEFT || aPreviousCornerPoint == UPPER_LEFT) && oldToNewDiff.x > 0) {
      newIsLeft = false;
    }

    // handle cases where the corner point flips vertically (first from top to bottom, and then from bottom to top).
    if ((aPreviousCornerPoint == UPPER_LEFT || aPreviousCornerPoint == UPPER_RIGHT) && oldToNewDiff.y < 0) {
      newIsLower = true;
    }
    if ((aPreviousCornerPoint == LOWER_LEFT || aPreviousCornerPoint == LOWER_RIGHT) && oldToNewDiff.y > 0) {
      newIsLower = false;
    }

    if (newIsLeft && newIsLower) {
      return LOWER_LEFT;
    } else if (newIsLeft) {
      return UPPER_LEFT;
    } else if (newIsLower) {
      return LOWER_RIGHT;
    } else {
      return UPPER_RIGHT;
    }
  }

  /**
   * Checks whether the corner point rolled from left to right using the current longitudinal axis (not simply whether
   * the corner point jumps from one location to another at a different x coordinate location!)
   *
   * @param aOldRole the old role
   * @param aNewRole the new role
   *
   * @return whether the corner point rolled from left to right
   */
  public boolean flippedLeftToRight(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == LOWER_LEFT || aOldRole == UPPER_LEFT) && (aNewRole == LOWER_RIGHT || aNewRole == UPPER_RIGHT);
  }

  /**
   * Checks whether the corner point rolled from right to left using the current longitudinal axis (not simply whether
   * the corner point jumps from one location to another at a different x coordinate location!)
   *
   * @param aOldRole the old role
   * @param aNewRole the new role
   *
   * @return whether the corner point rolled from right to left
   */
  public boolean flippedRightToLeft(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == LOWER_RIGHT || aOldRole == UPPER_RIGHT) && (aNewRole == LOWER_LEFT || aNewRole == UPPER_LEFT);
  }

  public boolean flippedLowerToUpper(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == LOWER_LEFT || aOldRole == LOWER_RIGHT) && (aNewRole == UPPER_LEFT || aNewRole == UPPER_RIGHT);
  }

  public boolean flippedUpperToLower(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == UPPER_LEFT || aOldRole == UPPER_RIGHT) && (aNewRole == LOWER_LEFT || aNewRole == LOWER_RIGHT);
  }

  /**
   * Computes the difference vector between the corner point opposite to the moved one and the new point,
   * taking into account circularity of the longitude axis for geodetic bounds.
   *
   * @param aCornerIdentifier the identifier of the point which was moved to aNewPoint
   * @param aNewPoint the new point
   * @param aBounds the bounds of which the location is needed to take into account the circular nature
   * @param aWrapBoundaryLon the longitude at which the longitude axis wraps
   *
   * @return the difference between the opposite corner point and the new point, taking into account geodetic circularity
   */
  private Vector2d computeCornerMoveVector(CornerIdentifier aCornerIdentifier, ILcdPoint aNewPoint, ILcdBounds aBounds, double aWrapBoundaryLon) {
    ILcdPoint oldPoint = getCornerPoint(aBounds, aCornerIdentifier);
    ILcdPoint oppositePoint = getOppositeCornerPoint(aBounds, aCornerIdentifier);

    boolean geodetic = isGeodetic(aBounds);
    Vector2d diff = computeDifference(oppositePoint, aNewPoint, geodetic);

    if (geodetic) {
      // Allowed wrapping-interval [a,b[ for the X axis
      double leftBoundaryLon = aWrapBoundaryLon;
      // Normalizes the wrap longitude into [-180, 180], so for example 200 becomes -160.
      if (leftBoundaryLon > 180) {
        leftBoundaryLon -= 360;
      }
      if (leftBoundaryLon < -180) {
        leftBoundaryLon += 360;
      }
      double rightBoundaryLon = leftBoundaryLon + 360;

      // In order to test on the wrapping we need to have values that lie inside the longitudinal allowed wrapping-interval
      // We are only interested in the signs so we may be able to change or add 360 degrees for a value, as long as this
      // remains consistent.
      double oldX = oldPoint.getX();
      double newX = aNewPoint.getX();
      double oppositeX = oppositePoint.getX();
      // Each x is shifted into [left, left+360) so that signs compare on one consistent unrolled
      // axis.
      if (oldX < leftBoundaryLon) {
        oldX += 360;
      }
      if (newX < leftBoundaryLon) {
        newX += 360;
      }
      if (oppositeX < leftBoundaryLon) {
        oppositeX = oppositeX + 360;
      }

      double directionX = Math.signum(newX - oppositeX);
      double magnitudeX = abs(newX - oppositeX);

      // Bring the bounds location X into the allowed wrapping-interval as well.
      double boundsX = aBounds.getLocation().getX();
      if (boundsX < leftBoundaryLon) {
        boundsX += 360;
      }

      // We test to see if the corner point crossed the fixed corner point by checking if the
      // signs of the old and new difference are different. A negative sign indicates that the value is on the left hand side of the fixed corner point,
      // while a positive sign indicates otherwise.
      // If the bounds wrap around the interval and the point did not cross the fixed corner point, the
      // diff value must be inversed in both direction and magnitude.
      boolean crossOpposite = Math.signum(newX - oppositeX) != Math.signum(oldX - oppositeX);
      // Bounds extending past the right end of the interval wrap across the boundary line.
      boolean boundsWrapsAround = boundsX + aBounds.getWidth() > rightBoundaryLon;
      // In wrapping bounds, a point that did not cross the opposite corner was measured the short
      // way around; the true span is the complement, in the opposite direction. For example, 20
      // becomes -340.
      if (boundsWrapsAround && !crossOpposite) {
        directionX *= -1;
        magnitudeX = 360 - magnitudeX;
      }
      magnitudeX = abs(magnitudeX);
      // Only x is corrected; y is the plain latitude difference from computeDifference.
      diff.x = directionX * magnitudeX;
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("interval[" + leftBoundaryLon + ";" + rightBoundaryLon + "], difference[" + diff + "]");
      }
    }
    return diff;

  }

  /**
   * Computes the difference between two points. The result will be a two-dimensional vector
   * containing the difference in the longitude and latitude coordinates, taking into account
   * circularity if requested.
   *
   * @param aStartPoint  the point from which the difference vector must be computed.
   * @param aTargetPoint the point towards which the difference vector must be computed
   * @param aGeodetic    whether the difference must be computed taking into account geodetic circularity.
   *                     Ignored coordinates that are not lon/lat
   *
   * @return the geodetic difference between the start point and target point
   */
  private static Vector2d computeDifference(ILcdPoint aStartPoint, ILcdPoint aTargetPoint, boolean aGeodetic) {
    Vector2d oldToNewDiff;
    if (aGeodetic) {
      // To calculate the smallest distance, we have to distinguish between the case when the new point is more to the right and
      // the second case where the new point is more to the left.
      double startX = aStartPoint.getX();
      double endX = aTargetPoint.getX();

      double option1 = endX - startX;
      double option2;
      // Picks the shorter way around. For example, from 170 to -170, option1 is -340 and option2
      // is 20, so 20 wins.
      if (endX > startX) {
        option2 = endX - startX - 360;
      } else {
        option2 = endX - startX + 360;
      }

      double xDiff;
      // On a tie of 180 either way, option2 is used.
      if (abs(option1) < abs(option2)) {
        xDiff = option1;
      } else {
        xDiff = option2;
      }
      oldToNewDiff = new Vector2d(xDiff, aTargetPoint.getY() - aStartPoint.getY());
    } else {
      oldToNewDiff = new Vector2d(aTargetPoint.getX() - aStartPoint.getX(), aTargetPoint.getY() - aStartPoint.getY());
    }
    return oldToNewDiff;
  }

  /**
   * Returns whether the given bounds object is geodetic
   * (i.e. covering a rectangle over a lon/lat x/y coordinate axis instead of something linear.)
   *
   * @param aBounds the bounds object to test
   *
   * @return true if the given bounds object is geodetic, false otherwise
   */
  private static boolean isGeodetic(ILcdBounds aBounds) {
    boolean geodetic = false;
    // Decides on the type of a 3D clone, so 2D lon/lat bounds count as well, provided their clone
    // is a TLcdLonLatHeightBounds.
    if (aBounds.cloneAs3DEditableBounds() instanceof TLcdLonLatHeightBounds) {
      // this algorithm is suited for editing bounds around the globe.
      geodetic = true;
    }
    return geodetic;
  }
}
