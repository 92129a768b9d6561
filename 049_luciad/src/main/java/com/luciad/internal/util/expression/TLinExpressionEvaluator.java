/*
 * Evaluates an expression tree against a single domain object and its geometry by acting as its
 * visitor and keeping intermediate results on an operand stack. evaluate hands the evaluator to
 * the expression's visit method, which calls back into one of the visitor methods, and then pops
 * the one value that callback left behind. Function nodes evaluate their arguments recursively
 * first, then pick an operator by argument count and name. Map and ifThenElse nodes visit only the
 * chosen branch. Attributes read from the stored domain object and geometry, while parameters and
 * constants push their own values.
 */
package com.luciad.internal.util.expression;

import com.luciad.shape.ILcdShape;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;
import java.util.Stack;

public class TLinExpressionEvaluator implements ILinExpressionVisitor {

  /**
   * Both are fixed for the evaluator's lifetime and passed unchanged to every attribute it reads.
   */
  protected final Object fDomainObject;
  protected final ILcdShape fGeometry;
  /**
   * Operand stack shared by all nested evaluations; each visitor callback must leave exactly one
   * more value on it, so that the pop in evaluate gets that node's own result.
   */
  protected final Stack fStack = new Stack();

  public TLinExpressionEvaluator(Object aDomainObject, ILcdShape aGeometry) {
    fDomainObject = aDomainObject;
    fGeometry = aGeometry;
  }

  // API for evaluating expression

  public <T> T evaluate(ILcdExpression<T> aExpression) {
    ((ILinExpression) aExpression).visit(TLinExpressionEvaluator.this);
    // Pops the single result pushed during the visit, which leaves the stack as it was before the
    // call.
    return (T) fStack.pop();
  }

