package com.luciad.format.s52;

/**
 * A lightweight reference to a shared symbol. The symbol is only loaded when it is first needed.
 */
final class S52SymbolReference {

  private DecodedSymbology symbology;
  private String symbolName;
  private int fDeltaX;
  private int fDeltaY;
  private SharedSymbol symbol;

  S52SymbolReference(DecodedSymbology aS52Symbology, String aSymbolName, int aDeltaX, int aDeltaY) {
    fDeltaX = aDeltaX;
    fDeltaY = aDeltaY;
    symbology = aS52Symbology;
    symbolName = aSymbolName;
  }

  public int getDeltaX() {
    return fDeltaX;
  }

  public int getDeltaY() {
    return fDeltaY;
  }

  /**
   * Looked up once and cached. A null result is not cached, so the lookup repeats on the next
   * call.
   */
  public SharedSymbol getSymbol() {
    if (symbol == null) {
      symbol = symbology.getIconSymbol(symbolName);
    }
    return symbol;
  }
}
