/*
 * Holds a rectangle built from x, y, width and height, plus a line style and a label style used as
 * its fill, and exposes it as a data object of type ShapeDataTypes.STYLED_SHAPE. The painter
 * factory reads both styles to pick a painting mode and to load the shared stroke and fill styles.
 * Property access by name is passed to DataObjects, property-object access always throws, and both
 * hasValue overloads always report false.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.LabelStyle;
import com.luciad.view.LineStyle;

/**
 * A {@link Bounds2D} shape extended with a <code>fillStyle</code> and <code>lineStyle</code> reference.
 * StyledShape is a data object containing a {@link LineStyle} and {@link LabelStyle} reference.
 */
public class StyledShape extends ILcd2DEditableBounds
    implements ILcdDataObject {

  private LineStyle fLineStyle;
  /**
   * Used as the fill: PatternPaints turns its line width into a pattern index and its background
   * and foreground into the pattern's two colors.
   */
  private LabelStyle fFillStyle;

  /**
   * Both styles are stored as given, without copying, so later changes to the passed style objects
   * show up in this shape.
   */
  public StyledShape( double aX, double aY, double aWidth, double aHeight, LineStyle aLineStyle, LabelStyle aFillStyle ) {
    super( aX, aY, aWidth, aHeight );
    fLineStyle = aLineStyle;
    fFillStyle = aFillStyle;
  }

  public LineStyle getLineStyle() {
    return fLineStyle;
  }

  public void setLineStyle( LineStyle aLineStyle ) {
    fLineStyle = aLineStyle;
  }

  public LabelStyle getFillStyle() {
    return fFillStyle;
  }

  public void setFillStyle( LabelStyle aFillStyle ) {
    fFillStyle = aFillStyle;
  }

  @Override
  public TLcdDataType getDataType() {
    return ShapeDataTypes.STYLED_SHAPE;
  }

  @Override
  public Object getValue( TLcdDataProperty aDataProperty ) {
    // Every TLcdDataProperty is rejected, whatever its name or owner; the message names the
    // property and this shape's data type.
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
    // Reports false for every property, so a caller that checks hasValue before reading never
    // reads a value.
    return false;
  }

  @Override
  public boolean hasValue( String aDataPropertyName ) {
    return false;
  }
}
