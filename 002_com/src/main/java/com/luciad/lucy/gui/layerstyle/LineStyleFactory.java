/*
 * Customizer panel factory that offers a LineStylePanel, titled with the localized "Line style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.LineStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class LineStyleFactory extends DomainObjectWrapper {
  LineStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from LineStylePanel itself.
    super(aLucyEnv, LineStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new LineStylePanel(Language.getString("Line style"), getLucyEnv());
  }
}
