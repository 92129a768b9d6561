/*
 * Category backed by a fixed set of token kinds, copied into a hash set at construction so
 * duplicates collapse.
 */
package com.luciad.internal.imaging.ccode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TokenSet extends TokenCategory {

  private final Set<CToken> tokens;

  public TokenSet(String categoryName, CToken... tokens) {
    super(categoryName);
    this.tokens = new HashSet<>(Arrays.asList(tokens));
  }

  @Override
  public boolean accepts(CToken token) {
    return tokens.contains(token);
  }

  @Override
  public boolean accepts(Token token, SymbolTable table) {
    // Only the token's kind matters here; the symbol table is ignored.
    return accepts(token.getKind());
  }
}
