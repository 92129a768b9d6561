/*
 * Leaf node holding the qualifier and star tokens of a pointer. It has no child keys, so the
 * default traversal stops here. The tokens are rendered three ways, which space or word them
 * differently.
 */
package com.luciad.internal.imaging.ast;

import com.luciad.internal.imaging.ccode.CToken;
import com.luciad.internal.imaging.ccode.Token;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

public class TypeQualifiers extends AstNode {

  public static final ChildKeys qualifierKeys = new ChildKeys();
  /**
   * Stored as given, without a copy; the varargs constructor wraps the argument array with
   * Arrays.asList.
   */
  private final List<Token> tokens;

  public TypeQualifiers(Token... vertices) {
    this(Arrays.asList(vertices));
  }

  public TypeQualifiers(List<Token> vertices) {
    super(qualifierKeys);
    tokens = vertices;
  }

  public List<Token> getTokens() {
    return tokens;
  }

  public void accept(AstVisitor visitor) {
    visitor.visitTypeQualifiers(this);
  }

  @Override
  public String toString() {
    // Tokens are joined by single spaces: "*" and "const" give "* const".
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < tokens.size(); i++) {
      Token token = tokens.get(i);
      if (i > 0)
        s.append(" ");
      s.append(token.getText());
    }
    return s.toString();
  }

  /**
   * Appended through the writer, so "*" and "const" become "*const" because no space goes in after
   * "*".
   */
  public void writeTokens(TokenWriter writer) {
    for (Token token : tokens) {
      writer.append(token.getText());
    }
  }

  public void dump(PrintWriter writer) {
    for (int i = 0; i < tokens.size(); i++) {
      Token token = tokens.get(i);
      // Star tokens become "pointer to ", while other tokens are written followed by a space: "*"
      // then "const" gives "pointer to const ".
      if (token.getKind().equals(CToken.Star)) {
        writer.write("pointer to ");
      } else {
        writer.write(token.getText());
        writer.write(" ");
      }
    }
  }
}
