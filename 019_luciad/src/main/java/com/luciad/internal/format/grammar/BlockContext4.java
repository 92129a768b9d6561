/*
 * Parse-tree node for a sequence of StatementContext4 children closed by a terminal of token type
 * 140. It has typed accessors plus listener and visitor dispatch.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BlockContext4 extends ParserRuleContext {
  public TerminalNode getBlockEnd() {
    // Gives null when no token of type 140 is among the direct children.
    return getToken(140, 0);
  }
  
  public List<StatementContext4> getStatements() {
    // Statements are listed in source order, and a block with no statements yields an empty list.
    return getRuleContexts(StatementContext4.class);
  }
  
  public StatementContext4 getStatement(int index) {
    // Gives null for an out-of-range index, so loops should be bounded by getStatements().size().
    return (StatementContext4) getRuleContext(StatementContext4.class, index);
  }
  
  public BlockContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 190;
  }
  
  public void enterRule(ParseTreeListener listener) {
    // Only GrammarListener receives the callback; other listeners see nothing from this node.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterBlockContext4(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitBlockContext4(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitBlockContext4(this)
        : (T) visitor.visitChildren(this);
  }
}
