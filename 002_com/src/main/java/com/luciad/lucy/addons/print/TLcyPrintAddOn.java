/*
 * Wires printing into every map of the application environment: plugInto loads the add-on
 * configuration and either hands everything to a PrintActionManager (legacy mode) or builds the
 * printable-component, print-preview and print-area customizer factories. Map actions are
 * installed through installMapActions and per-map options are dropped through
 * releaseMapProperties, both package-private. getProperties lazily builds one PropertyMap of print
 * options per known map and caches it in layerProperties. performQuickPrint and the per-map
 * actions read those factories and options, so plugInto must have run before any of them. The long
 * list of constants names configuration keys and their defaults.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.ColumnRendererBase;
import com.luciad.gui.EventThreadUtil;
import com.luciad.internal.lucy.addons.print.PageSetupAction;
import com.luciad.internal.lucy.addons.print.PrintAction;
import com.luciad.internal.lucy.addons.print.PrintOptionsLoader;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerFactory2;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.ModelCustomizerProvider2;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ModelListener;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Hashtable;

/**
 * <p/>
 * Lucy's print ALcyAddOn. Adds the page setup, print preview, print, quick print and define print area actions to each map.
 * <br>The behavior of this ALcyAddOn can be further customized:
 * </p>
 * <p>
 * <ul>
 * <li>{@link #printableComponentFactory AbstractPrintableComponentFactory} property used to create the printable component.</li>
 * <li>{@link #printPreviewFactory AbstractPrintPreviewFactory} property used to create the print preview.</li>
 * <li>{@link #printAreaCustomizerFactory PrintAreaCustomizerFactory} property to customize the properties of a print area.</li>
 * </ul>
 * </p>
 * <p>
 * The factories can be configured in the add-on's configuration.
 * </p>
 */
public class TLcyPrintAddOn extends ALcyAddOn {

  /**
   * Shared descriptor under the name "PrintGroup"; being static, one instance is used by all
   * add-on instances.
   */
  public static final TLcyGroupDescriptor PRINT_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("PrintGroup");

  /**
   * Root of every key built below; for example GXYVIEW_PREFIX becomes "TLcyPrintAddOn.gxyview."
   * and BACKGROUND_COLOR_MAP_KEY becomes "TLcyPrintAddOn.gxyview.backgroundColorMap".
   */
  static final String ADDON_PREFIX = "TLcyPrintAddOn.";
  /**
   * Prefix for keys about the printed map view, such as the map and overview background colours.
   */
  static final String GXYVIEW_PREFIX = ADDON_PREFIX + "gxyview.";
  /**
   * Prefix for keys holding the orientation, page format, printer job and print service of the
   * current job.
   */
  static final String PRINTER_PREFIX = ADDON_PREFIX + "printer.";
  /**
   * Also exposed publicly as PRINTING_AREA_PREFIX, which holds the same string.
   */
  static final String PRINTING_AREA_CONFIG_PREFIX = ADDON_PREFIX + "printingArea.";
  /**
   * Prefix shared by every layout option, such as crop marks, titles, legend, overview, scale and
   * rasterization quality.
   */
  static final String PREVIEW_OPTIONS_PREFIX = ADDON_PREFIX + "previewOptions.";
  /**
   * Prefix for the preview zoom keys, kept apart from the layout options under
   * PREVIEW_OPTIONS_PREFIX.
   */
  static final String PAGE_PREVIEW_PREFIX = ADDON_PREFIX + "pagePreview.";
  /**
   * Prefix for the page limits of preview and print.
   */
  static final String MISC_PREFIX = ADDON_PREFIX + "misc.";

  /**
   * Read once in plugInto; only the case-insensitive string "true" switches to the legacy
   * PrintActionManager path.
   */
  private static final String USE_PRIOR_TO_6_1_KEY = ADDON_PREFIX + "usePriorTo6_1";

  /**
   * Configuration key passed to ConfigUtil.createExtension in initFactories; when it yields
   * nothing, a TLcyPrintableComponentFactory is used.
   */
  private static final String PRINTABLE_COMPONENT_FACTORY_KEY = ADDON_PREFIX + "printableComponentFactory";
  /**
   * Same pattern for the preview factory, with TLcyPrintPreviewFactory as the fallback.
   */
  private static final String PRINT_PREVIEW_FACTORY_KEY = ADDON_PREFIX + "printPreviewFactory";
  /**
   * Same pattern for the print area customizer, with PrintAreaCustomizerProvider as the fallback.
   */
  private static final String PRINT_AREA_CUSTOMIZER_FACTORY_KEY = ADDON_PREFIX + "printAreaCustomizerFactory";

  /** Background color of the printed map. */
  public static final String BACKGROUND_COLOR_MAP_KEY = GXYVIEW_PREFIX + "backgroundColorMap";
  /** No background color by default. */
  public static final Color BACKGROUND_COLOR_MAP_VALUE_DEFAULT = null;

  /** Background color of the printed overview map. */
  public static final String BACKGROUND_COLOR_MAP_OVERVIEW_KEY = GXYVIEW_PREFIX + "backgroundColorMapOverview";
  /** No overview background color by default. */
  public static final Color BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT = null;

