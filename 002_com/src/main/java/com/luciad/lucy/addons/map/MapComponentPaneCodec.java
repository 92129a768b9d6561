/*
 * Saves and restores the application pane that hosts a managed map panel in a workspace. On
 * encoding, encodePaneDetails finds the LucyMapPanel inside the pane, stores a workspace reference
 * to its map under the prefix plus "content.mapComponent", then lets the base class write the pane
 * details. On decoding, createObject reads the properties, resolves that reference, and either
 * reuses the controller's existing pane or creates a new one. decodeObject then restores the pane
 * from the properties that createObject kept, so the two calls must run in that order on the same
 * instance.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.internal.lucy.map.MapPaneController;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.LucyMapPanel;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;

/**
 * A codec for map panes.
 */
class MapComponentPaneCodec extends PaneCodecBase {
  /**
   * Map manager whose components indexOfMapComponent searches; a panel whose map is not among them
   * yields no content.
   */
  private ILcyMapManager mapManager;
  /**
   * Properties loaded by the last createObject call and read again by decodeObject, so two decodes
   * interleaved on one instance would mix their properties.
   */
  private ALcyProperties properties;

  public MapComponentPaneCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager) {
    super(aUID, aPrefix, aLucyEnv, 0);
    mapManager = aMapManager;
  }

  /**
   * Returns the map panel of a managed pane.
   *
   * @return the <code>LucyMapPanel</code> for the managed map, or <code>null</code>.
   */
  @Override
  protected Object createContent(ApplicationPane aObject) {
    if (MapPaneController.isManagedPane(aObject)) {
      LucyMapPanel panel = findMapComponentPanel(aObject);
      // Content is returned only when a LucyMapPanel is found in the pane, its map is one of the
      // map manager's components, and a MapPaneController exists for it; if any check fails the
      // result is null.
      return panel != null &&
             indexOfMapComponent(panel.getMapComponent()) != -1 &&
             MapPaneController.forMapManager(panel.getMapComponent()) != null ? panel : null;
    }
    return null;
  }

  /**
   * Depth-first search: returns the object itself when it is a LucyMapPanel, otherwise the first
   * match among its children in index order, or the result of searching an ApplicationPane's
   * content pane.
   */
  private LucyMapPanel findMapComponentPanel(Object aContainer) {
    if (aContainer instanceof LucyMapPanel) {
      return (LucyMapPanel) aContainer;
    } else if (aContainer instanceof Container) {
      Container container = (Container) aContainer;
      int count = container.getComponentCount();
      for (int i = 0; i < count; i++) {
        LucyMapPanel panel = findMapComponentPanel(container.getComponent(i));
        if (panel != null) {
          return panel;
        }
      }
    } else if (aContainer instanceof ApplicationPane) {
      return findMapComponentPanel(((ApplicationPane) aContainer).getAppContentPane());
    }
    return null;
  }

  /**
   * Compares by identity against each component of the map manager and returns -1 for null or for
   * a map the manager does not hold.
   */
  private int indexOfMapComponent(ILcyMapComponent aMapContainer) {
    if (aMapContainer != null) {
      for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
        if (mapManager.getMapComponent(i) == aMapContainer) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Decode the map properties and create or find an <code>ApplicationPane</code> for the map.
   * A newly created <code>ApplicationPane</code> is handed to the map pane controller on the
   * event dispatch thread.
   */
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aParent, InputStream aInputStream) throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInputStream);
    this.properties = properties;
    // A missing key leaves uidAndRef null, so no reference is decoded and the method returns null.
    String uidAndRef = properties.getString(getPrefix() + "content.mapComponent", null);
    Object mapComponentObj = uidAndRef != null ? aWorkspaceCodec.decodeReference(uidAndRef) : null;
    if (mapComponentObj instanceof MapPanel) {
      MapPaneController mapPanelController = MapPaneController.forMapManager((MapPanel) mapComponentObj);
      if (mapPanelController != null) {
        ApplicationPane paneObject = mapPanelController.getApplicationPane();
        // An existing pane is reused as is; only a controller without a pane gets a new one,
        // created at the controller's pane location.
        if (paneObject == null) {
          // use the pane location of the controller
          paneKind = mapPanelController.getApplicationPaneLocation();
          paneObject = (ApplicationPane) super.createObject(aWorkspaceCodec, aParent, aInputStream);
          // invokeAndWait blocks until the controller holds the pane, so the pane is attached
          // before it is returned to the workspace codec.
          TLcdAWTUtil.invokeAndWait(new ApplicationPaneInitializer(this, mapPanelController, paneObject));
        }
        return paneObject;
      }
    }
    return null;
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aParent, InputStream aInputStream) throws IOException, WorkspaceException {
    if (aObject != null) {
      ApplicationPane paneObject = (ApplicationPane) aObject;
      // restore the pane properties to the pane object
      ApplicationPaneInfo info = paneParams;
      paneParams = null;
      restorePane(properties, paneObject, aWorkspaceCodec, info);
    }
  }

  @Override
  protected void applyContent(ApplicationPane aObject, ILcyApplicationPaneOwner aAppPaneInfo, Object aContent) {
    // nothing needs to be decoded here: it's done in createObject()
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    // Map panes get no pane owner from this codec.
    return null;
  }

  @Override
  protected void encodePaneDetails(ApplicationPane aObject, ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aProperties) throws IOException, WorkspaceException {
    // Precondition: the pane must hold a managed map panel, because a null from createContent
    // makes the next line throw NullPointerException.
    final LucyMapPanel panel = (LucyMapPanel) createContent(aObject);
    MapPanel mapManager = panel.getMapComponent();
    // The reference is written only when the workspace codec can encode this map and returns a
    // non-null string; without the key, createObject returns null for this pane on reload.
    if (aWorkspaceCodec.canEncodeReference(mapManager)) {
      String uidAndRef = aWorkspaceCodec.encodeReference(mapManager);
      if (uidAndRef != null) {
        aProperties.putString(getPrefix() + "content.mapComponent", uidAndRef);
      }
    }
    super.encodePaneDetails(aObject, aWorkspaceCodec, aProperties);
  }
}
