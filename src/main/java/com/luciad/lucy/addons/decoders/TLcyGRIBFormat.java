/*
 * Plugs GRIB files into the Lucy host: decoding, layer creation, styling, customizer panels and
 * workspace persistence. The constructor reads its settings from properties and builds one decoder
 * subclass. Before each decode, that decoder resets the layer factory's visible-layer counter;
 * after it, the decoder records the source in a shared tracker. The create methods then hand out
 * that same decoder, tracker and layer factory. MyGXYLayerFactory routes GRIB rasters and
 * bulletins to a raster layer factory and everything else to a multi-valued icon painter, then
 * optionally swaps in a warp painter and hides layers beyond a per-file limit.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.TLcdGRIBMeasureProviderFactory;
import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.grib.gxy.TLcdGRIBRasterPainter;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.format.raster.TLcdWarpRasterPainter;
import com.luciad.internal.format.TLinWeatherUtil;
import com.luciad.internal.format.grib.TLinGRIBWeatherUtil;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.PimFormatV1;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.TLcyGXYRasterLayerFactory;
import com.luciad.internal.lucy.format.VisibleRangeProvider;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyCustomizableFileFormat;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.ScalePainterProviderCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Format whose decoder, layer factory and source tracker are created once in the constructor and
 * shared by the create methods below, so state set by one (the visible-layer counter, registered
 * sources) is seen by the others.
 */
class TLcyGRIBFormat extends ALcyCustomizableFileFormat {

  private static final String FORMAT = "GRIBFormat.";
  /**
   * UID_PREFIX builds codec UIDs, while PREFIX builds property keys; for example, PREFIX +
   * "maxVisibleLayers" reads the key "TLcyGRIBDecoderAddOn.GRIBFormat.maxVisibleLayers".
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyGRIBDecoderAddOn." + FORMAT;
  private static final String PREFIX = "TLcyGRIBDecoderAddOn." + FORMAT;

  private TLcdGRIBModelDecoder modelDecoder;
  private MyGXYLayerFactory layerFactory;
  /**
   * Must be assigned before layerFactory is built, because the field initializer of
   * MyGXYLayerFactory reads it when the inner raster factory is constructed.
   */
  private boolean manualScalesActive;

  /**
   * Maps lowercase property values to the decoder's sample strategy codes; only the "bilinear"
   * code 7 is also checked elsewhere, to turn on warp painting.
   */
  private static final Map<String, Integer> samplingStrategies = new HashMap<String, Integer>();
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

  /**
   * UID of the inherited layer codec that createGXYLayerWorkspaceCodecs looks for and replaces.
   */
  private static final String layerCodecUid = "com.luciad.lucy.addons.decoders.TLcyGRIBDecoderAddOn.GRIBFormat.GXYLayerCodec";

  /**
   * UID given to the LayerCodecV2 copy that sits next to the legacy codec.
   */
  private static final String layerCodecV2Uid = "com.luciad.lucy.addons.decoders.TLcyGRIBDecoderAddOn.GRIBFormat.GXYLayerCodecV2";

  /**
   * Filled by the decoder override on every successful decode and queried by the model workspace
   * codecs and StandaloneModelFilter.
   */
  private IndexedModelDecoder modelSourceTracker;

  /**
   * Statement order matters: manualScalesActive and the strategy must be known before layerFactory
   * is built, and layerFactory must exist before the decoder override can reset it.
   */
  protected TLcyGRIBFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
    // Reads the default style file key; null is passed when the property is absent.
    setDefaultStyleFile(aProperties.getString(PREFIX + "rasterGXYLayerCodec.defaultProperties", null));
    manualScalesActive = aProperties.getBoolean(PREFIX + "manualScalesActive", false);
    // The default -1 disables the limit; 0 hides every layer created after a decode.
    int maxVisibleLayers = aProperties.getInt(PREFIX + "maxVisibleLayers", -1);

