/*
 * Accepts exactly the objects its factory can build a customizer panel for, by delegating to
 * canCreateCustomizerPanel.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.util.ILcdFilter;

class BingCustomizerPanelFilter implements ILcdFilter {

  final BingCustomizerPanelFactory panelFactory;

  BingCustomizerPanelFilter(BingCustomizerPanelFactory aPanelFactory) {
    panelFactory = aPanelFactory;
  }

  @Override
  public boolean accept(Object aObject) {
    return panelFactory.canCreateCustomizerPanel(aObject);
  }
}
