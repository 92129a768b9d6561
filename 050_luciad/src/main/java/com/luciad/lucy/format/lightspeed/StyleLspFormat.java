package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory;
import com.luciad.lucy.util.properties.NamespacedProperties;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A StyleFileLspFormat that adds SLD file support and a fallback style provider and style codec.
 */
public abstract class StyleLspFormat extends StyleFileLspFormat {

  private static final com.luciad.util.logging.Logger logger2 = com.luciad.util.logging.LoggerFactory.getLogger(LspFormat.class);

  /**
   * A single stateless instance shared by all formats.
   */
  private static final com.luciad.util.morph.MorphingFunction<com.luciad.view.lightspeed.style.styler.Styler, com.luciad.view.lightspeed.style.styler.PointStyler> morpher = new PointMorpher();

  private com.luciad.util.morph.MorphingFunction<com.luciad.view.lightspeed.style.styler.Styler, com.luciad.view.lightspeed.style.styler.PointStyler> styleMorpher;

  private com.luciad.internal.lucy.format.lightspeed.MorphingStyleProvider styleProvider;

  private com.luciad.internal.lucy.format.lightspeed.fallback.FallbackStyleProvider fallbackStyleProvider;

  private final com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor styleConvertor;

  private final String prerequisitesMessage = ("The layer created by the layer factory of the format [" +
                                               this + "] does not meet the prerequisites of the format. Please extend from ALcyLspGeneralFormat or " +
                                               "ALcyLspStyleFileFormat instead of ALcyLspStyleFormat");

  private final com.luciad.lucy.model.FileTypeDescriptor sldFileType = new com.luciad.lucy.model.BasicFileTypeDescriptor(com.luciad.lucy.util.language.Translations.translate("SLD Files"),
                                                                                           new String[]{"*.sld"},
                                                                                           "sld");

  /**
   * Accepts every layer until the static hook below replaces it. Layers outside the filter skip
   * the checks in verifyLayer and verifyLayerSupported.
   */
  private com.luciad.util.ILcdFilter<com.luciad.view.lightspeed.layer.ILspLayer> layerFilter = (com.luciad.util.ILcdFilter<com.luciad.view.lightspeed.layer.ILspLayer> & Serializable) layer -> {
    return true; // by default, all layers are included in this filter
  };

  static {
    // The hook casts its argument, so it must only be given StyleLspFormat instances.
    com.luciad.internal.lucy.format.lightspeed.StyleFormatFilterAccess.setFilterSetter((aLspFormat, aLayerFilter) -> {
      StyleLspFormat format = (StyleLspFormat) aLspFormat;
      format.layerFilter = aLayerFilter;
    });
  }

  /**
   * Constructor for the StyleLspFormat.
   *
   * @param aLucyEnv        the service lookup of the application.
   * @param aLongPrefix     the long, more human readable, prefix of the format, e.g. "Composite TFW Format"
   * @param aShortPrefix    the short prefix of the format, e.g. "CompositeTfw/"
   * @param aProperties     the namespaced properties
   * @param aModelFilter    the filter to use to determine if a certain model matches this format
   */
  protected StyleLspFormat(com.luciad.lucy.ServiceLookup aLucyEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           NamespacedProperties aProperties,
                           com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
    // Created in the constructor, so it already exists when createAll calls
    // createLayerStyleProviders and createLayerStyleCodecImpl.
    styleConvertor = createLayerStyleConvertor();
  }

  @Override
  public void createAll() {
    // Both providers must be set before super.createAll, which calls createLayerStyleProviders,
    // which reads them.
    styleMorpher = getMorpher();
    com.luciad.internal.lucy.util.Preconditions.verify("The styler morphing function must not be null");
    styleProvider = new com.luciad.internal.lucy.format.lightspeed.MorphingStyleProvider(styleMorpher);
    fallbackStyleProvider = new com.luciad.internal.lucy.format.lightspeed.fallback.FallbackStyleProvider();
    super.createAll();
  }

