/*
 * Plugs a hypsometry add-on into a Lucy environment: it checks the TEA license, forces the terrain
 * elevation API class to load, lets the superclass set up, then creates the back-end, an optional
 * GeoTIFF format tool and a set of workspace codecs. The layer format is a chain of wrappers
 * around the base format, and a Lightspeed preference picks one of two chains. Workspace
 * properties pass through two converters: one re-keys two shared converters for each value
 * provider name, the other rebuilds provider settings from obsolete index-based keys and then
 * deletes them. The skipped codecs and delegate only read and discard their stream, so workspaces
 * that still carry those UIDs can be loaded.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.PropertyUtil;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryFormat;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryProperties;
import com.luciad.internal.lucy.addons.tea.hypsometry.MatrixSizeConverter;
import com.luciad.internal.lucy.addons.tea.hypsometry.NormalProviderConverter;
import com.luciad.internal.lucy.addons.tea.hypsometry.NormalProviderProperty;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderProperty;
import com.luciad.internal.lucy.format.LayerNodeFormat;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.PropertyConverterAdapter;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.format.TLcyGXYAsynchronousLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcyGXYLspAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyGXYLspAsynchronousLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Add-on for hypsometry layers, backed by a {@link TLcyHypsometryBackEnd}.
 */
public class TLcyHypsometryAddon extends ALcyPanelAndFormatAddOn<Component> {

  /**
   * The full prefix is used for format prefixes, the application pane tool and workspace codec
   * UIDs; the short prefix is the root of every property key below.
   */
  static final String FULL_PREFIX = "com.luciad.lucy.addons.tea.hypsometry.TLcyHypsometryAddon.";
  static final String SHORT_PREFIX = "TLcyHypsometryAddon.";
  /**
   * Keys are built by concatenation, e.g. LAYER_PROVIDER_PREFIX becomes
   * "TLcyHypsometryAddon.layer.tea.provider." and so SELECTED_VALUE_PROVIDER_KEY is
   * "TLcyHypsometryAddon.layer.tea.provider.selectedValueProvider".
   */
  static final String GUI_PREFIX = SHORT_PREFIX + "gui.";
  static final String LAYER_PREFIX = SHORT_PREFIX + "layer.tea.";

  static final String GUI_PROVIDER_PREFIX = GUI_PREFIX + "provider.";
  static final String LAYER_PROVIDER_PREFIX = LAYER_PREFIX + "provider.";

  /**
   * The GeoTIFF format gets its own prefixes nested under the add-on's, so its settings don't
   * collide with the layer settings.
   */
  private static final String GEOTIFF_FORMAT_FULL_PREFIX = FULL_PREFIX + "HypsometryGeoTIFFFormat.";
  private static final String GEOTIFF_FORMAT_PREFIX = SHORT_PREFIX + "HypsometryGeoTIFFFormat.";

  /**
   * Appended to getShortPrefix() in createFormatWrapper; a missing value means false.
   */
  private static final String ENABLE_LIGHTSPEED_KEY = "enableLightspeed";

  /**
   * The name of the value provider.
   *
   * @see ValueProviderProperty
   */
  public static final String SELECTED_VALUE_PROVIDER_KEY = LAYER_PROVIDER_PREFIX + "selectedValueProvider";
  /**
   * "slope" is one of the two names for which ValueProviderSettingsConverter restores normal
   * provider, azimuth and inclination.
   */
  public static final String SELECTED_VALUE_PROVIDER_VALUE_DEFAULT = "slope";

  /**
   * A list of available providers.
   * <p/>
   * The elements of the list are used as a prefix for the keys that are used to store information
   * for the providers (e.g. normal provider) in the preferences and workspace.
   *
   * @see ValueProviderProperty
   */
  public static final String VALUE_PROVIDER_LIST_KEY = LAYER_PROVIDER_PREFIX + "valueProviderList";
  /**
   * This refers to the same array object as ValueProviderProperty.VALUE_PROVIDER_KEYS, which
   * getValueProviderName also indexes, so changing its elements affects both.
   */
  public static final String[] VALUE_PROVIDER_LIST_VALUE_DEFAULT =
      ValueProviderProperty.VALUE_PROVIDER_KEYS;

