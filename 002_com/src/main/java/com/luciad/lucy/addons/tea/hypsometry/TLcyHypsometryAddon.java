/*
 * Plugs the hypsometry feature into the Lucy environment: a base format that produces hypsometric
 * layers, a separately wrapped GeoTIFF format exposed through its own FormatTool, a
 * preferences-backed panel, and workspace codecs. plugInto runs in a fixed order: module check,
 * class loading, superclass setup, then the provider and GeoTIFF format, and codec registration
 * last. The key constants form a prefix tree under "TLcyHypsometryAddon." that separates GUI state
 * from layer settings. The layer and shape actions read the provider and formats from this add-on,
 * and the panel and the actions share the usable and selected-action keys.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryGeoTIFFFormat;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryValueProviders;
import com.luciad.internal.lucy.format.ForwardingFormatWrapper;
import com.luciad.internal.lucy.util.LucyModule;
import com.luciad.internal.lucy.util.ModuleCheck;
import com.luciad.internal.lucy.util.properties.codec.CompositePropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.PreferencesPropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.CompositeFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatTool;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.format.GXYFormatDecorator;
import com.luciad.lucy.format.LightspeedFormatDecorator;
import com.luciad.lucy.format.LightspeedFormatWrapper;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.PanelDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.ALcdTerrainElevationProvider;

import java.awt.Component;

/**
 * Hypsometry add-on. It creates hypsometric layers based on the selected elevation layers or on a selected shape.
 */
