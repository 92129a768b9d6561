/*
 * Fills a TLspStampLabelLocation from a label placement that has been computed in view
 * coordinates. It sets a view offset from an anchor, a world offset from the object's anchor to a
 * reference world point, and either a rotation or a world rotation offset. The bounds variants
 * start from the label's upper-left corner plus a label anchor offset, while the anchor-point
 * variants start from an anchor point directly. Public methods compute sine and cosine once and
 * pass them to a private helper, and the world variants first project the reference world point to
 * view space with TLinLabelPainterUtil.worldToViewPointSFCT. Variants taking a second reference
 * point rotate the placement back around the projected point, set the rotation to 0 and store the
 * vector between the two reference points.
 */
package com.luciad.internal.view.lightspeed.painter.label.location;

import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

public final class TLinStampLabelLocationUtil {
  private TLinStampLabelLocationUtil() {
  }

  /**
   * View-only variant: the object anchor is already a view point, and the location gets a zero
   * world offset.
   */
  public static void adjustLocationFromBoundsSFCT( ILcdPoint aViewObjectAnchorPoint,
                                                   ILcdPoint aLabelAnchorOffset,
                                                   double aUpperLeftX,
                                                   double aUpperLeftY,
                                                   double aRotation,
                                                   TLspStampLabelLocation aLocationSFCT ) {
    double sin_rotation = sin( aRotation );
    double cos_rotation = cos( aRotation );

    applyBoundsOffset(
        aViewObjectAnchorPoint, aLabelAnchorOffset,
        aUpperLeftX, aUpperLeftY,
        aRotation,
        sin_rotation, cos_rotation,
        aLocationSFCT
    );
  }

  /**
   * View offset = upper-left − anchor + anchor offset, with the anchor offset rotated as (cos·x −
   * sin·y, sin·x + cos·y). Example: rotation π/2 turns offset (10, 0) into (0, 10); an upper-left
   * corner of (100, 50) with anchor (90, 40) then gives view offset (10, 20).
   */
  private static void applyBoundsOffset( ILcdPoint aViewObjectAnchorPoint,
                                         ILcdPoint aLabelAnchorOffset,
                                         double aUpperLeftX,
                                         double aUpperLeftY,
                                         double aRotation,
                                         double aSinRotation, double aCosRotation,
                                         TLspStampLabelLocation aLocationSFCT ) {
    double offset_x = aLabelAnchorOffset.getX();
    double offset_y = aLabelAnchorOffset.getY();
    // For rotation 0 the offset is used as given, which equals what the formulas give with sin 0
    // and cos 1.
    if ( aRotation != 0 ) {
      offset_x = aCosRotation * aLabelAnchorOffset.getX() - aSinRotation * aLabelAnchorOffset.getY();
      offset_y = aSinRotation * aLabelAnchorOffset.getX() + aCosRotation * aLabelAnchorOffset.getY();
    }

    aLocationSFCT.setViewOffset(
        aUpperLeftX - aViewObjectAnchorPoint.getX() + offset_x,
        aUpperLeftY - aViewObjectAnchorPoint.getY() + offset_y);
    // Resets the world offset; the world variants overwrite it after calling this method, so their
    // setWorldOffset must come after this call.
    aLocationSFCT.setWorldOffset( 0, 0, 0 );
    aLocationSFCT.setRotation( aRotation );
  }

  /**
   * World variant: the view offset is measured from the projection of aReferenceWorldPoint, not of
   * the object anchor, and the gap between those two points is carried by the world offset.
   */
  public static void adjustLocationFromBoundsSFCT( ILcdPoint aWorldObjectAnchorPoint,
                                                   ILcdPoint aLabelAnchorOffset,
                                                   ILcdPoint aReferenceWorldPoint,
                                                   double aUpperLeftX,
                                                   double aUpperLeftY,
                                                   double aRotation,
                                                   boolean aPaintInView,
                                                   TLspContext aContext,
                                                   TLspStampLabelLocation aLocationSFCT ) {
    double sin_rotation = sin( aRotation );
    double cos_rotation = cos( aRotation );

    applyBoundsOffsetInWorld(
        aWorldObjectAnchorPoint, aLabelAnchorOffset,
        aReferenceWorldPoint,
        aUpperLeftX, aUpperLeftY,
        aRotation,
        sin_rotation, cos_rotation,
        aPaintInView, aContext,
        aLocationSFCT
    );
  }

