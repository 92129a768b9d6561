package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.style.editor.StyleCustomizerFactory;
import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.I;

class PIMEditorFactory implements StyleCustomizerFactory {

  private String keyPrefix;
  private LucyEnv fLucyEnv;

  PIMEditorFactory(String keyPrefix, LucyEnv aLucyEnv) {
    this.keyPrefix = keyPrefix;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizer(A aSelectedLayer, String aKeyPrefix, I aSelectedEditor) {
    // Only TrackLayer selections get a customizer.
    return (aSelectedLayer instanceof TrackLayer);
  }

  @Override
  public CustomizerPanel createCustomizer(A aSelectedLayer, String aKeyPrefix, String aShortKeyPrefix, I aSelectedEditor) {
    // The panel prefix joins aKeyPrefix and keyPrefix in the same order PIMStyleSerializer uses
    // for its keys.
    return new PaintStyleSettings(fLucyEnv, aKeyPrefix + keyPrefix);
  }
}
