package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.ShapeListCodec;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.TeaColorMaps;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.codec.LinkedLayerCodec;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.awt.Component;

/**
 * Add-on that adds visibility computations to Lucy.
 */
public class TLcyVisibilityAddOn extends ALcyPanelAndFormatAddOn<Component> {

  /**
   * The long prefix passed to the format add-on; the short ADD_ON_PREFIX heads all the preference
   * and property keys below.
   */
  static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.tea.visibility.";
  static final String ADD_ON_PREFIX = "TLcyVisibilityAddOn.";

  static final String GUI_PREFIX = ADD_ON_PREFIX + "gui.";
  /**
   * Layer keys are stored with the layer properties, while GUI keys only hold panel state such as
   * the selected shape index.
   */
  static final String LAYER_PREFIX = ADD_ON_PREFIX + "layer.tea.";

  static final String GUI_FROM_PREFIX = GUI_PREFIX + "from.";
  static final String LAYER_FROM_PREFIX = LAYER_PREFIX + "from.";
  static final String GUI_TO_PREFIX = GUI_PREFIX + "to.";
  static final String LAYER_TO_PREFIX = LAYER_PREFIX + "to.";

  static final String PROPAGATION_PREFIX = LAYER_PREFIX + "propagation.";

  /**
   * Key for the "from" shape list, used for layer properties
   * and preference settings alike.
   */
  public static final String FROM_SHAPE_LIST_KEY = ShapeListProperties.getShapeListKey(LAYER_FROM_PREFIX);
  /**
   * Key for the index into the "from" shape list,
   * which identifies the currently selected shape.
   * Used for GUI preferences.
   */
  public static final String FROM_SELECTED_SHAPE_KEY = ShapeListProperties.getSelectedShapeKey(GUI_FROM_PREFIX);
  /**
   * Key for the "to" shape list, used for layer properties
   * and preference settings alike.
   */
  public static final String TO_SHAPE_LIST_KEY = ShapeListProperties.getShapeListKey(LAYER_TO_PREFIX);
  /**
   * Key for the index into the "to" shape list,
   * which identifies the currently selected shape.
   * Used for GUI preferences.
   */
  public static final String TO_SELECTED_SHAPE_KEY = ShapeListProperties.getSelectedShapeKey(GUI_TO_PREFIX);

  /**
   * Property key for the list of point-to-point propagation functions.
   */
  public static final String PROPAGATION_LIST_KEY = PropagationProperties.getFunctionListKey(PROPAGATION_PREFIX);
  /**
   * Default value for the {@link #PROPAGATION_LIST_KEY}.
   */
  public static final String[] PROPAGATION_LIST_DEFAULT_VALUE = PropagationProperties.getDefaultFunctionList();
  /**
   * Property key for the selected point-to-point propagation function.
   */
  public static final String SELECTED_PROPAGATION_KEY = PropagationProperties.getSelectedFunctionKey(PROPAGATION_PREFIX);
  /**
   * Default value for the {@link #SELECTED_PROPAGATION_KEY}.
   */
  public static final String SELECTED_PROPAGATION_DEFAULT_VALUE = PropagationProperties.getDefaultSelectedFunction();

  /**
   * Property key for the raster result quality.
   */
  public static final String QUALITY_KEY = LAYER_PREFIX + "quality";
  /**
   * Default value for the raster result quality, which is
   * stored with the {@value #QUALITY_KEY} property key.
   */
  public static final double QUALITY_VALUE_DEFAULT = 1000;
  /**
   * Key pointing to the list of available quality items.
   */
  public static final String QUALITY_ITEMS_KEY = GUI_PREFIX + "quality.items";
  /**
   * Default value for the available {@link #QUALITY_ITEMS_KEY quality items}.
   */
  public static final double[] QUALITY_ITEMS_VALUE_DEFAULT = TeaSettings.QUALITY_ITEMS_VALUE_DEFAULT;
  /**
   * Key pointing to the descriptions for the quality items.
   */
  public static final String QUALITY_DESCRIPTIONS_KEY = GUI_PREFIX + "quality.descriptions";
  /**
   * Default value for the available {@link #QUALITY_DESCRIPTIONS_KEY quality descriptions}.
   */
  public static final String[] QUALITY_DESCRIPTIONS_VALUE_DEFAULT = TeaSettings.QUALITY_DESCRIPTIONS_VALUE_DEFAULT;

  /**
   * The unknown color property key.
   */
  public static final String COLOR_UNKNOWN_KEY = LAYER_PREFIX + "colorUnknown";
  /**
   * The default unknown color value.
   */
  public static final Color COLOR_UNKNOWN_VALUE_DEFAULT = TeaColorMaps.DEFAULT_VISIBILITY_UNCERTAIN_COLOR;
  /**
   * The visible color property key.
   */
  public static final String COLOR_VISIBLE_KEY = LAYER_PREFIX + "colorVisible";
  /**
   * The default visible color value.
   */
  public static final Color COLOR_VISIBLE_VALUE_DEFAULT = TeaColorMaps.DEFAULT_VISIBILITY_VISIBLE_COLOR;
  /**
   * The invisible color property key.
   */
  public static final String COLOR_INVISIBLE_KEY = LAYER_PREFIX + "colorInvisible";
  /**
   * The default invisible color value.
   */
  public static final Color COLOR_INVISIBLE_VALUE_DEFAULT = TeaColorMaps.DEFAULT_VISIBILITY_INVISIBLE_COLOR;

