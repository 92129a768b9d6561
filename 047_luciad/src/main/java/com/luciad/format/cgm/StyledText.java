/*
 * Pairs a text shape (text, anchor point, size, alignments and rotation) with a TextStyle holding
 * its color and font, and exposes it as a data object of type ShapeDataTypes.STYLED_TEXT. The
 * painter factory hands the style to a shared TextStyler before returning the text painter.
 * Name-based property access is delegated to DataObjects, property-object access always throws,
 * and hasValue is always false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TextShape;

/**
 * A {@link com.luciad.shape.shape2D.TextShape} extended with a {@link TextStyle} reference.
 * StyledText is a data object containing a {@link TextStyle} reference.
 */
public class StyledText extends TextShape
    implements ILcdDataObject {

  private TextStyle fTextStyle;

  public StyledText( String aText, ILcd2DEditablePoint aAnchorPoint, double aWidth, double aHeight, int aHorizontalAlignment, int aVerticalAlignment, double aRotation, TextStyle aStyle ) {
    super( aText, aAnchorPoint, aWidth, aHeight, aHorizontalAlignment, aVerticalAlignment, aRotation );
    // The style is kept by reference and may be null here, but TextStyler.setupGraphics reads its
    // color and font, so a null style fails only when the text is painted.
    fTextStyle = aStyle;
  }

  public TextStyle getTextStyle() {
    return fTextStyle;
  }

  public void setTextStyle(TextStyle aStyle) {
    fTextStyle = aStyle;
  }

  @Override
  public TLcdDataType getDataType() {
    return ShapeDataTypes.STYLED_TEXT;
  }

  @Override
  public Object getValue( TLcdDataProperty aDataProperty ) {
    // Rejects any TLcdDataProperty with an IllegalArgumentException that names the property and
    // the STYLED_TEXT type.
    throw new IllegalArgumentException( "The property " + aDataProperty + " is not a property of type " + getDataType().toString() );
  }

  @Override
  public Object getValue( String aDataPropertyName ) {
    return DataObjects.getValueByName( this, aDataPropertyName );
  }

  @Override
  public void setValue( TLcdDataProperty aDataProperty, Object aValue ) {
    throw new IllegalArgumentException( "The property " + aDataProperty + " is not a property of type " + getDataType().toString() );
  }

  @Override
  public void setValue( String aDataPropertyName, Object aValue ) {
    DataObjects.setValueByName( this, aDataPropertyName, aValue );
  }

  @Override
  public boolean hasValue( TLcdDataProperty aDataProperty ) {
    return false;
  }

  @Override
  public boolean hasValue( String aDataPropertyName ) {
    return false;
  }
}
