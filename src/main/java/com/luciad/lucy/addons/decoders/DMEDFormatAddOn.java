/*
 * Adds DMED elevation support to a Lucy-style application. It can build two decoders: a plain one
 * and a shaded one. The plain decoder combines a DMED file decoder with a DTED directory decoder.
 * The shaded decoder reports progress while it decodes. A property turns each decoder on and
 * defaults to true. Each enabled decoder also gets a layer factory in a shared composite, plus
 * default style properties and a colour map that applyDefaultStyle uses later. The decoder, file
 * type, group and codec methods each return one entry per enabled decoder, so their array lengths
 * match.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDMEDModelDecoder;
import com.luciad.format.raster.TLcdDMEDModelDescriptor;
import com.luciad.format.raster.TLcdDTEDDirectoryModelDecoder;
import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.internal.lucy.format.ColorMapSupport;
import com.luciad.internal.lucy.format.RasterLayerDefaults;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.TLcyGXYMultilevelRasterLayerFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdCompositeModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Add-on that controls the use of {@link com.luciad.format.raster.TLcdDMEDModelDecoder}s and
 * {@link com.luciad.format.raster.TLcdDTEDDirectoryModelDecoder}s.
 */
class DMEDFormatAddOn extends RasterFormat {

  // Default value for properties
  private final static String FORMAT = "DMEDFormat.";
  /**
   * Prefix under which the shaded layer style defaults are loaded, kept apart from the plain
   * FORMAT defaults.
   */
  private final static String SHADED_FORMAT = "ShadedDMEDFormat.";
  /**
   * Builds the workspace codec id for the plain decoder; it differs from SHADED_UID_PREFIX so the
   * two codecs get distinct ids.
   */
  private final static String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.DMEDFormat.";
  private final static String SHADED_UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.ShadedDMEDFormat.";
  /**
   * Property prefix that both workspace codecs share, shaded and plain alike.
   */
  private final static String PREFIX = "TLcyDefaultDecodersAddOn.DMEDFormat.";

  /**
   * The plain file decoder and the directory decoder joined as one decoder; null when the
   * "DMEDFormat" property is false.
   */
  private final TLcdCompositeModelDecoder dmedModelDecoder;
  /**
   * Null when the "DMEDShadowFormat" property is false; every use checks for null before touching
   * it.
   */
  private final TLcdDMEDModelDecoder shadedDmedModelDecoder;

  /**
   * Holds one multilevel raster layer factory per enabled decoder; createStyledGXYLayerFactory
   * returns it.
   */
  private final TLcyCompositeGXYLayerFactory compositeLayerFactory = new TLcyCompositeGXYLayerFactory();

  /**
   * Set only in the shaded branch of the constructor, so it stays null when shaded DMED is
   * disabled; applyDefaultStyle tests for that null.
   */
  private ALcyProperties shadedDmedProperties;
  private ALcyProperties shadedDmedElevationProperties;
  private TLcdColorMap shadedDmedElevationColorModel;

  /**
   * Set only in the plain branch, so it stays null when plain DMED is disabled.
   */
  private ALcyProperties dmedProperties;
  private ALcyProperties dmedElevationProperties;
  private TLcdColorMap dmedElevationColorModel;

  // Layer properties prefixes
  private static final String RASTER_PAINTER_COLOR_MODEL_PREFIX = "layer.rasterPainter.colorModel.";
  /**
   * The plain colour map is read under this multilevel painter prefix, while the shaded one uses
   * RASTER_PAINTER_COLOR_MODEL_PREFIX.
   */
  private static final String MULTILEVEL_PAINTER_COLOR_MODEL_PREFIX = "layer.multilevelRasterPainter.colorModel.";

  /**
   * Each branch below sets its final decoder field either way, to a decoder or to null, so the
   * final field is always assigned.
   */
  public DMEDFormatAddOn(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv,
          "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.DMEDFormat.",
          "TLcyDefaultDecodersAddOn.DMEDFormat.",
          aProperties,
          "DMEDFormat.",
          "DMED Files",
          new String[]{"*.dmed", "dmed"},
          "dmed");

