/*
 * Registers Lightspeed layer style customizer factories, and turns the band selection presets in
 * this add-on's preferences into PresetSettings objects added to the Lucy environment. plugInto
 * validates the product, plugs in the base class and registers the composite style factory and
 * eighteen preset items at low priority. It then reads the presets, and unplugFrom removes the
 * same factory instances. A preset is either a fixed band selection or an NDVI computation built
 * from NdviFunction, MultiBandPredicate and createNdviStyle.
 */
package com.luciad.lucy.addons.layercustomizer.lightspeed;

import com.luciad.util.TLcdInterval;
import com.luciad.image.ops.styling.APP6ASymbol;
import com.luciad.internal.lucy.gui.layerproperties.types.LabelCustomizerFactory;
import com.luciad.internal.lucy.imageops.PresetSettings;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.samples.gxy.imagery.bands.util.BandSelectionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.layerstyle.CompositeStyleCustomizerFactory;
import com.luciad.lucy.gui.propertyeditor.layerstyle.StylePresets;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.RasterLevels;
import com.luciad.util.ILcdInterval;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Add-on that registers the Lightspeed layer customizer panels and the band selection presets
 * configured in its preferences.
 */
public class TLcyLspLayerCustomizerAddOn extends ALcyPreferencesAddOn {

  // Band selection presets are retrieved from preferences.
  // Each preference is prefixed with 'bandSelection.preset.PRESETID.'
  private static final String presetPrefix = "bandSelection.preset.";
  /**
   * Key suffixes after the preset id; for a preset "rgb" the full keys are the short prefix plus
   * "bandSelection.preset.rgb.bands", "...rgb.include" and so on.
   */
  private static final String displayNameKey = "displayName";
  private static final String shortDescriptionKey = "shortDescription";
  private static final String bandsKey = "bands";
  private static final String includeKey = "include";

  /**
   * The registered instances are held in fields so that unplugFrom can remove exactly the objects
   * that plugInto added.
   */
  private CompositeStyleCustomizerFactory lightspeedItem;

  private Action2 presetItem1;
  private Action2 presetItem2;
  private Action2 presetItem3;
  private Action2 presetItem4;
  private Action2 presetItem5;
  private Action2 presetItem6;
  private Action2 presetItem7;
  private Action2 presetItem8;
  private LabelCustomizerFactory presetItem9;
  private Action2 presetItem10;
  private Action2 presetItem11;
  private Action2 presetItem12;
  private Action2 presetItem13;
  private Action2 presetItem14;
  private Action2 presetItem15;
  private Action2 presetItem16;
  private Action2 presetItem17;
  private Action2 presetItem18;


  public TLcyLspLayerCustomizerAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspLayerCustomizerAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyLspLayerCustomizerAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    // Product validation runs before anything is plugged in or registered.
    ValidationUtil.validate(new ProductId[]{ProductId.LIGHTSPEED});
    super.plugInto(aLucyEnv);

    lightspeedItem = new CompositeStyleCustomizerFactory(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(lightspeedItem);

    presetItem1 = StylePresets.createPreset1(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem1);

    presetItem2 = StylePresets.createPreset2(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem2);

    presetItem3 = StylePresets.createPreset3(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem3);

    presetItem4 = StylePresets.createPreset4(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem4);

    presetItem5 = StylePresets.createPreset5(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem5);

    presetItem6 = StylePresets.createPreset6(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem6);

    presetItem7 = StylePresets.createPreset7(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem7);

    presetItem8 = StylePresets.createPreset8(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem8);

    // The ninth item is a label customizer factory created directly, not a style preset.
    presetItem9 = new LabelCustomizerFactory(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem9);

    presetItem10 = StylePresets.createPreset10(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem10);

    presetItem11 = StylePresets.createPreset11(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem11);

    presetItem12 = StylePresets.createPreset12(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem12);

    presetItem13 = StylePresets.createPreset13(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem13);

    presetItem14 = StylePresets.createPreset14(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem14);

    presetItem15 = StylePresets.createPreset15(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem15);

    presetItem16 = StylePresets.createPreset16(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem16);

    presetItem17 = StylePresets.createPreset17(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem17);

    presetItem18 = StylePresets.createPreset18(aLucyEnv);
    new CompositeCustomizerPanelFactory(aLucyEnv).addLowPriority(presetItem18);

    // Presets are read last because they need the preferences and the Lucy environment set up by
    // super.plugInto.
    applyPresets();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);

