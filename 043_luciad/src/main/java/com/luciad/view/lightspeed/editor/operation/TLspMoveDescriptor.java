package com.luciad.view.lightspeed.editor.operation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * Simple data model describing a move operation.
 * By convention, this is the content of the POINTS entry
 * in the propeties map of a move operation.
 * </p>
 * @see com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties
 */
public class TLspMoveDescriptor {
  private ILcdModelReference fModelReference;
  private ILcdPoint startPoint;
  private ILcdPoint targetPoint;
  /**
   * Final, unlike the other fields; the axes allowed for the move are fixed when the descriptor is
   * created.
   */
  private final Constraints constraints;

  /**
   * Creates a descriptor for a move operation between the old position and the new position that can move in any direction (x, y and
   * z).
   *
   * @param aModelReference the model reference of the point being moved (can be <code>null</code> if not applicable)
   * @param aStartPoint     the old positioning of the subshape
   * @param aTargetPoint    the new positioning of the subshape
   */
  public TLspMoveDescriptor(ILcdModelReference aModelReference, ILcdPoint aStartPoint, ILcdPoint aTargetPoint) {
    // Defaults to XYZ, so a descriptor made without constraints allows movement along every axis.
    this(Constraints.XYZ, aModelReference, aStartPoint, aTargetPoint);
  }


  /**
   * Creates a descriptor for a move operation between the old position and the new position. The combination of axes used
   * determines the degrees of freedom (e.g. movable in the x and z direction, but not the y direction).
   *
   * @param aConstraints The create constraints of the moving.
   * @param aModelReference the model reference of the point being moved (can be <code>null</code> if not applicable)
   * @param aStartPoint     the old positioning of the point being moved
   * @param aTargetPoint    a point indicating the new positioning of the subshape, must not be <code>null</code>
   */
  public TLspMoveDescriptor(Constraints aConstraints, ILcdModelReference aModelReference, ILcdPoint aStartPoint, ILcdPoint aTargetPoint) {
    // Only the target point must be set; the start point and the model reference may be null.
    if (aTargetPoint == null) {
      throw new IllegalArgumentException("Target Point for move descriptor must not be null");
    }
    // Constraints are not checked for null, so getConstraints can return null when a null was
    // passed.
    constraints = aConstraints;
    fModelReference = aModelReference;
    startPoint = aStartPoint;
    targetPoint = aTargetPoint;
  }

  /**
   * Returns the model reference of the point.
   * @return  the model reference of the point.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the old position of the point.
   * @return  the old position of the point.
   */
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  /**
   * Returns the new position of the point.
   * @return the new position of the point.
   */
  public ILcdPoint getTargetPoint() {
    return targetPoint;
  }

  /**
   * Returns the constraints used to direct in which directions the creation is affected.
   * @return the constraints 
   */
  public Constraints getConstraints() {
    return constraints;
  }

  /**
   * Defines the constraints which describe which directions in the space the creation
   * of the shape is possible.
   */
  public enum Constraints {
    /**
     * Indicates that the destination point can move along the x axis.
     */
    X(true, false, false),
    /**
     * Indicates that the destination point can move along the y axis.
     */
    Y(false, true, false),
    /**
     * Indicates that the destination point can move along the z axis.
     */
    Z(false, false, true),
    /**
     * Indicates that the destination point can move along both the x axis and the y axis.
     */
    XY(true, true, false),
    /**
     * Indicates that the destination point can move along both the y axis and the z axis.
     */
    YZ(false, true, true),
    /**
     * Indicates that the destination point can move along both the x axis and the z axis.
     */
    XZ(true, false, true),
    /**
     * Indicates that the destination point can move along any direction (x, y or z).
     */
    XYZ(true, true, true);

    /**
     * The flags are read through x(), y() and z(); for example XZ returns true, false and true,
     * allowing movement in x and z while y stays fixed.
     */
    private final boolean movableX;
    private final boolean movableY;
    private final boolean movableZ;

    /**
     * Defining the movability of the destination point along the x, y and/or z axis.
     * In this case, freedom of motion is determined by only axes which are present, 
     * e.g. an XY signifies that the freedom of motion is only along the x and y axes.
     * @param aX Whether the destination point can be moved along the x axis.
     * @param aY Whether the destination point can be moved along the y axis.
     * @param aZ Whether the destination point can be moved along the z axis.
     */
    private Constraints(boolean aX, boolean aY, boolean aZ) {
      movableX = aX;
      movableY = aY;
      movableZ = aZ;
    }

    /**
     * Indicates whether the destination point can move along the x axis.
     * @return true if the destination point can move along the x axis.
     */
    public boolean x() {
      return movableX;
    }

    /**
     * Indicates whether the destination point can move along the y axis.
     * @return true if the destination point can move along the y axis.
     */
    public boolean y() {
      return movableY;
    }

    /**
     * Indicates whether the destination point can move along the z axis.
     * @return true if the destination point can move along the z axis.
     */
    public boolean z() {
      return movableZ;
    }

  }
}
