/*
 * Paints a camera path as a line and then a marker icon over it at the same object. setObject
 * passes the object to both painters, and paint draws the line before the marker, so the marker
 * ends up on top.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.style;

import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.internal.lucy.addons.camerapath.render.CameraPathPointPainter;
import com.luciad.view.gxy.SymbolStyleSettings;
import com.luciad.view.gxy.painter.IconPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The painter to draw the path in Lucy.
 */
public class SimulatorPathPainter extends CameraPathPointPainter {

  private IconPainter markerIcon;

  public SimulatorPathPainter() {
    super();
    markerIcon = new IconPainter();
    setLineStyle( new CameraPathLineStyle() );

    // The normal and selected icon colors match CameraPathLineStyle's primary/secondary and
    // selected primary/secondary colors.
    markerIcon.setIcon( new IntegerSpinnerModel( 3, 6, Color.green, Color.darkGray ) );
    markerIcon.setSelectionIcon( new IntegerSpinnerModel( 3, 6, Color.red, Color.lightGray ) );
  }


  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // Keeps the marker bound to the same object as the line; without this it would paint a stale
    // or unset object.
    markerIcon.setObject( aObject );
  }

  @Override
  public void paint( Graphics aGraphics, int aPaintState, SymbolStyleSettings aSettings ) {
    super.paint( aGraphics, aPaintState, aSettings );
    // Runs after the line pass, so the marker is drawn over the path.
    markerIcon.paint( aGraphics, aPaintState, aSettings );
  }
}
