package com.luciad.format.s52;

/**
 * Reference to a symbol of a catalog, placed at a grid position.
 * The symbol is looked up on first use.
 */
final class SymbolReference {

  private PortrayalCatalog owner;
  private String symbolKey;
  private int gridX;
  private int gridY;
  // the resolved symbol, cached
  private IconSymbol symbol;

  /**
   * Nothing is resolved here, so the key need not exist in the catalog yet.
   */
  SymbolReference( PortrayalCatalog symbolLibrary, String name, int gridX, int gridY ) {
    this.gridX = gridX;
    this.gridY = gridY;
    this.owner = symbolLibrary;
    this.symbolKey = name;
  }

  public int getGridX() {
    return gridX;
  }

  public int getGridY() {
    return gridY;
  }

  public IconSymbol getSymbol() {
    // look up the symbol only once
    if ( symbol == null ) {
      // A null result is not cached, so a missing key is looked up again on every call.
      symbol = owner.findLine( symbolKey );
    }
    return symbol;
  }
}
