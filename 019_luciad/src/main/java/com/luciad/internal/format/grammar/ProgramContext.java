/*
 * Parse-tree node for rule 151 that pairs a ParamDeclContext, exposed as getSpecifier, with a
 * ConditionalContext, exposed as getPrimary. Both getters return the first such child or null.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ProgramContext extends ParserRuleContext {
   /**
    * Null when the program's alternative has no ParamDeclContext, so callers must check it before
    * use.
    */
   public ParamDeclContext getSpecifier() {
      return (ParamDeclContext)this.getRuleContext(ParamDeclContext.class, 0);
   }

   /**
    * Returns a ConditionalContext, which BaseVisitor handles through visit(ConditionalContext).
    */
   public ConditionalContext getPrimary() {
      return (ConditionalContext)this.getRuleContext(ConditionalContext.class, 0);
   }

   public ProgramContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   public int getRuleIndex() {
      return 151;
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