    // Create default model decoder
    final String DMEDKey = "DMEDFormat";
    // If "DMEDFormat" is false, no plain decoder, layer factory, style properties or colour map
    // are created.
    if (aProperties.getBoolean(DMEDKey, true)) {
      // Passes false as the second argument, where the shaded decoder passes true.
      TLcdDMEDModelDecoder dmedDecoder = new TLcdDMEDModelDecoder(TLcdSharedBuffer.getBufferInstance(), false);
      dmedDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
      // Setting false first makes false the default for the fallBackOnHigherResolution key read a
      // few lines below, because that read uses the current value as its fallback.
      dmedDecoder.setFallBackOnHigherResolution(false);
      ALcyProperties props = getProperties();
      // Each setting reads "DMEDFormat.modelDecoder.<name>" and falls back to the decoder's
      // current value. For example, if "DMEDFormat.modelDecoder.maxLevel" is absent, getMaxLevel()
      // keeps its value.
      dmedDecoder.setApplyGeoidDatums(props.getBoolean(DMEDKey + ".modelDecoder.applyGeoidDatums",
                                                       dmedDecoder.isApplyGeoidDatums()));
      dmedDecoder.setSupportGeoidDatums(props.getBoolean(DMEDKey + ".modelDecoder.supportGeoidDatums",
                                                         dmedDecoder.isSupportGeoidDatums()));
      dmedDecoder.setCheckTilesImmediately(props.getBoolean(DMEDKey + ".modelDecoder.checkTilesImmediately",
                                                            dmedDecoder.isCheckTilesImmediately()));
      dmedDecoder.setFallBackOnHigherResolution(props.getBoolean(DMEDKey + ".modelDecoder.fallBackOnHigherResolution",
                                                                 dmedDecoder.isFallBackOnHigherResolution()));
      dmedDecoder.setFallBackOnLowerResolution(props.getBoolean(DMEDKey + ".modelDecoder.fallBackOnLowerResolution",
                                                                dmedDecoder.isFallBackOnLowerResolution()));
      dmedDecoder.setLevel0Extension(props.getString(DMEDKey + ".modelDecoder.level0Extension",
                                                     dmedDecoder.getLevel0Extension()));
      dmedDecoder.setMaxLevel(props.getInt(DMEDKey + ".modelDecoder.maxLevel", dmedDecoder.getMaxLevel()));
      dmedDecoder.setMinLevel(props.getInt(DMEDKey + ".modelDecoder.minLevel", dmedDecoder.getMinLevel()));
      dmedDecoder.setSampleStrategy(props.getInt(DMEDKey + ".modelDecoder.sampleStrategy",
                                                 dmedDecoder.getSampleStrategy()));
      // Only the plain file decoder reads includeDMEDLevel; it is not copied to the directory
      // decoder or set on the shaded decoder.
      dmedDecoder.setIncludeDMEDLevel(props.getBoolean(DMEDKey + ".modelDecoder.includeDMEDLevel",
                                                       dmedDecoder.isIncludeDMEDLevel()));

      // NonShadedDmedFilter restricts this factory to DMED models whose type name is not "Shaded
      // DMED".
      TLcyGXYMultilevelRasterLayerFactory DMEDMultilevelGXYLayerFactory = new TLcyGXYMultilevelRasterLayerFactory(
          "TLcyDefaultDecodersAddOn.DMEDFormat.",
          new NonShadedDmedFilter(createModelOfFormatFilter()),
          createRasterScaleProvider(), isScaleRangesEnabled()
      );

      compositeLayerFactory.addGXYLayerFactory(DMEDMultilevelGXYLayerFactory);

      // Loads two default property sets that differ only in the last flag; applyDefaultStyle picks
      // the second one for elevation models.
      this.dmedProperties = RasterLayerDefaults.loadDefaultProperties(FORMAT, aProperties, true, false);
      this.dmedElevationProperties = RasterLayerDefaults.loadDefaultProperties(FORMAT, aProperties, true, true);
      // The colour map comes from the elevation property set, and applyDefaultStyle applies it to
      // every plain layer.
      this.dmedElevationColorModel = ColorMapSupport.readColorMap(this.dmedElevationProperties,
                                                                    MULTILEVEL_PAINTER_COLOR_MODEL_PREFIX);

      // The directory decoder copies each setting from the already configured file decoder, so
      // this block must stay after the property reads above.
      TLcdDTEDDirectoryModelDecoder dirDecoder = new TLcdDTEDDirectoryModelDecoder();
      // Both decoders share one input stream factory instance.
      dirDecoder.setInputStreamFactory(dmedDecoder.getInputStreamFactory());
      dirDecoder.setFallBackOnHigherResolution(dmedDecoder.isFallBackOnHigherResolution());
      dirDecoder.setFallBackOnLowerResolution(dmedDecoder.isFallBackOnLowerResolution());
      dirDecoder.setApplyGeoidDatums(dmedDecoder.isApplyGeoidDatums());
      dirDecoder.setSupportGeoidDatums(dmedDecoder.isSupportGeoidDatums());
      dirDecoder.setCheckTilesImmediately(dmedDecoder.isCheckTilesImmediately());
      dirDecoder.setFallBackOnHigherResolution(dmedDecoder.isFallBackOnHigherResolution());
      dirDecoder.setFallBackOnLowerResolution(dmedDecoder.isFallBackOnLowerResolution());
      dirDecoder.setLevel0Extension(dmedDecoder.getLevel0Extension());
      dirDecoder.setMaxLevel(dmedDecoder.getMaxLevel());
      dirDecoder.setMinLevel(dmedDecoder.getMinLevel());
      dirDecoder.setSampleStrategy(dmedDecoder.getSampleStrategy());

      // Each decoder is wrapped in TLinStatusSourceModelDecoder before the two are combined into
      // one composite decoder.
      dmedModelDecoder = new TLcdCompositeModelDecoder(new ILcdModelDecoder[]{
          new TLinStatusSourceModelDecoder(dmedDecoder),
          new TLinStatusSourceModelDecoder(dirDecoder)
      });
      // Gives the composite the display name of the DMED file decoder.
      dmedModelDecoder.setDisplayName(dmedDecoder.getDisplayName());
    } else {
      dmedModelDecoder = null;
    }

