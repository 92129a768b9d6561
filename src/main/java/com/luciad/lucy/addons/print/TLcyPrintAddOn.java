package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdPrintComponentAction;
import com.luciad.internal.lucy.addons.print.ExcludedPrintLayer;
import com.luciad.internal.lucy.addons.print.PageSetupAction;
import com.luciad.internal.lucy.addons.print.PrintAction;
import com.luciad.internal.lucy.addons.print.PrintPropertiesFactory;
import com.luciad.internal.lucy.gui.customizer.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.PropertiesCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.DelegatingObjectCustomizerFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Hashtable;

/**
 * <p>Adds printing support to the map components of the map manager. For each map component, the following
 * actions are inserted in the configured action bars: <ul>
 * <li>Page setup</li>
 * <li>Show print preview</li>
 * <li>Show print dialog</li>
 * <li>Quick print</li>
 * <li>Define print area</li>
 * </ul>
 *
 * <p>A customizer for the print area is registered as well.</p>
 */
public class TLcyPrintAddOn extends ALcyAddOn {

  public static final TLcyGroupDescriptor PRINT_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("PrintGroup");

  // Private
  static final String PREFIX = "TLcyPrintAddOn" + ".";
  static final String GXYVIEW_PREFIX = PREFIX + "gxyview" + ".";
  static final String PRINTER_PREFIX = PREFIX + "printer" + ".";
  static final String PRINTING_AREA_GROUP_PREFIX = PREFIX + "printingArea" + ".";
  static final String PREVIEW_OPTIONS_PREFIX = PREFIX + "previewOptions" + ".";
  static final String PAGE_PREVIEW_PREFIX = PREFIX + "pagePreview" + ".";
  static final String MISC_PREFIX = PREFIX + "misc" + ".";

  /**
   * <p>Property indicating whether TLcyPrintAddOn should delegate to the legacy {@link PrintAddOn}.</p>
   * <p><code>TLcyPrintAddOn.usePriorTo6_1=true</code></p>
   */
  private static final String USE_PRIOR_TO_6_1_KEY = PREFIX + "usePriorTo6_1";

  /**
   * <p>Property defining the factory for TLcyPrintableComponent.</p>
   * <p><code>TLcyPrintAddOn.printableComponentFactory=nameOfFactory</code></p>
   */
  private static final String PRINTABLE_COMPONENT_FACTORY_KEY = PREFIX + "printableComponentFactory";

  /**
   * <p>Property defining the factory for PrintPreview.</p>
   * <p><code>TLcyPrintAddOn.printPreviewFactory=nameOfFactory</code></p>
   */
  private static final String PRINT_PREVIEW_FACTORY_KEY = PREFIX + "printPreviewFactory";

  /**
   * <p>Property defining the factory for PrintArea customizer.</p>
   * <p><code>TLcyPrintAddOn.printAreaCustomizerFactory=nameOfFactory</code></p>
   */
  private static final String PRINT_AREA_CUSTOMIZER_FACTORY_KEY = PREFIX + "printAreaCustomizerFactory";

  /**
   * <p>Property defining the map background color (default: null).</p>
   * <p><code>TLcyPrintAddOn.gxyview.backgroundColorMap=#RRGGBB</code></p>
   */
  public static final String BACKGROUND_COLOR_MAP_KEY = GXYVIEW_PREFIX + "backgroundColorMap";
  public static final Color BACKGROUND_COLOR_MAP_VALUE_DEFAULT = null;

  /**
   * <p>Property defining the map overview background color (default: null).</p>
   * <p><code>TLcyPrintAddOn.gxyview.backgroundColorMapOverview=#RRGGBB</code></p>
   */
  public static final String BACKGROUND_COLOR_MAP_OVERVIEW_KEY = GXYVIEW_PREFIX + "backgroundColorMapOverview";
  public static final Color BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT = null;

  /**
   * <p>Property defining the orientation (default: PORTRAIT).</p>
   * <p><code>TLcyPrintAddOn.printer.orientationChoice=PORTRAIT</code></p>
   */
  public static final String ORIENTATION_CHOICE_KEY = PRINTER_PREFIX + "orientationChoice";
  public static final String ORIENTATION_CHOICE_VALUE_PORTRAIT  = "PORTRAIT";
  public static final String ORIENTATION_CHOICE_VALUE_LANDSCAPE = "LANDSCAPE";
  public static final String ORIENTATION_CHOICE_VALUE_DEFAULT = ORIENTATION_CHOICE_VALUE_PORTRAIT;

  /**
   * <p>Property defining the current {@link java.awt.print.PageFormat}, as an opaque object (default: none).</p>
   * <p><code>TLcyPrintAddOn.printer.pageFormat=optional</code></p>
   */
  public static final String PAGE_FORMAT_KEY = PRINTER_PREFIX + "pageFormat";

  /**
   * <p>Property defining the current {@link java.awt.print.PrinterJob}, as an opaque object (default: none).</p>
   * <p><code>TLcyPrintAddOn.printer.printerJob=optional</code></p>
   */
  public static final String PRINTER_JOB_KEY = PRINTER_PREFIX + "printerJob";

