/*
 * Customizer panel factory that offers a BackgroundStylePanel, titled with the localized
 * "Background" string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.BackgroundStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class BackgroundStyleFactory extends DomainObjectWrapper {

  BackgroundStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The wrapper is given the option set that BackgroundStylePanel itself defines.
    super(aLucyEnv, BackgroundStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new BackgroundStylePanel(Language.getString("Background"), getLucyEnv());
  }
}
