/*
 * Computes the value of an expression tree for one context object and one shape by walking it as a
 * visitor. Every visit leaves exactly one value on the operand stack and evaluate pops it, so
 * nested evaluate calls share the stack safely. Function nodes evaluate all their arguments, then
 * dispatch by name and argument count. If and switch nodes evaluate only the branch they select.
 * visitPosition is left to subclasses, which can use evaluatePosition.
 */
package com.luciad.internal.util.expression;

import com.luciad.internal.view.ViewContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Color;
import java.util.Stack;

public abstract class ExpressionEvaluator implements ExpressionVisitor {

  /**
   * Passed to every attribute's getValue together with shape; evaluatePosition also takes the
   * focus point from shape.
   */
  protected final Object context;
  protected final ILcdShape shape;
  /**
   * A raw stack shared by all nested evaluate calls; it holds values of mixed types, such as
   * numbers, booleans, points and colors.
   */
  protected final Stack operands = new Stack();

  public ExpressionEvaluator(Object aContext, ILcdShape aShape) {
    context = aContext;
    shape = aShape;
  }

  public <T> T evaluate(com.luciad.util.expression.Expression<T> expression) {
    ((Expression) expression).visit(this);
    // The cast is unchecked, so a result of the wrong type only fails where the caller uses it.
    return (T) operands.pop();
  }

  @Override
  public <I extends Number, T> void visitSwitch(Expression<I> selector, Expression<T>[] cases, Expression<T> defaultCase) {
    // The selector is truncated to an int, so 1.7 picks case 1 and -0.5 picks case 0. A value
    // below zero, or at least cases.length (such as 2 with two cases), picks the default.
    int caseValue = evaluate(selector).intValue();
    if (caseValue < 0 || caseValue >= cases.length) {
      defaultCase.visit(this);
    } else {
      // The value the chosen branch pushes becomes this node's result.
      cases[caseValue].visit(this);
    }
  }

  @Override
  public void visitFunction(String name, Expression... params) {
    Object[] args = new Object[params.length];
    // Arguments are evaluated from left to right before the name is checked, so an unknown
    // function still evaluates all of its arguments.
    for (int i = 0; i < params.length; i++) {
      args[i] = evaluate(params[i]);
    }
    // Arity selects the operator table. No arguments, four arguments and more than four all throw.
    if (params.length == 0) {
      throwUnknownFunction(name);
    } else if (params.length == 1) {
      applyUnary(name, args[0]);
    } else if (params.length == 2) {
      applyBinary(name, args[0], args[1]);
    } else if (params.length == 3) {
      applyTernary(name, args[0], args[1], args[2]);
    } else if (params.length == 4) {
      throwUnknownQuaternary(name, args[0], args[1], args[2], args[3]);
    } else {
      throw new UnsupportedOperationException("Unsupported function " + name);
    }
  }

  private void throwUnknownFunction(String name) {
    throw new UnsupportedOperationException("Unknown function " + name + "()");
  }

  private void applyUnary(String name, Object a0) {
    if (OP_NOT.equals(name)) {
      operands.push(!toBoolean(a0));
    } else if (OP_NEG.equals(name)) {
      // Negation keeps the operand's number type: Integer 5 gives Integer -5.
      operands.push(matchNumberType(-toDouble(a0), a0));
    } else if (OP_TO_FLOAT.equals(name)) {
      // The prototype 1f makes the result a Float, as for every trigonometric function and log
      // below. Angles are in radians, as Math expects.
      operands.push(matchNumberType(toDouble(a0), 1f));
    } else if (OP_SIN.equals(name)) {
      operands.push(matchNumberType(Math.sin(toDouble(a0)), 1f));
    } else if (OP_COS.equals(name)) {
      operands.push(matchNumberType(Math.cos(toDouble(a0)), 1f));
    } else if (OP_TAN.equals(name)) {
      operands.push(matchNumberType(Math.tan(toDouble(a0)), 1f));
    } else if (OP_ASIN.equals(name)) {
      operands.push(matchNumberType(Math.asin(toDouble(a0)), 1f));
    } else if (OP_ACOS.equals(name)) {
      operands.push(matchNumberType(Math.acos(toDouble(a0)), 1f));
    } else if (OP_ATAN.equals(name)) {
      operands.push(matchNumberType(Math.atan(toDouble(a0)), 1f));
    } else if (OP_LOG.equals(name)) {
      operands.push(matchNumberType(Math.log(toDouble(a0)), 1f));
    } else {
      throw new UnsupportedOperationException("Unsupported function " + name);
    }
  }

