/*
 * Defines string keys for a layer style's property settings, grouped loosely into layer flags,
 * painter and icon prefixes, label and halo settings, color model and raster settings, hatching,
 * grid layer prefixes and line and label style prefixes. Names ending in _PREFIX hold a value
 * ending in a dot, so appending another key gives a nested name, such as LINE_STYLE_PREFIX + COLOR
 * giving lineStyle.color. Several values are equal or one begins another, so some keys differ only
 * once a prefix is added.
 */
package com.luciad.internal.lucy.style;

/**
 * This class contains various constants for style properties.
 */
public class StyleProperties {

  /**
   * Changing a value here means settings already stored under the old string are no longer found
   * under the new one.
   */
  public static final String LABEL = "label";
  public static final String SOURCE_INTERNAL = "source.internal";
  public static final String SCALE_RANGE = "scaleRange";

  /**
   * Plain keys with no dot; each *_SUPPORTED key is a separate string from the flag it pairs with,
   * such as editable and editableSupported.
   */
  public static final String VISIBLE = "visible";
  /**
   * Begins with the value of VISIBLE followed by a dot, so it forms a nested name under visible.
   */
  public static final String VISIBLE_ENABLED_INTERNAL = "visible.enabled.internal";
  public static final String SELECTABLE = "selectable";
  public static final String SELECTABLE_SUPPORTED = "selectableSupported";
  public static final String EDITABLE = "editable";
  public static final String EDITABLE_SUPPORTED = "editableSupported";
  public static final String SELECTION_LABELED = "selectionLabeled";
  public static final String LABELED = "labeled";
  public static final String LABELED_SUPPORTED = "labeledSupported";
  public static final String LABELS_EDITABLE_SUPPORTED = "labelsEditableSupported";
  public static final String SNAPPING_ON = "snappingOn";

