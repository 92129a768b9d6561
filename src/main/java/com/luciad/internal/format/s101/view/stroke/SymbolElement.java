/*
 * Dash pattern element that places an SVG symbol at a stored offset.
 */
package com.luciad.internal.format.s101.view.stroke;

import com.luciad.internal.format.s101.view.portrayal.SvgSymbol;

public class SymbolElement implements DashSegment {
  private final SvgSymbol symbol;
  private final double offset;

  public SymbolElement(SvgSymbol symbol, double offset) {
    this.symbol = symbol;
    this.offset = offset;
  }

  public SvgSymbol getSymbol() {
    return symbol;
  }

  public double getOffset() {
    return offset;
  }
}
