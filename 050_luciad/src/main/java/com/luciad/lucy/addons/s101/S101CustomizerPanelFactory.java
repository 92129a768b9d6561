package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.lucy.gui.customizer.k;

class S101CustomizerPanelFactory implements k {

  @Override
  public boolean canCreateCustomizerPanel(Object object) {
    return object instanceof TLcdS101DisplaySettings;
  }

  @Override
  public com.luciad.lucy.gui.a.j createCustomizerPanel(Object object) {
    // The argument is not passed on; the panel receives its object later through setObject.
    return new TLcyS101DisplaySettingsCustomizerPanel();
  }

}
