/*
 * Persists and restores the image operator of a Lightspeed image processing style, and handles
 * only a preset operator or a band selection operator. writeProperties stores the operator itself,
 * as a preset name or a band array. writeDefaults stores helper values with an ".internal" suffix:
 * the presets that accept the layer's raster, the raster's band count, mode flags and band indices
 * for each channel. restoreStyle rebuilds the operator from the first group of keys, and
 * restoreMode rebuilds it from the mode flags of the second group.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.imaging.RasterImage;
import com.luciad.imaging.operator.ImageOperator;
import com.luciad.internal.lucy.imageops.BandSelectOperator;
import com.luciad.internal.lucy.imageops.PresetImageOperator;
import com.luciad.internal.lucy.imageops.PresetSettings;
import com.luciad.internal.samples.gxy.common.raster.util.RasterUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;
import com.luciad.view.lightspeed.style.processing.ImageProcessingStyle;
import com.luciad.view.lightspeed.style.processing.ImageProcessingStyleBuilder;

import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * <p>
 * A base codec class for persisting image processing operation settings. By default, supported
 * styles are:
 * </p>
 * <ul>
 * <li>a single preset operator</li>
 * <li>a band selection operator to select RGB or greyscale bands</li>
 * </ul>
 * <p> To support other operators as well, this codec class has to be extended.</p>
 */
public class ImageProcessingStyleCodec extends CustomizableStyleCodec {

  /**
   * Queried with getServices(PresetSettings.class) both when writing defaults and when restoring,
   * so the presets registered at that moment decide which names are listed and which stored names
   * resolve.
   */
  private final ILcyLucyEnv presetRegistry;

  /**
   * Creates a new codec, that uses the <code>imageProcessingStyle</code> prefix.
   *
   * @param aPresetRegistry The env that is used to search for available presets
   */
  public ImageProcessingStyleCodec(ILcyLucyEnv aPresetRegistry) {
    // Uses the default key prefix. Every key below is the caller's key prefix, then
    // getStyleName(), then a fixed suffix.
    this("imageProcessingStyle.", aPresetRegistry);
  }

  /**
   * Creates a new codec using the specific prefix.
   *
   * @param aPrefix The prefix for this style context
   * @param aPresetRegistry The env that is used to search for available presets
   */
  protected ImageProcessingStyleCodec(String aPrefix, ILcyLucyEnv aPresetRegistry) {
    super(aPrefix);
    presetRegistry = aPresetRegistry;
  }

  /**
   * Accepts a binding only when the base check passes and findOperator yields a preset or band
   * selection operator. A style of another type gives null and is refused.
   */
  @Override
  public boolean accepts(StyleLayerBinding aStyleLayerBinding) {
    if (!super.accepts(aStyleLayerBinding)) {
      return false;
    }
    ImageOperator operator = findOperator(aStyleLayerBinding);
    return operator instanceof BandSelectOperator || operator instanceof PresetImageOperator;
  }

  @Override
  protected void writeProperties(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding) {
    super.writeProperties(aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding);

    // Writes at most one key: a preset by its name, or a band selection by its full band array.
    // restoreStyle reads these same keys back.
    ImageOperator operator = findOperator(aStyleLayerBinding);
    if (operator instanceof PresetImageOperator) {
      PresetImageOperator presetImageOperator = (PresetImageOperator) operator;
      aMapProperties.putString(aKeyPrefix + getStyleName() + "presetOperator.name", presetImageOperator.getSettings().getName());
    } else if (operator instanceof BandSelectOperator) {
      BandSelectOperator bandSelectOperator = (BandSelectOperator) operator;
      aMapProperties.putIntArray(aKeyPrefix + getStyleName() + "bandSelectionOperator.bands", bandSelectOperator.getBands());
    }
  }

