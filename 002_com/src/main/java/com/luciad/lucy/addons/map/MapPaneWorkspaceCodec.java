/*
 * Encodes and decodes a LucyMapPanel as a property file, delegating the map reference and the
 * map-specific content to a LayerMapComponentCodec built from the registry entry for the given map
 * manager. encodeObject writes the map reference, the split pane's divider proportion, and then
 * the delegate's map data. createObject resolves the map, restores the multi-layer and
 * single-layer selection on the event dispatch thread, applies the divider proportion, lets the
 * delegate decode the rest, and returns the map's layer control.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ProportionalSplitPane;
import com.luciad.internal.lucy.map.MapComponentRegistry;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LucyMapPanel;
import com.luciad.lucy.map.MapComponentContainer;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Workspace codec for map panels.
 */
class MapPaneWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Built once in the constructor; canEncodeObject accepts only objects that this delegate reports
   * as containing its map component.
   */
  private LayerMapComponentCodec delegateCodec;
  private final String uid;
  private final String prefix;
  /**
   * Can be replaced through setLucyEnv; the delegate keeps the registry entry it was built from in
   * the constructor.
   */
  private ILcyLucyEnv fLucyEnv;

  public MapPaneWorkspaceCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyMapManager aLayerModel) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;

    delegateCodec = new LayerMapComponentCodec(MapComponentRegistry.findForMapManager(aLucyEnv, aLayerModel), prefix);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public String getUID() {
    return uid;
  }

  /**
   * find the first proportional split pane in the component hierarchy
   */
  private ProportionalSplitPane findSplitPane(Component aComponent) {
    // Depth-first search with children in index order; the first ProportionalSplitPane found is
    // returned, or null when there is none.
    if (aComponent instanceof ProportionalSplitPane) {
      return (ProportionalSplitPane) aComponent;
    }
    if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int count = container.getComponentCount();
      for (int i = 0; i < count; i++) {
        ProportionalSplitPane splitPane = findSplitPane(container.getComponent(i));
        if (splitPane != null) {
          return splitPane;
        }
      }
    }
    return null;
  }

  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aParent, OutputStream aOutputStream) throws IOException, WorkspaceException {
    // Objects that canEncodeObject rejects fail here with IOException, before the LucyMapPanel
    // cast below.
    if (!canEncodeObject(aWorkspaceCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }

    ALcyProperties props = new TLcyStringProperties();
    LucyMapPanel panel = (LucyMapPanel) aObject;
    MapPanel mapManager = panel.getMapComponent();
    // The map reference is saved first, so that loadMapComponentRef can resolve the map in
    // createObject before anything else is decoded.
    delegateCodec.saveMapComponentRef(aWorkspaceCodec, panel, props);

    if (aWorkspaceCodec.canEncodeReference(mapManager)) {
      ProportionalSplitPane splitPane = findSplitPane(panel);
      // The divider proportion is stored only when the map itself can be referenced; a panel
      // without a split pane simply has no such key.
      if (splitPane != null) {
        props.putDouble(prefix + "splitPane.relativeDividerLocation", splitPane.getDividerProportion());
      }
    }

    delegateCodec.encodeMapComponent(aWorkspaceCodec, panel, props);

    new PropertyFileCodec().store(props, aOutputStream);
  }

  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aParent, InputStream aInputStream) throws IOException, WorkspaceException {
    ALcyProperties props = new PropertyFileCodec().loadFromStream(aInputStream);
    // If the map cannot be resolved, createObject returns null without changing any selection or
    // divider.
    MapPanel mapComponent = delegateCodec.loadMapComponentRef(aWorkspaceCodec, props);
    if (mapComponent != null) {
      MapComponentContainer container = mapComponent.getViewSettings();
      // Selection, divider and delegate decoding apply only when the view settings container is a
      // LucyMapPanel; otherwise only the layer control is returned.
      if (container instanceof LucyMapPanel) {
        // restore selected layers
        String[] refs = props.getStringArray(prefix + "selectedLayers", null);
        if (refs != null) {
          ArrayList selectedLayers = new ArrayList();
          for (int i = 0; i < refs.length; i++) {
            Object selectedLayer = aWorkspaceCodec.decodeReference(refs[i]);
            // References that no longer resolve are dropped, so the restored selection can be
            // smaller than the saved one.
            if (selectedLayer != null) {
              selectedLayers.add(selectedLayer);
            }
          }
          // Blocks until the selection is set on the event dispatch thread. The single
          // selectedLayer step below runs afterwards and replaces this selection when its layer is
          // in the view.
          TLcdAWTUtil.invokeAndWait(new SelectedLayersSetter(this, mapComponent, selectedLayers));
        }
        // restore selected layer
        String ref = props.getString(prefix + "selectedLayer", null);
        if (ref != null) {
          // The cast assumes the reference resolves to a GXY layer; any other type throws
          // ClassCastException.
          ILcdGXYLayer selectedLayer = (ILcdGXYLayer) aWorkspaceCodec.decodeReference(ref);
          if (selectedLayer != null) {
            TLcdAWTUtil.invokeAndWait(new SelectedLayerSetter(this, mapComponent, selectedLayer));
          }
        }

        ProportionalSplitPane splitPane = findSplitPane(container.getComponent());
        if (splitPane != null) {
          // The default of -1.0 marks a missing key and leaves the divider untouched; a stored
          // 0.3, for example, passes the >= 0 check and goes to setDividerProportion.
          double dividerLocation = props.getDouble(prefix + "splitPane.relativeDividerLocation", -1.0);
          if (dividerLocation >= 0) {
            splitPane.setDividerProportion(dividerLocation);
          }
        }

        delegateCodec.decodeMapComponent(aWorkspaceCodec, (LucyMapPanel) container, props);
      }
      // The layer control is returned even when the container was not a LucyMapPanel and nothing
      // else was restored.
      return mapComponent.getLayerControl();
    }
    return null;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aParent) {
    return delegateCodec.containsMapComponent(aObject);
  }
}
