/*
 * Represents an arc from CGM data as a 2D arc shape that carries a replaceable line style and acts
 * as a data object of TLcdCGMDataTypes.ArcType. Reads and writes by property name go to a shared
 * helper, while the overloads taking a TLcdDataProperty always throw IllegalArgumentException and
 * both hasValue overloads always return false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.view.TLcdLineStyle;

/**
 * A CGM arc object.
 */
public class TLcdCGMArc extends TLcdXYArc implements ILcdDataObject {

  private TLcdLineStyle lineStyle;

  /**
   * Creates a new arc object with the given parameters.
   */
  public TLcdCGMArc( double centerX, double centerY, double a, double b, double rotAngle,
                     double arcStartAngle, double arcAngle, TLcdLineStyle lineStyle ) {
    // centerX, centerY, a, b and the three angles go unchanged to the superclass; only the line
    // style is kept here, stored as given with no null check.
    super( centerX, centerY, a, b, rotAngle, arcStartAngle, arcAngle );
    this.lineStyle = lineStyle;
  }

  /**
   * Returns the current linestyle.
   */
  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the linestyle to the given value.
   */
  public void setLineStyle( TLcdLineStyle lineStyle ) {
    this.lineStyle = lineStyle;
  }

  public TLcdDataType getDataType() {
    return TLcdCGMDataTypes.ArcType;
  }

  public Object getValue( TLcdDataProperty aDataProperty ) {
    // Accepts no property at all; the message names the property and this object's data type.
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
    return false;
  }
}
