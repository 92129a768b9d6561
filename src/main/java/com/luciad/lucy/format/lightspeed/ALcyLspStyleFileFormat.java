package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspStyleFileLayerFactory;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * <p>
 *   An ALcyLspFormat that supports {@code .sty} style files.
 * </p>
 * <p>
 *   The {@link ILspLayerFactory} created by {@link #createLayerFactoryImpl()} is wrapped in an
 *   {@link ALcyLspStyleFileLayerFactory}, making it possible to load {@code .sty} style files.
 * </p>
 */
public abstract class ALcyLspStyleFileFormat extends ALcyLspGeneralFormat {

  /**
   * Appended to {@link #getShortPrefix()} to form the property key of the default style file.
   */
  public static final String DEFAULT_STYLE_FILE_SUFFIX = "defaultStyleFile";

  /**
   * The default {@code .sty} file for this format, read from the properties.
   * It is handed to the layer factory as default style file for the models of this format.<br>
   * The property key looks like this:<br>
   * {@code shortPrefix + DEFAULT_STYLE_FILE_SUFFIX}
   */
  private String defaultStyleFile = null;

  private final ILcdFilter<ILcdModel> modelFilter;

  /**
   * Create a format which will accept models accepted by the given {@code modelFilter}.
   *
   * @param aLucyEnv      The Lucy environment reference
   * @param aLongPrefix   The long prefix of this format.
   * @param aShortPrefix  The short prefix used to find the properties of this format.
   * @param aProperties   The ALcyProperties instance to search for the above prefixed properties.
   * @param aModelFilter  The model filter which will accept the models this format will handle.
   */
  protected ALcyLspStyleFileFormat(ILcyLucyEnv aLucyEnv,
                                   String aLongPrefix,
                                   String aShortPrefix,
                                   ALcyProperties aProperties,
                                   ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    this.modelFilter = aModelFilter;
    // The null check runs after assignment but still aborts construction before the style file is
    // read.
    TLinCheck.checkNotNull(modelFilter, "The model filter can not be null");
    // This is read once at construction, and the value is null when the property is absent. For
    // example, the short prefix "fmt." gives the key "fmt.defaultStyleFile".
    defaultStyleFile = getProperties().getString(getShortPrefix() + DEFAULT_STYLE_FILE_SUFFIX, null);
  }


  String getDefaultStyleFile() {
    return defaultStyleFile;
  }

  @Override
  public final boolean canHandleModel(ILcdModel aModel) {
    // Null models are rejected here, so the filter never receives null.
    return aModel != null && modelFilter.accept(aModel);
  }

  @Override
  protected final ILspLayerFactory createLayerFactory() {
    final ILspLayerFactory layerFactoryImpl = createLayerFactoryImpl();
    // A null implementation yields a null layer factory; createAll does not reject it.
    if (layerFactoryImpl == null) {
      return null;
    }

    // The anonymous factory reads style providers, codecs and descriptors through this format's
    // getters when it uses them. Those getters throw IllegalStateException until createAll has
    // completed initialization.
    return new ALcyLspStyleFileLayerFactory(layerFactoryImpl, getLucyEnv()) {
      @Override
      protected String getDefaultStyleFile(ILcdModel aModel) {
        // The same file is returned for every model, and it may be null.
        return defaultStyleFile;
      }

      @Override
      protected void prepareLayer(ILspLayer aLayer) {
        initLayer(aLayer);
      }

      @Override
      protected void finishLayer(ILspLayer aLayer) {
        disposeLayer(aLayer);
      }

      @Override
      protected ALcyFileTypeDescriptor[] getLayerStyleCodecFileTypeDescriptors() {
        return ALcyLspStyleFileFormat.this.getLayerStyleCodecFileTypeDescriptors();
      }

      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        return ALcyLspStyleFileFormat.this.getLayerStyleProviders();
      }

      @Override
      protected ILcyLayerStyleCodec[] getLayerStyleCodecs() {
        return ALcyLspStyleFileFormat.this.getLayerStyleCodecs();
      }
    };
  }

  /**
   * This method and disposeLayer are package-private, so only subclasses in this package can
   * override them. They run as the factory's prepareLayer and finishLayer steps.
   */
  void initLayer(ILspLayer aLayer) throws RuntimeException {
    // Let subclasses override
  }

  void disposeLayer(ILspLayer aLayer) throws RuntimeException {
    // Let subclasses override
  }

  @Override
  protected ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    // A single descriptor is created here, matching the single codec from createLayerStyleCodecs,
    // so createAll's equal-length check passes. Its properties are read under shortPrefix +
    // "style.".
    ALcyFileTypeDescriptor fileTypeDescriptor = ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        getShortPrefix() + "style.",
        "Style Files",
        new String[]{"*.sty"},
        "sty");
    return new ALcyFileTypeDescriptor[]{fileTypeDescriptor};
  }

  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    final ILcyLayerStyleCodec layerStyleCodec = createLayerStyleCodecImpl();
    // A null codec is rejected here with a specific message, before createAll's generic
    // null-element check is reached.
    TLinCheck.checkNotNull(layerStyleCodec, "The layer style codec created in createLayerStyleCodecImpl must not be null.");
    return new ILcyLayerStyleCodec[]{
        layerStyleCodec
    };
  }

  /**
   * Override to implement creation of the layer factory
   *
   * @return The created LayerFactory
   */
  protected abstract ILspLayerFactory createLayerFactoryImpl();

  /**
   * Create the default layer style codec supported by this format.
   *
   * @return the layer style codec.
   */
  protected abstract ILcyLayerStyleCodec createLayerStyleCodecImpl();
}
