package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import com.luciad.util.ColorMap;

/**
 * Revalidates and repaints the owner every time the underlying colormap changes.
 * The owner is only weakly referenced; once it has been collected the listener removes itself.
 */
class WeakRepaintListener implements PropertyChangeListener {
  /**
   * The owner is held weakly so that being registered on the colour map does not keep it alive.
   */
  private final WeakReference<ColorMapSetting> ownerRef;

  WeakRepaintListener( ColorMapSetting owner ) {
    ownerRef = new WeakReference<ColorMapSetting>( owner );
  }

  public void propertyChange( PropertyChangeEvent evt ) {
    ColorMapSetting owner = ownerRef.get();

    // Cleanup happens only on the first event after the owner has been collected. The event source
    // must be a ColorMap.
    if ( owner == null ) {
      ( (ColorMap) evt.getSource() ).removePropertyChangeListener( this );
    } else {
      // Revalidating before repainting lets the layout take in the changed levels before painting.
      owner.revalidate();
      owner.repaint();
    }
  }
}
