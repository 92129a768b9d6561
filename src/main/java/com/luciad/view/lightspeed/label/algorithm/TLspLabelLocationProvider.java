/*
 * Computes where a stamp label's upper-left point goes around its anchor, for each location in a
 * fixed list of compass locations. calculateLocation turns a location index into an offset built
 * from the label size and the shift scaled by the view's feature scale, rotates that offset, then
 * adds the anchor. isValidLocation runs the same computation for every location and accepts a
 * point that matches one of them. The shifts, the rotation and the location list are fixed at
 * construction, and together they decide equality and the hash code.
 */
package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.geom.Dimension2D;
import java.util.Arrays;

/**
 * Places a label at one of a list of compass locations around its anchor point, shifted away from
 * it by a number of pixels, and optionally rotated about it. The locations are tried in order.
 */
public class TLspLabelLocationProvider extends ALspStampLabelLocationProvider {

  /**
   * The default distance between the anchor and the label, used on both axes.
   */
  private static final int DEFAULT_SHIFT = 2;

  /**
   * Where a label goes relative to its anchor point.
   */
  public enum Location {
    CENTER, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST
  }

  private final int shiftX;
  private final int shiftY;
  private final double rotation;
  /**
   * The rotation's sine and cosine are computed once in the constructor, since every rotate call
   * needs them.
   */
  private final double sinRotation;
  private final double cosRotation;
  private final Location[] possibleLocations;

  public TLspLabelLocationProvider(Location... aPossibleLocations) {
    this(DEFAULT_SHIFT, aPossibleLocations);
  }

  public TLspLabelLocationProvider(int aShift, Location... aPossibleLocations) {
    this(aShift, aShift, aPossibleLocations);
  }

  public TLspLabelLocationProvider(int aShiftX, int aShiftY, Location... aPossibleLocations) {
    this(aShiftX, aShiftY, 0.0, aPossibleLocations);
  }

  /**
   * @param aRotation          the rotation of the labels about their anchor, in degrees
   * @param aPossibleLocations the locations to try in order; none means all nine
   */
  public TLspLabelLocationProvider(int aShiftX, int aShiftY, double aRotation, Location... aPossibleLocations) {
    super(false);
    shiftX = aShiftX;
    shiftY = aShiftY;
    rotation = aRotation;
    cosRotation = Math.cos(Math.toRadians(rotation));
    sinRotation = Math.sin(Math.toRadians(rotation));
    // The array is copied, so later changes to the caller's array do not change the locations; an
    // empty array gives the default order from defaultLocations.
    possibleLocations = aPossibleLocations.length == 0 ? defaultLocations() : aPossibleLocations.clone();
  }

  private static Location[] defaultLocations() {
    // The default order tries the four main directions, then the diagonals, and the center last.
    return new Location[]{
        Location.NORTH, Location.SOUTH, Location.EAST, Location.WEST,
        Location.NORTH_EAST, Location.NORTH_WEST, Location.SOUTH_EAST, Location.SOUTH_WEST,
        Location.CENTER
    };
  }

  public Location[] getLocations() {
    // Returns a copy, so callers cannot reorder the list this provider tries.
    return possibleLocations.clone();
  }

  @Override
  public int getMaxLocationCount(TLspLabelID aId, com.luciad.view.lightspeed.layer.TLspPaintState aPaintState,
                                 ILspLabelingAlgorithm.LabelContext aLabelContext, com.luciad.view.lightspeed.ILspView aView) {
    // Each configured location is one candidate, so the index given to calculateLocation runs from
    // 0 to this count minus 1.
    return possibleLocations.length;
  }

