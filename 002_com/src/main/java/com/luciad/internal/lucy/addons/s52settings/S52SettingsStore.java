/*
 * Moves S-52 display settings between a K instance and string-keyed properties, and decides which
 * models count as S-57. loadSettings reads each value under aPrefix plus a key name and falls back
 * to the value already in K, so missing keys leave settings unchanged; it then checks the display
 * category against object class selection. saveSettings writes the same keys back. The four
 * enum-valued settings go through private read helpers that also accept older value names, and
 * integer lists go through array and list converters. getOrCreateDisplay reuses the first K
 * service registered for the requested scale or registers a new one, and the two tree checks walk
 * nested models recursively.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.format.s52.K;
import com.luciad.format.s52.b_2;
import com.luciad.format.s57.V;
import com.luciad.format.s57.aj;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.M;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Stores the <code>TLcdS52DisplaySettings</code> by reading and writing them from/to properties.
 */
public final class S52SettingsStore {

  /**
   * Receives the invalid-settings warning from loadSettings, which is logged here whether or not a
   * message log is supplied.
   */
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(S52SettingsStore.class);

  /**
   * Key suffixes for the persisted settings, each appended to the caller's prefix, so with prefix
   * "s52painter." the safety depth lives under "s52painter.safetyDepth". saveSettings uses these
   * constants while loadSettings spells the same texts as literals, so a rename must be made in
   * both places.
   */
  public static final String AREA_BOUNDARY_SYMBOL_TYPE = "areaBoundarySymbolType";
  public static final String COLOR_TYPE = "colorType";
  public static final String DEEP_CONTOUR = "deepContour";
  public static final String DISPLAY_CATEGORY = "displayCategory";
  public static final String DISPLAY_CHART_BOUNDARIES = "displayChartBoundaries";
  public static final String DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES = "displayFullLengthLightSectorLines";
  public static final String DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER = "displayIsolatedDangersInShallowWater";
  public static final String DISPLAY_META_DATA = "displayMetaData";
  public static final String DISPLAY_OBJECTS_OUTSIDE_VIEW = "displayObjectsOutsideView";
  public static final String DISPLAY_OVERSCALE_INDICATION = "displayOverscaleIndication";
  public static final String SHALLOW_PATTERN = "shallowPattern";
  public static final String DISPLAY_SOUNDINGS = "displaySoundings";
  public static final String DISPLAY_TEXT = "displayText";
  public static final String DISPLAY_TEXT_GROUPS = "displayTextGroups";
  public static final String DISPLAY_UNDERSCALE_INDICATION = "displayUnderscaleIndication";
  public static final String POINT_SYMBOL_TYPE = "pointSymbolType";
  public static final String SAFETY_CONTOUR = "safetyContour";
  public static final String SAFETY_DEPTH = "safetyDepth";
  public static final String SCALE_DENOMINATORS = "scaleDenominators";
  public static final String SHALLOW_CONTOUR = "shallowContour";
  public static final String UNDERSCALE_INDICATION_COLOR = "underscaleIndicationColor";
  public static final String USE_ABBREVIATIONS = "useAbbreviations";
  public static final String TWO_SHADES = "twoShades";
  public static final String USE_NATIONAL_LANGUAGE = "useNationalLanguage";
  /**
   * Unlike its neighbours, this key text is taken from K.kIb's name when the class loads rather
   * than from a literal, so loadSettings and saveSettings both follow whatever that name returns.
   */
  public static final String OBJECT_CLASS_SELECTION_ENABLED = K.kIb.getName();
  public static final String OBJECT_CLASSES = "objectClasses";
  public static final String DISPLAY_LAND_AREAS = "displayLandAreas";
  public static final String DATE_FILTER_VALUE = "dateFilterValue";
  public static final String BEAM = "beam";
  public static final String AIR_DRAFT = "airDraft";

