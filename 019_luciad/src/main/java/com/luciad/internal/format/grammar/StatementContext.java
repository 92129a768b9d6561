/*
 * Parse-tree node for rule 101 offering ValueContext4, DeclarationContext2 (as getTail),
 * BodyContext3 and ArgumentContext children and a type-77 token. BlockContext lists these nodes
 * through getStatements. Every getter returns the first matching child or null, so a caller must
 * check which parts the matched alternative produced.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StatementContext extends ParserRuleContext {
   public ValueContext4 getValue() {
      return (ValueContext4)this.getRuleContext(ValueContext4.class, 0);
   }

   /**
    * getTail returns the DeclarationContext2 node, whose own getters expose its parts.
    */
   public DeclarationContext2 getTail() {
      return (DeclarationContext2)this.getRuleContext(DeclarationContext2.class, 0);
   }

   /**
    * Null when the statement has no type-77 token.
    */
   public TerminalNode getSemicolon() {
      return this.getToken(77, 0);
   }

   public BodyContext3 getBody() {
      return (BodyContext3)this.getRuleContext(BodyContext3.class, 0);
   }

   public ArgumentContext getType() {
      return (ArgumentContext)this.getRuleContext(ArgumentContext.class, 0);
   }

   public StatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   public int getRuleIndex() {
      return 101;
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
