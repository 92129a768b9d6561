/*
 * Lets a text shape, with its label, anchor point, character size, alignments and rotation, take
 * part in the data model as an SVG data object. All of that state is kept by the superclass. The
 * data-object methods report a fixed type and hold no property values. Property-based calls are
 * checked through DataObjects and then return null or drop the value. Name-based calls are
 * delegated to DataObjects with this object.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TextShape;

/**
 * A {@code TextShape} that is also an {@code ILcdDataObject} without properties of its own.
 */
class TextDataObject extends TextShape implements ILcdDataObject {

  public TextDataObject(String s,
                        ILcd2DEditablePoint shape2DReference,
                        double charWidth,
                        double lineHeight,
                        int horizontalAlignment,
                        int verticalAlignment,
                        double rotAngleRad) {
    // The seven arguments are forwarded in the same order. The two alignment ints and the angle
    // are not range-checked here.
    super(s, shape2DReference, charWidth, lineHeight, horizontalAlignment, verticalAlignment, rotAngleRad);
  }

  @Override
  public TLcdDataType getDataType() {
    // Every text object reports this one type, whatever its label or alignment.
    return SvgDataTypes.TEXT_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    DataObjects.checkProperty(this, dataProperty);
    // Null is the result for any property that checkProperty accepts.
    return null;
  }

  @Override
  public Object getValue(String s) {
    return DataObjects.getValueByName(this, s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object o) {
    // The value o is dropped after validation, so the text's own fields stay unchanged.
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
