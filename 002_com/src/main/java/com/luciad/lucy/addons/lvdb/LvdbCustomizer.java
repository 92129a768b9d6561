/*
 * A customizer whose panel is an LvdbOptionsPanel for the host. The base class receives an
 * LvdbFilter, which reads the static customizerFilter that the options panel also uses.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.lucy.gui.propertyeditor.b_2;
import com.luciad.util.ILcdFilter;

/**
 * Customizer that creates the LVDB options panel
 */
final class LvdbCustomizer
    extends b_2 {

  private final com.luciad.lucy.ILcyLucyEnv host;

  LvdbCustomizer(com.luciad.lucy.ILcyLucyEnv aHost) {
    super(new LvdbFilter());
    host = aHost;
  }

  static final ILcdFilter<com.luciad.lucy.util.a.d> customizerFilter = new LvdbCustomizerFilter();

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanelImpl(Object aParent) {
    return new LvdbOptionsPanel(host);
  }
}
