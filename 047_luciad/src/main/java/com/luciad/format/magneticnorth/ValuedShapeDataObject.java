/*
 * Presents a valued contour from the contour step as a data object of a fixed data type,
 * forwarding shape, value and bounds to the wrapped contour and exposing its value as the
 * declination property and its shape as the shape property.
 */
package com.luciad.format.magneticnorth;

import com.luciad.contour.ValuedContour;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

/**
 * Data object wrapping a <code>ValuedContour</code>.
 */
class ValuedShapeDataObject extends ValuedContour implements ILcdDataObject {

  private ValuedContour source;
  private TLcdDataType dataType;
  final ModelElementAdder owner;

  /**
   * Constructs a new <code>ValuedShapeDataObject</code> from
   * the given <code>ValuedContour</code>.
   *
   * @param aSource   the wrapped <code>ValuedContour</code>.
   * @param aDataType the data type for this data object.
   */
  ValuedShapeDataObject(ModelElementAdder owner, ValuedContour aSource, TLcdDataType aDataType) {
    // The superclass gets the source's shape and value, but the getters below read from the
    // source, so what this object reports follows the wrapped contour.
    super(aSource.getShape(), aSource.getValue());
    this.owner = owner;
    source = aSource;
    dataType = aDataType;
  }

  @Override
  public ILcdShape getShape() {
    return source.getShape();
  }

  @Override
  public double getValue() {
    return source.getValue();
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    DataObjects.checkProperty(this, aProperty);
    if (aProperty == MagneticNorthDataModel.DECLINATION_PROPERTY) {
      // This is the no-argument double accessor, boxed to Double; the property check runs before
      // the identity comparisons, and an accepted property other than these two gives null.
      return getValue();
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
    // Nothing is stored; only the property is validated.
    DataObjects.checkProperty(this, aProperty);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty adatatypeProperty) {
    return DataObjects.hasValue(this, adatatypeProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }
}
