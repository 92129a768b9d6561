package com.luciad.lucy.addons.pim;

import java.awt.Color;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.binding.ListSpinner;
import com.luciad.internal.lucy.gui.binding.SelectableProperties;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

/**
 * <p>Place to tune some aspects of the painting style through icon size,
 * line width, color and selection color.</p>
 */
class PaintStyleSettings extends DerivedPropertiesCustomizer {
  /**
   * <p>Builds new paint style settings.</p>
   *
   * @param aLucyEnv Luciad environment.
   * @param aPrefix  customization prefix.
   */
  PaintStyleSettings(ILcyLucyEnv aLucyEnv, String aPrefix) {
    super(Language.getString("Paint style"));

    // icon sizes
    SelectableProperties mySize = new ListSpinner(new PropertyMap(), aPrefix + "iconSize");
    // Property keys are aPrefix plus a fixed suffix, e.g. a prefix "track." gives
    // "track.iconSize".
    mySize.setSelectedIndices(new int[]{5, 6, 7, 8, 9, 10, 15, 17, 20, 25, 30, 40, 50});
    createLabel(mySize, Language.getString("Icon size"));

    // line width
    SelectableProperties myWidth = new ListSpinner(new PropertyMap(), aPrefix + "lineWidth");
    // Every control gets its own new PropertyMap, and only the key suffix differs from the icon
    // size control.
    myWidth.setSelectedIndices(new int[]{1, 2, 3, 4, 5, 10, 15, 20});
    createLabel(myWidth, Language.getString("Line width"));

    // color
    createLabel(new ColorChooserButton(aLucyEnv, new PropertyMap(),
                                       aPrefix + "defaultColor",
                                       TLcyPIMTrackAddOn.TRACK_COLOR),
                Language.getString("Default color"));

    // selection color
    createLabel(new ColorChooserButton(aLucyEnv, new PropertyMap(),
                                       aPrefix + "selectionColor",
                                       Color.white),
                Language.getString("Selection color"));
  }
}