  /**
   * Constants that used to specify the selected action.
   */
  public static final int LAYER_ACTION_ID = 0;
  /**
   * The two ids that SELECTED_ACTION_KEY can take.
   */
  public static final int SHAPE_ACTION_ID = 1;

  /**
   * The name of the currently selected action
   */
  public static final String SELECTED_ACTION_KEY = GUI_PROVIDER_PREFIX + "selectedAction";
  /**
   * -1 matches neither LAYER_ACTION_ID nor SHAPE_ACTION_ID, so by default no action is selected.
   */
  public static final int SELECTED_ACTION_VALUE_DEFAULT = -1;

  /**
   * Indicates whether the layer action should be usable.
   */
  static final String LAYER_ACTION_USABLE_KEY = GUI_PROVIDER_PREFIX + "layerActionUsable";
  /**
   * Both action-usable flags default to false.
   */
  static final boolean LAYER_ACTION_USABLE_DEFAULT = false;

  /**
   * Indicates whether the shape action should be usable.
   */
  static final String SHAPE_ACTION_USABLE_KEY = GUI_PROVIDER_PREFIX + "shapeActionUsable";
  static final boolean SHAPE_ACTION_USABLE_DEFAULT = false;

  /**
   * The back-end.
   */
  private TLcyHypsometryBackEnd hypsometryBackEnd;

  /**
   * Stays null when createHypsometryGeoTIFFBaseFormat or its wrapper method returns null; in that
   * case no GeoTIFF tool is plugged in or unplugged.
   */
  private TLcyFormatTool hypsometryFormatTool;

  /**
   * Creates a new add-on.
   */
  public TLcyHypsometryAddon() {
    // Both prefixes go to the superclass, which uses them for this add-on's own configuration.
    super(FULL_PREFIX, SHORT_PREFIX);
  }

  /**
   * Initializes this instance.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is registered, so a missing TEA option stops plugging
    // in with nothing half-installed.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});
    // Runs before super.plugInto so an absent terrain elevation API fails at the start.
    requireTerrainElevationApi();

    // The superclass is plugged in first; the back-end, the GeoTIFF format and the codecs below
    // all call getLucyEnv() or getPreferencesTool().
    super.plugInto(aLucyEnv);

    hypsometryBackEnd = createHypsometryBackEnd();

    // Either factory method may return null, which skips the GeoTIFF format tool without error.
    ALcyFormat hypso_base_format = createHypsometryGeoTIFFBaseFormat();
    if (hypso_base_format != null) {
      ALcyFormat hypsoFormatWrapper = createHypsometryGeoTIFFBaseFormatWrapper(hypso_base_format);
      if (hypsoFormatWrapper != null) {
        hypsometryFormatTool = new TLcyFormatTool(hypsoFormatWrapper);
        hypsometryFormatTool.plugInto(aLucyEnv);
      }
    }

    // Codecs are registered last, after the formats exist.
    registerWorkspaceCodecs();
  }

  /**
   * Makes sure the terrain elevation classes are loaded.
   */
  private void requireTerrainElevationApi() {
    // initialize the class ALcdTerrainElevationProvider to make sure the class
    // is loaded.
    Class cls = ALcdTerrainElevationProvider.class;
    // Evaluating the class literal needs the class to be resolvable, so a missing terrain
    // elevation API throws NoClassDefFoundError here; the name itself is discarded.
    cls.getName();
  }

  /**
   * Unplugs in reverse of plugInto: the superclass first, then the GeoTIFF tool if one was
   * created.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
        
    if (hypsometryFormatTool != null) {
      hypsometryFormatTool.unplugFrom(aLucyEnv);
    }
  }

  /**
   * Called once from plugInto; subclasses may override it to supply another back-end.
   */
  protected TLcyHypsometryBackEnd createHypsometryBackEnd() {
    return new TLcyHypsometryBackEnd(getLucyEnv());
  }

  /**
   * Returns null until plugInto has run.
   */
  public TLcyHypsometryBackEnd getHypsometryBackEnd() {
    return hypsometryBackEnd;
  }

  /**
   * Delegates to the GeoTIFF format tool created in plugInto.
   */
  public ALcyFormat getHypsometryGeoTIFFFormat() {
    return hypsometryFormatTool.getFormat();
  }

