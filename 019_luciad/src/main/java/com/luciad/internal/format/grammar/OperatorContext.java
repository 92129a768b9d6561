/*
 * Parse-tree node for an operator position that may hold tokens of 29 different types, each
 * exposed by its own getter. Plus and minus have named getters, and the rest are numbered 1 to 27.
 * Dispatch to listeners and visitors matches the other contexts.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OperatorContext extends ParserRuleContext {

  /**
   * Returns the first child of token type 30, or null; each other getter follows the same pattern
   * with its own type.
   */
  public TerminalNode getPlusToken() {
    return getToken(30, 0);
  }

  public TerminalNode getMinusToken() {
    return getToken(32, 0);
  }

  /**
   * The numbered suffixes do not always follow token-type order: getOperatorToken13 reads type 95,
   * 14 reads 97 and 15 reads 96, so choose a getter by its type, not by its position.
   */
  public TerminalNode getOperatorToken1() {
    return getToken(39, 0);
  }

  public TerminalNode getOperatorToken2() {
    return getToken(40, 0);
  }

  public TerminalNode getOperatorToken3() {
    return getToken(45, 0);
  }

  public TerminalNode getOperatorToken4() {
    return getToken(51, 0);
  }

  public TerminalNode getOperatorToken5() {
    return getToken(72, 0);
  }

  public TerminalNode getOperatorToken6() {
    return getToken(73, 0);
  }

  public TerminalNode getOperatorToken7() {
    return getToken(78, 0);
  }

  public TerminalNode getOperatorToken8() {
    return getToken(83, 0);
  }

  public TerminalNode getOperatorToken9() {
    return getToken(84, 0);
  }

  public TerminalNode getOperatorToken10() {
    return getToken(90, 0);
  }

  public TerminalNode getOperatorToken11() {
    return getToken(93, 0);
  }

  public TerminalNode getOperatorToken12() {
    return getToken(99, 0);
  }

  public TerminalNode getOperatorToken13() {
    return getToken(95, 0);
  }

  public TerminalNode getOperatorToken14() {
    return getToken(97, 0);
  }

  public TerminalNode getOperatorToken15() {
    return getToken(96, 0);
  }

  public TerminalNode getOperatorToken16() {
    return getToken(103, 0);
  }

  public TerminalNode getOperatorToken17() {
    return getToken(104, 0);
  }

  public TerminalNode getOperatorToken18() {
    return getToken(119, 0);
  }

  public TerminalNode getOperatorToken19() {
    return getToken(125, 0);
  }

  public TerminalNode getOperatorToken20() {
    return getToken(126, 0);
  }

  public TerminalNode getOperatorToken21() {
    return getToken(128, 0);
  }

  public TerminalNode getOperatorToken22() {
    return getToken(133, 0);
  }

  public TerminalNode getOperatorToken23() {
    return getToken(138, 0);
  }

  public TerminalNode getOperatorToken24() {
    return getToken(144, 0);
  }

  public TerminalNode getOperatorToken25() {
    return getToken(145, 0);
  }

  public TerminalNode getOperatorToken26() {
    return getToken(146, 0);
  }

  public TerminalNode getOperatorToken27() {
    return getToken(147, 0);
  }

  /**
   * invokingState records the parser state that entered this rule; ANTLR uses -1 for a root
   * context with no parent.
   */
  public OperatorContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /**
   * One fixed rule index, 37, is reported for every instance, whatever operator token it holds.
   */
  public int getRuleIndex() {
    return 37;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).enterNode(this);
    }
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).exitNode(this);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visiting dispatches on this node's class, so a ParserVisitor does not learn which operator
    // token matched; it has to call the getters.
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