  /** Page orientation setting. @see #ORIENTATION_CHOICE_VALUE_PORTRAIT @see #ORIENTATION_CHOICE_VALUE_LANDSCAPE @see #ORIENTATION_CHOICE_VALUE_DEFAULT */
  public static final String ORIENTATION_CHOICE_KEY = PRINTER_PREFIX + "orientationChoice";
  /** Page stands above its long edge. */
  public static final String ORIENTATION_CHOICE_VALUE_PORTRAIT = "PORTRAIT";
  /** Page lies upon its long edge. */
  public static final String ORIENTATION_CHOICE_VALUE_LANDSCAPE = "LANDSCAPE";
  /** Default page orientation @see #ORIENTATION_CHOICE_VALUE_PORTRAIT */
  public static final String ORIENTATION_CHOICE_VALUE_DEFAULT = ORIENTATION_CHOICE_VALUE_PORTRAIT;

  /** {@link PageFormat} instance that applies to the current print job. */
  public static final String PAGE_FORMAT_KEY = PRINTER_PREFIX + "pageFormat";

  /** {@link PrinterJob} instance that applies to the current print job. */
  public static final String PRINTER_JOB_KEY = PRINTER_PREFIX + "printerJob";

  /** {@link PrintService} instance that applies to the current print job. */
  public static final String PRINT_SERVICE_KEY = PRINTER_PREFIX + "printService";

  /** Whether pages or a scale are used. @see #COL_COUNT_SUFFIX @see #ROW_COUNT_SUFFIX @see #SPECIFIC_SCALE_ITEMS_SUFFIX @see #SPECIFIC_SCALE_SUFFIX @see #SCALE_OR_PAGES_VALUE_PAGES @see #SCALE_OR_PAGES_VALUE_SCALE @see #SCALE_OR_PAGES_VALUE_DEFAULT */
  public static final String SCALE_OR_PAGES_SUFFIX = "scaleOrPages";
  /** Use the column and row count. */
  public static final String SCALE_OR_PAGES_VALUE_PAGES = "PAGES";
  /** Use the specific scale. */
  public static final String SCALE_OR_PAGES_VALUE_SCALE = "SCALE";
  /** Default scale or pages choice. @see #SCALE_OR_PAGES_VALUE_PAGES */
  public static final String SCALE_OR_PAGES_VALUE_DEFAULT = SCALE_OR_PAGES_VALUE_PAGES;

  /** The number of pages in the map's columns. */
  public static final String COL_COUNT_SUFFIX = "colCount";
  /** The default number of pages in the map's columns. @see #COL_COUNT_SUFFIX */
  public static final int COL_COUNT_VALUE_DEFAULT = 1;

  /** The number of pages in the map's rows. */
  public static final String ROW_COUNT_SUFFIX = "rowCount";
  /** The default number of pages in the map's rows. @see #ROW_COUNT_SUFFIX */
  public static final int ROW_COUNT_VALUE_DEFAULT = 1;

  /** An array of 1/scale values, used to populate the chooser. */
  public static final String SPECIFIC_SCALE_ITEMS_SUFFIX = "specificScaleItems";
  /**
   * Default 1/scale values, from 1/100,000 to 1/200,000,000.
   */
  public static final double[] SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT = {
      1.0 / 100000,
      1.0 / 200000,
      1.0 / 500000,
      1.0 / 1000000,
      1.0 / 2000000,
      1.0 / 5000000,
      1.0 / 10000000,
      1.0 / 20000000,
      1.0 / 50000000,
      1.0 / 100000000,
      1.0 / 200000000
  };


  /** The specific scale of the printout. */
  public static final String SPECIFIC_SCALE_SUFFIX = "specificScale";
  /** Default specific scale. @see #SPECIFIC_SCALE_SUFFIX */
  public static final double SPECIFIC_SCALE_VALUE_DEFAULT = 0.0;

  /** Whether the snap to full pages option is visible. */
  public static final String SNAP_TO_FULL_PAGES_VISIBLE_SUFFIX = "snapToFullPagesVisible";
  /** Default visibility of the snap to full pages option. @see #SNAP_TO_FULL_PAGES_VISIBLE_SUFFIX */
  public static final boolean SNAP_TO_FULL_PAGES_VISIBLE_VALUE_DEFAULT = true;

  /** Whether snap to full pages is selected. */
  public static final String SNAP_TO_FULL_PAGES_SELECTED_SUFFIX = "snapToFullPagesSelected";
  /** Default value for the snap to full pages checkbox. @see #SNAP_TO_FULL_PAGES_SELECTED_SUFFIX */
  public static final boolean SNAP_TO_FULL_PAGES_SELECTED_VALUE_DEFAULT = true;

  /** The print area shape. */
  public static final String PRINT_AREA_SUFFIX = "printArea";
  /** Default printing area. @see #PRINT_AREA_SUFFIX */
  public static final ILcdShape PRINT_AREA_VALUE_DEFAULT = null;

  /** Whether the print area includes the covered area. */
  @Deprecated
  public static final String INCLUDES_COVERED_AREA_SUFFIX = "includesCoveredArea";
  /** Default value for the includes covered area option. @see #INCLUDES_COVERED_AREA_SUFFIX */
  @Deprecated
  public static final boolean INCLUDES_COVERED_AREA_VALUE_DEFAULT = false;

