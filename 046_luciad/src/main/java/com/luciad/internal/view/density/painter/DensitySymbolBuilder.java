package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.BaseStyle;
import com.luciad.view.lightspeed.style.IconStyle;
import com.luciad.view.lightspeed.style.IconStyleBuilder;

public class DensitySymbolBuilder<B extends DensitySymbolBuilder<B>> extends IconStyleBuilder<B> {

  public DensitySymbol buildDensitySymbol() {
    return new DensitySymbol(this);
  }

  /**
   * Both build routes return a DensitySymbol, so callers using the generic build() or
   * createIconStyle() get the same type.
   */
  @Override
  public IconStyle createIconStyle() {
    return buildDensitySymbol();
  }

  @Override
  public BaseStyle build() {
    return buildDensitySymbol();
  }
}
