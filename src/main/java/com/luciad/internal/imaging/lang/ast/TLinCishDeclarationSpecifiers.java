/*
 * Holds declaration specifier tokens as a plain list rather than as AST children, prints them
 * space-separated, and supplies them to type building and category lookups. Because the descriptor
 * is empty, getChildren is always empty and visitors never descend past this node.
 */
package com.luciad.internal.imaging.lang.ast;

import com.luciad.internal.imaging.lang.ELinCishTokenType;
import com.luciad.internal.imaging.lang.TLinCishSymbolTable;
import com.luciad.internal.imaging.lang.TLinCishToken;

import java.util.Arrays;
import java.util.List;

public class TLinCishDeclarationSpecifiers extends ALinCishASTNode {
  public static final Descriptor DESCRIPTOR = new Descriptor();

  private final List<TLinCishToken> tokens;

  public TLinCishDeclarationSpecifiers(TLinCishToken... aTokens) {
    // Arrays.asList wraps the array as a fixed-size list, and the list constructor stores it
    // without copying.
    this(Arrays.asList(aTokens));
  }

  public TLinCishDeclarationSpecifiers(List<TLinCishToken> aSpecifiers) {
    super(DESCRIPTOR);
    tokens = aSpecifiers;
  }

  void appendTypeParts(TLinCishTypeBuilder aB) {
    for (TLinCishToken token : tokens) {
      // Storage-class tokens are skipped, so only the remaining specifier texts reach the builder,
      // in their original order.
      if (ELinCishTokenType.STORAGE_CLASS_SPECIFIER.contains(token.getType())) {
        continue;
      }
      aB.append(token.getText());
    }
  }

  public List<TLinCishToken> getTokens() {
    return tokens;
  }

  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < tokens.size(); i++) {
      if (i > 0) {
        b.append(" ");
      }
      b.append(tokens.get(i));
    }
    return b.toString();
  }

  /**
   * Returns the first token, in list order, that the category matches against the symbol table, or
   * null if none does.
   */
  public TLinCishToken findToken(ELinCishTokenType.TokenCategory aCategory, TLinCishSymbolTable aSymbolTable) {
    for (int i = 0; i < tokens.size(); i++) {
      TLinCishToken token = tokens.get(i);
      if (aCategory.matches(token, aSymbolTable)) {
        return token;
      }
    }
    return null;
  }
}
