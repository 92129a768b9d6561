/*
 * Map layer that paints each PimWaypoint with a colored icon and a haloed name label. Two icons,
 * one for normal and one for selected state, are held by the icon painter, and the colors and size
 * live in the layer's fields, so each setter pushes the new value into the icons and label painter
 * before firing a property change event.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.map.d_2;
import com.luciad.view.gxy.bw;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * Layer for PIM waypoints, painted with icons and name labels.
 */
class TrackLayer extends d_2 {
  /* Defaults used by layer. */
  int lineWidth = 2;
  /**
   * Declared before the icon fields, so the icons created in field initializers read 17 as their
   * size from getIconSize.
   */
  private int iconSize = 17;
  private Color defaultColor = TLcyPIMTrackAddOn.TRACK_COLOR;
  private Color selectionColor = Color.white;
  private Color haloColor = Color.black;

  private com.luciad.view.gxy.painter.TLcdGXYIconPainter pointIcon = new com.luciad.view.gxy.painter.TLcdGXYIconPainter();
  private com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter labelPainter = new com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter();

  // track icons per color
  private TrackIcon defaultIcon = new TrackIcon( this );
  private TrackIcon selectionIcon = new TrackIcon( this );

  public TrackLayer( com.luciad.model.ILcdModel aModelContext, String aLabel ) {
    super( aModelContext, aLabel );

    // Layer Defaults
    setVisible( true );
    setSelectable( true );

    // initialize the icon colors
    defaultIcon.aA(defaultColor);
    selectionIcon.aA(selectionColor);
    pointIcon.setIcon( defaultIcon );
    pointIcon.setSelectionIcon( selectionIcon );

    // Painters
    bw gxyPainterProvider = new bw();
    // Only PimWaypoint objects are mapped to the icon painter.
    gxyPainterProvider.a( PimWaypoint.class, pointIcon );
    setGXYPainterProvider( (com.luciad.view.gxy.ILcdGXYPainterProvider) gxyPainterProvider );

    // Label painters
    labelPainter.setExpressions( new String[]
        { ( (TLcdDataProperty) ( (TLcdDataType)PimWaypointModelDescriptor.dataModel.getDeclaredTypes().iterator().next() )
              .getProperties().get( 1 ) ).getName() } );

    // The expression set above names property 1 of the waypoint data type, which PimWaypoint
    // resolves to the point name; the label foreground matches the normal icon color.
    labelPainter.setForeground( defaultColor );
    labelPainter.setSelectionColor( selectionColor );
    labelPainter.setHaloColor( haloColor );
    labelPainter.setHaloEnabled( true );
    setGXYLabelPainterProvider( labelPainter );
  }

  public int getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth( int aLineWidth ) {
    int oldLineWidth = lineWidth;
    lineWidth = aLineWidth;
    // Only the event is needed here, because TrackIcon reads this field on every paint.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "lineWidth", oldLineWidth, lineWidth ) );
  }

  public Color getDefaultColor() {
    return defaultColor;
  }

  public void setDefaultColor( Color aDefaultColor ) {
    Color oldDefaultColor = defaultColor;
    defaultColor = aDefaultColor;
    // The colors are managed outside of the icon, so update them
    defaultIcon.aA( defaultColor );
    labelPainter.setForeground( defaultColor );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "defaultColor", oldDefaultColor, defaultColor ) );
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionColor( Color aSelectionColor ) {
    Color oldSelectionColor = selectionColor;
    selectionColor = aSelectionColor;
    // Keeps the selected icon and the selected label in the same color.
    selectionIcon.aA( selectionColor );
    // The colors are managed outside of the icon, so update them
    labelPainter.setSelectionColor( selectionColor );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "selectionColor", oldSelectionColor, selectionColor ) );
  }

  public int getIconSize() {
    return iconSize;
  }

  public void setIconSize( int aIconSize ) {
    int oldIconSize = iconSize;
    iconSize = aIconSize;
    // Both icons are resized so normal and selected states stay the same size.
    defaultIcon.nw( iconSize );
    selectionIcon.nw( iconSize );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "iconSize", oldIconSize, iconSize ) );
  }
}
