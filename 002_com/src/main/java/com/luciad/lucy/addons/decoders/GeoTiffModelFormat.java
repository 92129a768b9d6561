/*
 * Registers GeoTIFF (.tif, .tiff) as a raster layer format that supplies one decoder and one
 * encoder, each built lazily and configured from properties under the "GeoTIFFFormat." prefix. The
 * decoder is wrapped so that loading progress reaches the Lucy environment as status messages, and
 * the encoder reports its status to the same environment. Encoding reuses the decoding file types.
 * Models are recognised by a single-level or multilevel GeoTIFF descriptor. On the encoder side,
 * customizer panel factories and an options panel are both built on GeoTiffCustomizerPanelFactory.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.GeoTIFFModelDescriptor;
import com.luciad.format.raster.GeoTIFFMultilevelModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.customizer.CustomizerOptionsPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.OptionsPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

class GeoTiffModelFormat extends RasterLayerFormat {

  /**
   * Three key prefixes are handed to the superclass: the bare format prefix, one scoped by the
   * add-on name and one scoped by its fully qualified class name. Only the bare prefix is used to
   * read the decoder and encoder settings below.
   */
  private static final String geoTiffKeyPrefix = "GeoTIFFFormat.";
  private static final String geoTiffQualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + geoTiffKeyPrefix;
  private static final String geoTiffAddOnKeyPrefix = "TLcyDefaultDecodersAddOn." + geoTiffKeyPrefix;

  public GeoTiffModelFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, geoTiffQualifiedKeyPrefix, geoTiffAddOnKeyPrefix,
          aProperties, geoTiffKeyPrefix,
          "GeoTIFF Files", new String[]{"*.tif", "*.tiff"}, "tif");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The lambda is handed to the wrapper factory, so the decoder is built and configured only
    // when the wrapper invokes it, and it reads the properties at that time rather than now.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcdGeoTIFFModelDecoder modelDecoder = new TLcdGeoTIFFModelDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
      ALcyProperties properties = getProperties();
      String prefix = geoTiffKeyPrefix;
      // Each setting falls back to the decoder's current value, so an absent key such as
      // "GeoTIFFFormat.modelDecoder.levelCount" leaves getLevelCount() unchanged.
      modelDecoder.setExpandColorMap(properties.getBoolean(prefix + "modelDecoder.expandColorMap", modelDecoder.isExpandColorMap()));
      modelDecoder.setForcedTransparentColorIndex(properties.getInt(prefix + "modelDecoder.forcedTransparentColorIndex", modelDecoder.getForcedTransparentColorIndex()));
      modelDecoder.setLevelCount(properties.getInt(prefix + "modelDecoder.levelCount", modelDecoder.getLevelCount()));
      modelDecoder.setLevelScaleFactor(properties.getDouble(prefix + "modelDecoder.levelScaleFactor", modelDecoder.getLevelScaleFactor()));
      modelDecoder.setMaximumResidualTiePointError(properties.getDouble(prefix + "modelDecoder.maximumResidualTiePointError", modelDecoder.getMaximumResidualTiePointError()));
      modelDecoder.setMinimumTiePointCount(properties.getInt(prefix + "modelDecoder.minimumTiePointCount", modelDecoder.getMinimumTiePointCount()));
      modelDecoder.setSupportGeoidDatums(properties.getBoolean(prefix + "modelDecoder.supportGeoidDatums", modelDecoder.isSupportGeoidDatums()));
      // Wrap in a TLinStatusSourceModelDecoder, to provide status messages about the loading progress of the model to the user.
      TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(modelDecoder);
      statusSourceModelDecoder.addStatusListener(getLucyEnv());
      return statusSourceModelDecoder;
    }, getLucyEnv());
    return new ILcdModelDecoder[]{
        decoder
    };
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Encoder file types are taken from the superclass's decoder descriptors, so saving offers the
    // same file types as opening.
    return super.createModelDecoderFileTypeDescriptors();
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder modelEncoder = TLcyLazyModelEncoderWrapperFactory.wrapEncoder(() -> {
      TLcdGeoTIFFModelEncoder encoder = new TLcdGeoTIFFModelEncoder();
      ALcyProperties properties = getProperties();
      encoder.addStatusListener(getLucyEnv());
      String prefix = geoTiffKeyPrefix;
      // A missing key, or any value other than "none", "deflate" or "jpeg", leaves the encoder's
      // own compression setting untouched.
      String compression = properties.getString(prefix + "modelEncoder.compression", null);
      // Compression codes: 1 = uncompressed, 32946 = deflate, 7 = JPEG
      if ("none".equals(compression)) {
        encoder.setCompression(1);
      } else if ("deflate".equals(compression)) {
        encoder.setCompression(32946);
      } else if ("jpeg".equals(compression)) {
        encoder.setCompression(7);
      }
      // The remaining settings also fall back to the encoder's current values. For example, an
      // absent "GeoTIFFFormat.modelEncoder.tileWidth" keeps getTileWidth() as it is.
      encoder.setQuality(properties.getDouble(prefix + "modelEncoder.quality", encoder.getQuality()));
      encoder.setLevelCount(properties.getInt(prefix + "modelEncoder.levelCount", encoder.getLevelCount()));
      encoder.setScaleFactor(properties.getDouble(prefix + "modelEncoder.scaleFactor", encoder.getScaleFactor()));
      encoder.setTileHeight(properties.getInt(prefix + "modelEncoder.tileHeight", encoder.getTileHeight()));
      encoder.setTileWidth(properties.getInt(prefix + "modelEncoder.tileWidth", encoder.getTileWidth()));
      return encoder;
    }, getLucyEnv());
    return new ILcdModelEncoder[]{
        modelEncoder
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Both single-level and multilevel GeoTIFF descriptors count as this format.
    return aModel.getModelDescriptor() instanceof GeoTIFFModelDescriptor || aModel.getModelDescriptor() instanceof GeoTIFFMultilevelModelDescriptor;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    // The customizer factory and the options panel each get their own
    // GeoTiffCustomizerPanelFactory instance.
    return new CustomizerPanelFactory[]{
        new GeoTiffCustomizerPanelFactory()
    };
  }

  @Override
  protected OptionsPanel[] createModelEncoderPanels() {
    // The options panel wraps a second, separate factory and takes its title from
    // Language.getString.
    return new OptionsPanel[]{
        new CustomizerOptionsPanel(new GeoTiffCustomizerPanelFactory(),
                                   Language.getString("GeoTIFF Options"))
    };
  }
}
