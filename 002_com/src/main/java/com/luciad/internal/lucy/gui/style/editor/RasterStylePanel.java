package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.DoubleSlider;
import com.luciad.internal.lucy.gui.binding.PropertyTextField;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

/**
 * Panel for allowing the user to tweak raster style parameters such as the brightness and transparency factor and the level switch
 * factor.
 */
class RasterStylePanel extends DerivedPropertiesCustomizer {

  private ILcyLucyEnv fLucyEnv;
  private String prefix;
  private boolean levelSwitch;

  /**
   * Creates the raster style panel
   * @param aTitle  the panel title
   * @param aLucyEnv the Lucy environment
   * @param aPrefix the style parameter prefix, which helps to distinguish between several renderers.
   * @param aLevelSwitch true when the level switch factor can be edited
   */
  public RasterStylePanel(String aTitle, ILcyLucyEnv aLucyEnv, String aPrefix, boolean aLevelSwitch) {
    super(aTitle);
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;
    levelSwitch = aLevelSwitch;
    // Must run after the fields are assigned, because initGUI builds every key from prefix and
    // reads fLucyEnv and levelSwitch.
    initGUI();
  }

  protected void initGUI() {
    createLabel(DoubleSlider.createUnitSlider(new PropertyMap(), prefix + "transparency"), Language.getString("Transparency"));
    createLabel(DoubleSlider.createDoubleRangeSlider(new PropertyMap(), prefix + "brightness"), Language.getString("Brightness"));
    createTextField(prefix + "paintOutline", Language.getString("Paint outline"), true);
    createLabel(new ColorChooserButton(fLucyEnv, new PropertyMap(), prefix + "outlineColor",  new Color(255, 0, 0)), Language.getString("Outline color"));
    createTextField(prefix + "forcePainting", Language.getString("Force painting"), true);

    // The level switch row is optional. RasterCustomizerFactory always passes false, so it never
    // shows this row.
    if (levelSwitch) {
      createLabel(new PropertyTextField(new PropertyMap(), prefix + "levelSwitchFactor", 1.0, Double.class, fLucyEnv), Language.getString("Level switch factor"));
    }
  }
}
