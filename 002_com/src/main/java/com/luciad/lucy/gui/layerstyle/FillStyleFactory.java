/*
 * Customizer panel factory that offers a FillStylePanel, titled with the localized "Fill style"
 * string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.labels.FillStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class FillStyleFactory extends DomainObjectWrapper {

  FillStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from FillStylePanel itself.
    super(aLucyEnv, FillStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new FillStylePanel(Language.getString("Fill style"), getLucyEnv());
  }
}