  /**
   * Key for the output format of the visibility result.
   */
  public static final String OUTPUT_FORMAT_KEY = LAYER_PREFIX + "outputFormat";

  /**
   * Default output format, which is stored with the {@link #OUTPUT_FORMAT_KEY} preference setting key.
   */
  public static final String OUTPUT_FORMAT_VALUE_DEFAULT = "raster";

  /**
   * The raster identifier. This is used as an alternative value
   * to the {@link #OUTPUT_FORMAT_KEY} property.
   */
  public static final String OUTPUT_FORMAT_RASTER_ID = LAYER_PREFIX + "raster";

  /**
   * The vector identifier. This is used as an alternative value
   * to the {@link #OUTPUT_FORMAT_KEY} property.
   */
  public static final String OUTPUT_FORMAT_VECTOR_ID = LAYER_PREFIX + "vector";

  /**
   * Key used for the linked layer property.
   */
  public static final String LINKED_LAYER_KEY = GUI_PREFIX + "linkedLayer";

  /**
   * Default value for the {@link #LINKED_LAYER_KEY}.
   */
  public static final ILcdGXYLayer LINKED_LAYER_VALUE_DEFAULT = null;

  /**
   * Key used for the auto-update flag, indicating whether the result
   * layer should be automatically updated when one of the settings
   * changes that could influence the result.
   */
  public static final String AUTO_UPDATE_KEY = LAYER_PREFIX + "autoUpdate";
  /**
   * Default value for the {@link #AUTO_UPDATE_KEY}.
   */
  public static final boolean AUTO_UPDATE_VALUE_DEFAULT = false;

  private TLcyVisibilityBackEnd visibilityBackEnd;

  public TLcyVisibilityAddOn() {
    super(PACKAGE_PREFIX, ADD_ON_PREFIX);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before super.plugInto, so an unlicensed or incomplete installation never creates the
    // format, preferences tool or panel.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});

    verifyDependencies();

    super.plugInto(aLucyEnv);

    // Created last, after the panel is plugged in; until then getVisibilityBackEnd() returns null,
    // so panel code must not ask for it while being plugged in.
    visibilityBackEnd = createVisibilityBackEnd();

  }

  private void verifyDependencies() {
    // Touches the required class so that a missing dependency shows up early.
    ALcdTerrainElevationProvider.class.getName();
  }

  public TLcyVisibilityBackEnd getVisibilityBackEnd() {
    return visibilityBackEnd;
  }

  protected TLcyVisibilityBackEnd createVisibilityBackEnd() {
    return new TLcyVisibilityBackEnd(getLucyEnv());
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    return new TLcyVisibilityGUIFactory(getLucyEnv());
  }


  @Override
  protected ALcyFormat createBaseFormat() {
    return new VisibilityAddOnDelegate(
            getLucyEnv(),
            PACKAGE_PREFIX, ADD_ON_PREFIX, LAYER_PREFIX,
            getPreferencesTool(),
            this,
            getPropertyCodec());
  }

  @Override
  public final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The mutable file wrapper is innermost, the workspace embedding wraps it, and the TEA
    // wrappers go outside both.
    ALcyFormat format = new TLcyMutableFileFormatWrapper(aBaseFormat, false, false);
    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(format);
    // Data are only embedded in the workspace when "TLcyVisibilityAddOn.saveDataInWorkspace" is
    // set; the default is false.
    embedFormat.setEmbedInWorkspace(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    return StyledFormatBase.wrapFormat(embedFormat, true);
  }

  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    //Creates the panel for the add-on
    return new TLcyVisibilityAddOnPanel(
            getPreferencesTool(), PACKAGE_PREFIX, ADD_ON_PREFIX, this);
  }

  @Override
  WorkspacePropertyConverter createPropertyCodec() {
    // Converters are added in this order: both shape lists, then the linked layer, then a
    // converter that changes nothing.
    PropertiesCodec converter = new PropertiesCodec();
    converter.addConverter(new ShapeListCodec(LAYER_FROM_PREFIX));
    converter.addConverter(new ShapeListCodec(LAYER_TO_PREFIX));
    converter.addConverter(new LinkedLayerCodec(LINKED_LAYER_KEY));
    converter.addConverter(new NoOpPropertyCodec());
    return converter;
  }

  /**
   * Converter that leaves the properties unchanged.
   */
  private static class NoOpPropertyCodec implements WorkspacePropertyConverter {
    /**
     * {@inheritDoc}
     */
    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
     // nop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    }
  }

}
