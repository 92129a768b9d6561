package com.luciad.internal.lucy.style.codec;

/**
 * Contains String constants used as keys to save and load properties of a style.
 *
 * Keys ending with a dot are prefixes for other keys.
 */
public final class StyleKeys {

  /**
   * Holds constants only. The values are the keys under which saved properties are stored, so
   * changing a value means properties saved under the old text are no longer found. Short keys are
   * combined with a style prefix, and many repeat across styles: "color", "contrast",
   * "brightness", "weight", "hardness", "modulationColor" and "colorMap." each appear under
   * several names. Likewise densityPointPixelWidthAsInt equals densityLinePixelWidthAsInt. Such
   * keys stay distinct only through the prefix they are joined with, for example "rasterStyle." +
   * "contrast" versus "layer." + "contrast". Some composed keys reuse a constant whose name
   * suggests another use: frameThickness is "frame." + haloThickness, giving "frame.thickness",
   * and labelFillColor is "fill.color". Internal keys must end with ".internal" or ".internal." so
   * that isInternalKey reports them.
   */
  private StyleKeys() {
  }

  /**
   * Keys starting with this String, are used for layer properties.
   */
  public static final String layerPrefix = "layer.";
  /**
   * Whether this layer is labeled by default.
   */
  public static final String defaultLabeled = "defaultLabeled";
  /**
   * Whether the default labeling is supported by the style. This is an internal property.
   */
  public static final String defaultLabeledSupported = "defaultLabeledSupported.internal";
  /**
   * Whether this selection is labeled by default.
   */
  public static final String selectionLabeled = "selectionLabeled";
  /**
   * Whether the selection labeling is supported by the style. This is an internal property.
   */
  public static final String selectionLabeledSupported = "selectionLabeledSupported.internal";

  /**
   * The opacity of this layer.
   */
  public static final String opacity = "opacity";
  /**
   * The brightness of this layer.
   */
  public static final String brightness = "brightness";
  /**
   * The contrast of this layer.
   */
  public static final String contrast = "contrast";

  /**
   * Whether the opacity is supported by the style. This is an internal property.
   */
  public static final String opacityEnabled = "opacity.enabled.internal";
  /**
   * Whether the brightness is supported by the style. This is an internal property.
   */
  public static final String brightnessEnabled = "brightness.enabled.internal";
  /**
   * Whether the contrast is supported by the style. This is an internal property.
   */
  public static final String contrastEnabled = "contrast.enabled.internal";

  /**
   * Used for all customizable styles.
   */
  public static final String customizableStylePrefix = "customizableStyle.";

  /**
   * Whether the style is enabled.
   */
  public static final String enabled = "enabled";

  /**
   * The elevation mode of this style.
   */
  public static final String elevationMode = "elevationMode";

  /**
   * Used for textures.
   */
  public static final String texturePrefix = "texture.";

  /**
   * The image of the texture.
   */
  public static final String image = "image";

  /**
   * The texture mapping matrix as an array of 16 doubles.
   */
  public static final String matrix = "matrix";

  /**
   * A flag indicating whether or not the texture should be repeated.
   */
  public static final String repeat = "repeat";

  /**
   * The texture coordinates mode.
   */
  public static final String coordinatesMode = "coordinatesMode";

  /**
   * Used for the label opacity style.
   */
  public static final String labelOpacityStylePrefix = "labelOpacityStyle.";

  /**
   * The color of this style.
   */
  public static final String color = "color";

  /**
   * Used for all line styles.
   */
  public static final String lineStylePrefix = "lineStyle.";

  /**
   * The line width of this style.
   */
  public static final String lineWidth = "lineWidth";
  /**
   * The line width of this style as an int. This is an internal property.
   */
  public static final String lineWidthAsInt = "lineWidthAsInt.internal";