  private void applyBinary(String name, Object a0, Object a1) {
    if (OP_ADD.equals(name)) {
      // Arithmetic is done in double and cast back to the type of the first operand, so Integer 3
      // plus Double 4.9 gives 7.9 and then Integer 7.
      operands.push(matchNumberType(toDouble(a0) + toDouble(a1), a0));
    } else if (OP_ADD_POINT.equals(name)) {
      // Adds the same scalar to all three coordinates of the point returned by
      // cloneAs3DEditablePoint: (1,2,3) plus 2 gives (3,4,5).
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      double v = toDouble(a1);
      point.translate3D(v, v, v);
      operands.push(point);
    } else if (OP_ADD_POINTS.equals(name)) {
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      ILcdPoint offset = toPoint(a1);
      point.translate3D(offset.getX(), offset.getY(), offset.getZ());
      operands.push(point);
    } else if (OP_SUB.equals(name)) {
      operands.push(matchNumberType(toDouble(a0) - toDouble(a1), a0));
    } else if (OP_SUBTRACT_POINT.equals(name)) {
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      double v = toDouble(a1) * -1;
      point.translate3D(v, v, v);
      operands.push(point);
    } else if (OP_SUBTRACT_POINTS.equals(name)) {
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      ILcdPoint offset = toPoint(a1);
      point.translate3D(offset.getX() * -1, offset.getY() * -1, offset.getZ() * -1);
      operands.push(point);
    } else if (OP_MUL.equals(name)) {
      operands.push(matchNumberType(toDouble(a0) * toDouble(a1), a0));
    } else if (OP_MULTIPLY_POINT.equals(name)) {
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      double v = toDouble(a1);
      // Moves the point to its scaled coordinates: (1,2,3) times 2 gives (2,4,6).
      point.move3D(point.getX() * v, point.getY() * v, point.getZ() * v);
      operands.push(point);
    } else if (OP_DIV.equals(name)) {
      // With an Integer first operand, 7 divided by 2 gives 3. Division by zero yields Infinity in
      // double, which the int cast saturates to Integer.MAX_VALUE.
      operands.push(matchNumberType(toDouble(a0) / toDouble(a1), a0));
    } else if (OP_DIVIDE_POINT.equals(name)) {
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      double v = toDouble(a1);
      point.move3D(point.getX() / v, point.getY() / v, point.getZ() / v);
      operands.push(point);
    } else if (OP_MOD.equals(name)) {
      // The remainder keeps the sign of the dividend: -7 mod 3 gives -1.
      operands.push(matchNumberType(toDouble(a0) % toDouble(a1), a0));
    } else if (OP_MOD_POINT.equals(name)) {
      ILcd3DEditablePoint point = toPoint(a0).cloneAs3DEditablePoint();
      double v = toDouble(a1);
      point.move3D(point.getX() % v, point.getY() % v, point.getZ() % v);
      operands.push(point);
    } else if (OP_AND.equals(name)) {
      operands.push(toBoolean(a0) && toBoolean(a1));
    } else if (OP_OR.equals(name)) {
      operands.push(toBoolean(a0) || toBoolean(a1));
    } else if (OP_LT.equals(name)) {
      operands.push(toDouble(a0) < toDouble(a1));
    } else if (OP_LTE.equals(name)) {
      operands.push(toDouble(a0) <= toDouble(a1));
    } else if (OP_GT.equals(name)) {
      operands.push(toDouble(a0) > toDouble(a1));
    } else if (OP_GTE.equals(name)) {
      operands.push(toDouble(a0) >= toDouble(a1));
    } else if (OP_MIN.equals(name)) {
      operands.push(matchNumberType(Math.min(toDouble(a0), toDouble(a1)), a0));
    } else if (OP_MAX.equals(name)) {
      operands.push(matchNumberType(Math.max(toDouble(a0), toDouble(a1)), a0));
    } else if (OP_SCALE.equals(name)) {
      double v = toDouble(a1);
      if (a0 instanceof Number && a1 instanceof Number) {
        operands.push(((Number) a0).doubleValue() * v);
      } else if (a0 instanceof Color) {
        Color c0 = (Color) a0;
        // Components are scaled in the 0..1 range and passed to the float Color constructor. That
        // constructor makes an opaque color and throws if any component leaves 0..1. For example,
        // red 255 scaled by 0.5 gives 0.5.
        operands.push(
                new Color((float) (((double) c0.getRed() / 255.0) * v),
                    (float) (((double) c0.getGreen() / 255.0) * v),
                    (float) (((double) c0.getBlue() / 255.0) * v)
            )
        );
      } else {
        throw new UnsupportedOperationException("Unsupported parameter " + a1.getClass() + " for function " + name);
      }
    } else if (OP_DISTANCE.equals(name)) {
      ILcdPoint p0 = toPoint(a0);
      ILcdPoint p1 = toPoint(a1);

      // Euclidean distance in 3D, returned as a Float: (0,0,0) to (3,4,0) gives 5.
      operands.push(matchNumberType(
              Math.sqrt(Math.pow(p0.getX() - p1.getX(), 2) + Math.pow(p0.getY() - p1.getY(), 2) + Math.pow(p0.getZ() - p1.getZ(), 2))
              , 1f)
      );
    } else if (OP_BBOX.equals(name)) {
      ILcdShape l0 = toShape(a0);
      ILcdShape l1 = toShape(a1);
      // Tests only whether the 2D bounds of the two shapes interact; z is ignored.
      operands.push(
              l0.getBounds().interacts2D(l1.getBounds())
      );
    } else if (OP_DOT.equals(name)) {
      ILcdPoint v0 = toPoint(a0);
      ILcdPoint v1 = toPoint(a1);

      // (1,2,3) dot (4,5,6) gives 4 + 10 + 18 = 32, as a Float.
      operands.push(matchNumberType(
          v0.getX() * v1.getX() + v0.getY() * v1.getY() + v0.getZ() * v1.getZ()
          , 1f)
      );
    } else if (OP_CROSS.equals(name)) {
      ILcdPoint v0 = toPoint(a0);
      ILcdPoint v1 = toPoint(a1);

      // (1,0,0) cross (0,1,0) gives (0,0,1).
      double x = (v0.getY() * v1.getZ()) - (v0.getZ() * v1.getY());
      double y = (v0.getZ() * v1.getX()) - (v0.getX() * v1.getZ());
      double z = (v0.getX() * v1.getY()) - (v0.getY() * v1.getX());

      operands.push(new Point3D(x, y, z));
    } else {
      throw new UnsupportedOperationException("Unsupported function " + name);
    }
  }

