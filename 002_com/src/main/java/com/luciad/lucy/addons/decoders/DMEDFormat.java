/*
 * Builds the decoders, layer factories, color models, file type descriptors and workspace codecs
 * for DMED raster data in two variants that can each be switched off: a plain one (property
 * "DMEDFormat") and a shaded one (property "DMEDShadowFormat"). The constructor records which
 * variants exist by leaving compositeDecoder or shadowDecoder null. Each later method checks those
 * two fields, so every array it returns has one entry per enabled variant, plain first. Layers and
 * models are routed between the variants by NotShadedDmedFilter and ShadedDmedFilter, in the layer
 * factories, in addLayer and in the workspace codecs.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.DMEDModelDescriptor;
import com.luciad.format.raster.RasterModels;
import com.luciad.format.raster.TLcdDMEDModelDecoder;
import com.luciad.format.raster.TLcdDTEDDirectoryModelDecoder;
import com.luciad.internal.lucy.format.ColorModelUtils;
import com.luciad.internal.lucy.format.MultilevelRasterProperties;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.internal.lucy.format.TLcyGXYMultilevelRasterLayerFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdCompositeModelDecoder;
import com.luciad.util.RasterLevels;
import com.luciad.util.SharedBuffer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the composition of various DMED representations.
 */
class DMEDFormat extends RasterLayerFormat {

  /**
   * Short key prefixes for the plain and shaded variants; the shaded one only names the shaded
   * workspace codec and the shaded color model properties.
   */
  private static final String dmedPrefix = "DMEDFormat.";
  private static final String shadedDmedPrefix = "ShadedDMEDFormat.";

  /**
   * Package-qualified prefixes, e.g.
   * "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.DMEDFormat.", used for the base
   * class and the codec names.
   */
  private static final String fullDmedPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + dmedPrefix;
  private static final String fullShadedDmedPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + shadedDmedPrefix;
  private static final String addOnDmedPrefix = "TLcyDefaultDecodersAddOn." + dmedPrefix;

  /**
   * Package-visible because DmedFileTypeDescriptor reads both decoder fields to match sources.
   */
  final TLcdCompositeModelDecoder compositeDecoder; // null if property DMEDFormat is false
  final TLcdDMEDModelDecoder shadowDecoder; // null if property DMEDShadowFormat is false

  /**
   * One composite factory for both variants; the constructor adds one multilevel raster layer
   * factory to it per enabled variant, and createLayerFactory returns this same instance.
   */
  private final TLcyCompositeGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory();

  /**
   * Color models stay null when their variant is disabled, and addLayer uses that null check to
   * skip coloring.
   */
  private ALcyProperties shadowColorModel;
  private ALcyProperties shadowRasterColorModel;
  private RasterLevels shadowPainterColorModel;

  private ALcyProperties colorModel;
  private ALcyProperties shadedColorModel;
  private RasterLevels shadedPainterColorModel;

  /**
   * The raster prefix is used for the shaded variant's painter color model and the multilevel
   * prefix for the plain one.
   */
  private static final String rasterColorModelPrefix = "layer.rasterPainter.colorModel.";
  private static final String multilevelColorModelPrefix = "layer.multilevelRasterPainter.colorModel.";

