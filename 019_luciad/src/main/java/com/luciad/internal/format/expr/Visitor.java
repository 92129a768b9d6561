package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by the expression parser.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public interface Visitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by the {@code number} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(NumberContext ctx);

	/**
	 * Visit a parse tree produced by the {@code string} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitString(StringContext ctx);

	/**
	 * Visit a parse tree produced by the {@code name} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitName(NameContext ctx);

	/**
	 * Visit a parse tree produced by the {@code call} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCall(CallContext ctx);

	/**
	 * Visit a parse tree produced by the {@code index} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndex(IndexContext ctx);

	/**
	 * Visit a parse tree produced by the {@code operand} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOperand(OperandContext ctx);

	/**
	 * Visit a parse tree produced by the {@code shift} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitShift(ShiftContext ctx);

	/**
	 * Visit a parse tree produced by the {@code term} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerm(TermContext ctx);

	/**
	 * Visit a parse tree produced by the {@code range} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRange(RangeContext ctx);

	/**
	 * Visit a parse tree produced by the {@code operator} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOperator(ListNode ctx);

	/**
	 * Visit a parse tree produced by the {@code paren} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParen(ParenContext ctx);

	/**
	 * Visit a parse tree produced by the {@code product} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProduct(ProductContext ctx);

	/**
	 * Visit a parse tree produced by the {@code compare} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCompare(CompareContext ctx);

	/**
	 * Visit a parse tree produced by the {@code factor} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFactor(FactorContext ctx);

	/**
	 * Visit a parse tree produced by the {@code sum} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSum(SumContext ctx);

	/**
	 * Visit a parse tree produced by the {@code constant} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConstant(ConstantContext ctx);

	/**
	 * Visit a parse tree produced by the {@code assign} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssign(AssignContext ctx);

	/**
	 * Visit a parse tree produced by the {@code argList} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArgList(ArgListContext ctx);

	/**
	 * Visit a parse tree produced by the {@code arg} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArg(ArgContext ctx);

	/**
	 * Visit a parse tree produced by the {@code member} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMember(MemberContext ctx);

	/**
	 * Visit a parse tree produced by the {@code tuple} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTuple(TupleContext ctx);

	/**
	 * Visit a parse tree produced by the {@code list} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitList(ListContext ctx);

	/**
	 * Visit a parse tree produced by the {@code unary} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnary(UnaryContext ctx);

	/**
	 * Visit a parse tree produced by the {@code lambda} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLambda(LambdaContext ctx);

	/**
	 * Visit a parse tree produced by the {@code postfix} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPostfix(PostfixContext ctx);

	/**
	 * Visit a parse tree produced by the {@code primary} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimary(PrimaryContext ctx);

	/**
	 * Visit a parse tree produced by the {@code chain} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitChain(ChainContext ctx);

	/**
	 * Visit a parse tree produced by the {@code modifier} rule.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModifier(ModifierContext ctx);
}