  @Override
  protected void writeDefaults(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding) {
    super.writeDefaults(aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding);

    RasterImage raster = RasterUtil.findRasterImage(aStyleLayerBinding.getLayer());

    // Keeps the presets whose filter accepts the layer's raster, sorts them by display name and
    // stores their names. For example, accepted presets "b" (display "Alpha") and "a" (display
    // "Beta") give {"b", "a"}. The first entry is used as the fallback preset name further down.
    String[] supportedPresets = presetRegistry.getServices(PresetSettings.class).stream()
                                              .filter(presetSetting -> presetSetting.getFilter().test(raster))
                                              .sorted(Comparator.comparing(PresetSettings::getDisplayName))
                                              .map(PresetSettings::getName)
                                              .collect(Collectors.toList()).toArray(new String[0]);
    aMapProperties.putStringArray(aKeyPrefix + getStyleName() + "presetOperator.supportedPresets.internal", supportedPresets);
    aMapProperties.setInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.numberOfBands.internal", raster.getConfiguration().getBands().size());

    ImageOperator operator = findOperator(aStyleLayerBinding);
    // Sets the flags so that restoreMode takes its preset branch. The band index keys get 0 only
    // when absent, so indices stored earlier are kept while a preset is active.
    if (operator instanceof PresetImageOperator) {
      aMapProperties.putBoolean(aKeyPrefix + getStyleName() + "mode.preset.internal", true);
      aMapProperties.putBoolean(aKeyPrefix + getStyleName() + "mode.rgb.internal", false);
      aMapProperties.putBoolean(aKeyPrefix + getStyleName() + "mode.greyscale.internal", false);
      PresetImageOperator presetImageOperator = (PresetImageOperator) operator;
      String presetName = presetImageOperator.getSettings().getName();
      aMapProperties.putString(aKeyPrefix + getStyleName() + "presetOperator.name", presetName);

      for (String key : new String[]{
          aKeyPrefix + getStyleName() + "bandSelectionOperator.redBand.internal",
          aKeyPrefix + getStyleName() + "bandSelectionOperator.greenBand.internal",
          aKeyPrefix + getStyleName() + "bandSelectionOperator.blueBand.internal",
          aKeyPrefix + getStyleName() + "bandSelectionOperator.greyBand.internal"
      }) {
        if (!aMapProperties.containsKey(key)) {
          aMapProperties.putInt(key, 0);
        }
      }
    } else if (operator instanceof BandSelectOperator) {
      // The mode flags follow the array length: 3 bands mean RGB, 1 band means greyscale, and any
      // other length leaves both false. Unused channels get the fallbacks 0, 1, 2 for red, green,
      // blue and 0 for grey. For example, {3, 2, 1} stores red 3, green 2, blue 1 and grey 0,
      // while {5} stores red 0, green 1, blue 2 and grey 5.
      BandSelectOperator bandSelectOperator = (BandSelectOperator) operator;
      int[] bands = bandSelectOperator.getBands();
      aMapProperties.putBoolean(aKeyPrefix + getStyleName() + "mode.preset.internal", false);
      aMapProperties.putBoolean(aKeyPrefix + getStyleName() + "mode.rgb.internal", bands.length == 3);
      aMapProperties.putBoolean(aKeyPrefix + getStyleName() + "mode.greyscale.internal", bands.length == 1);
      aMapProperties.putInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.redBand.internal",
                            bands.length == 3 ? bands[0] : 0);
      aMapProperties.putInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.greenBand.internal",
                            bands.length == 3 ? bands[1] : 1);
      aMapProperties.putInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.blueBand.internal",
                            bands.length == 3 ? bands[2] : 2);
      aMapProperties.putInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.greyBand.internal",
                            bands.length == 1 ? bands[0] : 0);

      // Stores the first supported preset only when no name is stored yet and at least one preset
      // accepts the raster.
      if (supportedPresets.length > 0 && !aMapProperties.containsKey(aKeyPrefix + getStyleName() + "presetOperator.name")) {
        aMapProperties.putString(aKeyPrefix + getStyleName() + "presetOperator.name", supportedPresets[0]);
      }
    }
  }

  /**
   * A stored preset name takes precedence. If the name matches a registered preset, that preset
   * becomes the operator. If it matches none, no operator is set and the bands key is not read.
   * The stored bands are used only when there is no preset name.
   */
  protected void restoreStyle(String aKeyPrefix, TLcyStringProperties aMapProperties, ImageProcessingStyleBuilder aBuilder, StyleLayerBinding aStyleLayerBinding) {
    super.restoreStyle(aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding);

    String presetName = aMapProperties.getString(aKeyPrefix + getStyleName() + "presetOperator.name", null);
    if (presetName != null) {
      presetRegistry.getServices(PresetSettings.class).stream()
                    .filter(presetSetting -> presetSetting.getName().equals(presetName))
                    .findAny()
                    .ifPresent(preset -> aBuilder.operator(new PresetImageOperator(preset)));
    } else {
      int[] bands = aMapProperties.getIntArray(aKeyPrefix + getStyleName() + "bandSelectionOperator.bands", (int[]) null);
      if (bands != null) {
        aBuilder.operator(new BandSelectOperator(bands));
      }
    }
  }

  /**
   * Tests the preset, RGB and greyscale flags in that order and acts on the first one that is
   * true. If all flags are false or absent, the operator is left as the base restore set it.
   * Missing band indices fall back to 0, 1, 2 and 0, the same fallbacks writeDefaults stores.
   */
  protected void restoreMode(String aKeyPrefix, TLcyStringProperties aMapProperties, ImageProcessingStyleBuilder aBuilder, StyleLayerBinding aStyleLayerBinding) {
    super.restoreMode(aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding);
    if (aMapProperties.getBoolean(aKeyPrefix + getStyleName() + "mode.preset.internal", false)) {
      String presetName = aMapProperties.getString(aKeyPrefix + getStyleName() + "presetOperator.name", null);
      presetRegistry.getServices(PresetSettings.class).stream()
                    .filter(presetSetting -> presetSetting.getName().equals(presetName))
                    .findFirst()
                    .ifPresent(preset -> aBuilder.operator(new PresetImageOperator(preset)));
    } else if (aMapProperties.getBoolean(aKeyPrefix + getStyleName() + "mode.rgb.internal", false)) {
      int redBand = aMapProperties.getInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.redBand.internal", 0);
      int greenBand = aMapProperties.getInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.greenBand.internal", 1);
      int blueBand = aMapProperties.getInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.blueBand.internal", 2);
      aBuilder.operator(new BandSelectOperator(new int[]{redBand, greenBand, blueBand}));
    } else if (aMapProperties.getBoolean(aKeyPrefix + getStyleName() + "mode.greyscale.internal", false)) {
      int greyBand = aMapProperties.getInt(aKeyPrefix + getStyleName() + "bandSelectionOperator.greyBand.internal", 0);
      aBuilder.operator(new BandSelectOperator(new int[]{greyBand}));
    }
  }

  /**
   * Returned by createBuilder. The return type keeps it an ImageProcessingStyleBuilder, which the
   * casting overloads below depend on.
   */
  protected ImageProcessingStyleBuilder createDefaultStyle() {
    return ImageProcessingStyle.newBuilder();
  }

  /**
   * Returns the operator of the binding's current style, or null when that style is not an
   * ImageProcessingStyle. Callers only use instanceof checks, which are false for null.
   */
  private static ImageOperator findOperator(StyleLayerBinding aStyleLayerBinding) {
    Object styleContext = aStyleLayerBinding.getStyle().getValue();
    if (styleContext instanceof ImageProcessingStyle) {
      ImageProcessingStyle imageProcessingStyleContext = (ImageProcessingStyle) styleContext;
      return imageProcessingStyleContext.getOperator();
    }
    return null;
  }

  @Override
  protected StyleContext createBuilder() {
    return createDefaultStyle();
  }

  /**
   * Narrows the builder and forwards to the typed overload. A builder of any other type fails with
   * ClassCastException.
   */
  @Override
  protected void restoreMode(String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding) {
    restoreMode(aKeyPrefix, aMapProperties, (ImageProcessingStyleBuilder) aBuilder, aStyleLayerBinding);
  }

  /**
   * Applies the same narrowing for restoreStyle.
   */
  @Override
  protected void restoreStyle(String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding) {
    restoreStyle(aKeyPrefix, aMapProperties, (ImageProcessingStyleBuilder) aBuilder, aStyleLayerBinding);
  }
}
