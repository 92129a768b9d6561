/*
 * Point with longitude, latitude and a sounding as its Z value, all stored as floats, so
 * coordinates keep only about seven significant digits. Its 2D and 3D point and bounds copies are
 * lon-lat types built from this point.
 */
package com.luciad.format.s57;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ALcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

class SoundingPoint3D extends ALcd3DEditablePoint {

  private static final double EPSILON = 1e-6;

  private float fX;
  private float fY;
  /**
   * Stays positive infinity when the two-argument constructor is used, so getZ then returns
   * Float.POSITIVE_INFINITY.
   */
  private float sounding = Float.POSITIVE_INFINITY;

  public SoundingPoint3D(double aX, double aY) {
    fX = (float)aX;
    fY = (float)aY;
  }

  public SoundingPoint3D(double aX, double aY, double aSoundingValue) {
    fX = (float)aX;
    fY = (float)aY;
    sounding = (float)aSoundingValue;
  }

  /**
   * Moves this point to the new location defined by (aX, aY, aZ).
   *
   * @param aX the x-param of the new point location
   * @param aY the y-param of the new point location
   * @param aZ the z-param of the new point location
   */
  public void move3D(double aX, double aY, double aZ) {
    fX = (float)aX;
    fY = (float)aY;
    sounding = (float)aZ;
  }

  @Override
  public double getX() {
    return fX;
  }

  @Override
  public double getY() {
    return fY;
  }

  @Override
  public double getZ() {
    return sounding;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdLonLatPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdLonLatHeightPoint(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdLonLatBounds(getBounds());
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds(getBounds());
  }


  /**
   * Tests the point against a box given by its lower-left corner and size, with EPSILON tolerance
   * on latitude and on the east edge. A point west of aLon is checked against the east edge moved
   * back by 360, which covers boxes crossing the date line. Example: with aLon 170 and width 20, a
   * point at -175 passes because -175 <= -170.
   */
  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    if (fY < aLat - EPSILON || fY > aLat + aHeight + EPSILON) {
      return false;
    }

    if (fX >= aLon) {
      return fX <= aLon + aWidth + EPSILON;
    } else {
      return fX <= aLon + aWidth - 360. + EPSILON;
    }
  }
}
