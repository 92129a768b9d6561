/*
 * Keeps a box together with a rotation angle in degrees. reshape reads the requested location in
 * the rotated frame, turning around the box's current location, and then moves the box back into
 * the unrotated frame. equals and hashCode combine the angle with the inherited box comparison and
 * hash.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.bounds.EditableBounds3D;
import com.luciad.shape.bounds.EditableBox;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.EditableOriented;
import com.luciad.util.ILcdOriented;

class OrientedShape extends EditableBox implements ILcdOriented, EditableOriented {
  /**
   * Angle in degrees; reshape converts it to radians before rotating.
   */
  private double orientation;

  public OrientedShape() {
    // keep default constructor
  }

  public OrientedShape(ILcdBounds bounds) {
    super(bounds);
  }

  public double getOrientation() {
    return orientation;
  }

  public void setOrientation(double orientation) {
    this.orientation = orientation;
  }

  @Override
  public void reshape(double x, double y, double dx, double dy, double dr, double dh) {

    //The current location is the center of rotation
    ILcd2DEditablePoint translationPoint = getLocation().cloneAs2DEditablePoint();

    //Rotate the given point into the rotated frame
    ILcd2DEditablePoint newRotationPoint = new TLcdXYPoint(x, y);
    // The target point is turned by the orientation around the old location, so the inherited
    // reshape works in the box's unrotated frame.
    rotateAround(translationPoint, Math.toRadians(getOrientation()), newRotationPoint);

    super.reshape(newRotationPoint.getX(), newRotationPoint.getY(), dx, dy, dr, dh);

    //Once super.reshape is called, the location is updated:
    //rotate the updated location back to the original frame and move there
    ILcd2DEditablePoint untransformedLoc = getLocation().cloneAs2DEditablePoint();

    // Turning by the negated angle undoes the first rotation and maps the updated location back
    // into the outer frame. move2D then places the box there.
    rotateAround(translationPoint, -Math.toRadians(getOrientation()), untransformedLoc);

    move2D(untransformedLoc);
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof OrientedShape)) {
      return false;
    }

    OrientedShape rs = (OrientedShape) obj;

    // Orientations are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ; the
    // inherited equals covers the box state.
    return Double.doubleToLongBits(rs.getOrientation()) == Double.doubleToLongBits(getOrientation())
           && super.equals(obj);
  }

  public int hashCode() {
    // The cast keeps only the low 32 bits of the angle's long bits before they are XORed with the
    // box hash.
    return super.hashCode() ^ (int) Double.doubleToLongBits(orientation);
  }

  public Object clone() {
    return super.clone();
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  public EditableBounds3D cloneAs3DEditableBounds() {
    return (EditableBounds3D) clone();
  }

  /**
   * Moves current in place around origin using x' = dx·cos + dy·sin and y' = -dx·sin + dy·cos.
   * Example: origin (0,0), point (1,0) and angle π/2 give cos 0 and sin 1, so the point becomes
   * (0,-1).
   */
  public static void rotateAround(ILcdPoint origin, double rotationRad, ILcd2DEditablePoint current) {
    double xShift = current.getX() - origin.getX();
    double yShift = current.getY() - origin.getY();

    double c = Math.cos(rotationRad);
    double s = Math.sin(rotationRad);

    current.move2D(
        xShift * c + yShift * s + origin.getX(),
        xShift * -s + yShift * c + origin.getY()
    );

  }
}
