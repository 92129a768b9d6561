package com.luciad.internal.imaging.ast;

import com.luciad.internal.imaging.ccode.Token;
import com.luciad.internal.imaging.ccode.CToken;
import com.luciad.internal.imaging.ccode.TokenCategory;
import com.luciad.internal.imaging.ccode.SymbolTable;

import java.util.Arrays;
import java.util.List;

/**
 * Represent a list of specifiers: a list of raw tokens that make up a declaration.
 * ex: static const char, unsigned int, etc.
 */
public class DeclarationSpecifiers extends AstNode {

  /**
   * Specifiers have no child nodes. Their content is the raw token list.
   */
  public static final ChildKeys PROPERTIES = new ChildKeys();

  private final List<Token> tokens;

  /**
   * Arrays.asList gives a fixed-size list backed by the varargs array.
   */
  public DeclarationSpecifiers(Token... tokens) {
    this(Arrays.asList(tokens));
  }

  /**
   * The list is stored as given, not copied, so later changes to it show through this node.
   */
  public DeclarationSpecifiers(List<Token> tokens) {
    super(PROPERTIES);
    this.tokens = tokens;
  }

  /**
   * Storage class specifier tokens are left out of the written tokens. toString still prints every
   * token.
   */
  void writeTo(TokenWriter writer) {
    for (Token t : tokens) {
      if (CToken.storageClassSpecifier.accepts(t.getKind())) {
        //skip storage class specifiers
        continue;
      }
      writer.append(t.getText());
    }
  }

  public List<Token> getTokens() {
    return tokens;
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitDeclarationSpecifiers(this);
  }

  /**
   * Tokens are joined with single spaces, so "unsigned" and "int" give "unsigned int".
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < tokens.size(); ++i) {
      if (i > 0) {
        result.append(" ");
      }
      result.append(tokens.get(i));
    }
    return result.toString();
  }

  /**
   * Finds a specifier token that accepts the given category
   * @param category the category to match
   * @param table the symboltable of the current scope
   * @return the first matching token, or {@code null} if none matches
   */
  public Token findToken(TokenCategory category, SymbolTable table) {
    // Tokens are checked in declaration order, so the earliest match wins.
    for (int i = 0; i < tokens.size(); i++) {
      Token token = tokens.get(i);
      if (category.accepts(token, table)) {
        return token;
      }
    }
    return null;
  }
}
