/*
 * Builder that sets the fields of one SymbolVariant created in the constructor; getVariant returns
 * that same instance, whose alpha stays at MAX_ALPHA unless setAlpha is called.
 */
package com.luciad.format.s52;

/**
 * Builder for the icon variant.
 */
class SymbolVariantHolder {

  private SymbolVariant variant;

  SymbolVariantHolder() {
    variant = new SymbolVariant();
  }

  public SymbolVariant getVariant() {
    return variant;
  }

  public void setSymbol( IconSymbol s ) {
    variant.symbol = s;
  }

  public void setCode( String color ) {
    variant.code = color;
  }

  public void setAlpha( int alpha ) {
    variant.alpha = alpha;
  }

  public void setParent( SymbolVariant parent ) {
    variant.parent = parent;
  }
}
