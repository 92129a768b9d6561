/*
 * Builds a panel with two labelled sliders, one for opacity and one for brightness scale. Their
 * property keys are the given prefix followed by "transparency" and "brightness".
 */
package com.luciad.internal.lucy.gui.customizer.styled.painter;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.DoublePropertySlider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

public class RasterStyleCustomizerPanel extends StyledPanel {

  private final String propertyPrefix;

  public RasterStyleCustomizerPanel(String aName, String aPropertyPrefix) {
    super(aName);
    propertyPrefix = aPropertyPrefix;
    // This call must come after propertyPrefix is assigned, because both slider keys are built
    // from it.
    initGUI();
  }

  protected void initGUI() {
    DoublePropertySlider transparency = DoublePropertySlider.createOpacitySlider(
        new TLcyProperties(),
        propertyPrefix + "transparency"
    );
    addLabeledWidget(transparency, TLcyLang.getString("Transparency"));
    DoublePropertySlider brightness = DoublePropertySlider.createScaleSlider(
        new TLcyProperties(),
        propertyPrefix + "brightness"
    );
    addLabeledWidget(brightness, TLcyLang.getString("Brightness"));
  }
}
