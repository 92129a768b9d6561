/*
 * Builds a panel of labeled image painter settings. There are sliders for transparency, contrast
 * and brightness, a paint outline check box, an outline color widget and a force painting check
 * box, added to the panel in that order. Keys are the prefix directly followed by the property
 * name, so a prefix "img." gives "img.transparency" and "img.outlineColor".
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

/**
 * Transparency, contrast, brightness, outline and force-painting properties for image painters.
 */
class ImagePainterStyleCustomizerPanel extends StyledPanel {

  /**
   * Only the outline color widget uses the environment.
   */
  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;

  public ImagePainterStyleCustomizerPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    // Runs last because initGUI reads fLucyEnv and propertyPrefix, which are still null before the
    // two assignments above.
    initGUI();
  }

  protected void initGUI() {
    // Transparency uses the opacity slider factory, while contrast and brightness share the scale
    // slider factory; each slider gets its own new TLcyProperties.
    DoublePropertySlider transparency = DoublePropertySlider.createOpacitySlider(new TLcyProperties(), propertyPrefix + "transparency");
    addLabeledWidget(transparency, TLcyLang.getString("Transparency"));
    DoublePropertySlider contrast = DoublePropertySlider.createScaleSlider(new TLcyProperties(), propertyPrefix + "contrast");
    addLabeledWidget(contrast, TLcyLang.getString("Contrast"));
    DoublePropertySlider brightness = DoublePropertySlider.createScaleSlider(new TLcyProperties(), propertyPrefix + "brightness");
    addLabeledWidget(brightness, TLcyLang.getString("Brightness"));
    // The outline and force-painting options both default to true. The outline color defaults to
    // red.
    addCheckBox(propertyPrefix + "paintOutline", TLcyLang.getString("Paint outline"), true);
    addLabeledWidget(new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "outlineColor", new Color(255, 0, 0)), TLcyLang.getString("Outline color"));
    addCheckBox(propertyPrefix + "forcePainting", TLcyLang.getString("Force painting"), true);

  }
}
