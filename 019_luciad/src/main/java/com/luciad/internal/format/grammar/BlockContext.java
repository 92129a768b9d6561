/*
 * Parse-tree node for rule 103 that holds a token of type 89 and a sequence of StatementContext
 * children, which it returns either as a list or by position. Listener and visitor callbacks
 * dispatch to the BlockContext overloads.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BlockContext extends ParserRuleContext {
   public TerminalNode getLeftBrace() {
      return this.getToken(89, 0);
   }

   /**
    * Filters the children to StatementContext in source order; a block with no statements gives an
    * empty list, not null.
    */
   public List<StatementContext> getStatements() {
      return this.getRuleContexts(StatementContext.class);
   }

   /**
    * index counts only StatementContext children, so 0 is the first statement even when the
    * type-89 token precedes it. An index past the last statement returns null.
    */
   public StatementContext getStatement(int index) {
      return (StatementContext)this.getRuleContext(StatementContext.class, index);
   }

   public BlockContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   public int getRuleIndex() {
      return 103;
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