  /** Options for printing area, currently viewExtents or a user-specified print area. @see #PRINTING_AREA_CHOICE_VALUE_VIEW_EXTENTS @see #PRINTING_AREA_CHOICE_VALUE_PRINT_AREA @see #PRINTING_AREA_CHOICE_VALUE_DEFAULT */
  public static final String PRINTING_AREA_CHOICE_KEY = PRINTING_AREA_CONFIG_PREFIX + "printAreaChoice";
  /** Print the view extents. */
  public static final String PRINTING_AREA_CHOICE_VALUE_VIEW_EXTENTS = "viewExtents";
  /** Print a user-defined print area. */
  public static final String PRINTING_AREA_CHOICE_VALUE_PRINT_AREA = "printArea";
  /** Default printing area. @see #PRINTING_AREA_CHOICE_VALUE_VIEW_EXTENTS @see #PRINTING_AREA_CHOICE_VALUE_PRINT_AREA */
  public static final String PRINTING_AREA_CHOICE_VALUE_DEFAULT = PRINTING_AREA_CHOICE_VALUE_VIEW_EXTENTS;

  /**
   * Prefix of the printing area configuration keys.
   */
  public static final String PRINTING_AREA_PREFIX = PRINTING_AREA_CONFIG_PREFIX;

  /** Crop marks in the print layout view. */
  public static final String CROP_MARKS_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "cropMarksVisible";
  /** Default crop marks visibility. @see #CROP_MARKS_VISIBLE_KEY */
  public static final boolean CROP_MARKS_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the crop marks checkbox is checked. */
  public static final String CROP_MARKS_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "cropMarksSelected";
  /** The default state of whether crop marks are selected or not. @see #CROP_MARKS_SELECTED_KEY */
  public static final boolean CROP_MARKS_SELECTED_VALUE_DEFAULT = true;

  /** Position marks in the print layout view. */
  public static final String POSITION_MARKS_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "positionMarksVisible";
  /** Default position marks visibility. @see #POSITION_MARKS_VISIBLE_KEY */
  public static final boolean POSITION_MARKS_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the position marks checkbox is checked. */
  public static final String POSITION_MARKS_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "positionMarksSelected";
  /**
   * Default value for position marks.
   */
  public static final boolean POSITION_MARKS_SELECTED_VALUE_DEFAULT = true;

  /** Title text in the print layout view. */
  public static final String TITLE_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "titleTextVisible";
  /** Default visibility of the title text. @see #TITLE_TEXT_VISIBLE_KEY */
  public static final boolean TITLE_TEXT_VISIBLE_VALUE_DEFAULT = false;

  /** Whether the title text checkbox is checked. */
  public static final String TITLE_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "titleTextSelected";
  /**
   * Default selected value for title text.
   */
  public static final boolean TITLE_TEXT_SELECTED_VALUE_DEFAULT = false;

  /** Whether the title text field is visible. */
  public static final String TITLE_TEXT_FIELD_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "titleTextFieldVisible";
  /** Default visibility of the title text field component. @see #TITLE_TEXT_FIELD_VISIBLE_KEY */
  public static final boolean TITLE_TEXT_FIELD_VISIBLE_VALUE_DEFAULT = false;

  /** The title text. */
  public static final String TITLE_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "titleText";
  /** Default title text.  @see #TITLE_TEXT_KEY */
  public static final String TITLE_TEXT_VALUE_DEFAULT = "Powered by Example Maps";

  /** Modifiable header text visible or hidden. */
  public static final String MODIFIABLE_HEADER_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderTextVisible";
  /** Default visibility of the modifiable header text. @see #MODIFIABLE_HEADER_TEXT_VISIBLE_KEY */
  public static final boolean MODIFIABLE_HEADER_TEXT_VISIBLE_VALUE_DEFAULT = false;

  /** Whether the modifiable header text checkbox is checked. */
  public static final String MODIFIABLE_HEADER_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderTextSelected";
  /** The default state of a modifiable header text being selected or not. @see #MODIFIABLE_HEADER_TEXT_SELECTED_KEY */
  public static final boolean MODIFIABLE_HEADER_TEXT_SELECTED_VALUE_DEFAULT = false;

  /** Whether the modifiable header text field is visible. */
  public static final String MODIFIABLE_HEADER_TEXT_FIELD_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderTextFieldVisible";
  /** The default visibility of the modifiable header text field. @see #MODIFIABLE_HEADER_TEXT_FIELD_VISIBLE_KEY */
  public static final boolean MODIFIABLE_HEADER_TEXT_FIELD_VISIBLE_VALUE_DEFAULT = false;

  /** The modifiable header text. */
  public static final String MODIFIABLE_HEADER_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderText";
  /** The default modifiable header text. @see #MODIFIABLE_HEADER_TEXT_KEY */
  public static final String MODIFIABLE_HEADER_TEXT_VALUE_DEFAULT = "";


  /** If set to <code>true</code> a classification label is present in the print layout view. */
  public static final String CLASSIFICATION_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "classificationVisible";
  /** Default visibility of the classification label. @see #CLASSIFICATION_VISIBLE_KEY */
  public static final boolean CLASSIFICATION_VISIBLE_VALUE_DEFAULT = false;

  /** Whether the classification checkbox is checked. */
  public static final String CLASSIFICATION_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "classificationSelected";
  /**
   * Default selected state of the classification labels.
   */
  public static final boolean CLASSIFICATION_SELECTED_VALUE_DEFAULT = false;

  /** Whether the classification combo box is visible. */
  public static final String CLASSIFICATION_COMBO_BOX_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "classificationComboBoxVisible";
  /**
   * Default classification combo box visibility.
   */
  public static final boolean CLASSIFICATION_COMBO_BOX_VISIBLE_VALUE_DEFAULT = false;

  /** The selected classification. */
  public static final String CLASSIFICATION_KEY = PREVIEW_OPTIONS_PREFIX + "classification";

