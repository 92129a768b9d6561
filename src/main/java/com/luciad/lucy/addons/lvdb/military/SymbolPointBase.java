package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Delegates all data object related functionality to the given adapter object. Provides extra point information
 * by delegating the point methods to the single point of the wrapped point list.
 */
abstract class SymbolPointBase extends SymbolDataObjectBase implements ILcdPoint {

  private final ILcdPoint fPoint;

  /**
   * Creates a new Data Wrapping object.
   *
   * @param aDomainObject The domain object to wrap.
   * @throws IllegalArgumentException When the domain object and the given data type are incoherent.
   */
  protected SymbolPointBase(Object aDomainObject, TLcdDataType aDataType) {
    super(aDomainObject, aDataType);
    // Safe index 0 because isWrappable accepted only point lists with exactly one point; the point
    // is read once at construction.
    fPoint = ((ILcdPointList) aDomainObject).getPoint(0);
  }

  @Override
  protected boolean isWrappable(Object aDomainObject) {
    // Source object must be a point list.
    if (aDomainObject instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aDomainObject;
      // It has only one point, hence it's a point.
      return (pointList.getPointCount() == 1);
    }
    return false;
  }

  @Override
  protected final ILcdShape getShape() {
    return fPoint;
  }

  public final double getX() {
    return fPoint.getX();
  }

  public final double getY() {
    return fPoint.getY();
  }

  public final double getZ() {
    return fPoint.getZ();
  }

  public final double getCosX() {
    return fPoint.getCosX();
  }

  public final double getCosY() {
    return fPoint.getCosY();
  }

  public final double getSinX() {
    return fPoint.getSinX();
  }

  public final double getSinY() {
    return fPoint.getSinY();
  }

  public final double getTanX() {
    return fPoint.getTanX();
  }

  public final double getTanY() {
    return fPoint.getTanY();
  }

  public final boolean equals(Object o) {
    // Equality is decided by the wrapped point, so this wrapper compares like that point; no
    // matching hashCode override is present.
    return fPoint.equals(o);
  }

  public final ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return fPoint.cloneAs2DEditablePoint();
  }

  public final ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return fPoint.cloneAs3DEditablePoint();
  }

  public final ILcdPoint getFocusPoint() {
    return fPoint.getFocusPoint();
  }

  public final boolean contains2D(ILcdPoint aILcdPoint) {
    return fPoint.contains2D(aILcdPoint);
  }

  public final boolean contains2D(double v, double v1) {
    return fPoint.contains2D(v, v1);
  }

  public final boolean contains3D(ILcdPoint aILcdPoint) {
    return fPoint.contains3D(aILcdPoint);
  }

  public final boolean contains3D(double v, double v1, double v2) {
    return fPoint.contains3D(v, v1, v2);
  }

  public final ILcdBounds getBounds() {
    return fPoint.getBounds();
  }

  @Override
  public final Object clone() {
    // Clones the single point, not the domain object or this wrapper.
    return fPoint.clone();
  }
}
