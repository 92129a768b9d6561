package com.luciad.internal.view;

import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.view.BoundsSource;

import org.hiranabe.vecmath.Vector2d;

/**
 * Moves and resizes label bounds relative to an anchor point. For geodetic bounds, x is longitude
 * in degrees, so horizontal differences wrap at 360.
 */
public class LabelPlacer {

  private final Logger logger;

  public LabelPlacer(Logger aLogger) {
    logger = aLogger;
  }

  /**
   * Places a label corresponding to the given <code>aAnchorPoint</code> at this <code>anAnchorCorner</code>
   *
   * @param anAnchorCorner the corner of the label to use for placement.
   * @param aAnchorPoint   the anchor point to place the label relative to.
   * @param aLabel         the label bounds.
   * @return the label's anchor corner, which may differ from <code>anAnchorCorner</code>.
   */
  public AnchorCorner placeOutside(AnchorCorner anAnchorCorner, ILcdPoint aAnchorPoint, ILcd2DEditableBounds aLabel) {
    // Resolved before aLabel is changed, because it reads the label's current corner and size.
    AnchorCorner lAnchor = resolveCorner(anAnchorCorner, aLabel, aAnchorPoint);

    if (logger.isTraceEnabled()) {
      logger.trace(anAnchorCorner + " => " + lAnchor);
    }

    // determine currently used anchor corner
    ILcdPoint lAnchorCorner = getCorner(aLabel, anAnchorCorner);

    // cache current values
    ILcdPoint lLabelLocation = aLabel.getLocation().cloneAs3DEditablePoint();
    // Original values. The branches below compare against them while lResultLocation moves.
    double lLabelWidth = aLabel.getWidth();
    double lLabelHeight = aLabel.getHeight();

    // calculate the offset between the anchor corner and the anchor point
    Vector2d lOffset = vectorBetween(lAnchorCorner, aAnchorPoint, isGeodeticBounds(aLabel));

    ILcd3DEditablePoint lResultLocation = lLabelLocation.cloneAs3DEditablePoint();
    double lResultWidth;
    double lResultHeight;

    //
    // calculate new x position, depending on label position
    //
    if (isMovingRight(anAnchorCorner, lAnchor)) {
      // move horizontal label to the right
      lResultLocation.move3D(lResultLocation.getX() + lLabelWidth, lResultLocation.getY(), lResultLocation.getZ());
      // Stretches from the old right edge to the anchor. Example: x 10, width 5, anchor x 20 gives
      // location 15 and width 5.
      lResultWidth = Math.abs(vectorBetween(lResultLocation, aAnchorPoint, isGeodeticBounds(aLabel)).x);
    } else if (isMovingLeft(anAnchorCorner, lAnchor)) {
      // move horizontal label to the left
      lResultWidth = Math.abs(vectorBetween(lLabelLocation, aAnchorPoint, isGeodeticBounds(aLabel)).x);
      // Spans from the anchor to the old left edge. Example: x 10, anchor x 4 gives width 6 and
      // location 4.
      lResultLocation.move3D(lResultLocation.getX() - lResultWidth, lResultLocation.getY(), lResultLocation.getZ());
    } else {
      if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT) {
        // The left edge moves onto the anchor. Example: x 10, width 5, anchor x 12 gives offset 2,
        // location 12 and width 3.
        lResultWidth = lLabelWidth - lOffset.x;
        lResultLocation.move3D(lResultLocation.getX() + lOffset.x, lResultLocation.getY(), lResultLocation.getZ());
      } else {
        // The right edge moves onto the anchor, and a negative offset shrinks the width. Example:
        // right edge 15, anchor 13 gives width 3.
        lResultWidth = lLabelWidth + lOffset.x;
      }
    }