  /**
   * Whether the page header is visible.
   */
  public static final String HEADER_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "headerTextVisible";
  /** Default visibility of the page header in print layout view. @see #HEADER_TEXT_VISIBLE_KEY */
  public static final boolean HEADER_TEXT_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the header text checkbox is checked. */
  public static final String HEADER_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "headerTextSelected";
  /**
   * Default selected value for the page headers.
   */
  public static final boolean HEADER_TEXT_SELECTED_VALUE_DEFAULT = true;

  /**
   * Attribute for the header text.
   */
  public static final String HEADER_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "headerText";
  /** The default header text. Key value @see #HEADER_TEXT_KEY */
  public static final String HEADER_TEXT_VALUE_DEFAULT = "lucy/print/header.html";

  /**
   * Whether the page footer is visible.
   */
  public static final String FOOTER_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "footerTextVisible";
  /** Default visibility of the page footer in print layout view. @see #FOOTER_TEXT_VISIBLE_KEY */
  public static final boolean FOOTER_TEXT_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the footer text checkbox is checked. */
  public static final String FOOTER_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "footerTextSelected";
  /**
   * Default selected state of footer text labels.
   */
  public static final boolean FOOTER_TEXT_SELECTED_VALUE_DEFAULT = true;

  /**
   * Attribute for the footer text.
   */
  public static final String FOOTER_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "footerText";
  /** The default footer text. Key value @see #FOOTER_TEXT_KEY */
  public static final String FOOTER_TEXT_VALUE_DEFAULT = "lucy/print/footer.html";


  /** Legend in print layout view. */
  public static final String LEGEND_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "legendVisible";
  /** Default visibility of the legend in print layout view. @see #LEGEND_VISIBLE_KEY */
  public static final boolean LEGEND_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the legend checkbox is checked. */
  public static final String LEGEND_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "legendSelected";
  /** The value of whether the legends will be shown by default, if they are visible. @see #LEGEND_VISIBLE_KEY */
  public static final boolean LEGEND_SELECTED_VALUE_DEFAULT = true;

  /**
   * Unlike the SUFFIX constants, this KEY constant already carries the full add-on prefix, so it
   * can be looked up directly.
   */
  public static final String OVERVIEW_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "overviewVisible";
  /**
   * With this default of true, the overview is shown unless the configuration turns it off.
   */
  public static final boolean OVERVIEW_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the overview option is enabled. */
  public static final String OVERVIEW_ENABLED_KEY = PREVIEW_OPTIONS_PREFIX + "overviewEnabled";
  /** The default enabled state of the overview. @see #OVERVIEW_ENABLED_KEY */
  public static final boolean OVERVIEW_ENABLED_VALUE_DEFAULT = true;

  /**
   * Full key for whether the overview checkbox starts checked; it sits next to the visible and
   * enabled keys.
   */
  public static final String OVERVIEW_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "overviewSelected";
  /**
   * Default initial state of the overview, whether it's active or not.
   */
  public static final boolean OVERVIEW_SELECTED_VALUE_DEFAULT = true;

  /**
   * Full key for whether the scale icon option is shown in the layout view.
   */
  public static final String SCALE_ICON_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "scaleIconVisible";
  /**
   * True by default, so the scale icon option appears unless the configuration hides it.
   */
  public static final boolean SCALE_ICON_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the scale icon checkbox is checked. */
  public static final String SCALE_ICON_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "scaleIconSelected";
  /**
   * The default initial state of the scale icon, whether it is present.
   */
  public static final boolean SCALE_ICON_SELECTED_VALUE_DEFAULT = true;

  /** Whether the scale text is visible. */
  public static final String SCALE_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "scaleTextVisible";
  /** The default visibility of the scale text. @see #SCALE_TEXT_VISIBLE_KEY */
  public static final boolean SCALE_TEXT_VISIBLE_VALUE_DEFAULT = true;

  /** Whether the scale text checkbox is checked. */
  public static final String SCALE_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "scaleTextSelected";
  /**
   * The default initial visibility of the scale text.
   */
  public static final boolean SCALE_TEXT_SELECTED_VALUE_DEFAULT = true;

  /** The chosen dpi for rasterized views. */
  public static final String RASTERIZATION_QUALITY_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQuality";
  /** Default rasterized views quality. @see #RASTERIZATION_QUALITY_KEY */
  public static final int RASTERIZATION_QUALITY_VALUE_DEFAULT = 144;

  /** The dpi options from which the end user can select */
  public static final String RASTERIZATION_QUALITY_ITEMS_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityItems";
  /**
   * No rasterization quality items by default.
   */
  public static final int[] RASTERIZATION_QUALITY_ITEMS_VALUE_DEFAULT = null;

  /**
   * Optional String descriptions to go along with the rasterization quality options.
   */
  public static final String RASTERIZATION_QUALITY_LABELS_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityLabels";
  /** By default, no labels are used. @see #RASTERIZATION_QUALITY_LABELS_KEY */
  public static final String[] RASTERIZATION_QUALITY_LABELS_VALUE_DEFAULT = null;

  /** The minimum dpi for rasterized views. */
  public static final String RASTERIZATION_QUALITY_MINIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityMinimum";
  /** Default rasterized views minimum quality. @see #RASTERIZATION_QUALITY_MINIMUM_KEY */
  public static final int RASTERIZATION_QUALITY_MINIMUM_VALUE_DEFAULT = 72;

