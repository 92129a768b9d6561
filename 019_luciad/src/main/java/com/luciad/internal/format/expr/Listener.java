package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * the expression parser.
 */
public interface Listener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by the {@code number} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterNumber(NumberContext ctx);

	/**
	 * Exit a parse tree produced by the {@code number} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitNumber(NumberContext ctx);

	/**
	 * Enter a parse tree produced by the {@code string} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterString(StringContext ctx);

	/**
	 * Exit a parse tree produced by the {@code string} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitString(StringContext ctx);

	/**
	 * Enter a parse tree produced by the {@code name} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterName(NameContext ctx);

	/**
	 * Exit a parse tree produced by the {@code name} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitName(NameContext ctx);

	/**
	 * Exit a parse tree produced by the {@code call} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitCall(CallContext ctx);

	/**
	 * Enter a parse tree produced by the {@code call} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterCall(CallContext ctx);

	/**
	 * Enter a parse tree produced by the {@code index} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterIndex(IndexContext ctx);

	/**
	 * Exit a parse tree produced by the {@code index} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitIndex(IndexContext ctx);

	/**
	 * Enter a parse tree produced by the {@code operand} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterOperand(OperandContext ctx);

	/**
	 * Exit a parse tree produced by the {@code operand} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitOperand(OperandContext ctx);

	/**
	 * Enter a parse tree produced by the {@code shift} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterShift(ShiftContext ctx);

	/**
	 * Exit a parse tree produced by the {@code shift} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitShift(ShiftContext ctx);

	/**
	 * Enter a parse tree produced by the {@code term} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterTerm(TermContext ctx);

	/**
	 * Exit a parse tree produced by the {@code term} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitTerm(TermContext ctx);

	/**
	 * Enter a parse tree produced by the {@code range} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterRange(RangeContext ctx);

	/**
	 * Exit a parse tree produced by the {@code range} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitRange(RangeContext ctx);

	/**
	 * Enter a parse tree produced by the {@code operator} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterOperator(ListNode ctx);

	/**
	 * Exit a parse tree produced by the {@code operator} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitOperator(ListNode ctx);

	/**
	 * Enter a parse tree produced by the {@code paren} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterParen(ParenContext ctx);

	/**
	 * Exit a parse tree produced by the {@code paren} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitParen(ParenContext ctx);

	/**
	 * Enter a parse tree produced by the {@code product} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterProduct(ProductContext ctx);

	/**
	 * Exit a parse tree produced by the {@code product} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitProduct(ProductContext ctx);

	/**
	 * Enter a parse tree produced by the {@code compare} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterCompare(CompareContext ctx);

	/**
	 * Exit a parse tree produced by the {@code compare} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitCompare(CompareContext ctx);

	/**
	 * Enter a parse tree produced by the {@code factor} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterFactor(FactorContext ctx);

	/**
	 * Exit a parse tree produced by the {@code factor} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitFactor(FactorContext ctx);

	/**
	 * Enter a parse tree produced by the {@code sum} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterSum(SumContext ctx);

	/**
	 * Exit a parse tree produced by the {@code sum} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitSum(SumContext ctx);

	/**
	 * Enter a parse tree produced by the {@code constant} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterConstant(ConstantContext ctx);

	/**
	 * Exit a parse tree produced by the {@code constant} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitConstant(ConstantContext ctx);

	/**
	 * Enter a parse tree produced by the {@code assign} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterAssign(AssignContext ctx);

	/**
	 * Exit a parse tree produced by the {@code assign} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitAssign(AssignContext ctx);

	/**
	 * Enter a parse tree produced by the {@code argList} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterArgList(ArgListContext ctx);

	/**
	 * Exit a parse tree produced by the {@code argList} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitArgList(ArgListContext ctx);

	/**
	 * Enter a parse tree produced by the {@code arg} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterArg(ArgContext ctx);

	/**
	 * Exit a parse tree produced by the {@code arg} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitArg(ArgContext ctx);

	/**
	 * Enter a parse tree produced by the {@code member} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterMember(MemberContext ctx);

	/**
	 * Exit a parse tree produced by the {@code member} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitMember(MemberContext ctx);

	/**
	 * Enter a parse tree produced by the {@code tuple} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterTuple(TupleContext ctx);

	/**
	 * Exit a parse tree produced by the {@code tuple} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitTuple(TupleContext ctx);

	/**
	 * Exit a parse tree produced by the {@code list} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitList(ListContext ctx);

	/**
	 * Enter a parse tree produced by the {@code list} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterList(ListContext ctx);

	/**
	 * Enter a parse tree produced by the {@code unary} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterUnary(UnaryContext ctx);

	/**
	 * Exit a parse tree produced by the {@code unary} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitUnary(UnaryContext ctx);

	/**
	 * Enter a parse tree produced by the {@code lambda} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterLambda(LambdaContext ctx);

	/**
	 * Exit a parse tree produced by the {@code lambda} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitLambda(LambdaContext ctx);

	/**
	 * Enter a parse tree produced by the {@code postfix} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterPostfix(PostfixContext ctx);

	/**
	 * Exit a parse tree produced by the {@code postfix} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitPostfix(PostfixContext ctx);

	/**
	 * Enter a parse tree produced by the {@code primary} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterPrimary(PrimaryContext ctx);

	/**
	 * Exit a parse tree produced by the {@code primary} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitPrimary(PrimaryContext ctx);

	/**
	 * Enter a parse tree produced by the {@code chain} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterChain(ChainContext ctx);

	/**
	 * Exit a parse tree produced by the {@code chain} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitChain(ChainContext ctx);

	/**
	 * Enter a parse tree produced by the {@code modifier} rule.
	 *
	 * @param ctx the parse tree
	 */
	void enterModifier(ModifierContext ctx);

	/**
	 * Exit a parse tree produced by the {@code modifier} rule.
	 *
	 * @param ctx the parse tree
	 */
	void exitModifier(ModifierContext ctx);
}
