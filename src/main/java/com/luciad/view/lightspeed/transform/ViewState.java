/*
 * Holds a 2D view's size, pixel offset, position, x/y scale, rotation and near/far clip values,
 * and caches its hash code. Every setter marks the hash stale before writing, and hashCode, equals
 * and copy recompute it lazily. equals compares the cached hashes first and only then each field,
 * and copy hands the already computed hash to the new instance.
 */
package com.luciad.view.lightspeed.transform;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;

class ViewState implements Cloneable {

  private int fWidth;
  private int fHeight;

  Point offset = new Point();
  ILcd2DEditablePoint position = new TLcdXYPoint();
  double scaleX = 1d;
  double scaleY = 1d;
  double fRotation = 0d;
  /**
   * Near and far start symmetric about zero, at -40000000 and 40000000.
   */
  private double near = -40000000d;
  private double far = 40000000d;

  /**
   * Holds the result of computeHash; it is valid only while hashStale is false, and hashStale
   * starts true so the first hashCode call computes it.
   */
  private int hash;
  private boolean hashStale = true;

  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int aWidth) {
    invalidateHash();
    this.fWidth = aWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setHeight(int aHeight) {
    invalidateHash();
    this.fHeight = aHeight;
  }

  public Point getOffset() {
    return offset;
  }

  public void setOffset(Point aOffset) {
    invalidateHash();
    this.offset.setLocation(aOffset);
  }

  public ILcd2DEditablePoint getPosition() {
    return position;
  }

  public void moveTo(ILcdPoint aPosition) {
    invalidateHash();
    position.move2D(aPosition);
  }

  public double getScaleX() {
    return scaleX;
  }

  public void setScaleX(double aScaleX) {
    invalidateHash();
    this.scaleX = aScaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  public void setScaleY(double aScaleY) {
    invalidateHash();
    this.scaleY = aScaleY;
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation(double aRotation) {
    invalidateHash();
    this.fRotation = aRotation;
  }

  public double getNear() {
    return near;
  }

  public void setNear(double aNear) {
    invalidateHash();
    this.near = aNear;
  }

  public double getFar() {
    return far;
  }

  public void setFar(double aFar) {
    invalidateHash();
    this.far = aFar;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ViewState that = (ViewState) o;

    // Both hashes are brought up to date so that a mismatch rejects cheaply; equal hashes still
    // need every field below to match.
    ensureHashCode();
    that.ensureHashCode();

    if (hash != that.hash) return false;
    // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which == would not.
    if (Double.compare(that.far, far) != 0) return false;
    if (fHeight != that.fHeight) return false;
    if (Double.compare(that.near, near) != 0) return false;
    if (Double.compare(that.fRotation, fRotation) != 0) return false;
    if (Double.compare(that.scaleX, scaleX) != 0) return false;
    if (Double.compare(that.scaleY, scaleY) != 0) return false;
    if (fWidth != that.fWidth) return false;
    if (offset != null ? !offset.equals(that.offset) : that.offset != null) return false;
    return position != null ? position.equals(that.position) : that.position == null;
  }

  void ensureHashCode() {
    if (hashStale) {
      // The flag is cleared before the hash is recomputed.
      hashStale = false;
      hash = computeHash();
    }
  }

  private void invalidateHash() {
    hashStale = true;
  }

  @Override
  public int hashCode() {
    ensureHashCode();
    return hash;
  }

  private int computeHash() {
    int result = 0;
    result = 31 * result + fWidth;
    result = 31 * result + fHeight;
    result = 31 * result + (offset != null ? offset.hashCode() : 0);
    result = 31 * result + (position != null ? position.hashCode() : 0);
    long temp;
    // A zero scale hashes as 0L, and -0.0 compares equal to 0.0 here, so it does too. For 1.0 the
    // bits are 0x3FF0000000000000, temp ^ (temp >>> 32) is 0x3FF000003FF00000, and the (int) cast
    // keeps only the low 32 bits of the sum.
    temp = scaleX != 0.0d ? Double.doubleToLongBits(scaleX) : 0L;
    result = (int) (31 * result + (temp ^ (temp >>> 32)));
    temp = scaleY != 0.0d ? Double.doubleToLongBits(scaleY) : 0L;
    result = (int) (31 * result + (temp ^ (temp >>> 32)));
    temp = fRotation != 0.0d ? Double.doubleToLongBits(fRotation) : 0L;
    result = (int) (31 * result + (temp ^ (temp >>> 32)));
    temp = near != 0.0d ? Double.doubleToLongBits(near) : 0L;
    result = (int) (31 * result + (temp ^ (temp >>> 32)));
    temp = far != 0.0d ? Double.doubleToLongBits(far) : 0L;
    result = (int) (31 * result + (temp ^ (temp >>> 32)));
    return result;
  }

  /**
   * The hash is computed before copying so the copy can take it with hashStale false. The offset
   * and position objects are new, so later moves on the copy leave this instance unchanged.
   */
  public ViewState copy() {
    ensureHashCode();
    ViewState result = new ViewState();
    result.fWidth = fWidth;
    result.fHeight = fHeight;
    result.offset = new Point(offset);
    result.position = new TLcdXYPoint(position);
    result.scaleX = scaleX;
    result.scaleY = scaleY;
    result.fRotation = fRotation;
    result.near = near;
    result.far = far;
    result.hash = hash;
    result.hashStale = false;
    return result;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // clone goes through copy instead of Object.clone, so the nested Point and position objects
    // are duplicated rather than shared.
    return copy();
  }
}
