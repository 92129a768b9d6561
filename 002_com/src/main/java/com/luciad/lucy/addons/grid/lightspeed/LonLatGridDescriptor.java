/*
 * Supplies three values to a grid helper: the fixed key "LonLatGrid", a new grid model built on
 * every call, and the translated name "Lon Lat Grid".
 */
package com.luciad.lucy.addons.grid.lightspeed;

import com.luciad.model.ILcdModel;

class LonLatGridDescriptor implements com.luciad.internal.lucy.addons.l.a.b {

  final TLcyLspGridAddOn addOn;

  LonLatGridDescriptor(TLcyLspGridAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public String dwQ() {
    return "LonLatGrid";
  }

  @Override
  public ILcdModel dwP() {
    return TLcyLspGridAddOn.createGridModel();
  }

  @Override
  public String dwR() {
    return com.luciad.lucy.util.language.TLcyLang.getString("Lon Lat Grid");
  }
}
