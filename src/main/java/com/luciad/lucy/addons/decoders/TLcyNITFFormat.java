/*
 * Plugs NITF raster files (*.ntf) into Lucy as a read-only, styled format. Models are read by a
 * NITF decoder that refuses sources a CADRG decoder can fully read, wrapped so that decoding
 * status reaches the Lucy environment. Each layer gets a painter provider that sends ILcdRaster
 * objects to a scale-aware raster painter and everything else to a CGM painter. LayerStyleCodec
 * reaches into that provider so the style codecs and customizer panels, all keyed under
 * "rasterPainter.", can read and edit the raster painter and its scale ranges.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.cgm.gxy.TLcdCGMGXYPainterProvider;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdCADRGModelDecoder;
import com.luciad.format.raster.TLcdNITFModelDecoder;
import com.luciad.format.raster.TLcdNITFModelDescriptor;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.internal.lucy.format.RasterScalePainterProvider;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.PimFormatV1;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.VisibleRangeProvider;
import com.luciad.internal.lucy.format.style.ALcyCustomizableFileFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.ScalePainterProviderCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyEditorManager;

/**
 * Format implementation for NITF files.
 * <p/>
 * Valid file name extension: ntf.
 * List of formats provided by this component:
 * <ul>
 * <li>NITF</li>
 * </ul>
 */
