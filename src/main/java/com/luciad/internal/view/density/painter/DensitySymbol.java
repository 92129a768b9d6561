/*
 * An icon style type that is built only through DensitySymbolBuilder.
 */
package com.luciad.internal.view.density.painter;

import com.luciad.view.lightspeed.style.TLspIconStyle;

public class DensitySymbol extends TLspIconStyle {

  DensitySymbol(DensitySymbolBuilder aSource) {
    super(aSource);
  }

  public static DensitySymbolBuilder<?> newBuilder2() {
    return new DensitySymbolBuilder();
  }
}
