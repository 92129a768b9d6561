/*
 * Registers GeoTIFF as a raster format with one reader and one writer. Each is built inside a
 * supplier handed to a lazy wrapper factory, together with the Lucy environment. Each supplier
 * creates the library codec, copies tuning values from the add-on properties onto it, and hooks
 * its status events to the Lucy environment. Writing uses the same file types as reading. The same
 * options panel factory appears twice: once as the encoder's customizer panel, and once wrapped as
 * an extra customizer titled "GeoTIFF Options".
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdGeoTIFFModelDecoder;
import com.luciad.format.raster.TLcdGeoTIFFModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.format.raster.TLcdMultilevelGeoTIFFModelDescriptor;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.customizer.ModelEncoderCustomizerFactory;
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

/**
 * @see TLcdGeoTIFFModelDecoder
 * @see TLcdGeoTIFFModelEncoder
 */
class GeoTiffFormat extends com.luciad.internal.lucy.format.RasterFormat {

  /**
   * Format key handed to the superclass. It also shows up, without its trailing dot, as the
   * literal "GeoTIFFFormat" used to build the property keys below.
   */
  private static final String FORMAT = "GeoTIFFFormat.";

  private static final String UID_PREFIX =
          "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.GeoTIFFFormat.";

  private static final String PREFIX = "TLcyDefaultDecodersAddOn.GeoTIFFFormat.";

  public GeoTiffFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // Declares the file type "GeoTIFF Files", which matches *.tif and *.tiff, with "tif" as the
    // default extension.
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, FORMAT, "GeoTIFF Files", new String[]{"*.tif", "*.tiff"}, "tif");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The lambda holds all the construction and configuration. When it runs is left to
    // TLcyLazyModelDecoderWrapperFactory.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      TLcdGeoTIFFModelDecoder geoTIFFModelDecoder = new TLcdGeoTIFFModelDecoder(
              new TLcyCompositeModelReferenceDecoder(getLucyEnv())
      );

      ALcyProperties props = getProperties();
      String geoTIFFKey = "GeoTIFFFormat";
      // Each setter reads its property and falls back to the decoder's current getter value, so a
      // missing key leaves the library default unchanged. For example, with no
      // "GeoTIFFFormat.modelDecoder.levelCount" entry, setLevelCount receives getLevelCount()
      // again.
      geoTIFFModelDecoder.setExpandColorMap(props.getBoolean(geoTIFFKey + ".modelDecoder.expandColorMap", geoTIFFModelDecoder.isExpandColorMap()));
      geoTIFFModelDecoder.setForcedTransparentColorIndex(props.getInt(geoTIFFKey + ".modelDecoder.forcedTransparentColorIndex", geoTIFFModelDecoder.getForcedTransparentColorIndex()));
      geoTIFFModelDecoder.setLevelCount(props.getInt(geoTIFFKey + ".modelDecoder.levelCount", geoTIFFModelDecoder.getLevelCount()));
      geoTIFFModelDecoder.setLevelScaleFactor(props.getDouble(geoTIFFKey + ".modelDecoder.levelScaleFactor", geoTIFFModelDecoder.getLevelScaleFactor()));
      geoTIFFModelDecoder.setMaximumResidualTiePointError(props.getDouble(geoTIFFKey + ".modelDecoder.maximumResidualTiePointError", geoTIFFModelDecoder.getMaximumResidualTiePointError()));
      geoTIFFModelDecoder.setMinimumTiePointCount(props.getInt(geoTIFFKey + ".modelDecoder.minimumTiePointCount", geoTIFFModelDecoder.getMinimumTiePointCount()));
      geoTIFFModelDecoder.setSupportGeoidDatums(props.getBoolean(geoTIFFKey + ".modelDecoder.supportGeoidDatums", geoTIFFModelDecoder.isSupportGeoidDatums()));

      // Wraps the configured decoder in a status-source decoder and registers the Lucy environment
      // as its listener, and returns that wrapper in place of the bare decoder.
      TLinStatusSourceModelDecoder statusDecoder = new TLinStatusSourceModelDecoder(geoTIFFModelDecoder);
      statusDecoder.addStatusListener(getLucyEnv());
      return statusDecoder;
    }, getLucyEnv());

    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Returns the decoder descriptors, so saving offers the same *.tif and *.tiff types that
    // opening does.
    return super.createModelDecoderFileTypeDescriptors();
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder encoder = TLcyLazyModelEncoderWrapperFactory.createEncoder(() -> {
      TLcdGeoTIFFModelEncoder geotiffModelEncoder = new TLcdGeoTIFFModelEncoder();

      ALcyProperties props = getProperties();

      // The encoder sends status events to the Lucy environment directly, with no wrapper as the
      // decoder has.
      geotiffModelEncoder.addStatusListener(getLucyEnv());

      String geoTIFFKey = "GeoTIFFFormat";
      // A null default means "no value" when the key is absent. An absent value, or any string
      // other than "none", "deflate" or "jpeg", matches no branch, so the encoder keeps its own
      // compression setting.
      String compression = props.getString(geoTIFFKey + ".modelEncoder.compression", null);
      // TIFF compression codes
      if ("none".equals(compression)) {
        geotiffModelEncoder.setCompression(1);
      } else if ("deflate".equals(compression)) {
        geotiffModelEncoder.setCompression(32946);
      } else if ("jpeg".equals(compression)) {
        geotiffModelEncoder.setCompression(7);
      }

      // Same fallback pattern as the decoder: each missing modelEncoder key keeps the value the
      // new encoder already has.
      geotiffModelEncoder.setQuality(props.getFloat(geoTIFFKey + ".modelEncoder.quality", geotiffModelEncoder.getQuality()));
      geotiffModelEncoder.setLevelCount(props.getInt(geoTIFFKey + ".modelEncoder.levelCount", geotiffModelEncoder.getLevelCount()));
      geotiffModelEncoder.setScaleFactor(props.getDouble(geoTIFFKey + ".modelEncoder.scaleFactor", geotiffModelEncoder.getScaleFactor()));
      geotiffModelEncoder.setTileHeight(props.getInt(geoTIFFKey + ".modelEncoder.tileHeight", geotiffModelEncoder.getTileHeight()));
      geotiffModelEncoder.setTileWidth(props.getInt(geoTIFFKey + ".modelEncoder.tileWidth", geotiffModelEncoder.getTileWidth()));
      return geotiffModelEncoder;
    }, getLucyEnv());

    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Accepts models whose descriptor is either the single-level or the multilevel GeoTIFF
    // descriptor. The descriptor is fetched once for each test.
    return (aModel.getModelDescriptor() instanceof TLcdGeoTIFFModelDescriptor) || aModel.getModelDescriptor() instanceof TLcdMultilevelGeoTIFFModelDescriptor;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    // The encoder customizer panel comes from the same factory class as the extra customizer
    // below, but each call creates its own instance.
    return new ILcyCustomizerPanelFactory[]{new GeoTiffCustomizerPanelFactory()};
  }

  @Override
  protected ILcyCustomizerFactory[] createExtraCustomizerFactories() {
    // Wraps a second panel factory as an encoder customizer, and its title is localized through
    // TLcyLang.
    return new ILcyCustomizerFactory[]{
            new ModelEncoderCustomizerFactory(
                    new GeoTiffCustomizerPanelFactory(),
                    TLcyLang.getString("GeoTIFF Options")
            )
    };
  }
}
