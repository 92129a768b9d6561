/*
 * Wraps a geodesic circle so the SVG format can treat it as a data object as well as a shape. The
 * centre, radius and ellipsoid are all held by the superclass. The data-object methods report one
 * fixed type and store nothing. Property lookups are validated by DataObjects and then return
 * null, while lookups by name are delegated to DataObjects with this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A {@code GeodesicCircle} that is also an {@code ILcdDataObject} without properties of its own.
 */
class GeodeticShapeDataObject extends GeodesicCircle implements ILcdDataObject {

  public GeodeticShapeDataObject(ILcd2DEditablePoint center,
                                 double radius,
                                 Ellipsoid ellipsoid) {
    // The radius and ellipsoid are passed on untouched; this class adds no state of its own.
    super(center, radius, ellipsoid);
  }

  @Override
  public TLcdDataType getDataType() {
    // The type is the same constant for every circle, independent of its radius or ellipsoid.
    return SvgDataTypes.GEODETIC_SHAPE_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // Null follows any property that passes checkProperty, since no values are held.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // The value is ignored once the property check passes.
    DataObjects.checkProperty(this, dataProperty);
  }

  @Override
  public void setValue(String s, Object o) {
    DataObjects.setValueByName(this, s, o);
  }

  @Override
  public boolean hasValue(TLcdDataProperty dataProperty) {
    return DataObjects.hasValue(this, dataProperty);
  }

  @Override
  public boolean hasValue(String s) {
    return DataObjects.hasValueByName(this, s);
  }

}
