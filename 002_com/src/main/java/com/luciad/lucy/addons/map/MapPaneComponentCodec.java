/*
 * Workspace codec for map panes that also keeps a MapOverviewPanel pointed at the decoded
 * application pane. The constructor registers a workspace listener that clears the panel's pane on
 * the event dispatch thread when the workspace status reaches zero. createObject installs each
 * newly created pane into the panel if the panel has none.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.internal.lucy.map.action.MapOverviewPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceListeners;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Codec for map panes.
 */
class MapPaneComponentCodec extends WorkspaceMapPanel {
  /**
   * Panel that receives the decoded pane and supplies the pane owner through createPaneListener.
   */
  final MapOverviewPanel applicationPaneHolder;

  public MapPaneComponentCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int statusBarPreferredWidth, ILcyMapManager aLayerModel, boolean aChangeTitle, MapOverviewPanel applicationPanePanel) {
    super(aUID, aPrefix, aLucyEnv, statusBarPreferredWidth, aLayerModel, aChangeTitle, false);
    applicationPaneHolder = applicationPanePanel;
    aLucyEnv.getWorkspaceManager().addListener(WorkspaceListeners.onStatusZero(ComponentTreeDumper.wrapInvokeAndWait(
        () -> applicationPaneHolder.setApplicationPane(null))));
  }

  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aParent, InputStream aInputStream) throws IOException, WorkspaceException {
    Object obj = super.createObject(aWorkspaceCodec, aParent, aInputStream);
    // set the application pane, which was just created by super.createObject, to the panel.
    // first check if a pane already exists
    if (applicationPaneHolder.getApplicationPane() == null) {
      // Only the first decoded pane is installed; later ones leave the panel unchanged until the
      // status listener clears it.
      TLcdAWTUtil.invokeAndWait(new ApplicationPaneSetter(this, obj));
    }
    return obj;
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    return applicationPaneHolder.createPaneListener();
  }
}