  /** The maximum dpi for rasterized views. */
  public static final String RASTERIZATION_QUALITY_MAXIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityMaximum";
  /** Default rasterized views maximum quality. @see #RASTERIZATION_QUALITY_MAXIMUM_KEY */
  public static final int RASTERIZATION_QUALITY_MAXIMUM_VALUE_DEFAULT = 300;

  /** Whether the rasterization quality option is visible. */
  public static final String RASTERIZATION_QUALITY_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityVisible";
  /** The default visibility of the rasterization quality option. @see #RASTERIZATION_QUALITY_VISIBLE_KEY */
  public static final boolean RASTERIZATION_QUALITY_VISIBLE_VALUE_DEFAULT = true;

  /** The print scaling of all elements within a page. */
  public static final String PRINT_SCALE_KEY = PREVIEW_OPTIONS_PREFIX + "printScale";
  /**
   * Default print scale factor.
   */
  public static final double PRINT_SCALE_VALUE_DEFAULT = 1.0;

  /** The possible print scales for selection. */
  public static final String PRINT_SCALE_ITEMS_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleItems";
  /**
   * No print scale items by default.
   */
  public static final double[] PRINT_SCALE_ITEMS_VALUE_DEFAULT = null;

  /** The minimum value for the print scale. */
  public static final String PRINT_SCALE_MINIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleMinimum";
  /** The minimum value for the possible print scaling factors selection. */
  public static final double PRINT_SCALE_MINIMUM_VALUE_DEFAULT = 0.5;

  /** The maximum value for the print scale. */
  public static final String PRINT_SCALE_MAXIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleMaximum";
  /** The maximum value for the possible print scaling factors selection. */
  public static final double PRINT_SCALE_MAXIMUM_VALUE_DEFAULT = 2.0;

  /** Whether the print scale option is visible. */
  public static final String PRINT_SCALE_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleVisible";
  /** The default print scale visibility. @see #PRINT_SCALE_VISIBLE_KEY */
  public static final boolean PRINT_SCALE_VISIBLE_VALUE_DEFAULT = true;

  /** Which transparency handling mode is used within a page. */
  public static final String TRANSPARENCY_HANDLING_KEY = PREVIEW_OPTIONS_PREFIX + "transparencyHandling";
  /** Default transparency handling. @see #TRANSPARENCY_HANDLING_KEY */
  public static final int TRANSPARENCY_HANDLING_VALUE_DEFAULT = 2;

  /** Java printing transparency mode. @see #TRANSPARENCY_HANDLING_VALUE_MEMORY_OPTIMIZED @see #TRANSPARENCY_HANDLING_VALUE_VECTOR_OPTIMIZED */
  public static final int TRANSPARENCY_HANDLING_VALUE_JAVA_PRINTING = 1;
  /** Memory optimized transparency mode. @see #TRANSPARENCY_HANDLING_VALUE_JAVA_PRINTING @see #TRANSPARENCY_HANDLING_VALUE_VECTOR_OPTIMIZED */
  public static final int TRANSPARENCY_HANDLING_VALUE_MEMORY_OPTIMIZED = 2;
  /** Vector optimized transparency mode. @see #TRANSPARENCY_HANDLING_VALUE_JAVA_PRINTING @see #TRANSPARENCY_HANDLING_VALUE_MEMORY_OPTIMIZED */
  public static final int TRANSPARENCY_HANDLING_VALUE_VECTOR_OPTIMIZED = 3;

  /**
   * Key for the zoom factors offered in the page preview; the defaults range from 2 down to 1/10,
   * and the initial PREVIEW_SCALE_VALUE_DEFAULT of 3/4 is one of them.
   */
  public static final String PREVIEW_SCALE_ITEMS_KEY = PAGE_PREVIEW_PREFIX + "previewScaleItems";
  /**
   * Default preview scale items.
   */
  public static final double[] PREVIEW_SCALE_ITEMS_VALUE_DEFAULT = {
      2,
      1.5,
      1,
      3.0 / 4,
      1.0 / 2,
      0.3333,
      1.0 / 4,
      1.0 / 10
  };

  /** The preview page scale. */
  public static final String PREVIEW_SCALE_KEY = PAGE_PREVIEW_PREFIX + "previewScale";
  /** The initial preview scale. @see #PREVIEW_SCALE_KEY */
  public static final double PREVIEW_SCALE_VALUE_DEFAULT = 3.0 / 4;

  /** The maximum number of previewed pages */
  public static final String PREVIEW_PAGES_LIMIT_KEY = MISC_PREFIX + "previewPagesLimit";

  /** The default value of the maximum number of previewed pages */
  public static final int PREVIEW_PAGES_LIMIT_VALUE_DEFAULT = 10;

  /** The maximum number of printed pages */
  public static final String PRINT_PAGES_LIMIT_KEY = MISC_PREFIX + "printPagesLimit";

  /** The default value of the maximum number of printed pages */
  public static final int PRINT_PAGES_LIMIT_VALUE_DEFAULT = 50;

