package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.addons.SldAddOn;
import com.luciad.internal.lucy.format.lightspeed.ConvertingStyleProvider;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.lightspeed.LayerValidationAccess;
import com.luciad.internal.lucy.format.lightspeed.MorphedLayerStyleProvider;
import com.luciad.internal.lucy.format.lightspeed.StyleFormatLayerCodec;
import com.luciad.internal.lucy.format.lightspeed.sld.SldStyleAdapter;
import com.luciad.internal.lucy.format.lightspeed.sld.SldStyleCodec;
import com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory;
import com.luciad.internal.lucy.style.file.lookup.StyleFiles;
import com.luciad.internal.lucy.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.FileSourceDescriptor;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.StylableLayer;
import com.luciad.view.lightspeed.style.layer.StyleTarget;
import com.luciad.view.lightspeed.style.layer.StyledLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Adds SLD support on top of the style file format: layers are styled through a morphed style
 * provider and an SLD adapter, and SLD files are decoded by an extra codec.
 */
public abstract class SldStyleFormat extends AbstractStyleFileFormat {

  /**
   * The logger is keyed on LcyLspFormat, so messages from this class appear under that category.
   */
  private static final Logger logger = LoggerFactory.getLogger(com.luciad.lucy.format.lightspeed.ALcyLspFormat.class);

  private static final ILcdMorphingFunction<StyleTarget, StyledLayer> styledLayerMorpher = new StyledLayerMorpher();
  private ILcdMorphingFunction<StyleTarget, StyledLayer> styleMorpher;

  private MorphedLayerStyleProvider layerStyleProvider;
  private SldStyleAdapter sldStyleAdapter;
  private final LayerStyleConvertor styleConvertor;

  /**
   * Built during field initialisation, so "this" is rendered by toString() before the subclass
   * constructor has finished.
   */
  private final String unsupportedLayerMessage = "The layer created by the layer factory of the format [" + this + "]" +
      " does not meet the prerequisites of the format." +
      " Please extend from ALcyLspGeneralFormat or ALcyLspStyleFileFormat instead of ALcyLspStyleFormat";

  private final SourceDescriptor sldFileType = new FileSourceDescriptor(Language.getString("SLD Files"), new String[]{"*.sld"}, "sld");

