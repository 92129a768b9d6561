package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableLine;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Base implementation for an editable line. The 2 points that define the line are accessible
 * through the methods defined in the <code>ILcd3DEditablePolyline</code> interface.
 *
 * @see com.luciad.shape.shape3D.ILcd3DEditablePolyline
 */
public abstract class ALcd3DEditableLine extends ALcd2DEditableLine
    implements ILcd3DEditablePolyline {

  /**
   * Constructs an <code>ALcd3DEditableLine</code> from the given points.
   */
  public ALcd3DEditableLine(ILcd3DEditablePoint aPoint1, ILcd3DEditablePoint aPoint2) {
    // The points are stored by the 2D superclass; the 3D methods later cast them back to
    // ILcd3DEditablePoint.
    super(aPoint1, aPoint2);
  }

  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void move3D(double aX, double aY, double aZ) {
    // Calculate deltas
    double dx = aX - getFocusPoint().getX();
    // getFocusPoint() is called once per axis; the translate below changes the focus, so all three
    // deltas are taken first.
    double dy = aY - getFocusPoint().getY();
    double dz = aZ - getFocusPoint().getZ();

    // Execute movement
    translate3D(dx, dy, dz);

    // Invalidate the other measurements depending on line geometry
    invalidateBounds();
    // translate3D already invalidated the bounds and cleared the cache; doing it again does no
    // harm.
    clearCache();
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    ((ILcd3DEditablePoint)fPoint1).translate3D(aDeltaX, aDeltaY, aDeltaZ);
    ((ILcd3DEditablePoint)fPoint2).translate3D(aDeltaX, aDeltaY, aDeltaZ);
    // The focus point is shifted only in x and y, so its z can fall behind the points' z after a z
    // translation.
    if (fFocusPoint != null) {
      fFocusPoint.translate2D(aDeltaX, aDeltaY);
    }

    invalidateBounds();
    clearCache();
  }

  protected void calculateFocusPoint() {
    // Cloning fPoint1 gives the focus the same point type as the end points; it is then placed at
    // the midpoint.
    fFocusPoint = fPoint1.cloneAs3DEditablePoint();
    ((ILcd3DEditablePoint)fFocusPoint).move3D((fPoint1.getX() + fPoint2.getX())/2.0,
                                              (fPoint1.getY() + fPoint2.getY())/2.0,
                                              (fPoint1.getZ() + fPoint2.getZ())/2.0);
 }

  /**
   * Sets the given point as the focus point.
   *
   * @param aFocusPoint  the new focus point.
   */
  public void setFocusPoint(ILcd3DEditablePoint aFocusPoint) {
    super.setFocusPoint(aFocusPoint);
  }

  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Any index other than 0 edits the second point; no range check is done.
    ILcd2DEditablePoint point = aIndex == 0 ? fPoint1 : fPoint2;
    ((ILcd3DEditablePoint)point).move3D(aX, aY, aZ);

    invalidateBounds();
    clearCache();
  }

  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY,
                               double deltaZ) {
    // As in move3DPoint, any index other than 0 selects fPoint2.
    ILcd2DEditablePoint point = aIndex == 0 ? fPoint1 : fPoint2;
    ((ILcd3DEditablePoint)point).translate3D(aDeltaX, aDeltaY, deltaZ);

    invalidateBounds();
    clearCache();
  }

  /**
   * An <code>ALcd3DEditableLine</code> just has 2 corner
   * points, so inserting points is not possible for this implementation.
   * @param aIndex    ignored.
   * @param aX        ignored.
   * @param aY        ignored.
   * @param aZ        ignored.
   */
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Implementation not possible.
  }

}