    //
    // calculate new label y
    //
    if (isMovingUp(anAnchorCorner, lAnchor)) {
      // Same scheme as the horizontal case, with up playing the role of right and the lower
      // corners that of the left ones.
      lResultLocation.move3D(lResultLocation.getX(), lResultLocation.getY() + lLabelHeight, lResultLocation.getZ());
      lResultHeight = Math.abs(lResultLocation.getY() - aAnchorPoint.getY());
    } else if (isMovingDown(anAnchorCorner, lAnchor)) {
      lResultHeight = Math.abs(lLabelLocation.getY() - aAnchorPoint.getY());
      lResultLocation.move3D(lResultLocation.getX(), lResultLocation.getY() - lResultHeight, lResultLocation.getZ());
    } else {
      if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT) {
        lResultHeight = lLabelHeight - lOffset.y;
        lResultLocation.move3D(lResultLocation.getX(), lResultLocation.getY() + lOffset.y, lResultLocation.getZ());
      } else {
        lResultHeight = lLabelHeight + lOffset.y;
      }
    }

    // update the label
    aLabel.move2D(lResultLocation);
    aLabel.setWidth(lResultWidth);
    aLabel.setHeight(lResultHeight);

    return lAnchor;
  }

  /**
   * Places a label inside the view corresponding to the given <code>aAnchorPoint</code> and <code>anAnchorCorner</code>
   *
   * @param anAnchorCorner the corner of the label to use for placement.
   * @param aAnchorPoint   the anchor point to place the label relative to.
   * @param aLabel         the label bounds.
   * @param aView          the view that's used to define the view bounds
   */
  public void placeInside(AnchorCorner anAnchorCorner, ILcdPoint aAnchorPoint, ILcd2DEditableBounds aLabel, BoundsSource aView) {
    double lViewOffset = getProjectionOffset(aView);
    // only continue if we have geodetic bounds and a known projection offset
    if (!isGeodeticBounds(aLabel) || Double.isNaN(lViewOffset)) {
      // Without a split longitude, the label becomes the box spanned by its opposite corner and
      // the anchor point.
      placeAtPoint(anAnchorCorner, aAnchorPoint, aLabel);
      return;
    }

    AnchorCorner lAnchor = resolveCornerAtAngle(anAnchorCorner, aLabel, aAnchorPoint, lViewOffset);

    if (logger.isTraceEnabled()) {
      logger.trace(anAnchorCorner + " => " + lAnchor);
    }

    // cache current values
    ILcdPoint lLabelLocation = aLabel.getLocation().cloneAs3DEditablePoint();
    double lLabelWidth = aLabel.getWidth();
    double lLabelHeight = aLabel.getHeight();

    // calculate the offset between the opposite corner and the anchor point
    Vector2d lOffset = computeDelta(anAnchorCorner, aAnchorPoint, aLabel, lViewOffset);


    // set the new location and size
    ILcd3DEditablePoint lResultLocation = lLabelLocation.cloneAs3DEditablePoint();
    // Sizes are measured from the opposite corner, which stays fixed. computeDelta has already
    // accounted for the wrap at the split longitude.
    double lResultWidth = Math.abs(lOffset.x);
    double lResultHeight = Math.abs(lOffset.y);

    //
    // calculate new x position, depending on label position
    //
    if (isMovingRight(anAnchorCorner, lAnchor)) {
      lResultLocation.move3D(lResultLocation.getX() + lLabelWidth, lResultLocation.getY(), lResultLocation.getZ());
    } else if (isMovingLeft(anAnchorCorner, lAnchor)) {
      // The left edge is set to the anchor x, and the width comes from lOffset.
      lResultLocation.move3D(aAnchorPoint.getX(), lResultLocation.getY(), lResultLocation.getZ());
    } else {
      if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT) {
        lResultLocation.move3D(aAnchorPoint.getX(), lResultLocation.getY(), lResultLocation.getZ());
      }
    }

    //
    // calculate new y position, depending on label position
    //
    if (isMovingUp(anAnchorCorner, lAnchor)) {
      lResultLocation.move3D(lResultLocation.getX(), lResultLocation.getY() + lLabelHeight, lResultLocation.getZ());
      // Vertical moves ignore lOffset.y and measure from the original top edge instead.
      lResultHeight = Math.abs(aAnchorPoint.getY() - (lLabelLocation.getY() + lLabelHeight));
    } else if (isMovingDown(anAnchorCorner, lAnchor)) {
      lResultLocation.move3D(lResultLocation.getX(), aAnchorPoint.getY(), lResultLocation.getZ());
      // Measured from the original bottom edge.
      lResultHeight = Math.abs(aAnchorPoint.getY() - lLabelLocation.getY());
    } else {
      if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT) {
        lResultLocation.move3D(lResultLocation.getX(), aAnchorPoint.getY(), lResultLocation.getZ());
      }
    }

    // update the label
    aLabel.move2D(lResultLocation);
    aLabel.setWidth(lResultWidth);
    aLabel.setHeight(lResultHeight);
  }

  /**
   * Places the label corner at this location.
   *
   * @param aAnchorCorner the label corner that should be placed at this location
   * @param aAnchorPoint  the anchor point
   * @param aLabel        the label bounds
   */
  public void placeAtPoint(AnchorCorner aAnchorCorner, ILcdPoint aAnchorPoint, ILcd2DEditableBounds aLabel) {
    // get the position that we should move to
    ILcdPoint lOppositeCorner = getOppositeCorner(aLabel, aAnchorCorner);
    // Collapsing to the opposite corner and adding the anchor gives the box spanned by those two
    // points. Example: label (0,0) of size 4x3, UPPER_RIGHT, anchor (6,5) gives (0,0) to (6,5).
    aLabel.move2D(lOppositeCorner);
    aLabel.setWidth(0);
    aLabel.setHeight(0);

    // Editable bounds also get their radius reset before the anchor is added.
    if (aLabel instanceof EditableBounds) {
      ((EditableBounds) aLabel).setRadius(0);
      ((EditableBounds) aLabel).unionPoint(aAnchorPoint);
    } else {
      aLabel.setToIncludePoint2D(aAnchorPoint);
    }
  }


  /**
   * Returns the offset x value of the longitude of the given view.
   *
   * @param aView the view to operate on
   * @return the offset, or NaN if it cannot be determined
   */
  private double getProjectionOffset(BoundsSource aView) {
    // Only grid references with a geodetic or cylindrical projection give a split longitude; any
    // other view yields NaN.
    if (!(aView instanceof TLcdGridReference)) {
      return Double.NaN;
    }
    TLcdGridReference gridRef = (TLcdGridReference) aView;
    ProjectionModel p = gridRef.getProjection();
    if (p instanceof TLcdGeodetic) {
      return -180;
    } else if (p instanceof ILcdCylindrical) {
      // The split lies opposite the central meridian, so a central meridian of 30 gives -150.
      return -180 + ((ILcdCylindrical) p).getCentralMeridian();
    }

    return Double.NaN;
  }


  /**
   * Returns the corner of the given bounds, depending on the <code>aBoundsCorner</code> that is given.
   *
   * @param aBounds       the bounds to get the corner of
   * @param aBoundsCorner the bounds corner
   * @return the corner or <code>null</code> if not recognized
   */
  private static ILcdPoint getCorner(ILcdBounds aBounds, AnchorCorner aBoundsCorner) {
    // The clone only fixes the point type. Its coordinates are overwritten below, and z is always
    // 0.
    ILcd3DEditablePoint lCorner = aBounds.getLocation().cloneAs3DEditablePoint();
    switch (aBoundsCorner) {
      case LOWER_LEFT:
        lCorner.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY(), 0);
        break;
      case LOWER_RIGHT:
        lCorner.move3D(aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY(), 0);
        break;
      case UPPER_RIGHT:
        lCorner.move3D(aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds
            .getHeight(), 0);
        break;
      case UPPER_LEFT:
        lCorner.move3D(aBounds.getLocation().getX(), aBounds.getLocation().getY() + aBounds
            .getHeight(), 0);
        break;
      default:
        // Unreachable with the four current constants.
        return null;
    }

    return lCorner;
  }

  /**
   * Returns the bounds corner that is opposite to the given corner.
   *
   * @param aBounds       the bounds to get the corner of
   * @param aBoundsCorner the bounds corner
   * @return the opposite bounds corner
   */
  private static ILcdPoint getOppositeCorner(ILcdBounds aBounds, AnchorCorner aBoundsCorner) {
    ILcdPoint lCorner;
    switch (aBoundsCorner) {
      case LOWER_LEFT:
        lCorner = getCorner(aBounds, AnchorCorner.UPPER_RIGHT);
        break;
      case LOWER_RIGHT:
        lCorner = getCorner(aBounds, AnchorCorner.UPPER_LEFT);
        break;
      case UPPER_LEFT:
        lCorner = getCorner(aBounds, AnchorCorner.LOWER_RIGHT);
        break;
      case UPPER_RIGHT:
        lCorner = getCorner(aBounds, AnchorCorner.LOWER_LEFT);
        break;
      default:
        lCorner = null;
        break;
    }
    return lCorner;
  }


  /**
   * Resolves the anchor corner to use for the label, given the offset from the current
   * anchor corner to the <code>aAnchorPoint</code>.
   *
   * @param anAnchorCorner the current anchor corner.
   * @param aLabel         the label to print at the given <code>aAnchorPoint</code>
   * @param aAnchorPoint   the anchor point to print the label at.
   * @return the resolved label corner.
   */
  private static AnchorCorner resolveCorner(AnchorCorner anAnchorCorner, ILcd2DEditableBounds aLabel, ILcdPoint aAnchorPoint) {
    // calculate the label vector from the anchor corner towards the anchor point
    Vector2d lOffset = vectorBetween(getCorner(aLabel, anAnchorCorner), aAnchorPoint, isGeodeticBounds(aLabel));

    // By default, left corners place the label right of the anchor and lower corners place it
    // above.
    boolean lPlaceRight = anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT;
    boolean lPlaceUp = anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT;

    // check to see if we should change the corner horizontally
    if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT) {
      // we are using the left corners, check for shift to the right
      if (aLabel.getWidth() <= lOffset.x) {
        // Flips only once the anchor reaches the opposite edge or goes past it; equality counts as
        // reaching it.
        lPlaceRight = false;
      }
    } else if (anAnchorCorner == AnchorCorner.LOWER_RIGHT || anAnchorCorner == AnchorCorner.UPPER_RIGHT) {
      // we are using the right corners, check for shift to the left
      if (aLabel.getWidth() <= -lOffset.x) {
        lPlaceRight = true;
      }
    }

    // check to see if we should change the corner vertically
    if (anAnchorCorner == AnchorCorner.UPPER_LEFT || anAnchorCorner == AnchorCorner.UPPER_RIGHT) {
      // we are using the top corners, check for shift to the bottom
      if (aLabel.getHeight() <= -lOffset.y) {
        lPlaceUp = true;
      }
    } else if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT) {
      // we are using the bottom corners, check for shift to the top
      if (aLabel.getHeight() <= lOffset.y) {
        lPlaceUp = false;
      }
    }

    // A label right of and above the anchor has the anchor at its lower-left corner.
    if (lPlaceRight && lPlaceUp) {
      return AnchorCorner.LOWER_LEFT;
    }

    if (lPlaceRight) {
      return AnchorCorner.UPPER_LEFT;
    }

    if (lPlaceUp) {
      return AnchorCorner.LOWER_RIGHT;
    }

    return AnchorCorner.UPPER_RIGHT;
  }

  /**
   * Resolves the anchor corner to use for the label, taking the given <code>aViewAngle</code> into account.
   *
   * @param anAnchorCorner the corner to move from.
   * @param aLabel         the label to print at the given <code>aAnchorPoint</code>
   * @param aAnchorPoint   the anchor point to print the label at.
   * @param aViewAngle     the longitude at which the view is split.
   * @return the resolved label corner.
   */
  private AnchorCorner resolveCornerAtAngle(AnchorCorner anAnchorCorner, ILcd2DEditableBounds aLabel, ILcdPoint aAnchorPoint, double aViewAngle) {
    // calculate boundaries
    Vector2d lOffset = computeDelta(anAnchorCorner, aAnchorPoint, aLabel, aViewAngle);

    // Here lOffset runs from the fixed opposite corner. Its sign alone shows that the anchor has
    // passed that edge, without comparing against the width.
    boolean lPlaceRight = anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT;
    boolean lPlaceUp = anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT;

    // check to see if we should change the corner to the left
    if (anAnchorCorner == AnchorCorner.LOWER_RIGHT || anAnchorCorner == AnchorCorner.UPPER_RIGHT) {
      if (lOffset.x < 0) {
        lPlaceRight = true;
      }
    }

    if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT) {
      if (lOffset.x > 0) {
        lPlaceRight = false;
      }
    }

    // check to see if we should change the corner vertically
    if (anAnchorCorner == AnchorCorner.UPPER_LEFT || anAnchorCorner == AnchorCorner.UPPER_RIGHT) {
      if (lOffset.y < 0) {
        lPlaceUp = true;
      }
    }

    if (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT) {
      if (lOffset.y > 0) {
        lPlaceUp = false;
      }
    }

    if (lPlaceRight && lPlaceUp) {
      return AnchorCorner.LOWER_LEFT;
    }

    if (lPlaceRight) {
      return AnchorCorner.UPPER_LEFT;
    }

    if (lPlaceUp) {
      return AnchorCorner.LOWER_RIGHT;
    }

    return AnchorCorner.UPPER_RIGHT;
  }


  public boolean isMovingRight(AnchorCorner anAnchorCorner, AnchorCorner anResolvedCorner) {
    return (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.UPPER_LEFT) &&
           (anResolvedCorner == AnchorCorner.LOWER_RIGHT || anResolvedCorner == AnchorCorner.UPPER_RIGHT);
  }

  public boolean isMovingLeft(AnchorCorner anAnchorCorner, AnchorCorner anResolvedCorner) {
    return (anAnchorCorner == AnchorCorner.LOWER_RIGHT || anAnchorCorner == AnchorCorner.UPPER_RIGHT) &&
           (anResolvedCorner == AnchorCorner.LOWER_LEFT || anResolvedCorner == AnchorCorner.UPPER_LEFT);
  }

  public boolean isMovingUp(AnchorCorner anAnchorCorner, AnchorCorner anResolvedCorner) {
    return (anAnchorCorner == AnchorCorner.LOWER_LEFT || anAnchorCorner == AnchorCorner.LOWER_RIGHT) &&
           (anResolvedCorner == AnchorCorner.UPPER_LEFT || anResolvedCorner == AnchorCorner.UPPER_RIGHT);
  }

  public boolean isMovingDown(AnchorCorner anAnchorCorner, AnchorCorner anResolvedCorner) {
    return (anAnchorCorner == AnchorCorner.UPPER_LEFT || anAnchorCorner == AnchorCorner.UPPER_RIGHT) &&
           (anResolvedCorner == AnchorCorner.LOWER_LEFT || anResolvedCorner == AnchorCorner.LOWER_RIGHT);
  }

  /**
   * Vector from the fixed opposite corner to the anchor. For geodetic bounds, longitudes are first
   * shifted into [split, split + 360).
   */
  private Vector2d computeDelta(AnchorCorner anAnchorCorner, ILcdPoint aAnchorPoint, ILcdBounds aLabel, double aViewAngle) {
    ILcdPoint lAnchorCorner = getCorner(aLabel, anAnchorCorner);
    ILcdPoint lOppositeCorner = getOppositeCorner(aLabel, anAnchorCorner);
    boolean geodetic = isGeodeticBounds(aLabel);
    final Vector2d delta = vectorBetween(lOppositeCorner, aAnchorPoint, geodetic);
    if (geodetic) {
      // map to interval on which lon-axis is split
      double lonOfMapDisc = aViewAngle > 180 ? aViewAngle - 360 : aViewAngle;
      // Brings the split into [-180, 180]: 200 becomes -160 and -200 becomes 160.
      lonOfMapDisc = lonOfMapDisc < -180 ? lonOfMapDisc + 360 : lonOfMapDisc;
      double lowerAngle = lonOfMapDisc;
      double higherAngle = lonOfMapDisc + 360;
      // add 360 to each longitude below lowerAngle
      double lowerCornerX = lAnchorCorner.getX();
      double anchorX = aAnchorPoint.getX();
      double oppositeCornerX = lOppositeCorner.getX();
      // Example with split -150: a corner at -170 becomes 190, while one at 170 stays 170.
      if (lowerCornerX < lowerAngle) lowerCornerX += 360;
      if (anchorX < lowerAngle) anchorX += 360;
      if (oppositeCornerX < lowerAngle) oppositeCornerX += 360;
      // difference between anchor (selected) point and opposite (fixed)
      // corner determines horizontal size (can become negative)
      final double deltaMagnitude = Math.abs(anchorX - oppositeCornerX);
      // Sign and magnitude are taken after shifting, so both lie on the same unwrapped axis.
      final double deltaSign = Math.signum(anchorX - oppositeCornerX);

      // x of the label location
      double labelStart = aLabel.getLocation().getX();
      // The label start is shifted the same way so it can be compared with the split line.
      if (labelStart < lowerAngle) labelStart += 360;

      // check if anchor point line crosses label
      boolean anchorLineCrossesLabel = Math.signum(anchorX - oppositeCornerX) != Math.signum(lowerCornerX - oppositeCornerX);
      // check if label spans along the lon-axis split line
      boolean splitLineCrossesLabel = labelStart + aLabel.getWidth() > higherAngle;
      // If the label wraps past split + 360 and the anchor stays on the same side, the complement
      // is used. Example: magnitude 300, sign +1 gives -60.
      if (splitLineCrossesLabel && !anchorLineCrossesLabel) {
        // go the other way around
        delta.x = -deltaSign * Math.abs(360 - deltaMagnitude);
      } else {
        // keep orientation
        delta.x = deltaSign * Math.abs(deltaMagnitude);
      }

      if (logger.isTraceEnabled()) {
        logger.trace("interval[" + lowerAngle + ";" + higherAngle + "], difference[" + delta + "]");
      }
    }
    return delta;
  }

  /**
   * Creates a vector between the given points. For geodetic points the shorter way around in longitude is taken.
   *
   * @param aStartPoint the start point of the line
   * @param aEndPoint   the end point of the line
   * @param geodetic    whether the points are geodetic
   * @return the vector including the direction.
   */
  private static Vector2d vectorBetween(ILcdPoint aStartPoint, ILcdPoint aEndPoint, boolean geodetic) {
    // Of the direct and the wrapped longitude difference, the smaller in magnitude wins. From 170
    // to -170 gives 20, not -340. A tie at 180 yields the wrapped value.
    Vector2d lVector;
    if (geodetic) {
      double lLongitudeStart = aStartPoint.getX();
      double lLongitudeEnd = aEndPoint.getX();

      double deltaLongitude = (lLongitudeEnd - lLongitudeStart);
      // the longitude difference the other way around
      double delta;
      if (lLongitudeEnd > lLongitudeStart) {
        delta = lLongitudeEnd - lLongitudeStart - 360;
      } else {
        delta = lLongitudeEnd - lLongitudeStart + 360;
      }
      if (Math.abs(deltaLongitude) < Math.abs(delta)) {
        delta = deltaLongitude;
      }
      // Latitude does not wrap, so y is a plain difference.
      lVector = new Vector2d(delta, aEndPoint.getY() - aStartPoint.getY());
    } else {
      lVector = new Vector2d(aEndPoint.getX() - aStartPoint.getX(), aEndPoint.getY() - aStartPoint.getY());
    }

    return lVector;
  }

  private static boolean isGeodeticBounds(ILcdBounds aBounds) {
    boolean result = false;
    // The type of a 3D editable copy decides, not aBounds itself, and a copy is made on every
    // call.
    ILcdBounds b = aBounds.cloneAs3DEditableBounds();
    if (b instanceof GeodesicBounds) {
      result = true;
    }
    return result;
  }

}
