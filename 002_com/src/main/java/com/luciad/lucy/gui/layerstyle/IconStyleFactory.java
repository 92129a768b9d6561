/*
 * Customizer panel factory that offers an IconStylePanel, titled with the localized "Icon style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.IconStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class IconStyleFactory extends DomainObjectWrapper {

  IconStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from IconStylePanel itself.
    super(aLucyEnv, IconStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new IconStylePanel(Language.getString("Icon style"), getLucyEnv());
  }
}
