/*
 * Holds the key fragments that the Lightspeed style codecs join into full property keys, together
 * with the rule that marks a key as internal. A full key is built by concatenation: the caller's
 * prefix, then a style prefix ending in a dot, then a leaf name. Keys ending in ".internal" or
 * ".internal." are internal; AbstractCustomizableStyleContextCodec rejects them in
 * PUBLIC_KEYS_ONLY mode through isInternalKey. Several constants share the same string value and
 * stay distinct only through the prefix placed before them.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

/**
 * Contains property keys used by the Lightspeed style codecs.
 */
public final class LightspeedPropertyKeys {

  /**
   * The class holds only static members, and the private constructor prevents instances.
   */
  private LightspeedPropertyKeys() {
  }

  /**
   * Fragments ending in a dot are meant to be prefixed; leaf names such as DEFAULT_LABELED have no
   * trailing dot.
   */
  public static final String LAYER_PREFIX = "layer.";

  public static final String DEFAULT_LABELED = "defaultLabeled";
  /**
   * The ".internal" ending makes isInternalKey return true, so in PUBLIC_KEYS_ONLY mode a codec
   * that writes this key fails in verifyPublicKeys.
   */
  public static final String DEFAULT_LABELED_SUPPORTED_INTERNAL = "defaultLabeledSupported.internal";
  public static final String SELECTION_LABELED = "selectionLabeled";
  public static final String SELECTION_LABELED_SUPPORTED_INTERNAL = "selectionLabeledSupported.internal";
  public static final String OPACITY = "opacity";
  public static final String BRIGHTNESS = "brightness";
  public static final String CONTRAST = "contrast";
  /**
   * Each "*.enabled.internal" key ends with ".internal", so it is internal, while OPACITY,
   * BRIGHTNESS and CONTRAST above are public.
   */
  public static final String OPACITY_ENABLED_INTERNAL = "opacity.enabled.internal";
  public static final String BRIGHTNESS_ENABLED_INTERNAL = "brightness.enabled.internal";
  public static final String CONTRAST_ENABLED_INTERNAL = "contrast.enabled.internal";

  /**
   * Joined as CUSTOMIZABLE_STYLE_PREFIX + ENABLED. With "layer.null.null." from buildPrefix and a
   * codec prefix of LINE_STYLE_PREFIX, this gives
   * "layer.null.null.lineStyle.customizableStyle.enabled".
   */
  public static final String CUSTOMIZABLE_STYLE_PREFIX = "customizableStyle.";
  public static final String ENABLED = "enabled";

  /**
   * The value under this key is an elevation mode enum name, written with name() and read back
   * with valueOf.
   */
  public static final String ELEVATION_MODE = "elevationMode";

  /**
   * TexturedStyleCodec joins these as prefix + "texture." + leaf, for example "texture.matrix".
   * IMAGE holds the literal "null" when there is no texture.
   */
  public static final String TEXTURE_PREFIX = "texture.";
  public static final String IMAGE = "image";
  public static final String MATRIX = "matrix";
  public static final String REPEAT = "repeat";
  public static final String COORDINATES_MODE = "coordinatesMode";

  public static final String LABEL_OPACITY_STYLE_PREFIX = "labelOpacityStyle.";
  public static final String COLOR = "color";

  public static final String LINE_STYLE_PREFIX = "lineStyle.";
  public static final String LINE_WIDTH = "lineWidth";
  /**
   * The public LINE_WIDTH key and this internal key both exist; only this one ends with
   * ".internal".
   */
  public static final String LINE_WIDTH_AS_INT_INTERNAL = "lineWidthAsInt.internal";
  private static final String DASH_PATTERN_PREFIX = "dashPattern.";
  /**
   * Evaluates to "dashPattern.stipplePattern"; the private prefix is visible only here, so other
   * code uses the full constant.
   */
  public static final String DASH_PATTERN_STIPPLE_PATTERN = DASH_PATTERN_PREFIX + "stipplePattern";
  public static final String DASH_PATTERN_PATTERN_SCALE = DASH_PATTERN_PREFIX + "patternScale";
  public static final String LINE_COLOR = "lineColor";
  @Deprecated
  public static final String BLEND_OVERLAP = "blendOverlap";
  public static final String BLEND_OVERLAP_MODE = "blendOverlapMode";

