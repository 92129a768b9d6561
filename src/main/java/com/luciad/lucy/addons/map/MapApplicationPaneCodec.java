/*
 * Saves and restores, in a workspace, the application pane that hosts a map layer control.
 * Encoding finds the layer control inside the pane, writes a reference to its map component under
 * "<prefix>content.mapComponent", then lets the parent codec store the pane state. Decoding runs
 * in two steps. createObject reads the properties, resolves the map and either reuses the pane
 * that the map's LayerControlMediator already has or creates a new one and hands it to the
 * mediator. decodeObject then restores the pane state from the properties that createObject kept,
 * so createObject must run first for the same pane.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.LayerControlMediator;
import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapLayerControl;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;

/**
 * Workspace codec for the application pane that contains a <code>TLcyMapLayerControl</code>.
 * Next to the application pane itself, it stores a reference to the map component of that layer control.
 */
class MapApplicationPaneCodec extends ContentPaneCodec {

  /**
   * Used only to check that a layer control's map component is one this manager holds.
   */
  private ILcyMapManager mapManager;
  /**
   * Set by createObject and read by the following decodeObject; holds the decoded properties of
   * the pane being restored.
   */
  private ALcyProperties pendingProperties;

  public MapApplicationPaneCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager) {
    super(aUID, aPrefix, aLucyEnv, 0);
    mapManager = aMapManager;
  }

  @Override
  protected Object createContent(ILcyApplicationPane aPane) {
    // Yields the layer control only when a mediator uses the pane, the control's map is managed
    // here and that map has a mediator; every other case gives null.
    if (LayerControlMediator.isApplicationPaneInUse(aPane)) {
      TLcyMapLayerControl lc = findLayerControl(aPane);
      if (lc != null && indexOfMapComponent(lc.getMapComponent()) != -1 && LayerControlMediator.getMediator(lc.getMapComponent()) != null) {
        return lc;
      }
    }
    return null;
  }

  /**
   * Depth-first search that returns the first TLcyMapLayerControl found; an application pane that
   * is not a Container is searched through its content pane.
   */
  private TLcyMapLayerControl findLayerControl(Object aObject) {
    if (aObject instanceof TLcyMapLayerControl) {
      return (TLcyMapLayerControl) aObject;
    }
    if (aObject instanceof Container) {
      Container container = (Container) aObject;
      int child_count = container.getComponentCount();
      for (int index = 0; index < child_count; index++) {
        Component component = container.getComponent(index);
        TLcyMapLayerControl lc = findLayerControl(component);
        if (lc != null) {
          return lc;
        }
      }
    } else if (aObject instanceof ILcyApplicationPane) {
      return findLayerControl( ( (ILcyApplicationPane) aObject ).getAppContentPane());
    }
    return null;
  }

  /**
   * Compares by identity, not equals; returns -1 for null or for a map the manager does not hold.
   */
  private int indexOfMapComponent(ILcyMapComponent aMap) {
    if (aMap != null) {
      for (int index = 0; index < mapManager.getMapComponentCount(); index++) {
        ILcyMapComponent current_map = mapManager.getMapComponent(index);
        if (current_map == aMap) {
          return index;
        }
      }
    }

    return -1;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    pendingProperties = new TLcyStringPropertiesCodec().decode(aIn);
    // A missing key, an unresolved reference, a result that is not a TLcyMapComponent, or a map
    // without a mediator each make this method return null.
    String map_ref = pendingProperties.getString(getPrefix() + "content.mapComponent", null);
    if (map_ref != null) {
      Object map = aWSCodec.decodeReference(map_ref);
      if (map instanceof TLcyMapComponent) {
        TLcyMapComponent tlcy_map = (TLcyMapComponent) map;
        final LayerControlMediator mediator = LayerControlMediator.getMediator(tlcy_map);
        if (mediator != null) {
          ILcyApplicationPane pane = mediator.getApplicationPane();

          if (pane == null) {
            // Only create a new application pane when the mediator does not have one yet
            defaultPaneLocation = mediator.getApplicationPaneLocation();
            pane = (ILcyApplicationPane) super.createObject(aWSCodec, aParent, aIn);
            final ILcyApplicationPane final_pane = pane;
            // Blocks until the mediator holds the pane on the AWT event thread, so the pane is
            // registered before createObject returns.
            TLcdAWTUtil.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                mediator.setApplicationPane(final_pane);
              }
            });
          }
          return pane;
        }
      }
    }
    return null;
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    if (aObject != null) {
      ILcyApplicationPane pane = (ILcyApplicationPane) aObject;
      // Takes the inherited owner field and clears it, so the same owner is not reused for the
      // next decoded pane.
      ILcyApplicationPaneOwner owner = this.owner;
      this.owner = null;
      restoreState(pendingProperties, pane, aWSCodec, owner);
    }
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    // No owner is created here; decodeObject passes the inherited owner field instead.
    return null;
  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent) {
    // No content is attached here.
  }

  @Override
  protected void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    // Assumes the pane passes createContent; otherwise content is null and the next line
    // throws.
    TLcyMapLayerControl content = (TLcyMapLayerControl) createContent(aApplicationPane);
    TLcyMapComponent map = content.getMapComponent();
    // The reference is stored only if the workspace codec can encode the map and returns a
    // non-null reference; otherwise only the pane state is written.
    if (aWSCodec.canEncodeReference(map)) {
      String map_ref = aWSCodec.encodeReference(map);
      if (map_ref != null) {
        aConfiguration.putString(getPrefix() + "content.mapComponent", map_ref);
      }
    }
    // The parent's pane state goes into the same configuration, after the map reference.
    super.encodeState(aApplicationPane, aWSCodec, aConfiguration);
  }
}
