package com.luciad.view.lightspeed.editor.operation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * Class for moving a geometry or one of its points.
 */
public class TLspMoveDescriptor {

  /**
   * Different types of constraints in which the move operation can take place. A constrained move translates the
   * geometry only within the given combination of axes.
   */
  public enum Constraints {

    /**
     * Each constant states which of x, y and z may change; the flags are fixed per constant.
     */
    X(true, false, false),
    Y(false, true, false),
    Z(false, false, true),
    /**
     * XY is what TLspObjectTranslationHandle passes, even though the points it supplies carry Z
     * values too.
     */
    XY(true, true, false),
    YZ(false, true, true),
    XZ(true, false, true),
    XYZ(true, true, true);

    private final boolean xAllowed;
    private final boolean yAllowed;
    private final boolean zAllowed;


    Constraints(boolean aX, boolean aY, boolean aZ) {
      this.xAllowed = aX;
      this.yAllowed = aY;
      this.zAllowed = aZ;
    }

    public boolean x() {
      return this.xAllowed;
    }

    public boolean y() {
      return this.yAllowed;
    }

    public boolean z() {
      return this.zAllowed;
    }
  }

  private final Constraints constraints;
  private ILcdModelReference fModelReference;
  private ILcdPoint startPoint;
  private ILcdPoint targetPoint;

  /**
   * Creates a new instance
   *
   * @param aConstraints    The constraints in which the geometry has been moved.
   * @param aModelReference The model reference in which the points are expressed
   * @param aStartPoint     The original location of the geometry or the moved point
   * @param aTargetPoint    The new location of the geometry or the moved point. Must not be {@code null}.
   */
  public TLspMoveDescriptor(Constraints aConstraints, ILcdModelReference aModelReference, ILcdPoint aStartPoint, ILcdPoint aTargetPoint) {
    // Only the target point is checked. The start point may be null, as it is when a translation
    // handle emits its first move before any earlier model point converted.
    if (aTargetPoint == null) {
      throw new IllegalArgumentException("Target Point for move descriptor must not be null");
    }
    // Constraints and model reference are not checked; a null constraints value is kept as is.
    constraints = aConstraints;
    fModelReference = aModelReference;
    startPoint = aStartPoint;
    targetPoint = aTargetPoint;
  }

  /**
   * Returns the model reference in which the points are expressed.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the original location of the geometry or the moved point
   */
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  /**
   * Returns The new location of the geometry or the moved point.
   */
  public ILcdPoint getTargetPoint() {
    return targetPoint;
  }

  /**
   * @return the constraints in which the geometry has been moved.
   */
  public Constraints getConstraints() {
    return constraints;
  }
}
