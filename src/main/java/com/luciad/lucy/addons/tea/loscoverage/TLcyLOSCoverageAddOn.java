/*
 * Plugs line-of-sight coverage support into a Lucy environment and supplies the format, GUI
 * factory, application pane tool and workspace property codec it needs. plugInto checks the TEA
 * license and the terrain classes, lets the superclass plug in, builds the back-end, logs whether
 * OpenCL can be used, then starts a coverage layer manager on the composite workspace preferences.
 * The property keys all grow from a few string prefixes. The codec chains converters that expand
 * the nested per-propagation and per-coverage settings when a workspace is saved or loaded, and
 * move one legacy key to its current name.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.addons.tea.ColorMapCodec;
import com.luciad.internal.lucy.addons.tea.DomainContextCodec;
import com.luciad.internal.lucy.addons.tea.AltitudeModeCodec;
import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.format.EmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.codec.LinkedLayerCodec;
import com.luciad.internal.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyMutableFileFormatWrapper;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;

/**
 * Keys are built by concatenating prefixes, so renaming a prefix moves every key built on it; the
 * outermost prefix is passed to the superclass along with the package prefix.
 */
public class TLcyLOSCoverageAddOn extends ALcyPanelAndFormatAddOn<Component> {
  static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.tea.loscoverage.";
  static final String ADDON_PREFIX = "TLcyLOSCoverageAddOn.";
  static final String GUI_PREFIX = ADDON_PREFIX + "gui.";
  static final String LAYER_PREFIX = ADDON_PREFIX + "layer.tea.";
  static final String SYSTEM_PREFIX = ADDON_PREFIX + "system.";

  /**
   * Example: GUI_COVERAGE_PREFIX is "TLcyLOSCoverageAddOn.gui.coverage." and
   * COVERAGE_DEFAULTS_PREFIX is "TLcyLOSCoverageAddOn.layer.tea.coverage.defaultValues.".
   */
  static final String GUI_COVERAGE_PREFIX = GUI_PREFIX + "coverage.";
  static final String COVERAGE_LAYER_PREFIX = LAYER_PREFIX + "coverage.";
  static final String PROPAGATION_LAYER_PREFIX = LAYER_PREFIX + "propagation.";
  static final String COVERAGE_DEFAULTS_PREFIX = COVERAGE_LAYER_PREFIX + "defaultValues.";

  // The available propagation methods
  public static final String PROPAGATION_LIST_KEY = PropagationProperties.getPropagationListKey(PROPAGATION_LAYER_PREFIX);
  public static final String[] PROPAGATION_LIST_DEFAULT_VALUE = PropagationProperties.getDefaultPropagationList();

  // The selected propagation
  public static final String SELECTED_PROPAGATION_KEY = PropagationProperties.getSelectedPropagationKey(PROPAGATION_LAYER_PREFIX);
  public static final String SELECTED_PROPAGATION_DEFAULT_VALUE = PropagationProperties.getDefaultSelectedPropagation();

  // The quality key
  public static final String QUALITY_KEY = LAYER_PREFIX + "quality";
  /**
   * Used as the fallback quality when QUALITY_KEY holds no value.
   */
  public static final double QUALITY_VALUE_DEFAULT = 1000.0;

  // The quality items
  public static final String QUALITY_ITEMS_KEY = GUI_PREFIX + "quality.items";
  public static final double[] QUALITY_ITEMS_VALUE_DEFAULT = TeaSettings.QUALITY_ITEMS_VALUE_DEFAULT;

  // The quality descriptions
  public static final String QUALITY_DESCRIPTIONS_KEY = GUI_PREFIX + "quality.descriptions";
  public static final String[] QUALITY_DESCRIPTIONS_VALUE_DEFAULT = TeaSettings.QUALITY_DESCRIPTIONS_VALUE_DEFAULT;

  // The output format
  public static final String OUTPUT_FORMAT_KEY = LAYER_PREFIX + "outputFormat";
  public static final String OUTPUT_FORMAT_RASTER_ID = LAYER_PREFIX + "raster";
  public static final String OUTPUT_FORMAT_VECTOR_ID = LAYER_PREFIX + "vector";
  public static final String OUTPUT_FORMAT_VALUE_DEFAULT = "raster";

  // The linked layer
  public static final String LINKED_LAYER_KEY = GUI_PREFIX + "linkedLayer";
  /**
   * A null default means no layer is linked until the user picks one.
   */
  public static final ILcdGXYLayer LINKED_LAYER_VALUE_DEFAULT = null;

