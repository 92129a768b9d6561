package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.lucy.util.properties.NamespacedProperties;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Adds style file support to the LspFormat.
 * <p>
 * The file type descriptor of the .sty style files is configured with the properties starting with
 * the short prefix followed by "style.". The default style file is read from the property named
 * by the short prefix followed by {@link #DEFAULT_STYLE_FILE_SUFFIX}.
 */
public abstract class StyleFileLspFormat extends ConfiguredLspFormat {

  /** Constant for the default style file suffix. */
  public static final String DEFAULT_STYLE_FILE_SUFFIX = "defaultStyleFile";

  /** The default style file. It is not guaranteed that the style file can be parsed. */
  String defaultStyleFile = null;

  /**
   * Decides canHandleModel; it is required to be non-null.
   */
  private final com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> modelFilter;

  /**
   * Constructor.
   *
   * @param aLucyEnv        the service lookup of the application.
   * @param aLongPrefix     the long, more human readable, prefix of the format, e.g. "Composite TFW Format"
   * @param aShortPrefix    the short prefix of the format, e.g. "CompositeTfw/"
   * @param aProperties     the namespaced properties
   * @param aModelFilter    the filter to use to determine if a certain model matches this format
   */
  protected StyleFileLspFormat(com.luciad.lucy.ServiceLookup aLucyEnv,
                               String aLongPrefix,
                               String aShortPrefix,
                               NamespacedProperties aProperties,
                               com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    modelFilter = aModelFilter;
    // Checked after assignment; a null filter throws here, so construction fails.
    com.luciad.internal.lucy.util.Preconditions.checkNotNull(modelFilter, "The model filter can not be null");
    // read the properties
    defaultStyleFile = getProperties().getString(getShortPrefix() + DEFAULT_STYLE_FILE_SUFFIX, null);
  }

  String getDefaultStyleFile() {
    return defaultStyleFile;
  }

  /**
   * Returns a final implementation of this method, that checks the result of the filter
   * that was passed through the constructor.
   *
   * @param aModel the model to check
   * @return true if the given model is acceptable, false otherwise
   */
  @Override
  public final boolean canHandleModel(com.luciad.model.ILcdModel aModel) {
    // A null model is rejected before the filter is called, so the filter never sees null.
    return aModel != null && modelFilter.accept(aModel);
  }

  /**
   * Returns the ILspLayerFactory created by createLayerFactoryImpl wrapped in
   * a layer factory of this format, or {@code null} if createLayerFactoryImpl returns {@code null}.
   *
   * @return the wrapper layer factory
   */
  @Override
  protected final ILspLayerFactory createLayerFactory() {
    // A null factory is passed through, and createAll stores it without validation.
    ILspLayerFactory layerFactory = createLayerFactoryImpl();
    if (layerFactory == null) {
      return null;
    }
    // The subclass factory is wrapped together with this format and its environment.
    return new ALcyLspStyleFileFormat$1(this, layerFactory, getLucyEnv());
  }

  /**
   * Verifies whether the given layer meets the prerequisites of the StyleFileLspFormat.
   *
   * @param aLayer any ILspLayer
   */
  void verifyLayer(com.luciad.view.lightspeed.layer.ILspLayer aLayer) throws RuntimeException {
    //do nothing
  }

  /**
   * Verifies whether the given layer is supported by this format.
   *
   * @param aLayer the layer to verify
   * @throws RuntimeException when the layer is not supported
   */
  void verifyLayerSupported(com.luciad.view.lightspeed.layer.ILspLayer aLayer) throws RuntimeException {
    //do nothing
  }

  /**
   * Convenience method for subclasses that implements the layer factory of the format.
   *
   * @return the layer factory for this format
   */
  protected abstract ILspLayerFactory createLayerFactoryImpl();


  /**
   * Creates the file type descriptor for .sty style files, for the style codec.
   */
  @Override
  protected com.luciad.lucy.model.FileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    // One descriptor matches the single codec from createLayerStyleCodecs, keeping the pair
    // lengths equal. Its properties are read under the short prefix followed by "style.".
    return new com.luciad.lucy.model.FileTypeDescriptor[]{
        FileTypeDescriptors.create(
            getProperties(),
            getShortPrefix() + "style.",
            "Style Files",
            new String[]{"*.sty"},
            "sty"
        )
    };
  }

  /**
   * Returns an array holding the layer style codec created by createLayerStyleCodecImpl,
   * which must not be {@code null}.
   * @see #createLayerStyleCodecFileTypeDescriptors()
   */
  @Override
  protected com.luciad.lucy.map.LayerStyleCodec[] createLayerStyleCodecs() {
    // A null codec throws here rather than reaching the array validation.
    com.luciad.lucy.map.LayerStyleCodec layerStyleCodec = createLayerStyleCodecImpl();
    com.luciad.internal.lucy.util.Preconditions.checkNotNull(layerStyleCodec, "The layer style codec created in createLayerStyleCodecImpl must not be null.");
    return new com.luciad.lucy.map.LayerStyleCodec[]{layerStyleCodec};
  }

  /**
   * Returns the layer style codec of this format. It must not be {@code null}.
   *
   * @return a layer style codec
   */
  protected abstract com.luciad.lucy.map.LayerStyleCodec createLayerStyleCodecImpl();
}
