package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.util.Checks;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * <code>LcyLspFormat</code> whose layer styles are stored in style files.
 *
 */
public abstract class AbstractStyleFileFormat extends BaseLayerFormat {

  /**
   * Property name suffix for the default style file.
   */
  public static final String DEFAULT_STYLE_FILE_SUFFIX = "defaultStyleFile";

  /**
   * The default style file, read from the properties.
   */
  String defaultStyleFile = null;

  private final ILcdFilter<ILcdModel> modelFilter;

  /**
   * Protected constructor, allowing subclasses to fine-tune certain elements.
   *
   * @param aLucyEnv       The Lucy environment this format is part of
   * @param aShortPrefix   The short prefix to use in conjunction with import/export.
   * @param aLongPrefix    A long description of the prefix with which the data was imported.
   * @param aProperties    The properties to use for configuring this class.
   * @param aFilter        A filter for the models this format can handle.
   */
  protected AbstractStyleFileFormat(ILcyLucyEnv aLucyEnv,
                                    String aShortPrefix,
                                    String aLongPrefix,
                                    ALcyProperties aProperties,
                                    ILcdFilter<ILcdModel> aFilter) {

    super(aLucyEnv, aShortPrefix, aLongPrefix, aProperties);

    // The filter is assigned before it is checked, so the field is non-null once the constructor
    // returns.
    this.modelFilter = aFilter;

    Checks.checkNotNull(modelFilter, "The model filter can not be null");

    // The property key is the short prefix followed by the suffix; if the key is absent, the value
    // stays null.
    defaultStyleFile = getProperties().getString(getShortPrefix() + DEFAULT_STYLE_FILE_SUFFIX, null);

  }

  /**
   * Returns the default style file read from the properties.
   * @return the default style file
   */
  String getDefaultStyleFile() {
    return defaultStyleFile;
  }

  @Override
  public final boolean canHandleModel(ILcdModel aModel) {
    // Final so that subclasses cannot skip the null check; a null model is rejected before the
    // filter sees it.
    return aModel != null && modelFilter.accept(aModel);
  }

  @Override
  protected final ILspLayerFactory createLayerFactory() {
    ILspLayerFactory factory = createLayerFactoryImpl();
    // A null factory from the subclass means this format creates no layers.
    if (factory == null) {
      return null;
    }
    // The subclass factory is wrapped; the wrapper receives this format and the environment.
    return new ALcyLspStyleFileFormat$1(this, factory, getLucyEnv());
  }

  /**
   * Hook for subclasses; does nothing by default.
   */
  void onLayerCreated (ILspLayer aCreatedLayer) throws RuntimeException {
    //do nothing by default
  }

  void onLayerDisposed (ILspLayer aDisposedLayer) throws RuntimeException {
    //do nothing by default
  }

  /**
   * Implement this method to create a <code>ILspLayerFactory</code> for the model.
   * @return the layer factory for the model
   */
  protected abstract ILspLayerFactory createLayerFactoryImpl();

  @Override
  protected SourceDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    // A single descriptor for "*.sty" files, with property keys prefixed by the short prefix
    // followed by "style.".
    return new SourceDescriptor[] {
        FileTypeDescriptors.createDescriptor(getProperties(), getShortPrefix() + "style.", "Style Files", new String[]{"*.sty"}, "sty")
    };
  }

  /**
   * Returns the codec created by {@link #createLayerStyleCodecImpl()}.
   */
  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    ILcyLayerStyleCodec styleCodec = createLayerStyleCodecImpl();
    // A null codec is rejected here, so the returned array never holds null.
    Checks.checkNotNull(styleCodec, "The layer style codec created in createLayerStyleCodecImpl must not be null.");
    return new ILcyLayerStyleCodec[]{
      styleCodec
    };
  }

  /**
   * Overwrite this method to create a layer style codec. It must not return <code>null</code>.
   *
   * @return the layer style codec
   */
  protected abstract ILcyLayerStyleCodec createLayerStyleCodecImpl();
}