  // Legacy values that are still accepted when reading the settings.
  private static final String PLAIN_AREA_BOUNDARY_SYMBOLS_VALUE = "PLAIN_AREA_BOUNDARY_SYMBOLS";
  private static final String SYMBOLIZED_AREA_BOUNDARY_SYMBOLS_VALUE = "SYMBOLIZED_AREA_BOUNDARY_SYMBOLS";
  private static final String PAPER_CHART_POINT_SYMBOLS_VALUE = "PAPER_CHART_POINT_SYMBOLS";
  private static final String SIMPLIFIED_POINT_SYMBOLS_VALUE = "SIMPLIFIED_POINT_SYMBOLS";
  /**
   * Display category names; OTHER maps to kEK in readDisplayCategory, the one category for which
   * loadSettings leaves object class selection enabled.
   */
  private static final String DISPLAY_BASE_VALUE = "DISPLAYBASE";
  private static final String STANDARD_VALUE = "STANDARD";
  private static final String OTHER_VALUE = "OTHER";
  /**
   * Colour type names that readColorType maps to kEE, kEF and kEG respectively.
   */
  private static final String DAY_BRIGHT_COLORS_VALUE = "DAY_BRIGHT_COLORS";
  private static final String DUSK_COLORS_VALUE = "DUSK_COLORS";
  private static final String NIGHT_COLORS_VALUE = "NIGHT_COLORS";

  /**
   * Prefix for painter settings; LAYER_S52_PAINTER_PREFIX prepends "layer.", giving
   * "layer.s52painter.".
   */
  public static final String S52_PAINTER_PREFIX = "s52painter.";
  public static final String LAYER_S52_PAINTER_PREFIX = "layer." + S52_PAINTER_PREFIX;

  /**
   * Type name that isNamedS57CellModel requires on a cell descriptor, which makes isS57ModelTree
   * stricter than isSupportedModelTree.
   */
  private static final String S57_MODEL_TYPE_NAME = "S-57";

  /**
   * Issued by loadSettings, through the logger and also through the message log when one is given,
   * each time it switches object class selection off.
   */
  public static final String INVALID_SETTINGS_WARNING = "Detected invalid S-52 display settings configuration. " +
                                                        "Object class filtering was detected but \nthe display category is not 'OTHER'. Therefor, object class " +
                                                        "filtering has been disabled.\n" +
                                                        "This can happen when opening for example a legacy workspace originating from an older version of Lucy. \n" +
                                                        "It can be enabled again either: \n" +
                                                        " - by using the S-52 display settings customizer panel in Lucy by choosing display " +
                                                        "category 'OTHER'\n" +
                                                        " - by modifying the TLcdS52DisplaySettings instance by setting the display category to 'OTHER' and \n" +
                                                        "   enabling object class selection by invoking " +
                                                        "TLcdS52DisplaySettings#setObjectClassSelectionEnabled(true)." +
                                                        "\n";

  /**
   * Retrieve the S52 display settings from the given lucyEnv. If none are present, one will be created and stored.
   *
   * @param aLucyEnv      The ILcyLucyEnv.
   * @param aDisplayScale The display scale.
   * @return s52 display settings for the given ILcyLucyEnv.
   */
  public static K getOrCreateDisplay(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.format.s57.a aDisplayScale) {
    // Display scale kNJ shares the display settings of display scale kNI.
    com.luciad.format.s57.a displayScale = aDisplayScale == com.luciad.format.s57.a.kNJ ? com.luciad.format.s57.a.kNI : aDisplayScale;

    // Check if we already have an display for the
    // requested display scale.
    Stream<K> stream = aLucyEnv.getServices(K.class).stream();
    // Services are compared by identity against the mapped scale, so a request for kNJ finds the
    // display created for kNI; if several match, the first one wins.
    Optional<K> first = stream.filter(s52Display -> s52Display.aQy() == displayScale)
                              .findFirst();

    if (first.isPresent()) {
      return first.get();
    } else {
      // Create the new display and set it up with some
      // default settings.
      K display = new K(displayScale);
      // av is the same setter that loadSettings fills from the underscaleIndicationColor key, so a
      // fresh display starts with RGB 245,140,0 there until loaded settings override it.
      display.av(new Color(245, 140, 0));
      // Registering the new display as a service is what lets the next call with this scale, or
      // with kNJ, return it instead of creating another.
      aLucyEnv.addService(display);
      return display;
    }
  }