  /**
   * Set only in plugInto; it stays null until then, and getProperties, performQuickPrint and the
   * action builders dereference it.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Loaded in plugInto and later passed to PrintOptionsLoader and to every
   * ActionBarUtil.configureAction call.
   */
  private ALcyProperties configuration;
  /**
   * Cache of print options per map, filled lazily by getProperties and cleared per map by
   * releaseMapProperties; a Hashtable rejects null keys and values.
   */
  private final Hashtable<ILcyMapComponent, PropertyMap> layerProperties = new Hashtable<ILcyMapComponent, PropertyMap>();
  /**
   * Replaced in initFactories by the configured factory or the default one; new map actions read
   * it through the getter when they are built.
   */
  private AbstractPrintableComponentFactory printableComponentFactory;
  /**
   * Filled in the same way as the printable component factory; only the print preview action
   * receives it.
   */
  private AbstractPrintPreviewFactory printPreviewFactory;
  /**
   * Besides being a ModelListener, it may also be an Action2, which decides how initFactories
   * registers it.
   */
  private ModelListener printAreaCustomizerFactory;
  /**
   * Created while the object is built, with a reference to this add-on; initFactories registers it
   * with the map manager as its last step.
   */
  private PrintMapManagerListener mapChangeListener = new PrintMapManagerListener(this);

  /**
   * Static, so every add-on instance hands out the same filter from getPrintAreaGXYLayerFilter.
   */
  static final LayerFilter printAreaGXYLayerFilter = new PrintAreaLayerFilter();
  /**
   * Package-private; the deprecated print component accessors forward to it.
   */
  PrintDialog printComponentDelegate;

  /**
   * Hands a PrintAddOnInitializer bound to this instance to EventThreadUtil.invokeAndWait, so the
   * constructor returns only after that call has finished.
   */
  public TLcyPrintAddOn() {
    EventThreadUtil.invokeAndWait(new PrintAddOnInitializer(this));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Stored first, because initFactories and every later method read the environment from this
    // field.
    fLucyEnv = aLucyEnv;

    // The config source name comes from the ALcyAddOn base class, so every add-on instance reads
    // its own configuration source.
    final String configPreRef = getConfigSourceName();
    configuration = ConfigUtil.loadConfig(configPreRef);

    // A missing key gives the null default, so the modern path is taken; "TRUE" selects legacy
    // mode, while "yes" or "1" do not.
    String value = configuration.getString(USE_PRIOR_TO_6_1_KEY, null);
    if (value != null && value.equalsIgnoreCase("true")) {
      //set backwards compatability mode
      PrintActionManager manager = new PrintActionManager(configuration);
      // In legacy mode the manager owns the actions, so initFactories is skipped: the factories
      // stay unset and no map manager listener is attached.
      manager.plugInto(aLucyEnv);

    } else {
      // Builds the factories and registers the customizers and the map listener.
      initFactories();
    }
  }


  /**
   * Each factory is first looked up in the configuration, then given a default when none is found,
   * and only then given the environment. As a result, configured and default factories alike end
   * up with the environment set.
   */
  private void initFactories() {
    // The value currently held in the field, possibly set through the setter before plugInto, is
    // passed as the last argument to createExtension.
    printableComponentFactory = (AbstractPrintableComponentFactory) ConfigUtil.createExtension(configuration, PRINTABLE_COMPONENT_FACTORY_KEY, AbstractPrintableComponentFactory.class, null, printableComponentFactory);
    // No configured factory means the built-in one is used, so the field is never null after this
    // block.
    if (printableComponentFactory == null) {
      printableComponentFactory = new TLcyPrintableComponentFactory();
    }
    // Done after the fallback so that the default factory is also bound to the environment.
    printableComponentFactory.setLucyEnv(fLucyEnv);

    // Same lookup-then-fallback pattern as above; this factory builds the dialog used by the
    // preview action.
    printPreviewFactory = (AbstractPrintPreviewFactory) ConfigUtil.createExtension(configuration, PRINT_PREVIEW_FACTORY_KEY, AbstractPrintPreviewFactory.class, null, printPreviewFactory);
    if (printPreviewFactory == null) {
      printPreviewFactory = new TLcyPrintPreviewFactory();
    }
    // Like the printable factory, the preview factory gets the environment only after its fallback
    // has been chosen.
    printPreviewFactory.setLucyEnv(fLucyEnv);

    // Unlike the two factories above, this lookup passes fLucyEnv as the fourth argument to
    // createExtension.
    printAreaCustomizerFactory = (ModelListener) ConfigUtil.createExtension(configuration, PRINT_AREA_CUSTOMIZER_FACTORY_KEY, ModelListener.class, fLucyEnv, printAreaCustomizerFactory);
    if (printAreaCustomizerFactory == null) {
      printAreaCustomizerFactory = new PrintAreaCustomizerProvider();
    }
    // Only the built-in provider type receives the environment here; a configured ModelListener of
    // another type gets none from this code.
    if (printAreaCustomizerFactory instanceof PrintAreaCustomizerProvider) {
      ((PrintAreaCustomizerProvider) printAreaCustomizerFactory).setLucyEnv(fLucyEnv);
    }
    // An Action2 is registered through ModelCustomizerProvider2 under the translated label "Print
    // Area", paired with a new PrintAreaCustomizerFactory; any other listener is added directly as
    // an object customizer factory.
    if (printAreaCustomizerFactory instanceof Action2) {
      // Registration goes through the environment, so it only works after fLucyEnv was set in
      // plugInto.
      ModelCustomizerProvider2.registerCustomizerFactory(fLucyEnv,
                                                         (Action2) printAreaCustomizerFactory,
                                                         Language.getString("Print Area"),
                                                         new PrintAreaCustomizerFactory());
    } else {
      // old behavior
      fLucyEnv.addObjectCustomizerFactory(printAreaCustomizerFactory);
    }

    // register customizer for print layers
    LayerCustomizerProvider.registerLayerCustomizer(fLucyEnv,
                                                    new LayerCustomizerFactory2(fLucyEnv,
                                                                                new PrintLayerCustomizer()));

    // attach listener to the map manager
    fLucyEnv.getMapManager().addMapManagerListener(mapChangeListener, true);

  }

