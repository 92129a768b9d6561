package com.luciad.internal.imaging.ccode;

/**
 * A named group of tokens. It matches either by kind alone or, given a symbol table, by context
 * such as typedef names.
 */
public abstract class TokenCategory {

  private final String categoryName;

  public TokenCategory(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getName() {
    return categoryName;
  }

  /**
   * Checks whether this token category accepts the given token kind
   * (NOTE: this method does not take the textual representation of the token into account).
   */
  public abstract boolean accepts(CToken token);

  /**
   *  Checks whether this token category accepts the given token,
   *  provided also the context knowledge of the symbol table.
   */
  public abstract boolean accepts(Token token, SymbolTable symbolTable);
}