  /**
   * <p>Property defining the current {@link javax.print.PrintService}, as an opaque object (default: none).</p>
   * <p><code>TLcyPrintAddOn.printer.printService=optional</code></p>
   */
  public static final String PRINT_SERVICE_KEY = PRINTER_PREFIX + "printService";

  /**
   * <p>Property defining whether printing is done by scale or by number of pages (default: PAGES).</p>
   * <p><code>TLcyPrintAddOn.printingArea.scaleOrPages=[SCALE,PAGES]</code></p>
   */
  public static final String SCALE_OR_PAGES_SUFFIX = "scaleOrPages";
  public static final String SCALE_OR_PAGES_VALUE_PAGES = "PAGES";
  public static final String SCALE_OR_PAGES_VALUE_SCALE = "SCALE";
  public static final String SCALE_OR_PAGES_VALUE_DEFAULT = SCALE_OR_PAGES_VALUE_PAGES;

  /**
   * <p>Property defining the column count (default: 1).</p>
   * <p><code>TLcyPrintAddOn.printingArea.colCount=greater than or equal to 1</code></p>
   */
  public static final String COL_COUNT_SUFFIX = "colCount";
  public static final int COL_COUNT_VALUE_DEFAULT = 1;

  /**
   * <p>Property defining the row count (default: 1).</p>
   * <p><code>TLcyPrintAddOn.printingArea.rowCount=greater than or equal to 1</code></p>
   */
  public static final String ROW_COUNT_SUFFIX = "rowCount";
  public static final int ROW_COUNT_VALUE_DEFAULT = 1;

  /**
   * <p>Property defining the list of scale, displayed to the user when the scale is changed (default: 1:100,000,
   * 1:200,000, 1:500,000, 1:1,000,000, 1:2,000,000, 1:5,000,000, 1:10,000,000, 1:20,000,000, 1:50,000,000,
   * 1:100,000,000, 1:200,000,000).</p>
   * <p><code>TLcyPrintAddOn.printingArea.specificScaleItems=double values; must be greater than zero</code></p>
   */
  public static final String SPECIFIC_SCALE_ITEMS_SUFFIX = "specificScaleItems";
  public static final double[] SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT = new double[]{1 / 100000.0, 1 / 200000.0, 1 / 500000.0, 1 / 1000000.0, 1 / 2000000.0, 1 / 5000000.0, 1 / 10000000.0, 1 / 20000000.0, 1 / 50000000.0, 1 / 100000000.0, 1 / 200000000.0};

  /**
   * <p>Property defining the current value of the scale in the User Interface (default: 0).</p>
   * <p><code>TLcyPrintAddOn.printingArea.specificScale=greater than to 0; one of the values expressed in the list (SPECIFIC_SCALE_ITEMS_KEY)</code></p>
   */
  public static final String SPECIFIC_SCALE_SUFFIX = "specificScale";
  public static final double SPECIFIC_SCALE_VALUE_DEFAULT = 0.0;

  /**
   * <p>Property defining if snap to pages is used (By default, the value is true).</p>
   * <p><code>TLcyPrintAddOn.printingArea.snapToFullPagesVisible=[true,false]</code></p>
   */
  public static final String SNAP_TO_FULL_PAGES_VISIBLE_SUFFIX = "snapToFullPagesVisible";
  public static final boolean SNAP_TO_FULL_PAGES_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining if snap to pages is selected. By default, the value is true.</p>
   * <p><code>TLcyPrintAddOn.printingArea.snapToFullPagesSelected=[true,false]</code></p>
   */
  public static final String SNAP_TO_FULL_PAGES_SELECTED_SUFFIX = "snapToFullPagesSelected";
  public static final boolean SNAP_TO_FULL_PAGES_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the print area, as a {@link ILcdBounds}.</p>
   * <p><code>TLcyPrintAddOn.printingArea.printArea=value</code></p>
   */
  public static final String PRINT_AREA_SUFFIX = "printArea";
  public static final ILcdBounds PRINT_AREA_VALUE_DEFAULT = null;

  /**
   * <p>Property telling whether to include area covered by the data or not when printing without scale.</p>
   * <p><code>TLcyPrintAddOn.printingArea.includesCoveredArea=[true, false]</code></p>
   */
  @Deprecated
  public static final String INCLUDES_COVERED_AREA_SUFFIX = "includesCoveredArea";
  @Deprecated
  public static final boolean INCLUDES_COVERED_AREA_VALUE_DEFAULT = false;

  /**
   * <p>Property defining whether the view extents or the print area is printed.</p>
   * <p><code>TLcyPrintAddOn.printingArea.printAreaChoice=[viewExtents, printArea]</code></p>
   */
  public static final String PRINTING_AREA_CHOICE_KEY = PRINTING_AREA_GROUP_PREFIX + "printAreaChoice";
  public static final String PRINTING_AREA_CHOICE_VALUE_VIEW_EXTENTS = "viewExtents";
  public static final String PRINTING_AREA_CHOICE_VALUE_PRINT_AREA = "printArea";
  public static final String PRINTING_AREA_CHOICE_VALUE_DEFAULT = PRINTING_AREA_CHOICE_VALUE_VIEW_EXTENTS;
  public static final String PRINTING_AREA_PREFIX = "TLcyPrintAddOn.printingArea.";

