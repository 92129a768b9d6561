/*
 * Creates style customizer panels for track layers only, and keys each panel's properties under
 * the caller's prefix followed by the prefix given at construction.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.style.editor.StyleCustomizerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

class PIMEditorFactory implements StyleCustomizerFactory {

  private String keyPrefix;
  private ILcyLucyEnv fLucyEnv;

  PIMEditorFactory(String keyPrefix, ILcyLucyEnv aLucyEnv) {
    this.keyPrefix = keyPrefix;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizer(ILcdGXYLayer aSelectedLayer, String aKeyPrefix, ILcdGXYPainter aSelectedEditor) {
    return (aSelectedLayer instanceof TrackLayer);
  }

  @Override
  public ILcyCustomizerPanel createCustomizer(ILcdGXYLayer aSelectedLayer, String aKeyPrefix, String aShortKeyPrefix, ILcdGXYPainter aSelectedEditor) {
    // Prefixes are joined with the caller's prefix first, so style. plus pim. gives style.pim.;
    // the selected layer and the editor are not passed on to the panel.
    return new PaintStyleSettings(fLucyEnv, aKeyPrefix + keyPrefix);
  }
}
