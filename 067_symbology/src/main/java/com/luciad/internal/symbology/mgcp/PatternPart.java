package com.luciad.internal.symbology.mgcp;

/**
 * One element placed along a pattern, with optional placement options.
 */
public class PatternPart {
  ElementId symbol;
  // extra placement options, such as an Anchor or a boolean flag
  Object[] options;

  /**
   * The constructor is package-private, so parts are built only by the PatternStyle table in this
   * package.
   */
  PatternPart(ElementId symbol, Object... options) {
    this.symbol = symbol;
    this.options = options;
  }

  public ElementId getSymbol() {
    return symbol;
  }

  public Object[] getOptions() {
    return options;
  }
}
