/*
 * Reacts to edits of the style or lighting properties by copying them into the pane and onto the
 * controller, unless the pane is already busy syncing.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.lightspeed.style.EyeDomeLighting;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

class PanePropertyListener implements PropertyChangeListener {
  final EyeDomeLightingPane pane;

  PanePropertyListener( EyeDomeLightingPane aPane ) {
    pane = aPane;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    if ( !pane.busy.compareAndSet( false, true ) ) return;

    try {
      // Missing properties fall back to the pane's current values, so a removed key on its own
      // counts as no change.
      String style = pane.getProperties().getString( LasPreferenceKeys.STYLE_KEY, pane.styleName );
      EyeDomeLighting eyeDomeLighting = (EyeDomeLighting) pane.getProperties().getOrDefault( LasPreferenceKeys.EDL_KEY, pane.eyeDomeLighting );

      // Unchanged values return early; the finally block still clears the flag.
      if ( Objects.equals( pane.styleName, style ) && Objects.equals( pane.eyeDomeLighting, eyeDomeLighting ) ) {
        return;
      }

      pane.styleName = style;
      pane.eyeDomeLighting = eyeDomeLighting;
      // Waits for the AWT event thread to apply the settings while the flag is still held, so the
      // resulting controller events are ignored.
      TLcdAWTUtil.invokeAndWait( () -> pane.applyEdlSettings() );
    } finally {
      pane.busy.set( false );
    }
  }
}
