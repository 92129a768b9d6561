/*
 * Loads and saves S-52 display settings to and from Lucy property sets, and tests whether a model
 * tree holds only S-57 data. getOrCreateDisplaySettings fetches the settings object shared through
 * the Lucy environment, or registers a new one. loadDisplaySettings fills it from keys formed as a
 * caller-supplied prefix plus a key constant, and saveDisplaySettings writes the same keys back,
 * so a saved set reads back to the same values. The private read helpers accept legacy enum
 * strings before handing other strings to each enum's fromValue. The list helpers convert between
 * the int arrays held in properties and the Integer lists held by the settings. The
 * allModelsAreS57 variants walk model containers recursively.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.format.s52.ELcdS52AreaBoundarySymbol;
import com.luciad.format.s52.ELcdS52ColorScheme;
import com.luciad.format.s52.ELcdS52DisplayCategory;
import com.luciad.format.s52.ELcdS52PointSymbol;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static-only helper; it holds no instance state, and its only shared static state is the logger
 * and the string constants.
 */
public final class DisplaySettingsProvider {


  /**
   * Receives the invalid-settings warning that loadDisplaySettings raises when object class
   * selection clashes with the display category.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(DisplaySettingsProvider.class);

  /**
   * Key suffixes appended to the caller's prefix; load and save must use the same constant for a
   * setting, or a saved value would not be found again on load.
   */
  public static final String AREA_BOUNDARY_SYMBOL_TYPE_KEY = "areaBoundarySymbolType";
  public static final String COLOR_TYPE_KEY = "colorType";
  public static final String DEEP_CONTOUR_KEY = "deepContour";
  public static final String DISPLAY_CATEGORY_KEY = "displayCategory";
  public static final String DISPLAY_CHART_BOUNDARIES_KEY = "displayChartBoundaries";
  public static final String DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_KEY = "displayFullLengthLightSectorLines";
  public static final String DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER_KEY = "displayIsolatedDangersInShallowWater";
  public static final String DISPLAY_META_DATA_KEY = "displayMetaData";
  public static final String DISPLAY_OBJECTS_OUTSIDE_VIEW_KEY = "displayObjectsOutsideView";
  public static final String DISPLAY_OVERSCALE_INDICATION_KEY = "displayOverscaleIndication";
  public static final String SHALLOW_PATTERN_KEY = "shallowPattern";
  public static final String DISPLAY_SOUNDINGS_KEY = "displaySoundings";
  public static final String DISPLAY_TEXT_KEY = "displayText";
  public static final String DISPLAY_TEXT_GROUPS_KEY = "displayTextGroups";
  public static final String DISPLAY_UNDERSCALE_INDICATION_KEY = "displayUnderscaleIndication";
  public static final String POINT_SYMBOL_TYPE_KEY = "pointSymbolType";
  public static final String SAFETY_CONTOUR_KEY = "safetyContour";
  public static final String SAFETY_DEPTH_KEY = "safetyDepth";
  public static final String SCALE_DENOMINATORS_KEY = "scaleDenominators";
  public static final String SHALLOW_CONTOUR_KEY = "shallowContour";
  public static final String UNDERSCALE_INDICATION_COLOR_KEY = "underscaleIndicationColor";
  public static final String USE_ABBREVIATIONS_KEY = "useAbbreviations";
  public static final String TWO_SHADES_KEY = "twoShades";
  public static final String USE_NATIONAL_LANGUAGE_KEY = "useNationalLanguage";
  /**
   * Taken from the settings property's own name rather than a literal, so this key always matches
   * that property name.
   */
  public static final String OBJECT_CLASS_SELECTION_ENABLED_KEY = TLcdS52DisplaySettings.OBJECT_CLASS_SELECTION_ENABLED_PROPERTY.getName();
  public static final String OBJECT_CLASSES_KEY = "objectClasses";
  public static final String DISPLAY_LAND_AREAS_KEY = "displayLandAreas";
  public static final String DATE_FILTER_VALUE_KEY = "dateFilterValue";
  public static final String BEAM_KEY = "beam";
  public static final String AIR_DRAFT_KEY = "airDraft";

