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

/**
 * Handles logic related to corner point edit of {@link ILcdBounds}
 */
public class TLinBoundsCornerPointEditUtil {

  private final ILcdLogger fLogger;

  /**
   * Creates a new {@code TLinBoundsCornerPointEditUtil} instance
   *
   * @param aLogger the logger to use for printing log messages in trace level
   */
  public TLinBoundsCornerPointEditUtil(ILcdLogger aLogger) {
    fLogger = aLogger;
  }

  public enum CornerIdentifier {
    LOWER_LEFT, UPPER_LEFT, UPPER_RIGHT, LOWER_RIGHT
  }

  /**
   * Handles when the shape is to swap sides (top-bottom or left-right).
   *
   * @param aCurrentCornerPoint The current ({@link CornerIdentifier#LOWER_LEFT}, etc.) corner point that is moved.
   * @param aTargetPoint The point the corner is being moved to
   * @param aBounds The bounds to change
   * @return The resulting new corner point ({@link CornerIdentifier#LOWER_LEFT}, etc.)
   */
  public CornerIdentifier handleCornerPointChange(CornerIdentifier aCurrentCornerPoint, ILcdPoint aTargetPoint, ILcd2DEditableBounds aBounds) {

    CornerIdentifier nextCornerPoint = getNextCornerPoint(aCurrentCornerPoint, aBounds, aTargetPoint);

    if (fLogger.isTraceEnabled()) {
      fLogger.trace(aCurrentCornerPoint + " => " + nextCornerPoint);
    }

    ILcdPoint oldHandleModelPoint = getCornerPoint(aBounds, aCurrentCornerPoint);
    ILcdPoint oldLocation = aBounds.getLocation().cloneAs3DEditablePoint();

    double oldWidth = aBounds.getWidth();
    double oldHeight = aBounds.getHeight();

    // Offset from the moved corner to the target; in geodetic bounds the x part takes the shorter
    // way round, so dragging from lon 170 to -170 gives +20, not -340.
    Vector2d oldToNewDiff = computeDiff(oldHandleModelPoint, aTargetPoint, isGeodetic(aBounds));

    double newWidth;
    double newHeight;

    // copy the point, to avoid corrupting the bounds, as the location can be referenced to (e.g.) getLocation()
    ILcd3DEditablePoint newLocation = oldLocation.cloneAs3DEditablePoint();

    // A flip left to right pins the old right edge as the new left edge; the width is then the
    // distance from that edge to the target.
    if (flippedLeftToRight(aCurrentCornerPoint, nextCornerPoint)) {
      newLocation.move3D(newLocation.getX() + oldWidth, newLocation.getY(), newLocation.getZ());
      newWidth = Math.abs(computeDiff(newLocation, aTargetPoint, isGeodetic(aBounds)).x);
    } else if (flippedRightToLeft(aCurrentCornerPoint, nextCornerPoint)) {
      // A flip right to left keeps the old left edge as the new right edge, so the location moves
      // left by the new width.
      newWidth = Math.abs(computeDiff(oldLocation, aTargetPoint, isGeodetic(aBounds)).x);
      newLocation.move3D(newLocation.getX() - newWidth, newLocation.getY(), newLocation.getZ());
    } else {
      // Without a flip, a left corner moves the location and shrinks the width by the same x
      // offset, so the right edge stays put; a right corner only changes the width.
      if (aCurrentCornerPoint == CornerIdentifier.LOWER_LEFT || aCurrentCornerPoint == CornerIdentifier.UPPER_LEFT) {
        newWidth = oldWidth - oldToNewDiff.x;
        newLocation.move3D(newLocation.getX() + oldToNewDiff.x, newLocation.getY(), newLocation.getZ());
      } else {
        newWidth = oldWidth + oldToNewDiff.x;
      }
    }

    // The vertical steps mirror the horizontal ones, with lower corners holding the location's y
    // and upper corners adding the height.
    if (flippedLowerToUpper(aCurrentCornerPoint, nextCornerPoint)) {
      newLocation.move3D(newLocation.getX(), newLocation.getY() + oldHeight, newLocation.getZ());
      newHeight = Math.abs(newLocation.getY() - aTargetPoint.getY());
    } else if (flippedUpperToLower(aCurrentCornerPoint, nextCornerPoint)) {
      newHeight = Math.abs(oldLocation.getY() - aTargetPoint.getY());
      newLocation.move3D(newLocation.getX(), newLocation.getY() - newHeight, newLocation.getZ());
    } else {
      if (aCurrentCornerPoint == CornerIdentifier.LOWER_LEFT || aCurrentCornerPoint == CornerIdentifier.LOWER_RIGHT) {
        newHeight = oldHeight - oldToNewDiff.y;
        newLocation.move3D(newLocation.getX(), newLocation.getY() + oldToNewDiff.y, newLocation.getZ());
      } else {
        newHeight = oldHeight + oldToNewDiff.y;
      }
    }

    // The location is applied before the size, and every value was computed from copies taken
    // before any change, so the order of these three calls does not feed back into the
    // computation.
    aBounds.move2D(newLocation);
    aBounds.setWidth(newWidth);
    aBounds.setHeight(newHeight);

    return nextCornerPoint;
  }

