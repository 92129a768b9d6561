package com.luciad.view.gxy.painter;

import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * <p>
 *
 * A <code>com.luciad.shape.ILcdShapeList</code> {@link com.luciad.view.gxy.ILcdGXYPainter GXYPainter} to
 * draw a list of polylines.
 * </p>
 */
public class TLcdGXYPolylineShapeListPainter extends TLcdGXYShapeListPainter {

  /**
   * One point list painter is shared by every shape in the list; it is re-aimed at each shape in
   * turn rather than one being created per shape.
   */
  TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );

  private TLcdGXYPainterColorStyle colorStyle = new TLcdGXYPainterColorStyle();

  /**
   * Instantiates a default <code>TLcdGXYPolylineShapeListPainter</code>.
   */
  public TLcdGXYPolylineShapeListPainter() {
    this(Color.gray, Color.red);
  }

  /**
   * Instantiates a <code>TLcdGXYPolylineShapeListPainter</code>
   * with the specified default color.
   * @param aDefaultColor The default color with which the polyline will be displayed.
   */
  public TLcdGXYPolylineShapeListPainter( Color aDefaultColor ) {
    this( aDefaultColor, Color.red );
  }

  /**
   * Instantiates a <code>TLcdGXYPolylineShapeListPainter</code>
   * with the specified default color and selection color.
   * @param aDefaultColor The default color with which the polyline will be displayed.
   * @param aSelectionColor The selection color with which the polyline will be displayed if selected.
   */
  public TLcdGXYPolylineShapeListPainter( Color aDefaultColor, Color aSelectionColor ) {
    setDisplayName( "Polyline" );

    // This calls super directly because this class's own override always throws, so an unqualified
    // call here would fail during construction.
    super.setShapeGXYPainterProvider( pointListPainter );
    setDefaultColor( aDefaultColor );
    setSelectionColor( aSelectionColor );
    // The point list painter draws with this same color style instance, so later default or
    // selection color changes take effect without re-registering it.
    pointListPainter.setLineStyle(colorStyle);
  }

  @Override
  protected final ILcdGXYPainter retrieveShapePainter( ILcdShapeList aShapeList, int aShapeIndex ) {
    // Every index returns the same painter with its object replaced, so callers must finish with
    // one shape before asking for the next.
    pointListPainter.setObject( aShapeList.getShape( aShapeIndex ) );
    return pointListPainter;
  }

  /**
   * This always throws, so the shape painter stays the internal point list painter set up in the
   * constructor.
   */
  @Override
  public final void setShapeGXYPainterProvider( ILcdGXYPainterProvider aShapeGXYPainterProvider ) {
    throw new IllegalArgumentException( "This method cannot be used. Please use a TLcdGXYShapeListPainter instead." );
  }

  /**
   * Returns the default polyline color.
   * @return the default polyline color.
   * @see #setDefaultColor(java.awt.Color)
   */
  public Color getDefaultColor() {
    return colorStyle.getDefaultColor();
  }

  /**
   * Sets the default polyline color.
   * @param aColor The default polyline color.
   * @see #getDefaultColor()
   */
  public void setDefaultColor( Color aColor ) {
    // An event fires only on a real change: equal colors and null to null are ignored, while null
    // to a color or a color to null both fire.
    if ( ( ( colorStyle.getDefaultColor() != null && !colorStyle.getDefaultColor().equals( aColor ) ) ||
           ( colorStyle.getDefaultColor() == null && aColor != null ) ) ) {
      Color old_color = colorStyle.getDefaultColor();
      colorStyle.setDefaultColor( aColor );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "defaultColor", old_color, aColor ) );
    }
  }

  /**
   * Returns the selection polyline color.
   * @return the selection polyline color.
   * @see #setSelectionColor(java.awt.Color)
   */
  public Color getSelectionColor() {
    return colorStyle.getSelectionColor();
  }

  /**
   * Sets the selection polyline color.
   * @param aSelectionColor the selection polyline color.
   * @see #getSelectionColor()
   */
  public void setSelectionColor( Color aSelectionColor ) {
    // This applies the same change test as setDefaultColor, here for the selection color.
    if ( ( ( colorStyle.getSelectionColor() != null && !colorStyle.getSelectionColor().equals( aSelectionColor ) ) ||
           ( colorStyle.getSelectionColor() == null && aSelectionColor != null ) ) ) {
      Color old_selection_color = colorStyle.getSelectionColor();
      colorStyle.setSelectionColor( aSelectionColor );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "selectionColor", old_selection_color, aSelectionColor ) );
    }
  }


  public boolean isPaintCache() {
    return pointListPainter.getPaintCache();
  }

  public void setPaintCache( boolean aPaintCache ) {
    if ( aPaintCache != pointListPainter.getPaintCache() ) {
      pointListPainter.setPaintCache( aPaintCache );
      // The value is read back after setting, so the event reports what the point list painter
      // actually holds.
      if ( pointListPainter.getPaintCache() )
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.FALSE, Boolean.TRUE ) );
      else
        firePropertyChangeEvent( new PropertyChangeEvent( this, "paintCache", Boolean.TRUE, Boolean.FALSE ) );
    }
  }

  @Override
  public Object clone() {
    TLcdGXYPolylineShapeListPainter clone = (TLcdGXYPolylineShapeListPainter) super.clone();
    // The clone gets its own point list painter and color style, so retrieveShapePainter on the
    // clone never re-aims the original's painter.
    clone.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
    clone.colorStyle = (TLcdGXYPainterColorStyle) colorStyle.clone();
    clone.pointListPainter.setLineStyle(clone.colorStyle);
    return clone;
  }

}
