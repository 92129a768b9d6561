/*
 * Keeps a point's x and y as floats in the inherited vector, so each double written through move2D
 * or translate2D is narrowed and each read widens it back. Z is always 0, the trigonometric
 * getters read x and y as degrees, and containment is an exact match on the stored point.
 */
package com.luciad.internal.earth.util;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import org.hiranabe.vecmath.Vector2f;

/**
 *  Simple 2D editable point backed by a float vector.
 */
public class TLinVector2f extends Vector2f implements ILcd2DEditablePoint {
  public TLinVector2f() {
  }

  public TLinVector2f(float aX, float aY) {
    super(aX, aY);
  }

  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  public void move2D(double aX, double aY) {
    // Narrowing happens here; for example, 0.1 is kept as the nearest float.
    this.set((float) aX, (float) aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    x += (float) aDeltaX;
    y += (float) aDeltaY;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return 0.0;
  }

  public double getCosX() {
    // Multiplies degrees by pi/180, so an x of 180 gives -1.
    return Math.cos(x * (Math.PI / 180.0D));
  }

  public double getCosY() {
    return Math.cos(y * (Math.PI / 180.0D));
  }

  public double getSinX() {
    return Math.sin(x * (Math.PI / 180.0D));
  }

  public double getSinY() {
    return Math.sin(y * (Math.PI / 180.0D));
  }

  public double getTanX() {
    return Math.tan(x * (Math.PI / 180.0D));
  }

  public double getTanY() {
    return Math.tan(y * (Math.PI / 180.0D));
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLinVector2f(x, y);
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLinVector3d(x, y, 0);
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public ILcdPoint getFocusPoint() {
    return this;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  public boolean contains2D(double aX, double aY) {
    // Compares the widened floats, so contains2D(0.1, 0.1) is false even right after move2D(0.1,
    // 0.1).
    return x == aX && y == aY;
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return contains2D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    // Any z other than exactly 0 fails.
    return contains2D(aX, aY) && aZ == 0;
  }

  public ILcdBounds getBounds() {
    return new TLcdXYBounds(this);
  }
}