  // legacy values, still accepted when reading
  private static final String PLAIN_AREA_BOUNDARY_SYMBOLS_VALUE = "PLAIN_AREA_BOUNDARY_SYMBOLS";
  private static final String SYMBOLIZED_AREA_BOUNDARY_SYMBOLS_VALUE = "SYMBOLIZED_AREA_BOUNDARY_SYMBOLS";

  private static final String PAPER_CHART_POINT_SYMBOLS_VALUE = "PAPER_CHART_POINT_SYMBOLS";
  private static final String SIMPLIFIED_POINT_SYMBOLS_VALUE = "SIMPLIFIED_POINT_SYMBOLS";

  /**
   * Legacy display category strings, matched in readDisplayCategory before the enum's fromValue is
   * tried.
   */
  private static final String DISPLAY_BASE_VALUE = "DISPLAYBASE";
  private static final String STANDARD = "STANDARD";
  private static final String OTHER = "OTHER";

  /**
   * Legacy color scheme strings, matched in readColorScheme and mapped to DAY, DUSK and NIGHT.
   */
  private static final String DAY_BRIGHT_COLORS_VALUE = "DAY_BRIGHT_COLORS";
  private static final String DUSK_COLORS_VALUE = "DUSK_COLORS";
  private static final String NIGHT_COLORS_VALUE = "NIGHT_COLORS";

  // Keys
  public static final String S52_PAINTER_PREFIX = "s52painter.";
  /**
   * Evaluates to "layer.s52painter.", the painter prefix nested under a layer prefix.
   */
  public static final String LAYER_S52_PAINTER_PREFIX = "layer." + S52_PAINTER_PREFIX;

  /**
   * Compared with the model descriptor's type name in hasS57TypeName.
   */
  private static final String S57_TYPE_NAME = "S-57";

  /**
   * Logged through LOGGER and, when given, sent to the caller's log listener after
   * loadDisplaySettings turns object class filtering off.
   */
  public static final String INVALID_SETTINGS_WARNING = "Detected invalid S-52 display settings configuration. Object class filtering was detected but \n" +
                                                        "the display category is not 'OTHER'. Therefor, object class filtering has been disabled.\n" +
                                                        "This can happen when opening for example a legacy workspace originating from an older version of Lucy. \n" +
                                                        "It can be enabled again either: \n" +
                                                        " - by using the S-52 display settings customizer panel in Lucy by choosing display category 'OTHER'\n" +
                                                        " - by modifying the TLcdS52DisplaySettings instance by setting the display category to 'OTHER' and \n" +
                                                        "   enabling object class selection by invoking TLcdS52DisplaySettings#setObjectClassSelectionEnabled(true).\n";

  /**
   * The first call registers a new settings object with the environment, so later calls get that
   * same instance back; only a newly made instance gets the RGB (245, 140, 0) underscale
   * indication color, while one already registered keeps its own.
   */
  public static TLcdS52DisplaySettings getOrCreateDisplaySettings(ILcyLucyEnv aLucyEnv) {
    TLcdS52DisplaySettings result = aLucyEnv.getService(TLcdS52DisplaySettings.class);
    if (result == null) {
      result = new TLcdS52DisplaySettings();
      result.setUnderscaleIndicationColor(new Color(245, 140, 0));
      aLucyEnv.addService(result);
    }
    return result;
  }

  /**
   * Instantiates an ILcdS57InvalidCellExceptionHandler from the given properties.
   * The property &lt;prefix&gt;invalidCellExceptionHandler must be specified in order to construct the invalid cell exception handler.
   *
   * @param aProperties                 The properties from which an ILcdS57InvalidCellExceptionHandler should be instantiated.
   * @param invalidCellExceptionHandler The invalid cell exception handler prefix.
   * @param aLucyEnv                    The Lucy Environment.
   *
   * @return an ILcdS57InvalidCellExceptionHandler, or null if the invalidCellExceptionHandler property is not specified.
   */
  public static ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler(ALcyProperties aProperties, String invalidCellExceptionHandler, ILcyLucyEnv aLucyEnv) {
    // The property key is the prefix followed by "invalidCellExceptionHandler"; for example, the
    // prefix "s57." gives "s57.invalidCellExceptionHandler". Creating the handler is left to
    // LcyPropertyUtils.instantiateExtension.
    return (ILcdS57InvalidCellExceptionHandler) LcyPropertyUtils.instantiateExtension(aProperties, invalidCellExceptionHandler + "invalidCellExceptionHandler",
                                                 ILcdS57InvalidCellExceptionHandler.class, aLucyEnv, null);
  }

