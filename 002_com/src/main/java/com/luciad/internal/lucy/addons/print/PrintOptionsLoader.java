package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.format.ScaleFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.Settings;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Objects;

/**
 * Builds the print settings from loosely typed options: scales arrive as strings and are parsed,
 * missing or unparsable values fall back to fixed defaults.
 */
public class PrintOptionsLoader {
  public final static String AUTOMATIC_SCALE = "automatic";

  /**
   * Create a new settings object and fill it with the given options.
   * For the remaining options, default values are applied.
   * @param options the options
   * @param previewEnv the environment that supplies the format used to parse the specific scales
   * @return the filled settings object
   */
  public static Settings createPrintOptions(ALcyProperties options, ILcyLucyEnv previewEnv) {
    Settings printOptions = new Settings();

    // Copy everything first so unknown keys survive; the steps below then overwrite or remove the
    // keys they normalise.
    printOptions.copyFrom(options);

    // these options get explicit defaults when they are missing from the given options
    printOptions.setBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", options.getBoolean("TLcyPrintAddOn.previewOptions.overviewEnabled", true));
    printOptions.setInt("TLcyPrintAddOn.previewOptions.rasterizationQualityMinimum", options.getInt("TLcyPrintAddOn.previewOptions.rasterizationQualityMinimum", 72));
    printOptions.setInt("TLcyPrintAddOn.previewOptions.rasterizationQualityMaximum", options.getInt("TLcyPrintAddOn.previewOptions.rasterizationQualityMaximum", 300));

    // Must run after the copy, since it inspects the copied colours rather than the raw options.
    removeDefaultBackgroundColors(printOptions);
    applyOrientation(options, printOptions);
    addPrintingAreaOptions(options, printOptions, "viewExtents", previewEnv);
    addPrintingAreaOptions(options, printOptions, "printArea", previewEnv);
    addPrintScaleOptions(options, printOptions);
    addPagePreviewOptions(options, printOptions);

    return printOptions;
  }

  /**
   * A background colour equal to its default is dropped, so only non-default colours stay stored;
   * an absent key reads back as the default.
   */
  private static void removeDefaultBackgroundColors(Settings printOptions) {
    Color colorMap = printOptions.getColor("TLcyPrintAddOn.gxyview.backgroundColorMap", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT);
    if (Objects.equals(colorMap, TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT)) {
      printOptions.remove("TLcyPrintAddOn.gxyview.backgroundColorMap");
    }
    Color colorMapOverview = printOptions.getColor("TLcyPrintAddOn.gxyview.backgroundColorMapOverview", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT);
    if (Objects.equals(colorMapOverview, TLcyPrintAddOn.BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT)) {
      printOptions.remove("TLcyPrintAddOn.gxyview.backgroundColorMapOverview");
    }
  }

  /**
   * Any value other than PORTRAIT or LANDSCAPE, compared case-insensitively, including a missing
   * one, becomes PORTRAIT.
   */
  private static void applyOrientation(ALcyProperties options, Settings printOptions) {
    String optionsOrientation = options.getString("TLcyPrintAddOn.printer.orientationChoice", null);
    if (optionsOrientation == null || (!optionsOrientation.equalsIgnoreCase("PORTRAIT")) && !optionsOrientation.equalsIgnoreCase("LANDSCAPE")) {
      optionsOrientation = "PORTRAIT";
    }
    // The orientation string is not kept; the orientation is stored only as part of the page
    // format written below.
    printOptions.remove("TLcyPrintAddOn.printer.orientationChoice");
    PageFormat pageFormat = PrintUtils.getPageFormat(null);
    if (optionsOrientation.equalsIgnoreCase("PORTRAIT")) {
      pageFormat.setOrientation(PageFormat.PORTRAIT);
    }
    if (optionsOrientation.equalsIgnoreCase("LANDSCAPE")) {
      pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }
    PrintUtils.storePageFormat(printOptions, pageFormat);
  }

  /**
   * A specific scale of zero, or one that cannot be parsed, is not written, so any existing key
   * copied from the options stays as it was.
   */
  private static void addPrintingAreaOptions(ALcyProperties options, Settings printingAreaOptions, String printingArea, ILcyLucyEnv previewEnv) {
    String prefix = "TLcyPrintAddOn.printingArea." + printingArea + ".";
    // the scale, as alternative to scale/pages
    Format scaleFormat = previewEnv.getDefaultScaleFormat();
    double scaleValue = readScaleOption(options, prefix + "specificScale", 0d, scaleFormat);
    if (scaleValue != 0d) {
      printingAreaOptions.setDouble(prefix + "specificScale", scaleValue);
    }

    // the list of scales as can be selected in the gui
    double[] scaleItemValues = readScaleItems(options, prefix + "specificScaleItems", TLcyPrintAddOn.SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT, scaleFormat);
    printingAreaOptions.setDoubles(prefix + "specificScaleItems", scaleItemValues);
  }


