/*
 * Parse-tree node for rule 104 that offers up to three tokens (types 92, 105 and 140), an
 * ExpressionContext2 through getCondition, and an ArgumentsContext. Each getter returns the first
 * matching child, or null when the matched alternative lacks it.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ConditionContext extends ParserRuleContext {
   /**
    * The token getters return null for an absent token type, so callers should test which of 92,
    * 105 or 140 is present before reading text from them.
    */
   public TerminalNode getOpenParen() {
      return this.getToken(92, 0);
   }

   public TerminalNode getIdentifier() {
      return this.getToken(105, 0);
   }

   /**
    * This yields the first ExpressionContext2 child only; a second one would need getRuleContext
    * with index 1.
    */
   public ExpressionContext2 getCondition() {
      return (ExpressionContext2)this.getRuleContext(ExpressionContext2.class, 0);
   }

   public ArgumentsContext getArguments() {
      return (ArgumentsContext)this.getRuleContext(ArgumentsContext.class, 0);
   }

   public TerminalNode getKeyword() {
      return this.getToken(140, 0);
   }

   public ConditionContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   public int getRuleIndex() {
      return 104;
   }

   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof GrammarListener) {
         ((GrammarListener)listener).enter(this);
      }

   }

   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof GrammarListener) {
         ((GrammarListener)listener).exit(this);
      }

   }

   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      if (visitor instanceof GrammarVisitor) {
         return ((GrammarVisitor<? extends T>)visitor).visit(this);
      } else {
         return (T)visitor.visitChildren(this);
      }
   }
}
