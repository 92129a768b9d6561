/*
 * Edits how an image is drawn: transparency, contrast, brightness, outline painting, outline color
 * and forced painting. Each control is bound to keyPrefix plus its property name in its own new
 * PropertyMap.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

/**
 * A style editor to change the properties of an image.
 */
public class ImageStyleEditor extends DerivedPropertiesCustomizer {

  private final ILcyLucyEnv env;
  private final String keyPrefix;

  public ImageStyleEditor(String aTitle, ILcyLucyEnv aEnv, String aKeyPrefix) {
    super(aTitle);
    env = aEnv;
    keyPrefix = aKeyPrefix;
    initGUI();
  }

  protected void initGUI() {
    // Transparency uses a unit slider, while contrast and brightness use double-range sliders,
    // each on keyPrefix + "transparency", "contrast" or "brightness".
    DoubleSlider transparencyField = DoubleSlider.createUnitSlider(new PropertyMap(), keyPrefix + "transparency");
    createLabel(transparencyField, Language.getString("Transparency"));

    DoubleSlider contrastField = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), keyPrefix + "contrast");
    createLabel(contrastField, Language.getString("Contrast"));

    DoubleSlider brightnessField = DoubleSlider.createDoubleRangeSlider(new PropertyMap(), keyPrefix + "brightness");
    createLabel(brightnessField, Language.getString("Brightness"));

    // "paintOutline" and "forcePainting" are edited through text fields, with the outline color
    // button placed between them.
    createTextField(keyPrefix + "paintOutline", Language.getString("Paint outline"), true);
    // The outline color defaults to pure red, (255, 0, 0).
    createLabel(new ColorChooserButton(env, new PropertyMap(), keyPrefix + "outlineColor", new Color(0xff, 0, 0)), Language.getString("Outline color"));
    createTextField(keyPrefix + "forcePainting", Language.getString("Force painting"), true);

  }
}
