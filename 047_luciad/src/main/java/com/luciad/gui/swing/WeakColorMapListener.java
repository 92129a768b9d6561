/*
 * Listens on the edited color map and restarts the ColorMapHolder's refresh on each change. It
 * holds the holder only weakly, so the color map does not keep a discarded holder alive.
 */
package com.luciad.gui.swing;

import com.luciad.util.ColorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakColorMapListener implements PropertyChangeListener {

  private WeakReference<ColorMapHolder> customizerRef;

  public WeakColorMapListener( ColorMapHolder customizer ) {
    customizerRef = new WeakReference<ColorMapHolder>( customizer );
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    ColorMapHolder customizer = (ColorMapHolder) customizerRef.get();
    // Once the holder has been collected, the next event removes this listener from its source
    // color map.
    if ( customizer != null ) {
      customizer.setRefreshing( true );
    }
    else {
      ( (ColorMap) e.getSource() ).removePropertyChangeListener( this );
    }
  }
}