  /**
   * Handles when the shape is to swap sides (top-bottom or left-right, using an
   * associated ILcdXYWorldReference instance to determine the wrap boundaries.
   *
   * @param aCurrentCornerPoint The current ({@link CornerIdentifier#LOWER_LEFT}, etc.) corner point that is moved.
   * @param aTargetPoint The point the corner is being moved to
   * @param aBounds The bounds to change
   * @param aWorldReference The ILcdXYWorldReference instance to use for determining the wrap boundary
   */
  public void handleCornerPointChangeUsingWorldReference(CornerIdentifier aCurrentCornerPoint, ILcdPoint aTargetPoint, ILcd2DEditableBounds aBounds, ILcdXYWorldReference aWorldReference) {
    double wrapBoundaryLon = getWrapBoundaryLon(aWorldReference);
    // The wrap-aware path runs only for lon/lat bounds whose world reference yields a wrap
    // boundary; otherwise the bounds are rebuilt from the opposite corner.
    if (isGeodetic(aBounds) && !Double.isNaN(wrapBoundaryLon)) {
      CornerIdentifier nextCornerPoint = getNextCornerPointWrapped(aCurrentCornerPoint, aBounds, aTargetPoint, wrapBoundaryLon);

      if (fLogger.isTraceEnabled()) {
        fLogger.trace(aCurrentCornerPoint + " => " + nextCornerPoint);
      }

      ILcdPoint oldLocation = aBounds.getLocation().cloneAs3DEditablePoint();

      double oldWidth = aBounds.getWidth();
      double oldHeight = aBounds.getHeight();

      // This offset is measured from the opposite corner, so its absolute values are directly the
      // new width and height.
      Vector2d oldToNewDiff = getWrappedDiff(aCurrentCornerPoint, aTargetPoint, aBounds, wrapBoundaryLon);

      // copy the point, to avoid corrupting the bounds, as the location can be referenced to (e.g.) getLocation()
      ILcd3DEditablePoint newLocation = oldLocation.cloneAs3DEditablePoint();
      double newWidth = Math.abs(oldToNewDiff.x);
      double newHeight = Math.abs(oldToNewDiff.y);

      if (flippedLeftToRight(aCurrentCornerPoint, nextCornerPoint)) {
        newLocation.move3D(newLocation.getX() + oldWidth, newLocation.getY(), newLocation.getZ());
      } else if (flippedRightToLeft(aCurrentCornerPoint, nextCornerPoint)) {
        // After a right-to-left flip, or when a left corner moves, the target becomes the new left
        // edge.
        newLocation.move3D(aTargetPoint.getX(), newLocation.getY(), newLocation.getZ());
      } else {
        if (aCurrentCornerPoint == CornerIdentifier.LOWER_LEFT || aCurrentCornerPoint == CornerIdentifier.UPPER_LEFT) {
          newLocation.move3D(aTargetPoint.getX(), newLocation.getY(), newLocation.getZ());
        }
      }

      if (flippedLowerToUpper(aCurrentCornerPoint, nextCornerPoint)) {
        newLocation.move3D(newLocation.getX(), newLocation.getY() + oldHeight, newLocation.getZ());
        // The height is recomputed here because a vertical flip measures from the edge that stays
        // fixed rather than from the opposite corner's y.
        newHeight = Math.abs(aTargetPoint.getY() - (oldLocation.getY() + oldHeight));
      } else if (flippedUpperToLower(aCurrentCornerPoint, nextCornerPoint)) {
        newLocation.move3D(newLocation.getX(), aTargetPoint.getY(), newLocation.getZ());
        newHeight = Math.abs(aTargetPoint.getY() - oldLocation.getY());
      } else {
        if (aCurrentCornerPoint == CornerIdentifier.LOWER_LEFT || aCurrentCornerPoint == CornerIdentifier.LOWER_RIGHT) {
          newLocation.move3D(newLocation.getX(), aTargetPoint.getY(), newLocation.getZ());
        }
      }

      aBounds.move2D(newLocation);
      aBounds.setWidth(newWidth);
      aBounds.setHeight(newHeight);

    } else {
      handleCornerPointChangeWithSmallestBounds(aCurrentCornerPoint, aTargetPoint, aBounds);
    }
  }