  public static final String FILL_STYLE_PREFIX = "fillStyle.";
  private static final String STIPPLE_PATTERN_PREFIX = "stipplePattern.";
  public static final String STIPPLE_PATTERN_NAME = STIPPLE_PATTERN_PREFIX + "stipplePatternName";
  /**
   * These tone strings have no dots and no ".internal" ending, so isInternalKey returns false for
   * each of them.
   */
  public static final String TONE_EMPTY = "EMPTY_TONE";
  public static final String TONE_FULL = "FULL_TONE";
  public static final String TONE_HALF = "HALF_TONE";
  public static final String TONE_HALF_2X2 = "HALF_TONE_2x2";
  public static final String TONE_HALF_8X8 = "HALF_TONE_8x8";
  public static final String TONE_SIXTEEN_DOTS = "SIXTEEN_DOTS";
  public static final String TONE_ONE_DOT = "ONE_DOT";
  public static final String TONE_HATCHED = "HATCHED";
  public static final String FILL_COLOR = "fillColor";

  public static final String ICON_STYLE_PREFIX = "iconStyle.";
  /**
   * SCALE_FACTOR has the same value as INDEX_COLOR_MODEL_SCALE_FACTOR; the style prefix placed
   * before it keeps the two keys apart.
   */
  public static final String SCALE_FACTOR = "scaleFactor";
  public static final String WORLD_SIZE = "worldSize";
  public static final String WORLD_SIZE_AS_INT_INTERNAL = "worldSizeAsInt.internal";
  public static final String OFFSET_X = "offsetX";
  public static final String OFFSET_Y = "offsetY";
  public static final String ORIENTATION_ENABLED = "orientationEnabled";

  public static final String SCALING_MODE_PREFIX = "scalingMode.";
  public static final String MODE = "mode";
  public static final String CLAMPED = "clamped";

  private static final String SYMBOL_PREFIX = "symbol.";
  /**
   * Evaluates to "symbol.shape"; SYMBOL_SHAPE_INTERNAL further down is "symbol.shape.internal",
   * which differs only by the internal ending.
   */
  public static final String SYMBOL_SHAPE = SYMBOL_PREFIX + "shape";
  public static final String SYMBOL_SIZE = SYMBOL_PREFIX + "size";
  public static final String SYMBOL_BORDER_COLOR = SYMBOL_PREFIX + "borderColor";
  public static final String SYMBOL_FILL_COLOR = SYMBOL_PREFIX + "fillColor";

  private static final String IMAGE_ICON_PREFIX = "imageIcon.";
  public static final String IMAGE_ICON_SOURCE_NAME = IMAGE_ICON_PREFIX + "sourceName";

  public static final String MODULATION_COLOR = "modulationColor";

  public static final String RASTER_STYLE_PREFIX = "rasterStyle.";
  /**
   * RASTER_CONTRAST and RASTER_BRIGHTNESS have the same values as CONTRAST and BRIGHTNESS; only
   * RASTER_STYLE_PREFIX separates them in a full key.
   */
  public static final String RASTER_CONTRAST = "contrast";
  public static final String RASTER_BRIGHTNESS = "brightness";
  public static final String RASTER_TRANSPARENCY_INTERNAL = "rasterTransparency.internal";
  public static final String START_RESOLUTION_FACTOR = "startResolutionFactor";
  public static final String LEVEL_SWITCH_FACTOR = "levelSwitchFactor";

  public static final String COLOR_MAP_PREFIX = "colorMap.";
  /**
   * "present.internal" is internal, so it can only be written in PUBLIC_AND_PRIVATE_KEYS mode.
   */
  public static final String PRESENT_INTERNAL = "present.internal";
  public static final String RASTER_MODULATION_COLOR = "modulationColor";
  public static final String INTERPOLATION_TYPE = "interpolationType";

  public static final String TEXT_STYLE_PREFIX = "textStyle.";
  public static final String HALO_PREFIX = "halo.";
  /**
   * TEXT_COLOR, LABEL_COLOR and COLOR all equal "color", and HALO_PREFIX equals LABEL_HALO_PREFIX,
   * so keys from these groups collide unless different style prefixes come before them.
   */
  public static final String TEXT_COLOR = "color";

  public static final String THICKNESS = "thickness";
  public static final String MARKER_INTERNAL_PREFIX = "marker.internal.";
  /**
   * Evaluates to "thicknessAsInt.internal".
   */
  public static final String THICKNESS_AS_INT_INTERNAL = THICKNESS + "AsInt.internal";
  public static final String ENABLED_INTERNAL = "enabled.internal";

