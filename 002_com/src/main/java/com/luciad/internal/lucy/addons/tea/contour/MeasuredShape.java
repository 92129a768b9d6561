/*
 * Wraps a polypoint so that one object acts both as a shape and as a valued-contour data object
 * carrying a single measure. Every shape method passes straight to the wrapped polypoint.
 * Property-based access goes through com.luciad.internal.d.i first and then always reads or
 * replaces the one measure, whichever property is given. Name-based access is left wholly to that
 * helper.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.util.ac;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * A shape with a measure.
 */
public class MeasuredShape implements ILcdDataObject, ILcdPolypoint {

  private ILcdPolypoint shape;
  /**
   * Because the type is fixed to valued, ContourUtil.isMaxAltitudeContour returns false here, so
   * both altitude getters read "altitude".
   */
  private TLcdDataType dataType = ContourDataModel.valuedContourType;
  private TLcdISO19103Measure measure;

  public MeasuredShape(ILcdPolypoint aShape, double aMeasure) {
    shape = aShape;
    // The number is stored as a measure in unit ac.Vay.
    measure = new TLcdISO19103Measure(aMeasure, ac.Vay);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return shape.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return shape.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return shape.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return shape.contains3D(aX, aY, aZ);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return shape.getBounds();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the fields shallowly. The shape is then cloned separately, while the
      // measure reference stays shared with the original.
      MeasuredShape result = (MeasuredShape) super.clone();
      result.shape = (ILcdPolypoint) shape.clone();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException("clone failed");
    }
  }

  @Override
  public int getPointCount() {
    return shape.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return shape.getPoint(aIndex);
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // After the helper call, the single measure is returned for whatever property passes it.
    com.luciad.internal.d.i.b(this, aProperty);
    return measure;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    com.luciad.internal.d.i.b(this, aProperty);
    // The value must be a TLcdISO19103Measure, or the cast throws ClassCastException. The field is
    // replaced, not mutated.
    measure = (TLcdISO19103Measure) aValue;
  }

  @Override
  public Object getValue(String aName) {
    return com.luciad.internal.d.i.d(this, aName);
  }

  @Override
  public void setValue(String aName, Object aValue) {
    com.luciad.internal.d.i.b(this, aName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return com.luciad.internal.d.i.a(this, aProperty);
  }

  @Override
  public boolean hasValue(String aName) {
    return com.luciad.internal.d.i.e(this, aName);
  }
}