  /**
   * Return an invalid cell exception handler
   */
  public static com.luciad.format.s57.i getInvalidCellExceptionHandler(ALcyProperties aProperties, String aPrefix, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // The property key is aPrefix followed by "invalidCellExceptionHandler", and null is passed as
    // the last argument; whatever h.a returns is cast to i.
    return (com.luciad.format.s57.i) com.luciad.internal.lucy.util.d.h.a(aProperties,
                                         aPrefix + "invalidCellExceptionHandler",
                                         com.luciad.format.s57.i.class,
                                         aLucyEnv,
                                         null);
  }

  /**
   * Load parameters from the given properties to the <code>TLcdS52DisplaySettings</code>.
   *
   * @param aS52Display    The S52 display settings.
   * @param aPrefix          The prefix used to persist the display settings.
   * @param aProperties      The properties to load the s52 display settings from.
   */
  public static void loadSettings(K aS52Display, String aPrefix, ALcyProperties aProperties) {
    // Same as the four-argument form without a message log, so the invalid-settings warning
    // reaches only the logger.
    loadSettings(aS52Display, aPrefix, aProperties, null);
  }

  /**
   * Load parameters from the given properties to the <code>TLcdS52DisplaySettings</code>.
   *
   * @param aS52Display      The S52 display settings to load.
   * @param aPrefix          the optional prefix to put in front of the keys
   * @param aProperties      The properties to load from.
   * @param aMessageLog      A message log.
   */
  public static void loadSettings(K aS52Display, String aPrefix, ALcyProperties aProperties, M aMessageLog) {
    // Each enum setting is parsed by a read helper whose default is the current value's string
    // form, so an absent key hands that form back to the helper's parser.
    aS52Display.setValue(K.kHE, readAreaBoundarySymbolType(aProperties, aPrefix, aS52Display));
    aS52Display.setValue(K.kHC, readColorType(aProperties, aPrefix, aS52Display));
    aS52Display.setValue(K.kHG, readDisplayCategory(aProperties, aPrefix, aS52Display));
    aS52Display.setValue(K.kHD, readPointSymbolType(aProperties, aPrefix, aS52Display));

    // Integer lists pass through int arrays: the current list becomes the default array, and the
    // result is boxed back into a new list. Object classes are also deduplicated, keeping first
    // occurrences, so [5, 2, 5] loads as [5, 2].
    aS52Display.setValue(K.kHL, toIntegerList(aProperties.getIntArray(aPrefix + "displayTextGroups", toIntArray((List<Integer>) aS52Display.getValue(K.kHL)))));
    aS52Display.setValue(K.kIa, toIntegerList(aProperties.getIntArray(aPrefix + "scaleDenominators", toIntArray((List<Integer>) aS52Display.getValue(K.kIa)))));
    aS52Display.setValue(K.kId, toDistinctIntegerList(aProperties.getIntArray(aPrefix + "objectClasses", toIntArray((List<Integer>) aS52Display.getValue(K.kId)))));
    // From here on, every scalar uses the display's current getter as its default, so a properties
    // object holding only some keys changes only those settings.
    aS52Display.cO(aProperties.getDouble(aPrefix + "deepContour", aS52Display.aPF()));
    aS52Display.cW(aProperties.getBoolean(aPrefix + "displayChartBoundaries", aS52Display.aQK()));
    aS52Display.cO(aProperties.getBoolean(aPrefix + "displayFullLengthLightSectorLines", aS52Display.aQB()));
    aS52Display.cV(aProperties.getBoolean(aPrefix + "displayIsolatedDangersInShallowWater", aS52Display.aQJ()));
    aS52Display.cQ(aProperties.getBoolean(aPrefix + "displayMetaData", aS52Display.aQD()));
    aS52Display.cX(aProperties.getBoolean(aPrefix + "displayObjectsOutsideView", aS52Display.aQN()));
    aS52Display.cJ(aProperties.getBoolean(aPrefix + "displayOverscaleIndication", aS52Display.aPI()));
    aS52Display.cU(aProperties.getBoolean(aPrefix + "shallowPattern", aS52Display.aQI()));
    aS52Display.cP(aProperties.getBoolean(aPrefix + "displaySoundings", aS52Display.aQC()));
    aS52Display.cR(aProperties.getBoolean(aPrefix + "displayText", aS52Display.aQE()));
    aS52Display.cK(aProperties.getBoolean(aPrefix + "displayUnderscaleIndication", aS52Display.aPJ()));
    aS52Display.cN(aProperties.getDouble(aPrefix + "safetyContour", aS52Display.aPE()));
    aS52Display.cL(aProperties.getDouble(aPrefix + "safetyDepth", aS52Display.aPC()));
    aS52Display.cM(aProperties.getDouble(aPrefix + "shallowContour", aS52Display.aPD()));
    aS52Display.av(aProperties.getColor(aPrefix + "underscaleIndicationColor", aS52Display.aPK()));
    aS52Display.cS(aProperties.getBoolean(aPrefix + "useAbbreviations", aS52Display.aQG()));
    aS52Display.cH(aProperties.getBoolean(aPrefix + "twoShades", aS52Display.aPG()));
    aS52Display.cT(aProperties.getBoolean(aPrefix + "useNationalLanguage", aS52Display.aQH()));
    // This flag alone defaults to true rather than to the current value, so an absent key turns
    // object class selection on before the consistency check below.
    aS52Display.cY(aProperties.getBoolean(aPrefix + OBJECT_CLASS_SELECTION_ENABLED, true));
    aS52Display.cZ(aProperties.getBoolean(aPrefix + "displayLandAreas", aS52Display.aQQ()));
    // The date is read as a raw object and must be a String of milliseconds since the epoch; for
    // example, "1000" becomes a Date one second after the epoch. With no key the current date
    // filter is kept, and a non-numeric string throws NumberFormatException.
    Object dateFilterObject = aProperties.get(aPrefix + "dateFilterValue", null);
    if (null != dateFilterObject) {
      aS52Display.f(new Date(Long.parseLong((String) dateFilterObject)));
    }
    aS52Display.cT(aProperties.getDouble(aPrefix + "beam", aS52Display.aQS()));
    aS52Display.cU(aProperties.getDouble(aPrefix + "airDraft", aS52Display.aQT()));

    // We need to check if the combination of values is valid, or not. We can run into invalid
    // configurations, when a legacy workspace is opened.
    com.luciad.format.s52.c cat = com.luciad.format.s52.c.values()[aS52Display.aQk()];
    // Object class selection survives only with category kEK, the value read from "OTHER". With
    // any other category, a non-null aQP() and aQO() true (aQO() being the getter that
    // saveSettings stores under OBJECT_CLASS_SELECTION_ENABLED), it is switched off.
    if (!(com.luciad.format.s52.c.kEK == cat) && (null != aS52Display.aQP() && aS52Display.aQO())) {
      // The combination 'DISPLAYBASE'/'STANDARD' and object class selection enabled is invalid.
      // Therefor, disable object class selection.
      aS52Display.cY(false);
      logger.warn(INVALID_SETTINGS_WARNING);
      // The message log is optional; the logger warning above is issued either way.
      if (null != aMessageLog) {
        aMessageLog.warn(INVALID_SETTINGS_WARNING);
      }
    }
  }

