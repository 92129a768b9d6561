/*
 * Wraps an existing polyline as a contour line that also carries one altitude value. Every
 * geometric query is passed on to the wrapped polyline, while the data-object methods expose the
 * altitude as a metre measure under the contour data type. The altitude is the only stored value,
 * so setValue replaces it and getValue returns it once the property has been checked against this
 * object.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;

public class AltitudePolyline implements ILcdDataObject, ILcdPolyline {

  private ILcdPolyline fPolyline;
  private TLcdDataType dataType = ContourDataModel.valuedContourType;
  private TLcdISO19103Measure altitude;


  public AltitudePolyline(ILcdPolyline aPolyline, double aAltitude) {
    this.fPolyline = aPolyline;
    // A plain number is taken as metres, so an altitude of 125.0 becomes a 125 metre measure.
    this.altitude = new TLcdISO19103Measure(aAltitude, TLcdAltitudeUnit.METRE);
  }

  public ILcdPoint getFocusPoint() {
    return fPolyline.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return fPolyline.contains2D(aPoint);
  }

  public boolean contains2D(double x, double y) {
    return fPolyline.contains2D(x, y);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return fPolyline.contains3D(aPoint);
  }

  public boolean contains3D(double x, double y, double z) {
    return fPolyline.contains3D(x, y, z);
  }

  public ILcdBounds getBounds() {
    return fPolyline.getBounds();
  }

  public Object clone() {
    try {
      // The shallow copy shares the altitude measure with the original, and only the polyline is
      // copied below, so changing the geometry of one copy leaves the other untouched.
      AltitudePolyline cloned = (AltitudePolyline) super.clone();
      cloned.fPolyline = (ILcdPolyline) fPolyline.clone();
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException("clone failed");
    }
  }

  public int getPointCount() {
    return fPolyline.getPointCount();
  }

  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return fPolyline.getPoint(i);
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public Object getValue(TLcdDataProperty aProperty) {
    // The property is checked against this object before the altitude is returned, so a property
    // from another data type is refused rather than answered with the altitude.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    return this.altitude;
  }

  public void setValue(TLcdDataProperty aProperty, Object anObject) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    // The property is checked first; any value that is not a TLcdISO19103Measure then makes this
    // cast throw a ClassCastException.
    this.altitude = (TLcdISO19103Measure) anObject;
  }

  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(String aPropertyName, Object anObject) {
    TLinDataObjectHelper.setValue(this, aPropertyName, anObject);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }
}
