/*
 * Gathers, as public static final String constants, the field names used in symbology tree nodes,
 * so code that reads or writes a node can name a field by constant instead of retyping the
 * literal. The constants fall into groups: top-level metadata, per-node properties, conversion
 * entries, modifier fields, echelon fields and a few extras; every value is distinct.
 */
package com.luciad.internal.symbology.resource;

public class TLinSymbologyTreeConstants {
  /**
   * The double underscores set this value apart from the camelCase names used everywhere else in
   * the class; like every key, it only matches the exact same string.
   */
  public static final String DISCLAIMER_KEY = "__DISCLAIMER__";
  public static final String COMMENT_KEY = "comment";
  public static final String SYMBOLOGY_KEY = "symbology";
  public static final String VERSION_KEY = "version";

  /**
   * Keys from here down to CHILDREN_KEY form the per-node group; values are case-sensitive, so a
   * field spelled with different capitals would not match.
   */
  public static final String DEFAULT_CODE_KEY = "defaultCode";
  public static final String SIDC_FORMAT_KEY = "sidcFormat";
  public static final String NAME_KEY = "name";
  public static final String ID_KEY = "id";
  public static final String CODE_KEY = "code";
  public static final String FOLDER_ONLY_KEY = "folderOnly";
  public static final String HIERARCHY_ICON_KEY = "hierarchyIcon";
  public static final String RESIZE_WITH_SECTOR_ICONS_KEY = "resizeWithSectorIcons";
  /**
   * KEY appears twice because each constant is its field name plus a KEY suffix, and here the
   * field name itself is dimensionKey.
   */
  public static final String DIMENSION_KEY_KEY = "dimensionKey";
  public static final String DIMENSION_ICON_KEY = "dimensionIcon";
  public static final String DISPLAY_EXTRA_ICONS_KEY = "displayExtraIcons";
  public static final String CAN_BE_FILLED_KEY = "canBeFilled";
  public static final String OUTLINED_HIERARCHY_ICON_KEY = "outlinedHierarchyIcon";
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

  public static final String DEFAULT_KEY = "default";
  /**
   * This value ends in uppercase ID while ID_KEY is lowercase id; string keys compare
   * case-sensitively, so the two never match each other.
   */
  public static final String CONVERTED_ID_KEY = "convertedID";
  public static final String INCLUDE_FROM_CONVERTED_ID_KEY = "includeFromConvertedID";

  // Modifier node types
  public static final String MODIFIER_POSITION_KEY = "position";
  public static final String MODIFIER_LENGTH_KEY = "length";
  public static final String MODIFIER_TYPE_KEY = "type";
  public static final String MODIFIER_MAPS_TO_KEY = "mapsTo";
  public static final String MODIFIER_MAPS_TO_RELATION_KEY = "mapsToRelation";
  public static final String MODIFIER_DISPLAY_NAMES_KEY = "displayNames";
  public static final String MODIFIER_DEFAULT_VALUE_KEY = "defaultValue";
  public static final String MODIFIER_CODE_MASKS_KEY = "codeMasks";
  public static final String MODIFIER_HIERARCHY_KEY = "hierarchy";
  public static final String MODIFIER_POSSIBLE_VALUES_KEY = "possibleValues";

  // Echelon node types
  public static final String ECHELON_VALUE_KEY = "value";
  public static final String ECHELON_PREVIEW_ICON_KEY = "previewIcon";
  public static final String ECHELON_CROPPED_ICON_KEY = "croppedIcon";
  public static final String ECHELON_STRINGS_KEY = "echelonStrings";

  /**
   * These two keys stand apart from the modifier group above, though their names carry the
   * MODIFIER prefix.
   */
  public static final String MODIFIER_ICONS_KEY = "icons";
  public static final String MODIFIER_EXTRA_AFFILIATION_KEY = "extraAffiliation";

  public static final String ENGAGEMENT_BAR_KEY = "engagementBar";
}