  /**
   * <p>Property defining the printed crop marks visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.cropMarksVisible=[true,false]</code></p>
   */
  public static final String CROP_MARKS_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "cropMarksVisible";
  public static final boolean CROP_MARKS_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected printed crop marks visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.cropMarksSelected=[true,false]</code></p>
   */
  public static final String CROP_MARKS_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "cropMarksSelected";
  public static final boolean CROP_MARKS_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the printed position marks visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.positionMarksVisible=[true,false]</code></p>
   */
  public static final String POSITION_MARKS_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "positionMarksVisible";
  public static final boolean POSITION_MARKS_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected printed position marks visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.positionMarksSelected=[true,false]</code></p>
   */
  public static final String POSITION_MARKS_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "positionMarksSelected";
  public static final boolean POSITION_MARKS_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the title text visibility in the preview (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.titleTextVisible=[true,false]</code></p>
   */
  public static final String TITLE_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "titleTextVisible";
  public static final boolean TITLE_TEXT_VISIBLE_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the default selected title text visibility (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.titleTextSelected=[true,false]</code></p>
   */
  public static final String TITLE_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "titleTextSelected";
  public static final boolean TITLE_TEXT_SELECTED_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the title text field visibility (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.titleTextFieldVisible=[true,false]</code></p>
   */
  public static final String TITLE_TEXT_FIELD_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "titleTextFieldVisible";
  public static final boolean TITLE_TEXT_FIELD_VISIBLE_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the title text in the preview (default: Powered by Example Maps).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.titleText=Powered by Example Maps</code></p>
   */
  public static final String TITLE_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "titleText";
  public static final String TITLE_TEXT_VALUE_DEFAULT = "Powered by Example Maps";

  /**
   * <p>Property defining the customizable header text visibility in the preview (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.customizableHeaderTextVisible=[true,false]</code></p>
   */
  public static final String MODIFIABLE_HEADER_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderTextVisible";
  public static final boolean MODIFIABLE_HEADER_TEXT_VISIBLE_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the default selected customizable header text visibility (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.customizableHeaderTextSelected=[true,false]</code></p>
   */
  public static final String MODIFIABLE_HEADER_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderTextSelected";
  public static final boolean MODIFIABLE_HEADER_TEXT_SELECTED_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the customizable header text field visibility (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.customizableHeaderTextFieldVisible=[true,false]</code></p>
   */
  public static final String MODIFIABLE_HEADER_TEXT_FIELD_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderTextFieldVisible";
  public static final boolean MODIFIABLE_HEADER_TEXT_FIELD_VISIBLE_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the customizable header text in the preview (default: empty).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.customizableHeaderText=empty</code></p>
   */
  public static final String MODIFIABLE_HEADER_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "customizableHeaderText";
  public static final String MODIFIABLE_HEADER_TEXT_VALUE_DEFAULT = "";


  /**
   * <p>Property defining the classification visibility in the preview (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.classificationVisible=[true,false]</code></p>
   */
  public static final String CLASSIFICATION_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "classificationVisible";
  public static final boolean CLASSIFICATION_VISIBLE_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the default selected classification visibility (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.classificationSelected=[true,false]</code></p>
   */
  public static final String CLASSIFICATION_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "classificationSelected";
  public static final boolean CLASSIFICATION_SELECTED_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the classification combo box visibility (default: false).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.classificationComboBoxVisible=[true,false]</code></p>
   */
  public static final String CLASSIFICATION_COMBO_BOX_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "classificationComboBoxVisible";
  public static final boolean CLASSIFICATION_COMBO_BOX_VISIBLE_VALUE_DEFAULT = false;

  /**
   * <p>Property defining the classification in the preview.</p>
   * <p><code>TLcyPrintAddOn.previewOptions.classification=value</code></p>
   */
  public static final String CLASSIFICATION_KEY = PREVIEW_OPTIONS_PREFIX + "classification";


  /**
   * <p>Property defining the header text visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.headerTextVisible=[true,false]</code></p>
   */
  public static final String HEADER_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "headerTextVisible";
  public static final boolean HEADER_TEXT_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected header text visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.headerTextSelected=[true,false]</code></p>
   */
  public static final String HEADER_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "headerTextSelected";
  public static final boolean HEADER_TEXT_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the header text in the preview (default: lucy/print/header.html).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.headerText=lucy/print/header.html</code></p>
   */
  public static final String HEADER_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "headerText";
  public static final String HEADER_TEXT_VALUE_DEFAULT = "lucy/print/header.html";

  /**
   * <p>Property defining the footer text visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.footerTextVisible=[true,false]</code></p>
   */
  public static final String FOOTER_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "footerTextVisible";
  public static final boolean FOOTER_TEXT_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected footer text visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.footerTextSelected=[true,false]</code></p>
   */
  public static final String FOOTER_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "footerTextSelected";
  public static final boolean FOOTER_TEXT_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the footer text in the preview (default: lucy/print/footer.html).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.footerText=lucy/print/footer.html</code></p>
   */
  public static final String FOOTER_TEXT_KEY = PREVIEW_OPTIONS_PREFIX + "footerText";
  public static final String FOOTER_TEXT_VALUE_DEFAULT = "lucy/print/footer.html";

  /**
   * <p>Property defining the legend visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.legendVisible=[true,false]</code></p>
   */
  public static final String LEGEND_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "legendVisible";
  public static final boolean LEGEND_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected legend visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.legendSelected=[true,false]</code></p>
   */
  public static final String LEGEND_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "legendSelected";
  public static final boolean LEGEND_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the overview visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.overviewVisible=[true,false]</code></p>
   */
  public static final String OVERVIEW_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "overviewVisible";
  public static final boolean OVERVIEW_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the overview UI enabling (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.overviewEnabled=[true,false]</code></p>
   */
  public static final String OVERVIEW_ENABLED_KEY = PREVIEW_OPTIONS_PREFIX + "overviewEnabled";
  public static final boolean OVERVIEW_ENABLED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected overview visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.overviewSelected=[true,false]</code></p>
   */
  public static final String OVERVIEW_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "overviewSelected";
  public static final boolean OVERVIEW_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the scale icon visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.scaleIconVisible=[true,false]</code></p>
   */
  public static final String SCALE_ICON_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "scaleIconVisible";
  public static final boolean SCALE_ICON_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected scale icon visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.scaleIconSelected=[true,false]</code></p>
   */
  public static final String SCALE_ICON_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "scaleIconSelected";
  public static final boolean SCALE_ICON_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the scale text visibility in the preview (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.scaleTextVisible=[true,false]</code></p>
   */
  public static final String SCALE_TEXT_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "scaleTextVisible";
  public static final boolean SCALE_TEXT_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the default selected scale text visibility (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.scaleTextSelected=[true,false]</code></p>
   */
  public static final String SCALE_TEXT_SELECTED_KEY = PREVIEW_OPTIONS_PREFIX + "scaleTextSelected";
  public static final boolean SCALE_TEXT_SELECTED_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the rasterization quality default quality, in dpi (default: 144 dpi).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.rasterizationQuality=[value, greater than 0]</code></p>
   */
  public static final String RASTERIZATION_QUALITY_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQuality";
  public static final int RASTERIZATION_QUALITY_VALUE_DEFAULT = 144;

  /**
   * <p>Property defining the list of rasterization quality supported, in dpi
   * (default: null).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.rasterizationQualityItems=[values greater than zero]</code></p>
   */
  public static final String RASTERIZATION_QUALITY_ITEMS_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityItems";
  public static final int[] RASTERIZATION_QUALITY_ITEMS_VALUE_DEFAULT = null;

  /**
   * <p>Property defining the list of labels allocated to the rasterization quality supported,
   * (default: null).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.rasterizationQualityLabels=[not empty and non-null string]</code></p>
   */
  public static final String RASTERIZATION_QUALITY_LABELS_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityLabels";
  public static final String[] RASTERIZATION_QUALITY_LABELS_VALUE_DEFAULT = null;

  /**
   * <p>Property defining the minimum rasterization quality to be supported, in dpi (default: 72 dpi).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.rasterizationQualityMinimum=[value, greater than 0]</code></p>
   */
  public static final String RASTERIZATION_QUALITY_MINIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityMinimum";
  public static final int RASTERIZATION_QUALITY_MINIMUM_VALUE_DEFAULT = 72;

  /**
   * <p>Property defining the maximum rasterization quality to be supported, in dpi (default: 300 dpi)</p>
   * <p><code>TLcyPrintAddOn.previewOptions.rasterizationQualityMaximum=[value, greater than 0]</code></p>
   */
  public static final String RASTERIZATION_QUALITY_MAXIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityMaximum";
  public static final int RASTERIZATION_QUALITY_MAXIMUM_VALUE_DEFAULT = 300;

  /**
   * <p>Property defining the rasterization quality panel visibility in the preview options (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.rasterizationQualityVisible=[true,false]</code></p>
   */
  public static final String RASTERIZATION_QUALITY_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "rasterizationQualityVisible";
  public static final boolean RASTERIZATION_QUALITY_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the print scale default scale (default: 1).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.printScale=[value, greater than 0]</code></p>
   */
  public static final String PRINT_SCALE_KEY = PREVIEW_OPTIONS_PREFIX + "printScale";
  public static final double PRINT_SCALE_VALUE_DEFAULT = 1.0;

  /**
   * <p>Property defining the supported list of scale items (default: null).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.printScaleItems=[values, greater than 0]</code></p>
   */
  public static final String PRINT_SCALE_ITEMS_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleItems";
  public static final double[] PRINT_SCALE_ITEMS_VALUE_DEFAULT = null;

  /**
   * <p>Property defining the minimum print scale supported (default: 0.5).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.printScaleMinimum=0.5</code></p>
   */
  public static final String PRINT_SCALE_MINIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleMinimum";
  public static final double PRINT_SCALE_MINIMUM_VALUE_DEFAULT = 0.5;

  /**
   * <p>Property defining the maximum print scale supported (default: 2).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.printScaleMaximum=2</code></p>
   */
  public static final String PRINT_SCALE_MAXIMUM_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleMaximum";
  public static final double PRINT_SCALE_MAXIMUM_VALUE_DEFAULT = 2.0;

  /**
   * <p>Property defining the print scale panel visibility
   * (default: true).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.printScaleVisible=[true,false]</code></p>
   */
  public static final String PRINT_SCALE_VISIBLE_KEY = PREVIEW_OPTIONS_PREFIX + "printScaleVisible";
  public static final boolean PRINT_SCALE_VISIBLE_VALUE_DEFAULT = true;

  /**
   * <p>Property defining the transparency method default value (default: memory optimized).</p>
   * <p><code>TLcyPrintAddOn.previewOptions.transparencyHandling=[integer value corresponding to a type]</code></p>
   */
  public static final String TRANSPARENCY_HANDLING_KEY = PREVIEW_OPTIONS_PREFIX + "transparencyHandling";
  public static final int TRANSPARENCY_HANDLING_VALUE_DEFAULT = 2;

  /**
   * <p>Property referencing java printing method for transparency (index in the group).</p>
   */
  public static final int TRANSPARENCY_HANDLING_VALUE_JAVA_PRINTING = 1;

  /**
   * <p>Property referencing memory optimized method for transparency (index in the group).</p>
   */
  public static final int TRANSPARENCY_HANDLING_VALUE_MEMORY_OPTIMIZED = 2;

  /**
   * <p>Property referencing vector optimized method for transparency (index in the group).</p>
   */
  public static final int TRANSPARENCY_HANDLING_VALUE_VECTOR_OPTIMIZED = 3;

  /**
   * <p>Property defining the list of scale items in the print preview dialog (default: 2, 1.5, 1, 0.75, 0.5, 0.3333, 0.25, 0.1).</p>
   * <p><code>TLcyPrintAddOn.pagePreview.previewScaleItems=[value, greater than 0]</code></p>
   */
  public static final String PREVIEW_SCALE_ITEMS_KEY = PAGE_PREVIEW_PREFIX + "previewScaleItems";
  public static final double[] PREVIEW_SCALE_ITEMS_VALUE_DEFAULT = new double[]{2.0, 1.5, 1.0, 0.75, 0.5, 0.3333, 0.25, 0.1};

  /**
   * <p>Property defining the current preview option scale (default: 0.75).</p>
   * <p><code>TLcyPrintAddOn.pagePreview.previewScale=[value, greater than 0]</code></p>
   */
  public static final String PREVIEW_SCALE_KEY = PAGE_PREVIEW_PREFIX + "previewScale";
  public static final double PREVIEW_SCALE_VALUE_DEFAULT = 0.75;

  /**
   * <p>Property defining the supported number of pages in the preview (default: 10).</p>
   * <p><code>TLcyPrintAddOn.misc.previewPagesLimit=[value, greater than 1]</code></p>
   */
  public static final String PREVIEW_PAGES_LIMIT_KEY = MISC_PREFIX + "previewPagesLimit";
  public static final int PREVIEW_PAGES_LIMIT_VALUE_DEFAULT = 10;

  /**
   * <p>Property defining the supported number of pages in the print (default: 50).</p>
   * <p><code>TLcyPrintAddOn.misc.printPagesLimit=[value, greater than 1]</code></p>
   */
  public static final String PRINT_PAGES_LIMIT_KEY = MISC_PREFIX + "printPagesLimit";
  public static final int PRINT_PAGES_LIMIT_VALUE_DEFAULT = 50;

  private ILcyLucyEnv fLucyEnv;

  private ALcyProperties configProperties;
  private final Hashtable<ILcyMapComponent, TLcyProperties> propertiesByMapComponent = new Hashtable<ILcyMapComponent, TLcyProperties>();
  private ALcyPrintableComponentFactory printableComponentFactory;
  private ALcyPrintPreviewFactory previewFactory;
  private ILcyObjectCustomizerFactory printAreaCustomizerFactory;
  private MapManagerListener mapManagerListener = new MapManagerListener();
  private static final ILcdFilter printAreaLayerFilter = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ExcludedPrintLayer;
    }
  };
  private PrintDialog printComponentActionHolder;

  public TLcyPrintAddOn() {
    // The print dialog holder is built synchronously on the AWT event thread, so the constructor
    // blocks until it exists and it is never null when the deprecated print component accessors
    // run, whatever thread created the add-on.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        printComponentActionHolder = new PrintDialog();
      }
    });
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    configProperties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    // Only the exact text "true", in any letter case, selects the legacy add-on; a missing key, an
    // empty value or any other text falls through to the factory setup below.
    String bool_string = configProperties.getString(USE_PRIOR_TO_6_1_KEY, null);
    if (bool_string != null && bool_string.equalsIgnoreCase("true")) {
      // On the legacy path none of the factories are initialized and no map manager listener is
      // registered, so the getters of this add-on return whatever was set before plugInto, or
      // null, and getProperties, performQuickPrint and the other members that reach fLucyEnv's map
      // manager see no map components from this add-on.
      PrintAddOn old_addon = new PrintAddOn(configProperties);
      old_addon.plugInto(aLucyEnv);
    } else {
      initializeFactories();
    }
  }

  private void initializeFactories() {
    // The current field value is passed as the fallback, so a factory injected through the setter
    // before plugInto is kept when the configuration names no factory; only when both are absent
    // does the built-in default take over.
    printableComponentFactory = (ALcyPrintableComponentFactory) LcyPropertyUtils.instantiateExtension(configProperties,
                                                                      PRINTABLE_COMPONENT_FACTORY_KEY,
                                                                      ALcyPrintableComponentFactory.class,
                                                                      null,
                                                                      printableComponentFactory);
    if (printableComponentFactory == null) {
      printableComponentFactory = new TLcyPrintableComponentFactory();
    }
    // The Lucy environment is pushed into the factory whether it came from the configuration, the
    // setter or the default, so any factory used afterwards has it set.
    printableComponentFactory.setLucyEnv(fLucyEnv);

    previewFactory = (ALcyPrintPreviewFactory) LcyPropertyUtils.instantiateExtension(configProperties,
                                                           PRINT_PREVIEW_FACTORY_KEY,
                                                           ALcyPrintPreviewFactory.class,
                                                           null,
                                                           previewFactory);
    if (previewFactory == null) {
      previewFactory = new TLcyPrintPreviewFactory();
    }
    previewFactory.setLucyEnv(fLucyEnv);

    // Unlike the two factories above, this extension receives the Lucy environment as its
    // construction argument.
    printAreaCustomizerFactory = (ILcyObjectCustomizerFactory) LcyPropertyUtils.instantiateExtension(configProperties,
                                                                       PRINT_AREA_CUSTOMIZER_FACTORY_KEY,
                                                                       ILcyObjectCustomizerFactory.class,
                                                                       fLucyEnv,
                                                                       printAreaCustomizerFactory);
    if (printAreaCustomizerFactory == null) {
      printAreaCustomizerFactory = new TLcyPrintAreaCustomizerFactory();
    }
    // Only the built-in customizer factory type gets the environment through a setter; a
    // configured factory of another type must rely on the environment passed when it was
    // instantiated.
    if (printAreaCustomizerFactory instanceof TLcyPrintAreaCustomizerFactory) {
      TLcyPrintAreaCustomizerFactory factory = (TLcyPrintAreaCustomizerFactory) printAreaCustomizerFactory;
      factory.setLucyEnv(fLucyEnv);
    }

    // A factory that can also produce customizer panels is registered through the delegating
    // registry, paired with the print area filter and a localized title; any other factory is
    // registered directly with the environment. setPrintAreaCustomizerFactory only handles the
    // direct registration path.
    if (printAreaCustomizerFactory instanceof ILcyCustomizerPanelFactory) {
      DelegatingObjectCustomizerFactory.register(fLucyEnv,
                                                 ((ILcyCustomizerPanelFactory) printAreaCustomizerFactory),
                                                 TLcyLang.getString("Print Area"),
                                                 new PrintAreaFilter());
    } else {
      fLucyEnv.addObjectCustomizerFactory(printAreaCustomizerFactory);
    }

    // Layer properties customizer for the print area layers:
    CustomizerRegistry.install(fLucyEnv, new PropertiesCustomizerPanelFactory(fLucyEnv, new LayerContextFilter()));
    // Registered last, after all factories exist, because the listener immediately creates actions
    // that use them. The second argument also reports map components already present, so every
    // existing map gets its print actions as well as those added later.
    fLucyEnv.getMapManager().addMapManagerListener(mapManagerListener, true);
  }

  /**
   * <p>Returns the print component action being used by this add-on.</p>
   *
   * @return The print component action being used by this add-on.
   */
  @Deprecated
  public TLcdPrintComponentAction getPrintComponentAction() {
    return printComponentActionHolder.getPrintComponentAction();
  }

  /**
   * <p>Sets the print component action used by this add-on.</p>
   *
   * @param aPrintComponentAction The print component action to be used.
   * @see #getPrintComponentAction()
   */
  @Deprecated
  public void setPrintComponentAction(TLcdPrintComponentAction aPrintComponentAction) {
    printComponentActionHolder.setPrintComponentAction(aPrintComponentAction);
  }

  /**
   * Returns the factory used to create printable components.
   *
   * @return The printable component factory.
   * @see #setPrintableComponentFactory(ALcyPrintableComponentFactory)
   */
  public ALcyPrintableComponentFactory getPrintableComponentFactory() {
    return printableComponentFactory;
  }

  /**
   * Sets the factory used by this add-on to create printable components.
   *
   * @param aPrintableComponentFactory printable component factory.
   * @see #getPrintableComponentFactory()
   */
  public void setPrintableComponentFactory(ALcyPrintableComponentFactory aPrintableComponentFactory) {
    printableComponentFactory = aPrintableComponentFactory;
  }

  /**
   * Returns the factory used to create print previews.
   *
   * @return The print preview factory.
   */
  public ALcyPrintPreviewFactory getPrintPreviewFactory() {
    return previewFactory;
  }

  /**
   * Sets the factory used to create print previews.
   *
   * @param aPrintPreviewFactory The print preview factory.
   */
  public void setPrintPreviewFactory(ALcyPrintPreviewFactory aPrintPreviewFactory) {
    previewFactory = aPrintPreviewFactory;
  }

  /**
   * Returns the factory used to create print area property customizer panels.
   *
   * @return The panel factory.
   * @see #setPrintAreaCustomizerFactory(ILcyObjectCustomizerFactory)
   */
  public ILcyObjectCustomizerFactory getPrintAreaCustomizerFactory() {
    return printAreaCustomizerFactory;
  }

  /**
   * Sets the factory used to create print area property customizer panels.
   *
   * @param aPrintAreaCustomizerFactory The panel factory.
   * @see #getPrintAreaCustomizerFactory()
   */
  public void setPrintAreaCustomizerFactory(ILcyObjectCustomizerFactory aPrintAreaCustomizerFactory) {
    {
      // The previous factory is unregistered from the environment before the new one is added, so
      // at most one of the two is registered directly at any time. Before plugInto the environment
      // is null, so the factory is only stored and initializeFactories registers it later.
      if (fLucyEnv != null) {
        fLucyEnv.removeObjectCustomizerFactory(printAreaCustomizerFactory);
      }
      printAreaCustomizerFactory = aPrintAreaCustomizerFactory;
      if (fLucyEnv != null) {
        fLucyEnv.addObjectCustomizerFactory(printAreaCustomizerFactory);
      }
    }
  }

  /**
   * Retrieves the properties used for printing an arbitrary map component.
   *
   * @param aMapComponent The map component that must be printed.
   * @return The properties for printing the map component, or {@code null} if this map component is not contained in the map manager.
   */
  public TLcyProperties getProperties(ILcyMapComponent aMapComponent) {
    // Properties are handed out only for map components currently held by the map manager,
    // compared by identity; for any other component, including one that has been removed, null is
    // returned and nothing is cached.
    TLcyMapManager map_manager = fLucyEnv.getMapManager();
    for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
      if (map_manager.getMapComponent(i) == aMapComponent) {
        TLcyProperties properties = propertiesByMapComponent.get(aMapComponent);
        // Properties are created lazily on first request and then cached, so every caller for the
        // same map component shares and mutates one instance until the component is removed from
        // the map manager.
        if (properties == null) {
          properties = createDefaultProperties(aMapComponent);
          propertiesByMapComponent.put(aMapComponent, properties);
        }

        return properties;
      }
    }

    return null;
  }

  /**
   * Creates a new set of properties for printing a specific map component.
   *
   * @param aMapComponent The map component for which the properties are created.
   * @return A new set of properties.
   */
  protected TLcyProperties createDefaultProperties(ILcyMapComponent aMapComponent) {
    // The map component argument is not used by this default implementation; every map receives
    // its own fresh set of properties built from the same configuration. Subclasses may override
    // this to tailor properties per map.
    return PrintPropertiesFactory.createPrintProperties(configProperties, fLucyEnv);
  }

  /**
   * Returns the filter that accepts print area layers.
   *
   * @return The print area layer filter.
   */
  public ILcdFilter getPrintAreaGXYLayerFilter() {
    // The same shared static filter instance is returned on every call; it accepts only layers of
    // the excluded print layer type.
    return printAreaLayerFilter;
  }

  /**
   * <p>
   * Performs a quick print operation, using a copy of the specified print properties.
   * </p>
   * <p>
   * <b>Important note:</b> this method must <em>only</em> be called from the
   * AWT Event Thread.
   * </p>
   *
   * @param aProperties The properties to be used during print.
   * @param aMapComponent The map component that must be printed.
   */
  public void performQuickPrint(final TLcyProperties aProperties, final ILcyMapComponent aMapComponent) {
    // Fails fast when invoked from any thread other than the AWT event dispatch thread, before the
    // properties are copied or any printing starts.
    TLinCheck.checkTrue(EventQueue.isDispatchThread(),
                        "This method should be called on the EDT.");

    // The print runs on a shallow copy of the given properties, so changes made during this print
    // do not flow back into the caller's properties, while the caller's later edits do not affect
    // this print.
    TLcyProperties copy = new TLcyProperties();
    copy.putAll(aProperties);
    PrintAction quickPrintAction;
    // The last constructor argument is false, the same as the toolbar quick print action, and the
    // overridden properties method makes this one-off action read the copy instead of the per-map
    // cached properties.
    quickPrintAction = new PrintAddOnContext(fLucyEnv,
                                             this,
                                             aMapComponent,
                                             getPrintableComponentFactory(),
                                             false) {

      @Override
      protected TLcyProperties getPrintProperties() {
        return copy;
      }

    };
    // The map's Swing component is used as the event source, so aMapComponent must be non-null and
    // have a component.
    quickPrintAction.actionPerformed(new ActionEvent(aMapComponent.getComponent(),
                                                     ActionEvent.ACTION_PERFORMED,
                                                     "Perform quick print"));
  }

  /**
   * Adds the print actions.
   *
   * @param aMapComponent the map component for which the actions are created.
   */
  private void addActions(ILcyMapComponent aMapComponent) {
    // Actions are inserted in this order, which determines their relative order when they share an
    // action bar.
    insertPageSetupAction(aMapComponent);
    insertPrintPreviewAction(aMapComponent);
    insertPrintActions(aMapComponent);
    insertDefinePrintAreaAction(aMapComponent);
  }

  private void removeProperties(ILcyMapComponent aMapComponent) {
    // Dropping the cached properties for a removed map lets a later getProperties call for that
    // component return null instead of stale settings. The actions inserted for the map are not
    // removed here.
    propertiesByMapComponent.remove(aMapComponent);
  }

  private void insertPageSetupAction(final ILcyMapComponent aMapComponent) {
    // Page Setup.
    PageSetupAction show_print_dialog_action = new PageSetupAction() {

      @Override
      protected TLcyProperties getPrintProperties() {
        // Properties are looked up on every invocation rather than captured once, so the action
        // sees the shared per-map cache, or null once the map is no longer in the map manager.
        return TLcyPrintAddOn.this.getProperties(aMapComponent);
      }
    };
    show_print_dialog_action.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPageSetupDialogAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action,
                                                   aMapComponent,
                                                   fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   configProperties);
  }

  private void insertPrintPreviewAction(ILcyMapComponent aMapComponent) {
    // Show print preview dialog.
    GxyPrintContextFactory show_print_dialog_action;
    show_print_dialog_action = new GxyPrintContextFactory(fLucyEnv,
                                                          this,
                                                          aMapComponent,
                                                          getPrintableComponentFactory(),
                                                          getPrintPreviewFactory());

    show_print_dialog_action.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPrintPreviewDialogAction");
    // Changes made through the preview action are reported to the environment's undo manager.
    show_print_dialog_action.addUndoableListener(fLucyEnv.getUndoManager());

    TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action,
                                                   aMapComponent,
                                                   fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   configProperties);
  }

  private void insertPrintActions(ILcyMapComponent aMapComponent) {
    {
      // Show print dialog (menubar variant).
      PrintAction show_print_dialog_action_menubar;
      // The true flag marks this as the menubar variant that shows the print dialog, in contrast
      // to the toolbar variant below that passes false for quick printing.
      show_print_dialog_action_menubar = new PrintAddOnContext(fLucyEnv,
                                                               this,
                                                               aMapComponent,
                                                               getPrintableComponentFactory(),
                                                               true);
      show_print_dialog_action_menubar.putValue("LuciadMapActionID", "TLcyPrintAddOn.showPrintDialogAction");
      TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action_menubar,
                                                     aMapComponent,
                                                     fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                     configProperties);

      // Quick print (toolbar variant).
      PrintAction show_print_dialog_action_toolbar;
      show_print_dialog_action_toolbar = new PrintAddOnContext(fLucyEnv,
                                                               this,
                                                               aMapComponent,
                                                               getPrintableComponentFactory(),
                                                               false);
      show_print_dialog_action_toolbar.putValue("LuciadMapActionID", "TLcyPrintAddOn.quickPrintAction");
      TLcyActionBarUtil.insertInConfiguredActionBars(show_print_dialog_action_toolbar,
                                                     aMapComponent,
                                                     fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                     configProperties);
    }
  }

