package com.luciad.lucy.addons.genericmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.S;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.R;
import com.luciad.lucy.map.ao;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.v;

/**
 * Runs when a workspace has been decoded. Activates the map component restored from the workspace, or, when none
 * was stored, a default map, and brings the active map to front.
 */
class ActivateMapComponentTask implements Runnable {
  final ActiveMapComponentCodec owner;

  ActivateMapComponentTask( ActiveMapComponentCodec aOwner ) { owner = aOwner; }

  public void run() {
    //activate the map
    if ( owner.pending ) {
      v mapViews = owner.lucyEnv.getCombinedMapManager();
      l activeMap = owner.lucyEnv.getMapManager().getActiveMapComponent();

      //no active map: fall back to the first matching map entry
      if ( activeMap == null ) {
        for ( R candidate : mapViews.fJK() ) {
          // The first entry that is an S whose map manager is an ao gets activated. Other entries
          // are skipped.
          if ( candidate instanceof S ) {
            if ( ( (S) candidate ).getMapManager() instanceof ao ) {
              mapViews.D( candidate.getActiveMapComponent() );
              break;
            }
          }
        }
      } else {
        mapViews.D( activeMap );
      }
      // bring the map to front
      e_2 activeMapComponent = owner.lucyEnv.getCombinedMapManager().getActiveMapComponent();

      // This stays null when no map could be activated, and then nothing is brought to front.
      if ( activeMapComponent != null ) {

        D ap = owner.getLucyEnv().getUserInterfaceManager().getApplicationPaneFactory().aZ( activeMapComponent.getComponent() );

        if ( ap != null ) {
          ap.bringAppToFront();
        }

      }

    } else {
      // The restored component is activated in a nested task, which reads pendingComponent before
      // the line below clears it.
      r.invokeAndWait( new SetPendingComponentTask( this ) );
    }

    // Cleared in both branches so a later activation cannot reuse an old component.
    owner.pendingComponent = null;

  }
}