  /**
   * Save parameters from the <code>TLcdS52DisplaySettings</code> to the given properties.
   *
   * @param aS52Display      The S52 display settings to save.
   * @param aPrefix          The prefix to use to persist the S52 display settings.
   * @param aProperties      The properties to save the settings to.
   */
  public static void saveSettings(K aS52Display, String aPrefix, ALcyProperties aProperties) {
    // Values are gathered in a separate properties object and copied into aProperties only at the
    // end, so if any getter or conversion throws midway, aProperties receives none of them.
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    // Enum settings are stored through each type's static a(...) string form, which the read
    // helpers hand to pR, pS, pT and pU after checking the legacy names.
    properties.putString(aPrefix + AREA_BOUNDARY_SYMBOL_TYPE, com.luciad.format.s52.a_2.a((com.luciad.format.s52.a_2) aS52Display.getValue(K.kHE)));
    properties.putString(aPrefix + COLOR_TYPE, b_2.a((b_2) aS52Display.getValue(K.kHC)));
    properties.putString(aPrefix + DISPLAY_CATEGORY, com.luciad.format.s52.c.a((com.luciad.format.s52.c) aS52Display.getValue(K.kHG)));
    properties.putString(aPrefix + POINT_SYMBOL_TYPE, com.luciad.format.s52.d.a((com.luciad.format.s52.d) aS52Display.getValue(K.kHD)));

    properties.putIntArray(aPrefix + DISPLAY_TEXT_GROUPS, toIntArray((List<Integer>) aS52Display.getValue(K.kHL)));
    properties.putIntArray(aPrefix + SCALE_DENOMINATORS, toIntArray((List<Integer>) aS52Display.getValue(K.kIa)));
    // Object classes are written without duplicates, but in HashSet iteration order rather than
    // list order; loadSettings deduplicates again on the way in.
    properties.putIntArray(aPrefix + OBJECT_CLASSES, toIntArrayUnique((List<Integer>) aS52Display.getValue(K.kId)));

    // Each getter written here is the same one that loadSettings passes as the default for that
    // key, pairing the two methods key by key.
    properties.putDouble(aPrefix + DEEP_CONTOUR, aS52Display.aPF());
    properties.putBoolean(aPrefix + DISPLAY_CHART_BOUNDARIES, aS52Display.aQK());
    properties.putBoolean(aPrefix + DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES, aS52Display
        .aQB());
    properties.putBoolean(aPrefix + DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER, aS52Display
        .aQJ());
    properties.putBoolean(aPrefix + DISPLAY_META_DATA, aS52Display.aQD());
    properties.putBoolean(aPrefix + DISPLAY_OBJECTS_OUTSIDE_VIEW, aS52Display.aQN());
    properties.putBoolean(aPrefix + DISPLAY_OVERSCALE_INDICATION, aS52Display.aPI());
    properties.putBoolean(aPrefix + SHALLOW_PATTERN, aS52Display.aQI());
    properties.putBoolean(aPrefix + DISPLAY_SOUNDINGS, aS52Display.aQC());
    properties.putBoolean(aPrefix + DISPLAY_TEXT, aS52Display.aQE());
    properties.putBoolean(aPrefix + DISPLAY_UNDERSCALE_INDICATION, aS52Display.aPJ());
    properties.putDouble(aPrefix + SAFETY_CONTOUR, aS52Display.aPE());
    properties.putDouble(aPrefix + SAFETY_DEPTH, aS52Display.aPC());
    properties.putDouble(aPrefix + SHALLOW_CONTOUR, aS52Display.aPD());
    properties.putColor(aPrefix + UNDERSCALE_INDICATION_COLOR, aS52Display.aPK());
    properties.putBoolean(aPrefix + USE_ABBREVIATIONS, aS52Display.aQG());
    properties.putBoolean(aPrefix + TWO_SHADES, aS52Display.aPG());
    properties.putBoolean(aPrefix + USE_NATIONAL_LANGUAGE, aS52Display.aQH());
    properties.putBoolean(aPrefix + OBJECT_CLASS_SELECTION_ENABLED, aS52Display.aQO());
    properties.putBoolean(aPrefix + DISPLAY_LAND_AREAS, aS52Display.aQQ());
    // The date filter key is written only when a date is set; loading such properties leaves the
    // display's existing date filter as it was instead of clearing it.
    if (null != aS52Display.aQR()) {
      properties.putLong(aPrefix + DATE_FILTER_VALUE, aS52Display.aQR().getTime());
    }

    properties.putDouble(aPrefix + BEAM, aS52Display.aQS());
    properties.putDouble(aPrefix + AIR_DRAFT, aS52Display.aQT());

    aProperties.putAll(properties);
  }

