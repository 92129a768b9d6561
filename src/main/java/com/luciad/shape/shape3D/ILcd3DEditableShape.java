package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * An interface for a shape, where the coordinates can be edited
 * in three dimensions. An editable is by default immutable, meaning
 * that setting the x, y, z coordinates happens only when used via
 * the user interface of the application. Within programming the shapes
 * will not change. After all, they are supposed to represent model data.
 * In order to be clear about this, most of the editable methods are not
 * implemented in the ILcdShape interface, but in the ILcdEditableShape
 * interface. All editable interfaces are inherited from ILcdEditableShape.
 * <p> The following methods are available:</p>
 * <ul>
 * <li>translate2D (double aDeltaX, double aDeltaY)</li>
 * <li>translate3D(double aDeltaX, double aDeltaY, double aDeltaZ)</li>
 * <li>move2D (double aX, double aY)</li>
 * <li>move3D(double aX, double aY, double aZ)</li>
 * </ul>
 * Additionally, the x, y, and z methods of this shape's focus point can
 * actually be modified. Since a shape can consist of several atomic shapes,
 * each consisting of the same properties as well, one is allowed to modify
 * its origin (=focus) point. Note that interfaces that work with only a
 * subset of all these functions, e.g. ILcdEditablePoint, are also inherited
 * from ILcdEditableShape.
 * <p>Keep in mind that for all this functions, translate changes the coordinates relative
 * to their old coordinates, whereas move puts the coordinates at the new coordinates.</p>
 */
public interface ILcd3DEditableShape extends ILcd2DEditableShape {

  /**
   * Moves the x, y and z coordinates of this shape with respect to
   * the specified ILcdPoint coordinates. The x and y and z coordinates are
   * moved to the actual coordinates of the ILcdPoint.
   *
   * @param aPoint The point where this x, y and z coordinate should be moved to.
   */
  void move3D( ILcdPoint aPoint );

  /**
   * Moves the x and y and z coordinates of this shape with respect to
   * the specified model point. The x, y and z coordinate are moved to the
   * actual coordinates of the ILcdPoint.
   *
   * @param aX The x coordinate of the point where this shape should be moved to.
   * @param aY The y coordinate of the point where this shape should be moved to.
   * @param aZ The z coordinate of the point where this shape should be moved to.
   */
  void move3D( double aX, double aY, double aZ );

  /**
   * Translates this shape by the given distances along the three
   * axis.
   *
   * @param aDeltaX translation distance along the x-axis.
   * @param aDeltaY translation distance along the y-axis.
   * @param aDeltaZ translation distance along the z-axis.
   */
  void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ );

}
