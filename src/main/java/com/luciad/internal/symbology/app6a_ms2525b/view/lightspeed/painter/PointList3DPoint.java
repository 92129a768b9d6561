package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * <p>Implementation of the ILcd3DEditablePoint interface that wraps the coordinates of a point list.</p>
 * <p>The <code>ILcdPoint</code>-interface methods will delegate to the first point in the point list.</p>
 * <p>The <code>ILcd3DEditablePoint.move3D</code>-methods will set the coordinates of the first point in the list,
 * inserting that point if the <code>ILcd3DEditablePointList</code> is empty.</p>
 */
public class PointList3DPoint extends PointListPoint implements ILcd3DEditablePoint {

  public PointList3DPoint(ILcd3DEditablePointList aPointList, ILcdModelReference aModelReference, Object aPointListHolder) {
    super(aPointList, aModelReference, aPointListHolder);
  }

  protected ILcd3DEditablePointList getPointList3D() {
    return (ILcd3DEditablePointList) super.getPointList();
  }

  /**
   * An empty list yields a 3D point so that cloneAs3DEditablePoint keeps a z value.
   */
  @Override
  protected ILcdPoint createPoint() {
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

  /**
   * Relative to the values currently reported, so on an empty list the offsets are applied from
   * 0,0,0 and a point is inserted.
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    move3D(getX() + aDeltaX, getY() + aDeltaY, getZ() + aDeltaZ);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    ILcd3DEditablePointList pl = getPointList3D();
    if (pl.getPointCount() == 0) {
      pl.insert3DPoint(0, aX, aY, aZ);
    } else {
      pl.move3DPoint(0, aX, aY, aZ);
    }
    invalidateObject();
  }

  /**
   * Narrows the list type; the constructor accepts only 3D point lists, so the cast in
   * getPointList3D always holds.
   */
  @Override
  protected ILcd2DEditablePointList getPointList() {
    return getPointList3D();
  }
}