  private void applyTernary(String name, Object a0, Object a1, Object a2) {
    if (OP_MIX.equals(name)) {
      // The factor is not clamped. A factor of 0 gives the first value and 1 gives the second,
      // while 0.25 between 10 and 20 gives 12.5. Numeric results are always Float.
      double f = toDouble(a2);
      if (a0 instanceof Number && a1 instanceof Number) {
        double v0 = toDouble(a0);
        double v1 = toDouble(a1);
        operands.push((float) lerp(f, v0, v1));
      } else if (a0 instanceof Color && a1 instanceof Color) {
        Color c0 = (Color) a0;
        Color c1 = (Color) a1;
        // Colors are mixed per component in the 0..1 range and alpha is dropped. A factor outside
        // 0..1 can push a component out of range, and then Color throws.
        operands.push(
                new Color(
                    (float) lerp(f, ((double) c0.getRed() / 255.0), (double) c1.getRed() / 255.0),
                    (float) lerp(f, ((double) c0.getGreen() / 255.0), (double) c1.getGreen() / 255.0),
                    (float) lerp(f, ((double) c0.getBlue() / 255.0), (double) c1.getBlue() / 255.0)
                )
        );
      } else {
        throw new UnsupportedOperationException("Unsupported parameter " + a1.getClass() + " for function " + name);
      }

    } else if (OP_AUTO_SCALE.equals(name)) {
      // Pushes 1f whatever the arguments are, although they were still evaluated.
      operands.push(1f);
    } else if (OP_CLAMP.equals(name)) {
      double v = toDouble(a0);
      double min = toDouble(a1);
      double max = toDouble(a2);
      // The result is always a Double. Clamping 15 to 0..10 gives 10.0. If min exceeds max, the
      // result is min, so clamping 5 to 8..2 gives 8.0.
      operands.push(Math.max(min, Math.min(max, v)));
    } else if (OP_EQ.equals(name)) {
      // The third argument is the tolerance and must be a Number.
      if (!(a2 instanceof Number)) {
        throw new UnsupportedOperationException("Unsupported parameter " + a2.getClass() + " for function " + name);
      }
      operands.push(isEqualWithin(a0, a1, ((Number) a2).floatValue()));
    } else if (OP_NEQ.equals(name)) {
      if (!(a2 instanceof Number)) {
        throw new UnsupportedOperationException("Unsupported parameter " + a2.getClass() + " for function " + name);
      }
      operands.push(!isEqualWithin(a0, a1, ((Number) a2).floatValue()));
    } else {
      throw new UnsupportedOperationException("Unsupported function " + name);
    }
  }