  public static void loadDisplaySettings(TLcdS52DisplaySettings aDisplaySettings, String aS52Prefix, ALcyProperties aProperties) {
    // Passing no listener means the invalid-settings warning goes only to LOGGER.
    loadDisplaySettings(aDisplaySettings, aS52Prefix, aProperties, null);
  }

  /**
   * Loads the settings and optionally logs any failure to load the values.
   */
  public static void loadDisplaySettings(TLcdS52DisplaySettings aDisplaySettings, String aS52Prefix, ALcyProperties aProperties, ILcdLogListener aLogListener) {
    // Each enum setting is read as a string whose default is the current value's toValue form, so
    // an absent key maps back to the current value. The display category must be set here, before
    // the consistency check at the end reads it.
    aDisplaySettings.setValue(TLcdS52DisplaySettings.AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY, readAreaBoundarySymbol(aProperties, aS52Prefix, aDisplaySettings));
    aDisplaySettings.setValue(TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY, readColorScheme(aProperties, aS52Prefix, aDisplaySettings));
    aDisplaySettings.setValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY, readDisplayCategory(aProperties, aS52Prefix, aDisplaySettings));
    aDisplaySettings.setValue(TLcdS52DisplaySettings.POINT_SYMBOL_TYPE_PROPERTY, readPointSymbol(aProperties, aS52Prefix, aDisplaySettings));
    // The current list is turned into an int array to serve as the default, so an absent key keeps
    // the current entries; either way the settings receive a new list built from the array.
    aDisplaySettings.setValue(TLcdS52DisplaySettings.DISPLAY_TEXT_GROUPS_PROPERTY, toIntList(aProperties.getIntArray(aS52Prefix + DISPLAY_TEXT_GROUPS_KEY, toIntArray((List<Integer>) aDisplaySettings.getValue(TLcdS52DisplaySettings.DISPLAY_TEXT_GROUPS_PROPERTY)))));
    aDisplaySettings.setValue(TLcdS52DisplaySettings.SCALE_DENOMINATORS_PROPERTY, toIntList(aProperties.getIntArray(aS52Prefix + SCALE_DENOMINATORS_KEY, toIntArray((List<Integer>) aDisplaySettings.getValue(TLcdS52DisplaySettings.SCALE_DENOMINATORS_PROPERTY)))));
    // Stored object class codes are deduplicated while keeping their first order; for example, 5,
    // 3, 5 becomes [5, 3].
    aDisplaySettings.setValue(TLcdS52DisplaySettings.OBJECT_CLASSES_PROPERTY, toDistinctIntList(aProperties.getIntArray(aS52Prefix + OBJECT_CLASSES_KEY, toIntArray((List<Integer>) aDisplaySettings.getValue(TLcdS52DisplaySettings.OBJECT_CLASSES_PROPERTY)))));

