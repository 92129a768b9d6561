/*
 * Supplies three values to a grid helper: the fixed key "XYGrid", a new XY grid model built on
 * every call, and the translated name "XY Grid".
 */
package com.luciad.lucy.addons.grid.xy.lightspeed;

import com.luciad.model.ILcdModel;

class XYGridDescriptor implements com.luciad.internal.lucy.addons.l.a.b {

  final TLcyLspXYGridAddOn addOn;

  XYGridDescriptor(TLcyLspXYGridAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public String dwQ() {
    return "XYGrid";
  }

  @Override
  public ILcdModel dwP() {
    return TLcyLspXYGridAddOn.createXYGridModel();
  }

  @Override
  public String dwR() {
    return com.luciad.lucy.util.language.TLcyLang.getString("XY Grid");
  }
}