  /**
   * Numbers and point coordinates are compared as floats. Colors compare red, green and blue
   * scaled to 0..1, ignoring alpha. Anything else falls back to equals on the first value.
   */
  private boolean isEqualWithin(Object a0, Object a1, float epsilon) {
    if (a0 instanceof Number && a1 instanceof Number) {
      return isWithin(((Number) a0).floatValue(), ((Number) a1).floatValue(), epsilon);
    } else if (a0 instanceof ILcdPoint && a1 instanceof ILcdPoint) {
      ILcdPoint p0 = toPoint(a0);
      ILcdPoint p1 = toPoint(a1);
      return isWithin((float) p0.getX(), (float) p1.getX(), epsilon)
          && isWithin((float) p0.getY(), (float) p1.getY(), epsilon)
          && isWithin((float) p0.getZ(), (float) p1.getZ(), epsilon);
    } else if (a0 instanceof Color && a1 instanceof Color) {
      Color p0 = (Color) a0;
      Color p1 = (Color) a1;
      return isWithin(p0.getRed() / 255f, p1.getRed() / 255f, epsilon)
             && isWithin(p0.getGreen() / 255f, p1.getGreen() / 255f, epsilon)
             && isWithin(p0.getBlue() / 255f, p1.getBlue() / 255f, epsilon);
    } else {
      return a0.equals(a1);
    }
  }

  private boolean isWithin(float a, float b, float epsilon) {
    // The exact check catches equal infinities, whose difference is NaN and would fail the
    // tolerance test.
    return a == b || Math.abs(a - b) <= epsilon;
  }

  private void throwUnknownQuaternary(String name, Object a0, Object a1, Object a2, Object a3) {
    throw new UnsupportedOperationException("Unknown function " + name + "(4)");
  }

  private double lerp(double f, double a, double b) {
    // Linear interpolation from a to b by factor f.
    return a + f * (b - a);
  }