  /**
   * dashPatternStipple and dashPatternScale start with this same text but spell it out in full, so
   * a change here does not carry over to them.
   */
  private static final String dashPatternPrefix = "dashPattern.";
  /**
   * The stipple pattern of this style's dash pattern.
   */
  public static final String dashPatternStipple = "dashPattern.stipplePattern";
  /**
   * The stipple pattern scale of this style's dash pattern.
   */
  public static final String dashPatternScale = "dashPattern.patternScale";
  /**
   * The line color of this style.
   */
  public static final String lineColor = "lineColor";
  /**
   * The blend overlap policy to use when overlapping styled objects are rendered.
   *
   * @deprecated use {@link StyleKeys#blendOverlapMode} instead
   */
  @Deprecated
  public static final String blendOverlap = "blendOverlap";

  /**
   * The blend overlap mode to use when overlapping styled objects are rendered.
   */
  public static final String blendOverlapMode = "blendOverlapMode";

  /**
   * Used for all fill styles.
   */
  public static final String fillStylePrefix = "fillStyle.";
  /**
   * stipplePatternName spells out this prefix in full rather than joining it, so the two must be
   * changed together.
   */
  private static final String stipplePatternPrefix = "stipplePattern.";
  /**
   * The name of one of the predefined stipple patterns.
   */
  public static final String stipplePatternName = "stipplePattern.stipplePatternName";

  //Predefined stipple patterns:
  /**
   * The value of the <code>EMPTY_TONE</code> stipple pattern type.
   */
  public static final String emptyTone = "EMPTY_TONE";
  /**
   * The value of the <code>FULL_TONE</code> stipple pattern type.
   */
  public static final String fullTone = "FULL_TONE";
  /**
   * The value of the <code>HALF_TONE</code> stipple pattern type.
   */
  public static final String halfTone = "HALF_TONE";
  /**
   * The value of the <code>HALF_TONE_2x2</code> stipple pattern type.
   */
  public static final String halfTone2x2 = "HALF_TONE_2x2";
  /**
   * The value of the <code>HALF_TONE_8x8</code> stipple pattern type.
   */
  public static final String halfTone8x8 = "HALF_TONE_8x8";
  /**
   * The value of the <code>SIXTEEN_DOTS</code> stipple pattern type.
   */
  public static final String sixteenDots = "SIXTEEN_DOTS";
  /**
   * The value of the <code>ONE_DOT</code> stipple pattern type.
   */
  public static final String oneDot = "ONE_DOT";

  /**
   * The value of the <code>HATCHED</code> stipple pattern type.
   */
  public static final String hatched = "HATCHED";

  /**
   * The fill color of this style.
   */
  public static final String fillColor = "fillColor";

  /**
   * Used for all icon styles.
   */
  public static final String iconStylePrefix = "iconStyle.";
  /**
   * The scale factor of this style.
   */
  public static final String scaleFactor = "scaleFactor";
  /**
   * The world size of this style.
   */
  public static final String worldSize = "worldSize";
  /**
   * The world size of this style as an int. This is an internal property.
   */
  public static final String worldSizeAsInt = "worldSizeAsInt.internal";
  /**
   * The horizontal offset of this style.
   */
  public static final String offsetX = "offsetX";
  /**
   * The vertical offset of this style.
   */
  public static final String offsetY = "offsetY";
  /**
   * Flag indicating whether to use orientation.
   */
  public static final String orientationEnabled = "orientationEnabled";

  /**
   * Used for icon scaling modes.
   */
  public static final String scalingModePrefix = "scalingMode.";
  /**
   * The scaling mode of this style.
   */
  public static final String mode = "mode";
  /**
   * Whether to clamp the scaling.
   */
  public static final String clamped = "clamped";

