/*
 * Parse-tree node for one rule match that holds a run of TopLevelItemContext children followed by
 * the end-of-input terminal. It exposes those children by type and forwards tree-walker and
 * visitor traffic to GrammarListener and GrammarVisitor.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgumentListContext3 extends ParserRuleContext {
  public TerminalNode getEof() {
    // ANTLR's Token.EOF is -1, so this returns the end-of-input terminal if it is a direct child,
    // otherwise null.
    return getToken(-1, 0);
  }
  
  public List<TopLevelItemContext> getItems() {
    // Items come back in parse order, and the result is an empty list rather than null when no
    // item was matched.
    return getRuleContexts(TopLevelItemContext.class);
  }
  
  public TopLevelItemContext getItem(int index) {
    // An index past the last item gives null, not an exception.
    return (TopLevelItemContext) getRuleContext(TopLevelItemContext.class, index);
  }
  
  public ArgumentListContext3(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 181;
  }
  
  public void enterRule(ParseTreeListener listener) {
    // Listeners of any other type are skipped, so a plain ParseTreeListener gets no callback for
    // this node.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterArgumentListContext3(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitArgumentListContext3(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitArgumentListContext3(this)
        : (T) visitor.visitChildren(this);
  }
}
