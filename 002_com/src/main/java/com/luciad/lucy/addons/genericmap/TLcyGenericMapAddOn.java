package com.luciad.lucy.addons.genericmap;

import com.luciad.internal.lucy.util.config.h;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.workspace.b;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * The generic map add-on offers some basic map functionality.
 * <p/>
 * The following functionality is included:
 * <ul>
 * <li>Synchronizes the selection of layers of the same model (e.g., in case of duplicate layers)</li>
 * <li>Persists and restores the active map component from a workspace</li>
 * </ul>
 * <p/>
 * <b>Settings</b>
 * <ul>
 * <li><i>preventClosingLastMap</i>: <br/> If set to <code>true</code>, a map component cannot be closed
 * when it is the only one. Defaults to <code>true</code>.</li>
 * </ul>
 */
public class TLcyGenericMapAddOn extends ALcyPreferencesAddOn {

  private SelectableSyncListener layerRegistry;
  private MapComponentListener mapComponentListener;
  private LayerSelectionSyncAction selectionSyncAction;

  public TLcyGenericMapAddOn() {
    super( d_2.getLongPrefix( TLcyGenericMapAddOn.class ), d_2.getShortPrefix( TLcyGenericMapAddOn.class ) );
  }

  @Override
  public void plugInto( d aEnv ) {
    super.plugInto( aEnv );

    // The preventClosingLastMap setting is read from this config source, not from the preferences
    // that the sync action uses.
    a_2 properties = h.Me( getConfigSourceName() );

    //create and register the listeners for selection synchronization
    layerRegistry = new SelectableSyncListener( aEnv );
    mapComponentListener = new MapComponentListener( aEnv, layerRegistry );
    // init hooks the layers of maps that already exist. The listener registered next only sees
    // maps added or removed after that.
    mapComponentListener.init();
    aEnv.getCombinedMapManager().a( mapComponentListener, true );

    //create and register the layer selection synchronization action
    selectionSyncAction = new LayerSelectionSyncAction( layerRegistry, aEnv, getPreferencesTool().fLs(), getShortPrefix() );
    // The ID is the short prefix followed by the fixed suffix, e.g. prefix "gm." gives
    // "gm.selectionSynchronizationActiveSettable".
    selectionSyncAction.putValue( "LuciadMapActionID", getShortPrefix() + "selectionSynchronizationActiveSettable" );
    ac.a( selectionSyncAction, null, aEnv.getUserInterfaceManager().getActionBarManager(), getPreferencesTool().fLs() );

    //create codec for active map component management
    aEnv.getWorkspaceManager().a(
        (b) new ActiveMapComponentCodec(
            getLongPrefix() + "TLcyCombinedMapManager.codecDelegate",
            aEnv,
            "TLcyCombinedMapManager."
        )
    );

    // When the key is absent this defaults to true, so the last map is protected unless the
    // setting turns it off.
    if ( properties.s( getShortPrefix() + "preventClosingLastMap", true ) ) {
      final MapDisposerInstaller listener = new MapDisposerInstaller( this, aEnv );

      //a map manager listener is needed because map components can be added later
      aEnv.getCombinedMapManager().a( listener );
    }
  }

  @Override
  public void unplugFrom( d aEnv ) {
    // The registry is deactivated before any listener is removed, so no synchronization runs
    // during teardown.
    layerRegistry.setActive( false );

    // Layer listeners are detached from the current maps before the map listener itself is
    // unregistered.
    mapComponentListener.dispose();
    aEnv.getCombinedMapManager().b( mapComponentListener );

    ac.b( selectionSyncAction, null, aEnv.getUserInterfaceManager().getActionBarManager(), getPreferencesTool().fLs() );

    // The superclass is unplugged last, because the line above still uses its preferences tool.
    super.unplugFrom( aEnv );
  }

}
