/*
 * Parse-tree node holding two child lists, FieldListContext entries and ValueContext entries. Each
 * list is gathered by class in parse order.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class MappingContext extends ParserRuleContext {
  public List<FieldListContext> getKeys() {
    // Keys and values go into separate lists, and nothing here checks that the two lists are the
    // same length, so code pairing getKey(i) with getValue(i) should check both for null.
    return getRuleContexts(FieldListContext.class);
  }
  
  public FieldListContext getKey(int index) {
    // Gives null when index is past the last FieldListContext.
    return (FieldListContext) getRuleContext(FieldListContext.class, index);
  }
  
  public List<ValueContext> getValues() {
    // An empty list when the mapping has no ValueContext children.
    return getRuleContexts(ValueContext.class);
  }
  
  public ValueContext getValue(int index) {
    // Gives null when index is past the last ValueContext.
    return (ValueContext) getRuleContext(ValueContext.class, index);
  }
  
  public MappingContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 182;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterMappingContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitMappingContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitMappingContext(this)
        : (T) visitor.visitChildren(this);
  }
}
