/*
 * Represents an open polyline from CGM data as a 2D polyline over an editable point list, carrying
 * a replaceable line style, typed as TLcdCGMDataTypes.PolylineType. Access by property name goes
 * through a shared helper, while the TLcdDataProperty overloads always throw
 * IllegalArgumentException and both hasValue overloads always return false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.TLcdLineStyle;

/**
 * A CGM Polyline shape.
 */
public class TLcdCGMPolyline extends TLcdXYPolyline implements ILcdDataObject {

  private TLcdLineStyle lineStyle;

  /**
   * Creates a new Polyline.
   */
  public TLcdCGMPolyline( ILcd2DEditablePointList pointList, TLcdLineStyle lineStyle ) {
    // The point list becomes the polyline geometry in the superclass; only a line style is held
    // here, as this shape carries no fill style.
    super(pointList);
    this.lineStyle = lineStyle;
  }

  /**
   * Returns the line style of this Polyline.
   */
  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the line style of this Polyline.
   */
  public void setLineStyle( TLcdLineStyle lineStyle ) {
    this.lineStyle = lineStyle;
  }

  public TLcdDataType getDataType() {
    return TLcdCGMDataTypes.PolylineType;
  }

  public Object getValue( TLcdDataProperty aDataProperty ) {
    throw new IllegalArgumentException( "The property " + aDataProperty + " is not a property of type " + getDataType().toString() );
  }

  public Object getValue( String aDataPropertyName ) {
    return TLinDataObjectHelper.getValue(this, aDataPropertyName);
  }

  public void setValue( TLcdDataProperty aDataProperty, Object aValue ) {
    // Rejects every property object with IllegalArgumentException; writes must go through the
    // String overload.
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
