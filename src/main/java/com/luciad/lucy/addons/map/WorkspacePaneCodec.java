/*
 * Saves and restores, as workspace items, the application panes that show maps of one map manager.
 * createOwner makes MapComponentPaneOwner instances. restoreContent configures a restored pane
 * through ApplicationPaneUtil only when its owner is such an owner and its content is a map
 * component, using the manager and the two flags fixed at construction.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.MapAwareWorkspaceItem;
import com.luciad.internal.lucy.map.MapComponentPaneOwner;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

/**
 * Workspace codec for the application panes that show a map of the map manager of TLcyMapAddOn.
 * A restored pane is set up like the pane of a new map.
 */
class WorkspacePaneCodec extends MapAwareWorkspaceItem {

  /**
   * The manager handed on to ApplicationPaneUtil each time a pane is configured; the superclass
   * instead receives the wrapper that MapManagerWrapper.find returns for it.
   */
  private final ILcyMapManager mapManager;
  /**
   * Both flags are passed unchanged to ApplicationPaneUtil.configureMapPane for every restored
   * pane.
   */
  private final boolean listenToStatusChanges;
  private final boolean keepLastMap;

  public WorkspacePaneCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation,
                            ILcyMapManager aMapManager, boolean aListenToStatusChanges, boolean aKeepLastMap) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation, MapManagerWrapper.find(aLucyEnv, aMapManager));
    mapManager = aMapManager;
    listenToStatusChanges = aListenToStatusChanges;
    keepLastMap = aKeepLastMap;
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    return new MapComponentPaneOwner();
  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent) {
    // Panes of another owner, or content that is no map, are left as they are.
    if (aOwner instanceof MapComponentPaneOwner && aContent instanceof ILcyMapComponent) {
      ApplicationPaneUtil.configureMapPane(aPane, (MapComponentPaneOwner) aOwner, getLucyEnv(), mapManager, (ILcyMapComponent) aContent,
                                           null, listenToStatusChanges, keepLastMap);
    }
  }
}
