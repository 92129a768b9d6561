/*
 * Converts an image processing style to and from string properties when its operator chain is a
 * preset chain or a band selection. The public keys hold either the preset's name or the selected
 * band array. The internal keys describe the layer's image and the current choice: the names of
 * presets whose image filter accepts the image, the image's band count, three mode flags, and
 * separate red, green, blue and grey band values. On both encode and decode, preset settings are
 * looked up by name among the PresetImageOperatorSettings services of the Lucy environment.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.lucy.imaging.operator.BandSelectionOperator;
import com.luciad.internal.lucy.imaging.operator.PresetOperatorChain;
import com.luciad.internal.lucy.imaging.operator.PresetImageOperatorSettings;
import com.luciad.internal.samples.gxy.decoder.raster.multispectral.MultispectralImageUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspImageProcessingStyle;

import java.util.Comparator;
import java.util.stream.Collectors;

public class ImageProcessingStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Source of the PresetImageOperatorSettings services that map preset names to settings.
   */
  private final ILcyLucyEnv lucyEnv;

  public ImageProcessingStyleCodec(ILcyLucyEnv aLucyEnv) {
    this("imageProcessingStyle.", aLucyEnv);
  }

  protected ImageProcessingStyleCodec(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
    super(aPrefixCodec);
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    if (super.supports(aCustomizableStyleContext)) {
      ALcdImageOperatorChain imageOperatorChain = findOperatorChain(aCustomizableStyleContext);
      // findOperatorChain returns null for any other style type, and null fails both instanceof
      // tests, so such styles are unsupported.
      return imageOperatorChain instanceof BandSelectionOperator || imageOperatorChain instanceof PresetOperatorChain;
    }
    return false;
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle,
                             String aPrefix,
                             TLcyStringProperties aProperties,
                             TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);

    ALcdImageOperatorChain imageOperatorChain = findOperatorChain(aCustomizableStyleContext);
    // Only one of the two public keys is written, depending on the chain type.
    if (imageOperatorChain instanceof PresetOperatorChain) {
      aProperties.putString(aPrefix + getPrefix() + "presetOperator.name", ((PresetOperatorChain) imageOperatorChain).getSettings().getName());
    } else if (imageOperatorChain instanceof BandSelectionOperator) {
      aProperties.putIntArray(aPrefix + getPrefix() + "bandSelectionOperator.bands", ((BandSelectionOperator) imageOperatorChain).getBands());
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle,
                                    String aPrefix,
                                    TLcyStringProperties aProperties,
                                    TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodePrivateStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);

    ILspLayer layer = aCustomizableStyleContext.getLayer();
    ALcdImage image = MultispectralImageUtil.findImage(layer);
    // Keeps each preset whose image filter accepts the layer's image, sorts them by display name
    // and stores their names, so index 0 is the first preset by display name rather than by name.
    String[] supportedPresets = lucyEnv.getServices(PresetImageOperatorSettings.class).stream()
                                       .filter(settings -> settings.getImageFilter().test(image))
                                       .sorted(Comparator.comparing(PresetImageOperatorSettings::getDisplayName))
                                       .map(PresetImageOperatorSettings::getName)
                                       .collect(Collectors.toList())
                                       .toArray(new String[0]);

    aProperties.putStringArray(
        aPrefix + getPrefix() + "presetOperator.supportedPresets.internal",
        supportedPresets
    );

    // The band count is the number of semantics in the image configuration.
    aProperties.putInt(
        aPrefix + getPrefix() + "bandSelectionOperator.numberOfBands.internal",
        image.getConfiguration().getSemantics().size()
    );

    ALcdImageOperatorChain imageOperatorChain = findOperatorChain(aCustomizableStyleContext);
    // Exactly one of the preset, rgb and greyscale flags is written as true;
    // decodePrivateStyle checks them in that order.
    if (imageOperatorChain instanceof PresetOperatorChain) {
      aProperties.putBoolean(
          aPrefix + getPrefix() + "mode.preset.internal",
          true
      );

      aProperties.putBoolean(
          aPrefix + getPrefix() + "mode.rgb.internal",
          false
      );

      aProperties.putBoolean(
          aPrefix + getPrefix() + "mode.greyscale.internal",
          false
      );

      // decodePrivateStyle reads the preset name from this same key when the preset flag is set.
      String name = ((PresetOperatorChain) imageOperatorChain).getSettings().getName();
      aProperties.putString(aPrefix + getPrefix() + "presetOperator.name", name);

      // default missing band selection properties to 0
      String[] bandKeys = new String[]{
          aPrefix + getPrefix() + "bandSelectionOperator.redBand.internal",
          aPrefix + getPrefix() + "bandSelectionOperator.greenBand.internal",
          aPrefix + getPrefix() + "bandSelectionOperator.blueBand.internal",
          aPrefix + getPrefix() + "bandSelectionOperator.greyBand.internal"
      };

      // Keys that are already present are kept, so band values written earlier into the same
      // properties survive while a preset is active.
      for (String key : bandKeys) {
        if (!aProperties.containsKey(key)) {
          aProperties.putInt(key, 0);
        }
      }
    } else if (imageOperatorChain instanceof BandSelectionOperator) {
      int[] currentBands = ((BandSelectionOperator) imageOperatorChain).getBands();

      aProperties.putBoolean(
          aPrefix + getPrefix() + "mode.preset.internal",
          false
      );

      // A band array of length 3 sets rgb and length 1 sets greyscale; any other length leaves all
      // three flags false, and decodePrivateStyle then sets no chain.
      aProperties.putBoolean(
          aPrefix + getPrefix() + "mode.rgb.internal",
          currentBands.length == 3
      );

      aProperties.putBoolean(
          aPrefix + getPrefix() + "mode.greyscale.internal",
          currentBands.length == 1
      );

      // For example, bands {4, 2, 1} give red 4, green 2, blue 1 and grey 0, while bands {5} give
      // red 0, green 1, blue 2 and grey 5; these fallbacks match the defaults in
      // decodePrivateStyle.
      aProperties.putInt(aPrefix + getPrefix() + "bandSelectionOperator.redBand.internal", currentBands.length == 3 ? currentBands[0] : 0);
      aProperties.putInt(aPrefix + getPrefix() + "bandSelectionOperator.greenBand.internal", currentBands.length == 3 ? currentBands[1] : 1);
      aProperties.putInt(aPrefix + getPrefix() + "bandSelectionOperator.blueBand.internal", currentBands.length == 3 ? currentBands[2] : 2);

      aProperties.putInt(aPrefix + getPrefix() + "bandSelectionOperator.greyBand.internal", currentBands.length == 1 ? currentBands[0] : 0);

      // default to the first supported preset if none is set yet
      if (supportedPresets.length > 0 && !aProperties.containsKey(aPrefix + getPrefix() + "presetOperator.name")) {
        aProperties.putString(aPrefix + getPrefix() + "presetOperator.name", supportedPresets[0]);
      }
    }
  }

  protected void decodeStyle(String aPrefix,
                                TLcyStringProperties aProperties,
                                TLspImageProcessingStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);

    // A stored preset name takes precedence and the band array key is then not read; if no service
    // has that name, no chain is set at all.
    String presetOperatorName = aProperties.getString(aPrefix + getPrefix() + "presetOperator.name", null);
    if (presetOperatorName != null) {
      lucyEnv.getServices(PresetImageOperatorSettings.class).stream()
             .filter(settings -> settings.getName().equals(presetOperatorName))
             .findAny()
             .ifPresent(settings -> aStyleBuilder.operatorChain(new PresetOperatorChain(settings)));
    } else {
      int[] selectedBands = aProperties.getIntArray(aPrefix + getPrefix() + "bandSelectionOperator.bands", null);
      if (selectedBands != null) {
        // The stored array is passed to BandSelectionOperator as is, and its length is not checked
        // here.
        aStyleBuilder.operatorChain(new BandSelectionOperator(selectedBands));
      }
    }
  }

  protected void decodePrivateStyle(String aPrefix,
                                        TLcyStringProperties aProperties,
                                        TLspImageProcessingStyle.Builder aStyleBuilder,
                                        TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);

    // Flags are tested in the order preset, rgb, greyscale, and the first true one wins; with none
    // true, the builder's chain stays as earlier decoding left it.
    if (aProperties.getBoolean(aPrefix + getPrefix() + "mode.preset.internal", false)) {
      // A missing name gives null, which equals no settings name, so no chain is set.
      String presetName = aProperties.getString(aPrefix + getPrefix() + "presetOperator.name", null);
      lucyEnv.getServices(PresetImageOperatorSettings.class).stream()
             .filter(settings -> settings.getName().equals(presetName))
             .findFirst()
             .ifPresent(settings -> aStyleBuilder.operatorChain(new PresetOperatorChain(settings)));
    } else if (aProperties.getBoolean(aPrefix + getPrefix() + "mode.rgb.internal", false)) {
      // The fallbacks 0, 1, 2 and 0 match the values encodePrivateStyle writes for a chain of
      // another length.
      int redBand = aProperties.getInt(aPrefix + getPrefix() + "bandSelectionOperator.redBand.internal", 0);
      int greenBand = aProperties.getInt(aPrefix + getPrefix() + "bandSelectionOperator.greenBand.internal", 1);
      int blueBand = aProperties.getInt(aPrefix + getPrefix() + "bandSelectionOperator.blueBand.internal", 2);
      aStyleBuilder.operatorChain(new BandSelectionOperator(new int[]{redBand, greenBand, blueBand}));
    } else if (aProperties.getBoolean(aPrefix + getPrefix() + "mode.greyscale.internal", false)) {
      int greyBand = aProperties.getInt(aPrefix + getPrefix() + "bandSelectionOperator.greyBand.internal", 0);
      aStyleBuilder.operatorChain(new BandSelectionOperator(new int[]{greyBand}));
    }

  }

  /**
   * createStyleBuilder delegates here, so a subclass can supply another builder.
   */
  protected TLspImageProcessingStyle.Builder createImageProcessingBuilder() {
    return TLspImageProcessingStyle.newBuilder();
  }

  /**
   * Unwraps the context's style and returns null when it is not an image processing style;
   * supports then reports false, and the encode methods write no chain-specific keys.
   */
  private static ALcdImageOperatorChain findOperatorChain(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    ALspStyle style = aCustomizableStyleContext.getStyle().getStyle();
    if (style instanceof TLspImageProcessingStyle) {
      TLspImageProcessingStyle imageProcessingStyle = (TLspImageProcessingStyle) style;
      return imageProcessingStyle.getOperatorChain();
    } else {
      return null;
    }
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createImageProcessingBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The cast makes Java pick the typed overload instead of calling this method again; a builder
    // of another type throws ClassCastException.
    decodePrivateStyle(aPrefix, aProperties, (TLspImageProcessingStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    decodeStyle(aPrefix, aProperties, (TLspImageProcessingStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

}
