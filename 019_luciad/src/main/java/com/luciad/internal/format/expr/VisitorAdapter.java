/*
 * Default Visitor in which every visit method calls visitChildren, so a subclass overrides only
 * the node kinds it evaluates and the rest pass through. visitChildren starts from defaultResult,
 * which is null, visits each child in order, and combines results with aggregateResult, which
 * keeps the latest child's result.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Default implementation of {@link Visitor} that visits the children of every node.
 */
public class VisitorAdapter<T> extends AbstractParseTreeVisitor<T> implements Visitor<T> {
	@Override
	public T visitNumber(NumberContext ctx) {
		// For a node whose children are all tokens, each token goes to visitTerminal, which
		// returns defaultResult, so the method returns null unless those are overridden.
		return visitChildren(ctx);
	}

	@Override
	public T visitString(StringContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitName(NameContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitCall(CallContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitIndex(IndexContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitOperand(OperandContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitShift(ShiftContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitTerm(TermContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitRange(RangeContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitOperator(ListNode ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitParen(ParenContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitProduct(ProductContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitCompare(CompareContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitFactor(FactorContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitSum(SumContext ctx) {
		// With three FactorContext children the default returns the third factor's result and
		// drops the other two; a subclass must override visitSum or aggregateResult to combine
		// them.
		return visitChildren(ctx);
	}

	@Override
	public T visitConstant(ConstantContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitAssign(AssignContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitArgList(ArgListContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitArg(ArgContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitMember(MemberContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitTuple(TupleContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitList(ListContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitUnary(UnaryContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitLambda(LambdaContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitPostfix(PostfixContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitPrimary(PrimaryContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitChain(ChainContext ctx) {
		return visitChildren(ctx);
	}

	@Override
	public T visitModifier(ModifierContext ctx) {
		// The child loop also stops early if shouldVisitNextChild returns false, which a subclass
		// can override to cut a walk short.
		return visitChildren(ctx);
	}
}
