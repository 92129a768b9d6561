/*
 * Parse-tree node for grammar rule 100 with no child accessors of its own; it only routes listener
 * callbacks and visitor dispatch to the GrammarListener and GrammarVisitor overloads for its own
 * type.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentListContext extends ParserRuleContext {
   public ArgumentListContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   public int getRuleIndex() {
      return 100;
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

   /**
    * A visitor that is not a GrammarVisitor still walks into this node's children through
    * visitChildren, so generic traversals don't skip the subtree.
    */
   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      if (visitor instanceof GrammarVisitor) {
         return ((GrammarVisitor<? extends T>)visitor).visit(this);
      } else {
         return (T)visitor.visitChildren(this);
      }
   }
}