  public DMEDFormat(ILcyLucyEnv lucyEnv, ALcyProperties properties) {
    super(
        lucyEnv,
        fullDmedPrefix,
        addOnDmedPrefix,
        properties,
        dmedPrefix,
        "DMED Files",
        new String[]{"*.dmed", "dmed"},
        "dmed"
    );

    String prefix = "DMEDFormat";
    // Defaults to true, so the plain variant is built unless the property is explicitly false.
    if (properties.getBoolean(prefix, true)) {
      // Differs from the shaded decoder only in this boolean flag (false here, true there) and in
      // the shaded decoder's overridden surface decoding.
      TLcdDMEDModelDecoder dmedModelDecoder = new TLcdDMEDModelDecoder(SharedBuffer.getInstance(), false);
      dmedModelDecoder.setInputStreamFactory(createInputStreamFactory());
      // Forced to false before the properties are read, so the default used for the
      // fallBackOnHigherResolution key below is false rather than the decoder's own default.
      dmedModelDecoder.setFallBackOnHigherResolution(false);

      // Each setting is read as "DMEDFormat.modelDecoder.<name>" with the decoder's current value
      // as default; for example, with no "DMEDFormat.modelDecoder.maxLevel" key, getMaxLevel() is
      // written back unchanged.
      ALcyProperties decoderProperties = getProperties();
      dmedModelDecoder.setApplyGeoidDatums(decoderProperties.getBoolean(prefix + ".modelDecoder.applyGeoidDatums", dmedModelDecoder.isApplyGeoidDatums()));
      dmedModelDecoder.setSupportGeoidDatums(decoderProperties.getBoolean(prefix + ".modelDecoder.supportGeoidDatums", dmedModelDecoder.isSupportGeoidDatums()));
      dmedModelDecoder.setCheckTilesImmediately(decoderProperties.getBoolean(prefix + ".modelDecoder.checkTilesImmediately", dmedModelDecoder.isCheckTilesImmediately()));
      dmedModelDecoder.setFallBackOnHigherResolution(decoderProperties.getBoolean(prefix + ".modelDecoder.fallBackOnHigherResolution", dmedModelDecoder.isFallBackOnHigherResolution()));
      dmedModelDecoder.setFallBackOnLowerResolution(decoderProperties.getBoolean(prefix + ".modelDecoder.fallBackOnLowerResolution", dmedModelDecoder.isFallBackOnLowerResolution()));
      dmedModelDecoder.setLevel0Extension(decoderProperties.getString(prefix + ".modelDecoder.level0Extension", dmedModelDecoder.getLevel0Extension()));
      dmedModelDecoder.setMaxLevel(decoderProperties.getInt(prefix + ".modelDecoder.maxLevel", dmedModelDecoder.getMaxLevel()));
      dmedModelDecoder.setMinLevel(decoderProperties.getInt(prefix + ".modelDecoder.minLevel", dmedModelDecoder.getMinLevel()));
      dmedModelDecoder.setSampleStrategy(decoderProperties.getInt(prefix + ".modelDecoder.sampleStrategy", dmedModelDecoder.getSampleStrategy()));
      // includeDMEDLevel is set only here; it is not copied to the DTED decoder nor read for the
      // shaded decoder.
      dmedModelDecoder.setIncludeDMEDLevel(decoderProperties.getBoolean(prefix + ".modelDecoder.includeDMEDLevel", dmedModelDecoder.isIncludeDMEDLevel()));

      // Only models that pass NotShadedDmedFilter get a layer from this factory.
      TLcyGXYMultilevelRasterLayerFactory layerFactory = new TLcyGXYMultilevelRasterLayerFactory(
          addOnDmedPrefix,
          new NotShadedDmedFilter(createModelOfFormatFilter()),
          getMultilevelPainterProvider(),
          getRasterPainterProvider()
      );

      this.layerFactory.addLayerFactory(layerFactory);

      // Two property sets: the one loaded with the last flag false goes to single-level layers,
      // the one loaded with it true goes to multilevel layers, and the painter color model is
      // derived from the latter.
      colorModel = MultilevelRasterProperties.loadMultilevelProperties(dmedPrefix, properties, true, false);
      shadedColorModel = MultilevelRasterProperties.loadMultilevelProperties(dmedPrefix, properties, true, true);
      shadedPainterColorModel = ColorModelUtils.createPainterColorModel(shadedColorModel, multilevelColorModelPrefix);

      // The DTED directory decoder copies every setting from the configured DMED decoder,
      // including its input stream factory, so both parts of the composite read sources the same
      // way.
      TLcdDTEDDirectoryModelDecoder dtedModelDecoder = new TLcdDTEDDirectoryModelDecoder();
      dtedModelDecoder.setInputStreamFactory(dmedModelDecoder.getInputStreamFactory());
      dtedModelDecoder.setFallBackOnHigherResolution(dmedModelDecoder.isFallBackOnHigherResolution());
      dtedModelDecoder.setFallBackOnLowerResolution(dmedModelDecoder.isFallBackOnLowerResolution());
      dtedModelDecoder.setApplyGeoidDatums(dmedModelDecoder.isApplyGeoidDatums());
      dtedModelDecoder.setSupportGeoidDatums(dmedModelDecoder.isSupportGeoidDatums());
      dtedModelDecoder.setCheckTilesImmediately(dmedModelDecoder.isCheckTilesImmediately());
      dtedModelDecoder.setFallBackOnHigherResolution(dmedModelDecoder.isFallBackOnHigherResolution());
      dtedModelDecoder.setFallBackOnLowerResolution(dmedModelDecoder.isFallBackOnLowerResolution());
      dtedModelDecoder.setLevel0Extension(dmedModelDecoder.getLevel0Extension());
      dtedModelDecoder.setMaxLevel(dmedModelDecoder.getMaxLevel());
      dtedModelDecoder.setMinLevel(dmedModelDecoder.getMinLevel());
      dtedModelDecoder.setSampleStrategy(dmedModelDecoder.getSampleStrategy());

      // The composite holds the DMED decoder first and the DTED directory decoder second, each
      // wrapped in a TLinStatusSourceModelDecoder.
      compositeDecoder = new TLcdCompositeModelDecoder(
          new ILcdModelDecoder[]{
              new TLinStatusSourceModelDecoder(dmedModelDecoder),
              new TLinStatusSourceModelDecoder(dtedModelDecoder)}
      );
      compositeDecoder.setDisplayName(dmedModelDecoder.getDisplayName());
    } else {
      compositeDecoder = null;
    }

    String shadowPrefix = "DMEDShadowFormat";
    // Defaults to true like the plain variant; the two switches are independent, so both, either
    // or neither may be enabled.
    if (properties.getBoolean(shadowPrefix, true)) {
      shadowDecoder = new TLcdDMEDModelDecoder(SharedBuffer.getInstance(), true) {
        @Override
        protected ADecodedSurface decodeSurface(InputStream aInputStream, String aSourceName) throws IOException {
          // Only the supported surface types are decoded; the others are skipped.
          aInputStream.mark(1);
          // Peeks at the first byte: mark(1) and reset() rewind the stream so super.decodeSurface
          // still sees that byte. At end of stream read() returns -1, which falls to the default
          // case.
          int surfaceType = aInputStream.read();
          aInputStream.reset();
          // Types 0x02 and 0x03 use the parent's decoding; 0x05 and 0x07/0x0b build surfaces from
          // this decoder without consuming the stream here.
          switch (surfaceType) {
            case 0x02:
            case 0x03:
              return super.decodeSurface(aInputStream, aSourceName);
            case 0x05:
              return new TLcyDMEDQuadSurface(this);
            case 0x07:
            case 0x0b:
              return new TLcyDMEDVertexSurface(this);
            default:
              // Any other type, including -1, yields null instead of a surface.
              return null;
          }
        }
      };
      shadowDecoder.setInputStreamFactory(createInputStreamFactory());
      // Same ordering as the plain decoder: false becomes the default for the
      // fallBackOnHigherResolution key read below.
      shadowDecoder.setFallBackOnHigherResolution(false);

      // Keys here are "DMEDShadowFormat.modelDecoder.<name>", read in the same way as the plain
      // decoder's keys, minus includeDMEDLevel.
      ALcyProperties decoderProperties = getProperties();
      shadowDecoder.setApplyGeoidDatums(decoderProperties.getBoolean(shadowPrefix + ".modelDecoder.applyGeoidDatums", shadowDecoder.isApplyGeoidDatums()));
      shadowDecoder.setSupportGeoidDatums(decoderProperties.getBoolean(shadowPrefix + ".modelDecoder.supportGeoidDatums", shadowDecoder.isSupportGeoidDatums()));
      shadowDecoder.setCheckTilesImmediately(decoderProperties.getBoolean(shadowPrefix + ".modelDecoder.checkTilesImmediately", shadowDecoder.isCheckTilesImmediately()));
      shadowDecoder.setFallBackOnHigherResolution(decoderProperties.getBoolean(shadowPrefix + ".modelDecoder.fallBackOnHigherResolution", shadowDecoder.isFallBackOnHigherResolution()));
      shadowDecoder.setFallBackOnLowerResolution(decoderProperties.getBoolean(shadowPrefix + ".modelDecoder.fallBackOnLowerResolution", shadowDecoder.isFallBackOnLowerResolution()));
      shadowDecoder.setLevel0Extension(decoderProperties.getString(shadowPrefix + ".modelDecoder.level0Extension", shadowDecoder.getLevel0Extension()));
      shadowDecoder.setMaxLevel(decoderProperties.getInt(shadowPrefix + ".modelDecoder.maxLevel", shadowDecoder.getMaxLevel()));
      shadowDecoder.setMinLevel(decoderProperties.getInt(shadowPrefix + ".modelDecoder.minLevel", shadowDecoder.getMinLevel()));
      shadowDecoder.setSampleStrategy(decoderProperties.getInt(shadowPrefix + ".modelDecoder.sampleStrategy", shadowDecoder.getSampleStrategy()));

      // Takes the models that pass ShadedDmedFilter; it uses the same add-on prefix as the plain
      // factory.
      TLcyGXYMultilevelRasterLayerFactory layerFactory = new TLcyGXYMultilevelRasterLayerFactory(
          addOnDmedPrefix,
          new ShadedDmedFilter(createModelOfFormatFilter()),
          getMultilevelPainterProvider(),
          getRasterPainterProvider());
      this.layerFactory.addLayerFactory(layerFactory);

      // The shaded sets are loaded with the third flag false, unlike the plain ones; the painter
      // color model comes from the set whose last flag is true, under the raster prefix.
      shadowColorModel = MultilevelRasterProperties.loadMultilevelProperties(shadedDmedPrefix, properties, false, false);
      shadowRasterColorModel = MultilevelRasterProperties.loadMultilevelProperties(shadedDmedPrefix, properties, false, true);
      shadowPainterColorModel = ColorModelUtils.createPainterColorModel(shadowRasterColorModel, rasterColorModelPrefix);
    } else {
      shadowDecoder = null;
    }
  }