  /**
   * Keys here are joined from this prefix, for example symbolShape is "symbol.shape".
   * symbolSizeInternal and symbolShapeInternal are separate keys with the ".internal" suffix; only
   * those two are reported by isInternalKey.
   */
  private static final String symbolPrefix = "symbol.";
  /**
   * The name of the shape in this style.
   */
  public static final String symbolShape = symbolPrefix + "shape";
  /**
   * The size of this style.
   */
  public static final String symbolSize = symbolPrefix + "size";
  /**
   * The border color of this style.
   */
  public static final String symbolBorderColor = symbolPrefix + "borderColor";

  /**
   * The fill color of this style.
   */
  public static final String symbolFillColor = symbolPrefix + "fillColor";

  /**
   * imageIconSourceName joins this prefix, giving "imageIcon.sourceName".
   */
  private static final String imageIconPrefix = "imageIcon.";
  /**
   * The name of the source of the supplied image.
   */
  public static final String imageIconSourceName = imageIconPrefix + "sourceName";

  /**
   * The modulation color of this style.
   */
  public static final String modulationColor = "modulationColor";

  /**
   * Used for all raster styles.
   */
  public static final String rasterStylePrefix = "rasterStyle.";

  /**
   * The contrast of this style.
   */
  public static final String rasterContrast = "contrast";

  /**
   * The brightness of this style.
   */
  public static final String rasterBrightness = "brightness";

  /**
   * The transparency of this style. This is an internal property.
   */
  public static final String rasterTransparency = "rasterTransparency.internal";

  /**
   * The start resolution factor of the style.
   */
  public static final String startResolutionFactor = "startResolutionFactor";

  /**
   * Defines when the style should switch to a new level.
   */
  public static final String levelSwitchFactor = "levelSwitchFactor";

  /**
   * Used for the color map.
   */
  public static final String colorMapPrefix = "colorMap.";

  /**
   * Whether a color map has been saved. This is an internal property.
   */
  public static final String present = "present.internal";

  /**
   * The modulation color of this color map.
   */
  public static final String modulationColorRaster = "modulationColor";

  /**
   * The interpolation type of this color map.
   */
  public static final String interpolationType = "interpolationType";

  /**
   * Used for the customizable text style.
   */
  public static final String textStylePrefix = "textStyle.";

  /**
   * Used for the text halo.
   */
  public static final String haloPrefix = "halo.";
  /**
   * The text color.
   */
  public static final String textColor = "color";
  /**
   * The text halo thickness.
   */
  public static final String haloThickness = "thickness";
  /**
   * Used for the marker style.
   */
  public static final String markerPrefix = "marker.internal.";

  /**
   * The thickness of the marker style as an int.
   */
  public static final String thicknessAsInt = "thicknessAsInt.internal";

  /**
   * Is the marker style enabled.
   */
  public static final String markerEnabled = "enabled.internal";

  /**
   * The color of the label box.
   */
  public static final String labelBoxColor = "color";

  /**
   * The font of the text.
   */
  public static final String font = "font";

  /**
   * Used for the <code>labelBoxStyle</code>.
   */
  public static final String labelBoxStylePrefix = "labelBoxStyle.";

  /**
   * Used for all text halos.
   */
  private static final String textHaloPrefix = "halo.";

  /**
   * The halo color.
   */
  public static final String labelHaloColor = textHaloPrefix + StyleKeys.color;

  /**
   * The halo thickness.
   */
  public static final String labelHaloThickness = textHaloPrefix + StyleKeys.haloThickness;

  /**
   * The frame prefix of this style.
   */
  public static final String framePrefix = "frame.";

  /**
   * The color of this label box's frame.
   */
  public static final String frameColor = framePrefix + StyleKeys.color;

  /**
   * The width of this label box's frame.
   */
  public static final String frameThickness = framePrefix + StyleKeys.haloThickness;

  /**
   * Used for the marker style of the frame.
   */
  public static final String frameMarkerPrefix = "marker.internal.";

  /**
   * The thickness of the frame marker style as an int.
   */
  public static final String frameMarkerThicknessAsInt = "frame.marker.internal.thicknessAsInt.internal";