  public static final String LABEL_COLOR = "color";
  public static final String FONT = "font";
  public static final String LABEL_BOX_STYLE_PREFIX = "labelBoxStyle.";

  private static final String LABEL_HALO_PREFIX = "halo.";
  /**
   * Evaluates to "halo.color"; HALO_THICKNESS is "halo.thickness".
   */
  public static final String HALO_COLOR = LABEL_HALO_PREFIX + "color";
  public static final String HALO_THICKNESS = LABEL_HALO_PREFIX + "thickness";

  public static final String FRAME_PREFIX = "frame.";
  public static final String FRAME_COLOR = FRAME_PREFIX + "color";
  public static final String FRAME_THICKNESS = FRAME_PREFIX + "thickness";

  /**
   * Same value as MARKER_INTERNAL_PREFIX. The fragment ends with ".internal.", so a key that ends
   * with it alone is internal by the second test in isInternalKey.
   */
  public static final String FRAME_MARKER_INTERNAL_PREFIX = "marker.internal.";
  /**
   * Evaluates to "frame.marker.internal.thicknessAsInt.internal", which is internal because of its
   * final ".internal".
   */
  public static final String FRAME_MARKER_THICKNESS_AS_INT_INTERNAL = FRAME_PREFIX + FRAME_MARKER_INTERNAL_PREFIX + THICKNESS_AS_INT_INTERNAL;
  /**
   * Evaluates to "frame.marker.internal.enabled.internal".
   */
  public static final String FRAME_MARKER_ENABLED_INTERNAL = FRAME_PREFIX + FRAME_MARKER_INTERNAL_PREFIX + ENABLED_INTERNAL;

  private static final String FILL_PREFIX = "fill.";
  /**
   * FILL_ENABLED is "fill.enabled" and BOX_FILL_COLOR is "fill.color"; both are public.
   */
  public static final String FILL_ENABLED = FILL_PREFIX + "enabled";
  public static final String BOX_FILL_COLOR = FILL_PREFIX + "color";

  public static final String PADDING = "padding";

  private static final String LABEL_CONTENTS_PREFIX = "labelContents.";
  /**
   * Evaluates to "labelContents.dataObject.", a prefix for EXPRESSIONS; LABEL_FEATURED_PREFIX is
   * "labelContents.featured.", a prefix for INDICES.
   */
  public static final String LABEL_DATA_OBJECT_PREFIX = LABEL_CONTENTS_PREFIX + "dataObject.";
  public static final String EXPRESSIONS = "expressions";
  public static final String LABEL_FEATURED_PREFIX = LABEL_CONTENTS_PREFIX + "featured.";
  public static final String INDICES = "indices";

  public static final String PIN_LINE_STYLE_PREFIX = "pinLineStyle.";
  public static final String PIN_LINE_WIDTH = "pinLineWidth";
  public static final String PIN_LINE_WIDTH_AS_INT_INTERNAL = "pinLineWidthAsInt.internal";
  private static final String PIN_DASH_PATTERN_PREFIX = "dashPattern.";
  /**
   * Evaluates to "dashPattern.stipplePattern", the same as DASH_PATTERN_STIPPLE_PATTERN, so only
   * PIN_LINE_STYLE_PREFIX keeps the two apart.
   */
  public static final String PIN_DASH_PATTERN_STIPPLE_PATTERN = PIN_DASH_PATTERN_PREFIX + "stipplePattern";
  public static final String PIN_DASH_PATTERN_PATTERN_SCALE = PIN_DASH_PATTERN_PREFIX + "patternScale";
  public static final String PIN_LINE_COLOR = "pinLineColor";
  @Deprecated
  public static final String PIN_BLEND_OVERLAP = "pinBlendOverlap";
  public static final String PIN_BLEND_OVERLAP_MODE = "pinBlendOverlapMode";

  public static final String IMAGE_PROCESSING_STYLE_PREFIX = "imageProcessingStyle.";

  private static final String PRESET_OPERATOR_PREFIX = "presetOperator.";
  public static final String PRESET_OPERATOR_NAME = PRESET_OPERATOR_PREFIX + "name";
  /**
   * Evaluates to "presetOperator.supportedPresets.internal", while PRESET_OPERATOR_NAME,
   * "presetOperator.name", stays public.
   */
  public static final String PRESET_OPERATOR_SUPPORTED_PRESETS_INTERNAL = PRESET_OPERATOR_PREFIX + "supportedPresets.internal";