    // Each scalar setting uses its current getter value as the default, so a key missing from the
    // properties leaves that setting unchanged.
    aDisplaySettings.setDeepContour(aProperties.getDouble(aS52Prefix + DEEP_CONTOUR_KEY, aDisplaySettings.getDeepContour()));
    aDisplaySettings.setDisplayChartBoundaries(aProperties.getBoolean(aS52Prefix + DISPLAY_CHART_BOUNDARIES_KEY, aDisplaySettings.isDisplayChartBoundaries()));
    aDisplaySettings.setDisplayFullLengthLightSectorLines(aProperties.getBoolean(aS52Prefix + DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_KEY, aDisplaySettings.isDisplayFullLengthLightSectorLines()));
    aDisplaySettings.setDisplayIsolatedDangersInShallowWater(aProperties.getBoolean(aS52Prefix + DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER_KEY, aDisplaySettings.isDisplayIsolatedDangersInShallowWater()));
    aDisplaySettings.setDisplayMetaData(aProperties.getBoolean(aS52Prefix + DISPLAY_META_DATA_KEY, aDisplaySettings.isDisplayMetaData()));
    aDisplaySettings.setDisplayObjectsOutsideView(aProperties.getBoolean(aS52Prefix + DISPLAY_OBJECTS_OUTSIDE_VIEW_KEY, aDisplaySettings.isDisplayObjectsOutsideView()));
    aDisplaySettings.setDisplayOverscaleIndication(aProperties.getBoolean(aS52Prefix + DISPLAY_OVERSCALE_INDICATION_KEY, aDisplaySettings.isDisplayOverscaleIndication()));
    aDisplaySettings.setDisplayShallowPattern(aProperties.getBoolean(aS52Prefix + SHALLOW_PATTERN_KEY, aDisplaySettings.isDisplayShallowPattern()));
    aDisplaySettings.setDisplaySoundings(aProperties.getBoolean(aS52Prefix + DISPLAY_SOUNDINGS_KEY, aDisplaySettings.isDisplaySoundings()));
    aDisplaySettings.setDisplayText(aProperties.getBoolean(aS52Prefix + DISPLAY_TEXT_KEY, aDisplaySettings.isDisplayText()));
    aDisplaySettings.setDisplayUnderscaleIndication(aProperties.getBoolean(aS52Prefix + DISPLAY_UNDERSCALE_INDICATION_KEY, aDisplaySettings.isDisplayUnderscaleIndication()));
    aDisplaySettings.setSafetyContour(aProperties.getDouble(aS52Prefix + SAFETY_CONTOUR_KEY, aDisplaySettings.getSafetyContour()));
    aDisplaySettings.setSafetyDepth(aProperties.getDouble(aS52Prefix + SAFETY_DEPTH_KEY, aDisplaySettings.getSafetyDepth()));
    aDisplaySettings.setShallowContour(aProperties.getDouble(aS52Prefix + SHALLOW_CONTOUR_KEY, aDisplaySettings.getShallowContour()));
    aDisplaySettings.setUnderscaleIndicationColor(aProperties.getColor(aS52Prefix + UNDERSCALE_INDICATION_COLOR_KEY, aDisplaySettings.getUnderscaleIndicationColor()));
    aDisplaySettings.setUseAbbreviations(aProperties.getBoolean(aS52Prefix + USE_ABBREVIATIONS_KEY, aDisplaySettings.isUseAbbreviations()));
    aDisplaySettings.setUseTwoShades(aProperties.getBoolean(aS52Prefix + TWO_SHADES_KEY, aDisplaySettings.isUseTwoShades()));
    aDisplaySettings.setUseNationalLanguage(aProperties.getBoolean(aS52Prefix + USE_NATIONAL_LANGUAGE_KEY, aDisplaySettings.isUseNationalLanguage()));
    // This setting defaults to true rather than to the current value, so a property set without
    // this key turns selection on, and the check below may then turn it off again.
    aDisplaySettings.setObjectClassSelectionEnabled(aProperties.getBoolean(aS52Prefix + OBJECT_CLASS_SELECTION_ENABLED_KEY, true));
    aDisplaySettings.setDisplayLandAreas(aProperties.getBoolean(aS52Prefix + DISPLAY_LAND_AREAS_KEY, aDisplaySettings.isDisplayLandAreas()));
    // The date is read raw and applied only when present; when the key is absent, the settings
    // keep whatever date they already had. The stored value is cast to String and parsed as a
    // long.
    Object dateFilterValue = aProperties.get(aS52Prefix+DATE_FILTER_VALUE_KEY,null);
    if (null != dateFilterValue) {
      // stored as milliseconds since the epoch
      aDisplaySettings.setDateFilterValue(new Date(Long.parseLong((String)dateFilterValue)));
    }
    aDisplaySettings.setBeam(aProperties.getDouble(aS52Prefix + BEAM_KEY, aDisplaySettings.getBeam()));
    aDisplaySettings.setAirDraft(aProperties.getDouble(aS52Prefix + AIR_DRAFT_KEY, aDisplaySettings.getAirDraft()));

