/*
 * Line-of-sight coverage add-on: defines the nested property-key layout and the defaults that the
 * coverage task and the other classes read, and wires up the format, GUI factory, panel and
 * workspace codecs. plugInto runs its setup in a fixed order: it calls d_2.a with TEA, loads the
 * terrain provider class, calls super.plugInto, creates the coverage helper, logs the OpenCL
 * status and creates a CoverageRegistry. OpenCL is usable only when the static license flag and
 * the hardware check both pass.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.aX;
import com.luciad.internal.lucy.addons.tea.al;
import com.luciad.internal.lucy.addons.tea.az;
import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Component;

/**
 * Add-on that adds a "Line-of-Sight" panel.
 */
public class TLcyLOSCoverageAddOn extends ALcyPanelAndFormatAddOn<Component> {
  /**
   * Prefixes nest, for example COVERAGE_PREFIX is "TLcyLOSCoverageAddOn.layer.tea.coverage." and
   * DEFAULT_VALUES_PREFIX appends "defaultValues." to it. Per-coverage keys append the coverage
   * key and a dot to COVERAGE_PREFIX.
   */
  static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.tea.loscoverage.";
  static final String ADDON_PREFIX = "TLcyLOSCoverageAddOn.";
  static final String GUI_PREFIX = ADDON_PREFIX + "gui.";
  static final String LAYER_PREFIX = ADDON_PREFIX + "layer.tea.";
  static final String SYSTEM_PREFIX = ADDON_PREFIX + "system.";
  static final String GUI_COVERAGE_PREFIX = GUI_PREFIX + "coverage.";
  static final String COVERAGE_PREFIX = LAYER_PREFIX + "coverage.";
  static final String PROPAGATION_PREFIX = LAYER_PREFIX + "propagation.";
  static final String DEFAULT_VALUES_PREFIX = COVERAGE_PREFIX + "defaultValues.";
  public static final String COVERAGE_SHORT_PREFIX = al.JP(COVERAGE_PREFIX);
  public static final String GUI_COVERAGE_SHORT_PREFIX = al.JQ(GUI_COVERAGE_PREFIX);
  public static final String PROPAGATION_SHORT_PREFIX = PropagationKeys.createShortPrefix(PROPAGATION_PREFIX);
  public static final String[] PROPAGATION_NAMES = PropagationKeys.getPropagationNames();
  public static final String PROPAGATION_DEFAULT_KEY = PropagationKeys.getDefaultKey(PROPAGATION_PREFIX);
  public final static String PROPAGATION_DEFAULT_NAME = PropagationKeys.getDefaultName();
  public final static String QUALITY_KEY = LAYER_PREFIX + "quality";
  /**
   * Used by the coverage task whenever QUALITY_KEY is absent from the layer properties.
   */
  public final static double DEFAULT_QUALITY = 1000.0;
  public final static String QUALITY_ITEMS_KEY = GUI_PREFIX + "quality.items";
  public final static double[] QUALITY_VALUES = az.GGo;
  public final static String QUALITY_DESCRIPTIONS_KEY = GUI_PREFIX + "quality.descriptions";
  public final static String[] QUALITY_DESCRIPTIONS = az.GGp;
  public static final String OUTPUT_FORMAT_KEY = LAYER_PREFIX + "outputFormat";
  public static final String RASTER_KEY = LAYER_PREFIX + "raster";
  public static final String VECTOR_KEY = LAYER_PREFIX + "vector";
  /**
   * Both the value compared against OUTPUT_FORMAT_KEY and its default, so a missing setting means
   * raster output.
   */
  public static final String RASTER_FORMAT = "raster";
  public static final String LINKED_LAYER_KEY = GUI_PREFIX + "linkedLayer";
  public static final com.luciad.view.gxy.ILcdGXYLayer LINKED_LAYER_DEFAULT = null;
  public static final String AUTO_UPDATE_KEY = LAYER_PREFIX + "autoUpdate";
  public static final boolean AUTO_UPDATE_DEFAULT = false;
  /**
   * Read from the add-on preferences rather than from layer properties. The false default keeps
   * OpenCL off unless it is enabled explicitly.
   */
  public static final String OPENCL_KEY = SYSTEM_PREFIX + "useOpenCLSpeedup";
  public static final boolean OPENCL_DEFAULT = false;
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyLOSCoverageAddOn.class.getName());
  /**
   * Set in plugInto; until then getCoverageHelper returns null.
   */
  LosCoverageModule coverageHelper;
  /**
   * Evaluated once when the class initializes. isOpenCLAvailable and logOpenClStatus both depend
   * on it.
   */
  static boolean OPENCL_LICENSED = aM.aG(new byte[]{-25, -113, -11, 79, 86, -12, 97, 75, 27, -128, 79, -102, -25, -117, 119, 31, 51, -71, -80, -34});

  public TLcyLOSCoverageAddOn() {
    super(PACKAGE_PREFIX, ADDON_PREFIX);
  }

  /**
   * The coverage helper is created only after super.plugInto and after the terrain provider class
   * is loaded. The CoverageRegistry instance is not kept in a field.
   */
  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.TEA});
    loadTerrainProviderClass();
    super.plugInto(aLucyEnv);
    coverageHelper = createCoverageHelper();
    logOpenClStatus();
    new CoverageRegistry(getPreferencesTool().fLs());
  }

  private void loadTerrainProviderClass() {
    // Refers to the class so that it gets loaded.
    ALcdTerrainElevationProvider.class.getName();
  }

  public LosCoverageModule getCoverageHelper() {
    return coverageHelper;
  }

  /**
   * Short-circuits, so the hardware check runs only when the license flag is set.
   */
  static boolean isOpenCLAvailable() {
    return OPENCL_LICENSED && com.luciad.internal.view.e.o.c.a.fiA();
  }

  /**
   * Overridable hook called once from plugInto; its result is what getCoverageHelper returns.
   */
  protected LosCoverageModule createCoverageHelper() {
    return new LosCoverageModule(getLucyEnv());
  }

  @Override
  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new LosCoverageFormat(getLucyEnv(),
                                 PACKAGE_PREFIX,
                                 ADDON_PREFIX,
                                 LAYER_PREFIX,
                                 getPreferencesTool(),
                                 this,
                                 getFormatDescriptor());
  }

  /**
   * Final, so subclasses cannot change this chain. The base format is wrapped in X, then in an
   * embed-in-workspace wrapper configured from the "saveDataInWorkspace" preference (default
   * false), and finally passed to aX.a.
   */
  @Override
  public final com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aBaseFormat) {
    com.luciad.lucy.format.X formatWrapper = new com.luciad.lucy.format.X(aBaseFormat, false, false);
    TLcyEmbedInWorkspaceFormatWrapper embedwrapper = new TLcyEmbedInWorkspaceFormatWrapper(formatWrapper);
    embedwrapper.kH(getPreferences().getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    return aX.a(embedwrapper, true);
  }

  @Override
  protected com.luciad.lucy.gui.s<Component> createGUIFactory() {
    return super.createGUIFactory();
  }

  @Override
  com.luciad.lucy.gui.s<Component> createDefaultGuiFactory() {
    return new TLcyLOSCoverageGUIFactory(getLucyEnv());
  }

  @Override
  protected com.luciad.lucy.gui.l createPanel() {
    return new LosCoveragePanel(getPreferencesTool(), PACKAGE_PREFIX, ADDON_PREFIX, this);
  }

  /**
   * Registers the workspace codecs in a fixed order, including a linked-layer entry tied to
   * LINKED_LAYER_KEY.
   */
  @Override
  com.luciad.internal.lucy.util.d.a.a createFormatDescriptor() {
    com.luciad.internal.lucy.util.d.a.b desc = new com.luciad.internal.lucy.util.d.a.b();

    desc.a(new LosCoverageCodec());
    desc.a(new com.luciad.internal.lucy.util.d.a.d(TLcyLOSCoverageAddOn.LINKED_LAYER_KEY));

    desc.a(new PropagationCodec());
    desc.a(new CoverageCodec());

    desc.a(new ModelReferenceCodec());

    return desc;
  }

  /**
   * Logs one of three cases: not licensed, licensed but unsupported hardware, or both conditions
   * met.
   */
  private void logOpenClStatus() {
    if (OPENCL_LICENSED) {
      if (isOpenCLAvailable()) {
        LOGGER.debug("OpenCL can be used for LOS coverage calculations: the license options are available and the hardware supports OpenCL");
      } else {
        LOGGER.debug("OpenCL cannot be used for LOS coverage calculations: the hardware does not support OpenCL");
      }
    } else {
      LOGGER.debug("OpenCL cannot be used for LOS coverage calculations: the license options are not available");
    }
  }
}
