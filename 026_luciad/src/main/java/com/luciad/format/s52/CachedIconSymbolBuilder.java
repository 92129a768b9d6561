/*
 * Fills the package-visible fields of one CachedIconSymbol, created empty or copied from another
 * Symbol. getSymbol hands out that same instance, so setters called afterwards still change it.
 */
package com.luciad.format.s52;

class CachedIconSymbolBuilder {
  private CachedIconSymbol symbol;

  public CachedIconSymbolBuilder( Symbol aSym ) {
    symbol = new CachedIconSymbol( aSym );
  }

  public CachedIconSymbolBuilder() {
    symbol = new CachedIconSymbol();
  }

  public CachedIconSymbol getSymbol() {
    return symbol;
  }

  public void setColor( String aColor ) {
    symbol.color = aColor;
  }

  public void setIcon( com.luciad.gui.ILcdIcon gcoi ) {
    symbol.icon = gcoi;
  }

  public void setAlpha( int aAlpha ) {
    symbol.alpha = aAlpha;
  }

  public void setNext( Symbol nextSymbol ) {
    symbol.next = nextSymbol;
  }
}
