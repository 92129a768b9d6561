/*
 * Wraps one parse-tree node for rule index 75 whose children may include an AssignmentContext3, a
 * DeclarationContext6, a ComparisonContext or a UnaryContext. Each getter returns the first child
 * of its type, or null if none is present. A caller that tests the getters in turn learns which of
 * these children the node holds. Listeners are notified through enterClause and exitClause, and
 * visitors through visitNode.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ClauseContext2 extends ParserRuleContext {
  public AssignmentContext3 getAssignment() {
    return (AssignmentContext3)this.getRuleContext(AssignmentContext3.class, 0);
  }

  public DeclarationContext6 getDeclaration() {
    return (DeclarationContext6)this.getRuleContext(DeclarationContext6.class, 0);
  }

  public ComparisonContext getComparison() {
    return (ComparisonContext)this.getRuleContext(ComparisonContext.class, 0);
  }

  public UnaryContext getUnary() {
    return (UnaryContext)this.getRuleContext(UnaryContext.class, 0);
  }

  public ClauseContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /**
   * ANTLR uses this index to look up the rule's name, for example when a parser is passed to
   * toStringTree.
   */
  public int getRuleIndex() {
    return 75;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterClause(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitClause(this);
    }

  }

  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) {
      return (T)((GrammarVisitor)visitor).visitNode(this);
    } else {
      return visitor.visitChildren(this);
    }
  }
}