  /**
   * Resets the given bounds to a zero size at the corner opposite to the moved corner, and then extends it so that
   * it includes the given target point.
   *
   * @param aCurrentCornerPoint The corner of the bounds that is going to be moved.
   * @param aTargetPoint        The point on which the code will adjust the bounds being edited.
   * @param aBounds             The bounds to calculate.
   */
  public void handleCornerPointChangeWithSmallestBounds(CornerIdentifier aCurrentCornerPoint, ILcdPoint aTargetPoint, ILcd2DEditableBounds aBounds) {
    // The opposite corner is taken before the bounds are changed, because moving the bounds would
    // shift it.
    ILcdPoint oppositePoint = getOppositeCornerPoint(aBounds, aCurrentCornerPoint);

    aBounds.move2D(oppositePoint);
    aBounds.setWidth(0);
    aBounds.setHeight(0);

    // Depth is zeroed too for 3D bounds, so the result spans only the opposite corner and the
    // target.
    if (aBounds instanceof ILcd3DEditableBounds) {
      ((ILcd3DEditableBounds) aBounds).setDepth(0);
      ((ILcd3DEditableBounds) aBounds).setToIncludePoint3D(aTargetPoint);
    } else {
      aBounds.setToIncludePoint2D(aTargetPoint);
    }
  }

  /**
   * Returns the left longitude where the world wraps: -180 for geodetic grids, shifted by the
   * central meridian for cylindrical ones, and NaN for anything else.
   */
  private double getWrapBoundaryLon(ILcdXYWorldReference aWorldReference) {
    if (aWorldReference instanceof TLcdGridReference) {
      ILcdProjection projection = ((TLcdGridReference) aWorldReference).getProjection();
      if (projection instanceof TLcdGeodetic) {
        return -180.0;
      }
      if (projection instanceof ILcdCylindrical) {
        return -180.0 + ((ILcdCylindrical) projection).getCentralMeridian();
      }
    }
    return Double.NaN;
  }

