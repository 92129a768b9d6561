/*
 * Builds a Swing panel with a transparency slider and a tiled/non-tiled radio pair, and maps it
 * onto the PainterSetting services registered in the Lucy environment. For the layer's painter
 * provider, the first PainterSetting whose appliesTo accepts it is the one read when the panel is
 * filled and the one written when changes are applied. Applying can also swap the layer's painter
 * provider for one created by the first setting whose tiled flag matches the selected button.
 * Instances are built only through create, which wraps them in PainterCustomizerAdapter so that
 * WMS wrapper layers resolve their provider.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.customizer.PainterCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ViewContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.wms.client.gxy.WMSGXYLayer;

import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Customizer for {@link WMSGXYLayer} layers with a tiled and non-tiled painter
 * GUI which allows to switch between the two.
 */
public final class PainterSettingsCustomizer extends PainterCustomizer {

  public static ILcyCustomizerPanel create(ViewContext view, ILcyLucyEnv lucyEnv) {
    return new PainterCustomizerAdapter(view, new PainterSettingsCustomizer(lucyEnv));
  }

  /**
   * Marks the panel as having pending changes once a slider drag ends. It is only attached after
   * the panel is first filled from an object, so slider moves before that mark nothing.
   */
  private final TransparencySliderListener sliderListener = new TransparencySliderListener(
      this);
  private final ILcyLucyEnv lucyEnv;
  private JRadioButton tiledButton;
  private JRadioButton nonTiledButton;
  private JSlider transparencySlider;

  private PainterSettingsCustomizer(ILcyLucyEnv lucyEnv) {
    super(Language.getString("Painter settings"), new PainterSettingsFilter(lucyEnv));
    this.lucyEnv = lucyEnv;
    initGUI();
  }