  // Enable/disable auto-updating of coverages
  public static final String AUTO_UPDATE_KEY = LAYER_PREFIX + "autoUpdate";
  public static final boolean AUTO_UPDATE_VALUE_DEFAULT = false;

  // Enable/disable OpenCL speedup
  public static final String SPEEDUP_ENABLED_KEY = SYSTEM_PREFIX + "useOpenCLSpeedup";
  public static final boolean SPEEDUP_ENABLED_VALUE_DEFAULT = false;

  // The coverage list and the selected coverage.
  public static final String COVERAGE_LIST_KEY = ShapeListProperties.getShapeListKey(COVERAGE_LAYER_PREFIX);
  public static final String SELECTED_COVERAGE_KEY = ShapeListProperties.getSelectedShapeKey(GUI_COVERAGE_PREFIX);

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLOSCoverageAddOn.class.getName());

  /**
   * Stays null until plugInto has run, so getLOSCoverageBackEnd returns null before that.
   */
  TLcyLOSCoverageBackEnd losCoverageBackEnd;
  /**
   * Evaluated once when the class loads. isOpenCLSupported also needs it, and logOpenCLStatus
   * reports a false value as missing license options.
   */
  static boolean licenseOpenCLAvailable = TLcdOutOfBoundsException.internal(new byte[]{-25, -113, -11, 79, 86, -12, 97, 75, 27, -128, 79,
      -102, -25, -117, 119, 31, 51, -71, -80, -34});

  public TLcyLOSCoverageAddOn() {
    super(PACKAGE_PREFIX, ADDON_PREFIX);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Both checks run before super.plugInto, so they come ahead of anything the superclass
    // registers.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});
    checkTerrainProviderAvailable();
    super.plugInto(aLucyEnv);

    // Create the back-end first.
    losCoverageBackEnd = createLOSCoverageBackEnd();

    logOpenCLStatus();

    // The manager is not kept in a field; it only receives the composite workspace preferences
    // from the preferences tool.
    new CoverageLayerManager(
        getPreferencesTool().getCompositeWorkspacePreferences()
    );
  }

  private void checkTerrainProviderAvailable() {
    // Resolving the class literal needs the terrain elevation class on the classpath, so a missing
    // class fails here during plug-in instead of later.
    ALcdTerrainElevationProvider.class.getName();  // just make sure we can use the ALcdTerrainElevationProvider class
  }

  public TLcyLOSCoverageBackEnd getLOSCoverageBackEnd() {
    return losCoverageBackEnd;
  }

  /**
   * Short-circuit order matters: when the flag is false, the hardware OpenCL check is never
   * called.
   */
  static boolean isOpenCLSupported() {
    return licenseOpenCLAvailable &&
           TLinCLContext.isOpenCLSupported();
  }

  /**
   * Subclasses can override this to supply their own back-end. plugInto calls it once after the
   * superclass has plugged in, so getLucyEnv is set by then.
   */
  protected TLcyLOSCoverageBackEnd createLOSCoverageBackEnd() {
    return new TLcyLOSCoverageBackEnd(
        getLucyEnv()
    );
  }

  // Format

  @Override
  protected ALcyFormat createBaseFormat() {
    // Hands over this add-on, its preferences tool and its properties codec, so the layer support
    // works with the same settings and workspace conversion as the add-on.
    return new TLcyLOSCoverageLayerSupport(
        getLucyEnv(),
        PACKAGE_PREFIX,
        ADDON_PREFIX,
        LAYER_PREFIX,
        getPreferencesTool(),
        this,
        getPropertiesCodec()
    );
  }

  @Override
  public final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Wrapping order is mutable-file wrapper, then embed-in-workspace wrapper, then styled
    // wrapper; each layer wraps the one built before it.
    ALcyFormat format = new TLcyMutableFileFormatWrapper(aBaseFormat,
                                                         false,
                                                         false);
    EmbedInWorkspaceFormatWrapper embedFormat = new EmbedInWorkspaceFormatWrapper(format);
    // Reads "<short prefix>saveDataInWorkspace" from the add-on preferences. When the key is
    // absent, it falls back to false, which keeps data out of the workspace.
    embedFormat.setEmbedInWorkspace(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    return StyledFormatBase.wrapFormat(embedFormat, true);
  }

  // GUI

  @Override
  protected ALcyGUIFactory<Component> createGUIFactory() {
    ALcyGUIFactory<Component> addOnGUIFactory = super.createGUIFactory();
    return addOnGUIFactory;
  }

  @Override
  ALcyGUIFactory<Component> createDefaultGUIFactory() {
    // Builds the add-on's own GUI factory on the current Lucy environment.
    return new TLcyLOSCoverageGUIFactory(this.getLucyEnv());
  }

  @Override
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    // The pane tool gets the preferences tool, both prefixes and this add-on, so it works on the
    // same keys as the format.
    return new LOSCoverageAddOnSupport(
        getPreferencesTool(),
        PACKAGE_PREFIX,
        ADDON_PREFIX,
        this);
  }

  //Workspace management

  @Override
  WorkspacePropertyConverter createPropertiesCodec() {
    // Converters are added in this order: speedup migrator, linked layer, propagation list,
    // coverage list, and default altitude mode.
    PropertiesCodec converter = new PropertiesCodec();
    converter.addConverter(new SpeedupKeyMigrator());
    converter.addConverter(new LinkedLayerCodec(LINKED_LAYER_KEY));
    converter.addConverter(new PropagationListCodec());
    converter.addConverter(new CoverageListCodec());
    converter.addConverter(new SelectedPropagationCodec());
    return converter;
  }

  /**
   * Three cases: flag false, which leaves hardware unchecked; flag true without hardware support;
   * and both present. All three are logged at debug level only.
   */
  private void logOpenCLStatus() {
    if (licenseOpenCLAvailable) {
      if (isOpenCLSupported()) {
        LOGGER.debug("OpenCL can be used for LOS coverage calculations: the license options are available and the hardware supports OpenCL");
      } else {
        LOGGER.debug("OpenCL cannot be used for LOS coverage calculations: the hardware does not support OpenCL");
      }
    } else {
      LOGGER.debug("OpenCL cannot be used for LOS coverage calculations: the license options are not available");
    }
  }

  /**
   * Expands each listed propagation into its altitude-mode key, fixed-height-mode key and, except
   * for "fixedHeight", one color map per altitude mode. One codec instance of each kind is
   * re-keyed before every call, so each convert call must directly follow its setKey.
   */
  private static class PropagationListCodec implements WorkspacePropertyConverter {

    private ColorMapCodec colorMapCodec = new ColorMapCodec("");
    private AltitudeModeCodec keyCodec = new AltitudeModeCodec("");

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      String[] propagation_list = PropagationProperties.getPropagationList(aPropertiesSFCT, PROPAGATION_LAYER_PREFIX);
      for (int i = 0; i < propagation_list.length; i++) {
        String propagation = propagation_list[i];
        // Store the properties.
        keyCodec.setKey(PropagationProperties.getAltitudeModeKey(PROPAGATION_LAYER_PREFIX, propagation));
        keyCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
        // Store the property-dependent settings.
        keyCodec.setKey(PropagationProperties.getFixedHeightModeKey(PROPAGATION_LAYER_PREFIX, propagation));
        keyCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
        // Store the Color Maps (if any).
        if (!"fixedHeight".equals(propagation)) {
          TLcdCoverageAltitudeMode[] altitude_mode_list = AltitudeModeComboBox.altitudeModes;
          for (int j = 0; j < altitude_mode_list.length; j++) {
            String altitude_mode = AltitudeModeComboBox.toConfigurationValue(altitude_mode_list[j]);
            // For propagation "p" and configuration value "m", the key is
            // "TLcyLOSCoverageAddOn.layer.tea.propagation.p.m.colorMap".
            colorMapCodec.setKey(PROPAGATION_LAYER_PREFIX + propagation + "." + altitude_mode + "." + "colorMap");
            colorMapCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
          }
        }
      }
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      String[] propagation_list = PropagationProperties.getPropagationList(aPropertiesSFCT, PROPAGATION_LAYER_PREFIX);
      // When no propagation list was decoded, nothing nested is converted.
      if (propagation_list != null) {
        for (int i = 0; i < propagation_list.length; i++) {
          String propagation = propagation_list[i];
          // Read the properties.
          keyCodec.setKey(PropagationProperties.getAltitudeModeKey(PROPAGATION_LAYER_PREFIX, propagation));
          keyCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
          // Read the property-dependent settings.
          keyCodec.setKey(PropagationProperties.getFixedHeightModeKey(PROPAGATION_LAYER_PREFIX, propagation));
          keyCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
          // Read the Color Maps (if any).
          if (!"fixedHeight".equals(propagation)) {
            TLcdCoverageAltitudeMode[] altitude_mode_list = AltitudeModeComboBox.altitudeModes;
            for (int j = 0; j < altitude_mode_list.length; j++) {
              String altitude_mode = AltitudeModeComboBox.toConfigurationValue(altitude_mode_list[j]);
              colorMapCodec.setKey(PROPAGATION_LAYER_PREFIX + propagation + "." + altitude_mode + "." + "colorMap");
              colorMapCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
            }
          }
        }
      }
    }
  }

  /**
   * For each coverage in the list, converts its altitude mode and its domain-object context. Keys
   * come from the coverage name under the coverage layer prefix, and the shared codecs are
   * re-keyed before each use.
   */
  private static class CoverageListCodec implements WorkspacePropertyConverter {

    private AltitudeModeCodec keyCodec = new AltitudeModeCodec("");
    private DomainContextCodec coverageCodec = new DomainContextCodec("");

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // A null default makes an absent list skip all conversion instead of iterating a default.
      String[] coverage_list = ShapeListProperties.getShapeList(aPropertiesSFCT, COVERAGE_LAYER_PREFIX, null);
      if (coverage_list != null) {
        for (int i = 0; i < coverage_list.length; i++) {
          String coverage = coverage_list[i];
          // Store the altitude mode.
          keyCodec.setKey(CoverageDefaultProperties.altitudeModeKey(COVERAGE_LAYER_PREFIX, coverage));
          keyCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
          // Store the coverage.
          coverageCodec.setKey(ShapeListProperties.getDomainObjectContextKey(COVERAGE_LAYER_PREFIX, coverage));
          coverageCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
        }
        // Without a workspace codec, drop the coverage list key.
        if (aWSCodec == null) {
          aPropertiesSFCT.remove(ShapeListProperties.getShapeListKey(COVERAGE_LAYER_PREFIX));
        }
      }
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      String[] coverage_list = ShapeListProperties.getShapeList(aPropertiesSFCT, COVERAGE_LAYER_PREFIX, null);
      if (coverage_list != null) {
        for (int i = 0; i < coverage_list.length; i++) {
          String coverage = coverage_list[i];
          // Read the altitude mode.
          keyCodec.setKey(CoverageDefaultProperties.altitudeModeKey(COVERAGE_LAYER_PREFIX, coverage));
          keyCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
          // Read the coverage.
          coverageCodec.setKey(ShapeListProperties.getDomainObjectContextKey(COVERAGE_LAYER_PREFIX, coverage));
          coverageCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
        }
      }
    }
  }

  /**
   * Despite its name, handles only the single key from
   * CoverageDefaultProperties.defaultAltitudeModeKey() and converts it with an altitude-mode codec
   * in both directions.
   */
  private static class SelectedPropagationCodec implements WorkspacePropertyConverter {

    private AltitudeModeCodec keyCodec = new AltitudeModeCodec("");

    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      keyCodec.setKey(CoverageDefaultProperties.defaultAltitudeModeKey());
      keyCodec.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      keyCodec.setKey(CoverageDefaultProperties.defaultAltitudeModeKey());
      keyCodec.convertAfterDecode(aWSCodec, aPropertiesSFCT);
    }
  }

  /**
   * Moves the OpenCL speedup setting from its key under the coverage layer prefix to
   * SPEEDUP_ENABLED_KEY when a workspace is decoded.
   */
  private static class SpeedupKeyMigrator implements WorkspacePropertyConverter {
    @Override
    public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // Nothing to migrate when encoding.
    }

    @Override
    public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
      // Resolves to "TLcyLOSCoverageAddOn.layer.tea.coverage.useOpenCLSpeedup", while the current
      // key is "TLcyLOSCoverageAddOn.system.useOpenCLSpeedup".
      final String oldSpeedupKey = COVERAGE_LAYER_PREFIX + "useOpenCLSpeedup";
      boolean containsOldKey = aPropertiesSFCT.containsKey(oldSpeedupKey);
      boolean containsNewKey = aPropertiesSFCT.containsKey(SPEEDUP_ENABLED_KEY);

      // Carry the old value over unless the new key is already set.
      if (containsOldKey && !containsNewKey) {
        // The key is known to exist here, so the false fallback applies only if its value cannot
        // be read as a boolean.
        boolean aOldValue = aPropertiesSFCT.getBoolean(oldSpeedupKey, false);
        aPropertiesSFCT.putBoolean(SPEEDUP_ENABLED_KEY, aOldValue);
      }

      // The old property is no longer used, so remove it.
      if (containsOldKey) {
        aPropertiesSFCT.remove(oldSpeedupKey);
      }
    }
  }
}
