package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.awt.geom.Dimension2D;
import java.util.Arrays;

/**
 * Used to position a label at up to 9 preset places relative to an anchor point of the target object.
 */
public class CompassLabelLocationProvider extends AngularLocationModel {

  /**
   * Default pixel distance between the anchor and the label edge, on both axes.
   */
  private static final int DEFAULT_SHIFT = 2;

  private final int shiftX;
  private final int shiftY;
  private final double rotation;
  private final double sinRotation;
  /**
   * Precomputed once from the rotation in degrees, so every placement uses the same values.
   */
  private final double cosRotation;

  private final CompassLocation[] possibleLocations;

  /**
   * Creates an instance with the given locations, or 9 default locations evenly spread about the anchor point,
   * which are moved away with a default pixel shift of 2 pixels.
   */
  public CompassLabelLocationProvider(CompassLocation... aPossibleLocations) {
    this(DEFAULT_SHIFT, aPossibleLocations);
  }

  /**
   * Creates an instance with the given locations, or 9 default locations evenly spread about the anchor point,
   * which are moved away with a specified pixel shift.
   *
   * @param aShift the pixel shift to be used
   */
  public CompassLabelLocationProvider(int aShift, CompassLocation... aPossibleLocations) {
    this(aShift, aShift, aPossibleLocations);
  }

  /**
   * Creates an instance with the given locations, or 9 default locations evenly spread about the anchor point,
   * which are moved away with a specified x shift and y shift.
   *
   * @param aShiftX the pixel shift on the x-axis to be used
   * @param aShiftY the pixel shift on the y-axis to be used
   * @param aPossibleLocations the possible locations labels will be placed at
   */
  public CompassLabelLocationProvider(int aShiftX, int aShiftY, CompassLocation... aPossibleLocations) {
    this(aShiftX, aShiftY, 0.0, aPossibleLocations);
  }

  /**
   * Creates an instance with the given locations, or 9 default locations evenly spread about the anchor point,
   * which are moved away with a specified x shift and y shift.
   *
   * @param aShiftX the pixel shift on the x-axis to be used
   * @param aShiftY the pixel shift on the y-axis to be used
   * @param aRotation The rotation of the grid around the anchor point in degrees
   * @param aPossibleLocations the possible locations labels will be placed at
   */
  public CompassLabelLocationProvider(int aShiftX, int aShiftY, double aRotation, CompassLocation... aPossibleLocations) {
    super(false);
    shiftX = aShiftX;
    shiftY = aShiftY;
    rotation = aRotation;
    cosRotation = Math.cos(Math.toRadians(rotation));
    sinRotation = Math.sin(Math.toRadians(rotation));
    // An empty list means all nine default locations. The array's order fixes the meaning of each
    // location index.
    possibleLocations = aPossibleLocations.length == 0 ? defaultLocations() : aPossibleLocations;
  }

  private static CompassLocation[] defaultLocations() {
    return new CompassLocation[]{
            CompassLocation.NORTH, CompassLocation.SOUTH, CompassLocation.EAST, CompassLocation.WEST,
            CompassLocation.NORTH_EAST, CompassLocation.NORTH_WEST, CompassLocation.SOUTH_EAST, CompassLocation.SOUTH_WEST,
            CompassLocation.CENTER
    };
  }

  @Override
  public int getMaxLocationCount(TLspLabelID aViewLabel, TLspPaintState aStyle, PlacementContext aContext, ILspView aView) {
    return getPossibleLocationCount();
  }

  private int getPossibleLocationCount() {
    return possibleLocations.length;
  }

  @Override
  public double calculateLocation(int aLocationIndex, TLspLabelID aLabel, ILcdPoint aAnchor, Dimension2D aLabelDimension, TLspContext aViewTmpRef, ILcd3DEditablePoint result)
          throws TLcdNoBoundsException {
    // Valid indices are 0 to count - 1. Anything else is reported as a PlacementException.
    if (aLocationIndex < 0 || aLocationIndex >= getPossibleLocationCount()) {
      throw new TLcdNoBoundsException("Invalid Location index: " + aLocationIndex);
    }

    double zoomFactor = ViewScaleUtils.getWorldScale(aViewTmpRef);

    CompassLocation possibleLocation = possibleLocations[aLocationIndex];
    // Shifts are scaled by the world scale and then rounded to whole pixels. For example, 2 * 1.6
    // = 3.2 gives 3.
    computeOffset(possibleLocation, (int) Math.round(shiftX * zoomFactor), (int) Math.round(shiftY * zoomFactor), aLabelDimension.getWidth(), aLabelDimension.getHeight(), result);

    // Rotates the offset about the anchor before moving it there.
    if (rotation != 0) {
      result.move2D(cosRotation * result.getX() - sinRotation * result.getY(), sinRotation * result.getX() + cosRotation * result.getY());
    }
    result.translate3D(aAnchor.getX(), aAnchor.getY(), aAnchor.getZ());
    // The rotation is returned as the label angle, and isValidLocation demands exactly this angle.
    return rotation;
  }