  private static ILcdPoint getCornerPoint(ILcdBounds aBounds, CornerIdentifier aCornerIdentifier) {
    // Cloning the location keeps the bounds from being changed when the result is moved; z is
    // always set to 0.
    ILcd3DEditablePoint result = aBounds.getLocation().cloneAs3DEditablePoint();

    switch (aCornerIdentifier) {
      case LOWER_LEFT:
        result.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY(), 0);
        break;
      case UPPER_RIGHT:
        result.move3D(aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds.getHeight(), 0);
        break;
      case UPPER_LEFT:
        result.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY() + aBounds.getHeight(), 0);
        break;
      case LOWER_RIGHT:
        result.move3D(aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY(), 0);
        break;
      default:
        return null;
    }

    return result;
  }

  private static ILcdPoint getOppositeCornerPoint(ILcdBounds aBounds, CornerIdentifier aCornerIdentifier) {
    ILcdPoint oppositePoint;
    switch (aCornerIdentifier) {
      case LOWER_LEFT:
        oppositePoint = getCornerPoint(aBounds, CornerIdentifier.UPPER_RIGHT);
        break;
      case UPPER_RIGHT:
        oppositePoint = getCornerPoint(aBounds, CornerIdentifier.LOWER_LEFT);
        break;
      case UPPER_LEFT:
        oppositePoint = getCornerPoint(aBounds, CornerIdentifier.LOWER_RIGHT);
        break;
      case LOWER_RIGHT:
        oppositePoint = getCornerPoint(aBounds, CornerIdentifier.UPPER_LEFT);
        break;
      default:
        oppositePoint = null;
        break;
    }
    return oppositePoint;
  }

  private static CornerIdentifier getNextCornerPoint(CornerIdentifier aPreviousCornerPoint, ILcd2DEditableBounds aBounds, ILcdPoint aNextPoint) {
    Vector2d oldToNewDiff = computeDiff(getCornerPoint(aBounds, aPreviousCornerPoint), aNextPoint, isGeodetic(aBounds));

    boolean newIsLeft = aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.UPPER_LEFT;
    boolean newIsLower = aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.LOWER_RIGHT;

    // The corner changes side only once the offset reaches or passes the full width, so reaching
    // the opposite edge exactly already counts as a flip.
    if ((aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.UPPER_LEFT) &&
        aBounds.getWidth() <= oldToNewDiff.x) {
      newIsLeft = false;
    } else if ((aPreviousCornerPoint == CornerIdentifier.LOWER_RIGHT || aPreviousCornerPoint == CornerIdentifier.UPPER_RIGHT) &&
               aBounds.getWidth() <= -oldToNewDiff.x) {
      newIsLeft = true;
    }

    if ((aPreviousCornerPoint == CornerIdentifier.UPPER_LEFT || aPreviousCornerPoint == CornerIdentifier.UPPER_RIGHT) &&
        aBounds.getHeight() <= -oldToNewDiff.y) {
      newIsLower = true;
    } else if ((aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.LOWER_RIGHT) &&
               aBounds.getHeight() <= oldToNewDiff.y) {
      newIsLower = false;
    }

    if (newIsLeft && newIsLower) {
      return CornerIdentifier.LOWER_LEFT;
    } else if (newIsLeft) {
      return CornerIdentifier.UPPER_LEFT;
    } else if (newIsLower) {
      return CornerIdentifier.LOWER_RIGHT;
    } else {
      return CornerIdentifier.UPPER_RIGHT;
    }
  }

  private CornerIdentifier getNextCornerPointWrapped(CornerIdentifier aPreviousCornerPoint, ILcd2DEditableBounds aBounds, ILcdPoint aNextPoint, double aWrapBoundaryLon) {
    Vector2d oldToNewDiff = getWrappedDiff(aPreviousCornerPoint, aNextPoint, aBounds, aWrapBoundaryLon);

    boolean newIsLeft = aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.UPPER_LEFT;
    boolean newIsLower = aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.LOWER_RIGHT;

    // In the wrapped case the offset is relative to the opposite corner, so its sign alone tells
    // which side the target is on.
    if ((aPreviousCornerPoint == CornerIdentifier.LOWER_RIGHT || aPreviousCornerPoint == CornerIdentifier.UPPER_RIGHT) && oldToNewDiff.x < 0) {
      newIsLeft = true;
    }
    if ((aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.UPPER_LEFT) && oldToNewDiff.x > 0) {
      newIsLeft = false;
    }
    if ((aPreviousCornerPoint == CornerIdentifier.UPPER_LEFT || aPreviousCornerPoint == CornerIdentifier.UPPER_RIGHT) && oldToNewDiff.y < 0) {
      newIsLower = true;
    }
    if ((aPreviousCornerPoint == CornerIdentifier.LOWER_LEFT || aPreviousCornerPoint == CornerIdentifier.LOWER_RIGHT) && oldToNewDiff.y > 0) {
      newIsLower = false;
    }

    if (newIsLeft && newIsLower) {
      return CornerIdentifier.LOWER_LEFT;
    } else if (newIsLeft) {
      return CornerIdentifier.UPPER_LEFT;
    } else if (newIsLower) {
      return CornerIdentifier.LOWER_RIGHT;
    } else {
      return CornerIdentifier.UPPER_RIGHT;
    }
  }

  /**
   * Returns true if the oldRole and the newRole have switched sides. Corners can also do this to get to the same side as the opposite corner.
   */
  public boolean flippedLeftToRight(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == CornerIdentifier.LOWER_LEFT || aOldRole == CornerIdentifier.UPPER_LEFT) && (aNewRole == CornerIdentifier.LOWER_RIGHT || aNewRole == CornerIdentifier.UPPER_RIGHT);
  }

  /**
   * Returns true if the oldRole and the newRole have switched sides. Corners can also do this to get from the same side as the opposite corner.
   */
  public boolean flippedRightToLeft(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == CornerIdentifier.LOWER_RIGHT || aOldRole == CornerIdentifier.UPPER_RIGHT) && (aNewRole == CornerIdentifier.LOWER_LEFT || aNewRole == CornerIdentifier.UPPER_LEFT);
  }

  /**
   * Returns true if the oldRole and the newRole have switched sides. Corners can also do this to get to the same side as the opposite corner.
   */
  public boolean flippedLowerToUpper(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == CornerIdentifier.LOWER_LEFT || aOldRole == CornerIdentifier.LOWER_RIGHT) && (aNewRole == CornerIdentifier.UPPER_LEFT || aNewRole == CornerIdentifier.UPPER_RIGHT);
  }

  /**
   * Returns true if the oldRole and the newRole have switched sides. Corners can also do this to get from the same side as the opposite corner.
   */
  public boolean flippedUpperToLower(CornerIdentifier aOldRole, CornerIdentifier aNewRole) {
    return (aOldRole == CornerIdentifier.UPPER_LEFT || aOldRole == CornerIdentifier.UPPER_RIGHT) && (aNewRole == CornerIdentifier.LOWER_LEFT || aNewRole == CornerIdentifier.LOWER_RIGHT);
  }


  private Vector2d getWrappedDiff(CornerIdentifier aCornerIdentifier, ILcdPoint aNewPoint, ILcdBounds aBounds, double aWrapBoundaryLon) {
    ILcdPoint oldPoint = getCornerPoint(aBounds, aCornerIdentifier);
    ILcdPoint oppositePoint = getOppositeCornerPoint(aBounds, aCornerIdentifier);
    boolean geodetic = isGeodetic(aBounds);
    Vector2d result = computeDiff(oppositePoint, aNewPoint, geodetic);
    if (geodetic) {
      double leftBoundaryLon = aWrapBoundaryLon;
      // Brings the boundary into [-180, 180] so that [left, left + 360] is the interval that
      // longitudes are shifted into below.
      if (leftBoundaryLon > 180.0) {
        leftBoundaryLon -= 360.0;
      }
      if (leftBoundaryLon < -180.0) {
        leftBoundaryLon += 360.0;
      }
      double rightBoundaryLon = leftBoundaryLon + 360.0;
      double oldX = oldPoint.getX();
      double newX = aNewPoint.getX();
      double oppositeX = oppositePoint.getX();
      if (oldX < leftBoundaryLon) {
        oldX += 360.0;
      }
      if (newX < leftBoundaryLon) {
        newX += 360.0;
      }
      if (oppositeX < leftBoundaryLon) {
        oppositeX += 360.0;
      }
      double directionX = Math.signum(newX - oppositeX);
      double magnitudeX = Math.abs(newX - oppositeX);
      double boundsX = aBounds.getLocation().getX();
      if (boundsX < leftBoundaryLon) {
        boundsX += 360.0;
      }
      // If the bounds already extend over the right boundary and the target stays on the same side
      // of the opposite corner, the span goes the other way round the globe. For example, 340
      // degrees across becomes 20 degrees in the opposite direction.
      boolean crossOpposite = Math.signum(newX - oppositeX) != Math.signum(oldX - oppositeX);
      boolean boundsWrapsAround = boundsX + aBounds.getWidth() > rightBoundaryLon;
      if (boundsWrapsAround && !crossOpposite) {
        directionX *= -1;
        magnitudeX = 360 - magnitudeX;
      }
      result.x = directionX * Math.abs(magnitudeX);
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("interval[" + leftBoundaryLon + ";" + rightBoundaryLon + "], difference[" + result + "]");
      }

    }
    return result;
  }

  private static Vector2d computeDiff(ILcdPoint aStartPoint, ILcdPoint aTargetPoint, boolean aGeodetic) {
    Vector2d oldToNewDiff;
    if (aGeodetic) {
      double startX = aStartPoint.getX();
      double endX = aTargetPoint.getX();
      double xDiff = endX - startX;
      double other;
      // `other` is the same offset taken the other way round the globe, for example 20 - 350 =
      // -330 directly versus +30 around.
      if (endX > startX) {
        other = endX - startX - 360;
      } else {
        other = endX - startX + 360;
      }
      // take the shortest of the direct difference and the difference around the date line
      if (!(Math.abs(xDiff) < Math.abs(other))) {
        xDiff = other;
      }
      oldToNewDiff = new Vector2d(xDiff, aTargetPoint.getY() - aStartPoint.getY());

    } else {
      oldToNewDiff = new Vector2d(aTargetPoint.getX() - aStartPoint.getX(), aTargetPoint.getY() - aStartPoint.getY());
    }

    return oldToNewDiff;
  }

  private static boolean isGeodetic(ILcdBounds aBounds) {
    boolean geodetic = false;
    // A clone is tested because only the 3D-editable form shows whether these are lon/lat bounds.
    if (aBounds.cloneAs3DEditableBounds() instanceof TLcdLonLatHeightBounds) {
      geodetic = true;
    }
    return geodetic;
  }

}
