/*
 * Represents an ellipse from CGM data as a 2D ellipse shape with replaceable line and fill styles,
 * and exposes it as a data object of TLcdCGMDataTypes.EllipseType. Value access by property name
 * is handed to a shared helper, whereas the TLcdDataProperty overloads of getValue and setValue
 * always throw IllegalArgumentException and both hasValue overloads always return false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

/**
 * A CGM ellipse object.
 */
public class TLcdCGMEllipse extends TLcdXYEllipse implements ILcdDataObject {

  private TLcdLineStyle lineStyle;
  private TLcdFillStyle fillStyle;

  /**
   * Creates a new ellipse shape.
   */
  public TLcdCGMEllipse( double centerX, double centerY, double a, double b, double rotAngle,
                         TLcdLineStyle lineStyle, TLcdFillStyle fillStyle ) {
    // centerX, centerY, a, b and rotAngle pass unchanged to the superclass; the line and fill
    // styles are held only here and can be replaced later through the setters.
    super( centerX, centerY, a, b, rotAngle );
    this.lineStyle = lineStyle;
    this.fillStyle = fillStyle;
  }

  /**
   * Returns the current line style.
   */
  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the current linestyle.
   */
  public void setLineStyle( TLcdLineStyle lineStyle ) {
    this.lineStyle = lineStyle;
  }

  /**
   * Returns the current fillstyle.
   */
  public TLcdFillStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Sets the current fillstyle.
   */
  public void setFillStyle( TLcdFillStyle fillStyle ) {
    this.fillStyle = fillStyle;
  }

  public TLcdDataType getDataType() {
    return TLcdCGMDataTypes.EllipseType;
  }

  public Object getValue( TLcdDataProperty aDataProperty ) {
    // Fails for every property object, with a message naming it and the EllipseType data type.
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
    // Answers false for every name, whatever the name-based getValue returns for it.
    return false;
  }
}
