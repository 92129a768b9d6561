/*
 * Saves and restores GXY layers whose model is a WMS proxy model, as string properties with keys
 * that start with CLASS_PREFIX. Encoding stores a workspace reference to the model, the layer
 * style, a tiled flag taken from the WmsTransparencyHolder services, and the transparency.
 * Decoding resolves the model reference and checks it with the model filter. It then sets a force
 * flag on the first holder whose tiling matches the saved flag while the layer factory creates the
 * layer and the style is loaded. Finally it clears that flag and applies the transparency.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WmsLayerDecorator;
import com.luciad.internal.lucy.addons.wmsclient.WmsTransparencyHolder;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

/**
 * This codec (de)serializes GXY layers of WMS proxy models.
 */
class GXYLayerListCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Also returned as this codec's UID by getUID.
   */
  private static final String UID_PREFIX = TLcyWMSClientAddOn.UID_PREFIX + "GXYLayerListCodec.";
  private static final String CLASS_PREFIX = TLcyWMSClientAddOn.CLASS_PREFIX + "GXYLayerList.";

  // Accepts layers whose model is a WMS proxy model containing an ALcdWMSProxy.
  private static final ILcdFilter LAYER_FILTER = new WMSLayerListFilter();
  /**
   * Accepts only models with a TLcdWMSProxyModelDescriptor whose first element is an ALcdWMSProxy.
   * LAYER_FILTER is initialised first, but it reads this field only inside accept, after class
   * initialisation has finished.
   */
  private static final ILcdFilter MODEL_FILTER = new WMSProxyModelFilter();

  private static final String TILED_KEY = "tiled";

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Not final, but assigned only in the constructor; createObject uses it to build each restored
   * layer.
   */
  private ILcdGXYLayerFactory layerFactory;
  private final GxyLayerStyleCodec styleCodec;

  public GXYLayerListCodec(ILcyLucyEnv aLucyEnv, ILcdGXYLayerFactory aLayerFactory) {
    fLucyEnv = aLucyEnv;
    layerFactory = aLayerFactory;
    // Created with an empty prefix; keys are qualified by passing CLASS_PREFIX to each save and
    // load call.
    styleCodec = new GxyLayerStyleCodec("", aLucyEnv);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (!(aObject instanceof ILcdGXYLayer)) {
      return false;
    }
    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
    // Only accept when the model can be handled.
    return LAYER_FILTER.accept(layer);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode aObject: either not a TLcdCascadedWMSLayerList or not a valid layer");
    }
    ILcdGXYLayer layer = (ILcdGXYLayer) aObject;

    TLcyStringProperties properties = new TLcyStringProperties();

    // Save the model reference using the workspace codec.
    ILcdModel model_list = layer.getModel();
    // If no reference can be encoded, the model key is not written, and createObject later logs a
    // warning and returns null for this entry.
    if (aWSCodec.canEncodeReference(model_list)) {
      String model_ref = aWSCodec.encodeReference(model_list);
      properties.putString(CLASS_PREFIX + "model", model_ref);
    }

    styleCodec.saveGxyStyle(layer, CLASS_PREFIX, properties);

    List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);
    // Stays false for layers that are not a WmsLayerDecorator, or for which no holder applies.
    boolean tiled = false;

    // Find out whether the layer is based on a tiled model or a non-tiled model.
    if (layer instanceof WmsLayerDecorator) {
      // Every holder is checked, so if several apply, the last applicable one decides the flag.
      for (WmsTransparencyHolder holder : holders) {
        if (holder.isApplicable(((WmsLayerDecorator) layer).findWmsPainterProvider())) {
          tiled = holder.isTiled();
        }
      }
    }
    properties.putBoolean(CLASS_PREFIX + TILED_KEY, tiled);

    com.luciad.internal.lucy.addons.wmsclient.WMSProxyConfig.storeTransparency(layer, CLASS_PREFIX, properties, fLucyEnv);
    (new TLcyStringPropertiesCodec()).encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = (new TLcyStringPropertiesCodec()).decode(aIn);

    String model_ref = configuration.getString(CLASS_PREFIX + "model", null);
    if (model_ref != null) {
      // Get the model and check whether it can be handled by this codec.
      ILcdModel model = (ILcdModel) aWSCodec.decodeReference(model_ref);
      // Returns null without logging when the referenced model does not pass the WMS proxy model
      // filter.
      if (!MODEL_FILTER.accept(model)) {
        return null;
      }

      List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);
      WmsTransparencyHolder forcedHolder = null;

      // If the layer to be created was tiled or non-tiled, find the appropriate WmsTransparencyHolder and
      // force its use.
      if (configuration.containsKey(CLASS_PREFIX + TILED_KEY)) {
        boolean tiled = configuration.getBoolean(CLASS_PREFIX + TILED_KEY, false);

        // Stops at the first holder whose tiling equals the saved flag; for example, saved
        // tiled=true with holders [non-tiled, tiled] forces the second holder. If none match, no
        // holder is forced.
        for (int i = 0; i < holders.size() && forcedHolder == null; i++) {
          WmsTransparencyHolder holder = holders.get(i);
          if (holder.isTiled() == tiled) {
            // Enable the holder's forced usage during the layer creation.
            holder.setForceUseThisHolder(true);
            forcedHolder = holder;
          }
        }
      }

      // Created while the chosen holder's force flag is set; the flag stays set through style
      // loading below.
      ILcdGXYLayer wmsLayer = layerFactory.createGXYLayer(model);

      styleCodec.loadGxyStyle(wmsLayer, CLASS_PREFIX, configuration);

      // Clear a possible forced usage.
      if (forcedHolder != null) {
        // Cleared before transparency is applied, so the flag is set only during creation and
        // style loading of this one layer.
        forcedHolder.setForceUseThisHolder(false);
      }

      com.luciad.internal.lucy.addons.wmsclient.WMSProxyConfig.applyTransparency(wmsLayer, CLASS_PREFIX, configuration, fLucyEnv);
      return wmsLayer;
    } else {
      aWSCodec.getLogListener().warn(this, "createObject: model of layer is null");
    }

    return null;
  }

  @Override
  public String getUID() {
    return UID_PREFIX;
  }

  private static class WMSLayerListFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdLayer &&
             MODEL_FILTER.accept(((ILcdLayer) aObject).getModel());
    }
  }

  private static class WMSProxyModelFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel &&
          ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor) {
        // A null enumeration or an empty model is rejected.
        Enumeration model_elements = ((ILcdModel) aObject).elements();
        if (model_elements != null && model_elements.hasMoreElements()) {
          // Only the first element is inspected; any further elements are ignored.
          return model_elements.nextElement() instanceof ALcdWMSProxy;
        }
      }
      return false;
    }
  }
}
