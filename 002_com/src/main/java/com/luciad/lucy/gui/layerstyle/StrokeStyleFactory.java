/*
 * Customizer panel factory that offers a StrokeStylePanel, titled with the localized "Line style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.StrokeStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class StrokeStyleFactory extends DomainObjectWrapper {

  StrokeStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from StrokeStylePanel itself.
    super(aLucyEnv, StrokeStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new StrokeStylePanel(Language.getString("Line style"), getLucyEnv());
  }
}
