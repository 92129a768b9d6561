package com.luciad.internal.imaging.ast;

/**
 * An binary expression in the form {@code expression operator expression}. e.g. a+b, a*b, etc.
 * 
 * 
 */
public class BinaryExpression extends Expression {
  
  /**
   * Expression operator.
   */
  public static final NodeKey<Operator> OPERATOR = newKey("Operator", Operator.class);
  
  /**
   * The left hand side expression.
   */
  public static final NodeKey<Expression> LEFT_HAND_SIDE = newKey("LeftHandSide", Expression.class);
  
  /**
   * The right hand side expression.
   */
  public static final NodeKey<Expression> RIGHT_HAND_SIDE = newKey("RightHandSide", Expression.class);

  /**
   * The operator is registered before both operands, so it is the first child key.
   */
  public static final ChildKeys PROPERTIES = new ChildKeys(OPERATOR, LEFT_HAND_SIDE, RIGHT_HAND_SIDE);

  public BinaryExpression(Operator operator, Expression leftHandSide, Expression rightHandSide) {
    super(PROPERTIES);
    setChild(OPERATOR, operator);
    setChild(LEFT_HAND_SIDE, leftHandSide);
    setChild(RIGHT_HAND_SIDE, rightHandSide);
  }

  /**
   * No parentheses are added, so nested binary expressions print without showing how they are
   * grouped. For a, "+" and b this gives "a + b".
   */
  @Override
  public String toString() {
    return getFirstChild(LEFT_HAND_SIDE) + " " + getFirstChild(OPERATOR) + " " + getFirstChild(RIGHT_HAND_SIDE);
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitBinaryExpression(this);
  }

}