  /**
   * Creates the base format for handling hypsometry GeoTIFF files.
   *
   * @return  The base format for handling hypsometry GeoTIFF files.
   */
  protected ALcyFormat createHypsometryGeoTIFFBaseFormat() {
    // The GeoTIFF format reads and stores its settings in the composite workspace preferences, so
    // they are saved with the workspace.
    return new HypsometryFormat(getLucyEnv(), GEOTIFF_FORMAT_FULL_PREFIX, GEOTIFF_FORMAT_PREFIX, getPreferencesTool().getCompositeWorkspacePreferences());
  }

  /**
   * Creates the <code>ALcyFormat</code> to load and save hypsometry GeoTIFF files.
   *
   * @return The <code>ALcyFormat</code> to use for the layers.
   */
  protected ALcyFormat createHypsometryGeoTIFFBaseFormatWrapper(ALcyFormat aBaseFormat) {
    // Wrappers nest inside-out: safe-guard innermost, the mutable file wrapper with flags false
    // and true, the asynchronous wrapper outermost; the layer chain uses false and false instead.
    return new TLcyAsynchronousFormatWrapper(
        new TLcyMutableFileFormatWrapper(
            new TLcySafeGuardFormatWrapper(aBaseFormat),
            false, true));
  }

  /**
   * Creates the base format for the hypsometry layers.
   * @return The base format for the hypsometry layers.
   */
  @Override
  protected ALcyFormat createBaseFormat() {
    // The support format gets the layer prefix, the preferences tool, the add-on itself and an
    // adapter over the composite property converter, which includes the converters from
    // createPropertyCodec.
    return new HypsometryAddonSupport(
        getLucyEnv(), FULL_PREFIX, SHORT_PREFIX, LAYER_PREFIX,
        getPreferencesTool(), this, new PropertyConverterAdapter(getPreferencesTool().getCompositePropertyConverter())
    );
  }

