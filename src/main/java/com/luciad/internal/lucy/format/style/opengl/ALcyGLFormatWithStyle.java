package com.luciad.internal.lucy.format.style.opengl;

import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.opengl.AbstractStyledGLLayerFormat;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.format.style.LightspeedStyleProvider;
import com.luciad.internal.lucy.format.style.PropertyLayerStyleProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.map.IdentifiableLayer;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.internal.lucy.workspace.LayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.ALcyGeneralGLFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;

/**
 * <p>
 * Base class for OpenGL layer formats whose layers support layer styles.
 * The styles can be customized through a GUI, loaded from style files, and are saved to and
 * restored from the workspace.
 * </p>
 */
public abstract class ALcyGLFormatWithStyle extends ALcyGeneralGLFormat {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcyGLFormatWithStyle.class.getName());

  private WorkspacePropertyConverter workspacePropertyConverter;
  private ILcyPropertyConverter layerStylePropertyConverter;
  private LayerStylePropertiesCodec<ILcdGLLayer> layerPropertiesCodec;
  private StyledLayerFactory layerFactory2;
  private String defaultStyleFile;
  private PropertyValueMatcher propertyValidator;

  /**
   * Specifies, when a layer is decoded, if an existing (default) layer configuration should be
   * overwritten by the decoded layer configuration.
   */
  private boolean overwriteStyles = false;

  private LightspeedStyleConverter layerStyleConvertor;

  public ALcyGLFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  /**
   * Configures the default layer style file to use for this layer format.
   *
   * @param aDefaultStyleFile the default layer style file to use for this layer format
   */
  protected void setDefaultStyleFile(String aDefaultStyleFile) {
    defaultStyleFile = aDefaultStyleFile;
  }

  @Override
  public void createAll() {
    // These run before super.createAll because the providers, encoders and codecs it creates read
    // these fields; createLayerWorkspacePropertyConverter reads layerStylePropertyConverter, so it
    // must follow the line that sets it.
    layerStyleConvertor = createLayerStyleConvertor();
    layerPropertiesCodec = createLayerPropertiesCodec();
    layerStylePropertyConverter = createLayerStylePropertyConverter();
    workspacePropertyConverter = createLayerWorkspacePropertyConverter();
    propertyValidator = createPropertyValidator();

    // The styled factory wraps the codec and prefix read just above, so it must be built after
    // createLayerPropertiesCodec ran and before super.createAll, which creates the layer
    // factories, encoders and workspace codecs that use layerFactory2.
    layerFactory2 = new StyledLayerFactory(createGLLayerFactory(), getLayerPropertiesCodec(), getLayerStylePropertyPrefix());

    super.createAll();
  }

  /**
   * Creates the {@link LightspeedStyleConverter} that the layer style provider uses to convert the layer
   * style properties. Returns <code>null</code> by default, meaning that no such converter is used.
   *
   * @return the {@link LightspeedStyleConverter} to use, can be <code>null</code>.
   */
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return null;
  }

  /**
   * @return the {@link LightspeedStyleConverter} that is used to convert the layer style properties.
   */
  public LightspeedStyleConverter getLayerStyleConvertor() {
    return layerStyleConvertor;
  }

  /**
   * Creates the customizer panel factory for the layer style properties of this format.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

  /**
   * @return the OpenGL layer factory used to create the layers.
   */
  protected abstract ILcdGLLayerFactory createGLLayerFactory();

  /**
   * Override this method if you want to provide for this format your own subclass of LayerStylePropertiesCodec.
   * @return a layer style codec appropriate for this format
   */
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    return builder.createLayerStyleCodec();
  }

  /**
   * @return the {@link LayerStylePropertiesCodec} associated with this format.
   */
  public LayerStylePropertiesCodec<ILcdGLLayer> getLayerPropertiesCodec() {
    return layerPropertiesCodec;
  }

  /**
   * Override this method if you want to provide for this format your own layer property converter.
   * Returns null by default, meaning that no such property converter is used.
   * @return a property converter to use with this format, can be null.
   */
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return null;
  }

  /**
   * @return the {@link ILcyPropertyConverter} associated with this format
   */
  public ILcyPropertyConverter getLayerStylePropertyConverter() {
    return layerStylePropertyConverter;
  }

  /**
   * Returns a {@link WorkspacePropertyConverter} that delegates to the converter returned by
   * <code>{@link #getLayerStylePropertyConverter}</code>, or <code>null</code> when there is no such converter.
   */
  protected WorkspacePropertyConverter createLayerWorkspacePropertyConverter() {
    // The field is read through the getter, so createAll must set layerStylePropertyConverter
    // before calling this; otherwise the result is null.
    final ILcyPropertyConverter layerStylePropertyConverter = getLayerStylePropertyConverter();
    if (layerStylePropertyConverter != null) {
      return new WorkspacePropertyConverter() {
        @Override
        public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
          layerStylePropertyConverter.convertBeforeEncode(aPropertiesSFCT);
        }

        @Override
        public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
          layerStylePropertyConverter.convertAfterDecode(aPropertiesSFCT);
        }
      };
    } else {
      return null;
    }
  }

  /**
   * @return the {@link WorkspacePropertyConverter} associated with this format
   */
  public WorkspacePropertyConverter getLayerWorkspacePropertyConverter() {
    return workspacePropertyConverter;
  }

  /**
   * This will use the specified layer factory <b>ILcdGLLayerFactory</b> and will make sure that the created
   * layers have styling capabilities.
   */
  @Override
  protected ILcdGLLayerFactory createLayerFactory() {
    return new StyledLayerCodec();
  }

  /**
   * Returns an encoder that encodes the style properties of the layers of this format.
   */
  @Override
  protected ILcdGLLayerEncoder[] createLayerEncoders() {
    return new ILcdGLLayerEncoder[]{new StyledLayerCodec()};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createLayerEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createLayerFileType()};
  }

  /**
   * Returns a workspace codec that saves and restores the style properties of the layers of this format.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new StyleWorkspaceCodec()};
  }

  /**
   * Creates a {@link PropertyLayerStyleProvider} that uses the property validator. When
   * {@link #createLayerStyleConvertor} returned a non-null converter, a {@link LightspeedStyleProvider}
   * that wraps such a provider and uses that converter is returned instead.
   * @return a {@link LightspeedStyleProvider} if {@link #createLayerStyleConvertor()} returns a
   * non-null style converter, otherwise a {@link PropertyLayerStyleProvider}.
   */
  @Override
  protected ILcyLayerStyleProvider createLayerStyleProvider() {
    ILcyLayerStyleProvider result = new PropertyLayerStyleProvider(getPropertyValidator());

    LightspeedStyleConverter layerStyleConvertor = getLayerStyleConvertor();
    if (layerStyleConvertor != null) {
      // A second, separate PropertyLayerStyleProvider is wrapped here; the one created above is
      // dropped when a converter exists.
      result = new LightspeedStyleProvider(new PropertyLayerStyleProvider(getPropertyValidator()), layerStyleConvertor, getLucyEnv());
    }
    return result;
  }

  /**
   * Applies the default style file, if one is set, to the given layer.
   * @param aLayerSFCT the {@link StyledGLLayer} to apply the default style to
   */
  protected void applyDefaultStyle(StyledGLLayer aLayerSFCT) {
    if (defaultStyleFile != null) {
      applyStyleFile(defaultStyleFile, getLayerStylePropertyPrefix(), aLayerSFCT);
    }
  }

  /**
   * <p>
   * Styles the given <code>{@link StyledGLLayer layer}</code> with the given {@link ALcyProperties styleProperties}.
   * Only layer properties that start with <code>aPrefix</code> will be applied.
   * </p>
   *
   * @param aStringProperties the properties that define the style to apply; nothing happens when <code>null</code>.
   * @param aPrefix prefix to use within the style to assign it to this layer
   * @param aLayerSFCT the layer to apply the style to
   */
  protected void applyStyleProperties(ALcyProperties aStringProperties, String aPrefix, StyledGLLayer aLayerSFCT) {
    if (aStringProperties != null) {
      LayerPropertyCodecs.decodeLayerStyle(getLayerStylePropertyConverter(), aStringProperties, aPrefix, getLayerStylePropertyPrefix(), aLayerSFCT, getLayerPropertiesCodec(), true);
    }
  }

  /**
   * Loads a {@link ALcyProperties} from the given style file and uses it to configure the style of the given layer.
   * Only layer properties that start with <code>aPrefix</code> will be applied.
   * @param aFileName the name of the file that contains the style
   * @param aPrefix prefix to use within the style to assign it to this layer
   * @param aLayerSFCT the layer to apply the style to
   */
  protected void applyStyleFile(String aFileName, String aPrefix, StyledGLLayer aLayerSFCT) {
    applyStyleProperties(loadStyleProperties(aFileName), aPrefix, aLayerSFCT);
  }

  /**
   * Loads a {@link ALcyProperties} from a style file.<br>
   *
   * @param aFileName the name of the style file.
   * @return the contents of the style file; the object returned by this method is not <code>null</code>.
   * In case an exception occurred, the object will be empty.
   */
  private static ALcyProperties loadStyleProperties(String aFileName) {
    // Any read failure is logged and turned into empty properties, so applying a broken style file
    // leaves the layer unchanged instead of throwing.
    try {
      return LcyPropertyUtils.readConfigFile(aFileName);
    } catch (Exception e) {
      sLogger.error(e.getMessage(), e);
      return new TLcyStringProperties();
    }
  }

  /**
   * Return the {@link ALcyFileTypeDescriptor} that corresponds to a style file appropriate for the layers of this format.
   */
  protected ALcyFileTypeDescriptor createLayerFileType() {
    // The style file type uses the short prefix plus "style." as its property prefix and the "sty"
    // extension.
    return ActionBarConfigs.createFileTypeDescriptor(getProperties(), getShortPrefix() + "style.", "Style Files", new String[]{"*.sty"}, "sty");
  }

  @Override
  public boolean isLayerOfFormat(ILcdGLLayer aGLLayer) {
    // A layer that reports an ID belongs to this format only if that ID equals the short prefix;
    // layer tree nodes are never claimed, whatever the ID.
    if (aGLLayer instanceof IdentifiableLayer && !((IdentifiableLayer) aGLLayer).getID().equals(getShortPrefix())) {
      return false;
    }
    return !(aGLLayer instanceof ILcdLayerTreeNode) && super.isLayerOfFormat(aGLLayer);
  }

  /**
   * Returns the layer property prefix.
   *
   * @return the layer property prefix.
   */
  private String getShortLayerPrefix() {
    // For a short prefix "abc." this yields "abc.layer.".
    return getShortPrefix() + "layer.";
  }

  /**
   * Returns the style property prefix.
   *
   * @return the style property prefix. It is empty by default.
   */
  protected String getStylePropertyPrefix() {
    return "";
  }

  /**
   * @return the layer style property prefix.
   */
  public String getLayerStylePropertyPrefix() {
    // With the default empty style prefix this is "layer.".
    return getStylePropertyPrefix() + "layer.";
  }

  /**
   * Creates the {@link PropertyValueMatcher} used by the layer style provider.
   * Can be overwritten if you want to restrict which properties are accepted.
   *
   * @return a PropertyValueMatcher that accepts every property by default.
   */
  protected PropertyValueMatcher createPropertyValidator() {
    return new PropertyValueMatcher() {
      @Override
      public boolean matchesProperty(String aPropertyKey, ALcyProperties aSourceProperties, ALcyProperties aDestinationProperties) {
        // Accepting everything means the style provider copies every property.
        return true;  // By default, accept all properties
      }
    };
  }

  /**
   * @return the {@link PropertyValueMatcher} associated with this format
   */
  public PropertyValueMatcher getPropertyValidator() {
    return propertyValidator;
  }

  private class StyleWorkspaceCodec extends StyledLayerWorkspaceCodec {

    public StyleWorkspaceCodec() {
      // The UID is the long prefix plus "GLLayerCodec", and only objects accepted by this format's
      // layer filter are encoded.
      super(ALcyGLFormatWithStyle.this.getLongPrefix() + "GLLayerCodec", ALcyGLFormatWithStyle.this.createLayerOfFormatFilter());
    }

    @Override
    protected void decodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
      // Decoding is skipped when no layer was created for the saved entry.
      if (aLayer != null) {
        LayerPropertyCodecs.decodeLayerStyle(getLayerWorkspacePropertyConverter(), aWSCodec, aConfiguration, aPrefix, getLayerStylePropertyPrefix(), aLayer, getLayerPropertiesCodec(), overwriteStyles);
      }
    }

    @Override
    protected void encodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
      // The cast assumes every encoded layer is a StyledGLLayer, which holds for layers made by
      // layerFactory2.
      LayerPropertyCodecs.encodeStyleProperties(getLayerWorkspacePropertyConverter(), aWSCodec, (StyledGLLayer) aLayer, getLayerStylePropertyPrefix(), aPrefix, aConfiguration);
    }
  }

  /**
   * Layer factory and encoder that creates styled layers and encodes their style properties.
   */
  private class StyledLayerCodec extends AbstractStyledGLLayerFormat {

    public StyledLayerCodec() {
      super(ALcyGLFormatWithStyle.this.getLayerStylePropertyPrefix(), ALcyGLFormatWithStyle.this.getLongPrefix() + "layerCodec");
    }

    /**
     * @return the created layer, styled with the default style and the given properties.
     */
    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // Layers come from the styled factory, so they carry the bound codec and prefix; the cast to
      // StyledGLLayer assumes the wrapped factory only makes StyledGLLayer instances.
      ILcdGLLayer layer = layerFactory2.createLayer(aModel, aTargetView);
      if (layer != null) {
        // The default style file goes first so that the properties decoded below can override it.
        applyDefaultStyle((StyledGLLayer) layer);

        // Re-apply the style properties the layer currently has, without overwriting existing ones.
        ALcyProperties props = new TLcyProperties();
        getLayerPropertiesCodec().encode(layer, getLayerStylePropertyPrefix(), props);
        LayerPropertyCodecs.decodeLayerStyle(getLayerStylePropertyConverter(), props, getLayerStylePropertyPrefix(), getLayerStylePropertyPrefix(), layer, getLayerPropertiesCodec(), false);

        LayerPropertyCodecs.decodeLayerStyle(getLayerStylePropertyConverter(), aProperties, aPrefix, getLayerStylePropertyPrefix(), layer, getLayerPropertiesCodec(), overwriteStyles);
      }

      return layer;
    }

    @Override
    protected String[] getStyleExtensions() {
      ALcyFileTypeDescriptor[] fileTypeDescriptors = getLayerEncoderFileTypeDescriptors();
      return extensionsOf(fileTypeDescriptors);
    }

    /**
     * Returns null for a null array and keeps a null entry for each null descriptor, so the result
     * has the same length and positions as the input.
     */
    private String[] extensionsOf(ALcyFileTypeDescriptor[] aFileTypeDescriptors) {
      if (aFileTypeDescriptors == null) return null;
      String[] result = new String[aFileTypeDescriptors.length];
      for (int i = 0; i < aFileTypeDescriptors.length; i++) {
        ALcyFileTypeDescriptor fileTypeDescriptor = aFileTypeDescriptors[i];
        result[i] = fileTypeDescriptor != null ? fileTypeDescriptor.getDefaultExtension() : null;
      }
      return result;
    }

    /**
     * Encodes the style properties of the layer into the given properties.
     */
    @Override
    public void restoreLayer(ILcdGLLayer aLayer, String aPrefix, ALcyProperties aPropertiesSFCT) {
      // Uses the plain property converter, not the workspace one, since no workspace codec is
      // involved here.
      LayerPropertyCodecs.encodeStyleProperties(getLayerStylePropertyConverter(), (StyledGLLayer) aLayer, getLayerStylePropertyPrefix(), aPrefix, aPropertiesSFCT);
    }

    @Override
    public String getDisplayName() {
      return getShortPrefix();
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // A model must both belong to this format and be accepted by the wrapped layer factory.
      return isValidModel(aModel) && layerFactory2.isValidModel(aModel, aGLView);
    }

    @Override
    public boolean isValidModel(ILcdModel aModel) {
      return isModelOfFormat(aModel);
    }
  }

  /**
   * Layer factory for the workspace codecs. It creates the layers with the styled layer factory;
   * the style properties themselves are handled by the workspace codec.
   */
  private class StyledLayerWorkspaceFactory implements GLLayerCodec {

    /**
     * Left empty on purpose: the workspace codec writes the style in encodeCustom, so nothing is
     * stored here.
     */
    @Override
    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // Unlike StyledLayerCodec, no default style is applied; the workspace decode sets the style
      // instead.
      return layerFactory2.createLayer(aModel, aTargetView);
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return isModelOfFormat(aModel) && layerFactory2.isValidModel(aModel, aGLView);
    }
  }

  public class StyledLayerWorkspaceCodec extends LayerCodec {

    private ILcdFilter filter;

    public StyledLayerWorkspaceCodec(String aUID, ILcdFilter aFilter) {
      super(aUID, ALcyGLFormatWithStyle.this.getShortPrefix(), new StyledLayerWorkspaceFactory(), ALcyGLFormatWithStyle.this.getLucyEnv());
      filter = aFilter;
    }

    public StyledLayerWorkspaceCodec(String aUID, String aPrefix, ILcdFilter aFilter) {
      super(aUID, aPrefix, new StyledLayerWorkspaceFactory(), ALcyGLFormatWithStyle.this.getLucyEnv());
      filter = aFilter;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // The filter is required, not null, here; an object is encoded only if both the base codec
      // and the filter accept it.
      return super.canEncodeObject(aWSCodec, aObject, aParent) && filter.accept(aObject);
    }

    @Override
    protected void decodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
      if (aLayer != null) {
        LayerPropertyCodecs.decodeLayerStyle(getLayerWorkspacePropertyConverter(), aWSCodec, aConfiguration, aPrefix, getLayerStylePropertyPrefix(), aLayer, getLayerPropertiesCodec(), overwriteStyles);
      }
    }

    @Override
    protected void encodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
      LayerPropertyCodecs.encodeStyleProperties(getLayerWorkspacePropertyConverter(), aWSCodec, (StyledGLLayer) aLayer, getLayerStylePropertyPrefix(), aPrefix, aConfiguration);
    }
  }
}