    //per decoded file, the first maxVisibleLayers layers stay visible, the layers after them are hidden
    String samplingStrategy = aProperties.getString(PREFIX + "samplingStrategy", "north_west_corner").toLowerCase();
    // Matching uses the lowercased value, so "Bilinear" is accepted; an unknown value such as
    // "nearest" falls back to north_west_corner, i.e. strategy 0 with no warp painting.
    if (!samplingStrategies.containsKey(samplingStrategy)) {
      samplingStrategy = "north_west_corner";
    }
    int strategy = samplingStrategies.get(samplingStrategy);
    layerFactory = new MyGXYLayerFactory(maxVisibleLayers, strategy == 7);     // true = warp painting for bilinear sampling

    modelSourceTracker = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());

    // Decoder subclass that ties decoding to the layer factory counter and the source tracker.
    modelDecoder = new TLcdGRIBModelDecoder() {
      @Override
      public ILcdModel decode(String aSource) throws IOException {
        //reset the multiplicity counter (maxVisibleLayers) for the layer factory when a file is decoded
        layerFactory.resetRemainingVisibleLayers();
        ILcdModel model = super.decode(aSource);
        // Registration happens only after a successful decode; if super.decode throws, the counter
        // has still been reset but no source is recorded.
        modelSourceTracker.registerSource(aSource, model);
        return model;
      }
    };
    // Bulletin support means decoded models can carry a TLcdGRIBBulletinModelDescriptor, a case
    // handled by both createLayer and isModelOfFormat.
    modelDecoder.setBulletinSupported(true);
    // Decoded models may carry a TLcdMultivaluedRasterModelDescriptor, which the layer factory
    // sends to MultiValuedRasterLayerFactory.
    modelDecoder.setMultiValuedRasterCreation(TLcdGRIBModelDecoder.MultiValuedRasterCreation.AUTO);
    modelDecoder.setSampleStrategy(strategy);
    modelDecoder.setInputStreamFactory(createStatusInputStreamFactory());
    // The tracker gets the same overridden instance, so decoding done through it also resets the
    // counter and registers the source.
    modelSourceTracker.setModelDecoder(modelDecoder);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  /**
   * Single descriptor for "*.grb" files with default extension "grb"; other settings for it are
   * looked up under PREFIX.
   */
  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(
            getProperties(),
            PREFIX,
            "GRIB Files",
            new String[]{
                "*.grb"
            },
            "grb"
        )
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Three codecs split the models: source-based codecs cover format models and containers known
    // to the tracker, while ModelCodec re-decodes standalone models through modelDecoder.
    ModelSourceCodec modelOfModelCodec = new ModelSourceCodec(getLongPrefix() + "ModelCodec", createModelOfFormatFilter(), getShortPrefix(), modelSourceTracker);
    SourceNameModelCodec modelListCodec = new SourceNameModelCodec(getLongPrefix() + "ModelContainerCodec", new ModelContainerFilter(), modelSourceTracker, getShortPrefix());
    ModelCodec modelCodec = new ModelCodec(UID_PREFIX + "modelCodec", new StandaloneModelFilter(), modelDecoder, PREFIX);
    return new ALcyWorkspaceObjectCodec[]{modelOfModelCodec, modelListCodec, modelCodec};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Returns the shared instance, so its visible-layer counter is the one reset by the decoder
    // override.
    return layerFactory;
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  /**
   * Layers are split by their model's descriptor. Layers on a TLcdGRIBModelDescriptor model get
   * layer, raster painter and scale codecs under "rasterPainter."; all other layers get only the
   * layer-level codec.
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addStylePartsRetriever(new DefaultStylePartsRetriever());

    ILcdFilter gribFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        // A bulletin layer is judged by the member model it was built on, not by the bulletin
        // itself.
        return aObject instanceof ILcdLayer && ((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof TLcdGRIBModelDescriptor;
      }
    };
    ILcdFilter multiValuedFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdLayer && !(((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof TLcdGRIBModelDescriptor);
      }
    };

    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()), gribFilter);
    builder.addPainterCodec(new RasterPainterCodec("rasterPainter."), gribFilter);
    // Each call creates a fresh scale provider, so the codec does not share it with the
    // customizer.
    builder.addPainterProviderCodec(new ScalePainterProviderCodec("rasterPainter.", createScaleProvider()), gribFilter);

    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()), multiValuedFilter);
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] delegates = super.createGXYLayerWorkspaceCodecs();
    ArrayList<ALcyWorkspaceObjectCodec> codecs = new ArrayList<ALcyWorkspaceObjectCodec>();
    for (ALcyWorkspaceObjectCodec codec : delegates) {
      // Every delegate except the legacy layer codec passes through unchanged; the legacy one is
      // replaced by two codecs, so the result grows by one entry.
      if (layerCodecUid.equals(codec.getUID())) {
        codecs.add(new ColorModelRefreshingCodec(codec)); // keeps the original codec UID so workspaces saved with it can still be decoded
        // Same behaviour as the delegate, but under layerCodecV2Uid.
        codecs.add(new LayerCodecV2(codec));
      } else {
        codecs.add(codec);
      }
    }
    return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Mirrors the filter split of createLayerPropertiesCodec, so each styled part has a matching
    // panel.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerPainterSource(new DefaultStylePartsRetriever());

    ILcdFilter gribFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdLayer && ((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof TLcdGRIBModelDescriptor;
      }
    };
    ILcdFilter multiValuedFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdLayer && !(((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof TLcdGRIBModelDescriptor);
      }
    };

    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", getLucyEnv()), gribFilter);
    builder.addPainterCustomizerFactory(createRasterPainterCustomizer("rasterPainter.", getLucyEnv(), null), gribFilter);
    // Only GRIB single-raster layers get the extra "Scale ranges" panel, using its own fresh scale
    // provider.
    builder.addPainterProviderCustomizerFactory(new RasterScaleCustomizer("rasterPainter.", createScaleProvider(), getLucyEnv()), gribFilter, TLcyLang.getString("Scale ranges"));

    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", getLucyEnv()), multiValuedFilter);

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  /**
   * Both callers pass a null level format.
   */
  private RasterPainterCustomizer createRasterPainterCustomizer(String aPrefixCodec, ILcyLucyEnv aLucyEnv, Format aColorChooserLevelFormat) {
    return new RasterPainterCustomizer(aPrefixCodec, aLucyEnv, aColorChooserLevelFormat);
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Codec for individual objects inside models accepted by this format's model filter.
    return new ALcyWorkspaceObjectCodec[]{new ModelObjectIndexCodec(UID_PREFIX + "modelObjectCodec", createModelOfFormatFilter(), PREFIX)};
  }


  @Override
  protected ILcyCustomizerPanelFactory[] createCustomizerPanelFactories() {
    // Like the layer customizers, but built with two false flags on the layer panel and without
    // the scale-range panel.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerPainterSource(new DefaultStylePartsRetriever());

    ILcdFilter gribFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdLayer && ((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof TLcdGRIBModelDescriptor;
      }
    };
    ILcdFilter multiValuedFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdLayer && !(((ILcdLayer) aObject).getModel().getModelDescriptor() instanceof TLcdGRIBModelDescriptor);
      }
    };

    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", false, false, getLucyEnv()), gribFilter);
    builder.addPainterCustomizerFactory(createRasterPainterCustomizer("rasterPainter.", getLucyEnv(), null), gribFilter);

    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", false, false, getLucyEnv()), multiValuedFilter);
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Uses the same "rasterPainter." sub-prefix as the painter codecs, so both must be changed
    // together.
    return new RasterFormat.ScaleRangePropertyConverter(new String[]{getLayerStylePropertyPrefix() + "rasterPainter."});
  }

  @Override
  protected PropertyValueMatcher createPropertyValidator() {
    return new PimFormatV1();
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model reports content type 1, whatever its content.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // No encoders are offered, so models of this format cannot be saved through it.
    return new ILcdModelEncoder[]{};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer reports type 2, whatever its model.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcdGRIBMeasureProviderFactory();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Plain GRIB and bulletin models match directly.
    if (aModel.getModelDescriptor() instanceof TLcdGRIBModelDescriptor ||
        aModel.getModelDescriptor() instanceof TLcdGRIBBulletinModelDescriptor) {
      return true;
    }
    // A multi-valued raster counts only when its first member descriptor is GRIB; for example, a
    // multi-valued model whose entry 0 has a TLcdGRIBModelDescriptor returns true. Index 0 must
    // exist.
    if (aModel.getModelDescriptor() instanceof TLcdMultivaluedRasterModelDescriptor) {
      TLcdMultivaluedRasterModelDescriptor raster_descriptor = (TLcdMultivaluedRasterModelDescriptor) aModel.getModelDescriptor();
      if ((Object) raster_descriptor.getModelDescriptor(0) instanceof TLcdGRIBModelDescriptor) {
        return true;
      }
    }
    return false;
  }

  private RasterScaleProvider createScaleProvider() {
    // Returns a new provider per call; callers never share one.
    return new VisibleRangeProvider();
  }

  /**
   * Dispatches by descriptor, optionally converts the painter to warp painting, then applies the
   * per-file visibility limit.
   */
  private class MyGXYLayerFactory implements ILcdGXYLayerFactory {
    /**
     * Runs when the outer constructor creates this factory, reading manualScalesActive at that
     * moment.
     */
    ILcdGXYLayerFactory rasterLayerFactory = new MyRasterGXYLayerFactory(createScaleProvider(), manualScalesActive);
    ILcdGXYLayerFactory multiValuedLayerFactory = new MultiValuedRasterLayerFactory();

    int maxVisibleLayers = -1;          // negative means no restriction
    /**
     * Starts at 0, so with a non-negative limit any layer created before the first decode is
     * hidden.
     */
    int remainingVisibleLayers = 0;     // used for the counter-mechanisme in case maxVisibleLayers is used
    boolean warpEnabled;

    public MyGXYLayerFactory(int aMaxVisibleLayers) {
      this(aMaxVisibleLayers, false);
    }

    public MyGXYLayerFactory(int aMaxVisibleLayers, boolean aWarp) {
      maxVisibleLayers = aMaxVisibleLayers;
      warpEnabled = aWarp;
    }

    /**
     * Called by the decoder override before every file decode.
     */
    void resetRemainingVisibleLayers() {
      remainingVisibleLayers = maxVisibleLayers;
    }

    /**
     * Returns the max number of raster layers that must stay visible,
     * whereas the positive number becomes a counter in the LayerFactory. when
     * the counter reaches 0, the new layers become invisible.
     * The counter is reset for every decoded file.
     * @return the max number
     */
    public int getMaxVisibleLayers() {
      return maxVisibleLayers;
    }

    /**
     * Sets the max. number of raster layers that must stay visible, whereas
     * the positive number becomes a counter in the LayerFactory. when
     * the counter reaches 0, the new layers become invisible.
     * The counter is reset for every decoded file.
     * @param aMaxVisibleLayers the max number
     */
    public void setMaxVisibleLayers(int aMaxVisibleLayers) {
      maxVisibleLayers = aMaxVisibleLayers;
    }

    public GXYLayerBase createLayer(ILcdModel aModel) {
      GXYLayerBase layer;

      if (aModel.getModelDescriptor() instanceof TLcdGRIBModelDescriptor) {
        layer = (GXYLayerBase) rasterLayerFactory.createGXYLayer(aModel);
      } else if (aModel.getModelDescriptor() instanceof TLcdGRIBBulletinModelDescriptor) {
        // For a bulletin, only the first contained model gets a layer, which the raster factory
        // builds.
        layer = (GXYLayerBase) rasterLayerFactory.createGXYLayer(((ILcdModelContainer) aModel).getModel(0));
      } else {
        // Anything else, including multi-valued rasters, gets the icon-painting layer.
        layer = (GXYLayerBase) multiValuedLayerFactory.createGXYLayer(aModel);
      }

      // When warpEnabled is true, a TLcdWarpRasterPainter will be used instead of the TLcdRasterPainter
      if (layer instanceof TLcdGXYLayer) {
        TLcdGXYLayer l = (TLcdGXYLayer) layer;
        if (warpEnabled) {
          ILcdGXYPainterProvider painter = l.getGXYPainterProvider();
          // Copies eight painter settings, including the color model already filled in by
          // MyRasterGXYLayerFactory, so the warp painter looks the same apart from its sampling.
          if (painter instanceof TLcdRasterPainter) {
            ILcdRasterPainter rasterPainter = (TLcdRasterPainter) painter;
            TLcdWarpRasterPainter warpPainter = new TLcdWarpRasterPainter(rasterPainter.getDisplayName());
            warpPainter.setBrightness(rasterPainter.getBrightness());
            warpPainter.setForcePainting(rasterPainter.isForcePainting());
            warpPainter.setOutlineColor(rasterPainter.getOutlineColor());
            warpPainter.setPaintOutline(rasterPainter.isPaintOutline());
            warpPainter.setStartResolutionFactor(rasterPainter.getStartResolutionFactor());
            warpPainter.setStopResolutionFactor(rasterPainter.getStopResolutionFactor());
            warpPainter.setTransparency(rasterPainter.getTransparency());
            warpPainter.setColorModel(rasterPainter.getColorModel());
            l.setGXYPainterProvider(warpPainter);
          }
        }
      }

      //see maxVisibleLayers
      if (maxVisibleLayers < 0) {
        return layer;
      }

      // With a limit of 2, a decode sets the counter to 2. The first layer leaves 1, the second
      // leaves 0, and a third layer is hidden.
      if (remainingVisibleLayers > 0) {
        remainingVisibleLayers--;
      } else {
        // Hidden layers are still returned and can be made visible later.
        layer.setVisible(false);
      }
      return layer;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
      return createLayer(model);
    }
  }

  /**
   * Raster factory named "Grib" whose filter accepts only models with a TLcdGRIBModelDescriptor.
   */
  private class MyRasterGXYLayerFactory extends TLcyGXYRasterLayerFactory {
    public MyRasterGXYLayerFactory(RasterScaleProvider aScaleProvider, boolean aManualScalesActive) {
      super("Grib", new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          if (aObject instanceof ILcdModel) {
            ILcdModel model = (ILcdModel) aObject;
            return model.getModelDescriptor() instanceof TLcdGRIBModelDescriptor;
          } else {
            return false;
          }
        }
      }, aScaleProvider, aManualScalesActive);
    }

    @Override
    protected TLcdGXYLayer createSnappableLayer(ILcdModel aModel) {
      TLcyStyledSnappableGXYLayer styledSnappableGXYLayer = new TLcyStyledSnappableGXYLayer(aModel, TLcyGRIBFormat.this.getShortPrefix());
      // Snapping is turned off on every layer made here.
      styledSnappableGXYLayer.setSnappingOn(false);
      return styledSnappableGXYLayer;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      TLcdGXYLayer layer = (TLcdGXYLayer) super.createGXYLayer(aModel);
      // The cast requires a TLcdGRIBModelDescriptor, as guaranteed by the filter passed to the
      // super constructor.
      TLcdGRIBModelDescriptor modelDescriptor = (TLcdGRIBModelDescriptor) layer.getModel().getModelDescriptor();
      if (layer.getGXYPainterProvider() instanceof ILcdRasterPainter) {
        ILcdRasterPainter rasterPainter = (ILcdRasterPainter) layer.getGXYPainterProvider();
        // A color model is derived from the descriptor and model only when the painter has none,
        // so an existing one is kept.
        if (rasterPainter.getColorModel() == null) {
          rasterPainter.setColorModel(TLinGRIBWeatherUtil.createColorModel(modelDescriptor, layer.getModel()));
        }
      }
      return layer;
    }
  }

  private class MultiValuedRasterLayerFactory implements ILcdGXYLayerFactory {
    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      TLcdGRIBRasterPainter painter = new TLcdGRIBRasterPainter();
      // The icon configuration is built from the multi-valued descriptor; the layer's model must
      // carry one or the cast fails.
      TLinWeatherUtil.WeatherIconConfig config = TLinGRIBWeatherUtil.createWeatherIconConfig((TLcdMultivaluedRasterModelDescriptor) aModel.getModelDescriptor(), 1);
      painter.setGRIBIcon(TLinGRIBWeatherUtil.createGRIBIcon(config));

      TLcdGXYLayer layer = new TLcyStyledSnappableGXYLayer(aModel, TLcyGRIBFormat.this.getShortPrefix());
      // Icon layers cannot be selected or edited, and they use the fastest pen quality for the
      // model's reference.
      layer.setSelectable(false);
      layer.setSelectableSupported(false);
      layer.setEditable(false);
      layer.setGXYPainterProvider(painter);
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      return layer;
    }
  }

  private class StandaloneModelFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Accepts models the tracker marks neither as root-only nor as indexed, excluding
      // containers, so they are re-decoded by ModelCodec.
      return !modelSourceTracker.isRootOnly((ILcdModel) aObject) && !modelSourceTracker.isIndexed((ILcdModel) aObject) && !(aObject instanceof ILcdModelContainer);
    }
  }

  private static class ModelContainerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Containers go to the source-name codec instead.
      return aObject instanceof ILcdModelContainer;
    }
  }

  /**
   * Force reset of the value converter to match the palette used by the color model.
   */
  private static class ColorModelRefreshingCodec extends ReadOnlyObjectCodec {
    public ColorModelRefreshingCodec(ALcyWorkspaceObjectCodec aDelegate) {
      // Keeps the delegate's UID so workspaces written by the legacy codec find this codec.
      super(aDelegate, aDelegate.getUID());
    }

    @Override
    public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // Delegate decoding runs first, because the layer and its painter must be restored before
      // the color model can be refreshed.
      super.decodeObject(aWSCodec, aObject, aParent, aIn);
      refreshColorModel(aObject);
    }

    private void refreshColorModel(Object aObject) {
      // Only layers with a raster painter are touched; the descriptor cast requires a GRIB model.
      if (aObject instanceof TLcdGXYLayer && (((TLcdGXYLayer) aObject).getGXYPainterProvider() instanceof ILcdRasterPainter)) {
        ILcdRasterPainter painter = (ILcdRasterPainter) ((TLcdGXYLayer) aObject).getGXYPainterProvider();
        // Replaces the painter's color model with one that has a value converter, then invalidates
        // the layer so it repaints.
        painter.setColorModel(TLinGRIBWeatherUtil.ensureColorModelHasValueConverter((TLcdGRIBModelDescriptor) ((TLcdGXYLayer) aObject).getModel().getModelDescriptor(), painter.getColorModel(), true));
        ((TLcdGXYLayer) aObject).invalidate();
      }
    }
  }

  /**
   * Delegates all encoding and decoding; only the reported UID differs.
   */
  private static class LayerCodecV2 extends DelegatingObjectCodec {
    public LayerCodecV2(ALcyWorkspaceObjectCodec aCodec) {
      super(aCodec);
    }

    @Override
    public String getUID() {
      return layerCodecV2Uid;
    }
  }

}
