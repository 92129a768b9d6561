package com.luciad.view.labeling.util;

import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Point;

/**
 * Util class for labeling code.
 */
public class TLcdLabelingUtil {

  private TLcdLabelingUtil() {
  }

  /**
   * Adjust the label location of the given placement, using the placement's upper left corner and rotation
   * to calculate the new location relative to the object anchor point.
   *
   * @param aObjectAnchorPoint the object anchor point to adjust the label location to.
   * @param aLabelAnchorOffset the label anchor point offset to adjust the label location to.
   * @param aLabelPlacementSFCT the label placement whose label location is adjusted.
   */
  public static void adjustLabelLocationFromBoundsSFCT(Point aObjectAnchorPoint, Point aLabelAnchorOffset, TLcdLabelPlacement aLabelPlacementSFCT) {
    // This reuses the placement's own sine and cosine. The other overload has to compute them from
    // aRotation.
    adjustLabelLocation(aObjectAnchorPoint, aLabelAnchorOffset,
                        aLabelPlacementSFCT.getX(), aLabelPlacementSFCT.getY(),
                        aLabelPlacementSFCT.getRotation(), aLabelPlacementSFCT.getSinRotation(), aLabelPlacementSFCT.getCosRotation(),
                        aLabelPlacementSFCT.getLabelLocation());
  }

  /**
   * Adjust the label location, using the specified upper left corner and rotation
   * to calculate the new location relative to the object anchor point.
   *
   * @param aObjectAnchorPoint the object anchor point to adjust the label location to.
   * @param aLabelAnchorOffset the label anchor point offset to adjust the label location to.
   * @param aUpperLeftX        the upper left X of the bounds.
   * @param aUpperLeftY        the upper left Y of the bounds.
   * @param aRotation          the rotation of the label.
   * @param aLabelLocationSFCT the label location to be adjusted.
   */
  public static void adjustLabelLocationFromBoundsSFCT(Point aObjectAnchorPoint, Point aLabelAnchorOffset, int aUpperLeftX, int aUpperLeftY, double aRotation, TLcdLabelLocation aLabelLocationSFCT) {
    double sin_rotation = Math.sin(aRotation);
    double cos_rotation = Math.cos(aRotation);
    adjustLabelLocation(aObjectAnchorPoint, aLabelAnchorOffset, aUpperLeftX, aUpperLeftY, aRotation, sin_rotation, cos_rotation, aLabelLocationSFCT);
  }

  private static void adjustLabelLocation(Point aObjectAnchorPoint, Point aLabelAnchorOffset, int aUpperLeftX, int aUpperLeftY, double aRotation, double aSinRotation, double aCosRotation, TLcdLabelLocation aLabelLocationSFCT) {
    aLabelLocationSFCT.setLocationIndex(-1);

    double offset_x = aLabelAnchorOffset.getX();
    double offset_y = aLabelAnchorOffset.getY();
    // The anchor offset is rotated with the label. For example, rotation pi/2 turns offset (10, 0)
    // into (0, 10). At zero rotation the result equals the unrotated offset, so the multiplication
    // is skipped.
    if (aRotation != 0.0) {
      offset_x = aCosRotation * aLabelAnchorOffset.getX() - aSinRotation * aLabelAnchorOffset.getY();
      offset_y = aSinRotation * aLabelAnchorOffset.getX() + aCosRotation * aLabelAnchorOffset.getY();
    }

    // The location is stored relative to the object anchor. For example, upper-left (100, 50),
    // anchor (90, 40) and offset (5, 5) at zero rotation give (15, 15). Fractions survive because
    // of the float cast.
    aLabelLocationSFCT.setLocationX((float) (aUpperLeftX - aObjectAnchorPoint.getX() + offset_x));
    aLabelLocationSFCT.setLocationY((float) (aUpperLeftY - aObjectAnchorPoint.getY() + offset_y));

    aLabelLocationSFCT.setRotation(aRotation);

    aLabelLocationSFCT.setParentBounds(null, 0.0);

    // Set edit mode bit 0x2 and clear bit 0x10.
    int label_edit_mode = aLabelLocationSFCT.getLabelEditMode();
    label_edit_mode |= 2;
    label_edit_mode &= ~0x10;
    aLabelLocationSFCT.setLabelEditMode(label_edit_mode);
  }

}
