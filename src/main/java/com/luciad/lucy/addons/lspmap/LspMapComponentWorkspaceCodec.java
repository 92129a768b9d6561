/*
 * Saves and restores, in a workspace, the application panes that hold Lightspeed map components.
 * When storeMapType is set, encoding writes the component's type as one line before the superclass
 * data, and createObject reads that line back first. Encoder and decoder must therefore agree on
 * the flag, or the stream is misread. The type read is kept in pendingMapType only while the
 * superclass creates the object, so getDefaultPaneLocation can pick the location configured for
 * that type. restoreContent then places the restored map component into the pane whose owner
 * createOwner made.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.addons.lspmap.ApplicationPaneTitleUpdater;
import com.luciad.internal.lucy.addons.lspmap.LspMapPaneOwner;
import com.luciad.internal.lucy.map.MapAwareWorkspaceItem;
import com.luciad.internal.lucy.workspace.WorkspaceStreamUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes/decodes the map components of a Lucy workspace.
 */
class LspMapComponentWorkspaceCodec extends MapAwareWorkspaceItem {

  private final TLcyLspMapAddOn mapAddOn;
  private final boolean storeMapType;
  private String pendingMapType = null;

  LspMapComponentWorkspaceCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, int aDefaultApplicationPaneLocation, TLcyLspMapManager aMapManager, TLcyLspMapAddOn aMapAddOn, boolean aStoreMapType) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation, aMapManager);
    mapAddOn = aMapAddOn;
    storeMapType = aStoreMapType;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    if (storeMapType) {
      // The cast requires findMapComponent to yield an ILcyLspMapComponent for the encoded object.
      ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) findMapComponent(aObject);
      WorkspaceStreamUtil.writeLine(mapComponent.getType(), aOut);
    }
    super.encodeObject(aWSCodec, aObject, aParent, aOut);
  }

  @Override
  protected int getDefaultPaneLocation() {
    // Non-null only during createObject; outside it the superclass default location is used.
    if (pendingMapType != null) {
      return mapAddOn.getAppLocation(pendingMapType);
    }
    return super.getDefaultPaneLocation();
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    try {
      if (storeMapType) {
        pendingMapType = WorkspaceStreamUtil.readLine(aIn);
      }
      return super.createObject(aWSCodec, aParent, aIn);
    } finally {
      pendingMapType = null;
    }
  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent) {
    // Any other owner or content type is ignored, and nothing is added to the pane.
    if (aOwner instanceof LspMapPaneOwner &&
        aContent instanceof ILcyLspMapComponent) {
      ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) aContent;
      LspMapPaneOwner addOnApplicationPaneOwner = (LspMapPaneOwner) aOwner;
      // The owner starts without a component and receives it here. An ApplicationPaneTitleUpdater
      // built with the pane and the type's configured title is registered as a property change
      // listener. The map's Swing component then fills the centre of a BorderLayout content pane.
      addOnApplicationPaneOwner.setMapComponent(mapComponent);
      mapComponent.addPropertyChangeListener(new ApplicationPaneTitleUpdater(aPane, mapAddOn.getAppTitle(mapComponent.getType())));
      aPane.getAppContentPane().setLayout(new BorderLayout());
      aPane.getAppContentPane().add(BorderLayout.CENTER, mapComponent.getComponent());
    }
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    // The owner's map component is null at first; restoreContent sets it once the content is
    // decoded.
    return new LspMapPaneOwner(null, getLucyEnv());
  }
}
