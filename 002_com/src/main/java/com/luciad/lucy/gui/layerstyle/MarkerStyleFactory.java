/*
 * Customizer panel factory that offers a MarkerStylePanel, titled with the localized "Icon style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.MarkerStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class MarkerStyleFactory extends DomainObjectWrapper {

  MarkerStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from MarkerStylePanel itself.
    super(aLucyEnv, MarkerStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new MarkerStylePanel(Language.getString("Icon style"), getLucyEnv());
  }
}
