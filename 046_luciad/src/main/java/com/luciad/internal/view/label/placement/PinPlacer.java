package com.luciad.internal.view.label.placement;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.util.PointRotation;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.Calc3DBoundsShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.PinEndPosition;
import com.luciad.view.lightspeed.style.PinStyle;

/**
 * Computes where a label's pin ends relative to the label's bounds.
 */
public class PinPlacer {

  public static void placePin(TLspLabelID aLabel,
                              PinStyle aPinStyle,
                              PaintContext aPaintContext,
                              LabelOptions aLabelOptions,
                              ALspLabelLocations aParams,
                              TLspPaintState aTargetStyle,
                              TLspContext aLayerView,
                              ILcdPoint aTargetPoint,
                              ILcd3DEditablePoint aPinResult,
                              boolean aRecordWorldBounds,
                              boolean aThrowExceptionOnFailure,
                              LabelPlacementHandle aLabelPlacementHandle) throws TLcdNoBoundsException {
    // Compute the label bounds, used to snap the pin.
    Calc3DBoundsShape boundsHelper = new TLcdXYZBounds();
    // The bounds come back in the label's unrotated frame, anchored at their origin, with the
    // returned angle to turn them.
    double rotation = LabelPlacer.computeLabelLocationInContext(aLabel,
                                                                aPaintContext,
                                                                aLabelOptions,
                                                                aParams,
                                                                aTargetStyle,
                                                                aLayerView,
                                                                aRecordWorldBounds,
                                                                boundsHelper,
                                                                aThrowExceptionOnFailure,
                                                                aLabelPlacementHandle);

    // Take apart the bounds to rotate around their origin
    double boundsX = boundsHelper.getLocation().getX();
    double boundsY = boundsHelper.getLocation().getY();
    double boundsZ = boundsHelper.getLocation().getZ();
    double width = boundsHelper.getWidth();
    double height = boundsHelper.getHeight();

    // Rotate the target point around the anchor (the origin of the bounds)
    ILcd2DEditablePoint rotatedTarget = aTargetPoint.cloneAs2DEditablePoint();
    // Turning the target into the bounds' frame lets the snapping below work on an axis-aligned
    // box. Each branch turns its result back with the negated angle.
    PointRotation.rotateAround(rotation, boundsX, boundsY, rotatedTarget);
    double targetX = rotatedTarget.getX();
    double targetY = rotatedTarget.getY();

    // Determine the end position for the pin
    PinEndPosition endPosition = aPinStyle.getEndPosition();
    switch (endPosition) {
      // No back-rotation here, because centerOn applies the angle itself and sets its own depth.
      case MIDDLE_OF_BOUNDS:
        // Take the middle of the bounds
        centerOn(boundsHelper, rotation, aPinResult);
        break;
      case CLOSEST_EDGE: {
        // Snap the end point to the midpoint of the closest edge of the bounds
        if (snapToClosestEdge(targetX, targetY, boundsX, width, boundsY, height, aPinResult)) {
          // First, rotate back
          PointRotation.rotateAround(-rotation, boundsX, boundsY, aPinResult);
          // Then set the depth of the result
          aPinResult.move3D(aPinResult.getX(), aPinResult.getY(), boundsZ);
        } else {
          // Reached when the target lies inside the bounds, where no edge is chosen.
          throw TLcdNoBoundsException.createFailure();
        }
        break;
      }
      case MIDDLE_OF_BOUNDS_ON_EDGE:
        // Snap the end point to the intersection of an edge of the bounds with the line from the target point to the middle of the bounds
        if (snapToIntersectingEdge(targetX, targetY, boundsX, width, boundsY, height, aPinResult)) {
          // First, rotate back
          PointRotation.rotateAround(-rotation, boundsX, boundsY, aPinResult);
          // Then set the depth of the result
          aPinResult.move3D(aPinResult.getX(), aPinResult.getY(), boundsZ);
        } else {
          // The result has already been moved to the midpoint, but placement still fails.
          throw TLcdNoBoundsException.createFailure();
        }
        break;
      // A target inside the bounds maps to itself, so a positive minimum distance then rejects the
      // pin.
      case CLOSEST_POINT_ON_EDGE:
        // Snap the end point to the closest point inside the bounds
        clampToBounds(targetX, targetY, boundsX, width, boundsY, height, aPinResult);
        // First, rotate back
        PointRotation.rotateAround(-rotation, boundsX, boundsY, aPinResult);
        // Then set the depth of the result
        aPinResult.move3D(aPinResult.getX(), aPinResult.getY(), boundsZ);
        break;
      default:
        throw new IllegalArgumentException("Unknown pin end position: " + endPosition);
    }

    // Check if this pin has a minimum size.
    // If it is too small, fail here.
    if (aPinStyle.getMinDistance() > 0) {
      // Get the view scale
      double viewScale = ViewScaleUtils.getWorldScale(aLayerView);
      // The minimum distance is scaled into world units. Example: 10 at a scale of 0.5 gives 5,
      // compared as 25 against the squared distance, so no square root is taken.
      double scaledMinDist = aPinStyle.getMinDistance() * viewScale;
      // If the distance between the target point and the resulting pin point is too small, fail
      if (GeoMath.distanceSquared(aTargetPoint, aPinResult) < scaledMinDist * scaledMinDist) {
        throw TLcdNoBoundsException.createFailure();
      }
    }
  }