  /**
   * Each painter prefix ends in a dot, so POINT_PAINTER_PREFIX + SIZE gives pointPainter.size.
   */
  public static final String PAINTER_PREFIX = "painter.";
  public static final String MULTILEVEL_RASTER_PAINTER_PREFIX = "multilevelRasterPainter.";
  public static final String RASTER_PAINTER_PREFIX = "rasterPainter.";
  /**
   * Unlike its neighbours this value has no trailing dot, so it is a whole key rather than a
   * prefix; appending a key would join the words without a separator.
   */
  public static final String EARTH_GL_PAINTER = "earthGLPainter";
  public static final String EARTH_RASTER_PAINTER_PREFIX = "earthRasterPainter.";
  public static final String POLYLINE_PAINTER_PREFIX = "polylinePainter.";
  public static final String POLYGON_PAINTER_PREFIX = "polygonPainter.";
  public static final String POINT_PAINTER_PREFIX = "pointPainter.";
  public static final String BOUNDS_PAINTER_PREFIX = "boundsPainter.";
  public static final String CIRCLE_PAINTER_PREFIX = "circlePainter.";
  public static final String LON_LAT_GRID_PAINTER_PREFIX = "lonLatGridPainter.";
  public static final String UTM_ZONE_PAINTER_PREFIX = "utmZonePainter.";
  public static final String LABEL_PAINTER_PREFIX = "labelPainter.";
  public static final String POLYLINE_LABEL_PAINTER_PREFIX = "polylineLabelPainter.";
  public static final String POLYGON_LABEL_PAINTER_PREFIX = "polygonLabelPainter.";
  public static final String SHAPE_PAINTER_PREFIX = "shapePainter.";
  public static final String IMAGE_PAINTER_PREFIX = "imagePainter.";
  public static final String SELECTION_ICON_PREFIX = "selectionIcon.";
  public static final String SNAP_ICON_PREFIX = "snapIcon.";
  public static final String ICON_PREFIX = "icon.";
  /**
   * These three start with the value of ICON_PREFIX, so they equal ICON_PREFIX + scalingMode,
   * scale and worldSize and share a name space with other icon keys.
   */
  public static final String ICON_SCALING_MODE = "icon.scalingMode";
  public static final String ICON_SCALE = "icon.scale";
  public static final String ICON_WORLD_SIZE = "icon.worldSize";
  public static final String SHAPE = "shape";
  public static final String SIZE = "size";
  public static final String LINE_STYLE_PREFIX = "lineStyle.";
  public static final String FILL_STYLE_PREFIX = "fillStyle.";
  public static final String MODE = "mode";
  public static final String FILL_SELECTION = "fillSelection";
  public static final String FILLED = "filled";
  public static final String COLOR = "color";
  public static final String FILL_COLOR = "fillColor";
  public static final String BORDER_COLOR = "borderColor";
  public static final String FOREGROUND = "foreground";
  public static final String BACKGROUND = "background";
  public static final String BACKGROUND_COLOR = "backgroundColor";
  public static final String FONT = "font";
  /**
   * FONT is a whole key and FONT_STYLE_PREFIX a separate prefix; fontStyle. does not start with
   * font plus a dot, so the two do not nest.
   */
  public static final String FONT_STYLE_PREFIX = "fontStyle.";
  public static final String SELECTION_COLOR = "selectionColor";
  public static final String MOVE_ONLY_ON_EDIT = "moveOnlyOnEdit";
  public static final String HALO_ENABLED = "haloEnabled";
  public static final String HALO_COLOR = "haloColor";
  public static final String HALO_THICKNESS = "haloThickness";
  public static final String TERRAIN_QUALITY = "terrainQuality";
  public static final String HALO_PIN_ENABLED = "haloPinEnabled";
  public static final String LABEL_COLOR = "labelColor";
  public static final String LABEL_FONT = "labelFont";
  public static final String SLANTED_LABELS = "slantedLabels";
  public static final String FRAME = "frame";
  public static final String SHIFT_LABEL_POSITION = "shiftLabelPosition";
  public static final String VERTICAL_SPACING = "verticalSpacing";
  public static final String WITH_ANCHOR_POINT = "withAnchorPoint";
  public static final String WITH_PIN = "withPin";
  public static final String FEATURE_INDICES = "featureIndices";
  public static final String EXPRESSIONS = "expressions";
  /**
   * A separate key from SCALE_RANGE, not SCALE_RANGE under a prefix, since labelScaleRange has no
   * dot.
   */
  public static final String LABEL_SCALE_RANGE = "labelScaleRange";
  public static final String LABELS_EDITABLE = "labelsEditable";
  public static final String LABEL_PRIORITY_ENABLED = "labelPriorityEnabled";
  public static final String LABEL_PRIORITY_PROPERTY = "labelPriorityProperty";
  public static final String LABEL_PRIORITY_DESCENDING = "labelPriorityDescending";

  public static final String COLOR_MODEL_PREFIX = "colorModel.";
  /**
   * COLOR_MAP is a whole key while COLOR_MAP_PREFIX is the same word plus a dot, so colorMap and
   * COLOR_MAP_PREFIX + MIN, colorMap.min, are distinct names.
   */
  public static final String COLOR_MAP = "colorMap";
  public static final String COLOR_MAP_PREFIX = "colorMap.";
  public static final String LEVEL_INTERVAL_PREFIX = "levelInterval.";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String LEVEL_COUNT = "levelCount";
  public static final String LEVEL_PREFIX = "level.";
  public static final String COLOR_COUNT = "colorCount";
  /**
   * COLOR_PREFIX is COLOR plus a dot, so color on its own and color. followed by a key are
   * different names.
   */
  public static final String COLOR_PREFIX = "color.";
  public static final String MASTER_OPACITY = "masterOpacity";

  public static final String BRIGHTNESS = "brightness";
  public static final String CONTRAST = "contrast";