  private static final String BAND_SELECTION_OPERATOR_PREFIX = "bandSelectionOperator.";
  /**
   * Only the public "bandSelectionOperator.bands" key lacks the internal ending; the count and
   * per-channel band keys below all end with ".internal".
   */
  public static final String BAND_SELECTION_BANDS = BAND_SELECTION_OPERATOR_PREFIX + "bands";
  public static final String BAND_SELECTION_NUMBER_OF_BANDS_INTERNAL = BAND_SELECTION_OPERATOR_PREFIX + "numberOfBands.internal";
  public static final String BAND_SELECTION_RED_BAND_INTERNAL = BAND_SELECTION_OPERATOR_PREFIX + "redBand.internal";
  public static final String BAND_SELECTION_GREEN_BAND_INTERNAL = BAND_SELECTION_OPERATOR_PREFIX + "greenBand.internal";
  public static final String BAND_SELECTION_BLUE_BAND_INTERNAL = BAND_SELECTION_OPERATOR_PREFIX + "blueBand.internal";
  public static final String BAND_SELECTION_GREY_BAND_INTERNAL = BAND_SELECTION_OPERATOR_PREFIX + "greyBand.internal";
  /**
   * These mode keys have no operator prefix and are internal through their ".internal" ending.
   */
  public static final String MODE_PRESET_INTERNAL = "mode.preset.internal";
  public static final String MODE_RGB_INTERNAL = "mode.rgb.internal";
  public static final String MODE_GREYSCALE_INTERNAL = "mode.greyscale.internal";

  public static final String DENSITY_LINE_STYLE_PREFIX = "densityLineStyle.";
  public static final String DENSITY_HARDNESS = "hardness";
  public static final String DENSITY_WIDTH = "width";
  public static final String DENSITY_WEIGHT = "weight";
  public static final String IS_WORLD_SIZED = "isWorldSized";
  /**
   * The public key is "isWorldSized". Because the test looks only at the end of the key, a key
   * that merely contains "internal" elsewhere is not treated as internal.
   */
  public static final String IS_WORLD_SIZED_INTERNAL = "isWorldSized.internal";
  public static final String PIXEL_LINE_WIDTH_AS_INT_INTERNAL = "pixelLineWidthAsInt.internal";
  public static final String WORLD_LINE_WIDTH_AS_INT_INTERNAL = "worldLineWidthAsInt.internal";

  public static final String DENSITY_FILL_STYLE_PREFIX = "densityFillStyle.";
  public static final String DENSITY_FILL_WEIGHT = "weight";

  public static final String DENSITY_POINT_STYLE_PREFIX = "densityPointStyle.";
  /**
   * The point density values repeat the density line values, so DENSITY_LINE_STYLE_PREFIX and
   * DENSITY_POINT_STYLE_PREFIX are what keep the keys distinct.
   */
  public static final String POINT_HARDNESS = "hardness";
  public static final String POINT_WIDTH = "width";
  public static final String POINT_WEIGHT = "weight";
  public static final String POINT_IS_WORLD_SIZED = "isWorldSized";
  public static final String POINT_IS_WORLD_SIZED_INTERNAL = "isWorldSized.internal";
  public static final String POINT_PIXEL_LINE_WIDTH_AS_INT_INTERNAL = "pixelLineWidthAsInt.internal";
  public static final String POINT_WORLD_LINE_WIDTH_AS_INT_INTERNAL = "worldLineWidthAsInt.internal";

  public static final String INDEX_COLOR_MODEL_STYLE_PREFIX = "indexColorModelStyle.";
  public static final String INDEX_COLOR_MODEL_SCALE_FACTOR = "scaleFactor";
  /**
   * Same "colorMap." value as COLOR_MAP_PREFIX and SHADER_COLOR_MAP_PREFIX.
   */
  public static final String INDEX_COLOR_MAP_PREFIX = "colorMap.";

  public static final String HYPSOMETRIC_SHADING_PREFIX = "hypsometricShading.";
  public static final String UNKNOWN_VALUE_COLOR = "unknownValueColor";

