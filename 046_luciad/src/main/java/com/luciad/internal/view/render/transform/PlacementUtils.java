package com.luciad.internal.view.render.transform;

import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location2.LabelShapeBuilder;

/**
 * <p>Utilities for placing labels using view offsets, world offsets and rotations.</p>
 */
public final class PlacementUtils {

  private PlacementUtils() {
  }

  /**
   * Applies the given rotation to the given offset and places
   * it at the given hook.
   *
   * @param worldAnchor The anchor point of the label.
   * @param worldOffset The offset that is rotated.
   * @param rotationAnchorX The view coordinate (x) of the hook
   * @param rotationAnchorY The view coordinate (y) of the hook
   * @param radians The rotation angle in radians
   * @param result The result that will receive the label's final rotation and offset.
   */
  public static void applyRotation(ILcdPoint worldAnchor, ILcdPoint worldOffset, double rotationAnchorX, double rotationAnchorY, double radians, LabelShapeBuilder result) {
    // The sine and cosine are computed once here and passed on, so the private variant can also be
    // called with precomputed values.
    applyRotationSinCos(worldAnchor, worldOffset, rotationAnchorX, rotationAnchorY, radians, Math.sin(radians), Math.cos(radians), result);
  }

  private static void applyRotationSinCos(ILcdPoint worldAnchor, ILcdPoint worldOffset, double rotationAnchorX, double rotationAnchorY, double radians, double sin, double cos, LabelShapeBuilder result) {
    double rotatedOffsetX = worldOffset.getX();
    double rotatedOffsetY = worldOffset.getY();

    // A zero angle leaves the offset unchanged and skips the trigonometry.
    if (radians != 0) {
      // Rotate the offset
      rotatedOffsetX = cos * worldOffset.getX() - sin * worldOffset.getY();
      rotatedOffsetY = sin * worldOffset.getX() + cos * worldOffset.getY();
    }

    // The view offset moves the projected anchor onto the hook and then adds the rotated offset.
    // For example, anchor (100, 50), hook (120, 40), offset (10, 0) and a quarter turn give a
    // rotated offset of (0, 10) and a view offset of (20, 0).
    result.setViewOffset(
      rotationAnchorX - worldAnchor.getX() + rotatedOffsetX,
      rotationAnchorY - worldAnchor.getY() + rotatedOffsetY
    );
    // The world offset is reset here, so callers that need one must set it after this call.
    result.setWorldOffset(0, 0, 0);
    result.setRotation(radians);
  }

  /**
   * Applies the given rotation to the given offset and places
   * it at the given hook.
   *
   * @param worldAnchor The world anchor that serves as the origin for the label's placement logic
   * @param viewOffset The offset relative to the worldAnchor expressed in view (pixel) space.
   * @param rotationAnchor The world point that is converted to view coordinates and used as anchor
   * @param rotationAnchorX The view coordinate (x) around which the rotation should occur
   * @param rotationAnchorY The view coordinate (y) around which the rotation should occur
   * @param radians The rotation angle in radians
   * @param absolutePlacement Passed on when converting {@code rotationAnchor} to view coordinates.
   * @param viewTransformable The view in which the placement occurs.
   * @param result The result that will receive the label's final rotation and offset.
   */
  public static void applyRotatedLabel(ILcdPoint worldAnchor, ILcdPoint viewOffset, ILcdPoint rotationAnchor, double rotationAnchorX, double rotationAnchorY, double radians, boolean absolutePlacement, TLspContext viewTransformable, LabelShapeBuilder result) {
    applyRotatedLabelSinCos(worldAnchor, viewOffset, rotationAnchor, rotationAnchorX, rotationAnchorY, radians, Math.sin(radians), Math.cos(radians), absolutePlacement, viewTransformable, result);
  }

  private static void applyRotatedLabelSinCos(ILcdPoint worldAnchor, ILcdPoint viewOffset, ILcdPoint rotationAnchor, double rotationAnchorX, double rotationAnchorY, double radians, double sin, double cos, boolean absolutePlacement, TLspContext viewTransformable, LabelShapeBuilder result) {
    TLcdXYZPoint optimalPoint = new TLcdXYZPoint();
    // The rotation anchor's view position becomes the origin of the view offset computed below.
    PlacementSupport.toViewAnchor(rotationAnchor, viewTransformable, absolutePlacement, optimalPoint);
    // This must run before the world offset is set, because it resets the world offset to zero.
    applyRotationSinCos(optimalPoint, viewOffset, rotationAnchorX, rotationAnchorY, radians, sin, cos, result);

    // result is relative to the (optimal) point: account for this difference
    result.setWorldOffset(rotationAnchor.getX() - worldAnchor.getX(), rotationAnchor.getY() - worldAnchor.getY(), rotationAnchor.getZ() - worldAnchor.getZ());
  }