  private static void applyBoundsOffsetInWorld( ILcdPoint aWorldObjectAnchorPoint,
                                                ILcdPoint aLabelAnchorOffset,
                                                ILcdPoint aReferenceWorldPoint,
                                                double aUpperLeftX,
                                                double aUpperLeftY,
                                                double aRotation,
                                                double aSinRotation, double aCosRotation,
                                                boolean aPaintInView,
                                                TLspContext aContext,
                                                TLspStampLabelLocation aLocationSFCT ) {
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    TLinLabelPainterUtil.worldToViewPointSFCT( aReferenceWorldPoint, aContext, aPaintInView, viewPoint );

    applyBoundsOffset(
        viewPoint, aLabelAnchorOffset,
        aUpperLeftX, aUpperLeftY,
        aRotation,
        aSinRotation, aCosRotation,
        aLocationSFCT
    );
    // Example: a reference point (5, 5, 0) and an object anchor (2, 1, 0) give world offset (3, 4,
    // 0).
    aLocationSFCT.setWorldOffset(
        aReferenceWorldPoint.getX() - aWorldObjectAnchorPoint.getX(),
        aReferenceWorldPoint.getY() - aWorldObjectAnchorPoint.getY(),
        aReferenceWorldPoint.getZ() - aWorldObjectAnchorPoint.getZ()
    );
  }

  /**
   * Two-point variant: the location's rotation ends up 0, and the vector from aReferenceWorldPoint
   * to aReferenceWorldPoint2 is stored as its world rotation offset.
   */
  public static void adjustLocationFromBoundsSFCT( ILcdPoint aWorldObjectAnchorPoint,
                                                   ILcdPoint aLabelAnchorOffset,
                                                   ILcdPoint aReferenceWorldPoint,
                                                   ILcdPoint aReferenceWorldPoint2,
                                                   double aUpperLeftX,
                                                   double aUpperLeftY,
                                                   double aRotation,
                                                   boolean aPaintInView,
                                                   TLspContext aContext,
                                                   TLspStampLabelLocation aLocationSFCT ) {
    double sin_rotation = sin( aRotation );
    double cos_rotation = cos( aRotation );

    applyRotatedBoundsOffset(
        aWorldObjectAnchorPoint, aLabelAnchorOffset,
        aReferenceWorldPoint, aReferenceWorldPoint2,
        aUpperLeftX, aUpperLeftY,
        sin_rotation, cos_rotation,
        aPaintInView, aContext,
        aLocationSFCT
    );
  }

  private static void applyRotatedBoundsOffset( ILcdPoint aWorldObjectAnchorPoint,
                                                ILcdPoint aLabelAnchorOffset,
                                                ILcdPoint aReferenceWorldPoint,
                                                ILcdPoint aReferenceWorldPoint2,
                                                double aUpperLeftX,
                                                double aUpperLeftY,
                                                double aSinRotation, double aCosRotation,
                                                boolean aPaintInView,
                                                TLspContext aContext,
                                                TLspStampLabelLocation aLocationSFCT ) {
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    TLinLabelPainterUtil.worldToViewPointSFCT( aReferenceWorldPoint, aContext, aPaintInView, viewPoint );
    // Rotates the upper-left corner about the projected reference point by the inverse of the
    // rotation used in applyBoundsOffset. Example: with rotation π/2, a corner 10 to the right of
    // the point (vx = 10, vy = 0) moves to 0 across and −10 down from it.
    double vx = aUpperLeftX - viewPoint.getX();
    double vy = aUpperLeftY - viewPoint.getY();
    aUpperLeftX = viewPoint.getX() + aCosRotation * vx + aSinRotation * vy;
    aUpperLeftY = viewPoint.getY() - aSinRotation * vx + aCosRotation * vy;
    // The rotation is now applied to the corner, so the anchor offset is added unrotated; rotation
    // 0 is passed below and skips the rotation branch.
    aSinRotation = 0;
    aCosRotation = 1;

    applyBoundsOffset(
        viewPoint, aLabelAnchorOffset,
        aUpperLeftX, aUpperLeftY,
        0,
        aSinRotation, aCosRotation,
        aLocationSFCT
    );
    aLocationSFCT.setWorldOffset(
        aReferenceWorldPoint.getX() - aWorldObjectAnchorPoint.getX(),
        aReferenceWorldPoint.getY() - aWorldObjectAnchorPoint.getY(),
        aReferenceWorldPoint.getZ() - aWorldObjectAnchorPoint.getZ()
    );
    // Rotation 0 because the corner was already rotated; the orientation is carried by the world
    // rotation offset set next.
    aLocationSFCT.setRotation( 0 );
    aLocationSFCT.setWorldRotationOffset(
        aReferenceWorldPoint2.getX() - aReferenceWorldPoint.getX(),
        aReferenceWorldPoint2.getY() - aReferenceWorldPoint.getY(),
        aReferenceWorldPoint2.getZ() - aReferenceWorldPoint.getZ()
    );
  }

