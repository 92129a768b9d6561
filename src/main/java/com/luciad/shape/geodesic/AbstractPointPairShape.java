/*
 * Editable 3D shape made of two points, built on a two-point 2D base that holds fPoint1, fPoint2
 * and a focus point. Moves and translations change the points in place and then call
 * invalidateBounds and clearCache so derived data is refreshed. The focus point is the midpoint of
 * the two points.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TwoPointShape;

/**
 * A (either open or closed) polygon with two points.
 */
public abstract class AbstractPointPairShape extends TwoPointShape
  implements PointPairShape {

  public AbstractPointPairShape( ILcd3DEditablePoint aPoint1,
                                   ILcd3DEditablePoint aPoint2) {
    super(aPoint1, aPoint2);
  }

  @Override
  public void move3D(ILcdPoint aPoint2) {
    move3D(aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    // Moves the midpoint to the target by translating both points by the difference: points
    // (0,0,0) and (2,4,6) with target (5,5,5) translate by (4,3,2).
    translate3D(aX - getFocusPoint().getX(), aY - getFocusPoint().getY(),
                aZ - getFocusPoint().getZ());
    invalidateBounds();
    clearCache();
  }

  @Override
  public void translate3D(double aX, double aY, double aZ) {
    ((ILcd3DEditablePoint)fPoint1).translate3D(aX, aY, aZ);
    ((ILcd3DEditablePoint)fPoint2).translate3D(aX, aY, aZ);
    // A focus point that is already set follows only in x and y.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(aX, aY);
    }
    invalidateBounds();
    clearCache();
  }

  @Override
  protected void calculateFocusPoint() {
    // Cloning point 1 gives the focus the same point type before it is moved to the average of
    // both points.
    fFocusPoint = fPoint1.cloneAs3DEditablePoint();
    ((ILcd3DEditablePoint)fFocusPoint).move3D((fPoint1.getX() + fPoint2.getX()) / 2,
                                          (fPoint1.getY() + fPoint2.getY()) / 2,
                                          (fPoint1.getZ() + fPoint2.getZ()) / 2
    );
  }

  public void setFocusPoint(ILcd3DEditablePoint aFocus) {
    super.setFocusPoint(aFocus);
  }


  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    ((ILcd3DEditablePoint)(aIndex == 0 ? fPoint1 : fPoint2)).move3D(aX, aY, aZ);
    invalidateBounds();
    clearCache();
  }

  @Override
  public void translate3DPoint(int aIndex, double aDx, double aDy, double aDz) {
    ((ILcd3DEditablePoint)(aIndex == 0 ? fPoint1 : fPoint2)).translate3D(aDx, aDy, aDz);
      invalidateBounds();
      clearCache();
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
  }
}
