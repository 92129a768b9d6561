/*
 * AST node for a declarator's pointer part. It is stored as its raw token list rather than as
 * child nodes, which is why its descriptor declares no children.
 */
package com.luciad.internal.imaging.lang.ast;

import com.luciad.internal.imaging.lang.TLinCishToken;

import java.util.List;

public class TLinCishPointer extends ALinCishASTNode {

  public static final Descriptor DESCRIPTOR = new Descriptor();
  private final List<TLinCishToken> tokens;

  public TLinCishPointer(List<TLinCishToken> aTokens) {
    super(DESCRIPTOR);
    tokens = aTokens;
  }

  public List<TLinCishToken> getTokens() {
    return tokens;
  }

  @Override
  public void accept(ALinCishVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    // Display form puts a space between tokens, so tokens * and const print as "* const".
    for (int i = 0; i < tokens.size(); i++) {
      TLinCishToken token = tokens.get(i);
      if (i > 0) {
        b.append(" ");
      }
      b.append(token.getText());
    }
    return b.toString();
  }

  public void appendTypeParts(TLinCishTypeBuilder aB) {
    // Tokens are passed to the builder unseparated. The builder adds a space only between word
    // characters, so * and const become *const, and two stars become **.
    for (TLinCishToken token : tokens) {
      aB.append(token.getText());
    }
  }
}
