package com.luciad.format.pol;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;

/**
 * Painter for POL objects (Polygons and Airspaces).
 *
 */
public class TLcdPOLPainter
    extends TLcdGXYPointListPainter
{

  /**
   * The line color style to be set on the super class.
   */
  private TLcdGXYPainterColorStyle lineColorStyle;

  /**
   * The color table to use.
   */
  private ILcdPOLColorTable colorTable;

  /**
   * The type table to get the default color from when it is not explicitely specified by the POL object.
   */
  private ILcdPOLTypeTable typeTable;

  /**
   * Creates a new painter.
   */
  public TLcdPOLPainter() {
    // The same style object is kept in lineColorStyle and installed as the line style, so
    // setObject can recolor lines by changing its default color in place.
    lineColorStyle = new TLcdGXYPainterColorStyle( Color.black, Color.magenta );
    setLineStyle( lineColorStyle );
    setFillStyle( new TLcdGXYPainterColorStyle( Color.black, Color.magenta ));
  }

  /**
   * Returns the color table used by this painter.
   * @return the color table used by this painter.
   */
  public ILcdPOLColorTable getColorTable() {
    return colorTable;
  }

  /**
   * Sets the new color table for this painter.
   * @param aColorTable the new color table for this painter
   */
  public void setColorTable( ILcdPOLColorTable aColorTable ) {
    colorTable = aColorTable;
  }

  /**
   * Returns the type table that should be used by this painter.
   * @return the type table that should be used by this painter.
   */
  public ILcdPOLTypeTable getTypeTable() {
    return typeTable;
  }

  /**
   * Sets the type table that should be used by this painter.
   * @param aTypeTable the type table that should be used by this painter.
   */
  public void setTypeTable( ILcdPOLTypeTable aTypeTable ) {
    typeTable = aTypeTable;
  }

  /**
   * Changes draw-mode and line color depending on whether the supplied <code>aObject</code> is a closed or an open <code>ILcdPOLGeometry</code>.
   * When the supplied object is of an unsupported type the draw-mode will not be changed.
   */
  public void setObject( Object aObject ) {
    if ( aObject instanceof ILcdPOLGeometry ) {
      ILcdPOLGeometry pol = (ILcdPOLGeometry)aObject;
      int color_index;
      if ( !pol.isSetColor() ) {
        // Without an explicit color, the color comes from the type table. Both typeTable and
        // colorTable must be set before a POL geometry is passed in, or this throws a
        // NullPointerException.
        color_index = typeTable.getTypeColorIndex( pol.getType() );
      }
      else {
        color_index = pol.getColorIndex();
      }
      Color c = colorTable.getColor( color_index );
      // An index unknown to the color table falls back to black.
      if ( c == null ) {
        c = Color.black;
      }
      // Both branches set the same color; only the draw mode differs between closed and open
      // geometries.
      if ( pol.isClosed() ) {
        setMode( POLYGON );
        lineColorStyle.setDefaultColor( c );
      }
      else {
        setMode( POLYLINE );
        lineColorStyle.setDefaultColor( c );
      }
    }
    // Other objects are still handed to the superclass, but they keep the mode and line color left
    // by the previous POL object.
    super.setObject( aObject );
  }

  /**
   * Override to throw an exception unless a non-null TLcdGXYPainterColorStyle was provided.
   * @param aLineStyle the new line style, which must be a TLcdGXYPainterColorStyle.
   */
  public void setLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    // instanceof is false for null, so null is rejected as well. setObject depends on the line
    // style being a color style it can recolor.
    if ( aLineStyle instanceof TLcdGXYPainterColorStyle ) {
      lineColorStyle = (TLcdGXYPainterColorStyle)aLineStyle;
      super.setLineStyle( aLineStyle );
    }
    else {
      throw new IllegalArgumentException( "The TLcdPolPainter only accepts (non null) TLcdGXYPainterColorStyles as line style." );
    }
  }

  /**
   * Clones this painter and its styles
   * @return a clone of this painter.
   */
  public Object clone() {
    TLcdPOLPainter clone = (TLcdPOLPainter)super.clone();
    // The clone gets its own copy of the line style, so recoloring in the clone's setObject does
    // not change the original's lineColorStyle field.
    clone.setLineStyle( (TLcdGXYPainterColorStyle) lineColorStyle.clone() );
    // Tables that are not ILcdCloneable are shared between the original and the clone.
    if ( colorTable instanceof ILcdCloneable ){
      clone.colorTable = (ILcdPOLColorTable)((ILcdCloneable)colorTable).clone();
    }
    if ( typeTable instanceof ILcdCloneable ){
      clone.typeTable = (ILcdPOLTypeTable)((ILcdCloneable)typeTable).clone();
    }
    return clone;
  }

}