  public static final String SHADER_PREFIX = "shader.";
  public static final String SHADER_TYPE = "type";
  public static final String REFERENCE_DIRECTION_X = "referenceDirectionX";
  public static final String REFERENCE_DIRECTION_Y = "referenceDirectionY";
  public static final String REFERENCE_DIRECTION_Z = "referenceDirectionZ";
  /**
   * AZIMUTH_INTERNAL and PITCH_INTERNAL are internal, while the three REFERENCE_DIRECTION
   * components are public.
   */
  public static final String AZIMUTH_INTERNAL = "azimuth.internal";
  public static final String PITCH_INTERNAL = "pitch.internal";
  public static final String SHADER_COLOR_MAP_PREFIX = "colorMap.";

  public static final String RADAR_VIDEO_STYLE_PREFIX = "radarVideoStyle.";
  public static final String BLIP_COLOR = "blipColor";
  public static final String BACKGROUND_COLOR = "backgroundColor";
  public static final String BLIP_AFTERGLOW_COLOR = "blipAfterglowColor";
  public static final String BLIP_AFTERGLOW_DURATION = "blipAfterglowDuration";
  /**
   * The absolute and relative afterglow duration keys are internal, while BLIP_AFTERGLOW_DURATION
   * and BLIP_AFTERGLOW_MODE are public.
   */
  public static final String BLIP_AFTERGLOW_DURATION_ABSOLUTE_INTERNAL = "blipAfterglowDurationAbsolute.internal";
  public static final String BLIP_AFTERGLOW_DURATION_RELATIVE_INTERNAL = "blipAfterglowDurationRelative.internal";
  public static final String BLIP_AFTERGLOW_MODE = "blipAfterglowMode";
  public static final String AMPLITUDE_THRESHOLD = "amplitudeThreshold";
  public static final String INTENSITY = "intensity";

  public static final String PARAMETERIZED_LINE_STYLE_PREFIX = "parameterizedLineStyle.";
  public static final String PARAMETERIZED_LINE_COLOR = "lineColor";
  public static final String PARAMETERIZED_LINE_WIDTH = "lineWidth";
  public static final String PARAMETERIZED_LINE_WIDTH_AS_INT_INTERNAL = "lineWidthAsInt.internal";
  public static final String UI_ENABLED_INTERNAL = "ui.enabled.internal";
  /**
   * The ending ".internal." is caught by the second test in isInternalKey. The test is
   * case-sensitive, and this fragment is spelled "colormap", unlike COLOR_MAP_PREFIX.
   */
  public static final String COLORMAP_INTERNAL_PREFIX = "colormap.internal.";
  public static final String COLOR_MAP_DATA_PROPERTY_INTERNAL = "colorMapDataProperty.internal";
  public static final String COLOR_MAP_VALID_PROPERTIES_INTERNAL = "colorMapValidProperties.internal";
  public static final String COLOR_MAP_VALID_PROPERTIES_DISPLAY_NAMES_INTERNAL = "colorMapValidProperties.displayNames.internal";

  public static final String PARAMETERIZED_FILL_STYLE_PREFIX = "parameterizedFillStyle.";
  public static final String PARAMETERIZED_FILL_COLOR = "fillColor";
  /**
   * The fill, icon and point cloud groups reuse the line group's internal values, for example
   * "ui.enabled.internal", so their full keys differ only through the parameterized style prefix.
   */
  public static final String FILL_UI_ENABLED_INTERNAL = "ui.enabled.internal";
  public static final String FILL_COLORMAP_INTERNAL_PREFIX = "colormap.internal.";
  public static final String FILL_COLOR_MAP_DATA_PROPERTY_INTERNAL = "colorMapDataProperty.internal";
  public static final String FILL_COLOR_MAP_VALID_PROPERTIES_INTERNAL = "colorMapValidProperties.internal";
  public static final String FILL_COLOR_MAP_VALID_PROPERTIES_DISPLAY_NAMES_INTERNAL = "colorMapValidProperties.displayNames.internal";

