/*
 * Empty implementation of every Listener callback plus the four generic ParseTreeListener methods,
 * so a subclass overrides only the nodes it cares about. A ParseTreeWalker calls enterEveryRule,
 * then the node's enterRule, which dispatches to the matching enter method here; after the
 * children it calls exitRule and then exitEveryRule. Tokens reach visitTerminal and error nodes
 * reach visitErrorNode.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * NO-OP implementation of {@link Listener}.
 */
public class ListenerAdapter implements Listener {
	/**
	 * Enter and exit callbacks come in pairs for each node, so state pushed in an enter override
	 * should be popped in the matching exit override.
	 */
	@Override
	public void enterNumber(NumberContext ctx) {
	}

	@Override
	public void exitNumber(NumberContext ctx) {
	}

	@Override
	public void enterString(StringContext ctx) {
	}

	@Override
	public void exitString(StringContext ctx) {
	}

	@Override
	public void enterName(NameContext ctx) {
	}

	@Override
	public void exitName(NameContext ctx) {
	}

	@Override
	public void exitCall(CallContext ctx) {
	}

	@Override
	public void enterCall(CallContext ctx) {
	}

	@Override
	public void enterIndex(IndexContext ctx) {
	}

	@Override
	public void exitIndex(IndexContext ctx) {
	}

	@Override
	public void enterOperand(OperandContext ctx) {
	}

	@Override
	public void exitOperand(OperandContext ctx) {
	}

	@Override
	public void enterShift(ShiftContext ctx) {
	}

	@Override
	public void exitShift(ShiftContext ctx) {
	}

	@Override
	public void enterTerm(TermContext ctx) {
	}

	@Override
	public void exitTerm(TermContext ctx) {
	}

	@Override
	public void enterRange(RangeContext ctx) {
	}

	@Override
	public void exitRange(RangeContext ctx) {
	}

	/**
	 * The operator callbacks take a ListNode, the same type TermContext.getOperator returns,
	 * rather than a type ending in Context.
	 */
	@Override
	public void enterOperator(ListNode ctx) {
	}

	@Override
	public void exitOperator(ListNode ctx) {
	}

	@Override
	public void enterParen(ParenContext ctx) {
	}

	@Override
	public void exitParen(ParenContext ctx) {
	}

	@Override
	public void enterProduct(ProductContext ctx) {
	}

	@Override
	public void exitProduct(ProductContext ctx) {
	}

	@Override
	public void enterCompare(CompareContext ctx) {
	}

	@Override
	public void exitCompare(CompareContext ctx) {
	}

	@Override
	public void enterFactor(FactorContext ctx) {
	}

	@Override
	public void exitFactor(FactorContext ctx) {
	}

	@Override
	public void enterSum(SumContext ctx) {
	}

	@Override
	public void exitSum(SumContext ctx) {
	}

	@Override
	public void enterConstant(ConstantContext ctx) {
	}

	@Override
	public void exitConstant(ConstantContext ctx) {
	}

	@Override
	public void enterAssign(AssignContext ctx) {
	}

	@Override
	public void exitAssign(AssignContext ctx) {
	}

	@Override
	public void enterArgList(ArgListContext ctx) {
	}

	@Override
	public void exitArgList(ArgListContext ctx) {
	}

	@Override
	public void enterArg(ArgContext ctx) {
	}

	@Override
	public void exitArg(ArgContext ctx) {
	}

	@Override
	public void enterMember(MemberContext ctx) {
	}

	@Override
	public void exitMember(MemberContext ctx) {
	}

	@Override
	public void enterTuple(TupleContext ctx) {
	}

	@Override
	public void exitTuple(TupleContext ctx) {
	}

	@Override
	public void exitList(ListContext ctx) {
	}

	@Override
	public void enterList(ListContext ctx) {
	}

	@Override
	public void enterUnary(UnaryContext ctx) {
	}

	@Override
	public void exitUnary(UnaryContext ctx) {
	}

	@Override
	public void enterLambda(LambdaContext ctx) {
	}

	@Override
	public void exitLambda(LambdaContext ctx) {
	}

	@Override
	public void enterPostfix(PostfixContext ctx) {
	}

	@Override
	public void exitPostfix(PostfixContext ctx) {
	}

	@Override
	public void enterPrimary(PrimaryContext ctx) {
	}

	@Override
	public void exitPrimary(PrimaryContext ctx) {
	}

	@Override
	public void enterChain(ChainContext ctx) {
	}

	@Override
	public void exitChain(ChainContext ctx) {
	}

	@Override
	public void enterModifier(ModifierContext ctx) {
	}

	@Override
	public void exitModifier(ModifierContext ctx) {
	}

	/**
	 * Runs for every rule node before the node-specific enter method, so an override here sees all
	 * nodes regardless of their type.
	 */
	@Override
	public void enterEveryRule(ParserRuleContext context) {
	}

	/**
	 * Runs after the node-specific exit method, once all children of the node have been walked.
	 */
	@Override
	public void exitEveryRule(ParserRuleContext context) {
	}

	/**
	 * Called once for each token leaf; these are the same TerminalNode children that getters such
	 * as getToken return.
	 */
	@Override
	public void visitTerminal(TerminalNode node) {
	}

	/**
	 * Receives nodes the parser inserted while recovering from a syntax error; leaving it empty
	 * means a walk ignores them.
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {
	}
}
