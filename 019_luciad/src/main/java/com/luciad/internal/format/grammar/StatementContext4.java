/*
 * Parse-tree node made of a list of PrefixedTermContext children and one NameContext3 child.
 * BlockContext4 collects these nodes as its statements.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class StatementContext4 extends ParserRuleContext {
  public List<PrefixedTermContext> getArguments() {
    // Arguments are listed in parse order, or as an empty list when there are none.
    return getRuleContexts(PrefixedTermContext.class);
  }
  
  public PrefixedTermContext getArgument(int index) {
    // An out-of-range index gives null, not an exception.
    return (PrefixedTermContext) getRuleContext(PrefixedTermContext.class, index);
  }
  
  public NameContext3 getTerminator() {
    // Returns the first NameContext3 child, or null, whatever its position relative to the
    // arguments.
    return (NameContext3) getRuleContext(NameContext3.class, 0);
  }
  
  public StatementContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 191;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterStatementContext4(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    // Fires after every argument and the NameContext3 child have been walked.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitStatementContext4(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitStatementContext4(this)
        : (T) visitor.visitChildren(this);
  }
}
