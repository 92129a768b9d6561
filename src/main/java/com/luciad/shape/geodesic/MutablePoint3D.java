/*
 * Editable 3D point that stores its coordinates as floats and returns them widened to double.
 * Every setter narrows its double arguments to float. FloatSegment3D keeps one instance as the
 * focus point shared by all segments.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class MutablePoint3D extends AbstractPoint3D implements ILcd3DEditablePoint {

  static final long serialVersionUID = 6607772032385894003L;

  /**
   * Float storage means a value read back can differ from the one written: after move3D with 0.1,
   * getX returns the float nearest 0.1 and not 0.1 exactly.
   */
  private float x;
  private float y;
  private float z;

  public MutablePoint3D() {
    this(0, 0, 0);
  }

  public MutablePoint3D(ILcdPoint p) {
    this(p.getX(), p.getY(), p.getZ());
  }

  public MutablePoint3D(double x, double y, double z) {
    this.x = (float) x;
    this.y = (float) y;
    this.z = (float) z;
  }

  /**
   * z keeps its previous value.
   */
  public void move2D(double x, double y) {
    this.x = (float) x;
    this.y = (float) y;
  }

  public void move3D(double x, double y, double z) {
    this.x = (float) x;
    this.y = (float) y;
    this.z = (float) z;
  }

  final public double getX() {
    return x;
  }

  final public double getY() {
    return y;
  }

  final public double getZ() {
    return z;
  }

  public String toString() {
    return getClass().getName() + "[x =" + x + ",y =" + y + ",z =" + z + "]";
  }

  public Object clone() {
    return super.clone();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return (ILcd2DEditablePoint) clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return (ILcd3DEditablePoint) clone();
  }

  // The cast picks the bounds constructor rather than the point one.
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new BoundsImpl((ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }

}
