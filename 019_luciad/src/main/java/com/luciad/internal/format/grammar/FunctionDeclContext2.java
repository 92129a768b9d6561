/*
 * Parse-tree node holding a token of type 143, a token of type 79, an IdentifierWrapperContext and
 * any number of ParameterContext children. Accessors find children by token type or class, so a
 * lookup does not depend on where the child sits among its siblings.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionDeclContext2 extends ParserRuleContext {
  public TerminalNode getFunctionKeyword() {
    // Returns the first direct terminal of type 143, or null.
    return getToken(143, 0);
  }
  
  public TerminalNode getNameToken() {
    // Returns the first direct terminal of type 79, or null.
    return getToken(79, 0);
  }
  
  public IdentifierWrapperContext getSignature() {
    // Returns the first IdentifierWrapperContext child, or null if absent.
    return (IdentifierWrapperContext) getRuleContext(IdentifierWrapperContext.class, 0);
  }
  
  public List<ParameterContext> getParameters() {
    // Lists every ParameterContext child in parse order, or an empty list for a declaration with
    // no parameters.
    return getRuleContexts(ParameterContext.class);
  }
  
  public ParameterContext getParameter(int index) {
    // Matches getParameters().get(index) but returns null instead of throwing when the index is
    // out of range.
    return (ParameterContext) getRuleContext(ParameterContext.class, index);
  }
  
  public FunctionDeclContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 193;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterFunctionDeclContext2(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitFunctionDeclContext2(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Non-grammar visitors get visitChildren, which walks terminals and parameters alike.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitFunctionDeclContext2(this)
        : (T) visitor.visitChildren(this);
  }
}