  /**
   * Is the marker style of the frame enabled.
   */
  public static final String frameMarkerEnabled = "frame.marker.internal.enabled.internal";

  /**
   * The fill prefix of this style.
   */
  private static final String fillPrefix = "fill.";
  /**
   * Whether the background needs to be filled.
   */
  public static final String fillEnabled = fillPrefix + enabled;
  /**
   * The fill color of this label box.
   */
  public static final String labelFillColor = fillPrefix + StyleKeys.color;

  /**
   * Padding between label content and border.
   */
  public static final String padding = "padding";

  /**
   * Used for all label contents.
   */
  private static final String labelContentsPrefix = "labelContents.";

  /**
   * Used for all data object label contents.
   */
  public static final String labelContentsDataObjectPrefix = labelContentsPrefix + "dataObject.";

  /**
   * The expressions of data object label contents.
   */
  public static final String expressions = "expressions";

  /**
   * Used for all featured label contents.
   */
  public static final String labelContentsFeaturedPrefix = labelContentsPrefix + "featured.";

  /**
   * The indices of featured label contents.
   */
  public static final String indices = "indices";

  /**
   * The prefix of the pin line style.
   */
  public static final String pinLineStylePrefix = "pinLineStyle.";

  /**
   * The line width of this style.
   */
  public static final String pinLineWidth = "pinLineWidth";

  /**
   * The line width of this style as an int. This is an internal property.
   */
  public static final String pinLineWidthAsInt = "pinLineWidthAsInt.internal";

  /**
   * Same text as dashPatternPrefix, and pinDashPatternStipple and pinDashPatternScale equal
   * dashPatternStipple and dashPatternScale. They are told apart only by the pin line style prefix
   * they are joined with.
   */
  private static final String pinDashPatternPrefix = "dashPattern.";
  /**
   * The stipple pattern of this style's dash pattern.
   */
  public static final String pinDashPatternStipple = "dashPattern.stipplePattern";
  /**
   * The stipple pattern scale of this style's dash pattern.
   */
  public static final String pinDashPatternScale = "dashPattern.patternScale";
  /**
   * The line color of this style.
   */
  public static final String pinLineColor = "pinLineColor";
  /**
   * The blend overlap policy to use when overlapping styled objects are rendered.
   *
   * @deprecated use {@link StyleKeys#pinBlendOverlapMode} instead
   */
  @Deprecated
  public static final String pinBlendOverlap = "pinBlendOverlap";