    // Each removal names the same instance that plugInto stored in the matching field.
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(lightspeedItem);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem1);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem2);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem3);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem4);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem5);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem6);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem7);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem8);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem9);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem10);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem11);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem12);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem13);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem14);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem15);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem16);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem17);
    new CompositeCustomizerPanelFactory(aLucyEnv).remove(presetItem18);

  }

  private void applyPresets() {
    // Each resulting PresetSettings becomes an object of the Lucy environment.
    createPresetEntries().forEach(getLucyEnv()::addObject);
  }

  private List<PresetSettings> createPresetEntries() {
    ALcyProperties preferences = getPreferences();
    Iterator<String> iterator = preferences.keys();
    ArrayList<String> presetNames = new ArrayList<>();

    while (iterator.hasNext()) {
      // Strips the shared prefix: the key short prefix + "bandSelection.preset.rgb.bands" becomes
      // "rgb.bands", which yields the preset id "rgb". Keys without ".bands", such as displayName
      // or include, add no id, so a preset is found only through its bands key.
      String next = iterator.next().replace(this.getShortPrefix() + presetPrefix, "");
      if (next.contains(".bands")) {
        presetNames.add(next.replace(".bands", ""));
      }
    }

    List<PresetSettings> presetSettingsList = new ArrayList<>(presetNames.size());
    for (String presetName : presetNames) {
      String presetKeyBase = this.getShortPrefix() + presetPrefix + presetName + '.';
      // A missing include key counts as false, so a preset must be switched on explicitly.
      if (preferences.getBoolean(presetKeyBase + includeKey, false)) {
        // The literal bands value "ndvi" selects the computed NDVI preset instead of an integer
        // band list.
        if ("ndvi".equals(preferences.getString(presetKeyBase + bandsKey, null))) {
          presetSettingsList.add(createNdviEntry(presetKeyBase, presetName));
          continue;
        }

        // Without a bands key the selection falls back to bands 0, 1 and 2.
        int[] bandNbrs = preferences.getIntArray(presetKeyBase + bandsKey, new int[]{0, 1, 2});

        presetSettingsList.add(
                new PresetSettings(
                        BandSelectionUtil.createBandSelection(bandNbrs),
                        model -> BandSelectionUtil.isApplicable(model) && model.getDescriptor().getBands().size() > Arrays.stream(bandNbrs).max().orElse(Integer.MAX_VALUE),
                        presetName,
                        Language.getString(preferences.getString(presetKeyBase + displayNameKey, presetName)),
                        Language.getString(preferences.getString(presetKeyBase + shortDescriptionKey, presetName))));
      }
    }

    return presetSettingsList;
  }

  /**
   * Builds the NDVI preset from NdviFunction and MultiBandPredicate, with a built-in English
   * display name and HTML description used when the preferences give none.
   */
  private PresetSettings createNdviEntry(String presetKeyBase, String presetName) {
    NdviFunction function = new NdviFunction(this);

    MultiBandPredicate pointSequenceWrapperPredicate = new MultiBandPredicate(this);
    return new PresetSettings(
            function,
            pointSequenceWrapperPredicate,
            presetName,
            Language.getString(getPreferences().getString(presetKeyBase + displayNameKey, "LandSat NDVI")),
            Language.getString(getPreferences().getString(presetKeyBase + shortDescriptionKey,
                                                          "<html>Normalized difference vegetation index for LandSat images. <br>" +
                                                          "Computes (NIR-RED)/(NIR+RED) or (band 4 - band 3)/(band 4 + band 3)<br>" +
                                                          "and visualizes the result by mapping the resulting [-1,1] range to a color map.<br>" +
                                                          "NDVI indicates the presence of live green vegetation (green shades).</html>")));
  }

  /**
   * Builds the color scale for NDVI values over [-1, 1]: negative values run through reds and
   * oranges, 0 is light yellow, and 1 is very dark green. NdviFunction applies it through
   * LookupOp.
   */
  static APP6ASymbol createNdviStyle() {
    Color veryDarkRed = new Color(31, 18, 26);
    Color darkRed = new Color(148, 47, 37);
    Color maroon = new Color(195, 68, 2);
    Color darkOrange = new Color(229, 109, 10);
    Color orange = new Color(243, 185, 70);
    Color lightyellow = new Color(254, 231, 106);
    Color yellow = new Color(218, 236, 104);
    Color yellowGreen = new Color(160, 209, 77);
    Color darkgreen = new Color(67, 159, 34);
    Color forest = new Color(16, 104, 23);
    Color veryDarkGreen = new Color(22, 87, 44);
    Color[] colors = { veryDarkRed, darkRed, maroon, darkOrange, orange, lightyellow, yellow, yellowGreen, darkgreen, forest, veryDarkGreen };
    // The levels ascend and pair with colors by index; both arrays hold 11 entries, so -1 maps to
    // veryDarkRed and 0.5 to forest.
    double[] levels = { -1, -.5, -.4, -.2, -.1, 0, .1, .2, .4, .5, 1.0 };
    RasterLevels darkgreenScale = new RasterLevels(new TLcdInterval(-1.0, 1.0),
                                                   levels, colors);

    return APP6ASymbol.newBuilder().levels(darkgreenScale).build();
  }
}