  /**
   * Verifies whether the given layer meets the prerequisites of the StyleLspFormat.
   *
   * @param aLayer any ILspLayer
   */
  @Override
  void verifyLayer(com.luciad.view.lightspeed.layer.ILspLayer aLayer) throws RuntimeException {
    //verify whether the layer complies to the acceptance filter
    if (layerFilter.accept(aLayer)) {
      // verify stylable layer
      com.luciad.internal.lucy.util.Preconditions.checkTrue(aLayer instanceof com.luciad.view.lightspeed.layer.StylableLayer, prerequisitesMessage);
    }
  }

  @Override
  void verifyLayerSupported(com.luciad.view.lightspeed.layer.ILspLayer aLayer) throws RuntimeException {
    //style format layers must have a style provider or a fallback style provider available
    if (layerFilter.accept(aLayer) && !styleProvider.canProvideStyle(aLayer) && !fallbackStyleProvider.canProvideStyle(aLayer)) {
      throw new UnsupportedOperationException(prerequisitesMessage);
    }
  }

  /**
   * Convenience method for subclasses that implements the layer factory of the format.
   *
   * @return the layer factory for this format
   */
  @Override
  protected abstract ILspLayerFactory createLayerFactoryImpl();

  /**
   * Returns the feature type style for the given model.  This relies on:
   * <ol>
   * <li>finding an SLD file that corresponds to the source name of the provided model,</li>
   * <li>or finding the default {@link StyleFileLspFormat#getDefaultStyleFile()}, if it is an SLD file.</li>
   * </ol>
   * If no style can be made from either, then <code>null</code> is returned.
   *
   * @param aModel The {@link com.luciad.model.Model} to retrieve the style for.
   *
   * @return The feature type style of the given model, or <code>null</code> if none is found.
   */
  public final FeatureTypeStyle retrieveFeatureTypeStyle(com.luciad.model.ILcdModel aModel) {
    //if model-specific FeatureTypeStyle exists, return it
    com.luciad.model.ILcdModelDescriptor md = aModel.getModelDescriptor();
    // Without a descriptor or source name, the model-specific lookup is skipped and only the
    // default file is tried.
    String modelName = md == null ? null : md.getSourceName();
    if (modelName != null) {
      // Looks for a file next to the model's source, with the extension replaced by the SLD
      // default extension.
      String sldModelName = com.luciad.internal.lucy.resources.files.naming.FileNameUtil.replaceExtension(modelName, sldFileType.getDefaultExtension());
      if (sldModelName != null) {
        // A failure to open the stream is logged at trace level only. A parse failure is logged as
        // a warning. Both fall through to the default style file.
        try (InputStream inputStream = new TLcyFallbackCompositeInputStreamFactory(getLucyEnv()).createInputStream(sldModelName)) {
          try {
            FeatureTypeStyle featureTypeStyle = com.luciad.internal.lucy.addons.SldDecoder.getInstance().decode(inputStream);
            return featureTypeStyle;
          }
          catch (IOException e) {
            String msg = "The SLD file [" + sldModelName + "] cannot be parsed due to " + e.getMessage();
            logger2.warn(msg, e);
          }
        }
        catch (IOException e) {
          if (logger2.isTraceEnabled()) {
            logger2.trace("Could not create an InputStream when looking for a model specific SLD file in location [" + sldModelName + "]. Most likely such SLD file does not exist.", e);
          }
        }
      }
    }

    // if the default Style file exists, return it
    String defaultStyleFile = getDefaultStyleFile();
    // The default file is used only when the SLD descriptor accepts its name; a .sty default is
    // ignored here.
    if (defaultStyleFile != null && sldFileType.acceptsFileName(defaultStyleFile)) {
      try (InputStream inputStream = new TLcyFallbackCompositeInputStreamFactory(getLucyEnv()).createInputStream(defaultStyleFile)) {
        return com.luciad.internal.lucy.addons.SldDecoder.getInstance().decode(inputStream);
      }
      catch (IOException e) {
        logger2.trace("Exception when decoding the default SLD file [" + defaultStyleFile + "]", e);
      }
    }

    // Reached when neither source yields a style, including when decoding fails.
    return null;
  }

