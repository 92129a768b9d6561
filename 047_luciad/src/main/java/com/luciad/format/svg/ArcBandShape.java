/*
 * Combines a 2D arc band with the data object interface, so the shape reports
 * SvgDataTypes.ARC_BAND_TYPE as its data type. That type declares no properties, so the value
 * methods keep no state. The property-based methods only run the DataObjects check, and getValue
 * then returns null. The name-based methods hand off to DataObjects helpers.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.ArcBand;

/**
 * Arc band that is also a data object of the SVG arc band type, without properties.
 */
@SuppressWarnings({"RedundantIfStatement", "MethodMayBeStatic"})
class ArcBandShape extends ArcBand implements ILcdDataObject {

  // The sixth argument is a sweep, not an end angle; GeodeticReference turns start 30 and end 120
  // into a sweep of 90.
  public ArcBandShape(double aCenterX, double aCenterY, double aMinRadius, double aMaxRadius, double aStartAngle, double aSweepAngle, Ellipsoid aEllipsoid) {
    super(aCenterX, aCenterY, aMinRadius, aMaxRadius, aStartAngle, aSweepAngle, aEllipsoid);
  }

  @Override
  public TLcdDataType getDataType() {
    return SvgDataTypes.ARC_BAND_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    DataObjects.checkProperty(this, aProperty);
    return null;
  }

  @Override
  public Object getValue(String aName) {
    return DataObjects.getValueByName(this, aName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    DataObjects.checkProperty(this, aProperty);
  }

  @Override
  public void setValue(String aName, Object aValue) {
    DataObjects.setValueByName(this, aName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return DataObjects.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aName) {
    return DataObjects.hasValueByName(this, aName);
  }
}
