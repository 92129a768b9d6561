/*
 * Context-aware check defers entirely to the symbol table's typedef lookup, ignoring the kind set.
 */
package com.luciad.internal.imaging.ccode;

class TypeCategory extends TokenSet {

  TypeCategory(String categoryName, CToken... tokens) {
    super(categoryName, tokens);
  }

  @Override
  public boolean accepts(Token token, SymbolTable table) {
    return table.isTypedefToken(token);
  }
}