    // Create shaded model decoder
    final String DMEDShadowKey = "DMEDShadowFormat";
    // "DMEDShadowFormat" defaults to true; when it is false, none of the shaded decoder, layer
    // factory or style defaults exist.
    if (aProperties.getBoolean(DMEDShadowKey, true)) {

      // Final local copy of the environment so the anonymous decoder below can capture it.
      final ILcyLucyEnv lucy = aLucyEnv;
      // Overrides decode to wrap it in an indeterminate progress event. The finally block ends the
      // event even when super.decode throws an IOException.
      shadedDmedModelDecoder = new TLcdDMEDModelDecoder(TLcdSharedBuffer.getBufferInstance(), true) {
        @Override
        public ILcdModel decode(String aSourceName) throws IOException {
          TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
              lucy,
              this,
              TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
          try {
            return super.decode(aSourceName);
          } finally {
            progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
          }
        }
      };
      shadedDmedModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
      // Same trick as the plain decoder: false becomes the default for the
      // fallBackOnHigherResolution key read below.
      shadedDmedModelDecoder.setFallBackOnHigherResolution(false);
      ALcyProperties props = getProperties();
      // Shaded settings are read under "DMEDShadowFormat.modelDecoder.", separate from the plain
      // keys, and again fall back to the current values.
      shadedDmedModelDecoder.setApplyGeoidDatums(props.getBoolean(DMEDShadowKey + ".modelDecoder.applyGeoidDatums",
                                                                  shadedDmedModelDecoder.isApplyGeoidDatums()));
      shadedDmedModelDecoder.setSupportGeoidDatums(props.getBoolean(DMEDShadowKey + ".modelDecoder.supportGeoidDatums",
                                                                    shadedDmedModelDecoder.isSupportGeoidDatums()));
      shadedDmedModelDecoder.setCheckTilesImmediately(props.getBoolean(DMEDShadowKey + ".modelDecoder.checkTilesImmediately",
                                                                       shadedDmedModelDecoder.isCheckTilesImmediately()));
      shadedDmedModelDecoder.setFallBackOnHigherResolution(props.getBoolean(DMEDShadowKey + ".modelDecoder.fallBackOnHigherResolution",
                                                                            shadedDmedModelDecoder.isFallBackOnHigherResolution()));
      shadedDmedModelDecoder.setFallBackOnLowerResolution(props.getBoolean(DMEDShadowKey + ".modelDecoder.fallBackOnLowerResolution",
                                                                           shadedDmedModelDecoder.isFallBackOnLowerResolution()));
      shadedDmedModelDecoder.setLevel0Extension(props.getString(DMEDShadowKey + ".modelDecoder.level0Extension",
                                                                shadedDmedModelDecoder.getLevel0Extension()));
      shadedDmedModelDecoder.setMaxLevel(props.getInt(DMEDShadowKey + ".modelDecoder.maxLevel",
                                                      shadedDmedModelDecoder.getMaxLevel()));
      shadedDmedModelDecoder.setMinLevel(props.getInt(DMEDShadowKey + ".modelDecoder.minLevel",
                                                      shadedDmedModelDecoder.getMinLevel()));
      shadedDmedModelDecoder.setSampleStrategy(props.getInt(DMEDShadowKey + ".modelDecoder.sampleStrategy",
                                                            shadedDmedModelDecoder.getSampleStrategy()));

      // Uses the same "TLcyDefaultDecodersAddOn.DMEDFormat." prefix as the plain factory, but
      // ShadedDmedFilter lets through only "Shaded DMED" models.
      TLcyGXYMultilevelRasterLayerFactory shadedDMEDMultilevelGXYLayerFactory = new TLcyGXYMultilevelRasterLayerFactory(
          "TLcyDefaultDecodersAddOn.DMEDFormat.",
          new ShadedDmedFilter(createModelOfFormatFilter()),
          createRasterScaleProvider(), isScaleRangesEnabled()
      );

      compositeLayerFactory.addGXYLayerFactory(shadedDMEDMultilevelGXYLayerFactory);
      // Loaded with false as the third argument, where the plain defaults pass true.
      this.shadedDmedProperties = RasterLayerDefaults.loadDefaultProperties(SHADED_FORMAT, aProperties, false,
                                                                            false);
      this.shadedDmedElevationProperties = RasterLayerDefaults.loadDefaultProperties(SHADED_FORMAT, aProperties, false,
                                                                                     true);
      // The shaded colour map is read under the raster painter prefix, not the multilevel prefix
      // used for plain layers.
      this.shadedDmedElevationColorModel = ColorMapSupport.readColorMap(this.shadedDmedElevationProperties,
                                                                          RASTER_PAINTER_COLOR_MODEL_PREFIX);
    } else {
      shadedDmedModelDecoder = null;
    }
  }

  @Override
  protected void applyDefaultStyle(GXYLayerBase aLayerSFCT) {
    // Layers that the non-shaded filter rejects fall into the shaded branch. Each branch does
    // nothing when its properties are null, which happens when that decoder is disabled.
    if (new NonShadedDmedFilter(createGXYLayerOfFormatFilter()).accept(aLayerSFCT)) {
      if (this.dmedElevationProperties != null) {
        ALcyProperties properties;
        // Elevation models get the elevation property set and other models get the base set, but
        // both get the same colour map.
        if (TLcdElevationUtil.isElevationModel(aLayerSFCT.getModel())) {
          properties = this.dmedElevationProperties;
        } else {
          properties = this.dmedProperties;
        }
        applyDefaultStyleFromStringProperties(properties, getLayerStylePropertyPrefix(), aLayerSFCT);
        ColorMapSupport.applyDefaultColorMap(aLayerSFCT, this.dmedElevationColorModel);
      }
    } else {
      // Any layer not matched as non-shaded DMED is styled with the shaded defaults, if those
      // defaults were loaded.
      if (this.shadedDmedElevationProperties != null) {
        ALcyProperties properties;
        if (TLcdElevationUtil.isElevationModel(aLayerSFCT.getModel())) {
          properties = this.shadedDmedElevationProperties;
        } else {
          properties = this.shadedDmedProperties;
        }
        applyDefaultStyleFromStringProperties(properties, getLayerStylePropertyPrefix(), aLayerSFCT);
        ColorMapSupport.applyDefaultColorMap(aLayerSFCT, this.shadedDmedElevationColorModel);
      }
    }
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Returns the same composite factory on each call, with zero, one or two member factories.
    return compositeLayerFactory;
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Puts the plain decoder first and the shaded one second, skipping any that is null; with both
    // disabled the array is empty.
    List<ILcdModelDecoder> result = new ArrayList<ILcdModelDecoder>();
    if (this.dmedModelDecoder != null) {
      result.add(this.dmedModelDecoder);
    }
    if (this.shadedDmedModelDecoder != null) {
      result.add(this.shadedDmedModelDecoder);
    }
    return result.toArray(new ILcdModelDecoder[result.size()]);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    ALcyProperties config = getProperties();
    // Display name, filters and default extension can each be overridden under "DMEDFormat."; if
    // not, they fall back to "DMED Files", {"*.dmed", "dmed"} and "dmed".
    String display_name = ActionBarConfigs.getDisplayNameProperty(config,
                                                                  FORMAT,
                                                                  "DMED Files");
    String[] extensions = ActionBarConfigs.getFiltersProperty(config,
                                                              FORMAT,
                                                              new String[]{"*.dmed", "dmed"});
    String default_ext = ActionBarConfigs.getDefaultExtensionProperty(config,
                                                                      FORMAT,
                                                                      "dmed");

    TLcyFilterFileTypeDescriptor ftd = new TLcyFilterFileTypeDescriptor(
        TLcyLang.getString(display_name),
        extensions,
        default_ext
    ) {
      @Override
      public boolean includes(String aFileName) {
        // Also accepts names that miss the extension filters, as long as an enabled decoder
        // reports it can decode them.
        return super.includes(aFileName) ||
               (
                   dmedModelDecoder != null &&
                   dmedModelDecoder.canDecodeSource(aFileName)) ||
               (
                   shadedDmedModelDecoder != null &&
                   shadedDmedModelDecoder.canDecodeSource(aFileName)
               );
      }
    };
    // The same descriptor is added once per enabled decoder, so this array lines up with
    // createModelDecoders. With both enabled the result is [ftd, ftd].
    List<ALcyFileTypeDescriptor> result = new ArrayList<ALcyFileTypeDescriptor>();
    if (dmedModelDecoder != null) {
      result.add(ftd);
    }
    if (shadedDmedModelDecoder != null) {
      result.add(ftd);
    }
    return result.toArray(new ALcyFileTypeDescriptor[result.size()]);
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Takes only the first group row from the base class and repeats it once per enabled decoder.
    // With both enabled, result holds two references to the same array.
    String[] groups = super.createModelDecoderFileTypeDescriptorGroups()[0];
    int size = 0;
    if (dmedModelDecoder != null) {
      size++;
    }
    if (shadedDmedModelDecoder != null) {
      size++;
    }
    String[][] result = new String[size][];
    for (int i = 0; i < size; i++) {
      result[i] = groups;
    }
    return result;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Matches any model with a DMED descriptor, shaded or not; the two filter classes tell them
    // apart.
    return aModel.getModelDescriptor() instanceof TLcdDMEDModelDescriptor;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Each enabled decoder gets a codec with its own id and a filter that matches only its own
    // kind of model; both codecs use PREFIX.
    List<ALcyWorkspaceObjectCodec> result = new ArrayList<ALcyWorkspaceObjectCodec>();
    if (dmedModelDecoder != null) {
      result.add(new ModelCodec(UID_PREFIX + "modelCodec",
                                new NonShadedDmedFilter(createModelOfFormatFilter()),
                                dmedModelDecoder,
                                PREFIX));
    }
    if (shadedDmedModelDecoder != null) {
      result.add(new ModelCodec(SHADED_UID_PREFIX + "modelCodec",
                                new ShadedDmedFilter(createModelOfFormatFilter()),
                                shadedDmedModelDecoder,
                                PREFIX));
    }
    return result.toArray(new ALcyWorkspaceObjectCodec[result.size()]);
  }

  /**
   * Wraps a format filter and keeps only objects whose model type name is not "Shaded DMED". It
   * accepts both models and any ILcdLayer, and rejects everything else.
   */
  private static class NonShadedDmedFilter implements ILcdFilter {
    private final ILcdFilter filter;

    public NonShadedDmedFilter(ILcdFilter aFilter) {
      filter = aFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel) {
        ILcdModel model = (ILcdModel) aObject;
        // The && evaluates the wrapped filter first, so the descriptor is read only for objects
        // that filter accepts.
        return filter.accept(model) && !"Shaded DMED".equals(model.getModelDescriptor().getTypeName());
      } else if (aObject instanceof ILcdLayer) {
        ILcdLayer layer = (ILcdLayer) aObject;
        return filter.accept(layer) && !"Shaded DMED".equals(layer.getModel().getModelDescriptor().getTypeName());
      } else {
        return false;
      }
    }
  }

  /**
   * The opposite of NonShadedDmedFilter: it keeps only "Shaded DMED" models. For layers, it
   * handles only ILcdGXYLayer instances; other objects are rejected.
   */
  private static class ShadedDmedFilter implements ILcdFilter {
    private final ILcdFilter filter;

    public ShadedDmedFilter(ILcdFilter aFilter) {
      filter = aFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel) {
        ILcdModel model = (ILcdModel) aObject;
        return filter.accept(model) && "Shaded DMED".equals(model.getModelDescriptor().getTypeName());
      } else if (aObject instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
        return filter.accept(layer) && "Shaded DMED".equals(layer.getModel().getModelDescriptor().getTypeName());
      } else {
        return false;
      }
    }
  }


}
