/*
 * Parse-tree node made of a header, a body and any number of statement children; it exposes the
 * statements both as a list and by position.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BlockContext5 extends ParserRuleContext {

  public HeaderContext getHeader() {
    return getRuleContext(HeaderContext.class, 0);
  }

  public BodyContext getBody() {
    return getRuleContext(BodyContext.class, 0);
  }

  /**
   * Collects every StatementContext child in child order; the list is empty rather than null when
   * there are none.
   */
  public List<StatementContext> getStatements() {
    return getRuleContexts(StatementContext.class);
  }

  /**
   * Index i counts only StatementContext children, so getStatement(0) is the first statement even
   * if other children come before it; an out-of-range i gives null.
   */
  public StatementContext getStatement(int i) {
    return getRuleContext(StatementContext.class, i);
  }

  public BlockContext5(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 26;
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
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
