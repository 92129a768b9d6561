/*
 * Workspace object codec for map layer controls whose map component the Lucy map manager holds.
 * Encoding writes one string properties block through MapComponentCodecHelper. The block holds the
 * map component reference, the relative divider location of the first ResizableSplitPane found in
 * the control, and the map's layer state. Decoding resolves the map component and, when its layer
 * control is a TLcyMapLayerControl, restores selected layers, divider location and layer state on
 * that existing control rather than building a new one. It returns the map's layer control
 * component. Selection changes run on the AWT thread through invokeAndWait.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ResizableSplitPane;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapLayerControl;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * <code>ALcyWorkspaceObjectCodec</code> for encoding/decoding <code>TLcyMapLayerControl</code> objects.
 * It stores the map component reference, the selected layers, the split pane divider location
 * and the layer state of the map component.
 */
class MapLayerControlObjectCodec extends ALcyWorkspaceObjectCodec {
  /**
   * Built from the map manager found through MapManagerWrapper and this codec's prefix, so the
   * helper's keys share the prefix used here.
   */
  private MapComponentCodecHelper codecHelper;

  private final String uid;
  private final String prefix;
  private ILcyLucyEnv fLucyEnv;

  public MapLayerControlObjectCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    codecHelper = new MapComponentCodecHelper(MapManagerWrapper.find(aLucyEnv, aMapManager), prefix);
  }

  public ILcyLucyEnv getLucyEnv(){
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv){
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Depth-first search that returns the first split pane found, which may be the component itself.
   */
  private ResizableSplitPane findControlBar(final Component aComponent) {
    if (aComponent instanceof ResizableSplitPane) {
      return (ResizableSplitPane) aComponent;
    }
    if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      int child_count = container.getComponentCount();
      for (int index = 0; index < child_count; index++) {
        Component component = container.getComponent(index);
        ResizableSplitPane control_bar = findControlBar(component);
        if (control_bar != null) {
          return control_bar;
        }
      }
    }
    return null;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // An object that canEncodeObject rejects, such as the layer control of an unmanaged map, fails
    // with an IOException before anything is written.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    ALcyProperties config = new TLcyStringProperties();

    TLcyMapLayerControl lc = (TLcyMapLayerControl) aObject;
    TLcyMapComponent map = lc.getMapComponent();

    codecHelper.encodeMapComponentRef(aWSCodec, lc, config);

    // The divider location is written only when the map can be referenced, the same condition
    // under which the helper stores the map reference.
    if (aWSCodec.canEncodeReference(map)) {
      ResizableSplitPane split_pane = findControlBar(lc);
      if (split_pane != null) {
        config.putDouble(prefix + "splitPane.relativeDividerLocation", split_pane.getRelativeDividerLocation());
      }
    }

    codecHelper.encodeLayerState(aWSCodec, lc, config);

    // The configuration is written to the stream in one step at the end, so an exception earlier
    // in this method leaves the stream untouched.
    new TLcyStringPropertiesCodec().encode(config, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);

    TLcyMapComponent map = codecHelper.decodeMapComponentRef(aWSCodec, config);
    // Without a resolvable map reference nothing is restored and the method returns null.
    if (map != null) {
      ILcyMapLayerControl lc = map.getLayerControl();
      if (lc instanceof TLcyMapLayerControl) {

        // References that do not resolve are skipped, so the selection holds only the layers that
        // were found.
        String[] selected_layers_ref = config.getStringArray(prefix + "selectedLayers", null);
        if (selected_layers_ref != null) {
          ArrayList selected_layers = new ArrayList();
          for (int i = 0; i < selected_layers_ref.length; i++) {
            String layer_ref = selected_layers_ref[i];
            Object layer = aWSCodec.decodeReference(layer_ref);
            if (layer != null) {
              selected_layers.add(layer);
            }
          }

          final TLcyMapComponent fmap = map;
          final ArrayList fselected_layers = selected_layers;
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            @Override
            public void run() {
              fmap.setSelectedLayers((ILcdGXYLayer[]) fselected_layers.toArray(new ILcdGXYLayer[fselected_layers.size()]));
            }
          });
        }

        // Applied after the multiple selection, so when both keys are present and the layer is in
        // the main view, this single layer replaces that selection.
        String selected_layer_ref = config.getString(prefix + "selectedLayer", null);
        if (selected_layer_ref != null) {
          ILcdGXYLayer selected_layer = (ILcdGXYLayer) aWSCodec.decodeReference(selected_layer_ref);
          if (selected_layer != null) {
            final TLcyMapComponent fmap = map;
            final ILcdGXYLayer fselected_layer = selected_layer;
            TLcdAWTUtil.invokeAndWait(new Runnable() {
              @Override
              public void run() {
                // Checked on the AWT thread so that a layer no longer in the main view is not
                // selected.
                if (fmap.getMainGXYView().containsLayer(fselected_layer)) {
                  fmap.setSelectedLayers(new ILcdGXYLayer[]{fselected_layer});
                }
              }
            });
          }
        }

        ResizableSplitPane split_pane = findControlBar(lc.getComponent());
        if (split_pane != null) {
          // -1 marks a missing value; any stored location below zero is ignored.
          double defaultValue = -1.0;
          double location = config.getDouble(prefix + "splitPane.relativeDividerLocation", defaultValue);
          if (location >= 0) {
            split_pane.setRelativeDividerLocation(location);
          }
        }

        // Layer state is restored after the selection and the divider location.
        codecHelper.decodeLayerState(aWSCodec, ( (TLcyMapLayerControl) lc ), config);
      }
      // Returned even when the layer control is not a TLcyMapLayerControl, in which case no state
      // was restored.
      return map.getLayerControlComponent();
    }
    return null;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return codecHelper.isManagedLayerControl(aObject);
  }
}