  private void insertDefinePrintAreaAction(ILcyMapComponent aMapComponent) {
    // Define print area.
    DefinePrintAreaAction define_print_area_action;
    define_print_area_action = new DefinePrintAreaAction(fLucyEnv, this, aMapComponent);
    define_print_area_action.putValue("LuciadMapActionID", "TLcyPrintAddOn.definePrintAreaAction");
    // Print area edits made through this action are reported to the environment's undo manager.
    define_print_area_action.addUndoableListener(fLucyEnv.getUndoManager());
    TLcyActionBarUtil.insertInConfiguredActionBars(define_print_area_action,
                                                   aMapComponent,
                                                   fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   configProperties);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Creates a Printable page decorator, or {@code null} if the view should not be
   * decorated.
   *
   * @param aPrintContext The print context being used.
   * @return A printable page decorator.
   */
  public Printable createPageDecorator(TLcyPrintContext aPrintContext) {
    // By default no page decoration is added; subclasses may override this to return a Printable
    // that decorates each page.
    return null;
  }

  /**
   * Creates the Pageable that is printed. By default, the view pageable is returned unchanged.
   *
   * @param aViewPageable The view pageable.
   * @param aPrintContext The print context.
   * @return The pageable to print.
   */
  public Pageable createPrintPageable(Pageable aViewPageable, TLcyPrintContext aPrintContext) {
    // This is a hook for subclasses that need to wrap or replace the pageable; the default prints
    // the view's pages unchanged.
    return aViewPageable;
  }

  private class MapManagerListener implements ILcyMapManagerListener {

    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Event id 0 means a map component was added and id 1 means one was removed; every other
      // event id is ignored.
      switch (aMapManagerEvent.getId()) {
      case 0:
        // Map component added.
        addActions(aMapManagerEvent.getMapComponent());
        break;
      case 1:
        // Map component removed.
        removeProperties(aMapManagerEvent.getMapComponent());
        break;
      default:
        break;
      }
    }
  }

  private static class LayerContextFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      // Accepts only layer contexts whose layer is an excluded print layer; it is used so that
      // print area layers get a layer properties customizer.
      return aObject instanceof TLcyLayerContext && printAreaLayerFilter.accept(((TLcyLayerContext) aObject).getLayer());
    }
  }
}
