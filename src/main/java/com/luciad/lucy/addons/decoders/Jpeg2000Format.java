/*
 * Registers JPEG 2000 as a raster format that can always be read and, when the encoder class can
 * be loaded, also written. The decoder is an anonymous subclass that brackets each decode with an
 * indeterminate progress event sent to Lucy. Each encoder-related method first probes for
 * TLcdJPEG2000ModelEncoder with Class.forName, and returns an empty array when the class is
 * absent. Encoder construction and configuration sit in a nested factory class that is only
 * reached after that probe succeeds. Models are displayed through a multilevel raster layer
 * factory.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdJPEG2000ModelDecoder;
import com.luciad.format.raster.TLcdJPEG2000ModelDescriptor;
import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.internal.lucy.format.TLcyGXYMultilevelRasterLayerFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.customizer.ModelEncoderCustomizerFactory;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

/**
 * @see TLcdJPEG2000ModelDecoder
 * @see TLcdJPEG2000ModelEncoder
 */
class Jpeg2000Format extends com.luciad.internal.lucy.format.RasterFormat {

  private static final String FORMAT = "JPEG2000Format.";

  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyJPEG2000DecoderAddOn." + FORMAT;

  private static final String PREFIX = "TLcyJPEG2000DecoderAddOn." + FORMAT;

  private static final String KEY = PREFIX.substring(0, PREFIX.length() - 1);

  public Jpeg2000Format(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // PREFIX doubles as the format key. The file type matches *.jp2 and *.j2k, with "jp2" as the
    // default extension.
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, PREFIX, "JPEG2000 Files", new String[]{"*.jp2", "*.j2k"}, "jp2");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Captured in a final local so the anonymous decoder can pass it as the progress event's
    // target.
    final ILcyLucyEnv lucy = getLucyEnv();
    return new ILcdModelDecoder[]{new TLcdJPEG2000ModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcyCompositeModelReferenceDecoder(getLucyEnv())) {

      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Starts an indeterminate progress with this decoder as its source before delegating to
        // the library decode.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }

    }};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    try {
      // Only checks that the class loads. On success, saving offers the same *.jp2 and *.j2k types
      // as opening.
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return super.createModelDecoderFileTypeDescriptors();
    } catch (ClassNotFoundException ignore) {
      return new ALcyFileTypeDescriptor[0];
    }
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    try {
      // Each method repeats the probe on its own, so all four encoder-related methods agree on
      // whether writing is available.
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");

      return new ILcdModelEncoder[]{Jpeg2000EncoderFactory.createEncoder(getLucyEnv(), getProperties())};
    } catch (ClassNotFoundException ignore) {
      // no encoders created
    }
    return new ILcdModelEncoder[0];
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdJPEG2000ModelDescriptor;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // JPEG 2000 models are multilevel rasters.
    return new TLcyGXYMultilevelRasterLayerFactory(getShortPrefix(), createModelOfFormatFilter(), createRasterScaleProvider(), isScaleRangesEnabled());
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    try {
      // Without the encoder class, the format offers no encoder panel at all.
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return new ILcyCustomizerPanelFactory[]{new Jpeg2000CustomizerPanelFactory()};
    } catch (ClassNotFoundException ignore) {
      return new ILcyCustomizerPanelFactory[0];
    }
  }

  @Override
  protected ILcyCustomizerFactory[] createExtraCustomizerFactories() {
    try {
      // Mirrors createModelEncoderCustomizerPanelFactories, but wraps a separate panel factory
      // instance under the localized title "JPEG2000 Encoder Options".
      Class.forName("com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder");
      return new ILcyCustomizerFactory[]{new ModelEncoderCustomizerFactory(
              new Jpeg2000CustomizerPanelFactory(),
              TLcyLang.getString("JPEG2000 Encoder Options"))
      };
    } catch (ClassNotFoundException ignore) {
      // no customizer factory created
    }
    return new ILcyCustomizerFactory[0];
  }

  /**
   * The only code here that constructs TLcdJPEG2000ModelEncoder. Every call path into it goes
   * through a successful Class.forName probe.
   */
  private static class Jpeg2000EncoderFactory {
    static ILcdModelEncoder createEncoder(ILcyLucyEnv aLucyEnv,
                                          ALcyProperties aProps) {

      TLcdJPEG2000ModelEncoder jp2000_encoder = new TLcdJPEG2000ModelEncoder();
      // Output goes through a stream factory built from the Lucy environment, which is how this
      // encoder reports status, instead of through a status listener.
      jp2000_encoder.setImageOutputStreamFactory(TLinIOUtil.createStatusOutputStreamFactory(aLucyEnv));

      // Keys are PREFIX plus a suffix, for example
      // "TLcyJPEG2000DecoderAddOn.JPEG2000Format.modelEncoder.compression". A value other than
      // "lossless" or "lossy", or none at all, leaves the lossless flag at the encoder's default.
      String compression = aProps.getString(PREFIX + "modelEncoder.compression", null);
      if ("lossless".equals(compression)) {
        jp2000_encoder.setLossless(true);
      } else if ("lossy".equals(compression)) {
        jp2000_encoder.setLossless(false);
      }
      // Each setting falls back to the encoder's current value when its key is missing. Note that
      // the layer count key is spelled "qualityLayersCount".
      jp2000_encoder.setQuality(aProps.getFloat(PREFIX + "modelEncoder.quality", jp2000_encoder.getQuality()));
      jp2000_encoder.setQualityLayerCount(aProps.getInt(PREFIX + "modelEncoder.qualityLayersCount", jp2000_encoder.getQualityLayerCount()));
      jp2000_encoder.setLevelCount(aProps.getInt(PREFIX + "modelEncoder.levelCount", jp2000_encoder.getLevelCount()));
      jp2000_encoder.setTileHeight(aProps.getInt(PREFIX + "modelEncoder.tileHeight", jp2000_encoder.getTileHeight()));
      jp2000_encoder.setTileWidth(aProps.getInt(PREFIX + "modelEncoder.tileWidth", jp2000_encoder.getTileWidth()));

      return jp2000_encoder;
    }
  }
}
