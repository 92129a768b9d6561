/*
 * Represents a text item from CGM data as a positioned 2D text shape with a replaceable
 * TLcdCGMTextStyle holding its color and font, exposed as a data object of
 * TLcdCGMDataTypes.TextType. Value access by property name is handed to a shared helper, while the
 * TLcdDataProperty overloads always throw IllegalArgumentException and both hasValue overloads
 * always return false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYText;

/**
 * A CGM text object.
 */
public class TLcdCGMText extends TLcdXYText implements ILcdDataObject {

  private TLcdCGMTextStyle textStyle;

  /**
   * Creates a new text shape with given parameters.
   */
  public TLcdCGMText( String string, ILcd2DEditablePoint namePosition, double width, double height,
                      int alignH, int alignV, double rotation, TLcdCGMTextStyle textStyle ) {
    // The string, position, width, height, the alignH and alignV codes and rotation all go to the
    // superclass; the text style reference is kept here as given, null included.
    super(string, namePosition, width, height, alignH, alignV, rotation);
    this.textStyle = textStyle;
  }

  /**
   * Returns the current text style.
   */
  public TLcdCGMTextStyle getTextStyle() {
    return textStyle;
  }

  /**
   * Sets the textstyle to the given value.
   */
  public void setTextStyle( TLcdCGMTextStyle textStyle ) {
    this.textStyle = textStyle;
  }

  public TLcdDataType getDataType() {
    return TLcdCGMDataTypes.TextType;
  }

  public Object getValue( TLcdDataProperty aDataProperty ) {
    // Throws for every property object, naming it and the TextType data type.
    throw new IllegalArgumentException( "The property " + aDataProperty + " is not a property of type " + getDataType().toString() );
  }

  public Object getValue( String aDataPropertyName ) {
    return TLinDataObjectHelper.getValue(this, aDataPropertyName);
  }

  public void setValue( TLcdDataProperty aDataProperty, Object aValue ) {
    throw new IllegalArgumentException( "The property " + aDataProperty + " is not a property of type " + getDataType().toString() );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aDataPropertyDescriptor ) {
    return false;
  }

  public boolean hasValue( String aPropertyName ) {
    // Returns false for any name.
    return false;
  }
}