  @Override
  public <T> void visitIf(Expression<Boolean> condition, Expression<T> trueValue, Expression<T> falseValue) {
    // Only the selected branch is evaluated. The condition must yield a Boolean; a null result
    // throws NullPointerException on unboxing.
    if (evaluate(condition)) {
      trueValue.visit(this);
    } else {
      falseValue.visit(this);
    }
  }

  @Override
  public <T> void visitAttribute(ValueExpression<T> attribute) {
    operands.push(attribute.getValue(context, shape));
  }

  @Override
  public <T> void visitVariable(VariableExpression<T> variable) {
    // Reads the variable's current value at evaluation time, so a later setValue affects the next
    // evaluation.
    operands.push(variable.getValue());
  }

  @Override
  public <T> void visitConstant(T value) {
    operands.push(value);
  }

  /**
   * Both position types first transform the shape's focus point into world coordinates. The view
   * type then places that point through the view context and pushes the view-space result. A
   * TLcdOutOfBoundsException is rethrown as IllegalStateException.
   */
  protected <T> void evaluatePosition(PositionExpression position, ModelXYZWorldTransformation aTransformation, ViewContext aViewContext) {
    Point3D worldPoint = new Point3D();
    switch (position.getPositionType()) {
    case WORLD_POSITION:
      try {
        aTransformation.transformPoint3D(shape.getFocusPoint(), worldPoint);
      } catch (TLcdOutOfBoundsException e) {
        throw new IllegalStateException("Can not transform to world position", e);
      }
      operands.push(worldPoint);
      break;
    case VIEW_POSITION:
      Point3D viewPointXYZ = new Point3D();
      try {
        aTransformation.transformPoint3D(shape.getFocusPoint(), worldPoint);
        aViewContext.placeGeometry(worldPoint, viewPointXYZ);
      } catch (TLcdOutOfBoundsException e) {
        throw new IllegalStateException("Can not transform to view position", e);
      }
      operands.push(viewPointXYZ);
      break;
    default:
      throw new UnsupportedOperationException("Cannot calculate the value for the attribute \"" + position.getPositionType().name() + "\"");
    }
  }

  // Utils

  private static double toDouble(Object o) {
    // Null is rejected along with non-numbers, because instanceof is false for null; the other
    // converters below follow the same rule.
    if (!(o instanceof Number)) {
      throw new IllegalStateException("Operator can only handle numbers");
    }
    return ((Number) o).doubleValue();
  }

  private static boolean toBoolean(Object o) {
    if (!(o instanceof Boolean)) {
      throw new IllegalStateException("Operator can only handle booleans");
    }
    return (Boolean) o;
  }

  private static ILcdShape toShape(Object o) {
    if (!(o instanceof ILcdShape)) {
      throw new IllegalStateException("Operator can only handle ILcdShape objects");
    }
    return (ILcdShape) o;
  }

  private static ILcdPoint toPoint(Object o) {
    if (!(o instanceof ILcdPoint)) {
      throw new IllegalStateException("Operator can only handle ILcdPoint objects");
    }
    return (ILcdPoint) o;
  }

  /**
   * The prototype's class alone decides the boxed result type. Double, Float, Integer and Long are
   * accepted; anything else, such as Short, throws.
   */
  private static <T> T matchNumberType(double value, T proto) {
    if (proto.getClass().equals(Double.class)) {
      return (T) (Double) value;
    } else if (proto.getClass().equals(Float.class)) {
      return (T) (Float) (float) value;
    } else if (proto.getClass().equals(Integer.class)) {
      // Narrowing casts truncate toward zero and saturate, so 7.9 gives 7 and 3e10 gives
      // Integer.MAX_VALUE.
      return (T) (Integer) (int) value;
    } else if (proto.getClass().equals(Long.class)) {
      return (T) (Long) (long) value;
    } else {
      throw new IllegalArgumentException("Unknown number " + proto.getClass());
    }
  }

}
