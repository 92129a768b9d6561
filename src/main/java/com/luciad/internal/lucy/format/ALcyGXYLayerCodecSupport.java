/*
 * Bridges a subclass's layer style logic to the GXY encoder, decoder and layer factory interfaces.
 * Subclasses supply createLayer, which builds a layer from a model and style properties, and
 * restoreLayer, which fills properties from a layer. Every route passes through one
 * GXYLayerStyleCodec, which loads, stores or finds those properties.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

/**
 * The base class used for the implementation of GXYLayer codecs. It defines some abstract methods that subclasses
 * have to implement.
 */
public abstract class ALcyGXYLayerCodecSupport implements GXYLayerCodec, ILcdGXYLayerDecoder, ILcdGXYLayerEncoder, ILcdGXYLayerFactory {
  private final GXYLayerStyleCodec delegateCodec;
  private final String layerPrefix;
  /**
   * Also given to the delegate codec, and createGXYLayer checks it directly as well.
   */
  private final ILcdFilter modelFilter;

  protected ALcyGXYLayerCodecSupport(String aHeader, String aPrefix, ILcdFilter aModelFilter) {
    layerPrefix = aPrefix;
    modelFilter = aModelFilter;

    delegateCodec = new GXYLayerStyleCodec(aHeader);
    delegateCodec.setModelFilter(aModelFilter);
    // Overrides of createProperties run here, before any subclass constructor body, so they may
    // rely only on aPrefix.
    delegateCodec.setDefaultProperties(createProperties(aPrefix));
  }

  @Override
  public abstract ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aStyleProperties);

  @Override
  public abstract void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties);

  @Override
  public abstract String getDisplayName();

  @Override
  public boolean canEncodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) {
    return getDelegateCodec().canEncodeLayer(this, false, aGXYLayer, aDestinationName);
  }

  @Override
  public void encodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    // Encoding reuses restoreLayer to fill a fresh property set under layerPrefix before the
    // delegate writes it to the destination.
    restoreLayer(aGXYLayer, layerPrefix, properties);
    getDelegateCodec().storeProperties(properties, aDestinationName);
  }

  @Override
  public boolean canDecodeGXYLayer(ILcdModel aModel, String aSourceName) {
    return getDelegateCodec().canDecodeModel(this, false, aModel, aSourceName);
  }

  @Override
  public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aSourceName) throws IOException {
    ALcyProperties styleProperties = getDelegateCodec().loadProperties(aSourceName);
    // This uses the same layerPrefix as encodeGXYLayer, so properties it wrote are read back under
    // the same prefix.
    return createLayer(aModel, layerPrefix, styleProperties);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!modelFilter.accept(aModel)) {
      // A model the filter rejects yields null here rather than an exception.
      return null;
    }
    // Style properties are looked up by the names from getStyleNames, which by default is the
    // single name sty.
    ALcyProperties styleProperties = getDelegateCodec().findStyleProperties(aModel, getStyleNames());
    return createLayer(aModel, layerPrefix, styleProperties);
  }

  protected String[] getStyleNames() {
    return new String[]{ "sty" };
  }

  protected ALcyProperties createProperties(String aPrefix) {
    return new TLcyStringProperties();
  }

  protected final GXYLayerStyleCodec getDelegateCodec() {
    return delegateCodec;
  }
}
