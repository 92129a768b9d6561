/*
 * Supplies the ECRG raster format that TLcyECRGFormatAddOn builds as its base format. It provides
 * a single ECRG model decoder that reports decoding progress to the Lucy environment, and a test
 * that recognises ECRG models by their model descriptor type. It also builds a composite layer
 * factory that combines the superclass's styled factory with a multilevel raster factory. The
 * overridden create methods are the hooks through which RasterFormat obtains these parts.
 */
package com.luciad.lucy.addons.ecrg;

import com.luciad.format.raster.TLcdECRGModelDecoder;
import com.luciad.format.raster.TLcdECRGModelDescriptor;
import com.luciad.format.raster.TLcdECRGMultilevelRasterModelDescriptor;
import com.luciad.internal.lucy.format.TLcyGXYMultilevelRasterLayerFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

class ECRGBaseFormat extends com.luciad.internal.lucy.format.RasterFormat {

  public ECRGBaseFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Captured as a final local so the anonymous decoder below can send its status events to the
    // Lucy environment.
    final ILcyLucyEnv lucy = getLucyEnv();

    TLcdECRGModelDecoder decoder = new TLcdECRGModelDecoder() {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // The progress is indeterminate, with the Lucy environment as the target and the decoder
        // itself as the source, and it starts before any decoding work is delegated.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // The decoder reads its sources through the format's default input stream factory rather than
    // its own.
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Either the single-level or the multilevel ECRG descriptor qualifies; a model whose
    // descriptor is null fails both instanceof tests and is rejected.
    return aModel.getModelDescriptor() instanceof TLcdECRGModelDescriptor || aModel.getModelDescriptor() instanceof TLcdECRGMultilevelRasterModelDescriptor;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Single-level ECRG models get the raster layer factory, multilevel ones the multilevel factory.
    TLcyCompositeGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory();
    layerFactory.addGXYLayerFactory(super.createStyledGXYLayerFactory());
    // The multilevel factory gets this format's short prefix, its model-of-format filter, its
    // raster scale provider and its scale-range setting.
    layerFactory.addGXYLayerFactory(new TLcyGXYMultilevelRasterLayerFactory(getShortPrefix(), createModelOfFormatFilter(), createRasterScaleProvider(), isScaleRangesEnabled()));
    return layerFactory;
  }
}
