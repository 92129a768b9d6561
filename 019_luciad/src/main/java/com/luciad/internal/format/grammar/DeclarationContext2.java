/*
 * Parse-tree node for rule 102 with an ArgumentContext (through getType), tokens of types 105, 124
 * and 41, and an ArgumentsContext. StatementContext reaches it through getTail. Every getter looks
 * up the first child of its kind and returns null when there is none.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclarationContext2 extends ParserRuleContext {
   /**
    * Despite its name this returns an ArgumentContext, the same type StatementContext.getType
    * returns, and is null when the alternative matched has none.
    */
   public ArgumentContext getType() {
      return (ArgumentContext)this.getRuleContext(ArgumentContext.class, 0);
   }

   public TerminalNode getIdentifier() {
      return this.getToken(105, 0);
   }

   /**
    * Asks for occurrence 0 only, so with several type-124 tokens, later ones must be read through
    * getTokens(124).
    */
   public TerminalNode getComma() {
      return this.getToken(124, 0);
   }

   public TerminalNode getCloseParen() {
      return this.getToken(41, 0);
   }

   public ArgumentsContext getArguments() {
      return (ArgumentsContext)this.getRuleContext(ArgumentsContext.class, 0);
   }

   public DeclarationContext2(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   public int getRuleIndex() {
      return 102;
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
