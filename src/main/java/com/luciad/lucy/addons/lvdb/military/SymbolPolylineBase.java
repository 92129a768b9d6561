package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * Delegates all data object related functionality to the given adapter object. Provides extra polyline information
 * by delegating the polyline methods to the wrapped polyline.
 */
abstract class SymbolPolylineBase extends SymbolDataObjectBase implements ILcdPolyline {

  private final ILcdPolyline fPolyline;

  /**
   * Creates a new data wrapping object.
   *
   * @param aDomainObject The domain object to wrap.
   * @throws IllegalArgumentException When the domain object and the given data type are incoherent.
   */
  protected SymbolPolylineBase(Object aDomainObject, TLcdDataType aDataType) {
    super(aDomainObject, aDataType);
    // The cast cannot fail because isWrappable already required an ILcdPolyline with at least two
    // points.
    fPolyline = (ILcdPolyline) aDomainObject;
  }

  @Override
  protected boolean isWrappable(Object aDomainObject) {
    // Source object must be a polyline.
    if (aDomainObject instanceof ILcdPolyline) {
      ILcdPolyline pointList = (ILcdPolyline) aDomainObject;
      // It has at least two points, hence it's a polyline.
      return (pointList.getPointCount() > 1);
    }
    return false;
  }

  @Override
  protected final ILcdShape getShape() {
    return fPolyline;
  }

  public ILcdPoint getFocusPoint() {
    return fPolyline.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aILcdPoint) {
    return fPolyline.contains2D(aILcdPoint);
  }

  public boolean contains2D(double v, double v2) {
    return fPolyline.contains2D(v, v2);
  }

  public boolean contains3D(ILcdPoint aILcdPoint) {
    return fPolyline.contains3D(aILcdPoint);
  }

  public boolean contains3D(double v, double v2, double v3) {
    return fPolyline.contains3D(v, v2, v3);
  }

  public ILcdBounds getBounds() {
    return fPolyline.getBounds();
  }

  public int getPointCount() {
    return fPolyline.getPointCount();
  }

  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return fPolyline.getPoint(i);
  }

  @Override
  public final Object clone() {
    // The copy comes from the wrapped polyline, not from this wrapper, so it carries no
    // data-object behaviour.
    return fPolyline.clone();
  }
}
