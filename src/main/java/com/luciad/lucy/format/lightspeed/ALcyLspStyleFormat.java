package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.LspLayerStyleCodec;
import com.luciad.internal.lucy.format.lightspeed.LspLayerStyleConvertor;
import com.luciad.internal.lucy.format.lightspeed.LspLayerStyleProvider;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.style.codec.layer.LayerPropertiesCodec;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract base class for LuciadLightspeed formats whose layers are {@code ILspStyledLayer} instances,
 * styled using the {@code ILspStyler} interface.
 * <p/>
 * Classes extending from {@code ALcyLspStyleFormat} must return {@code ILspStyledLayer} instances from their
 * layer factory {@link ILspLayerFactory}; otherwise the format will not work. Formats that cannot meet this
 * requirement should extend from {@code ALcyLspGeneralFormat} or {@link ALcyLspStyleFileFormat} instead.
 * <p/>
 * On top of the layer style support of {@link ALcyLspStyleFileFormat}, this class adds support for SLD files:
 * an SLD layer style provider, an SLD layer style codec and an SLD file type descriptor.
 */
public abstract class ALcyLspStyleFormat extends ALcyLspStyleFileFormat {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyLspFormat.class);

  /**
   * Static and stateless, so one instance is shared by all formats extending this class.
   */
  private static final ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> customizableStylerMorphingFunction =
      new ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler>() {
        public ILspCustomizableStyler toCustomizable(ILspStyler aObject) {
          if (aObject instanceof ILspCustomizableStyler) {
            return (ILspCustomizableStyler) aObject;
          }
          // A null result marks the styler as not customizable. Callers of this function have to
          // handle null.
          return null; // null means the style cannot be customized, in that case.
        }

        @Override
        public ILspCustomizableStyler morph(ILspStyler o) {
          return toCustomizable(o);
        }
      };

  private ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> stylerMorphingFunction;

  private LspLayerStyleProvider styleProvider;
  private com.luciad.internal.lucy.format.lightspeed.sld.SldLayerStyleProvider sldStyleProvider;

  // Layer style convertor shared by the layer style provider and the layer style codec.
  private final LightspeedStyleConverter layerStyleConvertor;

  // message for when a layer created by the layer factory does not meet the prerequisites of this format
  private final String prerequisitesMessage = "The layer created by the layer factory of the format [" + this + "] does" +
                                              " not meet the prerequisites of the format. Please extend from ALcyLspGeneralFormat or ALcyLspStyleFileFormat" +
                                              " instead of ALcyLspStyleFormat";

  /**
   * Matches files with the sld extension, for example "roads.sld". "sld" is the default extension
   * used to derive model-specific style file names.
   */
  private final ALcyFileTypeDescriptor sldFileTypeDescriptor = new TLcyFilterFileTypeDescriptor(TLcyLang.getString("SLD Files"), new String[]{"*.sld"}, "sld");

  /**
   * <p>Creates a new format.
   *
   * @param aLucyEnv
   *         {@code ILcyLucyEnv} instance which represents the Lucy instance into which the new format is installed
   * @param aLongPrefix
   *         the long prefix to be used for the new format
   * @param aShortPrefix
   *         the short prefix to be used for the new format
   * @param aPreferences
   *         preferences associated with the new format
   * @param aModelFilter
   *         filter for the models this format is used for
   */
  protected ALcyLspStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);

    // Assigned in the constructor, so the convertor exists before createAll and before
    // createLayerStyleCodecImpl are called.
    layerStyleConvertor = createLayerStyleConvertor();
  }

  @Override
  public void createAll() {
    // The morphing function and both style providers are assigned before super.createAll() runs.
    // createLayerStyleProviders, which reads these fields, is expected to be called from there,
    // and would otherwise see null providers.
    stylerMorphingFunction = getDefaultStylerMorphingFunction();
    TLinCheck.checkNotNull("The styler morphing function must not be null");

    styleProvider = new LspLayerStyleProvider(stylerMorphingFunction);

    sldStyleProvider = new com.luciad.internal.lucy.format.lightspeed.sld.SldLayerStyleProvider();

    super.createAll();
  }

  @Override
  void initLayer(ILspLayer aLayer) throws RuntimeException {
    // Layers must be ILspStyledLayer instances. Any other layer fails here with the prerequisites
    // message.
    TLinCheck.checkTrue(aLayer instanceof ILspStyledLayer, prerequisitesMessage);
  }

  @Override
  void disposeLayer(ILspLayer aLayer) throws RuntimeException {
    // A layer is accepted when either the Lightspeed style provider or the SLD style provider can
    // give a style for it. Only when neither can does this throw.
    if (!styleProvider.canGetStyle(aLayer) && !sldStyleProvider.canGetStyle(aLayer)) {
      throw new UnsupportedOperationException(prerequisitesMessage);
    }
  }

  /**
   * Returns a new instance of the {@code ILspLayerFactory} to be used for this format.
   * The {@code ILspLayerFactory} to be returned must create {@code ILspStyledLayer} instances.
   *
   * @return a new instance of the layer factory for this format.
   */
  @Override
  protected abstract ILspLayerFactory createLayerFactoryImpl();

  /**
   * Retrieves the SLD feature type style for the given model.
   * First an SLD file derived from the source name of the model descriptor is tried, then the default
   * style file of this format, if it is an SLD file.
   *
   * @param aModel the model to retrieve the SLD style for
   * @return the decoded SLD feature type style, or {@code null} if none could be found or decoded.
   */
  protected final TLcdSLDFeatureTypeStyle retrieveFeatureTypeStyle(ILcdModel aModel) {
    // 1. Model specific. Look for a style file derived from the source name of the model descriptor,
    // with the SLD extension.
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    String sourceName = modelDescriptor != null ? modelDescriptor.getSourceName() : null;
    if (sourceName != null) {
      // Uses the SLD descriptor's default extension, so the model-specific file is looked for with
      // that extension. It is only tried when styleFileName returns a non-null name.
      String modelSpecificStyleFile = LayerPropertiesCodec.styleFileName(sourceName, sldFileTypeDescriptor.getDefaultExtension());
      if (modelSpecificStyleFile != null) {
        // Failing to open the stream falls to the outer catch and is logged at trace level only,
        // because a missing model-specific file is the normal case. A parse failure is caught by
        // the inner catch and logged as a warning, so the two cases must stay in separate try
        // blocks.
        try (InputStream is = new com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory(getLucyEnv()).createInputStream(modelSpecificStyleFile)) {
          try {
            // A successful decode returns right away, so a model-specific SLD file always takes
            // precedence over the default style file.
            return com.luciad.internal.lucy.addons.SldStyleManager.getInstance().readStyle(is);
          } catch (IOException aE) {
            String message = "The SLD file [" + modelSpecificStyleFile + "] cannot be parsed due to " + aE.getMessage();
            // After a parse failure the method does not return, so it goes on to try the default
            // style file.
            LOGGER.warn(message, aE);
          }
        } catch (IOException exception) {
          // we can suppose that the resource for this model does not exist, in any case we should not log this
          // issue as a warning.
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Could not create an InputStream when looking for a model specific SLD file in location ["
                         + modelSpecificStyleFile + "]. Most likely such SLD file does not exist.", exception);
          }
        }
      }
    }

    // 2. Fall back to the default style file, if it is an SLD file.
    String defaultStyleFile = getDefaultStyleFile();
    // The default style file is only decoded as SLD when the SLD descriptor includes it. Other
    // style files are handled by the codecs of the superclass.
    if (defaultStyleFile != null && sldFileTypeDescriptor.includes(defaultStyleFile)) {
      try (InputStream is = new com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory(getLucyEnv()).createInputStream(defaultStyleFile)) {
        return com.luciad.internal.lucy.addons.SldStyleManager.getInstance().readStyle(is);
      } catch (IOException e) {
        // Open and decode failures of the default file are both logged at trace level only, and
        // the method then returns null.
        LOGGER.trace("Exception when decoding the default SLD file [" + defaultStyleFile + "]", e);
      }
    }

    // No SLD style found.
    return null;
  }

  @Override
  protected final ILcyLayerStyleProvider[] createLayerStyleProviders() {
    ILcyLayerStyleProvider provider = styleProvider;
    // When a convertor is present, the plain provider is wrapped so that styles go through the
    // same convertor the codec uses. With the constructor shown, the convertor is never null.
    if (layerStyleConvertor != null) {
      provider = new LspLayerStyleConvertor(styleProvider, layerStyleConvertor, getLucyEnv());
    }
    // The general provider comes first and the SLD provider second.
    return new ILcyLayerStyleProvider[]{
        provider,
        sldStyleProvider
    };
  }

  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    ILcyLayerStyleCodec[] layerStyleCodecs = super.createLayerStyleCodecs();
    // One slot larger than the superclass result, for example 2 codecs becomes 3. The SLD codec is
    // appended last, so the superclass codecs keep their order and take precedence.
    ILcyLayerStyleCodec[] result = new ILcyLayerStyleCodec[layerStyleCodecs.length + 1];
    System.arraycopy(layerStyleCodecs, 0, result, 0, layerStyleCodecs.length);
    result[result.length - 1] = new com.luciad.internal.lucy.format.lightspeed.sld.SldLayerStyleCodec();
    return result;
  }

  @Override
  protected ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    ALcyFileTypeDescriptor[] descriptors = super.createLayerStyleCodecFileTypeDescriptors();
    // The SLD descriptor is appended last, matching the position of the SLD codec appended in
    // createLayerStyleCodecs.
    ALcyFileTypeDescriptor[] result = new ALcyFileTypeDescriptor[descriptors.length + 1];
    System.arraycopy(descriptors, 0, result, 0, descriptors.length);
    result[result.length - 1] = sldFileTypeDescriptor;
    return result;
  }

  /**
   * Creates the layer style codec of this format, which uses the layer style convertor of this format.
   *
   * @return the layer style codec.
   */
  @Override
  protected ILcyLayerStyleCodec createLayerStyleCodecImpl() {
    return new LspLayerStyleCodec(this, "ALcyLspStyleFormat layer style codec", layerStyleConvertor, getLucyEnv());
  }

  /*
   * Default implementation of the styler morphing function.
   */
  final ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> getDefaultStylerMorphingFunction() {
    return customizableStylerMorphingFunction;
  }

  /**
   * @return the styler morphing function currently used.
   */
  ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler> getStylerMorphingFunction() {
    return stylerMorphingFunction;
  }

  /**
   * Creates the layer style convertor used by the layer style provider and the layer style codec.
   */
  private LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }
}
