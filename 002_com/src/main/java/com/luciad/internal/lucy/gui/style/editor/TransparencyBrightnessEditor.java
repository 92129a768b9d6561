/*
 * Edits only a layer's transparency and brightness. A unit slider and a double-range slider are
 * each bound to keyPrefix plus the property name in their own new PropertyMap.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

/**
 * Simple editor used to edit transparency and brightness settings of layers.
 */
public class TransparencyBrightnessEditor extends DerivedPropertiesCustomizer {
  private final String keyPrefix;

  public TransparencyBrightnessEditor(String aTitle, String aKeyPrefix) {
    super(aTitle);
    keyPrefix = aKeyPrefix;
    initGUI();
  }

  protected void initGUI() {
    DoubleSlider transparencyField = DoubleSlider.createUnitSlider(new PropertyMap(), keyPrefix + "transparency");
    createLabel(transparencyField, Language.getString("Transparency"));

    // Brightness uses the same double-range slider type that ImageStyleEditor uses for contrast
    // and brightness.
    DoubleSlider brightnessField = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), keyPrefix + "brightness");
    createLabel(brightnessField, Language.getString("Brightness"));
  }
}