    // check if object class selection is enabled inappropriately
    ELcdS52DisplayCategory displayCategory = ELcdS52DisplayCategory.values()[aDisplaySettings.getDisplayCategory()];
    // All three conditions must hold. For example, a property set with display category STANDARD,
    // some object classes, and no selection key gets selection enabled by the default of true
    // above, and is then switched off here with a warning.
    if ( ELcdS52DisplayCategory.OTHER != displayCategory &&
         aDisplaySettings.getObjectClasses() != null &&
         aDisplaySettings.isObjectClassSelectionEnabled()) {
      //objectClassSelectionEnabled is true, while displayCategory is not OTHER.
      //This smells fishy -> disable objectClassSelection
      aDisplaySettings.setObjectClassSelectionEnabled(false);
      // The warning is always logged when the clash is found; the optional listener receives a
      // copy in addition.
      LOGGER.warn(INVALID_SETTINGS_WARNING);
      if (aLogListener != null) {
        aLogListener.warn(INVALID_SETTINGS_WARNING);
      }
    }
  }

  public static void saveDisplaySettings(TLcdS52DisplaySettings aDisplaySettings, String aS52Prefix, ALcyProperties aProperties) {
    // All keys are collected in a temporary set first and copied into aProperties in a single
    // putAll at the end.
    TLcyProperties tempProps = new TLcyProperties();
    // Enums are stored through toValue, the form that fromValue in the read helpers parses back.
    tempProps.putString(aS52Prefix + AREA_BOUNDARY_SYMBOL_TYPE_KEY, ELcdS52AreaBoundarySymbol.toValue((ELcdS52AreaBoundarySymbol) aDisplaySettings.getValue(TLcdS52DisplaySettings.AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY)));
    tempProps.putString(aS52Prefix + COLOR_TYPE_KEY, ELcdS52ColorScheme.toValue((ELcdS52ColorScheme) aDisplaySettings.getValue(TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY)));
    tempProps.putString(aS52Prefix + DISPLAY_CATEGORY_KEY, ELcdS52DisplayCategory.toValue((ELcdS52DisplayCategory) aDisplaySettings.getValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY)));
    tempProps.putString(aS52Prefix + POINT_SYMBOL_TYPE_KEY, ELcdS52PointSymbol.toValue((ELcdS52PointSymbol) aDisplaySettings.getValue(TLcdS52DisplaySettings.POINT_SYMBOL_TYPE_PROPERTY)));
    tempProps.putIntArray(aS52Prefix + DISPLAY_TEXT_GROUPS_KEY, toIntArray((List<Integer>) aDisplaySettings.getValue(TLcdS52DisplaySettings.DISPLAY_TEXT_GROUPS_PROPERTY)));
    tempProps.putIntArray(aS52Prefix + SCALE_DENOMINATORS_KEY, toIntArray((List<Integer>) aDisplaySettings.getValue(TLcdS52DisplaySettings.SCALE_DENOMINATORS_PROPERTY)));
    // Saved through a HashSet, so duplicates are dropped and the order of the codes is not kept.
    tempProps.putIntArray(aS52Prefix + OBJECT_CLASSES_KEY, toDistinctIntArray((List<Integer>) aDisplaySettings.getValue(TLcdS52DisplaySettings.OBJECT_CLASSES_PROPERTY)));

    tempProps.putDouble(aS52Prefix + DEEP_CONTOUR_KEY, aDisplaySettings.getDeepContour());
    tempProps.putBoolean(aS52Prefix + DISPLAY_CHART_BOUNDARIES_KEY, aDisplaySettings.isDisplayChartBoundaries());
    tempProps.putBoolean(aS52Prefix + DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_KEY, aDisplaySettings.isDisplayFullLengthLightSectorLines());
    tempProps.putBoolean(aS52Prefix + DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER_KEY, aDisplaySettings.isDisplayIsolatedDangersInShallowWater());
    tempProps.putBoolean(aS52Prefix + DISPLAY_META_DATA_KEY, aDisplaySettings.isDisplayMetaData());
    tempProps.putBoolean(aS52Prefix + DISPLAY_OBJECTS_OUTSIDE_VIEW_KEY, aDisplaySettings.isDisplayObjectsOutsideView());
    tempProps.putBoolean(aS52Prefix + DISPLAY_OVERSCALE_INDICATION_KEY, aDisplaySettings.isDisplayOverscaleIndication());
    tempProps.putBoolean(aS52Prefix + SHALLOW_PATTERN_KEY, aDisplaySettings.isDisplayShallowPattern());
    tempProps.putBoolean(aS52Prefix + DISPLAY_SOUNDINGS_KEY, aDisplaySettings.isDisplaySoundings());
    tempProps.putBoolean(aS52Prefix + DISPLAY_TEXT_KEY, aDisplaySettings.isDisplayText());
    tempProps.putBoolean(aS52Prefix + DISPLAY_UNDERSCALE_INDICATION_KEY, aDisplaySettings.isDisplayUnderscaleIndication());
    tempProps.putDouble(aS52Prefix + SAFETY_CONTOUR_KEY, aDisplaySettings.getSafetyContour());
    tempProps.putDouble(aS52Prefix + SAFETY_DEPTH_KEY, aDisplaySettings.getSafetyDepth());
    tempProps.putDouble(aS52Prefix + SHALLOW_CONTOUR_KEY, aDisplaySettings.getShallowContour());
    tempProps.putColor(aS52Prefix + UNDERSCALE_INDICATION_COLOR_KEY, aDisplaySettings.getUnderscaleIndicationColor());
    tempProps.putBoolean(aS52Prefix + USE_ABBREVIATIONS_KEY, aDisplaySettings.isUseAbbreviations());
    tempProps.putBoolean(aS52Prefix + TWO_SHADES_KEY, aDisplaySettings.isUseTwoShades());
    tempProps.putBoolean(aS52Prefix + USE_NATIONAL_LANGUAGE_KEY, aDisplaySettings.isUseNationalLanguage());
    tempProps.putBoolean(aS52Prefix + OBJECT_CLASS_SELECTION_ENABLED_KEY, aDisplaySettings.isObjectClassSelectionEnabled());
    tempProps.putBoolean(aS52Prefix + DISPLAY_LAND_AREAS_KEY, aDisplaySettings.isDisplayLandAreas());
    // When the settings have no date filter, no date key is written, and load then leaves the
    // settings' date as it is.
    if (aDisplaySettings.getDateFilterValue() != null) {
        // Written as milliseconds since the epoch, the form that loadDisplaySettings turns back
        // into a Date.
        tempProps.putLong(aS52Prefix + DATE_FILTER_VALUE_KEY, aDisplaySettings.getDateFilterValue().getTime());
    }
    tempProps.putDouble(aS52Prefix + BEAM_KEY, aDisplaySettings.getBeam());
    tempProps.putDouble(aS52Prefix + AIR_DRAFT_KEY, aDisplaySettings.getAirDraft());
    aProperties.putAll(tempProps);
  }

  /**
   * Generate an array of unique integers that are all present in the given list
   */
  private static int[] toDistinctIntArray(List<Integer> aValue) {
    // construct collection without duplicates
    Set<Integer> objectClassCodes = new HashSet<>();
    // A HashSet drops the repeated codes; the array order then follows the set's iteration order,
    // not the list order. For example, [7, 3, 7] yields a two-element array holding 3 and 7.
    objectClassCodes.addAll(aValue);

    // convert set of integer objects to int array
    int[] result = new int[objectClassCodes.size()];
    // The index walks the array in step with the set iteration; the array is sized to the set, so
    // it fills exactly.
    int index = 0;
    for (Integer objectClassCode : objectClassCodes) {
      result[index] = objectClassCode;
      index++;
    }
    return result;
  }

  private static int[] toIntArray(List<Integer> aIntList) {
    // Keeps list order; unboxing would throw a NullPointerException on a null element.
    int[] result = new int[aIntList.size()];
    for (int i = 0; i < aIntList.size(); i++) {
      result[i] = aIntList.get(i);
    }
    return result;
  }

  private static List<Integer> toIntList(int[] aIntArray) {
    // Boxes each int in order; an empty array gives an empty list.
    List<Integer> result = new ArrayList<>(aIntArray.length);

    for (int i : aIntArray) {
      result.add(i);
    }
    return result;
  }

  /**
   * Generate a list of integers from aIntArray, with duplicates removed from the result.
   */
  private static List<Integer> toDistinctIntList(int[] aIntArray) {
    // Keeps the first occurrence of each value in input order; for example, [4, 2, 4, 1] gives [4,
    // 2, 1]. The contains check scans the list for each element, so the cost grows with the square
    // of the length.
    List<Integer> result = new ArrayList<>(aIntArray.length);

    for (int i : aIntArray) {
      if (!result.contains(i)) {
        result.add(i);
      }
    }
    return result;
  }

  /**
   * Falls back to the current boundary symbol's toValue string when the key is absent. Legacy
   * names map to PLAIN or SYMBOLIZED; any other string goes to fromValue.
   */
  private static ELcdS52AreaBoundarySymbol readAreaBoundarySymbol(ALcyProperties aProperties, String aS52Prefix, TLcdS52DisplaySettings aDisplaySettings) {
    String result = aProperties.getString(aS52Prefix + AREA_BOUNDARY_SYMBOL_TYPE_KEY, ELcdS52AreaBoundarySymbol.toValue((ELcdS52AreaBoundarySymbol) aDisplaySettings.getValue(TLcdS52DisplaySettings.AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY)));
    if (PLAIN_AREA_BOUNDARY_SYMBOLS_VALUE.equals(result)) {
      return ELcdS52AreaBoundarySymbol.PLAIN;
    } else if (SYMBOLIZED_AREA_BOUNDARY_SYMBOLS_VALUE.equals(result)) {
      return ELcdS52AreaBoundarySymbol.SYMBOLIZED;
    } else {
      return ELcdS52AreaBoundarySymbol.fromValue(result);
    }
  }

  /**
   * Same scheme as readAreaBoundarySymbol: legacy paper-chart and simplified names are mapped
   * first, then fromValue handles the rest.
   */
  private static ELcdS52PointSymbol readPointSymbol(ALcyProperties aProperties, String aS52Prefix, TLcdS52DisplaySettings aDisplaySettings) {
    String result = aProperties.getString(aS52Prefix + POINT_SYMBOL_TYPE_KEY, ELcdS52PointSymbol.toValue((ELcdS52PointSymbol) aDisplaySettings.getValue(TLcdS52DisplaySettings.POINT_SYMBOL_TYPE_PROPERTY)));
    if (PAPER_CHART_POINT_SYMBOLS_VALUE.equals(result)) {
      return ELcdS52PointSymbol.PAPER_CHART;
    } else if (SIMPLIFIED_POINT_SYMBOLS_VALUE.equals(result)) {
      return ELcdS52PointSymbol.SIMPLIFIED;
    } else {
      return ELcdS52PointSymbol.fromValue(result);
    }
  }

  /**
   * Checks DISPLAYBASE, STANDARD and OTHER before fromValue, so those three strings map directly
   * to their enum values.
   */
  private static ELcdS52DisplayCategory readDisplayCategory(ALcyProperties aProperties, String aS52Prefix, TLcdS52DisplaySettings aDisplaySettings) {
    String result = aProperties.getString(aS52Prefix + DISPLAY_CATEGORY_KEY, ELcdS52DisplayCategory.toValue((ELcdS52DisplayCategory) aDisplaySettings.getValue(TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY)));
    if (DISPLAY_BASE_VALUE.equals(result)) {
      return ELcdS52DisplayCategory.DISPLAY_BASE;
    } else if (STANDARD.equals(result)) {
      return ELcdS52DisplayCategory.STANDARD;
    } else if (OTHER.equals(result)) {
      return ELcdS52DisplayCategory.OTHER;
    } else {
      return ELcdS52DisplayCategory.fromValue(result);
    }
  }

  /**
   * The legacy DAY_BRIGHT_COLORS, DUSK_COLORS and NIGHT_COLORS strings map to DAY, DUSK and NIGHT;
   * other strings go to fromValue.
   */
  private static ELcdS52ColorScheme readColorScheme(ALcyProperties aProperties, String aS52Prefix, TLcdS52DisplaySettings aDisplaySettings) {
    String result = aProperties.getString(aS52Prefix + COLOR_TYPE_KEY, ELcdS52ColorScheme.toValue((ELcdS52ColorScheme) aDisplaySettings.getValue(TLcdS52DisplaySettings.COLOR_SCHEME_PROPERTY)));
    if (DAY_BRIGHT_COLORS_VALUE.equals(result)) {
      return ELcdS52ColorScheme.DAY;
    } else if (DUSK_COLORS_VALUE.equals(result)) {
      return ELcdS52ColorScheme.DUSK;
    } else if (NIGHT_COLORS_VALUE.equals(result)) {
      return ELcdS52ColorScheme.NIGHT;
    } else {
      return ELcdS52ColorScheme.fromValue(result);
    }
  }

  /**
   * A container counts only if its own descriptor is S-57 and every child, checked recursively, is
   * too. The loop stops at the first false child, and a container with no children depends on its
   * own descriptor alone. A null model gives false.
   */
  public static boolean allModelsAreS57(ILcdModel aModel) {
    if (aModel instanceof ILcdModelContainer) {
      boolean result = isS57Model(aModel);
      for (int i = 0; i < ((ILcdModelContainer) aModel).modelCount() && result; i++) {
        result = allModelsAreS57(((ILcdModelContainer) aModel).getModel(i));
      }
      return result;
    } else {
      return isS57Model(aModel);
    }
  }

  /**
   * True for a plain S-57 model descriptor, or for a level or catalogue descriptor; a null model
   * is rejected before its descriptor is read.
   */
  private static boolean isS57Model(ILcdModel aModel) {
    return aModel != null && (hasS57ModelDescriptor(aModel) || hasS57LevelOrCatalogueDescriptor(aModel));
  }

  /**
   * Tests the descriptor's type only, without looking at its type name.
   */
  private static boolean hasS57ModelDescriptor(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor;
  }

  /**
   * Level and catalogue descriptors are accepted as S-57 in both the descriptor-based check and
   * the name-based check.
   */
  private static boolean hasS57LevelOrCatalogueDescriptor(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdS57LevelModelDescriptor || aModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor;
  }

  /**
   * Same recursion and early stop as allModelsAreS57, but each plain model descriptor must also
   * report the type name "S-57".
   */
  public static boolean allModelsAreS57ByName(ILcdModel aModel) {
    if (aModel instanceof ILcdModelContainer) {
      boolean result = isS57ModelByName(aModel);
      for (int i = 0; i < ((ILcdModelContainer) aModel).modelCount() && result; i++) {
        result = allModelsAreS57ByName(((ILcdModelContainer) aModel).getModel(i));
      }
      return result;
    } else {
      return isS57ModelByName(aModel);
    }
  }

  /**
   * Package-private; a level or catalogue descriptor still counts here whatever its type name.
   */
  static boolean isS57ModelByName(ILcdModel aModel) {
    return aModel != null && (hasS57TypeName(aModel) || hasS57LevelOrCatalogueDescriptor(aModel));
  }

  private static boolean hasS57TypeName(ILcdModel aModel) {
    // Both conditions must hold: an S-57 model descriptor whose type name equals "S-57"; a
    // descriptor with any other type name makes the model fail this check.
    return hasS57ModelDescriptor(aModel) && S57_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

}
