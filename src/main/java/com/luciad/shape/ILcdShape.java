package com.luciad.shape;

import com.luciad.util.ILcdCloneable;

import java.io.Serializable;

/**
 * <p>Abstract interface for all lightweight components that can
 * occur in geographical views.</p>
 *
 */
public interface ILcdShape extends ILcdBounded, ILcdCloneable, Serializable {

  /**
   * Returns the "focus point" of this shape. The exact meaning of the "focus point" depends on the
   * Class that implements this interface.
   *
   * @return the "focus point".
   */
  public ILcdPoint getFocusPoint();

  /**
   * Returns whether this shape contains the point provided as input. This is "in 2D", and checks
   * the 2D projection of this shape and the input point.
   * @param aPoint the point to test.
   * @return whether this shape "contains" the point in 2D.
   */
  public boolean contains2D(ILcdPoint aPoint);

  /**
   * <p>Returns whether this shape contains the point specified by the params.</p>
   *
   * <p>In 2D implies "project the shape on the x-y plane and check whether it contains the (x,y) point".</p>
   *
   * @param aX x coordinate of the point to check containment in this shape.
   * @param aY y coordinate of the point to check containment in this shape.
   * @return true if this shape contains the (x,y) point in the x-y plane.
   */
  public boolean contains2D(double aX, double aY);

  /**
   * Returns whether this shape contains the point provided as input. This is "in 3D".
   * @param aPoint the point to test.
   * @return whether this shape "contains" the point in 3D.
   */
  public boolean contains3D(ILcdPoint aPoint);

  /**
   * <p>Returns whether this shape contains the point specified by the params.</p>
   *
   * <p>In 3D implies "check whether it contains the (x,y,z) point".</p>
   *
   * @param aX x coordinate of the point to check containment in this shape.
   * @param aY y coordinate of the point to check containment in this shape.
   * @param aZ z coordinate of the point to check containment in this shape.
   * @return true if this shape contains the (x,y,z) point.
   */
  public boolean contains3D(double aX, double aY, double aZ);

}