  @Override
  public double calculateLocation(int aLocationIndex, TLspLabelID aLabel, ILcdPoint aObjectAnchorPoint, Dimension2D aLabelDimension,
                                  TLspContext aContext, ILcd3DEditablePoint aUpperLeftPointSFCT) throws TLcdNoBoundsException {
    if (aLocationIndex < 0 || aLocationIndex >= possibleLocations.length) {
      throw new TLcdNoBoundsException("Invalid location index: " + aLocationIndex);
    }
    // The shift is scaled by the feature scale and rounded to whole units: a shift of 2 at feature
    // scale 1.5 becomes 3.
    double scale = featureScale(aContext);
    computeOffset(possibleLocations[aLocationIndex], (int) Math.round(shiftX * scale), (int) Math.round(shiftY * scale),
                  aLabelDimension.getWidth(), aLabelDimension.getHeight(), aUpperLeftPointSFCT);
    // The offset is rotated before the anchor is added, so the label turns around its anchor
    // point.
    rotate(aUpperLeftPointSFCT);
    aUpperLeftPointSFCT.translate3D(aObjectAnchorPoint.getX(), aObjectAnchorPoint.getY(), aObjectAnchorPoint.getZ());
    // The rotation returned here is the value isValidLocation requires, compared exactly.
    return rotation;
  }

  @Override
  protected boolean isValidLocation(TLspLabelID aLabelID, ILcdPoint aObjectAnchorPoint, Dimension2D aDimension, TLspContext aContext,
                                    ILcdPoint aUpperLeftPoint, double aRotation) {
    // Every placement this provider makes carries the same rotation, so a point with any other
    // rotation cannot match.
    if (aRotation != rotation) {
      return false;
    }
    double x = aUpperLeftPoint.getX() - aObjectAnchorPoint.getX();
    double y = aUpperLeftPoint.getY() - aObjectAnchorPoint.getY();
    double scale = featureScale(aContext);
    ILcd3DEditablePoint offset = new TLcdXYZPoint();
    for (Location location : possibleLocations) {
      computeOffset(location, (int) Math.round(shiftX * scale), (int) Math.round(shiftY * scale),
                    aDimension.getWidth(), aDimension.getHeight(), offset);
      rotate(offset);
      // A point matches when it lies within 1e-10 of one of the offsets on both axes, which allows
      // for rounding in the rotation.
      if (Math.abs(x - offset.getX()) < 1e-10 && Math.abs(y - offset.getY()) < 1e-10) {
        return true;
      }
    }
    return false;
  }

  private static double featureScale(TLspContext aContext) {
    // Without a view-to-world transformation the shifts are used unscaled.
    return aContext.getViewXYZWorldTransformation() != null ? aContext.getViewXYZWorldTransformation().getFeatureScale() : 1.0;
  }

  private void rotate(ILcd3DEditablePoint aOffsetSFCT) {
    // With rotation 0 the offset is left unchanged.
    if (rotation != 0) {
      aOffsetSFCT.move2D(cosRotation * aOffsetSFCT.getX() - sinRotation * aOffsetSFCT.getY(),
                         sinRotation * aOffsetSFCT.getX() + cosRotation * aOffsetSFCT.getY());
    }
  }

  /**
   * The offset of the label's placement point from the anchor, in the coordinates the label
   * painter gives the anchor in.
   */
  private static void computeOffset(Location aLocation, int aShiftX, int aShiftY, double aWidth, double aHeight,
                                    ILcd3DEditablePoint aResultSFCT) {
    // Example with shift 2 and a 40 by 10 label: EAST gives (2, -5), WEST (-42, -5), NORTH (-20,
    // 2), SOUTH_WEST (-42, -12) and CENTER (-20, -5).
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
        offsetY = -aShiftY - aHeight;
        break;
    }
    aResultSFCT.move3D(offsetX, offsetY, 0);
  }

  @Override
  public String toString() {
    return "TLspLabelLocationProvider{ShiftX=" + shiftX + ", ShiftY=" + shiftY + ", Rotation=" + rotation +
           ", PossibleLocations=" + Arrays.toString(possibleLocations) + "}";
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    // Instances of a subclass never equal instances of this class, and the superclass state must
    // match as well.
    if (aOther == null || getClass() != aOther.getClass() || !super.equals(aOther)) {
      return false;
    }
    TLspLabelLocationProvider that = (TLspLabelLocationProvider) aOther;
    // Double.compare here goes with Double.hashCode in hashCode, so equal objects get equal
    // hashes.
    return shiftX == that.shiftX && shiftY == that.shiftY && Double.compare(rotation, that.rotation) == 0 &&
           Arrays.equals(possibleLocations, that.possibleLocations);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + shiftX;
    result = 31 * result + shiftY;
    result = 31 * result + Double.hashCode(rotation);
    result = 31 * result + Arrays.hashCode(possibleLocations);
    return result;
  }
}