  /**
   * @return a morpher that is capable of translating the morphed styler to a point styler.
   */
  final com.luciad.util.morph.MorphingFunction<com.luciad.view.lightspeed.style.styler.Styler, com.luciad.view.lightspeed.style.styler.PointStyler> getMorpher() {
    return morpher;
  }

  com.luciad.util.morph.MorphingFunction<com.luciad.view.lightspeed.style.styler.Styler, com.luciad.view.lightspeed.style.styler.PointStyler> getStyleMorpher() {
    return styleMorpher;
  }

  /**
   * Returns the style provider of this format, wrapped with the style convertor when there is one,
   * followed by the fallback style provider.
   */
  @Override
  protected final com.luciad.lucy.map.LayerStyleProvider[] createLayerStyleProviders() {
    com.luciad.lucy.map.LayerStyleProvider provider = styleProvider;
    if (styleConvertor != null) {
      provider = new com.luciad.internal.lucy.format.lightspeed.ConvertingStyleProvider(styleProvider, styleConvertor, getLucyEnv());
    }
    // The format's own provider comes first and the fallback provider last.
    return new com.luciad.lucy.map.LayerStyleProvider[]{provider, fallbackStyleProvider};
  }

  /**
   * Creates a set of style codecs for this format, by calling super on the base class and adding a
   * fallback style codec.
   *
   * @return a set of layer style codecs
   */
  @Override
  protected com.luciad.lucy.map.LayerStyleCodec[] createLayerStyleCodecs() {
    //Creates the default style codecs of StyleFileLspFormat
    com.luciad.lucy.map.LayerStyleCodec[] layerStyleCodecs = super.createLayerStyleCodecs();

    // copy the default style codecs into new codecs to add
    com.luciad.lucy.map.LayerStyleCodec[] newDefaultCols = new com.luciad.lucy.map.LayerStyleCodec[layerStyleCodecs.length + 1];
    // The parent codec plus the fallback codec makes 2 codecs. The .sty descriptor plus the SLD
    // descriptor makes 2 descriptors, so the pair check passes.
    System.arraycopy(layerStyleCodecs, 0, newDefaultCols, 0, layerStyleCodecs.length);

    //add a fallback style codecs
    newDefaultCols[newDefaultCols.length - 1] = new com.luciad.internal.lucy.format.lightspeed.fallback.FallbackStyleCodec();
    return newDefaultCols;
  }

  /**
   * Creates the file type descriptors of the super class, adding the SLD descriptor at the end.
   */
  @Override
  protected com.luciad.lucy.model.FileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    //Creates the default style codec file descriptors of StyleFileLspFormat
    com.luciad.lucy.model.FileTypeDescriptor[] layerStyleCodecFileTypeDescriptors = super.createLayerStyleCodecFileTypeDescriptors();
    //copy the default file type descriptor into a new array to add the SLD file type
    com.luciad.lucy.model.FileTypeDescriptor[] fitDs = new com.luciad.lucy.model.FileTypeDescriptor[layerStyleCodecFileTypeDescriptors.length + 1];
    // The SLD descriptor is appended last, pairing it with the fallback codec appended last in
    // createLayerStyleCodecs.
    System.arraycopy(layerStyleCodecFileTypeDescriptors, 0, fitDs, 0, layerStyleCodecFileTypeDescriptors.length);
    fitDs[fitDs.length - 1] = sldFileType;
    return fitDs;
  }

  @Override
  protected com.luciad.lucy.map.LayerStyleCodec createLayerStyleCodecImpl() {
    return new com.luciad.internal.lucy.format.lightspeed.StyleFormatLayerStyleCodec(this, "ALcyLspStyleFormat layer style codec", styleConvertor, getLucyEnv());
  }

  private com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor createLayerStyleConvertor() {
    return new com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor(getLucyEnv());
  }

}
