/*
 * Parse-tree node combining a terminal of token type 150 with zero or more ParamItemContext
 * children. DeclarationContext5 exposes it through getBody.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParamListContext extends ParserRuleContext {
  public TerminalNode getListKeyword() {
    // Gives null if no token of type 150 is a direct child.
    return getToken(150, 0);
  }
  
  public List<ParamItemContext> getItems() {
    // Items are returned in parse order, and an empty list means no items were matched.
    return getRuleContexts(ParamItemContext.class);
  }
  
  public ParamItemContext getItem(int index) {
    // Gives null past the last item, so callers should bound the index by getItems().size().
    return (ParamItemContext) getRuleContext(ParamItemContext.class, index);
  }
  
  public ParamListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 195;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterParamListContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitParamListContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The unchecked cast makes the result type follow the visitor passed in.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitParamListContext(this)
        : (T) visitor.visitChildren(this);
  }
}
