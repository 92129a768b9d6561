/*
 * A builder whose build and createIconStyle both return a DensitySymbol that carries this
 * builder's icon-style settings.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.TLspIconStyle;

public class DensitySymbolBuilder<B extends DensitySymbolBuilder<B>> extends TLspIconStyle.Builder<B> {

  public DensitySymbol buildDensitySymbol() {
    return new DensitySymbol(this);
  }

  public TLspIconStyle createIconStyle() {
    return buildDensitySymbol();
  }

  @Override
  public TLspIconStyle build() {
    return buildDensitySymbol();
  }
}