  /**
   * Deprecated accessor that forwards to printComponentDelegate.
   */
  @Deprecated
  public ColumnRendererBase getPrintComponentAction() {
    // Dereferences printComponentDelegate, so that field has to be set before this call.
    return printComponentDelegate.getPrintComponentAction();
  }

  /**
   * Deprecated setter that forwards to printComponentDelegate.
   */
  @Deprecated
  public void setPrintComponentAction(ColumnRendererBase printComponentAction) {
    // Forwards without a null check, so printComponentDelegate must already be set.
    printComponentDelegate.setPrintComponentAction(printComponentAction);
  }

  /**
   * Provides the printable component factory.
   *
   * @return the printable component factory.
   */
  public AbstractPrintableComponentFactory getPrintableComponentFactory() {
    // Null before plugInto on the modern path, and also when legacy mode is active.
    return printableComponentFactory;
  }

  /**
   * Changes the printable component factory.
   *
   * @param factory the new printable component factory.
   */
  public void setPrintableComponentFactory(AbstractPrintableComponentFactory factory) {
    // Stored as given; unlike initFactories, this does not hand the environment to the factory.
    // Actions already built keep the factory they were created with, because each constructor
    // received it.
    this.printableComponentFactory = factory;
  }

  /**
   * Provides the AbstractPrintPreviewFactory that creates the dialog for the print preview
   *
   * @return the AbstractPrintPreviewFactory that creates the dialog for the print preview
   */
  public AbstractPrintPreviewFactory getPrintPreviewFactory() {
    // Same null cases as the printable component factory: before plugInto, or in legacy mode.
    return printPreviewFactory;
  }

  /**
   * Sets the AbstractPrintPreviewFactory that creates the dialog for the print preview
   *
   * @param printPreviewFactory the AbstractPrintPreviewFactory that creates the dialog for the print preview
   */
  public void setPrintPreviewFactory(AbstractPrintPreviewFactory printPreviewFactory) {
    // Stored as given without setLucyEnv; only preview actions built after this call pick it up.
    this.printPreviewFactory = printPreviewFactory;
  }

  /**
   * Provides the print area customizer factory.
   *
   * @return the print area customizer factory.
   */
  public ModelListener getPrintAreaCustomizerFactory() {
    // Returns whatever ModelListener initFactories chose or the setter stored, which may be an
    // Action2.
    return printAreaCustomizerFactory;
  }

  /**
   * Replaces the print area customizer factory.
   *
   * @param customizerFactory the new print area customizer factory.
   */
  public void setPrintAreaCustomizerFactory(ModelListener customizerFactory) {
    // Before plugInto there is no environment, so only the field is replaced; initFactories later
    // passes it on to createExtension.
    if (fLucyEnv != null) {
      // The old factory is removed first, so the environment never holds both the old and the new
      // one.
      fLucyEnv.removeObjectCustomizerFactory(printAreaCustomizerFactory);
    }
    // The field changes even when no environment exists yet.
    this.printAreaCustomizerFactory = customizerFactory;
    // Re-registration needs the environment, so before plugInto it is left to initFactories.
    if (fLucyEnv != null) {
      // The new factory is always added as a plain object customizer factory, whatever its type.
      fLucyEnv.addObjectCustomizerFactory(printAreaCustomizerFactory);
    }
  }


