/*
 * Writes a label placement into a LabelLocation as a position relative to a cached anchor point.
 * Both placeLabel overloads end in applyLabelPlacement. The first takes position, rotation, sine
 * and cosine from a LabelPlacement; the second computes sine and cosine from the given rotation.
 * The label offset turns with the label, is added to the placement's x and y, and is stored
 * relative to the cached point.
 */
package com.luciad.view.label;

import com.luciad.view.LabelLocation;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Point;

/**
 * This class provides utility methods to apply label placements to label locations.
 */
public class LabelPlacer {

  /**
   * Only static methods are offered, so no instances are made.
   */
  private LabelPlacer() {
  }

  /**
   * Apply a placement to the given location.
   */
  public static void placeLabel( Point aCachedPoint, Point aLabelOffset, LabelPlacement aLabelPlacement ) {
    applyLabelPlacement( aCachedPoint, aLabelOffset,
                         aLabelPlacement.getX(),
                         aLabelPlacement.getY(),
                         aLabelPlacement.getRotation(),
                         aLabelPlacement.getSinRotation(),
                         aLabelPlacement.getCosRotation(),
                         aLabelPlacement.getLabelLocation() );
  }

  /**
   * Apply a placement to the given label location.
   */
  public static void placeLabel( Point aCachedPoint, Point aLabelOffset,
                                 int aX, int aY,
                                 double aRotation,
                                 LabelLocation aLabelLocation ) {
    double sinRotation = Math.sin( aRotation );
    double cosRotation = Math.cos( aRotation );
    applyLabelPlacement( aCachedPoint, aLabelOffset, aX, aY, aRotation, sinRotation, cosRotation, aLabelLocation );
  }

  private static void applyLabelPlacement( Point aCachedPoint, Point aLabelOffset,
                                           int aX, int aY,
                                           double aRotation,
                                           double aSinRotation, double aCosRotation,
                                           LabelLocation aLabelLocation ) {
    double offsetX = 0.0;
    double offsetY = 0.0;
    aLabelLocation.setLocationIndex( -1 );
    offsetX += aLabelOffset.getX();
    offsetY += aLabelOffset.getY();
    // A zero rotation leaves the offset as is, so the rotation matrix is skipped.
    if ( aRotation != 0.0 ) {
      // Rotate the label offset
      double newOffsetX = aCosRotation * offsetX - aSinRotation * offsetY;
      // For example, an offset of (10, 0) rotated by pi/2 becomes (0, 10).
      double newOffsetY = aSinRotation * offsetX + aCosRotation * offsetY;
      offsetX = newOffsetX;
      offsetY = newOffsetY;
    }
    // For example, a placement at (100, 50), a cached point at (90, 40) and an offset of (5, 0)
    // with no rotation store (15, 10).
    offsetX = aX - aCachedPoint.getX() + offsetX;
    offsetY = aY - aCachedPoint.getY() + offsetY;
    // The stored location is narrowed to float precision.
    aLabelLocation.setLocationX( (float) offsetX );
    aLabelLocation.setLocationY( (float) offsetY );
    aLabelLocation.setRotation( aRotation );
    aLabelLocation.setParentBounds( null, 0 );
    // Set edit mode flag 2 and clear flag 0x10
    aLabelLocation.setLabelEditMode( ( aLabelLocation.getLabelEditMode() | 2 ) & ~0x10 );
  }


}
