/*
 * Shows, in a fixed-size label, the map location under the mouse on a GXY view. Its own motion
 * listener passes each move or drag to MapLocation and copies the resulting text into the label.
 * Any property change of MapLocation also refreshes the text.
 */
package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * A label that shows the map location under the mouse in a GXY view.
 */
class MapLocationLabel extends JLabel {

  private MapLocation mapLocation;

  /**
   * Used as preferred, minimum and maximum size, so layouts never resize the label as the text
   * length changes.
   */
  private static final Dimension labelSize = new Dimension( 220, 25 );


  /**
   * The view is cast to an AWT Component, so it must be one, and aMapLocation must not be null.
   */
  public MapLocationLabel( ILcdGXYView aGXYView, MapLocation aMapLocation ) {
    mapLocation = aMapLocation;
    // This also registers MapLocation itself as a motion listener when the view is a Component.
    mapLocation.setGXYView( aGXYView );

    mapLocation.addPropertyChangeListener(
        new PropertyChangeListener() {
          @Override
          public void propertyChange( PropertyChangeEvent evt ) {
            // Fires on format, display reference and view changes; updates from mouse moves fire
            // nothing, so the tracker below sets the text itself.
            setText( mapLocation.valueAsString() );
          }
        }
    );

    ( (Component) aGXYView ).addMouseMotionListener( new GXYViewMouseTracker() );
  }

  public MapLocation getMapLocation() {
    return mapLocation;
  }

  @Override
  public Dimension getPreferredSize() {
    return labelSize;
  }

  @Override
  public Dimension getMinimumSize() {
    return labelSize;
  }

  @Override
  public Dimension getMaximumSize() {
    return labelSize;
  }

  ////////////////////////
  // Internal classes
  ////////////////////////

  class GXYViewMouseTracker extends MouseMotionAdapter {
    @Override
    public void mouseDragged( MouseEvent e ) {
      updateFromMouse( e );
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
      updateFromMouse( e );
    }

    private void updateFromMouse( MouseEvent e1 ) {
      // MapLocation computes the location synchronously, so the text read on the next line already
      // reflects this event.
      mapLocation.mouseMoved( e1 );
      MapLocationLabel.this.setText( mapLocation.valueAsString() );
    }
  }
}
