/*
 * Presents an elevated shape from the contour step as a data object of a fixed data type: shape,
 * bounds and elevation calls are forwarded to the wrapped source, and the declination property
 * reads the elevation while the shape property reads the polygon.
 */
package com.luciad.format.magneticnorth;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ElevatedShape;

/**
 * Data object wrapping an <code>ElevatedShape</code>.
 */
class PointDataObject extends ElevatedShape implements ILcdDataObject {

  private ElevatedShape source;
  private TLcdDataType dataType;
  final ModelElementAdder owner;

  /**
   * Constructs a new <code>PointDataObject</code> from
   * the given <code>ElevatedShape</code>.
   *
   * @param aSource   the wrapped <code>ElevatedShape</code>.
   * @param aDataType the data type for this data object.
   */
  PointDataObject(ModelElementAdder owner, ElevatedShape aSource, TLcdDataType aDataType) {
    // The superclass receives the source's current shape and elevation, yet the accessors below
    // read and write the source instead, so the source stays the one holder of the values.
    super(aSource.getShape(), aSource.getElevation());
    this.owner = owner;
    source = aSource;
    dataType = aDataType;
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  @Override
  public ILcdPolygon getShape() {
    return source.getShape();
  }

  @Override
  public void setShape(ILcdPolygon aShape) {
    source.setShape(aShape);
  }

  @Override
  public double getElevation() {
    return source.getElevation();
  }

  @Override
  public void setElevation(double aElevation) {
    source.setElevation(aElevation);
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    DataObjects.checkProperty(this, aProperty);
    // Properties are matched by identity after checkProperty; declination yields the elevation
    // boxed as a Double, shape yields the polygon, and any other accepted property yields null.
    if (aProperty == MagneticNorthDataModel.DECLINATION_PROPERTY) {
      return getElevation();
    } else if (aProperty == MagneticNorthDataModel.SHAPE_PROPERTY) {
      return getShape();
    } else {
      return null;
    }
  }

  @Override
  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Only the property is checked; nothing is stored, so values keep coming from the wrapped
    // source.
    DataObjects.checkProperty(this, aProperty);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return DataObjects.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }
}
