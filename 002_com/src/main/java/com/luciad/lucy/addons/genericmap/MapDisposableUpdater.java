/*
 * Decides for one map component whether its application pane may be closed, allowing it only while
 * the combined map manager holds more than one map component. It rechecks on every map manager
 * event, and after workspace status 1 through EventQueue.invokeLater. The component is held
 * through a WeakReference, so once it has been garbage collected the next check calls dispose
 * instead.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.ref.WeakReference;

/**
 * This listener makes the application pane of a map component disposable only while more than one map exists.
 */
class MapDisposableUpdater implements ILcyWorkspaceManagerListener, ILcyGenericMapManagerListener {

  private final ILcyLucyEnv lucyEnv;

  private final WeakReference<ILcyGenericMapComponent> mapComponentRef;

  final TLcyGenericMapAddOn addOn;

  public MapDisposableUpdater( final TLcyGenericMapAddOn aAddOn, final ILcyLucyEnv aLucyEnv, final ILcyGenericMapComponent aMapComponent ) {
    addOn = aAddOn;
    lucyEnv = aLucyEnv;
    mapComponentRef = new WeakReference<e_2>( aMapComponent );
    updateDisposable();
    aLucyEnv.getWorkspaceManager().a( this );
    aLucyEnv.getCombinedMapManager().a( this );
  }

  private void dispose() {
    lucyEnv.getWorkspaceManager().b( this );
    lucyEnv.getCombinedMapManager().b( this );
  }

  final void updateDisposable() {
    e_2 mapComponent = mapComponentRef.get();

    if ( mapComponent == null ) {
      dispose();
      return;
    }

    // Only map components that are AWT Components can be matched to an application pane, and
    // others are left unchanged.
    if ( mapComponent instanceof Component ) {
      D applicationPane = lucyEnv.getUserInterfaceManager().getApplicationPaneFactory().aZ( (Component) mapComponent );
      if ( applicationPane != null ) {
        // Example: with two map components the pane becomes disposable; once one is removed and
        // the count drops to 1, it no longer is.
        applicationPane.setDisposable( lucyEnv.getCombinedMapManager().getMapComponents().size() > 1 );
      }
    }
  }

  public void workspaceStatusChanged( TLcyWorkspaceManagerEvent aStatus ) {
    if ( aStatus.getID() == 1 ) {
      EventQueue.invokeLater( new UpdateDisposableTask( this ) );
    }
  }

  public void mapManagerChanged( final com.luciad.lucy.map.TLcyGenericMapManagerEvent aEvent ) {
    updateDisposable();
  }


}