public class TLcyHypsometryAddon
    extends ALcyPanelAndFormatAddOn<Component> {

  // Preferences constants
  static final String ADDON_PACKAGE_PREFIX = TLcyHypsometryAddon.class.getName() + '.';
  static final String ADDON_PREFIX = "TLcyHypsometryAddon.";
  static final String GUI_PREFIX = ADDON_PREFIX + "gui.";
  /**
   * Keys under "TLcyHypsometryAddon.layer.tea." are the ones HypsometryLayerCallback copies from
   * the action properties into each new hypsometric layer; GUI keys under
   * "TLcyHypsometryAddon.gui." are not copied.
   */
  static final String LAYER_PREFIX = ADDON_PREFIX + "layer.tea.";
  static final String GUI_PROVIDER_PREFIX = GUI_PREFIX + "provider.";
  /**
   * Yields "TLcyHypsometryAddon.layer.tea.provider.", so the value provider keys below fall under
   * LAYER_PREFIX and are copied to layers.
   */
  static final String LAYER_PROVIDER_PREFIX = LAYER_PREFIX + "provider.";

  // Format constants
  private static final String FORMAT_PACKAGE_PREFIX = ADDON_PACKAGE_PREFIX + "HypsometryGeoTIFFFormat.";
  private static final String FORMAT_PREFIX = ADDON_PREFIX + "HypsometryGeoTIFFFormat.";

  private static final String ENABLE_LIGHTSPEED = "enableLightspeed";

  /** Key for the selected value provider. */
  public static final String SELECTED_VALUE_PROVIDER_KEY = LAYER_PROVIDER_PREFIX + "selectedValueProvider";

  public static final String SLOPE = "slope";

  /** Key for the value provider list. */
  public static final String VALUE_PROVIDER_LIST_KEY = LAYER_PROVIDER_PREFIX + "valueProviderList";

  public static final String[] GIS_LIST = HypsometryValueProviders.PROVIDER_NAMES;

  /** Selected elevation action. */
  public static final int SELECTED_ELEVATION_ACTION = 0;
  /** Selected all layers action. */
  public static final int SELECTED_ALL_LAYERS_ACTION = 1;
  /** Key for the selected action. */
  public static final String SELECTED_ACTION_KEY = GUI_PROVIDER_PREFIX + "selectedAction";
  /** No action selected. */
  public static final int NO_ACTION = -1;
  // The following keys indicate whether or not the various actions are usable. These fields are used to enable or disable the
  // buttons in the panel.
  /** Key for a property representing whether layerActions can be used. */
  static final String LAYER_ACTION_USABLE_KEY = GUI_PROVIDER_PREFIX + "layerActionUsable";
  /** Default value of the layer action usable property. */
  static final boolean DEFAULT_LAYER_ACTION_USABLE = false;
  /** Key for a property representing whether shapeAction can be used. */
  static final String SHAPE_ACTION_USABLE_KEY = GUI_PROVIDER_PREFIX + "shapeActionUsable";
  /** Default value of the shape action usable property. */
  static final boolean DEFAULT_SHAPE_ACTION_USABLE = false;


  /**
   * Created in plugInto and null before that.
   */
  private MilitarySymbolModelProvider hypsometryProvider;
  /**
   * Holds the wrapped GeoTIFF format; stays null when createGeoTiffFormat or wrapFormat returns
   * null.
   */
  private FormatTool formatTool;

  public TLcyHypsometryAddon() {
    super(ADDON_PACKAGE_PREFIX, ADDON_PREFIX);
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {

    // Requires the TEA module.
    ModuleCheck.check(new LucyModule[]{LucyModule.TEA});

    // Referencing the class literal makes the JVM load ALcdTerrainElevationProvider here, so a
    // missing class fails during plugInto.
    loadTerrainElevationClass();

    // The superclass setup runs before the provider and GeoTIFF format are created, and both of
    // these read getLucyEnv() or getPreferencesTool().
    super.plugInto(aLucyEnv);

    // Create and plug in the hypsometry format.
    hypsometryProvider = createHypsometryProvider();
    FormatContext hypsometryFormat = createGeoTiffFormat();
    // Either step may return null, in which case no FormatTool is created or plugged in.
    if (hypsometryFormat != null) {
      FormatContext lGeoTiffFormat = wrapFormat(hypsometryFormat);
      if (lGeoTiffFormat != null) {
        formatTool = new FormatTool(lGeoTiffFormat);
        formatTool.plugInto(aLucyEnv);
      }
    }

    // Register the codecs at the end.
    registerCodecs();
  }

  private void loadTerrainElevationClass() {
    ALcdTerrainElevationProvider.class.getName();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Only a FormatTool that plugInto actually created is unplugged.
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
  }

  /**
   * Creates the hypsometry provider.
   */
  protected MilitarySymbolModelProvider createHypsometryProvider() {
    return new MilitarySymbolModelProvider(getLucyEnv());
  }

  /**
   * Returns the hypsometry provider.
   */
  public MilitarySymbolModelProvider getHypsometryProvider() {
    return hypsometryProvider;
  }

  /**
   * Returns the hypsometry format.
   */
  public FormatContext getHypsometryFormat() {
    // Requires plugInto to have created formatTool; otherwise formatTool is null here.
    return formatTool.getFormat();
  }

  /**
   * Creates the format.
   */
  protected FormatContext createGeoTiffFormat() {
    return new HypsometryGeoTIFFFormat(getLucyEnv(), FORMAT_PACKAGE_PREFIX, FORMAT_PREFIX,
                                       getPreferencesTool().getProperties());
  }

  /**
   * Creates the format wrappers.
   */
  protected FormatContext wrapFormat(FormatContext aFormat) {
    // The wrapping order from the inside out is safeguard, then composite, then asynchronous.
    return new TLcyAsynchronousFormatWrapper(new CompositeFormatWrapper(new TLcySafeGuardFormatWrapper(aFormat), false, true));
  }

  @Override
  protected FormatContext createBaseFormat() {
    // The base format receives this add-on, the layer prefix and a codec over the preferences
    // store.
    return new HypsometryFormat(getLucyEnv(), ADDON_PACKAGE_PREFIX, ADDON_PREFIX, LAYER_PREFIX,
                                getPreferencesTool(), this, new PreferencesPropertiesCodec(getPreferencesTool().getPropertiesStore()));
  }

  @Override
  public FormatTool createFormatTool(FormatContext aFormat) {
    return new FormatTool(new HypsometryFormatWrapper(aFormat));
  }

  @Override
  public final FormatContext createFormatWrapper(FormatContext aFormat) {
    // The Lightspeed flag is read from preferences under the short prefix plus "enableLightspeed"
    // and defaults to false.
    boolean enableLightspeed = getPreferences().getBoolean(getShortPrefix() + ENABLE_LIGHTSPEED, false);

    CompositeFormatWrapper composite = new CompositeFormatWrapper(aFormat, false, false);
    // The composite and safeguard wrappers are common to both branches; only the outer chain
    // differs.
    TLcySafeGuardFormatWrapper safeWrapper = new TLcySafeGuardFormatWrapper(composite);

    FormatWrapper wrapper;
    // With the flag on, the chain is safeguard, Lightspeed wrapper, forwarding wrapper and
    // Lightspeed decorator; otherwise it is safeguard, asynchronous wrapper, forwarding wrapper
    // and GXY decorator.
    if (enableLightspeed) {
      SymbolStyleSettings settings = new SymbolStyleSettings(getLucyEnv());
      LightspeedFormatWrapper lightspeedWrapper = new LightspeedFormatWrapper(safeWrapper, settings, null);
      ForwardingFormatWrapper finalWrapper = new ForwardingFormatWrapper(lightspeedWrapper);
      wrapper = new LightspeedFormatDecorator(finalWrapper);
    } else {
      TLcyAsynchronousFormatWrapper threadedWrapper = new TLcyAsynchronousFormatWrapper(safeWrapper);
      ForwardingFormatWrapper finalWrapper = new ForwardingFormatWrapper(threadedWrapper);
      wrapper = new GXYFormatDecorator(finalWrapper);
    }
    return wrapper;
  }

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    // Supplies TLcyHypsometryGUIFactory as the default GUI factory.
    return new TLcyHypsometryGUIFactory(getLucyEnv());
  }

  @Override
  protected PanelDescriptor createPanelDescriptor() {
    // The same preferences object backs the descriptor and is passed to the GUI factory, and the
    // lambda defers GUI creation until the descriptor asks for the component.
    final ALcyProperties preferences = getPreferencesTool().getProperties();

    // The GUI is created through a callback.
    return PanelDescriptor.create(preferences, ADDON_PACKAGE_PREFIX, ADDON_PREFIX, () -> (Component) getGUIFactory().createGUI(preferences));
  }

  @Override
  PropertiesCodec createCodecs() {
    // Both codecs are aggregated into one composite; the second is scoped to keys under
    // "TLcyHypsometryAddon.GXYLayer.layer.hypsometry.".
    CompositePropertiesCodec lAggregatedCodecs = new CompositePropertiesCodec();
    lAggregatedCodecs.add(new APP6ACodedPointWrapper());
    lAggregatedCodecs.add(new APP6ACodedWrapper(ADDON_PREFIX + "GXYLayer.layer.hypsometry."));
    return lAggregatedCodecs;
  }

  private void registerCodecs() {
    // Three codecs are registered under distinct package-prefixed names, followed by one codec
    // delegate; this runs as the last step of plugInto.
    getLucyEnv().getWorkspaceManager().addCodec(new APP6ASymbol(ADDON_PACKAGE_PREFIX + "HypsometryActiveSettableCodec."));
    getLucyEnv().getWorkspaceManager().addCodec(new APP6ASymbol(ADDON_PACKAGE_PREFIX + "GXYHypsometricValueProviderPanelCodec."));
    getLucyEnv().getWorkspaceManager().addCodec(new APP6ASymbol(ADDON_PACKAGE_PREFIX + "GXYHypsometricValueProviderCodec."));
    getLucyEnv().getWorkspaceManager().addCodecDelegate(new SymbolStyle(ADDON_PACKAGE_PREFIX + "codecDelegate"));
  }
}
