package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.workspace.g;
import com.luciad.lucy.workspace.u;
import com.luciad.lucy.d;
import com.luciad.lucy.gui.D;
import com.luciad.lucy.map.e_2;
import com.luciad.lucy.map.f_2;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.ref.WeakReference;

/**
 * This listener makes the application pane of a map component disposable only while more than one map exists.
 */
class MapDisposableUpdater implements g, f_2 {

  private final d lucyEnv;

  /**
   * Held weakly so this updater does not keep a map component reachable. Once the reference is
   * cleared, the next update unregisters the updater.
   */
  private final WeakReference<e_2> mapComponentRef;

  final TLcyGenericMapAddOn addOn;

  public MapDisposableUpdater( final TLcyGenericMapAddOn aAddOn, final d aLucyEnv, final e_2 aMapComponent ) {
    addOn = aAddOn;
    lucyEnv = aLucyEnv;
    mapComponentRef = new WeakReference<e_2>( aMapComponent );
    // The flag is set right away, before any map or workspace event arrives.
    updateDisposable();
    aLucyEnv.dlq().a( this );
    aLucyEnv.dlp().a( this );
  }

  private void dispose() {
    lucyEnv.dlq().b( this );
    lucyEnv.dlp().b( this );
  }

  final void updateDisposable() {
    e_2 mapComponent = mapComponentRef.get();

    if ( mapComponent == null ) {
      // The component is gone, so the updater stops listening and does nothing more.
      dispose();
      return;
    }

    if ( mapComponent instanceof Component ) {
      D applicationPane = lucyEnv.dlV().fID().aZ( (Component) mapComponent );
      if ( applicationPane != null ) {
        // Disposable only while more than one map component exists: with 1 map this is false, with
        // 2 it is true.
        applicationPane.setDisposable( lucyEnv.dlp().fJG().size() > 1 );
      }
    }
  }

  public void workspaceStatusChanged( u aStatus ) {
    if ( aStatus.getID() == 1 ) {
      // Deferred to the event queue instead of running inside the status callback.
      EventQueue.invokeLater( new UpdateDisposableTask( this ) );
    }
  }

  public void mapManagerChanged( final com.luciad.lucy.map.S aEvent ) {
    updateDisposable();
  }


}
