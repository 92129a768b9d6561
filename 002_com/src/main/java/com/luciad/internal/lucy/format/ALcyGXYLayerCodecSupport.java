/*
 * Adapts two abstract hooks of a subclass into layer saving, loading and creation through one
 * GxyLayerCodec. The first hook builds a layer from properties and the second writes a layer's
 * properties. The constructor sets up that codec with the UID, the layer filter and default
 * properties. Each save has storeLayerProperties fill a fresh property set under keyPrefix and
 * hands it to the codec. Loads and createGXYLayer get properties from the codec, read from a file
 * or from the model, and pass them to createLayer with the same prefix, while the can-save and
 * can-load checks are delegated to the codec with this object as the first argument.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

public abstract class ALcyGXYLayerCodecSupport
    implements NodeFactoryContract, GXYLayerDescriptor, GXYLayerSet, ILcdGXYLayerFactory {

  private final GxyLayerCodec layerCodec;
  private final String keyPrefix;
  private final LayerFilter layerFilter;

  protected ALcyGXYLayerCodecSupport(String aUID, String aKeyPrefix, LayerFilter aLayerFilter) {
    keyPrefix = aKeyPrefix;
    layerFilter = aLayerFilter;

    layerCodec = new GxyLayerCodec(aUID);
    layerCodec.setFilter(layerFilter);
    // createProperties is called here, during construction and before any subclass field
    // initializer has run, so an override must not depend on subclass fields.
    layerCodec.setDefaults(createProperties(keyPrefix));
  }

  @Override
  public abstract ILcdGXYLayer createLayer(ILcdModel aModel, String aKeyPrefix, ALcyProperties aProperties);

  @Override
  public abstract void storeLayerProperties(ILcdGXYLayer aLayer, String aKeyPrefix, ALcyProperties aProperties);

  @Override
  public abstract String getDisplayName();

  @Override
  public boolean canSaveLayer(ILcdGXYLayer layer, String path) {
    return getLayerCodec().canEncodeLayer(this, false, layer, path);
  }

  @Override
  public void saveLayer(ILcdGXYLayer layer, String path) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    storeLayerProperties(layer, keyPrefix, properties);
    getLayerCodec().save(properties, path);
  }

  @Override
  public boolean canLoadLayer(ILcdModel model, String path) {
    return getLayerCodec().canDecodeLayer(this, false, model, path);
  }

  @Override
  public ILcdGXYLayer loadLayer(ILcdModel model, String path) throws IOException {
    ALcyProperties properties = getLayerCodec().loadProperties(path);
    return createLayer(model, keyPrefix, properties);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // A model the filter rejects gets no layer: null is returned before the codec is consulted.
    if (!layerFilter.accept(aModel)) {
      return null;
    }
    ALcyProperties properties = getLayerCodec().loadFromModel(aModel, getStyleKeys());
    ILcdGXYLayer layer = createLayer(aModel, keyPrefix, properties);
    return layer;
  }

  /**
   * These are the keys createGXYLayer passes to the codec when reading properties from the model;
   * a subclass overrides this to use other keys.
   */
  protected String[] getStyleKeys() {
    return new String[]{"sty"};
  }

  /**
   * Returns the properties used as defaults for loading and storing of the layer properties.
   *
   * @param keyPrefix A prefix that can be used for creating the proper property keys.
   * @return The properties to be used for the model being loaded/stored.
   */
  protected ALcyProperties createProperties(String keyPrefix) {
    ALcyProperties result;
    result = new TLcyStringProperties();
    return result;
  }

  protected final GxyLayerCodec getLayerCodec() {
    return layerCodec;
  }


}
