package com.luciad.ogc.filter.model;

/**
 * Creates the parts of OGC filters.
 */
public final class TLcdOGCFilterFactory {

  private TLcdOGCFilterFactory() {
  }

  /**
   * Creates a literal with the given value.
   *
   * @param aValue the value, such as a {@code String} or a {@code Number}.
   * @return the literal.
   */
  public static TLcdOGCLiteral literal(Object aValue) {
    return new TLcdOGCLiteral(aValue);
  }
}