  /**
   * Applies the given rotation about another point (the rotation anchor) on both the anchor point and the offset. This
   * results in the label appearing to revolve around a point while also pointing at a given direction.
   *
   * @param worldAnchor                         The world anchor that serves as the origin for the label's placement logic
   * @param viewOffset                          The offset relative to the worldAnchor expressed in view (pixel) space.
   * @param worldRotationAnchor The world anchor point that should revolve around rotationAnchor and serve as the origin for the rotation result
   * @param orientationPivot    The point the label should point to, relative to worldRotationAnchor.
   * @param rotationAnchorX     The view coordinate (x) around which the rotation should occur
   * @param rotationAnchorY     The view coordinate (y) around which the rotation should occur
   * @param rotationAngle               The rotation angle in radians
   * @param absolutePlacement Passed on when converting {@code worldRotationAnchor} to view coordinates.
   * @param viewTransformable   The view in which the placement happens
   * @param result              The result that will receive the label's final rotation and offset.
   */
  public static void applyRotationWithPivot(ILcdPoint worldAnchor, ILcdPoint viewOffset, ILcdPoint worldRotationAnchor, ILcdPoint orientationPivot, double rotationAnchorX, double rotationAnchorY, double rotationAngle, boolean absolutePlacement, TLspContext viewTransformable, LabelShapeBuilder result) {
    applyRotationWithPivotSinCos(worldAnchor, viewOffset, worldRotationAnchor, orientationPivot, rotationAnchorX, rotationAnchorY, Math.sin(rotationAngle), Math.cos(rotationAngle), absolutePlacement, viewTransformable, result);

  }

  private static void applyRotationWithPivotSinCos(ILcdPoint worldAnchor, ILcdPoint viewOffset, ILcdPoint worldRotationAnchor, ILcdPoint orientationPivot,
                                                   double rotationAnchorX, double rotationAnchorY, double sin, double cos, boolean absolutePlacement, TLspContext viewTransformable, LabelShapeBuilder result) {
    TLcdXYZPoint optimalPoint = new TLcdXYZPoint();
    // All view-space math below is relative to the projected rotation anchor.
    PlacementSupport.toViewAnchor(worldRotationAnchor, viewTransformable, absolutePlacement, optimalPoint);

    // The idea is the following: we move the label according to the rotation angle such that it revolves.
    double offsetX = rotationAnchorX - optimalPoint.getX();
    double offsetY = rotationAnchorY - optimalPoint.getY();
    // The hook is revolved around the projected anchor. The sine terms have the opposite sign to
    // those in applyRotationSinCos. For example, anchor (100, 100), hook (110, 100) and a quarter
    // turn give (100, 90).
    double viewSpaceX = optimalPoint.getX() + cos * offsetX + sin * offsetY;
    double viewSpaceY = optimalPoint.getY() -sin*offsetX + cos * offsetY;

    // An angle of 0 with sin 0 and cos 1 keeps the view offset unrotated and sets no rotation,
    // because the revolution is already in viewSpaceX and viewSpaceY.
    applyRotationSinCos(optimalPoint, viewOffset, viewSpaceX, viewSpaceY, 0, 0, 1, result);

    // result is in view coordinates relative to the rotation anchor: account for this difference.
    result.setWorldOffset(worldRotationAnchor.getX() - worldAnchor.getX(), worldRotationAnchor.getY() - worldAnchor.getY(), worldRotationAnchor.getZ() - worldAnchor.getZ());

    // And finally, we point the label in the orientation direction
    result.setRotation(0);
    // The orientation comes from this world direction and not from an angle, which is why the
    // rotation was set to 0 first.
    result.setWorldRotationOffset(
      orientationPivot.getX() - worldRotationAnchor.getX(),
      orientationPivot.getY() - worldRotationAnchor.getY(),
      orientationPivot.getZ() - worldRotationAnchor.getZ()
    );
  }

