/*
 * Callbacks that each expression node invokes on a visitor when visited: operators arrive as
 * function calls named by the string constants below, beside conditional, index map, attribute,
 * painter attribute, parameter and constant nodes.
 */
package com.luciad.internal.util.expression;

public interface ILinExpressionVisitor {

  String NOT = "NOT";
  String NEG = "NEG";

  String AND = "AND";
  String OR = "OR";

  String EQ = "EQ";
  String NEQ = "NEQ";
  String LT = "LT";
  String LTE = "LTE";
  String GT = "GT";
  String GTE = "GTE";

  String MUL = "MUL";
  String DIV = "DIV";
  String ADD = "ADD";
  String SUB = "SUB";

  String MIN = "MIN";
  String MAX = "MAX";

  /**
   * TLinExpressionEvaluator evaluates every operand first and then applies the named operator.
   */
  void function(String aFunctionName, ILinExpression... aParameters);

  <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression);

  <T> void attribute(ALinAttribute<T> aAttribute);

  /**
   * Visits an attribute whose value the painter provides (such as the world or view position of a vertex).
   */
  <T> void painterAttribute(TLinPainterAttribute aAttribute);

  <T> void parameter(TLinParameter<T> aParameter);

  <T> void constant(T aValue);

  <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault);
}