  /**
   * Take a list of {@code Integer} and return their values, not containing any duplicate values.
   */
  private static int[] toIntArrayUnique(List<Integer> aList) {
    // Duplicates collapse in the set, so [3, 1, 3] yields a two-element array whose order follows
    // the HashSet; a null element throws NullPointerException when unboxed into the array.
    Set<Integer> set = new HashSet<Integer>(aList);
    int[] result = new int[set.size()];
    int cnt = 0;
    for (Integer i : set) {
      result[cnt] = i;
      cnt++;
    }
    return result;
  }

  /**
   * Take a list of {@code Integer} and return their values.
   */
  private static int[] toIntArray(List<Integer> aList) {
    // Keeps list order and duplicates, so [3, 1, 3] yields three elements; a null element throws
    // NullPointerException on unboxing.
    int[] result = new int[aList.size()];
    for (int i = 0; i < aList.size(); i++) {
      result[i] = aList.get(i);
    }
    return result;
  }

  /**
   * Take an array of {@code int} values and return a list of their {@code Integer} equivalents.
   */
  private static List<Integer> toIntegerList(final int[] aArray) {
    // An empty array gives an empty list; the list is newly created and mutable, so it holds no
    // link to the array it came from.
    final List<Integer> lList = new ArrayList<Integer>(aArray.length);
    for (int lInt : aArray) {
      lList.add(lInt);
    }
    return lList;
  }

