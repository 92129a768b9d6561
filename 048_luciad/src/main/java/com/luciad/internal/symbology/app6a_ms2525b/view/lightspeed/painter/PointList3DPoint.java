package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Extension of {@link PointListPoint} in 3d.
 */
public class PointList3DPoint extends PointListPoint implements ILcd3DEditablePoint {

  /**
   * Create a new point.
   *
   * @param aPointList    The return value of {@link #getPointList()}.
   * @param aModelReference The return value of {@link #getModelReference()}.
   * @param aPointListHolder The object holding the point list, invalidated when the point changes.
   */
  public PointList3DPoint(ILcd3DEditablePointList aPointList, ILcdModelReference aModelReference, Object aPointListHolder) {
    super(aPointList, aModelReference, aPointListHolder);
  }

  protected ILcd3DEditablePointList getPointList3D() {
    return (ILcd3DEditablePointList) super.getPointList();
  }

  @Override
  protected ILcdPoint createDefaultPoint() {
    // A 3D default keeps clones consistent with the 3D interface when no model reference is set.
    return new TLcdXYZPoint();
  }

  @Override
  public double getZ() {
    ILcd3DEditablePointList pl = getPointList3D();
    if (pl.getPointCount() == 0) {
      return 0.0;
    }
    return pl.getPoint(0).getZ();
  }

  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    // Each delta is added to the current coordinates; on an empty list these start at 0, e.g. a
    // delta of (1, 2, 3) yields the point (1, 2, 3).
    move3D(getX() + aDeltaX, getY() + aDeltaY, getZ() + aDeltaZ);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    ILcd3DEditablePointList pl = getPointList3D();
    if (pl.getPointCount() == 0) {
      // As in the 2D case, the first move on an empty list inserts the point, so the list goes
      // from zero to one point.
      pl.insert3DPoint(0, aX, aY, aZ);
    } else {
      pl.move3DPoint(0, aX, aY, aZ);
    }
    invalidateObject();
  }

  @Override
  protected ILcd2DEditablePointList getPointList() {
    return getPointList3D();
  }

}