  /**
   * Returns the print properties of the given map, creating them on first use.
   * Returns <code>null</code> if the map is not known to the map manager.
   *
   * @param m the map
   * @return A set of properties used for printing
   */
  public PropertyMap getProperties(ILcyMapComponent m) {
    // Requires plugInto to have run, because fLucyEnv is read here without a null check.
    TLcyMapManager mapManager = fLucyEnv.getMapManager();

    // Linear scan over the registered maps, comparing by identity, so an equal but different map
    // object is not found.
    for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
      // Only maps still known to the manager get options; a released map that is no longer
      // registered yields null and no new entry.
      if (mapManager.getMapComponent(i) == m) {
        // The cache is consulted only after the membership check, so a stale entry for an
        // unregistered map is never returned.
        PropertyMap properties = layerProperties.get(m);
        // First request for this map: options are built through the overridable
        // createDefaultProperties and cached until releaseMapProperties removes them.
        if (properties == null) {
          // The default implementation ignores the map, so every map starts from the same
          // configuration-derived options.
          properties = createDefaultProperties(m);
          layerProperties.put(m, properties);
        }
        // Later calls for the same map return this same PropertyMap, so changes made to it persist
        // between actions.
        return properties;
      }
    }
    // Also reached for null and when the map manager has no maps.
    return null;
  }

  /**
   * Creates a new {@link PropertyMap} for the specified map.
   *
   * @param m the map
   * @return the newly created print properties
   */
  protected PropertyMap createDefaultProperties(ILcyMapComponent m) {
    // Builds a new PropertyMap from the add-on configuration and environment on each call;
    // subclasses can override this to vary options per map.
    return PrintOptionsLoader.createPrintOptions(configuration, fLucyEnv);
  }

  /**
   * Same static filter instance for every caller and every add-on instance.
   */
  public LayerFilter getPrintAreaGXYLayerFilter() {
    // Returns the shared static filter rather than a copy.
    return printAreaGXYLayerFilter;
  }

  /**
   * Immediately attempts to print the given map using the specified options.
   * This method should be called on the Event Dispatch Thread (EDT) ({@link EventQueue#isDispatchThread()}.
   *
   * @param options the option
   * @param map     the map
   */
  public void performQuickPrint(PropertyMap options, ILcyMapComponent map) {
    // Fails fast when called off the event dispatch thread, before any copying or action creation.
    Preconditions.checkTrue(EventQueue.isDispatchThread(), "This method should be called on the EDT.");

    //copy the provided properties
    PropertyMap optionsClone = new PropertyMap();
    // The action works on a copy, so entries it adds or replaces do not reach the caller's map;
    // putAll copies only the mapping, so values themselves are shared.
    optionsClone.putAll(options);

    // Built fresh for each call and given the current printable component factory, with the add-on
    // passed in two argument positions.
    PropertiesPrintPreviewAction action = new PropertiesPrintPreviewAction(
        this,
        fLucyEnv,
        this,
        map,
        getPrintableComponentFactory(),
        false,
        optionsClone
    );

    // Runs the action synchronously on the calling thread, with the map's component as event
    // source and "Perform quick print" as the command.
    action.actionPerformed(new ActionEvent(map.getComponent(), ActionEvent.ACTION_PERFORMED, "Perform quick print"));
  }

  /**
   * Install all map specific actions.
   * <p>(Not for subclasses)</p>
   *
   * @param m the map
   */
  final void installMapActions(ILcyMapComponent m) {
    // Builds five actions for the map in this order: page setup, print preview, print, quick print
    // and define print area. Each gets its own "LuciadMapActionID" and is passed to ActionBarUtil
    // together with the add-on configuration.
    addPageSetupAction(m);
    addPrintPreviewAction(m);
    addPrintActions(m);
    addDefinePrintAreaAction(m);
  }

  /**
   * This method destroys all per-map specific properties
   * <p>(Not for subclasses)</p>
   *
   * @param m the map
   */
  final void releaseMapProperties(ILcyMapComponent m) {
    // Drops only the cached options; if the map is still registered, the next getProperties call
    // builds fresh defaults.
    layerProperties.remove(m);
  }

  private void addPageSetupAction(ILcyMapComponent m) {
    // The page setup action is the AddOnPropertiesProvider type, built from this add-on and the
    // map.
    PageSetupAction pageSetupAction = new AddOnPropertiesProvider(this, m);
    // The ID is set before configureAction, which receives the action together with the
    // configuration.
    pageSetupAction.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPageSetupDialogAction");
    // Uses the action bar manager from the environment's user interface manager, as all the action
    // builders below do.
    ActionBarUtil.configureAction(pageSetupAction, m, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);
  }

  private void addPrintPreviewAction(ILcyMapComponent m) {
    // Receives both factories as they are at this moment; changing a factory later does not affect
    // this action.
    PrintAddOnRuntime printPreviewAction = new PrintAddOnRuntime(fLucyEnv, this, m, getPrintableComponentFactory(), getPrintPreviewFactory());
    printPreviewAction.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPrintPreviewDialogAction");
    // The preview action reports to the environment's undo manager; the page setup and print
    // actions are not hooked to it.
    printPreviewAction.addUndoableListener(fLucyEnv.getUndoManager());
    ActionBarUtil.configureAction(printPreviewAction, m, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);
  }

  private void addPrintActions(ILcyMapComponent m) {
    // The print and quick print actions are the same PrintMapAction type with the same inputs;
    // they differ only in this boolean (true here, false for quick print) and in their IDs.
    PrintAction printAction = new PrintMapAction(fLucyEnv, this, m, getPrintableComponentFactory(), true);
    printAction.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPrintDialogAction");
    ActionBarUtil.configureAction(printAction, m, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);

    // Quick print variant, built with false as the last argument.
    PrintAction quickPrintAction = new PrintMapAction(fLucyEnv, this, m, getPrintableComponentFactory(), false);
    quickPrintAction.putValue("LuciadMapActionID", "TLcyPrintAddOn.quickPrintAction");
    ActionBarUtil.configureAction(quickPrintAction, m, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);
  }

  private void addDefinePrintAreaAction(ILcyMapComponent m) {
    // Built from the environment, this add-on and the map only; no factory is involved.
    DefinePrintAreaAction definePrintAreaAction = new DefinePrintAreaAction(fLucyEnv, this, m);
    definePrintAreaAction.putValue("LuciadMapActionID", "TLcyPrintAddOn.definePrintAreaAction");
    // Like the preview action, this one reports to the undo manager.
    definePrintAreaAction.addUndoableListener(fLucyEnv.getUndoManager());
    ActionBarUtil.configureAction(definePrintAreaAction, m, fLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);
  }

  /**
   * Nothing is undone on unplug: the registered listener, customizers and cached options stay in
   * place.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Creates a Printable that draws page decorations.
   * The default implementation returns {@code null}, meaning no decoration.
   *
   * @param layoutView the print layout view
   * @return the page decorator, or {@code null}
   */
  public Printable createPageDecorator(PrintLayoutView layoutView) {
    // Null means no decoration; subclasses return a Printable to add one.
    return null;
  }

  /**
   * Creates a Pageable for the given PrintLayoutView.
   * The default implementation returns the given Pageable.
   *
   * @param input  the Pageable instance to decorate.
   * @param layout the print layout view
   * @return the Pageable to print
   */
  public Pageable createPrintPageable(Pageable input, PrintLayoutView layout) {
    // Identity by default; subclasses may wrap the Pageable passed in for the given layout.
    return input;
  }

}