  public static final String PARAMETERIZED_ICON_STYLE_PREFIX = "parameterizedIconStyle.";
  public static final String PARAMETERIZED_ICON_MODULATION_COLOR = "modulationColor";
  public static final String ICON_SCALING_MODE_PREFIX = "scalingMode.";
  public static final String ICON_MODE = "mode";
  public static final String ICON_CLAMPED = "clamped";
  public static final String ICON = "icon";
  public static final String ICON_WORLD_SIZE = "worldSize";
  public static final String ICON_UI_ENABLED_INTERNAL = "ui.enabled.internal";
  public static final String ICON_COLORMAP_INTERNAL_PREFIX = "colormap.internal.";
  public static final String ICON_COLOR_MAP_DATA_PROPERTY_INTERNAL = "colorMapDataProperty.internal";
  public static final String ICON_COLOR_MAP_VALID_PROPERTIES_INTERNAL = "colorMapValidProperties.internal";
  public static final String ICON_COLOR_MAP_VALID_PROPERTIES_DISPLAY_NAMES_INTERNAL = "colorMapValidProperties.displayNames.internal";
  public static final String SYMBOL_CHOOSER_ENABLED_INTERNAL = "symbolChooser.enabled.internal";
  public static final String ICON_WORLD_SIZE_AS_INT_INTERNAL = "worldSizeAsInt.internal";
  public static final String SYMBOL_SIZE_INTERNAL = "symbol.size.internal";
  public static final String SYMBOL_SHAPE_INTERNAL = "symbol.shape.internal";

  public static final String POINT_CLOUD_STYLE_PREFIX = "pointCloudStyle.";
  public static final String POINT_CLOUD_ICON_TYPE = "iconType";
  public static final String POINT_CLOUD_SCALING_MODE = "scalingMode";
  public static final String POINT_CLOUD_MODULATION_COLOR = "modulationColor";
  public static final String POINT_CLOUD_SCALE = "scale";
  public static final String POINT_CLOUD_VISIBILITY = "visibility";
  public static final String POINT_CLOUD_SCALE_PIXELS_INTERNAL = "scalePixels.internal";
  public static final String POINT_CLOUD_SCALE_WORLD_SIZED_INTERNAL = "scaleWorldSized.internal";
  public static final String POINT_CLOUD_SCALE_ENABLED_INTERNAL = "scale.enabled.internal";
  /**
   * Evaluates to "colormap.ui.enabled.internal"; it does not end with ".internal.", but it is
   * still internal because it ends with ".internal".
   */
  public static final String POINT_CLOUD_COLORMAP_UI_ENABLED_INTERNAL = "colormap.ui.enabled.internal";
  public static final String POINT_CLOUD_COLORMAP_INTERNAL_PREFIX = "colormap.internal.";
  public static final String POINT_CLOUD_COLOR_MAP_DATA_PROPERTY_INTERNAL = "colorMapDataProperty.internal";
  public static final String POINT_CLOUD_COLOR_MAP_VALID_PROPERTIES_INTERNAL = "colorMapValidProperties.internal";
  public static final String POINT_CLOUD_COLOR_MAP_VALID_PROPERTIES_DISPLAY_NAMES_INTERNAL = "colorMapValidProperties.displayNames.internal";
  public static final String POINT_CLOUD_VISIBILITY_UI_ENABLED_INTERNAL = "visibility.ui.enabled.internal";
  public static final String POINT_CLOUD_VISIBILITY_DATA_PROPERTY_INTERNAL = "visibilityDataProperty.internal";
  public static final String POINT_CLOUD_VISIBILITY_VALID_PROPERTIES_INTERNAL = "visibilityValidProperties.internal";
  public static final String POINT_CLOUD_VISIBILITY_VALID_PROPERTIES_DISPLAY_NAMES_INTERNAL = "visibilityValidProperties.displayNames.internal";
  /**
   * The minimum and maximum visibility range keys are internal, while POINT_CLOUD_VISIBILITY is
   * public.
   */
  public static final String POINT_CLOUD_VISIBILITY_MIN_RANGE_VALUE_INTERNAL = "visibility.minRangeValue.internal";
  public static final String POINT_CLOUD_VISIBILITY_MAX_RANGE_VALUE_INTERNAL = "visibility.maxRangeValue.internal";

  /**
   * Returns true if the given property key is an internal key, i.e. it ends with '.internal' or '.internal.'.
   *
   * @param aPropertyKey A property key to check.
   *
   * @return true if the given property key is an internal key.
   */
  public static boolean isInternalKey(String aPropertyKey) {
    // Case-sensitive suffix test: "opacity.enabled.internal" and "marker.internal." return true,
    // while "symbol.internalSize" and "x.INTERNAL" return false; a null key throws
    // NullPointerException.
    return aPropertyKey.endsWith(".internal") || aPropertyKey.endsWith(".internal.");
  }

}
