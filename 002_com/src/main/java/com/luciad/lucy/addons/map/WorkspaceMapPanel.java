/*
 * Puts the map components of one map manager into application panes: the constructor looks up that
 * manager's registry, createGuiComponent supplies a MapPanelInfo, and bindMapComponent hands each
 * component, with the stored interactive and auto-layout flags, to
 * MapComponentUtil.setupMapWindow.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.AbstractMapPanel;
import com.luciad.internal.lucy.map.MapComponentRegistry;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.MapPanelInfo;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

class WorkspaceMapPanel extends AbstractMapPanel {

  private boolean interactive;
  private boolean autoLayout;

  public WorkspaceMapPanel(String aName, String aTitle, ILcyLucyEnv aLucyEnv, int aPlacement, ILcyMapManager aMapLayers, boolean aInteractive, boolean aAutoLayout) {
    // bindMapComponent later casts this registry to MapComponentRegistry to reach its map manager.
    super(aName, aTitle, aLucyEnv, aPlacement, MapComponentRegistry.findForMapManager(aLucyEnv, aMapLayers));
    interactive = aInteractive;
    autoLayout = aAutoLayout;
  }

  @Override
  protected ILcyApplicationPaneOwner createGuiComponent() {
    return new MapPanelInfo();
  }

  @Override
  protected void bindMapComponent(ApplicationPane aApplicationPane, ILcyApplicationPaneOwner aApplicationPaneInfo, Object aMapComponent) {
    // The casts assume the owner came from createGuiComponent and the component is an
    // ILcyMapComponent; any other type throws ClassCastException.
    MapComponentUtil.setupMapWindow(
        aApplicationPane,
        (MapPanelInfo) aApplicationPaneInfo,
        getLucyEnv(),
        ((MapComponentRegistry) getMapRegistry()).getMapManager(),
        (ILcyMapComponent) aMapComponent,
        null,
        interactive,
        autoLayout
    );
  }
}