  /**
   * Take an array of {@code int} values and return a list of their distinct {@code Integer} equivalents.
   */
  private static List<Integer> toDistinctIntegerList(final int[] aArray) {
    final List<Integer> lList = new ArrayList<Integer>(aArray.length);
    for (int lInt : aArray) {
      // The linear contains keeps the first occurrence of each value in array order, so [5, 2, 5,
      // 7] becomes [5, 2, 7]; the cost grows with the square of the length.
      if (!lList.contains(lInt)) {
        lList.add(lInt);
      }
    }
    return lList;
  }

  /**
   * Maps the two legacy names to kEB and kEC; any other text, including the default built from the
   * current value, is handed to a_2.pR.
   */
  private static com.luciad.format.s52.a_2 readAreaBoundarySymbolType(ALcyProperties aProperties, String aPrefix, K aS52Display) {
    String val = aProperties.getString(aPrefix + AREA_BOUNDARY_SYMBOL_TYPE, com.luciad.format.s52.a_2.a((com.luciad.format.s52.a_2) aS52Display
        .getValue(K.kHE)));
    if (PLAIN_AREA_BOUNDARY_SYMBOLS_VALUE.equals(val)) {
      return com.luciad.format.s52.a_2.kEB;
    } else if (SYMBOLIZED_AREA_BOUNDARY_SYMBOLS_VALUE.equals(val)) {
      return com.luciad.format.s52.a_2.kEC;
    } else {
      return com.luciad.format.s52.a_2.pR(val);
    }
  }

  /**
   * Same scheme as readAreaBoundarySymbolType: PAPER_CHART_POINT_SYMBOLS gives kEN,
   * SIMPLIFIED_POINT_SYMBOLS gives kEM, and anything else goes to d.pU.
   */
  private static com.luciad.format.s52.d readPointSymbolType(ALcyProperties aProperties, String aPrefix, K aS52Display) {
    String val = aProperties.getString(aPrefix + POINT_SYMBOL_TYPE, com.luciad.format.s52.d.a((com.luciad.format.s52.d) aS52Display
        .getValue(K.kHD)));
    if (PAPER_CHART_POINT_SYMBOLS_VALUE.equals(val)) {
      return com.luciad.format.s52.d.kEN;
    } else if (SIMPLIFIED_POINT_SYMBOLS_VALUE.equals(val)) {
      return com.luciad.format.s52.d.kEM;
    } else {
      return com.luciad.format.s52.d.pU(val);
    }
  }

  /**
   * DISPLAYBASE, STANDARD and OTHER map to kEI, kEJ and kEK, and other text goes to c.pT; the kEK
   * result is what keeps object class selection enabled in loadSettings.
   */
  private static com.luciad.format.s52.c readDisplayCategory(ALcyProperties aProperties, String aPrefix, K aS52Display) {
    String val = aProperties.getString(aPrefix + DISPLAY_CATEGORY, com.luciad.format.s52.c.a((com.luciad.format.s52.c) aS52Display.getValue(K.kHG)));
    if (DISPLAY_BASE_VALUE.equals(val)) {
      return com.luciad.format.s52.c.kEI;
    } else if (STANDARD_VALUE.equals(val)) {
      return com.luciad.format.s52.c.kEJ;
    } else if (OTHER_VALUE.equals(val)) {
      return com.luciad.format.s52.c.kEK;
    } else {
      return com.luciad.format.s52.c.pT(val);
    }
  }

