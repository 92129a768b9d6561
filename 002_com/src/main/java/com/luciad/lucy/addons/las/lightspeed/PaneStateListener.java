/*
 * Controller change listener that copies the controller's style and lighting into the pane and
 * writes them to the properties, so changes made through the labels are persisted.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.lightspeed.style.EyeDomeLighting;

import java.util.Objects;

class PaneStateListener implements ILcdChangeListener {

  final EyeDomeLightingPane pane;

  PaneStateListener( EyeDomeLightingPane pane ) {
    this.pane = pane;
  }

  @Override
  public void stateChanged( TLcdChangeEvent aEvent ) {
    // Skipped when busy, which keeps changes pushed onto the controller by the other listeners
    // from being written back.
    if ( !pane.busy.compareAndSet( false, true ) ) return;

    try {
      String style = pane.edlLayerSet.getStyle();
      EyeDomeLighting eyeDomeLighting = pane.edlLayerSet.getEyeDomeLighting();

      if ( Objects.equals( pane.styleName, style ) && Objects.equals( pane.eyeDomeLighting, eyeDomeLighting ) ) return;

      pane.styleName = style;
      pane.eyeDomeLighting = eyeDomeLighting;
      // These writes reach PanePropertyListener, which returns at once because the flag is held.
      pane.getProperties().putString( LasPreferenceKeys.STYLE_KEY, pane.styleName );
      pane.getProperties().setOrRemove( LasPreferenceKeys.EDL_KEY, pane.eyeDomeLighting );
    } finally {
      pane.busy.set( false );
    }
  }

}
