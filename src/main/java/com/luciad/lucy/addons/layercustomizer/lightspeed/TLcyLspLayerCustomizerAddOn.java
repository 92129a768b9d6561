/*
 * Registers Lightspeed customizer panel factories and band-selection image presets with the Lucy
 * environment. plugInto first checks the Lightspeed license option. It then creates each style
 * customizer factory, adds it as a fallback to the environment's composite customizer panel
 * factory, and keeps a field reference so unplugFrom can remove that same instance. Finally it
 * scans the add-on preferences for band-selection preset keys. For each included preset it adds
 * one PresetImageOperatorSettings service. That service is either an NDVI operator chain with a
 * colour lookup, or a band-selection chain over the configured band indices. Each is paired with a
 * predicate deciding which images the preset applies to.
 */
package com.luciad.lucy.addons.layercustomizer.lightspeed;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.imaging.operator.TLcdBinaryOp;
import com.luciad.imaging.operator.TLcdIndexLookupOp;
import com.luciad.imaging.operator.TLcdSemanticsOp;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.lucy.gui.customizer.lightspeed.LabelContentCustomizerPanelFactory;
import com.luciad.internal.lucy.imaging.operator.PresetImageOperatorSettings;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.samples.gxy.decoder.raster.multispectral.BandOperatorFactory;
import com.luciad.internal.samples.gxy.decoder.raster.multispectral.MultispectralImageUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.lightspeed.TLcyLspStyleCustomizerPanelFactories;
import com.luciad.lucy.gui.customizer.lightspeed.TLcyLspStyledLayerCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * <p>This Lucy add-on lets you customize a number of lightspeed specific layer properties.</p>
 *
 * <p>This comprises:
 *
 * <p><ul> <li>The visual appearance of raster, line, fill, icon, text and label styles.</li>
 * <li>Predefined band selection presets for multispectral images.</li></ul>
 */
public class TLcyLspLayerCustomizerAddOn extends ALcyPreferencesAddOn {

  /**
   * Preset preferences use keys of the form short prefix + bandSelection.preset. + preset name +
   * "." + key, where the key is bands, include, displayName or shortDescription.
   */
  private static final String PRESET_KEY_PREFIX = "bandSelection.preset.";
  private static final String DISPLAY_NAME_KEY = "displayName";
  private static final String SHORT_DESCRIPTION_KEY = "shortDescription";
  private static final String BANDS_KEY = "bands";
  private static final String INCLUDE_KEY = "include";


  /**
   * There is one field per registered factory. unplugFrom removes exactly these stored instances,
   * so any factory added in plugInto must also be kept here to be removable.
   */
  private TLcyLspStyledLayerCustomizerPanelFactory styledLayerFactory;
  private ILcyCustomizerPanelFactory lineStyleFactory;
  private ILcyCustomizerPanelFactory iconStyleFactory;
  private ILcyCustomizerPanelFactory fillStyleFactory;
  private ILcyCustomizerPanelFactory rasterStyleFactory;
  private ILcyCustomizerPanelFactory textStyleFactory;
  private ILcyCustomizerPanelFactory labelStyleFactory;
  private ILcyCustomizerPanelFactory dataObjectLabelStyleFactory;
  private ILcyCustomizerPanelFactory pinLineStyleFactory;
  private LabelContentCustomizerPanelFactory bandSelectionFactory;
  private ILcyCustomizerPanelFactory imageProcessingStyleFactory;
  private ILcyCustomizerPanelFactory densityLineStyleFactory;
  private ILcyCustomizerPanelFactory densityFillStyleFactory;
  private ILcyCustomizerPanelFactory densityPointStyleFactory;
  private ILcyCustomizerPanelFactory indexColorModelStyleFactory;
  private ILcyCustomizerPanelFactory parameterizedLineStyleFactory;
  private ILcyCustomizerPanelFactory parameterizedFillStyleFactory;
  private ILcyCustomizerPanelFactory parameterizedIconStyleFactory;
  private ILcyCustomizerPanelFactory pointCloudStyleFactory;

