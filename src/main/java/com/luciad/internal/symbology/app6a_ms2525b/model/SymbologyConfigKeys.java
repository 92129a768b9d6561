/*
 * Holds the string keys that name entries of a symbology configuration; each key is matched as an
 * exact, case-sensitive literal. Also holds a lookup from a standard's short key to its
 * CommonSymbology value.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import java.util.HashMap;
import java.util.Map;
import com.luciad.internal.samples.symbology.common.CommonSymbology;

public class SymbologyConfigKeys {

  public static final String COMMENT_KEY = "comment";
  public static final String SYMBOLOGY_KEY = "symbology";
  public static final String VERSION_KEY = "version";
  public static final String NAME_KEY = "name";
  public static final String ID_KEY = "id";
  public static final String CODE_KEY = "code";
  public static final String FOLDER_ONLY_KEY = "folderOnly";
  public static final String ICON_PATH_KEY = "iconPath";
  public static final String DIMENSION_KEY = "dimensionKey";
  public static final String DIMENSION_ICON_KEY = "dimensionIcon";
  public static final String DISPLAY_EXTRA_ICONS_KEY = "displayExtraIcons";
  public static final String ICON_PLACEMENT_KEY = "iconPlacement";
  public static final String LABEL_OFFSET_X_KEY = "labelOffsetX";
  public static final String LABEL_OFFSET_Y_KEY = "labelOffsetY";
  public static final String POINT_COUNT_KEY = "pointCount";
  public static final String GXY_PAINTER_KEY = "gxyPainter";
  public static final String GXY_LABEL_PAINTER_KEY = "gxyLabelPainter";
  public static final String LABEL_TEMPLATE_KEY = "labelTemplate";
  public static final String MODIFIERS_KEY = "modifiers";
  public static final String STYLER_KEY = "styler";
  public static final String CHILDREN_KEY = "children";
  public static final String CONVERTED_ID_KEY = "convertedID";
  public static final String INCLUDE_FROM_CONVERTED_ID_KEY = "includeFromConvertedID";
  public static final String POSITION_KEY = "position";
  public static final String LENGTH_KEY = "length";
  public static final String TYPE_KEY = "type";
  public static final String MAPS_TO_KEY = "mapsTo";
  public static final String MAPS_TO_RELATION_KEY = "mapsToRelation";
  public static final String DISPLAY_NAMES_KEY = "displayNames";
  public static final String DEFAULT_VALUE_KEY = "defaultValue";
  public static final String CODE_MASKS_KEY = "codeMasks";
  public static final String HIERARCHY_KEY = "hierarchy";
  public static final String POSSIBLE_VALUES_KEY = "possibleValues";
  public static final String VALUE_KEY = "value";
  public static final String PREVIEW_ICON_PATH_KEY = "previewIconPath";
  public static final String ECHELON_STRINGS_KEY = "echelonStrings";
  public static final String ICON_PATHS_KEY = "iconPaths";
  public static final String EXTRA_AFFILIATION_KEY = "extraAffiliation";

  /**
   * A public, mutable HashMap. The static initializer fills it when the class loads, so it holds
   * all five standards before any caller can read it; get returns null for any other key.
   */
  public static final Map<String, CommonSymbology> STANDARDS_BY_KEY = new HashMap<String, CommonSymbology>();

  /**
   * Lookups match exactly: "app6b" finds CommonSymbology.APP6B, while "APP6B" or " app6b" yields
   * null.
   */
  public static final String MS2525C_KEY = "ms2525c";
  public static final String MS2525B_KEY = "ms2525b";
  public static final String APP6A_KEY = "app6a";
  public static final String APP6B_KEY = "app6b";
  public static final String APP6C_KEY = "app6c";

  static {
    // Each of the five keys maps to exactly one standard; iterating the HashMap does not follow
    // this insertion order.
    STANDARDS_BY_KEY.put(MS2525C_KEY, CommonSymbology.MILSTD_2525C);
    STANDARDS_BY_KEY.put(MS2525B_KEY, CommonSymbology.MILSTD_2525B);
    STANDARDS_BY_KEY.put(APP6A_KEY, CommonSymbology.APP6A);
    STANDARDS_BY_KEY.put(APP6B_KEY, CommonSymbology.APP6B);
    STANDARDS_BY_KEY.put(APP6C_KEY, CommonSymbology.APP6C);
  }
}