  /**
   * Legacy colour names are checked first, so "DUSK_COLORS" returns kEF directly; other strings,
   * such as the default from the current value, go to b_2.pS.
   */
  private static b_2 readColorType(ALcyProperties aProperties, String aPrefix, K aS52Display) {
    String val = aProperties.getString(aPrefix + COLOR_TYPE, b_2.a((b_2) aS52Display.getValue(K.kHC)));
    if (DAY_BRIGHT_COLORS_VALUE.equals(val)) {
      return b_2.kEE;
    } else if (DUSK_COLORS_VALUE.equals(val)) {
      return b_2.kEF;
    } else if (NIGHT_COLORS_VALUE.equals(val)) {
      return b_2.kEG;
    } else {
      return b_2.pS(val);
    }
  }

  /**
   * Returns <code>true</code> if <code>aModel</code> and all its child models are S-57 cell or chart models.
   */
  public static boolean isSupportedModelTree(com.luciad.model.ILcdModel aModel) {
    // For a model of type o, the container itself must pass isSupportedModel, and then each child
    // tree in turn; the loop stops at the first failure. An o with no children returns its own
    // result, and a null model returns false.
    if (aModel instanceof com.luciad.model.o) {
      boolean lResult = isSupportedModel(aModel);
      for (int lIndex = 0; lIndex < ((com.luciad.model.o) aModel).modelCount() && lResult; lIndex++) {
        lResult = isSupportedModelTree(((com.luciad.model.o) aModel).getModel(lIndex));
      }
      return lResult;
    } else {
      return isSupportedModel(aModel);
    }
  }

  /**
   * Accepts a descriptor of type aj, V or A without looking at its type name, and returns false
   * for null before any descriptor is read.
   */
  private static boolean isSupportedModel(com.luciad.model.ILcdModel aModel) {
    return aModel != null && (isS57CellModel(aModel) || isS57ChartModel(aModel));
  }

  private static boolean isS57CellModel(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof aj;
  }

  /**
   * Either descriptor type counts as a chart model; isSupportedModel and isS57Model both use this
   * check unchanged.
   */
  private static boolean isS57ChartModel(com.luciad.model.ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof V) ||
           (aModel.getModelDescriptor() instanceof com.luciad.format.s57.A);
  }

  /**
   * Returns <code>true</code> if the <code>aModel</code> supports S-52 rendering, also taking
   * multi-layered models into account.
   */
  public static boolean isS57ModelTree(com.luciad.model.ILcdModel aModel) {

    // Same recursion as isSupportedModelTree, but each node goes through isS57Model, so cell
    // models must also carry the "S-57" type name.
    if (aModel instanceof com.luciad.model.o) {
      boolean lResult = isS57Model(aModel);
      for (int lIndex = 0; lIndex < ((com.luciad.model.o) aModel).modelCount() && lResult; lIndex++) {
        lResult = isS57ModelTree(((com.luciad.model.o) aModel).getModel(lIndex));
      }
      return lResult;
    } else {
      return isS57Model(aModel);
    }
  }

  /**
   * Package-private; it tests a single model without walking any children and returns false for
   * null.
   */
  static boolean isS57Model(com.luciad.model.ILcdModel aModel) {
    return aModel != null && (isNamedS57CellModel(aModel) || isS57ChartModel(aModel));
  }

  /**
   * A cell descriptor whose type name is null or differs from "S-57" fails here; calling equals on
   * the constant keeps a null name from throwing.
   */
  private static boolean isNamedS57CellModel(com.luciad.model.ILcdModel aModel) {
    return isS57CellModel(aModel) &&
           S57_MODEL_TYPE_NAME.equals(aModel.getModelDescriptor().getTypeName());
  }

}