class TLcyNITFFormat extends ALcyCustomizableFileFormat {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyNITFFormat.class.getName());

  private static final String FORMAT = "NITFFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyNITFDecoderAddOn." + FORMAT;
  private static final String PREFIX = "TLcyNITFDecoderAddOn." + FORMAT;

  /**
   * Single factory instance, returned every time the styled layer factory is requested.
   */
  private final NITFLayerCodec layerCodec = new NITFLayerCodec();

  /**
   * Read once in the constructor and handed to each RasterScalePainterProvider when a layer is
   * created, so layers that already exist keep the value they were built with.
   */
  private boolean manualScalesActive;

  static {
    // A SecurityException is only logged, so loading this class does not fail when the editor
    // cannot be registered.
    try {
      PropertyEditorManager.registerEditor(TLcdCGMGXYPainterProvider.class, TLcdGenericPropertyEditor.class);
    } catch (SecurityException ignore) {
      sLogger.error("Cannot register property editor", ignore);
    }
  }

  /**
   * Creates a new instance.
   *
   * @param aLucyEnv    the Lucy environment.
   * @param aProperties properties to be used for this format.
   */
  public TLcyNITFFormat(ILcyLucyEnv aLucyEnv,
                        ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
    // Defaults to false when the property is absent.
    this.manualScalesActive = aProperties.getBoolean(getPropertyPrefix() + "manualScalesActive", false);
    // Passes null as the default style file when the property is absent.
    this.setDefaultStyleFile(getProperties().getString(PREFIX + "rasterGXYLayerCodec.defaultProperties", null));
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
            com.luciad.internal.lucy.util.ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX, "NITF Files", new String[]{"*.ntf"}, "ntf")
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerCodec;
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new LayerStyleCodec());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterCodec(new RasterPainterCodec("rasterPainter."));
    // createRasterScaleProvider is protected, so an override may return null; the scale range
    // codec is then left out.
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    if (rasterScaleProvider != null) {
      builder.addPainterProviderCodec(new ScalePainterProviderCodec("rasterPainter.", rasterScaleProvider));
    }
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Anonymous subclass that declines CADRG sources before normal NITF detection runs.
    TLcdNITFModelDecoder modelDecoder = new TLcdNITFModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      /**
       * Checks whether the source is a CADRG dataset, i.e. whether a CADRG decoder can decode it.
       * Such sources are not handled by this decoder.
       */
      private boolean isCadrgSource(String aSourceName) {
        @SuppressWarnings("deprecation")
        TLcdCADRGModelDecoder decoder = new TLcdCADRGModelDecoder();
        // Gives the probe decoder the same input stream factory as the NITF decoder, so both read
        // the source the same way.
        decoder.setInputStreamFactory(createDefaultInputStreamFactory());
        boolean result = decoder.canDecodeSource(aSourceName);

        // A positive canDecodeSource is confirmed by a full decode, so each NITF canDecodeSource
        // call decodes the source once through CADRG when the quick check matches.
        if (result) {
          try {
            decoder.decode(aSourceName);
          } catch (Exception e) {
            // Any decode failure means the source is not treated as CADRG, so the NITF check still
            // gets a chance.
            result = false;
          }
        }

        return result;
      }

      @Override
      public boolean canDecodeSource(String aSourceName) {
        // The CADRG probe runs first; the NITF check at super is only reached when the source is
        // not CADRG.
        return !isCadrgSource(aSourceName) && super.canDecodeSource(aSourceName);
      }
    };
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
    // Model references are resolved through a composite decoder built from the Lucy environment.
    modelDecoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    // Only this wrapper is returned, so the status events it sends to the Lucy environment as
    // listener come with every decode.
    TLinStatusSourceModelDecoder statusModelDecoder = new TLinStatusSourceModelDecoder(modelDecoder);
    statusModelDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{statusModelDecoder};
  }

  @Override
  public ILcdModelEncoder[] createModelEncoders() {
    // Empty array: this format offers no saving.
    return new ILcdModelEncoder[]{};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same constant for every model, whatever its content.
        return 1;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns the same constant for every layer.
        return 2;
      }
    };
  }


  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Membership is decided by the descriptor type alone.
    return aModel.getModelDescriptor() instanceof TLcdNITFModelDescriptor;
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Workspace restore reads models through the first element of getModelDecoders().
    return new ALcyWorkspaceObjectCodec[]{
            new ModelCodec(UID_PREFIX + "modelCodec", createModelOfFormatFilter(), getModelDecoders()[0], PREFIX)
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new ModelObjectIndexCodec(UID_PREFIX + "modelObjectCodec", createModelOfFormatFilter(), PREFIX)
    };
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Converts scale range properties stored under the layer style prefix plus "rasterPainter.",
    // the prefix the codecs and customizers use.
    return new RasterFormat.ScaleRangePropertyConverter(new String[]{getLayerStylePropertyPrefix() + "rasterPainter."});
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new LayerStyleCodec());
    // The two true flags differ from the false, false used in createCustomizerPanelFactories.
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new RasterPainterCustomizer("rasterPainter.", getLucyEnv()));
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    // Without a scale provider, no "Scale ranges" panel is added.
    if (rasterScaleProvider != null) {
      builder.addPainterProviderCustomizerFactory(new RasterScaleCustomizer("rasterPainter.", rasterScaleProvider, getLucyEnv()),
                  StyledCustomizerPanelBuilder.acceptAllFilter, TLcyLang.getString("Scale ranges"));
    }
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  protected RasterScaleProvider createRasterScaleProvider() {
    return new VisibleRangeProvider();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new LayerStyleCodec());
    // Same panel set as the layer customizer above, but with both flags false.
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", false, false, getLucyEnv()));
    builder.addPainterCustomizerFactory(new RasterPainterCustomizer("rasterPainter.", getLucyEnv()));
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    if (rasterScaleProvider != null) {
      ILcdFilter<Object> filter = new ILcdFilter<Object>() {
        @Override
        public boolean accept(Object aObject) {
          return aObject instanceof ILcdGXYLayer && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
        }
      };

      builder.addPainterProviderCustomizerFactory(new RasterScaleCustomizer("rasterPainter.", rasterScaleProvider, getLucyEnv()), filter, TLcyLang.getString("Scale ranges"));
    }
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected PropertyValueMatcher createPropertyValidator() {
    return new PimFormatV1();
  }

  // Creates styled GXY layers for NITF models
  private class NITFLayerCodec implements ILcdGXYLayerFactory {

    public GXYLayerBase createStyledLayer(ILcdModel aModel) {
      TLcyStyledSnappableGXYLayer gxy_layer = new TLcyStyledSnappableGXYLayer(aModel, getShortPrefix());
      // Pen built from the model's reference at the fastest quality setting.
      gxy_layer.setGXYPen(com.luciad.internal.lucy.util.GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      // A fresh scale provider per layer, so layers do not share scale state.
      gxy_layer.setGXYPainterProvider(new RasterAwarePainterProvider(createRasterScaleProvider(), aModel, manualScalesActive));
      return gxy_layer;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
      return createStyledLayer(model);
    }
  }

  /*
   * Painter provider for rasters and cgm.
   */
  private class RasterAwarePainterProvider implements ILcdGXYPainterProvider {
    /**
     * Fallback provider for every object that is not routed to the raster painter provider.
     */
    private TLcdCGMGXYPainterProvider cgmPainterProvider = new TLcdCGMGXYPainterProvider();
    private RasterScalePainterProvider rasterPainterProvider;

    private RasterAwarePainterProvider(RasterScaleProvider aScaleProvider,
                                       ILcdModel aModel,
                                       boolean aManualScales) {
      // Stays null when no scale provider is given, which makes getGXYPainter send every object to
      // the CGM provider.
      if (aScaleProvider != null) {
        rasterPainterProvider = new RasterScalePainterProvider(aScaleProvider, aModel, aManualScales);
      }
    }

    @Override
    public Object clone() {
      try {
        // super.clone copies only the references; the next two lines replace them with clones so
        // that copies do not share painter providers.
        RasterAwarePainterProvider copy = (RasterAwarePainterProvider) super.clone();
        copy.cgmPainterProvider = (TLcdCGMGXYPainterProvider) cgmPainterProvider.clone();
        copy.rasterPainterProvider = (rasterPainterProvider != null ? (RasterScalePainterProvider) rasterPainterProvider.clone() : null);
        return copy;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // Without a raster provider, rasters also go to the CGM provider.
      if (rasterPainterProvider == null) {
        return cgmPainterProvider.getGXYPainter(aObject);
      } else {
        if (aObject instanceof ILcdRaster) {
          return rasterPainterProvider.getGXYPainter(aObject);
        }

        return cgmPainterProvider.getGXYPainter(aObject);
      }
    }
  }

  /**
   * Gives access to the painters and painter providers of NITF layers.
   */
  private static class LayerStyleCodec implements LayerPainterSource {

    @Override
    public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
      return new ILcdGXYLabelPainter[0];
    }

    @Override
    public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
      if ((aLayer instanceof TLcdGXYLayer) &&
          (((TLcdGXYLayer) aLayer).getGXYPainterProvider() instanceof RasterAwarePainterProvider)) {
        // A fresh, empty TLcdRaster serves as a probe: because it is an ILcdRaster, the provider
        // returns its raster painter when one exists.
        ILcdGXYPainter gxyPainter = ((TLcdGXYLayer) aLayer).getGXYPainterProvider().getGXYPainter(new TLcdRaster());
        if (gxyPainter != null) {
          return new ILcdGXYPainter[]{
                  gxyPainter
          };
        }
      }
      return new ILcdGXYPainter[0];
    }

    @Override
    public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
      if ((aLayer instanceof TLcdGXYLayer) &&
          (((TLcdGXYLayer) aLayer).getGXYPainterProvider() instanceof RasterAwarePainterProvider)) {
        RasterAwarePainterProvider gxyPainter = (RasterAwarePainterProvider) ((TLcdGXYLayer) aLayer).getGXYPainterProvider();
        // Layers whose provider has no raster part expose no painter providers, so there is no
        // scale range editing for them.
        if (gxyPainter.rasterPainterProvider != null) {
          return new ILcdGXYPainterProvider[]{
                  gxyPainter.rasterPainterProvider
          };
        }
      }
      return new ILcdGXYPainterProvider[0];
    }

    @Override
    public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
      // NITF layers carry no label painters, so both label methods return empty arrays.
      return new ILcdGXYLabelPainterProvider[0];
    }
  }
}
