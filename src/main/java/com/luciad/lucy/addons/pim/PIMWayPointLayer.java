package com.luciad.lucy.addons.pim;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

/**
 * Layer which paints {@link PIMWayPoint} objects.
 */
class PIMWayPointLayer extends TLcyStyledSnappableGXYLayer {

  /**
   * Read by WayPointIconSymbol.paintIcon on every paint, so a new width shows on the next paint
   * without rebuilding the icons.
   */
  private int lineWidth = 2;

  /**
   * Must stay declared above fDefaultIcon and fSelectionIcon. Field initializers run in textual
   * order, and the WayPointIconSymbol constructor reads getIconSize(); declared below them, it
   * would read 0.
   */
  private int iconSize = 17;

  private Color fDefaultColor = TLcyPIMTrackAddOn.DEFAULT_COLOR;

  private Color fSelectionColor = Color.white;

  private Color fHaloColor = Color.black;

  private TLcdGXYIconPainter fIconPainter = new TLcdGXYIconPainter();

  private TLcdGXYDataObjectLabelPainter fLabelPainter = new TLcdGXYDataObjectLabelPainter();
  /**
   * Default and selection icons are separate instances, so each keeps its own border color while
   * both share the size set in setIconSize.
   */
  private WayPointIconSymbol fDefaultIcon = new WayPointIconSymbol();
  private WayPointIconSymbol fSelectionIcon = new WayPointIconSymbol();

  /**
   * Standard constructor.
   *
   * @param aModel  the data model for this layer.
   * @param aLabel  the label for this layer.
   */
  public PIMWayPointLayer( ILcdModel aModel, String aLabel ) {
    super( aModel, aLabel );

    setVisible( true );
    setSelectable( true );

    // Set the icons for the icon painter
    fDefaultIcon.setBorderColor( fDefaultColor );
    // Selected waypoints are told apart only by the border color of fSelectionIcon and the label's
    // selection color.
    fSelectionIcon.setBorderColor( fSelectionColor );
    fIconPainter.setIcon( fDefaultIcon );
    fIconPainter.setSelectionIcon( fSelectionIcon );

    // Register the icon painter.
    TLcdGXYPainterProvider painter_provider = new TLcdGXYPainterProvider();
    // The painter is registered only for PIMWayPoint, so other objects in the model get no painter
    // from this provider.
    painter_provider.registerGXYPainterForClass( PIMWayPoint.class, fIconPainter );
    setGXYPainterProvider( painter_provider );

    // Initialize the label painter for this layer.
    fLabelPainter.setExpressions( new String[] { (
        ( PIMWayPointModelDescriptor.dataModel.getDeclaredTypes().iterator().next() ) ).getProperties().get( 1 ).getName()
    } );
    // The label expression above is the property at index 1 of the first declared type of
    // PIMWayPointModelDescriptor.dataModel. It depends on the order of that model's properties,
    // and fails if it has fewer than two.
    fLabelPainter.setForeground( fDefaultColor );
    fLabelPainter.setSelectionColor( fSelectionColor );
    fLabelPainter.setHaloColor( fHaloColor );
    // The halo keeps labels legible when the label color matches the map behind it.
    fLabelPainter.setHaloEnabled( true );
    setGXYLabelPainterProvider( fLabelPainter );


  }

  /**
   * Get the widht of the line with which the paint style displays the waypoints.
   *
   * @return the widht of the line used to draw the icon.
   */
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Set the width of the line with which the paint style displays the waypoints.
   *
   * @param aLineWidth the width to use.
   */
  public void setLineWidth( int aLineWidth ) {
    // Only the field changes here; the icons pick the new width up when they paint.
    int old_width = lineWidth;
    lineWidth = aLineWidth;
    firePropertyChangeEvent(
        new PropertyChangeEvent( this, "lineWidth", old_width, lineWidth )  // NON-NLS
    );
  }

  /**
   * Returns the default border and label color.
   *
   * @return the border and label color used when a waypoint is not selected.
   */
  public Color getDefaultColor() {
    return fDefaultColor;
  }

  /**
   * Sets a new value for the default border and label color.
   *
   * @param aDefaultColor the new value for the default border and label color.
   */
  public void setDefaultColor( Color aDefaultColor ) {
    // The icon border and the label foreground are updated together so they keep the same default
    // color.
    Color old_color = fDefaultColor;
    fDefaultColor = aDefaultColor;
    fDefaultIcon.setBorderColor( fDefaultColor );
    fLabelPainter.setForeground( fDefaultColor );
    firePropertyChangeEvent(
        new PropertyChangeEvent( this, "defaultColor", old_color, fDefaultColor )  // NON-NLS
    );
  }

  /**
   * Returns the selection color.
   *
   * @return the selection color.
   */
  public Color getSelectionColor() {
    return fSelectionColor;
  }

  /**
   * Sets a new value for the selection color.
   *
   * @param aSelectionColor the new value for the selection color.
   */
  public void setSelectionColor( Color aSelectionColor ) {
    // The selection icon border and the label selection color are kept equal, as in the
    // constructor.
    Color old_color = fSelectionColor;
    fSelectionColor = aSelectionColor;
    fSelectionIcon.setBorderColor( fSelectionColor );
    fLabelPainter.setSelectionColor( fSelectionColor );
    firePropertyChangeEvent(
        new PropertyChangeEvent( this, "selectionColor", old_color, fSelectionColor )  // NON-NLS
    );
  }

  /**
   * Get the size of the icon used by this paint style.
   *
   * @return the size of the icon used by this paint style.
   */
  public int getIconSize() {
    return iconSize;
  }

  /**
   * Set the size of the icon used for this paint style.
   *
   * @param aIconSize the new size of the icon used to display the waypoints.
   */
  public void setIconSize( int aIconSize ) {
    // Both icons are resized so a waypoint keeps the same size when it is selected.
    int old_size = iconSize;
    iconSize = aIconSize;
    fDefaultIcon.setSize( iconSize );
    fSelectionIcon.setSize( iconSize );
    firePropertyChangeEvent(
        new PropertyChangeEvent( this, "iconSize", old_size, iconSize )  // NON-NLS
    );
  }

  /**
   * An icon used for painting a waypoint.
   */
  private class WayPointIconSymbol extends TLcdSymbol {
    public WayPointIconSymbol() {
      // Calls the outer layer's getIconSize(), so iconSize must already be set on the enclosing
      // instance. The border color given here is replaced in the layer constructor.
      super( 0, getIconSize(), TLcyPIMTrackAddOn.DEFAULT_COLOR );
    }

    /**
     * Switches to a plain stroke with the layer's line width before painting the symbol.
     */
    @Override
    public void paintIcon( Component c, Graphics g, int x, int y ) {
      TLcdAWTUtil.changeStrokeToPlainLine( g, lineWidth );
      // Now continue with the rest of the painting
      super.paintIcon( c, g, x, y );
    }
  }
}