  @Override
  protected boolean isValidLocation(TLspLabelID aViewLabel, ILcdPoint aAnchorPoint, Dimension2D aBounds, TLspContext aViewTmpRef, ILcdPoint aPoint, double aAngle) {
    // A label with any other angle is rejected at once.
    if (aAngle != rotation) return false;
    double x = aPoint.getX() - aAnchorPoint.getX();
    double y = aPoint.getY() - aAnchorPoint.getY();
    ILcd3DEditablePoint temp = new TLcdXYZPoint();
    for (CompassLocation possibleLocation : possibleLocations) {
      double zoomFactor = ViewScaleUtils.getWorldScale(aViewTmpRef);
      computeOffset(possibleLocation, (int) Math.round(shiftX * zoomFactor), (int) Math.round(shiftY * zoomFactor), aBounds.getWidth(), aBounds.getHeight(), temp);
      if (rotation != 0) {
        temp.move2D(cosRotation * temp.getX() - sinRotation * temp.getY(), sinRotation * temp.getX() + cosRotation * temp.getY());
      }
      // Valid only if the offset equals one of the configured locations, as calculateLocation
      // computes them, within 1e-10.
      if (Math.abs(x - temp.getX()) < 1e-10 && Math.abs(y - temp.getY()) < 1e-10) {
        return true;
      }
    }
    return false;
  }

  /**
   * Stores the label corner with the smallest x and y, relative to the anchor. y grows toward
   * NORTH. For example, width 40, height 10 and shift 2 give EAST (2, -5), WEST (-42, -5), NORTH
   * (-20, 2) and SOUTH (-20, -12).
   */
  private static void computeOffset(CompassLocation aLocation, int aShiftX, int aShiftY, double aWidth, double aHeight, ILcd3DEditablePoint result) {
    double offsetX;
    switch (aLocation) {
      case NORTH_EAST:
      case SOUTH_EAST:
      case EAST:
        offsetX = aShiftX;
        break;
      case WEST:
      case NORTH_WEST:
      case SOUTH_WEST:
        offsetX = -aShiftX - aWidth;
        break;
      default:
        // CENTER, NORTH or SOUTH
        offsetX = -aWidth / 2;
        break;
    }
    double offsetY;
    switch (aLocation) {
      case CENTER:
      case EAST:
      case WEST:
        offsetY = -aHeight / 2;
        break;
      case NORTH:
      case NORTH_EAST:
      case NORTH_WEST:
        offsetY = aShiftY;
        break;
      default:
        // SOUTH, SOUTH_EAST or SOUTH_WEST
        offsetY = -aShiftY - aHeight;
        break;
    }
    result.move3D(offsetX, offsetY, 0);
  }

  @Override
  public String toString() {
    return "TLspLabelLocationProvider{" +
           "ShiftX=" + shiftX +
           ", ShiftY=" + shiftY +
           ", Rotation=" + rotation +
           ", PossibleLocations=" + Arrays.toString(possibleLocations) +
           "}";
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    if (!super.equals(other)) {
      return false;
    }

    CompassLabelLocationProvider that = (CompassLabelLocationProvider) other;

    // The order of the locations matters, because indices refer to positions in the array.
    return shiftX == that.shiftX &&
           shiftY == that.shiftY &&
           Double.compare(that.rotation, rotation) == 0 &&
           Arrays.equals(possibleLocations, that.possibleLocations);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + shiftX;
    result = 31 * result + shiftY;
    long temp;
    temp = Double.doubleToLongBits(rotation);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (possibleLocations != null ? Arrays.hashCode(possibleLocations) : 0);
    return result;
  }
}
