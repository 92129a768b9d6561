package com.luciad.internal.earth.bounds;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.shape.shape3D.EditablePoint3D;

import org.hiranabe.vecmath.Vector2f;

/**
 * A mutable 2D point backed by a {@link Vector2f}.
 */
public class MutablePoint2D extends Vector2f implements ILcd2DEditablePoint {

  /**
   * Creates a MutablePoint2D located at the origin.
   */

  public MutablePoint2D() {
  }

  /**
   * Creates a MutablePoint2D with the specified location.
   *
   * @param aX the x coordinate of the point.
   * @param aY the y coordinate of the point.
   */

  public MutablePoint2D(float aX, float aY) {
    // Coordinates are stored as floats, so double input loses precision here, in move2D and in
    // translate2D.
    super(aX, aY);
  }

  /**
   * Moves this point to the new x and y coordinates specified by newLocation.
   *
   * @param newLocation the new location
   */
  public void move2D(ILcdPoint newLocation) {
    move2D(newLocation.getX(), newLocation.getY());
  }

  /**
   * Moves this point to the new x and y coordinates specified by aNewX and aNewY.
   *
   * @param aNewX the new x coordinate.
   * @param aNewY the new y coordinate.
   * @see #translate2D(double, double)
   */
  @Override
  public void move2D(double aNewX, double aNewY) {
    set((float) aNewX, (float) aNewY);
  }

  /**
   * Translates this point coordinate aDeltaX and aDeltaY units along the x and y axis respectively.
   *
   * @param aDeltaX the x traslation magnitude.
   * @param aDeltaY the y traslation magnitude.
   * @see #move2D(Point)
   */
  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Each delta is cast to float before it is added, so many small moves can accumulate rounding
    // error.
    x += (float) aDeltaX;
    y += (float) aDeltaY;
  }

  @Override
  public double getX() {
    // The float is widened, so this may not return the exact double passed to move2D.
    return x;
  }

  @Override
  public double getY() {
    return y;
  }

  @Override
  public double getZ() {
    // Always 0, because the point has no z coordinate.
    return 0;
  }

  /**
   * Returns the cosine of the x coordinate (in degrees) that specifies this point.
   *
   * @return the cosine of the x coordinate of this point.
   */
  public double getCosX() {
    // 0.017453292519943295 is pi / 180, which converts degrees to radians.
    return Math.cos(x * 0.017453292519943295);
  }

  /**
   * Returns the cosine of the y coordinate (in degrees) that specifies this point.
   *
   * @return the cosine of the y coordinate of this point.
   */
  public double getCosY() {
    return Math.cos(y * 0.017453292519943295);
  }

  /**
   * Returns the sine of the x coordinate (in degrees) that specifies this point.
   *
   * @return the sine of the x coordinate of this point.
   */
  public double getSinX() {
    return Math.sin(x * 0.017453292519943295);
  }

  /**
   * Returns the sine of the y coordinate (in degrees) that specifies this point.
   *
   * @return the sine of the y coordinate of this point.
   */
  public double getSinY() {
    return Math.sin(y * 0.017453292519943295);
  }

  /**
   * Returns the tangent of the x coordinate (in degrees) that specifies this point.
   *
   * @return the tangent of the x coordinate of this point.
   */
  public double getTanX() {
    return Math.tan(x * 0.017453292519943295);
  }

  /**
   * Returns the tangent of the y coordinate (in degrees) that specifies this point.
   *
   * @return the tangent of the y coordinate of this point.
   */
  public double getTanY() {
    return Math.tan(y * 0.017453292519943295);
  }


  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The copy holds the same float values, so no further precision is lost.
    return new MutablePoint2D(x, y);
  }

  @Override
  public EditablePoint3D cloneAs3DEditablePoint() {
    // The 3D copy is placed at z = 0.
    return new MutableVector3d(x, y, 0);
  }

  public ILcdPoint getFocusPoint() {
    // Returns this point itself, so moving the focus point moves this point.
    return this;
  }

  @Override
  public boolean contains2D(ILcdPoint aP) {
    return contains2D(aP.getX(), aP.getY());
  }

  /**
   * Returns true if this point is located at the same x and y coordinates as defined by aPX and aPY, false otherwise.
   *
   * @param aPX the x coordinate of the point to be tested.
   * @param aPY the y coordinate of the point to be tested.
   * @return true if this point is located at the same x and y coordinates as defined by aPX and aPY; false otherwise.
   */
  public boolean contains2D(double aPX, double aPY) {
    // Compared exactly against the widened floats, so a double that a float cannot represent, such
    // as 0.1, never matches, even after move2D(0.1, ...).
    return (x == aPX &&
            y == aPY);
  }

  public boolean contains3D(ILcdPoint aP) {
    return contains2D(aP);
  }

  public boolean contains3D(double aPX, double aPY, double aPZ) {
    // z must be exactly 0 for a match.
    return contains2D(aPX, aPY) && aPZ == 0;
  }

  @Override
  public ILcdBounds getBounds() {
    return new ViewRectangle(this);
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so callers need no try block.
      throw new RuntimeException(e);
    }
  }

}
