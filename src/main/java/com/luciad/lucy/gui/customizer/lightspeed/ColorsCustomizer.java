/*
 * Creates index color model style panels for editing colors. The base factory gets the codec
 * created by that same panel class, so panel and codec agree on how contexts are read and written.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.IndexColorModelStylePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing style colors.
 */
class ColorsCustomizer extends StyleContextCustomizerPanelFactory {

  ColorsCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, IndexColorModelStylePanel.createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // A fresh panel is returned for each call, titled through the "Colors" language key. The
    // object passed in plays no part.
    return new IndexColorModelStylePanel(TLcyLang.getString("Colors"), getLucyEnv());
  }
}
