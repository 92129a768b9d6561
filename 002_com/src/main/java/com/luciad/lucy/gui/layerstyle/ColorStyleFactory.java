/*
 * Customizer panel factory that offers a ColorStylePanel, titled with the localized "Colors"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.ColorStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class ColorStyleFactory extends DomainObjectWrapper {

  ColorStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The wrapper handles the option set that ColorStylePanel defines.
    super(aLucyEnv, ColorStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new ColorStylePanel(Language.getString("Colors"), getLucyEnv());
  }
}
