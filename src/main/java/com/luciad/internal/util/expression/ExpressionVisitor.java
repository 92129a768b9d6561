package com.luciad.internal.util.expression;

public interface ExpressionVisitor {

  /**
   * The evaluator matches these names with equals() and picks the operation by argument count.
   * NOT, NEG, TO_FLOAT, the trigonometric names and LOG take one argument; MIX, AUTO_SCALE, CLAMP,
   * EQ and NEQ take three, where EQ and NEQ use the third as epsilon; the others listed take two.
   */
  public final String OP_NOT = "NOT";
  public final String OP_NEG = "NEG";
  public final String OP_AND = "AND";
  public final String OP_OR = "OR";

  public final String OP_EQ = "EQ";
  public final String OP_NEQ = "NEQ";
  public final String OP_LT = "LT";
  public final String OP_LTE = "LTE";
  public final String OP_GT = "GT";
  public final String OP_GTE = "GTE";

  public final String OP_MUL = "MUL";
  public final String OP_MULTIPLY_POINT = "MULTIPLY_POINT";
  public final String OP_DIV = "DIV";
  public final String OP_DIVIDE_POINT = "DIVIDE_POINT";
  public final String OP_MOD = "MOD";
  public final String OP_MOD_POINT = "MOD_POINT";
  public final String OP_ADD = "ADD";
  public final String OP_ADD_POINT = "ADD_POINT";
  public final String OP_ADD_POINTS = "ADD_POINTS";
  public final String OP_SUB = "SUB";
  public final String OP_SUBTRACT_POINT = "SUBTRACT_POINT";
  public final String OP_SUBTRACT_POINTS = "SUBTRACT_POINTS";
  public final String OP_MIN = "MIN";
  public final String OP_MAX = "MAX";
  public final String OP_BBOX = "BBOX";

  public final String OP_DOT = "DOT";
  public final String OP_CROSS = "CROSS";

  public final String OP_SIN = "SIN";
  public final String OP_COS = "COS";
  public final String OP_TAN = "TAN";
  public final String OP_ASIN = "ASIN";
  public final String OP_ACOS = "ACOS";
  public final String OP_ATAN = "ATAN";
  public final String OP_LOG = "LOG";

  public final String OP_MIX = "MIX";
  public final String OP_SCALE = "SCALE";
  public final String OP_AUTO_SCALE = "AUTO_SCALE";
  public final String OP_CLAMP = "CLAMP";
  public final String OP_DISTANCE = "DISTANCE";

  public final String OP_TO_DOUBLE = "TO_DOUBLE";
  public final String OP_TO_FLOAT = "TO_FLOAT";
  public final String OP_TO_INTEGER = "TO_INTEGER";
  public final String OP_TO_LONG = "TO_LONG";

  /**
   * <p>
   * Visit a custom function.
   * </p>
   *
   * @param name the name of the function to call.
   * @param params the function arguments.
   */
  void visitFunction(String name, Expression... params);

   /**
   * <p>
   * Visit a select statement.
   * </p>
   *
   * @param selector the expression that returns the case to take.
   * @param cases the expressions to handle each case.
   * @param defaultCase the expression to use in the default case.
   */
  <I extends Number, T> void visitSwitch(Expression<I> selector, Expression<T>[] cases, Expression<T> defaultCase);

  /**
   * <p>
   * Visit an if statement.
   * </p>
   *
   * @param condition the condition of the if statement.
   * @param trueValue the value of the if statement when the condition is true.
   * @param falseValue the value of the if statement when the condition is false.
   */
  <T> void visitIf(Expression<Boolean> condition, Expression<T> trueValue, Expression<T> falseValue);

  /**
   * Visit an attribute on the shape.
   *
   * @param attribute the attribute to query.
   */
  <T> void visitAttribute(ValueExpression<T> attribute);

  /**
   * Visit a shape position.
   *
   * @param position the position expression to visit.
   */
  <T> void visitPosition(PositionExpression position);

  /**
   * Vist a variable.
   *
   * @param variable the variable to visit.
   */
  <T> void visitVariable(VariableExpression<T> variable);

  /**
   * <p>
   * Vist a constant.
   * </p>
   *
   * @param value the value.
   */
  <T> void visitConstant(T value);
}