  /**
   * Places the given label's anchor point at the given hook.
   *
   * @param anchor The anchor point of the label.
   * @param worldHook The world point that is converted to view coordinates and used as reference
   * @param locationHookX The view coordinate (x) to which the label is moved
   * @param locationHookY The view coordinate (y) to which the label is moved
   * @param skewAngle The skew/rotation angle in radians
   * @param absolutePlacement Passed on when converting {@code worldHook} to view coordinates.
   * @param viewTransformable The view in which to place the label
   * @param result The result that will receive the label's final rotation and offset.
   */
  public static void applyPlacement(ILcdPoint anchor, ILcdPoint worldHook, double locationHookX, double locationHookY, double skewAngle, boolean absolutePlacement, TLspContext viewTransformable, LabelShapeBuilder result) {
    // No rotation is applied to any offset here; skewAngle is only stored as the label rotation.
    TLcdXYZPoint optimalPoint = new TLcdXYZPoint();
    PlacementSupport.toViewAnchor(worldHook, viewTransformable, absolutePlacement, optimalPoint);

    // The view offset moves the projected hook onto the requested view location.
    result.setViewOffset(locationHookX - optimalPoint.getX(), locationHookY - optimalPoint.getY());
    // The world offset shifts the anchor onto worldHook. For example, anchor (10, 20, 0) and hook
    // (15, 20, 5) give (5, 0, 5).
    result.setWorldOffset(worldHook.getX() - anchor.getX(), worldHook.getY() - anchor.getY(), worldHook.getZ() - anchor.getZ());
    result.setRotation(skewAngle);
  }

  /**
   * Applies the given rotation angle while rotating around the given anchor. This results in the label's anchor point "following" the prescribed locationHook
   * while also pointing at a given direction.
   *
   * @param worldAnchor         The world anchor that serves as the origin for the label's placement logic
   * @param worldRotationAnchor The new anchor point to use for said revolution and rotation.
   * @param orientationPivot    The direction the orientation should point in relative to rotationAnchor.
   * @param locationHookX       The view coordinate (x) to which the anchor point should move
   * @param locationHookY       The view coordinate (y) to which the anchor point should move
   * @param skewAngle                   The rotation angle in radians
   * @param absolutePlacement   Passed on when converting {@code worldRotationAnchor} to view coordinates.
   * @param viewTransformable   The view in which the placement occurs.
   * @param result              The result that will receive the label's final rotation and offset.
   */
  public static void applyRotationAboutAnchor(ILcdPoint worldAnchor, ILcdPoint worldRotationAnchor, ILcdPoint orientationPivot, double locationHookX, double locationHookY, double skewAngle, boolean absolutePlacement, TLspContext viewTransformable, LabelShapeBuilder result) {
    applyRotationAboutAnchorSinCos(worldAnchor, worldRotationAnchor, orientationPivot, locationHookX, locationHookY, Math.sin(skewAngle), Math.cos(skewAngle), absolutePlacement, viewTransformable, result);
  }

  private static void applyRotationAboutAnchorSinCos(ILcdPoint worldAnchor, ILcdPoint worldRotationAnchor, ILcdPoint orientationPivot, double locationHookX, double locationHookY, double skewSin, double skewCos, boolean absolutePlacement,
                                                     TLspContext viewTransformable, LabelShapeBuilder result) {
    TLcdXYZPoint optimalPoint = new TLcdXYZPoint();
    // The hook offset and the revolution are both measured from the projected rotation anchor.
    PlacementSupport.toViewAnchor(worldRotationAnchor, viewTransformable, absolutePlacement, optimalPoint);

    // viewspace reference so that we can subtract easily and then apply the rotation
    double offsetToHookX = locationHookX - optimalPoint.getX();
    double offsetToHookY = locationHookY - optimalPoint.getY();

    // The idea is the following: we move the label according to the rotation angle such that it revolves.
    double newX = optimalPoint.getX() + skewCos * offsetToHookX + skewSin * offsetToHookY;
    double newY = optimalPoint.getY() - skewSin * offsetToHookX + skewCos * offsetToHookY;

    // This equals the revolved hook offset. For example, an offset of (0, 10) under a quarter turn
    // becomes (10, 0).
    result.setViewOffset(newX - optimalPoint.getX(), newY - optimalPoint.getY());
    result.setWorldOffset(worldRotationAnchor.getX() - worldAnchor.getX(), worldRotationAnchor.getY() - worldAnchor.getY(), worldRotationAnchor.getZ() - worldAnchor.getZ());

    // And finally, we point the label in the orientation direction
    result.setRotation(0);
    // The label points along this world direction; the rotation was cleared just before.
    result.setWorldRotationOffset(
      orientationPivot.getX() - worldRotationAnchor.getX(),
      orientationPivot.getY() - worldRotationAnchor.getY(),
      orientationPivot.getZ() - worldRotationAnchor.getZ()
    );
  }
}
