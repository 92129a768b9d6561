/*
 * Gives editable points a common base in which move3D and move2D are routed through three abstract
 * setters. A subclass therefore only decides how each coordinate is stored. Copies and bounds
 * clones are built as cartesian types.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.AbstractPoint3D;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.geodesic.EditableBounds;

abstract public class PointBase extends AbstractPoint3D {

  /**
   * Called by move3D and move2D, always in the order X, then Y, then Z.
   */
  protected abstract void setX(double aX);

  protected abstract void setY(double aY);

  protected abstract void setZ(double aZ);

  @Override
  public void move3D(double aX, double aY, double aZ) {
    setX(aX);
    setY(aY);
    setZ(aZ);
  }

  /**
   * Only X and Y are set, and Z keeps its current value.
   */
  @Override
  public void move2D(double aX, double aY) {
    setX(aX);
    setY(aY);
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new MutablePoint2D(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new Point3D(this);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }
}
