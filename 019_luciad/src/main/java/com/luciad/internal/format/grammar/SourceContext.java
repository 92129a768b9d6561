/*
 * Parse-tree node offering typed access to a SignContext, an ArgumentContext2 and an
 * ArgumentListContext4 child, the last leading on to a list of OperandContext2 nodes; calls
 * dispatch to the SourceContext callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SourceContext extends ParserRuleContext {
  public SignContext getName() {
    return getRuleContext(SignContext.class, 0);
  }

  public ArgumentContext2 getAliasPart() {
    return getRuleContext(ArgumentContext2.class, 0);
  }

  public ArgumentListContext4 getArgumentList() {
    // First ArgumentListContext4 child, or null; each of the three getters may return null
    // independently.
    return getRuleContext(ArgumentListContext4.class, 0);
  }

  public SourceContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 124;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterSourceContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitSourceContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor falls back to visiting the children generically.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitSourceContext(this);
    else return visitor.visitChildren(this);
  }
}