  private static void addPrintScaleOptions(ALcyProperties options, Settings printOptions) {
    // Print and preview scales use a fixed ScaleFormat, unlike the printing-area scales, which use
    // the format of the preview environment.
    Format scaleFormat = new ScaleFormat(false, 2);
    // the actual scale that was chosen in the print options dialog
    double printScale = readScaleOption(options, "TLcyPrintAddOn.previewOptions.printScale", 1d, scaleFormat);
    printOptions.setDouble("TLcyPrintAddOn.previewOptions.printScale", printScale);
    // the minimal scale as can be typed in the printscale combo in the gui
    double printScaleMin = readScaleOption(options, "TLcyPrintAddOn.previewOptions.printScaleMinimum", 1d / 2, scaleFormat);
    printOptions.setDouble("TLcyPrintAddOn.previewOptions.printScaleMinimum", printScaleMin);
    // the maximal scale as can be typed in the printscale combo in the gui
    double printScaleMax = readScaleOption(options, "TLcyPrintAddOn.previewOptions.printScaleMaximum", 2d, scaleFormat);
    printOptions.setDouble("TLcyPrintAddOn.previewOptions.printScaleMaximum", printScaleMax);
    // list of printscalevalues as can be selected in the gui
    double[] printScaleItems = readScaleItems(options, "TLcyPrintAddOn.previewOptions.printScaleItems", TLcyPrintAddOn.PRINT_SCALE_ITEMS_VALUE_DEFAULT, scaleFormat);
    printOptions.setDoubles("TLcyPrintAddOn.previewOptions.printScaleItems", printScaleItems);
  }

  private static void addPagePreviewOptions(ALcyProperties options, Settings printOptions) {
    Format scaleFormat = new ScaleFormat(false, 2);
    // the actual scale that was chosen as preview scale, in the print dialog.
    Object scale = options.get("TLcyPrintAddOn.pagePreview.previewScale", null);
    // The literal "automatic", in any case, is kept as a string; every other value is parsed as a
    // number, with 0.75 when parsing fails.
    if (scale instanceof String && AUTOMATIC_SCALE.equalsIgnoreCase((String) scale)) {
      printOptions.setString("TLcyPrintAddOn.pagePreview.previewScale", AUTOMATIC_SCALE);
    } else {
      double previewScale = readScaleOption(options, "TLcyPrintAddOn.pagePreview.previewScale", 0.75, scaleFormat);
      printOptions.setDouble("TLcyPrintAddOn.pagePreview.previewScale", previewScale);
    }
    // the list of preview scales, that can be chosen in the print dialog.
    double[] previewScaleItems = readScaleItems(options, "TLcyPrintAddOn.pagePreview.previewScaleItems", TLcyPrintAddOn.PREVIEW_SCALE_ITEMS_VALUE_DEFAULT, scaleFormat);
    printOptions.setDoubles("TLcyPrintAddOn.pagePreview.previewScaleItems", previewScaleItems);
  }

  private static double readScaleOption(ALcyProperties options, String optionName, double defaultScale, Format scaleFormat) {
    String stringValue = options.getString(optionName, null);
    return parseScale(stringValue, defaultScale, scaleFormat);
  }

  /**
   * Items that fail to parse or parse to zero are dropped. Example: "1", "x", "2" gives {1, 2}. A
   * missing or empty list yields the defaults, but a list in which every item is dropped yields an
   * empty array, not the defaults.
   */
  private static double[] readScaleItems(ALcyProperties options, String optionName, double[] defaultScales, Format scaleFormat) {
    String[] ditems = options.getStringArray(optionName, null);
    double[] result = null;
    if (ditems != null && ditems.length != 0) {
      double[] parsed = new double[ditems.length];
      int nr = 0;
      for (int i = 0; i < ditems.length; i++) {
        double d = parseScale(ditems[i], 0d, scaleFormat);
        if (d != 0d) {
          parsed[nr++] = d;
        }
      }
      // The array is reused as is only when no item was dropped; otherwise it is trimmed to the
      // count kept.
      if (nr == ditems.length) {
        result = parsed;
      } else {
        result = new double[nr];
        System.arraycopy(parsed, 0, result, 0, nr);
      }
    }
    return result != null ? result : defaultScales;
  }

  /**
   * Null, a parse failure and a non-numeric parse result all fall back to the default, so callers
   * never see an exception.
   */
  private static double parseScale(String stringValue, double defaultScale, Format scaleFormat) {
    try {
      if (stringValue == null) {
        return defaultScale;
      }
      Object obj = scaleFormat.parseObject(stringValue);
      if (!(obj instanceof Number /* includes the float/double in java*/)) {
        return defaultScale;
      }
      return ((Number) obj).doubleValue();
    } catch (ParseException e) {
      return defaultScale;
    }
  }
}
