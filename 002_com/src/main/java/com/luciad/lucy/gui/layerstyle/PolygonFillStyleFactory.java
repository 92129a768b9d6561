/*
 * Customizer panel factory that offers a PolygonFillStylePanel, titled with the localized "Fill
 * style" string, for objects that the inherited DomainObjectWrapper checks accept.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.PolygonFillStylePanel;
import com.luciad.internal.lucy.gui.customizer.support.DomainObjectWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class PolygonFillStyleFactory extends DomainObjectWrapper {

  public PolygonFillStyleFactory(ILcyLucyEnv aLucyEnv) {
    // The options come from PolygonFillStylePanel itself.
    super(aLucyEnv, PolygonFillStylePanel.createOptions());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new PolygonFillStylePanel(Language.getString("Fill style"), getLucyEnv());
  }
}