  @Override
  public TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    // Every format handed to this tool is first wrapped in HypsometryFormatWrapper.
    return new TLcyFormatTool(new HypsometryFormatWrapper(aFormat));
  }

  /**
   * Creates the <code>ALcyFormat</code> to use for the layers.
   * @return The <code>ALcyFormat</code> to use for the layers.
   */
  @Override
  public final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The preference is read each time the wrapper is created, so changing it affects only formats
    // built afterwards.
    final ALcyProperties preferences = getPreferences();
    final boolean useLightspeed = preferences.getBoolean(getShortPrefix() + ENABLE_LIGHTSPEED_KEY, false);

    // Each step wraps the previous one; the returned object is the outermost wrapper, and both
    // branches share the mutable-file and safe-guard layers.
    ALcyFormat format = aBaseFormat;
    format = new TLcyMutableFileFormatWrapper(format, false, false);
    format = new TLcySafeGuardFormatWrapper(format);
    if (useLightspeed) {
      // Lightspeed chain: the asynchronous wrapper gets a layer factory and null as its third
      // argument, then layer-node and layer tree node wrappers follow.
      HypsometryLightspeedLayerFactory factory = new HypsometryLightspeedLayerFactory(getLucyEnv());
      format = new TLcyGXYLspAsynchronousFormatWrapper(format, factory, null);
      format = new LayerNodeFormat(format);
      format = new TLcyGXYLspAsynchronousLayerTreeNodeFormatWrapper(format);
    } else {
      // GXY chain with the same layer order as the Lightspeed branch, minus the layer factory.
      format = new TLcyAsynchronousFormatWrapper(format);
      format = new LayerNodeFormat(format);
      format = new TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(format);
    }
    // The method is final, so subclasses can change the base format but not this wrapper chain.
    return format;
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    // Supplies the hypsometry GUI factory for the Lucy environment.
    return new TLcyHypsometryGUIFactory(getLucyEnv());
  }

  /**
   * Creates the <code>ALcyApplicationPaneTool</code> to use for the hypsometry panel.
   *
   * @return The <code>ALcyApplicationPaneTool</code> to use for the hypsometry panel.
   */
  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    final ALcyProperties properties = getPreferencesTool().getCompositeWorkspacePreferences();
    // The lambda delays GUI creation until the pane tool asks for it, and calls getGUIFactory() at
    // that moment with the same composite workspace preferences.
    return ALcyApplicationPaneTool.create(properties, FULL_PREFIX, SHORT_PREFIX, () -> getGUIFactory().createGUI(properties));
  }

  @Override
  WorkspacePropertyConverter createPropertyCodec() {
    // The list converter is added before the obsolete-settings converter.
    PropertiesCodec converter = new PropertiesCodec();

    converter.addConverter(new ValueProviderListConverter());
    // Obsolete settings live under "TLcyHypsometryAddon.GXYLayer.layer.hypsometry."; that
    // converter reads and removes them.
    converter.addConverter(new ValueProviderSettingsConverter(SHORT_PREFIX + "GXYLayer.layer.hypsometry."));

    return converter;
  }

  private void registerWorkspaceCodecs() {
    // Each UID is built from FULL_PREFIX; workspace entries written under these UIDs are consumed
    // and produce no object.
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(new SkippedObjectCodec(FULL_PREFIX + "HypsometryActiveSettableCodec."));

    // unused codecs (but that won't give any problems, silently ignore them)
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(new SkippedObjectCodec(FULL_PREFIX + "GXYHypsometricValueProviderPanelCodec."));
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(new SkippedObjectCodec(FULL_PREFIX + "GXYHypsometricValueProviderCodec."));
    // The delegate likewise only reads its data from the stream.
    getLucyEnv().getWorkspaceManager().addWorkspaceCodecDelegate(new SkippedCodecDelegate(FULL_PREFIX + "codecDelegate"));
  }

  /**
   * Property converter that manages the list of value providers.
   * This converter encodes/decodes the whole value provider list and holds
   * only one {@link NormalProviderConverter normal provider} converter
   * and {@link MatrixSizeConverter footprint} converter, which are set to
   * the correct keys at the time the provider properties need to be encoded
   * or decoded.
   */
  private static class ValueProviderListConverter implements WorkspacePropertyConverter {
    /**
     * One converter instance of each kind serves all providers, so its key must be set right
     * before each conversion, as encodeValueProvider and decodeValueProvider do; the empty initial
     * key is never used by those methods.
     */
    private NormalProviderConverter valueProviderCodec = new NormalProviderConverter("");
    private MatrixSizeConverter normalProviderCodec = new MatrixSizeConverter("");

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // A null default means a missing list just skips the loop.
      String[] value_provider_list = HypsometryProperties.getValueProviderList(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, null);
      if (value_provider_list != null) {
        for (int i = 0; i < value_provider_list.length; i++) {
          encodeValueProvider(aWSCodec, aPropertiesSFCT, value_provider_list[i]);
        }
      }
      // The selected provider is converted even when it is also in the list, so such a provider
      // goes through the converters twice.
      String selected_value_provider = HypsometryProperties.getSelectedValueProvider(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, (String) null);
      if (selected_value_provider != null) {
        encodeValueProvider(aWSCodec, aPropertiesSFCT, selected_value_provider);
      }
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // Decoding mirrors encoding: every listed provider, then the selected one.
      String[] value_provider_list = HypsometryProperties.getValueProviderList(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, null);
      if (value_provider_list != null) {
        for (int i = 0; i < value_provider_list.length; i++) {
          decodeValueProvider(aWSCodec, aPropertiesSFCT, value_provider_list[i]);
        }
      }
      String selected_value_provider = HypsometryProperties.getSelectedValueProvider(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, (String) null);
      if (selected_value_provider != null) {
        decodeValueProvider(aWSCodec, aPropertiesSFCT, selected_value_provider);
      }
    }

    private void encodeValueProvider(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, String aValueProviderString) {
      // For each provider, the normal-provider key is converted first, then the footprint key,
      // both derived from LAYER_PROVIDER_PREFIX and the provider name.
      valueProviderCodec.setKey(HypsometryProperties.getNormalProviderKey(LAYER_PROVIDER_PREFIX, aValueProviderString));
      valueProviderCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);

      normalProviderCodec.setKey(HypsometryProperties.getFootPrintKey(LAYER_PROVIDER_PREFIX, aValueProviderString));
      normalProviderCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
    }

    private void decodeValueProvider(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, String aValueProviderString) {
      // Same key derivation as encodeValueProvider, so encoded and decoded keys match.
      valueProviderCodec.setKey(HypsometryProperties.getNormalProviderKey(LAYER_PROVIDER_PREFIX, aValueProviderString));
      valueProviderCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);

      normalProviderCodec.setKey(HypsometryProperties.getFootPrintKey(LAYER_PROVIDER_PREFIX, aValueProviderString));
      normalProviderCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
    }
  }

  /**
   * Converter that reconstructs the hypsometry settings from obsolete workspace settings
   * stored under the given prefix, and removes the obsolete properties afterwards.
   * 
   * The obsolete settings identify the value provider by its index in the list of value
   * providers, and define a normal provider, reference direction and footprint. These are
   * converted to the settings of the selected value provider.
   */
  private static class ValueProviderSettingsConverter implements WorkspacePropertyConverter {
    /**
     * -1 falls outside every valid index, so a missing type makes both lookups return null.
     */
    private static final int DEFAULT_VALUE_PROVIDER_TYPE = -1;
    private static final int DEFAULT_NORMAL_PROVIDER_TYPE = -1;

    private static final String VALUE_PROVIDER_TYPE_KEY = "valueProviderType";
    private static final String REFERENCE_DIRECTION_X_KEY = "referenceDirectionX";
    private static final String REFERENCE_DIRECTION_Y_KEY = "referenceDirectionY";
    private static final String REFERENCE_DIRECTION_Z_KEY = "referenceDirectionZ";
    private static final String NORMAL_PROVIDER_TYPE_KEY = "normalProviderType";
    private static final String FOOT_PRINT_X_KEY = "footPrintX";
    private static final String FOOT_PRINT_Y_KEY = "footPrintY";
    private static final String FOOT_PRINT_WIDTH_KEY = "footPrintWidth";
    private static final String FOOT_PRINT_HEIGHT_KEY = "footPrintHeight";

    private String keyPrefix;

    public ValueProviderSettingsConverter(String aKey) {
      keyPrefix = aKey;
    }

    /**
     * Encoding does nothing: obsolete keys are only read from old workspaces, never written.
     */
    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // nothing
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // A null name (missing or out-of-range index) skips the migration.
      String value_provider = getValueProviderName(aPropertiesSFCT, keyPrefix);
      if (value_provider != null) {
        ILcdHypsometricNormalProvider normal_provider = getNormalProvider(aPropertiesSFCT, keyPrefix);
        // Azimuth and inclination are computed for every valid name even though only some branches
        // store them.
        double azimuth = getAzimuth(aPropertiesSFCT, keyPrefix);
        double inclination = getInclination(aPropertiesSFCT, keyPrefix);

        Rectangle foot_print = getFootPrint(aPropertiesSFCT, keyPrefix);
        // The selected provider is set for any valid name; names outside the three groups below
        // get only this setting.
        HypsometryProperties.setSelectedValueProvider(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider);

        // Slope names keep normal provider, azimuth and inclination; orientation names drop
        // inclination; ridge and valley names keep only the footprint.
        if ("slope".equals(value_provider) || "slopeAngle".equals(value_provider)) {
          HypsometryProperties.setNormalProvider(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider, normal_provider);
          HypsometryProperties.setAzimuth(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider, azimuth);
          HypsometryProperties.setInclination(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider, inclination);
        } else if ("orientation".equals(value_provider) || "orientationAngle".equals(value_provider)) {
          HypsometryProperties.setNormalProvider(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider, normal_provider);
          HypsometryProperties.setAzimuth(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider, azimuth);
        } else if ("ridges".equals(value_provider) || "ridgesAndValleys".equals(value_provider) || "valleys".equals(value_provider)) {
          HypsometryProperties.setFootPrint(aPropertiesSFCT, LAYER_PROVIDER_PREFIX, value_provider, foot_print);
        }
      }

      // clean-up values
      PropertyUtil.removePropertiesWithPrefix(aPropertiesSFCT, keyPrefix);
    }

    /**
     * Maps a stored index to a name, e.g. type 0 gives VALUE_PROVIDER_KEYS[0], while -1 or any
     * index at or past the array length gives null.
     */
    private static String getValueProviderName(ALcyProperties aProperties, String aPrefix) {
      String[] value_provider_list = ValueProviderProperty.VALUE_PROVIDER_KEYS;
      int value_provider_type = aProperties.getInt(aPrefix + VALUE_PROVIDER_TYPE_KEY, DEFAULT_VALUE_PROVIDER_TYPE);

      return (value_provider_type >= 0 && value_provider_type < value_provider_list.length) ? value_provider_list[value_provider_type] : null;
    }

    /**
     * Same range check as getValueProviderName, against NormalProviderProperty.providers.
     */
    private static ILcdHypsometricNormalProvider getNormalProvider(ALcyProperties aPropertiesSFCT, String aPrefix) {
      ILcdHypsometricNormalProvider[] normal_provider_list = NormalProviderProperty.providers;
      int normal_provider_type = aPropertiesSFCT.getInt(aPrefix + NORMAL_PROVIDER_TYPE_KEY, DEFAULT_NORMAL_PROVIDER_TYPE);

      return (normal_provider_type >= 0 &&  normal_provider_type < normal_provider_list.length) ? normal_provider_list[normal_provider_type] : null;
    }

    /**
     * atan2(x, y) takes x first, so the angle is measured from +y toward +x: x=1, y=0 gives 90;
     * x=0, y=1 gives 0; both missing gives atan2(0, 0) = 0.
     */
    private static double getAzimuth(ALcyProperties aPropertiesSFCT, String aPrefix) {
      double x = aPropertiesSFCT.getDouble(aPrefix + REFERENCE_DIRECTION_X_KEY, 0.0);
      double y = aPropertiesSFCT.getDouble(aPrefix + REFERENCE_DIRECTION_Y_KEY, 0.0);

      return Math.toDegrees(Math.atan2(x, y));
    }

    /**
     * z=0.5 gives 30 degrees, z=1 gives 90, a missing z gives 0; |z| above 1 gives NaN.
     */
    private static double getInclination(ALcyProperties aPropertiesSFCT, String aPrefix) {
      double z = aPropertiesSFCT.getDouble(aPrefix + REFERENCE_DIRECTION_Z_KEY, 0.0);

      return Math.toDegrees(Math.asin(z));
    }

    /**
     * With no stored values this yields a 3x3 rectangle at (-1, -1), covering -1 to 1 on both
     * axes.
     */
    private static Rectangle getFootPrint(ALcyProperties aProperties, String aPrefix) {
      return new Rectangle(
          aProperties.getInt(aPrefix + FOOT_PRINT_X_KEY, -1),
          aProperties.getInt(aPrefix + FOOT_PRINT_Y_KEY, -1),
          aProperties.getInt(aPrefix + FOOT_PRINT_WIDTH_KEY, 3),
          aProperties.getInt(aPrefix + FOOT_PRINT_HEIGHT_KEY, 3));
    }
  }

  /**
   * Never encodes (canEncodeObject is false); on decode it reads its properties from the stream
   * and returns null.
   */
  private static class SkippedObjectCodec extends ALcyWorkspaceObjectCodec {
    private String uid;

    public SkippedObjectCodec(String aUID) {
      uid = aUID;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Returning false means encodeObject is not expected to be called for any object.
      return false;
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // The decoded properties are discarded; only reading the stream matters.
      new TLcyStringPropertiesCodec().decode(aIn); // just read out stream
      return null;
    }

    /**
     * Writes nothing, matching canEncodeObject returning false.
     */
    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    }
  }

  /**
   * Like SkippedObjectCodec, but for a codec delegate: nothing is written, and decoding only reads
   * its data.
   */
  private static class SkippedCodecDelegate extends ALcyWorkspaceCodecDelegate {
    private String uid;

    public SkippedCodecDelegate(String aUID) {
      uid = aUID;
    }

    @Override
    public String getUID() {
      return uid;
    }

    /**
     * Writes nothing, so new workspaces carry no data for this UID.
     */
    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // Reads the delegate's properties from the stream and drops them.
      new TLcyStringPropertiesCodec().decode(aIn); // just read out stream
    }
  }
}