  /**
   * The blend overlap mode to use when overlapping styled objects are rendered.
   */
  public static final String pinBlendOverlapMode = "pinBlendOverlapMode";
  /**
   * Used for the image processing style.
   */
  public static final String imageProcessingStylePrefix = "imageProcessingStyle.";
  /**
   * presetOperatorName and presetOperatorSupportedPresets spell this prefix out in full. Only the
   * latter ends with ".internal" and is reported by isInternalKey.
   */
  private static final String presetOperatorPrefix = "presetOperator.";
  /**
   * The name of the preset operator.
   */
  public static final String presetOperatorName = "presetOperator.name";
  /**
   * The supported preset operators.<br/>
   * This is an internal key.
   */
  public static final String presetOperatorSupportedPresets = "presetOperator.supportedPresets.internal";
  /**
   * The band selection keys spell this prefix out in full. bandSelectionBands is saved as a
   * regular key; the number of bands and the per-color flags end with ".internal".
   */
  private static final String bandSelectionOperatorPrefix = "bandSelectionOperator.";
  /**
   * The band numbers of the bands to map to red, green, and blue.
   */
  public static final String bandSelectionBands = "bandSelectionOperator.bands";
  /**
   * The total number of bands in the source data.<br/>
   * This is an internal key.
   */
  public static final String bandSelectionNumberOfBands = "bandSelectionOperator.numberOfBands.internal";
  /**
   * Whether the band selection to red is supported.<br/>
   * This is an internal key.
   */
  public static final String bandSelectionRedBand = "bandSelectionOperator.redBand.internal";
  /**
   * Whether the band selection to green is supported.<br/>
   * This is an internal key.
   */
  public static final String bandSelectionGreenBand = "bandSelectionOperator.greenBand.internal";
  /**
   * Whether the band selection to blue is supported.<br/>
   * This is an internal key.
   */
  public static final String bandSelectionBlueBand = "bandSelectionOperator.blueBand.internal";
  /**
   * Whether the band selection to grey is supported.<br/>
   * This is an internal key.
   */
  public static final String bandSelectionGreyBand = "bandSelectionOperator.greyBand.internal";
  /**
   * Whether the preset mode is supported.<br/>
   * This is an internal key.
   */
  public static final String modePreset = "mode.preset.internal";
  /**
   * Whether the RGB mode is supported.<br/>
   * This is an internal key.
   */
  public static final String modeRgb = "mode.rgb.internal";
  /**
   * Whether the grey mode is supported.<br/>
   * This is an internal key.
   */
  public static final String modeGreyscale = "mode.greyscale.internal";
  /**
   * The density line style.
   */
  public static final String densityLineStylePrefix = "densityLineStyle.";
  /**
   * The line hardness.
   */
  public static final String densityLineHardness = "hardness";
  /**
   * The line width.
   */
  public static final String densityLineWidth = "width";
  /**
   * The line weight.
   */
  public static final String densityLineWeight = "weight";
  /**
   * Whether the line width is world sized.
   */
  public static final String densityLineIsWorldSized = "isWorldSized";
  /**
   * Whether the line width is world sized.<br/>
   * This is an internal key.
   */
  public static final String densityLineWorldSizedFlag = "isWorldSized.internal";
  /**
   * The line width as an int (if it's in pixels).<br/>
   * This is an internal key.
   */
  public static final String densityLinePixelWidthAsInt = "pixelLineWidthAsInt.internal";
  /**
   * The line width as an int (if it's in world units).<br/>
   * This is an internal key.
   */
  public static final String densityLineWorldWidthAsInt = "worldLineWidthAsInt.internal";
  /**
   * The density fill style.
   */
  public static final String densityFillStylePrefix = "densityFillStyle.";
  /**
   * The fill weight.
   */
  public static final String densityFillWeight = "weight";
  /**
   * The density point style.
   */
  public static final String densityPointStylePrefix = "densityPointStyle.";
  /**
   * The point hardness.
   */
  public static final String densityPointHardness = "hardness";
  /**
   * The point width.
   */
  public static final String densityPointWidth = "width";
  /**
   * The point weight.
   */
  public static final String densityPointWeight = "weight";
  /**
   * Whether the point width is world sized.
   */
  public static final String densityPointIsWorldSized = "isWorldSized";
  /**
   * Whether the point width is world sized.<br/>
   * This is an internal key.
   */
  public static final String densityPointWorldSizedFlag = "isWorldSized.internal";
  /**
   * The point width as an int (if it's in pixels).<br/>
   * This is an internal key.
   */
  public static final String densityPointPixelWidthAsInt = "pixelLineWidthAsInt.internal";
  /**
   * The point width as an int (if it's in world units).<br/>
   * This is an internal key.
   */
  public static final String densityPointWorldWidthAsInt = "worldLineWidthAsInt.internal";
  /**
   * The style for the rendering of indexed data as indexed color.
   */
  public static final String indexColorModelStylePrefix = "indexColorModelStyle.";
  /**
   * The scale factor.
   */
  public static final String indexColorModelScaleFactor = "scaleFactor";
  /**
   * The color map.
   */
  public static final String indexColorModelColorMapPrefix = "colorMap.";
  /**
   * The hypsometric keys.
   */
  public static final String hypsometricShadingPrefix = "hypsometricShading.";
  /**
   * The color for invalid values.
   */
  public static final String hypsometricUnknownValueColor = "unknownValueColor";
  /**
   * The prefix for the shader style.
   */
  public static final String shaderPrefix = "shader.";
  /**
   * The type of shader.
   */
  public static final String shaderType = "type";
  /**
   * The reference vector used by the shader.
   */
  public static final String referenceDirectionX = "referenceDirectionX";
  /**
   * The reference vector used by the shader.
   */
  public static final String referenceDirectionY = "referenceDirectionY";
  /**
   * The reference vector used by the shader.
   */
  public static final String referenceDirectionZ = "referenceDirectionZ";
  /**
   * Whether the azimuth of the shader is supported.
   */
  public static final String azimuth = "azimuth.internal";
  /**
   * Whether the pitch of the shader is supported.
   */
  public static final String pitch = "pitch.internal";
  /**
   * The color map prefix for the LOS style.
   */
  public static final String losColorMapPrefix = "colorMap.";
  /**
   * The style prefix for the LOS style.
   */
  public static final String losPrefix = "los.";
  /**
   * The unknown value color.
   */
  public static final String losUnknownValueColor = "unknownValueColor";
  /**
   * the invisible value color.
   */
  public static final String losInvisibleValueColor = "invisibleValueColor";
  /**
   * The color map for the radar styles.
   */
  public static final String radarColorMapPrefix = "colorMap.";
  /**
   * The elevation mode.
   */
  public static final String radarElevationMode = "elevationMode";
  /**
   * The prefix for the radar video style keys.
   */
  public static final String radarVideoStylePrefix = "radarVideoStyle.";
  /**
   * The color of the blip.
   */
  public static final String blipColor = "blipColor";
  /**
   * The background color.
   */
  public static final String backgroundColor = "backgroundColor";
  /**
   * The color of the blip afterglow.
   */
  public static final String blipAfterglowColor = "blipAfterglowColor";
  /**
   * The duration of the afterglow.
   */
  public static final String blipAfterglowDuration = "blipAfterglowDuration";
  /**
   * Whether the absolute afterglow duration is supported by the style.<br/>
   * This is an internal key.
   */
  public static final String blipAfterglowDurationAbsolute = "blipAfterglowDurationAbsolute.internal";
  /**
   * Whether the relative afterglow duration is supported by the style.<br/>
   * This is an internal key.
   */
  public static final String blipAfterglowDurationRelative = "blipAfterglowDurationRelative.internal";
  /**
   * The mode of the afterglow.
   */
  public static final String blipAfterglowMode = "blipAfterglowMode";
  /**
   * The amplitude's threshold.
   */
  public static final String amplitudeThreshold = "amplitudeThreshold";
  /**
   * The intensity of the blip.
   */
  public static final String intensity = "intensity";
  /**
   * The prefix of the style keys of a parameterized line style.
   */
  public static final String parameterizedLineStylePrefix = "parameterizedLineStyle.";
  /**
   * The line color.
   */
  public static final String parameterizedLineColor = "lineColor";
  /**
   * The line width.
   */
  public static final String parameterizedLineWidth = "lineWidth";
  /**
   * The line width as an int.<br/>
   * This is an internal key.
   */
  public static final String parameterizedLineWidthAsInt = "lineWidthAsInt.internal";
  /**
   * Whether there are UI widgets to edit this object.<br/>
   * This is an internal key.
   */
  public static final String parameterizedLineUiEnabled = "ui.enabled.internal";
  /**
   * The colormap prefix.<br/>
   * This is an internal key.
   */
  public static final String parameterizedLineColorMapPrefix = "colormap.internal.";
  /**
   * The colormap data property.<br/>
   * This is an internal key.
   */
  public static final String parameterizedLineColorMapDataProperty = "colorMapDataProperty.internal";
  /**
   * The valid colormap properties.<br/>
   * This is an internal key.
   */
  public static final String parameterizedLineColorMapValidProperties = "colorMapValidProperties.internal";
  /**
   * The valid colormap properties' display names.<br/>
   * This is an internal key.
   */
  public static final String parameterizedLineColorMapDisplayNames = "colorMapValidProperties.displayNames.internal";
  /**
   * The prefix of the style keys of a parameterized fill style.
   */
  public static final String parameterizedFillStylePrefix = "parameterizedFillStyle.";
  /**
   * The fill color.
   */
  public static final String parameterizedFillColor = "fillColor";
  /**
   * Whether there are UI widgets to edit this object.<br/>
   * This is an internal key.
   */
  public static final String parameterizedFillUiEnabled = "ui.enabled.internal";
  /**
   * The colormap prefix.<br/>
   * This is an internal key.
   */
  public static final String parameterizedFillColorMapPrefix = "colormap.internal.";
  /**
   * The colormap data property.<br/>
   * This is an internal key.
   */
  public static final String parameterizedFillColorMapDataProperty = "colorMapDataProperty.internal";
  /**
   * The valid colormap properties.<br/>
   * This is an internal key.
   */
  public static final String parameterizedFillColorMapValidProperties = "colorMapValidProperties.internal";
  /**
   * The valid colormap properties' display names.<br/>
   * This is an internal key.
   */
  public static final String parameterizedFillColorMapDisplayNames = "colorMapValidProperties.displayNames.internal";
  /**
   * The prefix of the style keys of a parameterized icon style.
   */
  public static final String parameterizedIconStylePrefix = "parameterizedIconStyle.";
  /**
   * The modulation color.
   */
  public static final String parameterizedIconModulationColor = "modulationColor";
  /**
   * The scaling mode.
   */
  public static final String parameterizedIconScalingModePrefix = "scalingMode.";
  /**
   * The icon scaling mode.
   */
  public static final String parameterizedIconMode = "mode";
  /**
   * The icon scaling's clamped setting.
   */
  public static final String parameterizedIconClamped = "clamped";
  /**
   * The icon.
   */
  public static final String parameterizedIconIcon = "icon";
  /**
   * The icon's world size.
   */
  public static final String parameterizedIconWorldSize = "worldSize";
  /**
   * Whether there are UI widgets to edit this object.<br/>
   * This is an internal key.
   */
  public static final String parameterizedIconUiEnabled = "ui.enabled.internal";
  /**
   * The colormap prefix.<br/>
   * This is an internal key.
   */
  public static final String parameterizedIconColorMapPrefix = "colormap.internal.";
  /**
   * The colormap data property.<br/>
   * This is an internal key.
   */
  public static final String parameterizedIconColorMapDataProperty = "colorMapDataProperty.internal";
  /**
   * The valid colormap properties.<br/>
   * This is an internal key.
   */
  public static final String parameterizedIconColorMapValidProperties = "colorMapValidProperties.internal";
  /**
   * The valid colormap properties' display names.<br/>
   * This is an internal key.
   */
  public static final String parameterizedIconColorMapDisplayNames = "colorMapValidProperties.displayNames.internal";
  /**
   * Whether the symbol chooser is enabled.
   */
  public static final String symbolChooserEnabled = "symbolChooser.enabled.internal";
  /**
   * The world size as an int.
   */
  public static final String symbolWorldSizeAsInt = "worldSizeAsInt.internal";
  /**
   * The Symbol size.
   */
  public static final String symbolSizeInternal = "symbol.size.internal";
  /**
   * Whether the symbol shape chooser is enabled.
   */
  public static final String symbolShapeInternal = "symbol.shape.internal";
  /**
   * The prefix of the style keys of a point cloud style.
   */
  public static final String pointCloudStylePrefix = "pointCloudStyle.";
  /**
   * The point cloud icon type.
   */
  public static final String pointCloudIconType = "iconType";
  /**
   * The point cloud scaling mode.
   */
  public static final String pointCloudScalingMode = "scalingMode";
  /**
   * The modulation color of the point cloud style.
   */
  public static final String pointCloudModulationColor = "modulationColor";
  /**
   * The scale of the point cloud.
   */
  public static final String pointCloudScale = "scale";
  /**
   * The visibility of the point cloud.
   */
  public static final String visibility = "visibility";
  /**
   * Whether eye dome lighting is enabled.
   */
  public static final String eyeDomeLightingEnabled = "eyeDomeLighting.enabled";
  /**
   * The window of the eye dome lighting.
   */
  public static final String eyeDomeLightingWindow = "eyeDomeLighting.window";
  /**
   * The strength of the eye dome lighting.
   */
  public static final String eyeDomeLightingStrength = "eyeDomeLighting.strength";
  /**
   * The light color of the eye dome lighting.
   */
  public static final String eyeDomeLightingColor = "eyeDomeLighting.color";
  /**
   * Whether point cloud points are scalable in pixels.<br/>
   * This is an internal key.
   */
  public static final String scalePixels = "scalePixels.internal";
  /**
   * Whether point cloud points are scalable in world sizes.<br/>
   * This is an internal key.
   */
  public static final String scaleWorldSized = "scaleWorldSized.internal";
  /**
   * Whether the scale of the point cloud is enabled.<br/>
   * This is an internal key.
   */
  public static final String scaleEnabled = "scale.enabled.internal";
  /**
   * Whether the color map is enabled in the UI.<br/>
   * This is an internal key.
   */
  public static final String colorMapUiEnabled = "colormap.ui.enabled.internal";
  /**
   * The colormap prefix.<br/>
   * This is an internal key.
   */
  public static final String pointCloudColorMapPrefix = "colormap.internal.";
  /**
   * The colormap data property.<br/>
   * This is an internal key.
   */
  public static final String pointCloudColorMapDataProperty = "colorMapDataProperty.internal";
  /**
   * The valid colormap properties.<br/>
   * This is an internal key.
   */
  public static final String pointCloudColorMapValidProperties = "colorMapValidProperties.internal";
  /**
   * The valid colormap properties' display names.<br/>
   * This is an internal key.
   */
  public static final String pointCloudColorMapDisplayNames = "colorMapValidProperties.displayNames.internal";
  /**
   * Whether there are UI widgets to edit the visibility.<br/>
   * This is an internal key.
   */
  public static final String visibilityUiEnabled = "visibility.ui.enabled.internal";
  /**
   * The visibility data property.<br/>
   * This is an internal key.
   */
  public static final String visibilityDataProperty = "visibilityDataProperty.internal";
  /**
   * The visibility valid properties.<br/>
   * This is an internal key.
   */
  public static final String visibilityValidProperties = "visibilityValidProperties.internal";
  /**
   * The visibility's valid properties' display names.<br/>
   * This is an internal key.
   */
  public static final String visibilityDisplayNames = "visibilityValidProperties.displayNames.internal";
  /**
   * The visibility's min range value.<br/>
   * This is an internal key.
   */
  public static final String visibilityMinRangeValue = "visibility.minRangeValue.internal";
  /**
   * The visibility's max range value.<br/>
   * This is an internal key.
   */
  public static final String visibilityMaxRangeValue = "visibility.maxRangeValue.internal";


  /**
   * Returns whether the given key is an internal key.
   * @param aKey a String that possibly identifies one of the keys defined here.
   * @return <code>true</code> if the given key ends with <code>.internal</code> or <code>.internal.</code>, <code>false</code> otherwise.
   */
  public static boolean isInternalKey(String aKey) {
    // Only the end of the key is checked. For example, "opacity.enabled.internal" and
    // "colormap.internal." give true, while "opacity" gives false. A key built from an internal
    // prefix plus a regular name, such as "marker.internal." + "color", does not end with either
    // suffix and gives false. A null key throws NullPointerException.
    return aKey.endsWith(".internal") || aKey.endsWith(".internal.");
  }
}