  @Override
  public <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
    // The index is truncated by intValue, so 2.7 selects entry 2; a negative index or one at or
    // past the array length falls back to the default.
    final int index = evaluate(aIndexExpression).intValue();
    if (index >= 0 && index < aValues.length) {
      // Only the selected expression is visited, so the other entries are never evaluated.
      aValues[index].visit(this);
    } else {
      aDefault.visit(this);
    }
  }

  @Override
  public void function(String aFunctionName, ILinExpression... aParameters) {
    // Evaluate parameters.
    final Object[] evaluatedParameters = new Object[aParameters.length];
    // All arguments are evaluated left to right before the operator is chosen, including ones that
    // the operator ignores.
    for (int i = 0; i < aParameters.length; i++) {
      evaluatedParameters[i] = evaluate(aParameters[i]);
    }

    // Call appropriate function.
    if (aParameters.length == 0) {
      // Nullary operators.
      throwUnknownFunction(aFunctionName);

    } else if (aParameters.length == 1) {
      // Unary operators.
      applyUnary(aFunctionName, evaluatedParameters[0]);

    } else if (aParameters.length == 2) {
      // Binary operators.
      applyBinary(aFunctionName, evaluatedParameters[0], evaluatedParameters[1]);

    } else if (aParameters.length == 3) {
      applyTernary(aFunctionName, evaluatedParameters[0], evaluatedParameters[1], evaluatedParameters[2]);

    } else if (aParameters.length == 4) {
      rejectQuaternaryFunction(aFunctionName, evaluatedParameters[0], evaluatedParameters[1], evaluatedParameters[2], evaluatedParameters[3]);

    } else {
      // Calls with five or more arguments are rejected regardless of name.
      throw new UnsupportedOperationException("Unsupported function " + aFunctionName);
    }
  }

  private void throwUnknownFunction(String aFunctionName) {
    throw new UnsupportedOperationException("Unknown function " + aFunctionName + "()");
  }

  private void applyUnary(String aFunctionName, Object aParameter) {
    if (NOT.equals(aFunctionName)) {
      fStack.push(!getBoolean(aParameter));
    } else if (NEG.equals(aFunctionName)) {
      // The result keeps the operand's number type, so negating Integer 4 gives Integer -4.
      fStack.push(matchNumberType(-toDouble(aParameter), aParameter));
    } else {
      throw new UnsupportedOperationException("Unsupported function " + aFunctionName);
    }
  }

  private void applyBinary(String aFunctionName, Object aLeft, Object aRight) {
    if (ADD.equals(aFunctionName)) {
      // The result type follows the left operand: Integer 3 plus Double 0.5 gives 3.5, narrowed to
      // Integer 3.
      fStack.push(matchNumberType(toDouble(aLeft) + toDouble(aRight), aLeft));
    } else if (SUB.equals(aFunctionName)) {
      fStack.push(matchNumberType(toDouble(aLeft) - toDouble(aRight), aLeft));
    } else if (MUL.equals(aFunctionName)) {
      fStack.push(matchNumberType(toDouble(aLeft) * toDouble(aRight), aLeft));
    } else if (DIV.equals(aFunctionName)) {
      // With an Integer left operand, 7 / 2 gives 3.5 and becomes 3. Dividing by zero gives an
      // infinite double, which Java narrows to Integer.MAX_VALUE or Integer.MIN_VALUE.
      fStack.push(matchNumberType(toDouble(aLeft) / toDouble(aRight), aLeft));
    } else if (AND.equals(aFunctionName)) {
      // Both operands are already evaluated here, so the right-hand subexpression runs even when
      // the left one decides the outcome.
      fStack.push(getBoolean(aLeft) && getBoolean(aRight));
    } else if (OR.equals(aFunctionName)) {
      fStack.push(getBoolean(aLeft) || getBoolean(aRight));
    } else if (LT.equals(aFunctionName)) {
      fStack.push(toDouble(aLeft) < toDouble(aRight));
    } else if (LTE.equals(aFunctionName)) {
      fStack.push(toDouble(aLeft) <= toDouble(aRight));
    } else if (GT.equals(aFunctionName)) {
      fStack.push(toDouble(aLeft) > toDouble(aRight));
    } else if (GTE.equals(aFunctionName)) {
      fStack.push(toDouble(aLeft) >= toDouble(aRight));
    } else if (EQ.equals(aFunctionName)) {
      // Equality uses equals, so Integer 1 and Double 1.0 compare as unequal.
      fStack.push(aLeft.equals(aRight));
    } else if (NEQ.equals(aFunctionName)) {
      fStack.push(!aLeft.equals(aRight));
    } else if (MIN.equals(aFunctionName)) {
      fStack.push(matchNumberType(Math.min(toDouble(aLeft), toDouble(aRight)), aLeft));
    } else if (MAX.equals(aFunctionName)) {
      fStack.push(matchNumberType(Math.max(toDouble(aLeft), toDouble(aRight)), aLeft));
    } else if ("SCALE".equals(aFunctionName)) {
      double scale = toDouble(aRight);
      if (aLeft instanceof Number && aRight instanceof Number) {
        // A numeric SCALE always yields a Double, whatever the operand types are.
        fStack.push(toDouble(aLeft) * scale);
      } else if (aLeft instanceof Color) {
        Color c1 = (Color) aLeft;
        // Each channel is scaled in the 0 to 1 range, so a scale of 0.5 roughly halves pure red.
        // The float Color constructor produces an opaque colour and throws if a channel ends up
        // above 1 or below 0.
        fStack.push(new Color((float) (c1.getRed() / 255. * scale), (float) (c1.getGreen() / 255. * scale), (float) (c1.getBlue() / 255. * scale)));
      } else {
        throw new UnsupportedOperationException("Unsupported parameter " + aRight.getClass() + " for function " + aFunctionName);
      }
    } else {
      throw new UnsupportedOperationException("Unsupported function " + aFunctionName);
    }
  }

  private void applyTernary(String aFunctionName, Object aParameter1, Object aParameter2, Object aParameter3) {
    if ("MIX".equals(aFunctionName)) {
      // The third argument is the blend fraction: 0 gives the first value and 1 gives the second.
      double fraction = toDouble(aParameter3);
      if (aParameter1 instanceof Number && aParameter2 instanceof Number) {
        double min = toDouble(aParameter1);
        double max = toDouble(aParameter2);
        // Numbers always come out as Float: a fraction of 0.25 between 2 and 10 gives 4.0f.
        fStack.push((float) lerp(fraction, min, max));
      } else if (aParameter1 instanceof Color && aParameter2 instanceof Color) {
        Color c1 = (Color) aParameter1;
        Color c2 = (Color) aParameter2;
        fStack.push(new Color(
            (float) lerp(fraction, c1.getRed() / 255., c2.getRed() / 255.),
            (float) lerp(fraction, c1.getGreen() / 255., c2.getGreen() / 255.),
            (float) lerp(fraction, c1.getBlue() / 255., c2.getBlue() / 255.)
        ));
      } else {
        throw new UnsupportedOperationException("Unsupported parameter " + aParameter2.getClass() + " for function " + aFunctionName);
      }
    } else if ("AUTO_SCALE".equals(aFunctionName)) {
      // Pushes the constant 1f regardless of the already evaluated arguments.
      fStack.push(1f);
    } else {
      throw new UnsupportedOperationException("Unsupported function " + aFunctionName);
    }
  }

  private void rejectQuaternaryFunction(String aFunctionName, Object aParameter1, Object aParameter2, Object aParameter3, Object aParameter4) {
    // Every four-argument name is rejected.
    throw new UnsupportedOperationException("Unknown function " + aFunctionName + "(4)");
  }

  private double lerp(double aV, double aMin, double aMax) {
    // The fraction is not clamped, so 1.5 between 0 and 10 extrapolates to 15.
    return aMin + aV * (aMax - aMin);
  }

  @Override
  public <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression) {
    // The condition is unboxed to choose a branch, and only that branch is visited and pushes a
    // result.
    if (evaluate(aIfExpression)) {
      aThenExpression.visit(this);
    } else {
      aElseExpression.visit(this);
    }
  }

  @Override
  public <T> void attribute(ALinAttribute<T> aAttribute) {
    // Attributes get both the domain object and the geometry from the constructor.
    fStack.push(aAttribute.getValue(fDomainObject, fGeometry));
  }

  @Override
  public <T> void parameter(TLinParameter<T> aParameter) {
    fStack.push(aParameter.getValue());
  }

  @Override
  public <T> void constant(T aValue) {
    fStack.push(aValue);
  }

  /**
   * Every arithmetic and comparison operand must be a Number; anything else fails with
   * IllegalStateException.
   */
  private static double toDouble(Object aValue) {
    if (!(aValue instanceof Number)) {
      throw new IllegalStateException("Operator can only handle numbers");
    }

    return ((Number) aValue).doubleValue();
  }

  private static boolean getBoolean(Object aValue) {
    if (!(aValue instanceof Boolean)) {
      throw new IllegalStateException("Operator can only handle booleans");
    }

    return ((Boolean) aValue);
  }

  /**
   * Converts a double result back to the exact class of the template. Only Double, Float, Integer
   * and Long are accepted, so a Short or BigDecimal operand makes the operator throw.
   */
  private static <T> T matchNumberType(double aValue, T aTemplate) {
    if (aTemplate.getClass().equals(Double.class)) {
      return (T) Double.valueOf(aValue);
    } else if (aTemplate.getClass().equals(Float.class)) {
      return (T) Float.valueOf((float) aValue);
    } else if (aTemplate.getClass().equals(Integer.class)) {
      // The narrowing cast truncates toward zero, so -3.7 becomes -3.
      return (T) Integer.valueOf((int) aValue);
    } else if (aTemplate.getClass().equals(Long.class)) {
      return (T) Long.valueOf((long) aValue);
    } else {
      throw new IllegalArgumentException("Unknown number " + aTemplate.getClass());
    }
  }


}
