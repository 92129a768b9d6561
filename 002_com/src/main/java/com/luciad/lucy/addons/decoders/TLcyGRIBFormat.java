/*
 * Defines the GRIB format for Lucy: one GRIB decoder configured from the settings, a shared layer
 * factory, workspace codecs, style providers and customizer panels, each split between GRIB and
 * non-GRIB objects by filters built on this format. Construction reads the settings under the
 * short prefix, maps the sampling strategy name to the decoder's code, and wires the decoder to
 * the layer factory and to a local codec registry, both of which the decoder uses on every decode.
 * isModelOfFormat accepts GRIB model, GRIB container and GRIB-based multivalued descriptors, the
 * same three cases the layer factory routes to its sub-factories.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.GRIBContainerDescriptor;
import com.luciad.format.grib.GRIBModelDescriptor;
import com.luciad.format.grib.GRIBVerticalCoordinate;
import com.luciad.format.grib.TLcdGRIBMeasureProviderFactory;
import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.raster.MultivaluedRasterDescriptor;
import com.luciad.internal.lucy.format.DefaultScaleRanges;
import com.luciad.internal.lucy.format.DefaultSettingsProvider;
import com.luciad.internal.lucy.format.PrefixSet;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.StyleFormat;
import com.luciad.internal.lucy.gui.customizer.panel.CustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.panel.raster.RasterCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.panel.raster.ScaleRangeCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.panel.style.StyleCustomizerPanel;
import com.luciad.internal.lucy.style.SettingsProvider;
import com.luciad.internal.lucy.style.provider.BaseStyleProvider;
import com.luciad.internal.lucy.provider.DefaultGXYComponentProvider;
import com.luciad.internal.lucy.style.provider.StyleProviderBuilder;
import com.luciad.internal.lucy.style.provider.StyleSet;
import com.luciad.internal.lucy.style.gxy.RasterStylePersister;
import com.luciad.internal.lucy.style.gxy.ScaleRangePersister;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.FileTypeDescriptorFactory;
import com.luciad.internal.lucy.workspace.CodecRegistry;
import com.luciad.internal.lucy.workspace.DomainObjectCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelContainerCodec;
import com.luciad.internal.lucy.workspace.ModelFileCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.LayerTypeProvider;
import com.luciad.lucy.model.ContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.filter.PropertyFilter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;

import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TLcyGRIBFormat extends StyleFormat {
  private static final String formatPrefix = "GRIBFormat.";
  /**
   * The long prefix is the add-on's fully qualified class name plus '.GRIBFormat.'. The short
   * prefix uses the simple name, giving 'TLcyGRIBDecoderAddOn.GRIBFormat.', and every setting
   * below is read under it, for example 'TLcyGRIBDecoderAddOn.GRIBFormat.maxVisibleLayers'.
   */
  private static final String longPrefix = TLcyGRIBDecoderAddOn.class.getName() + "." + formatPrefix;
  private static final String shortPrefix = TLcyGRIBDecoderAddOn.class.getSimpleName() + "." + formatPrefix;

  /**
   * UID of the inherited layer codec that createGXYLayerWorkspaceCodecs replaces with the
   * GRIB-specific pair.
   */
  private static final String layerCodecUid = longPrefix + "GXYLayerCodec";
  private static final String layerCodecV2Uid = longPrefix + "GXYLayerCodecV2";

  private TLcdGRIBModelDecoder modelDecoder;
  /**
   * Shared by every layer this format creates and by the decoder, which resets the factory's
   * visibility counter before each decode.
   */
  TLcyGRIBFormat$MyGXYLayerFactory layerFactory;
  /**
   * Its value is copied into the grid layer factory once, at construction, so later changes do not
   * reach that factory.
   */
  boolean manualScalesActive;
  /**
   * Maps lower-case strategy names from the settings to the integer codes passed to the decoder's
   * setSamplingStrategy. Choosing 'bilinear' also switches the layer factory to bilinear painters.
   */
  private static final Map<String, Integer> samplingStrategies = new HashMap<String, Integer>();

  // A local codec registry that records the source of each decoded model.
  CodecRegistry codecRegistry;

  static {
    samplingStrategies.put("north_west_corner", 0);
    samplingStrategies.put("north_east_corner", 2);
    samplingStrategies.put("south_west_corner", 1);
    samplingStrategies.put("south_east_corner", 3);
    samplingStrategies.put("minimum", 4);
    samplingStrategies.put("maximum", 5);
    samplingStrategies.put("average", 6);
    samplingStrategies.put("bilinear", 7);
  }

  /*
   * Properties:
   * <ul>
   * <li><i>'shortPrefix'</i>maxVisibleLayers: this property specifies how many layers should
   * be visible when reading a GRIB file. If this property is absent, or negative,
   * all received layers will be visible. Otherwise only the first
   * <i>maxVisibleLayers</i> layers will be visible, the rest will be hidden. Note that this
   * property only indicates how many layers are visible initially.</li>
   * </ul>
   */
  protected TLcyGRIBFormat(ILcyLucyEnv lucyEnv, ALcyProperties settings) {
    super(lucyEnv, longPrefix, shortPrefix, settings);
    // The default style file comes from the rasterGXYLayerCodec.defaultProperties setting, or null
    // when that setting is absent.
    setDefaultStyleFile(settings.getString(shortPrefix + "rasterGXYLayerCodec.defaultProperties", null));
    // This must be read before the layer factory is built, because the factory's constructor
    // passes this flag to its grid sub-factory.
    manualScalesActive = settings.getBoolean(shortPrefix + "manualScalesActive", false);

    // Defaults to -1 when unset, which keeps every decoded layer visible.
    int maxVisibleLayers = settings.getInt(shortPrefix + "maxVisibleLayers", -1);
    // Lower-cased so that names match regardless of case; for example, 'Bilinear' becomes
    // 'bilinear' and maps to code 7.
    String samplingStrategy = settings.getString(shortPrefix + "samplingStrategy", "north_west_corner").toLowerCase();
    // Unknown names fall back to north_west_corner, so the map lookup below never returns null and
    // the unboxing cannot fail.
    if (!samplingStrategies.containsKey(samplingStrategy)) {
      samplingStrategy = "north_west_corner";
    }
    int samplingCode = samplingStrategies.get(samplingStrategy);

    // 7 is the code of the bilinear sampling strategy
    layerFactory = new TLcyGRIBFormat$MyGXYLayerFactory(this, maxVisibleLayers, samplingCode == 7);

    // Created before the decoder exists, because the decoder records each decoded model's source
    // in this registry.
    codecRegistry = new CodecRegistry(lucyEnv.getWorkspaceManager());
    // The decoder subclass reads layerFactory and codecRegistry from this format during decode, so
    // both are assigned before this point.
    modelDecoder = new TLcyGRIBFormat$1(this);
    modelDecoder.setMultiValued(true);
    modelDecoder.setVerticalCoordinate(GRIBVerticalCoordinate.V_Plev);
    // Uses the same code that decided bilinear painting for the layer factory above.
    modelDecoder.setSamplingStrategy(samplingCode);
    modelDecoder.setInputStreamFactory(getUnfilteredInputStreamFactory());

    // The same registry instance is later handed to the model codec and the container codec.
    codecRegistry.register(modelDecoder);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createGribFileTypes();
  }

  private SourceDescriptor[] createGribFileTypes() {
    // Defines one file type, 'GRIB Files', matching *.grb, built from this format's properties and
    // short prefix.
    SourceDescriptor gribFS = FileTypeDescriptorFactory.create(this.getProperties(), shortPrefix, "GRIB Files", new String[]{"*.grb"}, "grb");
    return new SourceDescriptor[]{gribFS};
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codec and the container codec share codecRegistry with the decoder, while the file
    // codec calls modelDecoder directly and is given GribNonDatasetFilter.
    ModelCodec modelCodec = new ModelCodec(getLongPrefix() + "ModelCodec", createModelOfFormatFilter(), getShortPrefix(), codecRegistry);
    ModelContainerCodec mc = new ModelContainerCodec(getLongPrefix() + "ModelContainerCodec", new ModelObjectFilter(), codecRegistry, getShortPrefix());
    ModelFileCodec mf = new ModelFileCodec(longPrefix + "modelCodec", new GribNonDatasetFilter(this), modelDecoder, shortPrefix);
    return new ALcyWorkspaceObjectCodec[]{modelCodec, mc, mf};
  }

  @Override
  protected ILcdGXYLayerFactory getLayerFactory() {
    // Always returns the single factory built in the constructor, so its visibility counter spans
    // all layers created since the last decode.
    return layerFactory;
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }

  @Override
  protected StyleSet<Layer> createRasterStyleProvider() {
    StyleProviderBuilder builder = new StyleProviderBuilder();

    // These two providers are added without a filter, unlike the entries below.
    builder.add(new BaseStyleProvider());
    builder.add(new DefaultGXYComponentProvider());

    // Grib descriptor:
    GribModelFilter raster = new GribModelFilter(this);
    NonGribModelFilter nonGrib = new NonGribModelFilter(this);

    // GRIB values:
    builder.add(new LayerStyleCodec("", getLucyEnv()), raster);
    builder.add(new RasterStylePersister("rasterPainter."), raster);
    // createScaleStyler returns a new DefaultScaleRanges on every call, so this persister does not
    // share its instance with the grid layer factory or the customizer panel.
    builder.add(new ScaleRangePersister("rasterPainter.", createScaleStyler()), raster);

    // NON_GRIB values:
    builder.add(new LayerStyleCodec("", getLucyEnv()), nonGrib);
    return builder.build();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    List<ALcyWorkspaceObjectCodec> result = new ArrayList<ALcyWorkspaceObjectCodec>();
    // Example: inherited codecs [A, GXYLayerCodec, B] become [A, GribLayerDecoder,
    // GribLayerCodecV2, B]. Both replacements wrap the old codec, and all other codecs keep their
    // order.
    for (ALcyWorkspaceObjectCodec oldLayerCodec : codecs) {
      if (layerCodecUid.equals(oldLayerCodec.getUID())) {
        result.add(new GribLayerDecoder(oldLayerCodec));
        result.add(new GribLayerCodecV2(oldLayerCodec));
      } else {
        result.add(oldLayerCodec);
      }
    }
    return result.toArray(new ALcyWorkspaceObjectCodec[result.size()]);
  }

  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    CustomizerPanelBuilder builder = new CustomizerPanelBuilder(getLayerPrefix());
    builder.add(new BaseStyleProvider());
    builder.add(new DefaultGXYComponentProvider());

    GribViewFilter gribFilter = new GribViewFilter(this);
    NonGribViewFilter nonGribFilter = new NonGribViewFilter(this);

    // GRIB views get style, raster and scale-range panels, the last titled 'Scale ranges', while
    // non-GRIB views get only the style panel.
    builder.add(new StyleCustomizerPanel("", getLucyEnv()), gribFilter);
    builder.add(createRasterPanel("rasterPainter.", getLucyEnv(), null), gribFilter);
    builder.add(new ScaleRangeCustomizerPanel("rasterPainter.", createScaleStyler(), getLucyEnv()), gribFilter, Language.getString("Scale ranges"));

    builder.add(new StyleCustomizerPanel("", getLucyEnv()), nonGribFilter);

    return new CustomizerPanelFactory[]{
        builder.build()
    };
  }

  /**
   * Both callers in this class pass null as the band name formatter.
   */
  private RasterCustomizerPanel createRasterPanel(String prefix, ILcyLucyEnv lucyEnv, Format bandNameFormatter) {
    return new RasterCustomizerPanel(prefix, lucyEnv, bandNameFormatter);
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new DomainObjectCodec(longPrefix + "modelObjectCodec", createModelOfFormatFilter(), shortPrefix)
    };
  }

  @Override
  protected CustomizerPanelFactory[] createRasterCustomizerPanels() {
    CustomizerPanelBuilder builder = new CustomizerPanelBuilder(getLayerPrefix());
    builder.add(new BaseStyleProvider());
    builder.add(new DefaultGXYComponentProvider());

    GribDescriptorFilter gribFilter = new GribDescriptorFilter(this);
    NonGribDescriptorFilter nonGribFilter = new NonGribDescriptorFilter(this);


    // Unlike the layer panels, this set has no scale-range panel, and it builds the style panels
    // with both extra flags false.
    builder.add(new StyleCustomizerPanel("", false, false, getLucyEnv()), gribFilter);
    builder.add(createRasterPanel("rasterPainter.", getLucyEnv(), null), gribFilter);

    builder.add(new StyleCustomizerPanel("", false, false, getLucyEnv()), nonGribFilter);

    return new CustomizerPanelFactory[]{
        builder.build()
    };
  }

  @Override
  protected PropertyFilter createPropertyFilter() {
    // Built from the layer prefix plus the same 'rasterPainter.' prefix that the raster panels and
    // persisters use.
    return new PrefixSet(new String[]{getLayerPrefix() + "rasterPainter."});
  }

  @Override
  protected SettingsProvider createSettingsProvider() {
    return new DefaultSettingsProvider();
  }

  @Override
  protected ContentTypeProvider createModelContentTypeProvider() {
    return new GribModelContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The same decoder instance that the registry and the file codec use.
    return new ILcdModelDecoder[]{
        this.modelDecoder
    };
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // The array is empty, so this format decodes but never encodes.
    return new ILcdModelEncoder[]{
        // no encoders for this format
    };
  }

  @Override
  protected LayerTypeProvider createGXYLayerTypeProvider() {
    return new GribLayerTypeProvider(this);
  }

  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcdGRIBMeasureProviderFactory();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel mdo) {
    Object descriptor = mdo.getModelDescriptor();
    // GRIB grids and GRIB containers match directly.
    if ((descriptor instanceof GRIBModelDescriptor) || (descriptor instanceof GRIBContainerDescriptor)) {
      return true;
    }
    // A multivalued raster matches only if its first component descriptor is a GRIB model
    // descriptor; later components are not checked.
    return descriptor instanceof MultivaluedRasterDescriptor
           && ((Object) ((MultivaluedRasterDescriptor) descriptor).getComponentDescriptor(0)) instanceof GRIBModelDescriptor;
  }

  final ScaleRanges createScaleStyler() {
    // Returns a fresh instance on each call; nothing is cached.
    return new DefaultScaleRanges();
  }
}