  public static final String FORCE_PAINTING = "forcePainting";
  public static final String OUTLINE_COLOR = "outlineColor";
  public static final String PAINT_OUTLINE = "paintOutline";
  public static final String START_RESOLUTION_FACTOR = "startResolutionFactor";
  /**
   * Differs from START_RESOLUTION_FACTOR only in its first word, so swapping the two constants
   * targets the other setting without any error.
   */
  public static final String STOP_RESOLUTION_FACTOR = "stopResolutionFactor";
  public static final String TRANSPARENCY = "transparency";
  public static final String USE_DEFERRED_SUB_TILE_DECODING = "useDeferredSubTileDecoding";
  public static final String USE_SUB_TILE_IMAGE_CACHING = "useSubTileImageCaching";
  public static final String AVOID_OPAQUE_BORDER = "avoidOpaqueBorder";

  public static final String LINE_WIDTH = "lineWidth";
  public static final String SELECTION_LINE_WIDTH = "selectionLineWidth";
  /**
   * Both this and TRANSPARENCY_CAPABLE begin with the value of TRANSPARENCY and a dot, giving
   * transparency.enabled and transparency.capable beside the plain transparency key.
   */
  public static final String TRANSPARENCY_ENABLED = "transparency.enabled";
  public static final String TRANSPARENCY_CAPABLE = "transparency.capable";
  public static final String VERTICAL_ICON_OFFSET = "verticalIconOffset";

  public static final String HATCHED = "hatched";
  public static final String HATCH_STYLE_PREFIX = "hatchStyle.";
  public static final String LINE_COLOR = "lineColor";
  public static final String SELECTION_LINE_COLOR = "selectionLineColor";
  /**
   * Has the same value as LINE_WIDTH, lineWidth, and the next constant the same as
   * SELECTION_LINE_WIDTH; as strings the pairs are interchangeable, and only a prefix such as
   * HATCH_STYLE_PREFIX makes hatchStyle.lineWidth differ from lineStyle.lineWidth.
   */
  public static final String HATCH_LINE_WIDTH = "lineWidth";
  public static final String HATCH_SELECTION_LINE_WIDTH = "selectionLineWidth";
  public static final String PATTERN_WIDTH = "patternWidth";
  public static final String PATTERN_HEIGHT = "patternHeight";
  public static final String PATTERN_BACK_SLASH = "patternBackSlash";
  public static final String PATTERN_SLASH = "patternSlash";
  public static final String PATTERN_HORIZONTAL = "patternHorizontal";
  public static final String PATTERN_VERTICAL = "patternVertical";
  public static final String SELECTION_PATTERN_BACK_SLASH = "selectionPatternBackSlash";
  public static final String SELECTION_PATTERN_SLASH = "selectionPatternSlash";
  public static final String SELECTION_PATTERN_HORIZONTAL = "selectionPatternHorizontal";
  public static final String SELECTION_PATTERN_VERTICAL = "selectionPatternVertical";

  public static final String MAP_GEOREF_GRID_LAYER_PREFIX = "mapGeorefGridLayer.";
  /**
   * These two start with capitals while MAP_GEOREF_GRID_LAYER_PREFIX starts lower case, and that
   * case is part of the key.
   */
  public static final String MGRS_GRID_LAYER_PREFIX = "MGRSGridLayer.";
  public static final String XY_GRID_LAYER_PREFIX = "XYGridLayer.";

  /**
   * Each ends in a dot, so PRIMARY_LINE_STYLE_PREFIX + COLOR gives primaryLineStyle.color.
   */
  public static final String PRIMARY_LINE_STYLE_PREFIX = "primaryLineStyle.";
  public static final String SECONDARY_LINE_STYLE_PREFIX = "secondaryLineStyle.";
  public static final String TERTIARY_LINE_STYLE_PREFIX = "tertiaryLineStyle.";

  /**
   * Same pattern as the line style prefixes, plus an overlay variant; OVERLAY_LABEL_STYLE_PREFIX +
   * FONT gives overlayLabelStyle.font.
   */
  public static final String PRIMARY_LABEL_STYLE_PREFIX = "primaryLabelStyle.";
  public static final String SECONDARY_LABEL_STYLE_PREFIX = "secondaryLabelStyle.";
  public static final String TERTIARY_LABEL_STYLE_PREFIX = "tertiaryLabelStyle.";
  public static final String OVERLAY_LABEL_STYLE_PREFIX = "overlayLabelStyle.";
}
