/*
 * Plugs S57 chart handling into the application's file-format framework. It supplies a lazily
 * built S57 decoder, a GXY layer factory that paints with the S52 display settings given to the
 * constructor, style codecs and providers, content and layer type providers, and workspace codecs.
 * Several pieces read configuration from the shared properties under the short prefix. The
 * workspace filters and the content type provider rely on a check that every model involved is
 * S57, while isModelOfFormat uses a name-based variant of it.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle;
import com.luciad.internal.lucy.addons.s57.lightspeed.S52KeyMapper;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LightspeedStyleProvider;
import com.luciad.internal.lucy.format.style.PropertyLayerStyleProvider;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Provides a file format specialization for S57 models.
 */
final class S57FileFormat extends ALcyFileFormatWithStyle {

  private final TLcdS52DisplaySettings s52DisplaySettings;

  S57FileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, TLcdS52DisplaySettings aS52DisplaySettings) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    s52DisplaySettings = aS52DisplaySettings;
    // The default style file comes from the property named by the short prefix plus defaultStyle;
    // when that property is absent the default style file is set to null.
    setDefaultStyleFile(getProperties().getString(getShortPrefix() + "defaultStyle", null));
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Anti-aliasing is enabled unless the property at the short prefix plus S52.antiAliasing is
    // explicitly false.
    boolean antiAliasing = getProperties().getBoolean(getShortPrefix() + "S52.antiAliasing", true);
    return new TLcyS52LayerFactory(s52DisplaySettings, antiAliasing);
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    // Registers the S57 painter source, which hands out the layer's S52 painter provider,
    // alongside a GXY layer codec with an empty prefix and a painter codec keyed under s52painter.
    builder.addStylePartsRetriever(new S57LayerPainterCodec());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterProviderCodec(new StylePainterCodec("s52painter."));
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return super.createGXYLayerCustomizerPanelFactories();
  }

  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    // Without a Lightspeed style converter the plain property-based provider is returned; with
    // one, a fresh property provider is wrapped so Lightspeed styles can be turned into
    // properties.
    ILcyLayerStyleProvider result = new PropertyLayerStyleProvider(getPropertyValidator());
    LightspeedStyleConverter layerStyleConvertor = getLayerStyleConvertor();
    if (layerStyleConvertor != null) {
      result = new LightspeedStyleProvider(new PropertyLayerStyleProvider(getPropertyValidator()), layerStyleConvertor, getLucyEnv()) {
        @Override
        protected ALcyProperties getPropertiesFromStyle(ILcyLayerStyle aLspLayerStyle) {
          // S52 display styles store their own properties with an empty prefix into a fresh
          // properties object; any other style goes to the superclass conversion.
          if (aLspLayerStyle instanceof S52DisplayLayerStyle) {
            TLcyProperties result = new TLcyProperties();
            ((S52DisplayLayerStyle) aLspLayerStyle).storeProperties(result, "");
            return result;
          }
          return super.getPropertiesFromStyle(aLspLayerStyle);
        }
      };
    }
    return result;
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new S52KeyMapper(getLucyEnv());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The actual decoder is created lazily by the wrapper
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      // Runs when the lazy wrapper needs the real decoder, building the unified S57 decoder with
      // the format's default input stream factory.
      TLcdS57UnifiedModelDecoder modelDecoder = new TLcdS57UnifiedModelDecoder();
      modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());

      // The invalid-cell handler comes from the format's properties; when none is configured the
      // decoder keeps its own default handling.
      final ILcdS57InvalidCellExceptionHandler invalidCellExceptionHandler = DisplaySettingsProvider.getInvalidCellExceptionHandler(getProperties(), getShortPrefix(), getLucyEnv());
      if(invalidCellExceptionHandler != null) {
        modelDecoder.setInvalidCellExceptionHandler(invalidCellExceptionHandler);
      }

      // The wrapper, with the Lucy environment registered as its status listener, is what the lazy
      // factory returns instead of the raw decoder.
      TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(modelDecoder);
      statusSourceModelDecoder.addStatusListener(getLucyEnv());
      return statusSourceModelDecoder;
    }, getLucyEnv());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Format membership is decided by the name-based check, not the one used for content type and
    // workspace filtering.
    return DisplaySettingsProvider.allModelsAreS57ByName(aModel);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The constant 2 is returned only when every model involved is S57; anything else gets 8.
        if (DisplaySettingsProvider.allModelsAreS57(aModel)) {
          return 2;
        }
        return 8;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 2;
      }
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[2];
    // This unfiltered codec answers false to canEncodeObject for every object, so only the second
    // codec, limited to S57 models, can encode model objects.
    result[0] = new ModelObjectIndexCodec(getLongPrefix() + "modelObjectCodec", null, getShortPrefix()) {
      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        return false;
      }
    };
    result[1] = new ModelObjectIndexCodec(getLongPrefix() + "s57Only." + "modelObjectCodec", createS57ModelFilter(), getShortPrefix());
    return result;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[2];
    ILcdModelDecoder modelDecoder = getModelDecoders()[0];
    // Both model codecs share the first decoder; the catalogue codec below never encodes anything,
    // while this one is limited by the S57 model filter.
    result[0] = new ModelCodec(getLongPrefix() + "modelCodec", createS57ModelFilter(), modelDecoder, getShortPrefix());
    // Catalogue
    result[1] = new ModelCodec(getLongPrefix() + "catalogueModelCodec", null, modelDecoder, getShortPrefix()) {
      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        return false;
      }
    };
    return result;
  }

  /**
   * Creates a filter for the S-57 models.
   *
   * @return A filter that accepts all S-57 models.
   */
  private ILcdFilter createS57ModelFilter() {
    return new ILcdFilter<Object>() {
      @Override
      public boolean accept(Object aObject) {
        // Objects that are not models are rejected before the S57 check, so the cast cannot fail.
        return aObject instanceof ILcdModel && DisplaySettingsProvider.allModelsAreS57((ILcdModel) aObject);
      }
    };
  }
}
