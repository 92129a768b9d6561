/*
 * Stacks labeled widgets for painter appearance: opacity and brightness sliders, a paint-outline
 * checkbox with an outline color, a force-painting checkbox, and optionally a level switch factor
 * field. Each widget gets its own new TLcyProperties object. Each key is the property prefix
 * followed by a fixed name, so prefix "p." gives keys like "p.transparency". The constructor
 * stores the fields before calling initGUI, because initGUI reads them.
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;

/**
 * This panel will add the standard painter properties (transparency, brightness, paintOutline,
 * outlineColor,...)
 */
class PainterPropertiesPanel extends StyledPanel {
  private ILcyLucyEnv fLucyEnv;
  private String propertyPrefix;
  private boolean includeLevelSwitchFactor;

  public PainterPropertiesPanel(String aName, ILcyLucyEnv aLucyEnv, String aPropertyPrefix, boolean aIncludeLevelSwitchFactor) {
    super(aName);
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    includeLevelSwitchFactor = aIncludeLevelSwitchFactor;
    initGUI();
  }

  /**
   * This method is protected and called from the constructor, so a subclass override would run
   * before that subclass's own fields are initialized.
   */
  protected void initGUI() {
    // The opacity slider is stored under the "transparency" key.
    DoublePropertySlider transparency = DoublePropertySlider.createOpacitySlider(new TLcyProperties(), propertyPrefix + "transparency");
    addLabeledWidget(transparency, TLcyLang.getString("Transparency"));

    DoublePropertySlider brightness = DoublePropertySlider.createScaleSlider(new TLcyProperties(), propertyPrefix + "brightness");
    addLabeledWidget(brightness, TLcyLang.getString("Brightness"));

    // Both checkboxes built here default to checked.
    addCheckBox(propertyPrefix + "paintOutline", TLcyLang.getString("Paint outline"), true);
    addLabeledWidget(new ColorPropertyWidget(fLucyEnv, new TLcyProperties(), propertyPrefix + "outlineColor", new Color(255, 0, 0)), TLcyLang.getString("Outline color"));

    addCheckBox(propertyPrefix + "forcePainting", TLcyLang.getString("Force painting"), true);

    if (includeLevelSwitchFactor) {
      // The field defaults to 1.0 and its value is handled as a Double.
      addLabeledWidget(new PropertyTextField(new TLcyProperties(), propertyPrefix + "levelSwitchFactor", 1.0, Double.class, fLucyEnv), TLcyLang.getString("Level switch factor"));
    }
  }
}
