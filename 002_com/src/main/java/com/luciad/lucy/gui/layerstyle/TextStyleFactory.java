/*
 * Customizer panel factory that offers a TextStylePanel, titled with the localized "Text style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.TextStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class TextStyleFactory extends DomainObjectWrapper {

  TextStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from TextStylePanel itself.
    super(aLucyEnv, TextStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new TextStylePanel(Language.getString("Text style"), getLucyEnv());
  }
}
