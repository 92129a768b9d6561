/*
 * Wraps an editable 2D polyline as a Z polyline that carries m-values. Both constructors hand the
 * same polyline to the superclass and keep it as the delegate. Each move, translate, insert and
 * remove call is forwarded unchanged to that delegate. clone builds a new wrapper around the
 * delegate's own clone and copies the m-values over by point index.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;

/**
 * Wrapper of a {@link ILcd2DEditablePolyline} to provide m-values.
 *
 */
class ShpEditable2DPolyline extends TLcdSHPPolylineZ implements ILcd2DEditablePolyline {

  /**
   * The delegate for every edit call; it is the same instance passed to the superclass
   * constructor.
   */
  private final ILcd2DEditablePolyline wrappedPolyline;

  public ShpEditable2DPolyline(ILcd2DEditablePolyline aPolyline) {
    super(aPolyline);
    wrappedPolyline = aPolyline;
  }

  public ShpEditable2DPolyline(ILcd2DEditablePolyline aPolyline, double[] aMValues) {
    super(aPolyline, aMValues);
    wrappedPolyline = aPolyline;
  }

  @Override
  public void move2DPoint(int aPointIndex, double x, double y) {
    wrappedPolyline.move2DPoint(aPointIndex, x, y);
  }

  @Override
  public void translate2DPoint(int aPointIndex, double dx, double dy) {
    wrappedPolyline.translate2DPoint(aPointIndex, dx, dy);
  }

  @Override
  public void insert2DPoint(int aInsertIndex, double x, double y) {
    wrappedPolyline.insert2DPoint(aInsertIndex, x, y);
  }

  @Override
  public void removePointAt(int aIndex) {
    wrappedPolyline.removePointAt(aIndex);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    wrappedPolyline.move2D(aPoint);
  }

  @Override
  public void move2D(double x, double y) {
    wrappedPolyline.move2D(x, y);
  }

  @Override
  public void translate2D(double dx, double dy) {
    wrappedPolyline.translate2D(dx, dy);
  }

  @Override
  public Object clone() {
    // Sized by the delegate's current point count, so there is one m-value per point; for example,
    // 4 points read getM(0) through getM(3).
    double[] mValues = new double[wrappedPolyline.getPointCount()];
    for (int i = 0; i < wrappedPolyline.getPointCount(); i++) mValues[i] = getM(i);
    return new ShpEditable2DPolyline((ILcd2DEditablePolyline) wrappedPolyline.clone(), mValues);
  }
}
