/*
 * Map manager listener that, for events with id 0 or 1 on a Lightspeed main view, rebuilds the
 * pane's controller, replaces the label panel bound to it, and pushes the pane's current style and
 * lighting onto the new controller.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.internal.lucy.addons.lasstyling.LasStylingLabels;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

/**
 * Rebuilds the pane's layer set when the map manager changes for a Lightspeed map.
 */
class PaneMapListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final EyeDomeLightingPane pane;

  PaneMapListener( EyeDomeLightingPane aPane ) {
    pane = aPane;
  }

  @Override
  public void mapManagerChanged( TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent ) {
    // Events for other maps are ignored, as the controller only covers Lightspeed main views.
    if ( !( aEvent.getMapComponent().getMainView() instanceof LspView ) ) return;

    if ( aEvent.getId() == 0 || aEvent.getId() == 1 ) {
      pane.rebuildLayerSet();

      // The panel is null until createContent has run; in that case only the controller is
      // rebuilt.
      if ( pane.contentPanel != null ) {
        pane.contentPanel.removeAll();

        LasStylingLabels lLabels = new LasStylingLabels( pane.edlLayerSet );
        pane.contentPanel.add( lLabels );
        pane.contentPanel.invalidate();

        try {
          // The flag is claimed before applying settings so PaneStateListener ignores the
          // controller events this causes.
          if ( pane.busy.compareAndSet( false, true ) ) {
            pane.applyEdlSettings();
          }
        } finally {
          pane.busy.set( false );
        }
      }
    }
  }
}
