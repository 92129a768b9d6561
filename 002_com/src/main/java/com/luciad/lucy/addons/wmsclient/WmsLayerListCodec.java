/*
 * Saves and restores WMS layers in a workspace as property files, and both directions must use the
 * same listPrefix keys. encodeObject writes a model reference, the layer style, whether the
 * layer's painter belongs to a tiled controller, and the layer state. createObject reads these
 * back and decodes the model reference. It then marks a controller whose tiled flag matches as
 * creating while the layer factory builds the layer, and finally restores the style and the state.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WMSLayerWrapper;
import com.luciad.internal.lucy.addons.wmsclient.WmsLayerController;
import com.luciad.internal.lucy.addons.wmsclient.WmsLayerStateCodec;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

class WmsLayerListCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned by getUID as this codec's identifier.
   */
  private static final String codecPrefix = "com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn.GXYLayerListCodec.";

  /**
   * Prefix of every stored key, for example "TLcyWMSClientAddOn.GXYLayerList.tiled".
   */
  private static final String listPrefix = "TLcyWMSClientAddOn.GXYLayerList.";

  private static final ILcdFilter viewFilter = new WmsLayerListFilter();

  /**
   * Package-visible so WmsLayerListFilter can apply the same model test.
   */
  static final ILcdFilter modelFilter = new WmsLayerModelFilter();

  private static final String tiledKey = "tiled";

  private final ILcyLucyEnv lucyEnv;

  private ILcdGXYLayerFactory layerFactory;
  private final LayerStyleCodec layerCodec;

  public WmsLayerListCodec(ILcyLucyEnv aLucy, ILcdGXYLayerFactory aLayerFactory) {
    lucyEnv = aLucy;
    layerFactory = aLayerFactory;
    //use own prefix, not standard
    layerCodec = new LayerStyleCodec("", aLucy);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    // Non-GXY objects are rejected; GXY layers are accepted only when their model passes
    // modelFilter through viewFilter.
    if (!(aObject instanceof ILcdGXYLayer)) {
      return false;
    }

    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
    return viewFilter.accept(layer);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutput) throws IOException, WorkspaceException {
    // This repeats the canEncodeObject check, so invalid input fails with IllegalArgumentException
    // before anything is written.
    if (!canEncodeObject(aCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode aObject: either not a TLcdCascadedWMSLayerList or not a valid layer");
    }

    ILcdGXYLayer layerList = (ILcdGXYLayer) aObject;
    TLcyStringProperties props = new TLcyStringProperties();
    ILcdModel model = layerList.getModel();
    // When the workspace cannot reference the model, no model key is written, and createObject
    // will later warn and return null.
    if (aCodec.canEncodeReference(model)) {
      props.putString(listPrefix + "model", aCodec.encodeReference(model));
    }
    layerCodec.save(layerList, listPrefix, props);
    List<WmsLayerController> plugins = lucyEnv.getServices(WmsLayerController.class);
    boolean tiled = false;

    // Only wrapped layers expose their painter provider; any other layer is stored as not tiled.
    // If several controllers match, the last match decides.
    if (layerList instanceof WMSLayerWrapper) {
      for (WmsLayerController plugin : plugins) {
        if (plugin.isFor(((WMSLayerWrapper) layerList).getWMSPainterProvider())) {
          tiled = plugin.isTiled();
        }
      }
    }
    // The flag is written for every layer, so createObject always finds the tiled key in files
    // produced here.
    props.putBoolean(listPrefix + tiledKey, tiled);

    //Set the Layer state
    WmsLayerStateCodec.saveLayerState(layerList, listPrefix, props, lucyEnv);

    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(props, aOutput);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties props = codec.loadFromStream(aInput);
    String modelRef = props.getString(listPrefix + "model", null);
    // Without a model key, createObject warns and returns null.
    if (modelRef != null) {
      ILcdModel model = (ILcdModel) aCodec.decodeReference(modelRef);
      // A decoded model that is not a WMS model returns null without a warning.
      if (modelFilter.accept(model)) {
        List<WmsLayerController> plugins = lucyEnv.getServices(WmsLayerController.class);
        WmsLayerController selected = null;
        // Files without the tiled key skip this step, so no controller is marked as creating.
        if (props.containsKey(listPrefix + tiledKey)) {
          boolean tiled = props.getBoolean(listPrefix + tiledKey, false);
          // Picks the first registered controller whose isTiled equals the saved flag. For
          // example, saved true with controllers [untiled, tiled] selects the second one.
          for (int i = 0; i < plugins.size() && selected == null; i++) {
            WmsLayerController plugin = plugins.get(i);
            if (plugin.isTiled() == tiled) {
              plugin.setCreating(true);
              selected = plugin;
            }
          }
        }

        // The selected controller keeps its creating flag raised while the factory builds the
        // layer and the style is loaded.
        ILcdGXYLayer layer = layerFactory.createGXYLayer(model);
        layerCodec.load(layer, listPrefix, props);
        // The flag is only reset when a controller was actually selected.
        if (selected != null) {
          selected.setCreating(false);
        }
        //Load the layer state
        WmsLayerStateCodec.loadLayerState(layer, listPrefix, props, lucyEnv);
        return layer;
      }
    } else {
      aCodec.getLogListener().warn(this, "createObject: model of layer is null");
    }

    return null;
  }

  @Override
  public String getUID() {
    return codecPrefix;
  }

}
