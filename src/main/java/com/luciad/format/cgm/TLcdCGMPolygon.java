/*
 * Represents a polygon from CGM data as a 2D polygon over an editable point list, with replaceable
 * line and fill styles, typed as TLcdCGMDataTypes.PolygonType. Name-based reads and writes go
 * through a shared helper; the TLcdDataProperty overloads always throw IllegalArgumentException,
 * and both hasValue overloads always return false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

/**
 * A CGM polygon object.
 */
public class TLcdCGMPolygon extends TLcdXYPolygon implements ILcdDataObject {

  private TLcdLineStyle lineStyle;
  private TLcdFillStyle fillStyle;

  /**
   * Creates a new polygon shape.
   */
  public TLcdCGMPolygon( ILcd2DEditablePointList pointList, TLcdLineStyle lineStyle, TLcdFillStyle fillStyle ) {
    // The point list is handed to the superclass as the polygon outline; both style references are
    // kept as given, null included.
    super( pointList );
    this.lineStyle = lineStyle;
    this.fillStyle = fillStyle;
  }

  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle( TLcdLineStyle lineStyle ) {
    this.lineStyle = lineStyle;
  }

  public TLcdFillStyle getFillStyle() {
    return fillStyle;
  }

  public void setFillStyle( TLcdFillStyle fillStyle ) {
    this.fillStyle = fillStyle;
  }

  public TLcdDataType getDataType() {
    return TLcdCGMDataTypes.PolygonType;
  }

  public Object getValue( TLcdDataProperty aDataProperty ) {
    // Throws IllegalArgumentException for any property object; only the String overload reaches
    // the helper.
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
    // Returns false for every argument.
    return false;
  }

  public boolean hasValue( String aPropertyName ) {
    return false;
  }
}
