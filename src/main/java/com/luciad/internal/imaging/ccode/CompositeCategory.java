/*
 * Accepts a token when any member category accepts it, checking them in array order and stopping
 * at the first match; with no members it accepts nothing.
 */
package com.luciad.internal.imaging.ccode;

class CompositeCategory extends TokenCategory {

  private final TokenCategory[] categories;

  CompositeCategory(String categoryName, TokenCategory... categories) {
    super(categoryName);
    this.categories = categories;
  }

  @Override
  public boolean accepts(CToken token) {
    for (int i = 0; i < categories.length; i++) {
      if (categories[i].accepts(token)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean accepts(Token token, SymbolTable table) {
    // The context-aware check delegates the same way, so a member such as a TypeCategory can
    // consult the symbol table.
    for (int i = 0; i < categories.length; i++) {
      if (categories[i].accepts(token, table)) {
        return true;
      }
    }
    return false;
  }
}