  /**
   * Constructs a new <code>TLcyLspLayerCustomizerAddOn</code>.
   */
  public TLcyLspLayerCustomizerAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspLayerCustomizerAddOn.class), ALcyTool.getShortPrefix(TLcyLspLayerCustomizerAddOn.class));
  }

  /**
   * Plugs this add-on into the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment to plug into.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before super.plugInto and before any factory or preset service is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(
        new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED}
    );
    super.plugInto(aLucyEnv);

    // Plug in layer properties customizers...
    styledLayerFactory = new TLcyLspStyledLayerCustomizerPanelFactory(aLucyEnv);
    // The composite wrapper is discarded right after the call, so the registration has to be held
    // by aLucyEnv. unplugFrom relies on this too, removing each factory through a fresh wrapper.
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(styledLayerFactory);

    lineStyleFactory = TLcyLspStyleCustomizerPanelFactories.createLineStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(lineStyleFactory);

    iconStyleFactory = TLcyLspStyleCustomizerPanelFactories.createIconStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(iconStyleFactory);

    fillStyleFactory = TLcyLspStyleCustomizerPanelFactories.createFillStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(fillStyleFactory);

    rasterStyleFactory = TLcyLspStyleCustomizerPanelFactories.createRasterStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(rasterStyleFactory);

    textStyleFactory = TLcyLspStyleCustomizerPanelFactories.createTextStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(textStyleFactory);

    labelStyleFactory = TLcyLspStyleCustomizerPanelFactories.createLabelStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(labelStyleFactory);

    dataObjectLabelStyleFactory = TLcyLspStyleCustomizerPanelFactories.createDataObjectLabelTextProviderStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(dataObjectLabelStyleFactory);

    pinLineStyleFactory = TLcyLspStyleCustomizerPanelFactories.createPinLineStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(pinLineStyleFactory);

    // Built with its constructor, like the styled-layer factory, rather than through
    // TLcyLspStyleCustomizerPanelFactories. It is still registered as a fallback like the others.
    bandSelectionFactory = new LabelContentCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(bandSelectionFactory);

    imageProcessingStyleFactory = TLcyLspStyleCustomizerPanelFactories.createImageProcessingStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(imageProcessingStyleFactory);

    densityLineStyleFactory = TLcyLspStyleCustomizerPanelFactories.createDensityLineStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(densityLineStyleFactory);

    densityFillStyleFactory = TLcyLspStyleCustomizerPanelFactories.createDensityFillStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(densityFillStyleFactory);

    densityPointStyleFactory = TLcyLspStyleCustomizerPanelFactories.createDensityPointStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(densityPointStyleFactory);

    indexColorModelStyleFactory = TLcyLspStyleCustomizerPanelFactories.createIndexColorModelStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(indexColorModelStyleFactory);

    parameterizedLineStyleFactory = TLcyLspStyleCustomizerPanelFactories.createParameterizedLineStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(parameterizedLineStyleFactory);

    parameterizedFillStyleFactory = TLcyLspStyleCustomizerPanelFactories.createParameterizedFillStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(parameterizedFillStyleFactory);

    parameterizedIconStyleFactory = TLcyLspStyleCustomizerPanelFactories.createParameterizedIconStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(parameterizedIconStyleFactory);

    pointCloudStyleFactory = TLcyLspStyleCustomizerPanelFactories.createPointCloudStyleCustomizerPanelFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(pointCloudStyleFactory);

    // Reads the add-on's preferences and adds services to getLucyEnv(), so it is called only after
    // super.plugInto has run.
    registerPresetServices();
  }

  /**
   * Unplugs this add-on from the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment to unplug from.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);

    // Each removal passes the exact instance stored during plugInto. Fresh wrapper objects suffice
    // because the registrations live in the environment.
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(styledLayerFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(lineStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(iconStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(fillStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(rasterStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(textStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(labelStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(dataObjectLabelStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(pinLineStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(bandSelectionFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(imageProcessingStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(densityLineStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(densityFillStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(densityPointStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(indexColorModelStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(parameterizedLineStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(parameterizedFillStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(parameterizedIconStyleFactory);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).remove(pointCloudStyleFactory);
  }

  private void registerPresetServices() {
    // Adds each preset as its own service on the environment, in the order createPresetServices
    // returns them.
    createPresetServices().forEach(getLucyEnv()::addService);
  }

  private List<PresetImageOperatorSettings> createPresetServices() {
    ALcyProperties properties = getPreferences();
    Iterator<String> propertyList = properties.keys();
    //Retrieve name of the predefined band selection presets
    ArrayList<String> presets = new ArrayList<>();
    while (propertyList.hasNext()) {
      // The short prefix and the preset prefix are stripped from each key, and only keys still
      // containing .bands name a preset. Example with short prefix p.:
      // p.bandSelection.preset.trueColor.bands becomes trueColor.bands, then trueColor.
      // p.bandSelection.preset.trueColor.include has no .bands and is skipped, so each preset is
      // listed once through its bands key.
      String property = propertyList.next().replace(getShortPrefix() + PRESET_KEY_PREFIX, "");
      if (property.contains("." + BANDS_KEY)) {
        presets.add(property.replace("." + BANDS_KEY, ""));
      }
    }
    List<PresetImageOperatorSettings> result = new ArrayList<>(presets.size());
    for (String presetName : presets) {
      String prefix = getShortPrefix() + PRESET_KEY_PREFIX + presetName + ".";
      // Presets are opt-in. A preset whose include key is missing or false is skipped, even though
      // its bands key exists.
      if (properties.getBoolean(prefix + INCLUDE_KEY, false)) {
        String possiblePredefinedBand = properties.getString(prefix + BANDS_KEY, null);
        // A bands value of ndvi selects the built-in NDVI chain instead of reading band indices.
        if ("ndvi".equals(possiblePredefinedBand)) {
          result.add(createNdviPreset(prefix, presetName));
        } else {
          //Custom band definitions
          int[] bands = properties.getIntArray(prefix + BANDS_KEY, new int[]{0, 1, 2});
          // The predicate accepts only multispectral images with more band semantics than the
          // highest index used. For bands {3, 2, 1} the maximum is 3, so at least 4 bands are
          // needed. An empty array falls back to Integer.MAX_VALUE, which no band count exceeds,
          // so such a preset matches no image. The display name and description default to the
          // preset name and are passed through TLcyLang.
          result.add(new PresetImageOperatorSettings(
              BandOperatorFactory.createBandSelectionChain(bands),
              aInput -> MultispectralImageUtil.isMultispectral(aInput) && aInput.getConfiguration().getSemantics().size() > Arrays.stream(bands).max().orElse(Integer.MAX_VALUE),
              presetName,
              TLcyLang.getString(properties.getString(prefix + DISPLAY_NAME_KEY, presetName)),
              TLcyLang.getString(properties.getString(prefix + SHORT_DESCRIPTION_KEY, presetName))
          ));
        }
      }
    }
    return result;
  }

  /**
   * Creates a predefined image operator that computes the NDVI color of LandSat images.
   */
  private PresetImageOperatorSettings createNdviPreset(String aPrefix, String aName) {
    // An operator chain built fresh for the NDVI preset. apply selects two bands, combines them
    // arithmetically, retypes the result as float and maps it through the NDVI lookup table.
    ALcdImageOperatorChain nvdiImageOperator = new ALcdImageOperatorChain() {
      @Override
      public ALcdImage apply(ALcdImage aInput) {

        // Select the near-infrared (NIR) and red bands of the landsat image.
        ALcdBasicImage nirBand = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aInput, new int[]{3});
        // Band indices are zero-based, so 3 and 2 are the fourth and third bands, the band 4 and
        // band 3 of the description. The predicate below demands at least 4 bands so both indices
        // exist.
        ALcdBasicImage redBand = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aInput, new int[]{2});

        // Compute NDVI as (NIR-RED)/(NIR+RED)
        ALcdBasicImage numerator = TLcdBinaryOp.binaryOp(nirBand, redBand, TLcdBinaryOp.Operation.SUBTRACT);
        ALcdBasicImage denominator = TLcdBinaryOp.binaryOp(nirBand, redBand, TLcdBinaryOp.Operation.ADD);

        // Divides the difference by the sum. Example: NIR 0.6 and red 0.2 give (0.6 - 0.2) / (0.6
        // + 0.2) = 0.5, and equal bands give 0. For non-negative inputs the quotient stays within
        // [-1, 1].
        ALcdImage divided = TLcdBinaryOp.binaryOp(numerator, denominator, TLcdBinaryOp.Operation.DIVIDE);

        // Annotate the result as float before the index lookup.
        divided = TLcdSemanticsOp.semantics(divided, ALcdBandSemantics.DataType.FLOAT);

        // Map the computed [-1,1] values to a color map
        return TLcdIndexLookupOp.indexLookup(
            divided,
            createNdviColorMap(),
            new double[]{0, 0, 0, 0}
        );
      }
    };
    // The predicate accepts only multispectral images with four or more band semantics. Any other
    // image, including a non-multispectral one, is rejected.
    return new PresetImageOperatorSettings(
        nvdiImageOperator,
        new Predicate<ALcdImage>() {
          @Override
          public boolean test(ALcdImage aALcdImage) {
            if (MultispectralImageUtil.isMultispectral(aALcdImage)) {
              return aALcdImage.getConfiguration().getSemantics().size() >= 4;
            }
            return false;
          }
        },
        aName,
        TLcyLang.getString(getPreferences().getString(aPrefix + DISPLAY_NAME_KEY, "LandSat NDVI")),
        TLcyLang.getString(getPreferences().getString(aPrefix + SHORT_DESCRIPTION_KEY,
                                                      "<html>Normalized difference vegetation index for LandSat images. <br>" +
                                                      "Computes (NIR-RED)/(NIR+RED) or (band 4 - band 3)/(band 4 + band 3)<br>" +
                                                      "and visualizes the result by mapping the resulting [-1,1] range to a color map.<br>" +
                                                      "NDVI indicates the presence of live green vegetation (green shades).</html>"))
    );
  }

  /**
   * Creates a lookup table for NDVI mapping.
   * The colors range from dark brown for low values over yellow to green for high values.
   *
   * @return A lookup table for NDVI.
   */
  private static TLcdLookupTable createNdviColorMap() {
    Color color0 = new Color(31, 18, 26);
    Color color1 = new Color(148, 47, 37);
    Color color2 = new Color(195, 68, 2);
    Color color3 = new Color(229, 109, 10);
    Color color4 = new Color(243, 185, 70);
    Color color5 = new Color(254, 231, 106);
    Color color6 = new Color(218, 236, 104);
    Color color7 = new Color(160, 209, 77);
    Color color8 = new Color(67, 159, 34);
    Color color9 = new Color(16, 104, 23);
    Color color10 = new Color(22, 87, 44);
    Color[] colors = {color0, color1, color2, color3, color4, color5, color6, color7, color8, color9, color10};
    // The eleven levels pair one-to-one with the eleven colours above, in order. For example,
    // level -1 gets the darkest colour color0, level 0 gets the pale yellow color5, and level 0.5
    // gets the green color9.
    double[] levels = {-1, -.5, -.4, -.2, -.1, 0, .1, .2, .4, .5, 1};
    // The interval bounds the colour map to -1 through 1, the range of the NDVI quotient. The
    // lookup table built from it is what TLcdIndexLookupOp applies to the float result.
    TLcdColorMap colorMap = new TLcdColorMap(new TLcdInterval(-1, 1), levels, colors);
    return TLcdLookupTable.newBuilder().fromColorMap(colorMap).build();
  }
}
