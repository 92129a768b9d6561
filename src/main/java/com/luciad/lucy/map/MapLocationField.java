/*
 * Shows, in a read-only text field, the map location where the mouse was last released on a view
 * component. A release on that component is passed to MapLocation as a press, and the resulting
 * text is copied into the field. Whenever MapLocation fires a property change (format, display
 * reference or view), the last release is replayed so the text follows the new settings. A release
 * inside the field itself selects all of its text.
 */
package com.luciad.lucy.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

class MapLocationField extends JTextField {

  private MapLocation mapLocation;

  private Component gxyViewComponent;

  private GXYViewMouseReleaseListener mouseReleaseListener = new GXYViewMouseReleaseListener();

  /**
   * Returned by getPreferredSize whatever the text, so the field keeps a fixed preferred size.
   */
  private Dimension preferredSize = new Dimension( 190, 25 );

  private LocationChangeListener locationChangeListener = new LocationChangeListener();
  /**
   * Null until the first release on the view component; until then, property changes leave the
   * text untouched.
   */
  private java.awt.event.MouseEvent lastMouseEvent;

  public MapLocationField() {
    this( null, null );
  }

  public MapLocationField( MapLocation aMapLocation, Component aGXYViewComponent ) {
    setMapLocation( aMapLocation );
    setGXYViewComponent( aGXYViewComponent );
    addMouseListener( new SelectAllOnReleaseListener() );
    setEditable( false );
    setBackground( Color.white );
  }

  /**
   * The release listener moves from the previous component to the new one; passing null detaches
   * it.
   */
  public void setGXYViewComponent( Component aGXYViewComponent ) {

    if ( gxyViewComponent != null ) {
      gxyViewComponent.removeMouseListener( mouseReleaseListener );
    }
    gxyViewComponent = aGXYViewComponent;
    if ( gxyViewComponent != null ) {
      gxyViewComponent.addMouseListener( mouseReleaseListener );
    }
  }

  public MapLocation getMapLocation() {
    return mapLocation;
  }

  /**
   * The change listener moves to the new MapLocation in the same way, so only one MapLocation
   * drives the text.
   */
  public void setMapLocation( MapLocation aMapLocation ) {
    if ( mapLocation != null ) {
      mapLocation.removePropertyChangeListener( locationChangeListener );
    }
    mapLocation = aMapLocation;
    if ( mapLocation != null ) {
      mapLocation.addPropertyChangeListener( locationChangeListener );
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  ////////////////////////
  // Internal classes
  ////////////////////////

  class GXYViewMouseReleaseListener extends MouseAdapter {
    @Override
    public void mouseReleased( java.awt.event.MouseEvent e ) {
      // Stored before the location is computed, so a later property change can replay the same
      // position.
      lastMouseEvent = e;
      // MapLocation ignores releases, so the release is passed as a press to compute the location at
      // this point.
      mapLocation.mousePressed( e );
      setText( mapLocation.valueAsString() );
    }
  }

  class SelectAllOnReleaseListener extends MouseAdapter {
    @Override
    public void mouseReleased( java.awt.event.MouseEvent e ) {
      selectAll();
    }
  }

  class LocationChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      // Replaying calls mousePressed, which recomputes the location without firing a property
      // change of its own.
      if ( lastMouseEvent != null ) {
        mapLocation.mousePressed( lastMouseEvent );
        setText( mapLocation.valueAsString() );
      }
    }
  }
}