  private void initGUI() {
    // Percent range from 0 to 100, with ticks and labels every 10.
    transparencySlider = new JSlider(0, 100);
    transparencySlider.setMajorTickSpacing(10);
    transparencySlider.setPaintTicks(true);
    transparencySlider.setPaintLabels(true);
    ComponentLabels.addLabelRow(this,
                                Language.getString("Transparency"),
                                transparencySlider);

    ButtonGroup buttonGroup = new ButtonGroup();
    tiledButton = new JRadioButton();
    nonTiledButton = new JRadioButton();
    buttonGroup.add(tiledButton);
    buttonGroup.add(nonTiledButton);

    // Initialize the enabled state of the buttons
    List objects = lucyEnv.getServices(PainterSetting.class);
    boolean enableButtons = false;
    // The radio pair is enabled only if more than one setting is registered and both kinds occur.
    // Two tiled settings and no non-tiled one, for example, leave both buttons disabled.
    if (objects.size() > 1) {
      boolean tiledSettingAvaliable = false;
      boolean nonTiledSettingAvaliable = false;
      for (Object object : objects) {
        PainterSetting setting = (PainterSetting) object;
        if (setting.isTiled()) {
          tiledSettingAvaliable = true;
        } else {
          nonTiledSettingAvaliable = true;
        }
      }
      enableButtons = tiledSettingAvaliable && nonTiledSettingAvaliable;
    }
    tiledButton.setEnabled(enableButtons);
    nonTiledButton.setEnabled(enableButtons);

    ComponentLabels.addLabelRow(this,
                                Language.getString("Tiled"),
                                tiledButton);
    ComponentLabels.addLabelRow(this,
                                Language.getString("Non-tiled"),
                                nonTiledButton);
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getCustomizedObject() != null) {
      ILcdGXYPainterProvider painterProviderToCustomize = getGxyPainterProvider();

      List painterSettings = lucyEnv.getServices(
          PainterSetting.class);
      // Initialize the slider value
      boolean sliderValueSet = false;
      // The loop stops at the first applicable setting, so its transparency wins over any later
      // ones.
      for (int i = 0; i < painterSettings.size() && !sliderValueSet; i++) {
        PainterSetting painterSetting = (PainterSetting) painterSettings.get(
            i);
        if (painterSetting.appliesTo(painterProviderToCustomize)) {
          sliderValueSet = true;
          // The cast truncates toward zero: a transparency of 0.355 becomes 35 and puts the slider
          // at 65.
          int transparency = (int) (100 * painterSetting.getTransparency(
              painterProviderToCustomize));
          // Detaching the listener while the value is set keeps this programmatic update from
          // marking changes as pending.
          transparencySlider.removeChangeListener(sliderListener);
          // Slider goes from 0 (opaque) to 100 (fully transparant) while
          // transparency values go from 0 (transparant) to 1 (opaque)
          transparencySlider.setValue(100 - transparency);
          transparencySlider.addChangeListener(sliderListener);
          transparencySlider.invalidate();
        }
      }

      // Initialize the tiled and non-tiled button
      if (getCustomizedObject().getView() instanceof ILcdGXYView) {
        boolean buttonValueSet = false;
        for (int i = 0, painterSettingsSize = painterSettings.size();
             i < painterSettingsSize && !buttonValueSet; i++) {
          PainterSetting painterSetting2 = (PainterSetting) painterSettings.get(i);
          if (painterSetting2.appliesTo(painterProviderToCustomize)) {
            buttonValueSet = true;
            tiledButton.setSelected(painterSetting2.isTiled());
            nonTiledButton.setSelected(!painterSetting2.isTiled());
          }
        }
      } else {
        // Select first painter set tiled button
        tiledButton.setSelected(true);
        nonTiledButton.setSelected(false);
        // Outside a GXY view the tiled choice is locked by disabling both buttons.
        tiledButton.setEnabled(false);
        nonTiledButton.setEnabled(false);
      }
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    if (getCustomizedObject() != null) {
      ILcdGXYPainterProvider painterProviderToCustomize = getGxyPainterProvider();

      List painterSettings = lucyEnv.getServices(
          PainterSetting.class);
      /**
       * Slider goes from 0 (opaque) to 100 (transparant)
       * while the painter value goes from 1 (opaque) to 0 (transparant).
       * Therefore the value needs to be transformed.
       */
      float transparency = (100 - transparencySlider.getValue()) / 100.0F;

      // With the slider at 70, the transparency computed above is (100 - 70) / 100 = 0.3.
      boolean transparencyValueSet = false;
      // Only the first applicable setting receives the new value. The view, when present, is
      // invalidated so that the layer repaints.
      for (int i = 0, painterSettingsSize = painterSettings.size();
           i < painterSettingsSize && !transparencyValueSet; i++) {
        PainterSetting painterSetting = (PainterSetting) painterSettings.get(i);
        if (painterSetting.appliesTo(painterProviderToCustomize)) {
          transparencyValueSet = true;
          painterSetting.setTransparency(painterProviderToCustomize,
                                         transparency);
          if (getView() != null) {
            getView().invalidate(true, this, "TLcdWMSProxyGXYPainter updated.");
          }
        }
      }

      // Set the tiled and non-tiled button
      if (getCustomizedObject().getView() instanceof ILcdGXYView &&
          getCustomizedObject().getLayer() instanceof WMSLayerWrapper &&
          ((WMSLayerWrapper) getCustomizedObject().getLayer()).getLayer() instanceof WMSGXYLayer) {

        // Check if we found a painter setting to begin with
        boolean currentPainterSettingValid = false;
        boolean tiledButtonSelected = tiledButton.isSelected();
        boolean painterSettingChanged = false;
        for (int i = 0, painterSettingsSize = painterSettings.size();
             i < painterSettingsSize && !currentPainterSettingValid; i++) {
          PainterSetting painterSetting2 = (PainterSetting) painterSettings.get(i);
          if (painterSetting2.appliesTo(painterProviderToCustomize)) {
            currentPainterSettingValid = true;
            // A change is detected only when an applicable setting exists and its tiled flag
            // differs from the selected button. With no applicable setting, nothing is replaced.
            painterSettingChanged = tiledButtonSelected != painterSetting2.isTiled();
          }
        }

        // Find the correct painter setting and set it on the layer
        if (painterSettingChanged) {
          boolean newPainterProviderFound = false;
          // The replacement comes from the first setting whose tiled flag equals the selected
          // button, whether or not that setting applies to the current provider.
          for (int i = 0, painterSettingsSize = painterSettings.size();
               i < painterSettingsSize && !newPainterProviderFound; i++) {
            PainterSetting painterSetting2 = (PainterSetting) painterSettings.get(i);
            if (painterSetting2.isTiled() == tiledButtonSelected) {
              newPainterProviderFound = true;
              // Replace painter provider by configured painter provider.
              WMSGXYLayer layer = (WMSGXYLayer) ((WMSLayerWrapper) getCustomizedObject().getLayer()).getLayer();
              // A fresh provider is created for the wrapped WMSGXYLayer. It receives the same
              // slider-derived transparency before it is installed on the layer.
              ILcdGXYPainterProvider gxyPainterProvider = painterSetting2.createPainterProvider(layer);
              // Apply transparency.
              painterSetting2.setTransparency(gxyPainterProvider, transparency);
              layer.setGXYPainterProvider(gxyPainterProvider);
            }
          }
        }
      }

    }
    // Always reports success, including when no object is being customized.
    return true;
  }

  @Override
  protected void notifyChangesApplied() {
  }


  /**
   * Returns true as soon as any registered setting applies to the provider, and false for an empty
   * service list.
   */
  private static boolean hasPainterForLayer(ILcdGXYPainterProvider gxyPainterProvider, ILcyLucyEnv lucyEnv) {
    List painterSettings = lucyEnv.getServices(PainterSetting.class);
    for (Iterator iterator = painterSettings.iterator(); iterator.hasNext(); ) {
      PainterSetting painterSettings1 = (PainterSetting) iterator.next();
      if (painterSettings1.appliesTo(gxyPainterProvider)) {
        return true;
      }
    }
    return false;
  }
}