  @Override
  protected void addLayer(MapLayer layer) {
    // Layers rejected by NotShadedDmedFilter go to the shaded branch. In either branch a
    // multilevel model gets the set loaded with the last flag true and a single-level model the
    // other set, then the painter color model is applied.
    if (new NotShadedDmedFilter(createGXYLayerOfFormatFilter()).accept(layer)) {
      if (shadedColorModel != null) {
        applyColorModel(RasterModels.isMultilevel(layer.getModel()) ? shadedColorModel : colorModel, getPainterProvider(), layer);
        ColorModelUtils.applyPainterColorModel(layer, shadedPainterColorModel);
      }
    } else {
      if (shadowRasterColorModel != null) {
        applyColorModel(RasterModels.isMultilevel(layer.getModel()) ? shadowRasterColorModel : shadowColorModel, getPainterProvider(), layer);
        ColorModelUtils.applyPainterColorModel(layer, shadowPainterColorModel);
      }
    }
  }

  @Override
  protected ILcdGXYLayerFactory createLayerFactory() {
    return layerFactory;
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Plain composite first, shaded decoder second; the array is empty when both variants are
    // disabled.
    List<ILcdModelDecoder> list = new ArrayList<>();
    if (compositeDecoder != null) {
      list.add(compositeDecoder);
    }
    if (shadowDecoder != null) {
      list.add(shadowDecoder);
    }
    return list.toArray(new ILcdModelDecoder[list.size()]);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Display name, filters and default extension can be overridden by properties under
    // "DMEDFormat."; the defaults match those given to the base class.
    ALcyProperties props = getProperties();
    String fileTypeDisplayName = ActionUtils.getFileTypeDisplayName(props, dmedPrefix, "DMED Files");
    String[] fileTypeFilters = ActionUtils.getFileTypeFilters(props, dmedPrefix, new String[]{"*.dmed", "dmed"});
    String fileTypeDefaultExtension = ActionUtils.getFileTypeDefaultExtension(props, dmedPrefix, "dmed");

    // The same descriptor is added once per enabled variant, so this array has as many entries as
    // createModelDecoders returns; with both enabled it holds the descriptor twice.
    SourceDescriptor desc = new DmedFileTypeDescriptor(this, Language.getString(fileTypeDisplayName), fileTypeFilters, fileTypeDefaultExtension);

    List<SourceDescriptor> list = new ArrayList<>();
    if (compositeDecoder != null) {
      list.add(desc);
    }
    if (shadowDecoder != null) {
      list.add(desc);
    }

    return list.toArray(new SourceDescriptor[list.size()]);
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Requires the base class to return at least one group; its first group is repeated once per
    // enabled variant, e.g. two copies when both are enabled and an empty array when neither is.
    String[] fileTypeGroup = super.createModelDecoderFileTypeDescriptorGroups()[0];
    int groupCount = 0;
    if (compositeDecoder != null) {
      groupCount++;
    }
    if (shadowDecoder != null) {
      groupCount++;
    }

    String[][] groups = new String[groupCount][];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = fileTypeGroup;
    }

    return groups;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel modelContext) {
    // Matches both variants alike by descriptor type; telling them apart is left to the two
    // filters.
    return modelContext.getModelDescriptor() instanceof DMEDModelDescriptor;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // One codec per enabled variant, named from the full prefix plus "modelCodec", e.g.
    // "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.ShadedDMEDFormat.modelCodec" for
    // the shaded one.
    List<SourceModelCodec> codecs = new ArrayList<>();
    if (compositeDecoder != null) {
      codecs.add(new SourceModelCodec(fullDmedPrefix + "modelCodec", new NotShadedDmedFilter(createModelOfFormatFilter()), compositeDecoder, addOnDmedPrefix));
    }
    if (shadowDecoder != null) {
      codecs.add(new SourceModelCodec(fullShadedDmedPrefix + "modelCodec", new ShadedDmedFilter(createModelOfFormatFilter()), shadowDecoder, addOnDmedPrefix));
    }

    return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }
}
