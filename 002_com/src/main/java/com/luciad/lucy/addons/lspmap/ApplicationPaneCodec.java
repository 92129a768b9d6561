/*
 * Workspace codec for application panes that hold Lightspeed maps, built on the map locator base
 * class. With withType set, encoding writes the map's type as one line before the base data.
 * Decoding reads that line into currentMapType for the duration of createObject, so getPaneKind
 * places the restored pane at the location configured for that type. Once the base class has a
 * pane, its owner and the map content, applyContent links owner and map, keeps the title in sync
 * and fills the pane with the map's component.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.addons.mapcomponent.MapNameTitleListener;
import com.luciad.internal.lucy.addons.mapcomponent.MapPaneDisposalListener;
import com.luciad.internal.lucy.map.AbstractMapLocator;
import com.luciad.internal.lucy.codec.WorkspaceStreams;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.LspMapManager;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ApplicationPaneCodec extends AbstractMapLocator {
  private final TLcyLspMapAddOn addOn;
  private String currentMapType = null; // map type read while decoding, used for the pane location
  private final boolean withType;

  ApplicationPaneCodec(String codecKey, String prefix, ILcyLucyEnv lucyEnv, int appWindowKind, LspMapManager mapManager, TLcyLspMapAddOn aLspMapAddOn, boolean withType) {
    super(codecKey, prefix, lucyEnv, appWindowKind, mapManager);
    addOn = aLspMapAddOn;
    this.withType = withType;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object anArgument, OutputStream aStream) throws IOException {
    // The type line comes before the base data, so a stream written with withType set must be read
    // by a codec that also has withType set.
    if (withType) {
      WorkspaceStreams.writeLine(((MapComponent) findMapView(aObject)).getType(), aStream);
    }
    super.encodeObject(aCodec, aObject, anArgument, aStream);
  }

  @Override
  protected int getPaneKind() {
    // Null outside createObject, and always null when withType is false, so then the base class
    // decides the pane kind.
    if (currentMapType != null) {
      return addOn.getAppLocation(currentMapType);
    }
    return super.getPaneKind();
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object anArgument, InputStream anInputStream) throws IOException {
    try {
      if (withType) {
        currentMapType = WorkspaceStreams.readLine(anInputStream);
      }
      return super.createObject(aWorkspaceCodec, anArgument, anInputStream);
    } finally {
      // Cleared even when decoding throws, so a later call never sees a stale type.
      currentMapType = null;
    }
  }

  @Override
  protected void applyContent(ApplicationPane aPane, ILcyApplicationPaneOwner ppi, Object content) {
    // Any other owner or content leaves the pane without content.
    if (ppi instanceof MapPaneDisposalListener && content instanceof MapComponent) {
      MapPaneDisposalListener s = (MapPaneDisposalListener) ppi;
      MapComponent mapComponent = (MapComponent) content;
      s.setMapComponent(mapComponent);
      mapComponent.addPropertyChangeListener(new MapNameTitleListener(aPane, addOn.getAppTitle(mapComponent.getType())));
      aPane.getAppContentPane().setLayout(new BorderLayout());
      aPane.getAppContentPane().add(BorderLayout.CENTER, mapComponent.getComponent());
    }
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    // The owner starts without a map; applyContent gives it one once the content is decoded.
    return new MapPaneDisposalListener(null, getLucyEnv());
  }
}