  /**
   * Constructs a new SLD style format.
   *  @param aLucyEnv   reference to the <code>ILcyLucyEnv</code>
   * @param aName      the name of the format
   * @param aLcdLabel_format
   */
  protected SldStyleFormat(ILcyLucyEnv aLucyEnv, String aName, String aLcdLabel_format, ALcyProperties aProperties, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aName, aLcdLabel_format, aProperties, aModelFilter);
    // Runs after the super constructor, so the convertor exists before createAll() builds the
    // providers that use it.
    styleConvertor = createLayerStyleConvertor();
  }

  /**
   * Creates the style morpher, the layer style provider and the SLD style adapter
   * before letting the super class create the rest.
   */
  @Override
  public void createAll() {
    // Must be set before the provider below is built, because MorphedLayerStyleProvider receives
    // this morpher.
    styleMorpher = getLayerMorpher();
    // Only a message is passed here, so this call does not check styleMorpher itself.
    Checks.checkNotNull("The styler morphing function must not be null");
    layerStyleProvider = new MorphedLayerStyleProvider(styleMorpher);
    sldStyleAdapter = new SldStyleAdapter();
    // Called last because super.createAll() builds the providers, which read layerStyleProvider
    // and sldStyleAdapter.
    super.createAll();
  }

  /**
   * By default every layer is checked; LayerValidationAccess can replace this to narrow which
   * layers are validated.
   */
  private ILcdFilter<Layer> layerFilter = (ILcdFilter<Layer> & Serializable) aLayer -> true;

  static {
    // Runs once per class load; the cast throws ClassCastException if the accessor is used on a
    // format that is not an SldStyleFormat.
    LayerValidationAccess.setAccessor((aFormat, aLayerFilter) -> ((SldStyleFormat) aFormat).layerFilter = aLayerFilter);
  }

  @Override
  void onLayerCreated(Layer layer) throws RuntimeException {
    // Layers rejected by the filter are never validated, so they pass even when not stylable.
    if (layerFilter.accept(layer)) {
      Checks.checkTrue(layer instanceof StylableLayer, unsupportedLayerMessage);
    }
  }

  @Override
  void onLayerDisposed(Layer layer) throws RuntimeException {
    if (layerFilter.accept(layer)) {
      // A layer is accepted if either provider supports it; only when both refuse is it rejected.
      if (!layerStyleProvider.isSupported(layer) && !sldStyleAdapter.isSupported(layer)) {
        throw new UnsupportedOperationException(unsupportedLayerMessage);
      }
    }
  }

  /**
   * Creates this format's layer factory. Subclasses must implement this method.
   *
   * @see #createAll()
   */
  @Override
  protected abstract ILspLayerFactory createLayerFactoryImpl();

  /**
   * Retrieves the {@link FeatureTypeStyle} object for the given <code>aModel</code>.
   * A model specific SLD file is looked up first, the default style file is used otherwise.
   *
   * @param aModel the model for which the parsed SLD file is to be returned
   * @return the <code>FeatureTypeStyle</code> or <code>null</code> if it could not be retrieved.
   *         The return value may be <code>null</code> even if a non-null value is expected.
   */
  public final FeatureTypeStyle retrieveFeatureTypeStyle(ILcdModel aModel) {
    // Order: a model-specific SLD is tried first; any failure there falls through to the default
    // style file.
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    String modelSource = descriptor != null ? descriptor.getSourceName() : null;
    if (modelSource != null) {
      String modelSpecificStyle = StyleFiles.styleFileName(modelSource, sldFileType.getSourceType());
      if (modelSpecificStyle != null) {
        // If opening the stream fails, the outer catch handles it; if parsing fails, the inner
        // catch handles it. Both continue with the default file.
        try (InputStream input = new TLcyFallbackCompositeInputStreamFactory(getLucyEnv()).createInputStream(modelSpecificStyle);) {
          try {
            return SldAddOn.getInstance().read(input);
          } catch (IOException e) {
            // the default style file is tried next
            String message = "The SLD file [" + modelSpecificStyle + "]"
                + " cannot be parsed due to " + e.getMessage();
            logger.warn(message, e);
          }
        } catch (IOException e) {
          // in this case we'll check if there's a default style
          if (logger.isTraceEnabled()) {
            // A missing model-specific file is the normal case, so it is logged at trace level
            // only.
            logger.trace("Could not create an InputStream when looking for a model specific SLD file" +
                " in location [" + modelSpecificStyle + "]." +
                " Most likely such SLD file does not exist.", e);
          }
        }
      }
    }
    String defaultStyleFile = getDefaultStyleFile();
    // If the default file is null or does not match the SLD file type, null is returned without
    // any read being tried.
    if (defaultStyleFile == null || !sldFileType.matchesSource(defaultStyleFile)) {
      return null;
    } else {
      try (InputStream input = new TLcyFallbackCompositeInputStreamFactory(getLucyEnv()).createInputStream(defaultStyleFile)) {
        return SldAddOn.getInstance().read(input);
      } catch (IOException e1) {
        // Failures of the default file are logged only at trace level and give null, so callers
        // must handle a null result.
        logger.trace("Exception when decoding the default SLD file [" + defaultStyleFile + "]", e1);
        return null;
      }
    }
  }

  @Override
  protected final ILcyLayerStyleProvider[] createLayerStyleProviders() {
    ILcyLayerStyleProvider provider = layerStyleProvider;
    // If a convertor exists, the morphed provider is wrapped so that stored styles are converted;
    // the SLD adapter stays second in the array.
    if (styleConvertor != null) {
      provider = new ConvertingStyleProvider(layerStyleProvider, styleConvertor, getLucyEnv());
    }
    return new ILcyLayerStyleProvider[]{
        provider,
        sldStyleAdapter
    };
  }

  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    ILcyLayerStyleCodec[] codecs = super.createLayerStyleCodecs();
    // One slot larger so the SLD codec sits last; its index must match sldFileType's index in
    // createLayerStyleCodecFileTypeDescriptors.
    ILcyLayerStyleCodec[] result = new ILcyLayerStyleCodec[codecs.length + 1];
    System.arraycopy(codecs, 0, result, 0, codecs.length);
    result[result.length - 1] = new SldStyleCodec();
    return result;
  }

  @Override
  protected SourceDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    SourceDescriptor[] descriptors = super.createLayerStyleCodecFileTypeDescriptors();
    // Kept parallel to createLayerStyleCodecs: LspFormatTool pairs codecs[i] with descriptors[i],
    // so both arrays must grow in the same way.
    SourceDescriptor[] result = new SourceDescriptor[descriptors.length + 1];
    System.arraycopy(descriptors, 0, result, 0, descriptors.length);
    result[result.length - 1] = sldFileType;
    return result;
  }

  /**
   * Creates the <code>LayerStyleCodec</code> that will be used to encode and decode the layer styles.
   *
   * @return the <code>StyleFormatLayerCodec</code>
   */
  @Override
  protected ILcyLayerStyleCodec createLayerStyleCodecImpl() {
    return new StyleFormatLayerCodec(this, "ALcyLspStyleFormat layer style codec", styleConvertor, getLucyEnv());
  }

  /**
   * Returns the {@link ILcdMorphingFunction} that is used by the
   * <code>LayerStyleProvider</code> of the format.
   *
   * @return the {@link ILcdMorphingFunction} that is used with the <code>LayerStyleProvider</code>.
   *         May not return <code>null</code>.
   */
  final ILcdMorphingFunction<StyleTarget, StyledLayer> getLayerMorpher() {
    // Always the shared stateless instance, never null, which satisfies the check in createAll().
    return styledLayerMorpher;
  }

  ILcdMorphingFunction<StyleTarget, StyledLayer> getStyleMorpher() {
    return styleMorpher;
  }

  private LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }
}