  /**
   * Centers the given result on the given bounds defined by the given bounds and angle.
   *
   * @param aBounds The bounds to center on.
   * @param aAngle The angle of the bounds.
   * @param aResult The result to snap to the center.
   */
  private static void centerOn(ILcdBounds aBounds, double aAngle, ILcd3DEditablePoint aResult) {
    // Get sin and cos
    double sin = Math.sin(aAngle);
    double cos = Math.cos(aAngle);
    // Compute the relative height X and Y vector coordinates
    double h_x = -sin * aBounds.getHeight();
    double h_y = cos * aBounds.getHeight();
    // Compute the relative width X and Y vector coordinates
    double w_x = cos * aBounds.getWidth();
    double w_y = sin * aBounds.getWidth();

    // Compute the center (takes into account the rotation around the anchor point)
    double center_x = aBounds.getLocation().getX() + ((h_x + w_x) / 2);
    double center_y = aBounds.getLocation().getY() + ((h_y + w_y) / 2);
    // Depth is not rotated; z is simply the middle of the depth range.
    double center_z = aBounds.getLocation().getZ() + aBounds.getDepth() / 2;

    // Move to the center
    aResult.move3D(center_x, center_y, center_z);
  }

  /**
   * Change the point to the mid point of the closest edge of the given bounds.
   *
   * @param aTargetX The target X coordinate.
   * @param aTargetY The target Y coordinate.
   * @param aBoundsX The bounds X coordinate.
   * @param aWidth The bounds width.
   * @param aBoundsY The bounds Y coordinate.
   * @param aHeight The bounds height.
   * @param aResult The point to modify.
   *
   * @return false if no edge was chosen, in which case the point is not modified.
   */
  private static boolean snapToClosestEdge(double aTargetX, double aTargetY, double aBoundsX, double aWidth, double aBoundsY, double aHeight, ILcd2DEditablePoint aResult) {
    // Compute the midpoints of all edges
    double northX = aBoundsX + (aWidth * .5);
    double northY = aBoundsY;
    double southX = northX;
    double southY = aBoundsY + aHeight;
    double eastX = aBoundsX + aWidth;
    double eastY = aBoundsY + (aHeight * .5);
    double westX = aBoundsX;
    double westY = eastY;

    // Compute the distance of the target point to each edge midpoint (the target point does not need to be inside the bounds)
    double distNorth = GeoMath.distance(aTargetX, aTargetY, northX, northY);
    double distSouth = GeoMath.distance(aTargetX, aTargetY, southX, southY);
    double distEast = GeoMath.distance(aTargetX, aTargetY, eastX, eastY);
    double distWest = GeoMath.distance(aTargetX, aTargetY, westX, westY);

    // Check to which edge we need to snap
    boolean right = aTargetX < aBoundsX;
    boolean left = aTargetX > aBoundsX + aWidth;
    boolean up = aTargetY < aBoundsY;
    boolean down = aTargetY > aBoundsY + aHeight;
    // True unless the target lies in a diagonal corner region. There, the nearer of the two
    // adjacent edge midpoints wins.
    boolean center = !(right || left) || !(up || down);
    // Example: bounds x 0..10, y 0..4. Target (5,-3) is up and center, so it snaps to north (5,0).
    // Target (-2,-1) is right and up, and west (0,2) at 3.6 beats north (5,0) at 7.1.
    boolean snapToNorth = up && ((right && distNorth <= distWest) || center || (left && distNorth <= distEast));
    boolean snapToSouth = down && ((right && distSouth <= distWest) || center || (left && distSouth <= distEast));
    boolean snapToEast = left && ((up && distEast <= distNorth) || center || (down && distEast <= distSouth));
    boolean snapToWest = right && ((up && distWest <= distNorth) || center || (down && distWest <= distSouth));

    // Snap to the correct edge of the bounds
    if (snapToNorth) {
      aResult.move2D(northX, northY);
    } else if (snapToSouth) {
      aResult.move2D(southX, southY);
    } else if (snapToWest) {
      aResult.move2D(westX, westY);
    } else if (snapToEast) {
      aResult.move2D(eastX, eastY);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Change the point to the intersection point of the line from the given target point to the bounds midpoint with the bounds (assuming the target point is outside the bounds).
   *
   * @param aTargetX The target X coordinate.
   * @param aTargetY The target Y coordinate.
   * @param aBoundsX The bounds X coordinate.
   * @param aWidth The bounds width.
   * @param aBoundsY The bounds Y coordinate.
   * @param aHeight The bounds height.
   * @param aResult The point to modify.
   *
   * @return false if the point could not be found (in which case the result is set to the midpoint).
   */
  private static boolean snapToIntersectingEdge(double aTargetX, double aTargetY, double aBoundsX, double aWidth, double aBoundsY, double aHeight, ILcd2DEditablePoint aResult) {
    // Compute the coordinates of the corners of the bounds
    double nw_x = aBoundsX;
    double nw_y = aBoundsY;
    double ne_x = aBoundsX + aWidth;
    double ne_y = aBoundsY;
    double se_x = aBoundsX + aWidth;
    double se_y = aBoundsY + aHeight;
    double sw_x = aBoundsX;
    double sw_y = aBoundsY + aHeight;

    // Compute the midpoint
    double midPointX = aBoundsX + aWidth * .5;
    double midPointY = aBoundsY + aHeight * .5;

    // Intersect the line from the target to the midpoint with the N edge
    int intersect = GeoMath.intersectSegments(nw_x, nw_y, ne_x, ne_y, aTargetX, aTargetY, midPointX, midPointY, aResult, null);
    // Only a result of 1 counts as a hit. The edges are tried in the order N, S, W, E, so a
    // segment through a corner takes the first edge in that order.
    if (intersect == 1) {
      return true;
    }

    // Intersect the line from the target to the midpoint with the S edge
    intersect = GeoMath.intersectSegments(sw_x, sw_y, se_x, se_y, aTargetX, aTargetY, midPointX, midPointY, aResult, null);
    if (intersect == 1) {
      return true;
    }

    // Intersect the line from the target to the midpoint with the W edge
    intersect = GeoMath.intersectSegments(nw_x, nw_y, sw_x, sw_y, aTargetX, aTargetY, midPointX, midPointY, aResult, null);
    if (intersect == 1) {
      return true;
    }

    // Intersect the line from the target to the midpoint with the E edge
    intersect = GeoMath.intersectSegments(ne_x, ne_y, se_x, se_y, aTargetX, aTargetY, midPointX, midPointY, aResult, null);
    if (intersect == 1) {
      return true;
    }

    // All intersections failed, just set it to the midpoint
    aResult.move2D(midPointX, midPointY);
    return false;
  }

  /**
   * Clamp the point to an edge of the given bounds.
   *
   * @param aTargetX The target X coordinate.
   * @param aTargetY The target Y coordinate.
   * @param aBoundsX The bounds X coordinate.
   * @param aWidth The bounds width.
   * @param aBoundsY The bounds Y coordinate.
   * @param aHeight The bounds height.
   * @param aResult The point to modify.
   */
  private static void clampToBounds(double aTargetX, double aTargetY, double aBoundsX, double aWidth, double aBoundsY, double aHeight, ILcd2DEditablePoint aResult) {
    // If the target is to the left of the bounds, clamp to the left
    double resultX = aTargetX;
    // The lower-bound check comes first, so a negative width or height lets the upper bound win.
    if (aTargetX < aBoundsX) {
      resultX = aBoundsX;
    }
    // If the target is to the right of the bounds, clamp to the right
    if (aTargetX > aBoundsX + aWidth) {
      resultX = aBoundsX + aWidth;
    }
    // If the target is above the bounds, clamp to the top
    double resultY = aTargetY;
    if (aTargetY < aBoundsY) {
      resultY = aBoundsY;
    }
    // If the target is below the bounds, clamp to the bottom
    if (aTargetY > aBoundsY + aHeight) {
      resultY = aBoundsY + aHeight;
    }
    // Set the result
    aResult.move2D(resultX, resultY);
  }

}