  /**
   * Anchor-point variant without a label anchor offset: the view offset is the anchor point minus
   * the projected reference point, and aRotation is stored unchanged.
   */
  public static void adjustLocationFromAnchorPointSFCT( ILcdPoint aWorldObjectAnchorPoint,
                                                        ILcdPoint aReferenceWorldPoint,
                                                        double aAnchorPointX,
                                                        double aAnchorPointY,
                                                        double aRotation,
                                                        boolean aPaintInView,
                                                        TLspContext aContext,
                                                        TLspStampLabelLocation aLocationSFCT ) {
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    TLinLabelPainterUtil.worldToViewPointSFCT( aReferenceWorldPoint, aContext, aPaintInView, viewPoint );

    // Example: anchor (120, 80) with the reference point projected to (100, 60) gives view offset
    // (20, 20).
    aLocationSFCT.setViewOffset(
        aAnchorPointX - viewPoint.getX(),
        aAnchorPointY - viewPoint.getY()
    );
    aLocationSFCT.setWorldOffset(
        aReferenceWorldPoint.getX() - aWorldObjectAnchorPoint.getX(),
        aReferenceWorldPoint.getY() - aWorldObjectAnchorPoint.getY(),
        aReferenceWorldPoint.getZ() - aWorldObjectAnchorPoint.getZ()
    );
    aLocationSFCT.setRotation( aRotation );
  }

  public static void adjustLocationFromAnchorPointSFCT( ILcdPoint aWorldObjectAnchorPoint,
                                                        ILcdPoint aReferenceWorldPoint,
                                                        ILcdPoint aReferenceWorldPoint2,
                                                        double aAnchorPointX,
                                                        double aAnchorPointY,
                                                        double aRotation,
                                                        boolean aPaintInView,
                                                        TLspContext aContext,
                                                        TLspStampLabelLocation aLocationSFCT ) {
    double sin_rotation = sin( aRotation );
    double cos_rotation = cos( aRotation );

    applyAnchorPointOffset(
        aWorldObjectAnchorPoint,
        aReferenceWorldPoint, aReferenceWorldPoint2,
        aAnchorPointX, aAnchorPointY,
        sin_rotation, cos_rotation,
        aPaintInView, aContext,
        aLocationSFCT
    );
  }

  private static void applyAnchorPointOffset( ILcdPoint aWorldObjectAnchorPoint,
                                              ILcdPoint aReferenceWorldPoint,
                                              ILcdPoint aReferenceWorldPoint2,
                                              double aAnchorPointX,
                                              double aAnchorPointY,
                                              double aSinRotation, double aCosRotation,
                                              boolean aPaintInView,
                                              TLspContext aContext,
                                              TLspStampLabelLocation aLocationSFCT ) {
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    TLinLabelPainterUtil.worldToViewPointSFCT( aReferenceWorldPoint, aContext, aPaintInView, viewPoint );
    // The resulting view offset is the anchor's vector from the projected point rotated by the
    // inverse rotation, (cos·vx + sin·vy, −sin·vx + cos·vy); viewPoint is added and then
    // subtracted again, so it cancels. Example: rotation π/2 and vector (20, 0) give view offset
    // (0, −20).
    double vx = aAnchorPointX - viewPoint.getX();
    double vy = aAnchorPointY - viewPoint.getY();
    aAnchorPointX = viewPoint.getX() + aCosRotation * vx + aSinRotation * vy;
    aAnchorPointY = viewPoint.getY() - aSinRotation * vx + aCosRotation * vy;
    aLocationSFCT.setViewOffset(
        aAnchorPointX - viewPoint.getX(),
        aAnchorPointY - viewPoint.getY()
    );
    aLocationSFCT.setWorldOffset(
        aReferenceWorldPoint.getX() - aWorldObjectAnchorPoint.getX(),
        aReferenceWorldPoint.getY() - aWorldObjectAnchorPoint.getY(),
        aReferenceWorldPoint.getZ() - aWorldObjectAnchorPoint.getZ()
    );
    // Same convention as the two-point bounds variant: zero rotation, and the orientation is
    // stored as the vector from aReferenceWorldPoint to aReferenceWorldPoint2.
    aLocationSFCT.setRotation( 0 );
    aLocationSFCT.setWorldRotationOffset(
        aReferenceWorldPoint2.getX() - aReferenceWorldPoint.getX(),
        aReferenceWorldPoint2.getY() - aReferenceWorldPoint.getY(),
        aReferenceWorldPoint2.getZ() - aReferenceWorldPoint.getZ()
    );
  }
}
