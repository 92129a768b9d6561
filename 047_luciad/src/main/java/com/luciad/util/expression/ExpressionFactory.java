/*
 * Builds immutable trees of expression nodes that are evaluated elsewhere, by whatever visitor
 * walks them. Each node keeps its operands; when visited, it calls the visitor with an operation
 * name or a dedicated visit method and passes the operands on. Overloads that take a plain number
 * wrap it with constant() and delegate to the expression-only form. Composite helpers such as
 * between, normalize, interpolate and levelColors only combine the basic builders, so they add no
 * node types of their own. The class keeps no state, and methods may be called in any order.
 */
package com.luciad.util.expression;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.expression.ILcdDataObjectExpression;
import com.luciad.internal.util.expression.AttributeExpression;
import com.luciad.internal.util.expression.DataPropertyExpression;
import com.luciad.internal.util.expression.NamedVariable;
import com.luciad.internal.util.expression.ViewParameter;
import com.luciad.internal.util.expression.ViewParameterExpression;
import com.luciad.internal.util.expression.VisitableExpression;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ColorMap;
import com.luciad.util.LevelInclusion;

import java.awt.Color;

/**
 * Factory for {@link Expression}s.
 */
public class ExpressionFactory {

  /**
   * Private, so the class is used only through its static builders.
   */
  private ExpressionFactory() {
  }

  public static Expression<Boolean> and(Expression<Boolean> left, Expression<Boolean> right) {
    return new AndExpression(left, right);
  }

  public static Expression<Boolean> or(Expression<Boolean> left, Expression<Boolean> right) {
    return new OrExpression(left, right);
  }

  public static Expression<Boolean> not(Expression<Boolean> condition) {
    return new NotExpression(condition);
  }

  /**
   * Unlike the other comparisons, this form takes separate numeric types for each side, so an
   * Integer expression can be compared with a Float one.
   */
  public static <L extends Number, R extends Number> Expression<Boolean> lessThan(Expression<L> left, Expression<R> right) {
    return new LessThanExpression(left, right);
  }

  /**
   * Literal overloads like this one wrap the raw number in a constant node and call the expression
   * form; every arithmetic and comparison builder below follows the same pattern.
   */
  public static <T extends Number> Expression<Boolean> lessThan(T left, Expression<T> right) {
    return lessThan(constant(left), right);
  }

  public static <T extends Number> Expression<Boolean> lessThan(Expression<T> left, T right) {
    return lessThan(left, constant(right));
  }

  public static <T extends Number> Expression<Boolean> lessThanOrEqual(Expression<T> left, Expression<T> right) {
    return new LessThanOrEqualExpression(left, right);
  }

  public static <T extends Number> Expression<Boolean> lessThanOrEqual(T left, Expression<T> right) {
    return lessThanOrEqual(constant(left), right);
  }

  public static <T extends Number> Expression<Boolean> lessThanOrEqual(Expression<T> left, T right) {
    return lessThanOrEqual(left, constant(right));
  }

  public static <T extends Number> Expression<Boolean> greaterThan(Expression<T> left, Expression<T> right) {
    return new GreaterThanExpression(left, right);
  }

  public static <T extends Number> Expression<Boolean> greaterThan(T left, Expression<T> right) {
    return greaterThan(constant(left), right);
  }

  public static <T extends Number> Expression<Boolean> greaterThan(Expression<T> left, T right) {
    return greaterThan(left, constant(right));
  }

  public static <T extends Number> Expression<Boolean> greaterThanOrEqual(Expression<T> left, Expression<T> right) {
    return new GreaterThanOrEqualExpression(left, right);
  }

  public static <T extends Number> Expression<Boolean> greaterThanOrEqual(T left, Expression<T> right) {
    return greaterThanOrEqual(constant(left), right);
  }

  public static <T extends Number> Expression<Boolean> greaterThanOrEqual(Expression<T> left, T right) {
    return greaterThanOrEqual(left, constant(right));
  }

  /**
   * Bounds are inclusive on both ends; for example value 5, min 5, max 10 gives true. The value
   * tree is referenced by both comparisons, so a visitor walks it twice.
   */
  public static <T extends Number> Expression<Boolean> between(Expression<T> value, Expression<T> min, Expression<T> max) {
    return and(greaterThanOrEqual(value, min), lessThanOrEqual(value, max));
  }

  /**
   * Built as a lambda cast to VisitableExpression, so no named node class is needed. The tolerance
   * becomes a Float constant passed as the third operand, and the comparison itself is left to the
   * visitor.
   */
  public static <T> Expression<Boolean> equal(Expression<T> left, Expression<T> right, float tolerance) {
    return (VisitableExpression<Boolean>) visitor -> visitor.visitOperation("EQ", (VisitableExpression) left,
        (VisitableExpression) right, (VisitableExpression) constant(Float.valueOf(tolerance)));
  }

  public static <T> Expression<Boolean> equal(Expression<T> left, Expression<T> right) {
    // A tolerance of zero asks the visitor for an exact comparison.
    return equal(left, right, 0f);
  }

  public static <T extends Number> Expression<Boolean> equal(T left, Expression<T> right) {
    return equal(constant(left), right);
  }

  public static <T extends Number> Expression<Boolean> equal(Expression<T> left, T right) {
    return equal(left, constant(right));
  }

  public static <T> Expression<Boolean> notEqual(Expression<T> left, Expression<T> right, float tolerance) {
    // Same operand layout as equal, with tolerance as the third operand, but under the "NEQ"
    // operation name.
    return (VisitableExpression<Boolean>) visitor -> visitor.visitOperation("NEQ", (VisitableExpression) left,
        (VisitableExpression) right, (VisitableExpression) constant(Float.valueOf(tolerance)));
  }

  public static <T> Expression<Boolean> notEqual(Expression<T> left, Expression<T> right) {
    return notEqual(left, right, 0f);
  }

  public static <T extends Number> Expression<Boolean> notEqual(T left, Expression<T> right) {
    return notEqual(constant(left), right);
  }

  public static <T extends Number> Expression<Boolean> notEqual(Expression<T> left, T right) {
    return notEqual(left, constant(right));
  }

  public static <T extends Number> Expression<T> multiply(Expression<T> left, Expression<T> right) {
    return new MultiplyExpression(left, right);
  }

  public static <T extends Number> Expression<T> multiply(T left, Expression<T> right) {
    return multiply(constant(left), right);
  }

  public static <T extends Number> Expression<T> multiply(Expression<T> left, T right) {
    return multiply(left, constant(right));
  }

  /**
   * The factor may be any numeric type, independent of the point type, and the result keeps the
   * point type of the left operand.
   */
  public static <T extends ILcdPoint> Expression<T> scalePoint(Expression<T> left, Expression<? extends Number> right) {
    return new MultiplyPointExpression(left, right);
  }

  public static <T extends Number> Expression<T> divide(Expression<T> left, Expression<T> right) {
    return new DivideExpression(left, right);
  }

  public static <T extends Number> Expression<T> divide(T left, Expression<T> right) {
    return divide(constant(left), right);
  }

  public static <T extends Number> Expression<T> divide(Expression<T> left, T right) {
    return divide(left, constant(right));
  }

  public static <T extends ILcdPoint> Expression<T> dividePoint(Expression<T> left, Expression<? extends Number> right) {
    return new DividePointExpression(left, right);
  }

  /**
   * The result type is fixed to ILcdPoint rather than following the input.
   */
  public static <T extends Number> Expression<ILcdPoint> scaleNumberPoint(Expression<ILcdPoint> left, Expression<T> right) {
    return new ScaleNumberPointExpression(left, right);
  }

  public static <T extends Number> Expression<T> power(Expression<T> left, Expression<T> right) {
    return new ModVisitor(left, right);
  }

  public static <T extends Number> Expression<T> power(T left, Expression<T> right) {
    return power(constant(left), right);
  }

  public static <T extends Number> Expression<T> power(Expression<T> left, T right) {
    return power(left, constant(right));
  }

  public static <T extends ILcdPoint> Expression<Float> dot(Expression<T> left, Expression<T> right) {
    // The result type is Float whatever point type the operands have.
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("DOT", (VisitableExpression) left,
        (VisitableExpression) right);
  }

  public static <T extends ILcdPoint> Expression<T> combinePoints(Expression<T> left, Expression<T> right) {
    return new CrossVisitor(left, right);
  }

  public static <T extends Number> Expression<T> add(Expression<T> left, Expression<T> right) {
    return new AddVisitor(left, right);
  }

  public static <T extends Number> Expression<T> add(T left, Expression<T> right) {
    return add(constant(left), right);
  }

  public static <T extends Number> Expression<T> add(Expression<T> left, T right) {
    return add(left, constant(right));
  }

  public static <T extends ILcdPoint> Expression<T> offsetPoint(Expression<T> left, Expression<? extends Number> right) {
    // Adds a number to a point; addPoint below instead takes two points.
    return new AddPointVisitor(left, right);
  }


  public static <T extends ILcdPoint> Expression<T> addPoint(Expression<T> left, Expression<T> right) {
    return new AddPointsVisitor(left, right);
  }

  public static <T extends Number> Expression<T> subtract(Expression<T> left, Expression<T> right) {
    return new SubtractExpression(left, right);
  }

  public static <T extends Number> Expression<T> subtract(T left, Expression<T> right) {
    return subtract(constant(left), right);
  }

  public static <T extends Number> Expression<T> subtract(Expression<T> left, T right) {
    return subtract(left, constant(right));
  }

  public static <T extends ILcdPoint> Expression<T> subtractPoint(Expression<T> left, Expression<? extends Number> right) {
    // Subtracts a number from a point; subtractPoints takes two points and produces a different
    // operation name.
    return new SubtractPointExpression(left, right);
  }

  public static <T extends ILcdPoint> Expression<T> subtractPoints(Expression<T> left, Expression<T> right) {
    return new SubtractPointsExpression(left, right);
  }

  public static <T extends Number> Expression<T> min(Expression<T> left, Expression<T> right) {
    return new MinExpression(left, right);
  }

  public static <T extends Number> Expression<T> min(T left, Expression<T> right) {
    return min(constant(left), right);
  }

  public static <T extends Number> Expression<T> min(Expression<T> left, T right) {
    return min(left, constant(right));
  }

  public static <T extends Number> Expression<T> max(Expression<T> left, Expression<T> right) {
    return new MaxExpression(left, right);
  }

  public static <T extends Number> Expression<T> max(T left, Expression<T> right) {
    return max(constant(left), right);
  }

  public static <T extends Number> Expression<T> max(Expression<T> left, T right) {
    return max(left, constant(right));
  }

  /**
   * Returns an expression which clamps the given value to a given range.
   *
   * @param value the value to be clamped.
   * @param min   the minimum value for the range
   * @param max   the maximum value for the range
   * @return value < min ? min : value > max ? max : value;
   */
  public static <T extends Number> Expression<T> clamp(Expression<T> value, Expression<T> min, Expression<T> max) {
    // Bounds are not checked for order here; a min greater than max goes to the visitor unchanged.
    return new ClampExpression(value, min, max);
  }

  public static <T extends Number> Expression<T> clamp(Expression<T> value, T min, T max) {
    // Both bounds become constants, while the value stays an expression.
    return clamp(value, constant(min), constant(max));
  }

  /**
   * Returns an expression which mixes two values with a given factor.
   *
   * @param v1     the first value
   * @param v2     the second value
   * @param factor the factor that determines the influence of both values.
   * @return (v2 - v1) * factor + v1
   */
  public static <R, T extends Number> Expression<R> mix(Expression<R> v1, Expression<R> v2, Expression<T> factor) {
    // The mixed type R has no numeric bound, so colors or points can be mixed as well as numbers.
    // For example v1 2, v2 6 and factor 0.25 give (6 - 2) * 0.25 + 2 = 3.
    return new MixExpression(v1, v2, factor);
  }

  public static <R, T extends Number> Expression<R> mix(R v1, R v2, Expression<T> factor) {
    // Only the endpoints become constants; the factor stays a live expression.
    return mix(constant(v1), constant(v2), factor);
  }

  public static <R, T extends Number> Expression<R> scale(Expression<R> v, Expression<T> factor) {
    // The value type R is unconstrained, while the factor must be numeric; the meaning of "SCALE"
    // is left to the visitor.
    return new ScaleExpression(v, factor);
  }

  /**
   * Returns an expression for the relative position of the value between left and right:
   * (value - left) / (right - left).
   */
  public static <T extends Number> Expression<T> normalize(Expression<T> value, Expression<T> left, Expression<T> right) {
    // Example: value 7, left 5, right 10 gives (7 - 5) / (10 - 5) = 0.4. The left operand appears
    // in two subtraction nodes. When left equals right, the divisor expression is zero.
    return divide(subtract(value, left), subtract(right, left));
  }

  public static <T extends Number> Expression<T> normalize(Expression<T> value, T left, T right) {
    return normalize(value, constant(left), constant(right));
  }

  public static <T> Expression<T> conditional(Expression<Boolean> condition, Expression<T> thenClause, Expression<T> elseClause) {
    // The branches share a type T, and the condition must be boolean.
    return new ConditionalExpression2(condition, thenClause, elseClause);
  }

  public static <T, I extends Number> Expression<T> lookup(Expression<I> lookupKey, Expression<T>[] values, Expression<T> defaultValue) {
    // The values array is kept by reference and copied only when the node is visited, so changes
    // made to it before visiting are seen.
    return new LookupExpression(lookupKey, values, defaultValue);
  }

  public static <T, I extends Number> Expression<T> lookup(Expression<I> lookupKey, T[] values, T defaultValue) {
    // Java cannot create a generic array, so a raw Expression array is created and filled. A null
    // values array throws NullPointerException on its length.
    Expression<T>[] exprValues = new Expression[values.length];
    for (int i = 0; i < values.length; i++) {
      exprValues[i] = constant(values[i]);
    }
    return lookup(lookupKey, exprValues, constant(defaultValue));
  }

  /**
   * <p>Get the color at a given percentage.
   * <p>
   * For instance, interpolate(0, [RED, BLUE, GREEN]) will return RED, interpolate(0.5, [RED, BLUE, GREEN]) will return BLUE
   * and interpolate(1, [RED, BLUE, GREEN]) will return GREEN. Values in between will return an interpolated color. So
   * interpolate(0.25, [RED, BLUE, GREEN]) will return a color in between RED and Blue.
   *
   * @param percentageExpression the expression that returns the percentage
   * @param interpolationValues  the values to use
   * @param <R>                  the type of values
   * @return the interpolated value.
   */
  public static <R> Expression<R> interpolate(Expression<Float> percentageExpression, R[] interpolationValues) {
    // Index of the final value. An empty array makes it -1, so the next line throws
    // ArrayIndexOutOfBoundsException. With a single value the loop is skipped and the result is
    // just that constant.
    int last = interpolationValues.length - 1;
    // The builder starts from the last value as a constant expression.
    ConditionalExpression<R> result = conditionalBuilderOf(interpolationValues[last]);
    // Iterate over all colors.
    for (int idx = 1; idx < interpolationValues.length; idx++) {
      R color1 = interpolationValues[idx - 1];
      R color2 = interpolationValues[idx];
      // Stops are spread evenly over 0..1. With three values, last is 2, so segment one spans 0 to
      // 0.5 and segment two spans 0.5 to 1.
      float offset1 = (float) (idx - 1) / last;
      float offset2 = (float) idx / last;
      // Each segment adds a case for percentage <= offset2 that mixes its two neighbours by the
      // position within the segment. For percentage 0.25, segment one normalizes to (0.25 - 0) /
      // (0.5 - 0) = 0.5, which is halfway between the first two values.
      result = result.whenExpression(lessThanOrEqual(percentageExpression, offset2),
                                     mix(color1, color2, normalize(percentageExpression, offset1, offset2)));
    }
    return result;
  }

  /**
   * <p>Get the color at a given percentage.
   * <p>
   * For instance, interpolate(0, [0, 0.5, 1], [RED, BLUE, GREEN]) will return RED, interpolate(0.5, [0, 0.5, 1], [RED, BLUE,
   * GREEN]) will return BLUE and interpolate(1, [0, 0.5, 1], [RED, BLUE, GREEN]) will return GREEN. Values in between
   * will return an interpolated color. So interpolate(0.25, [0, 0.5, 1], [RED, BLUE, GREEN]) will return a color in
   * between RED and Blue.
   *
   * @param percentageExpression the expression that returns the percentage
   * @param thresholds           the thresholds of each value
   * @param values               the values
   * @param <R>                  the type of values
   * @return the interpolated value.
   */
  public static <R> Expression<R> interpolate(Expression<Float> percentageExpression, float[] thresholds, R[] values) {
    // Both arrays must be non-empty, and thresholds needs at least as many entries as values,
    // because it is indexed in step with values.
    ConditionalExpression<R> result = conditionalBuilderOf(values[values.length - 1]);
    // Adds a case so that a percentage at or below the first threshold maps directly to the first
    // value.
    result.addValueCase(lessThanOrEqual(percentageExpression, thresholds[0]), values[0]);
    for (int idx = 1; idx < values.length; idx++) {
      R value1 = values[idx - 1];
      R value2 = values[idx];
      float thresh1 = thresholds[idx - 1];
      float thresh2 = thresholds[idx];
      // Segment bounds come from the given thresholds rather than even spacing. With thresholds
      // [0, 0.2, 1] and percentage 0.6, segment two applies, and it normalizes to (0.6 - 0.2) / (1
      // - 0.2) = 0.5.
      result = result.whenExpression(lessThanOrEqual(percentageExpression, thresh2),
                                     mix(value1, value2, normalize(percentageExpression, thresh1, thresh2)));
    }
    return result;
  }

  /**
   * Interpolates over the colors of a multilevel color map based on the given value
   */
  public static Expression<Color> levelColors(Expression<Float> value, ColorMap colorMap) {
    // When level and color counts differ, stepped cases are built without mixing. When they match,
    // each level becomes an interpolation stop.
    if (colorMap.getLevelCount() != colorMap.getColorCount()) {
      // The last color is the builder's starting constant.
      ConditionalExpression<Color> result = conditionalBuilderOf(colorMap.getColor(colorMap.getColorCount() - 1));
      for (int levelIndx = 0; levelIndx < colorMap.getLevelCount(); levelIndx++) {
        // The inclusion mode is read again on every iteration, and it decides both the comparison
        // and how the color is fetched.
        if (colorMap.getLevelInclusion() == LevelInclusion.INCLUDES_END_POINT) {
          // The endpoint is included, so value <= level selects the color that the map retrieves
          // for that level value.
          result = result.addValueCase(lessThanOrEqual(value, (float) colorMap.getLevel(levelIndx)), colorMap.retrieveColor(colorMap.getLevel(levelIndx)));
        } else {
          // A 1e-5 margin below the level is used. For level 10 the threshold is 9.99999, so a
          // value of exactly 10 does not match this case.
          result = result.addValueCase(lessThan(value, (float) (colorMap.getLevel(levelIndx) - 1e-5)), colorMap.getColor(levelIndx));
        }
      }
      return result;
    }

    // With equal counts, each level is paired with the color at the same index, and the pairs are
    // passed to the threshold form of interpolate.
    float[] thresholds = new float[colorMap.getLevelCount()];
    Color[] values = new Color[colorMap.getLevelCount()];
    for (int levelIndx = 0; levelIndx < colorMap.getLevelCount(); levelIndx++) {
      thresholds[levelIndx] = (float) colorMap.getLevel(levelIndx);
      values[levelIndx] = colorMap.getColor(levelIndx);
    }
    return interpolate(value, thresholds, values);
  }

  public static Expression<Float> toFloat(Expression<? extends Number> expression) {
    // The type check applies only to attribute expressions; any other numeric expression is
    // accepted without checking.
    if (expression instanceof AttributeExpression) {
      Class<?> type = ((AttributeExpression) expression).getType();
      // Byte, Short, Integer, Float and Double are accepted, so for example a Long attribute
      // throws IllegalArgumentException here, before any node is built.
      if (!(Byte.class.equals(type) || Float.class.equals(type) || Double.class.equals(type) || Integer.class.equals(type) || Short.class.equals(type))) {
        throw new IllegalArgumentException("Only attribute expressions that have Float, Double, Integer, Short or Byte as type are supported.");
      }
    }

    // The numeric conversion itself is carried out by the visitor for "TO_FLOAT".
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("TO_FLOAT", (VisitableExpression) expression);
  }

  public static <T extends Number> Expression<Float> sin(Expression<T> arg) {
    // The trigonometric builders each wrap a single operand under their own operation name, and
    // every one of them produces a Float.
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("SIN", (VisitableExpression) arg);
  }

  public static <T extends Number> Expression<Float> cos(Expression<T> arg) {
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("COS", (VisitableExpression) arg);
  }

  public static <T extends Number> Expression<Float> tan(Expression<T> arg) {
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("TAN", (VisitableExpression) arg);
  }

  public static <T extends Number> Expression<Float> asin(Expression<T> arg) {
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("ASIN", (VisitableExpression) arg);
  }

  public static <T extends Number> Expression<Float> acos(Expression<T> arg) {
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("ACOS", (VisitableExpression) arg);
  }

  public static <T extends Number> Expression<Float> atan(Expression<T> arg) {
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("ATAN", (VisitableExpression) arg);
  }

  public static Expression<ILcdPoint> viewPosition() {
    // This node has no operands and reads the view position parameter when the tree is evaluated.
    return new ViewParameterExpression(ViewParameter.VIEW_POSITION);
  }

  public static <T extends ILcdPoint> Expression<Float> distance(Expression<T> left, Expression<T> right) {
    // Like dot, this produces a Float for any point type.
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("DISTANCE", (VisitableExpression) left,
        (VisitableExpression) right);
  }

  public static <T extends Number> Expression<Float> log(Expression<T> arg) {
    // As with the trigonometric builders, the result is Float whatever the numeric type of the
    // argument.
    return (VisitableExpression<Float>) visitor -> visitor.visitOperation("LOG", (VisitableExpression) arg);
  }

  /**
   * Creates a new {@link ConditionalBuilder}  to continue building expressions for complex conditional expression logic.
   *
   * @param whenExpression the initial expression
   * @return a {@link ConditionalBuilder} instance
   */
  public static <T> ConditionalExpression<T> conditionalBuilder(Expression<T> whenExpression) {
    // Returns the builder itself, which is also an expression, so callers can chain further cases
    // onto it.
    return new ConditionalBuilder<>(whenExpression);
  }

  public static <T> ConditionalExpression<T> conditionalBuilderOf(T whenValue) {
    // Convenience form that wraps a plain value as the builder's starting constant.
    return conditionalBuilder(constant(whenValue));
  }

  public static <T> Expression<T> constant(T value) {
    // The value is stored as given, including null, and the generic type is not checked.
    return new ValueExpression(value);
  }

  public static <T> Expression<T> namedFunction(String name, Class<T> type, FunctionProvider<T> provider) {
    // The provider and declared type are stored together with the name in the node.
    return new FunctionExpression<>(name, type, provider);
  }

  public static <T> Expression<T> dataObjectAttribute(String name, Class<T> type, ILcdDataObjectExpression provider) {
    // Binds a name and declared type to a data-object expression provider.
    return new DataObjectExpression<>(name, type, provider);
  }

  public static <T> Expression<T> attribute(Class<T> type, TLcdDataProperty property) {
    // The declared Class must be a supertype of the property's instance class. For example, Number
    // for an Integer property passes, but Integer for a Number property throws
    // IllegalStateException.
    Class<?> propertyType = property.getType().getInstanceClass();
    if (!type.isAssignableFrom(propertyType)) {
      throw new IllegalStateException("Property type " + propertyType + " does not correspond with desired " + type + " for " + property.getName());
    }

    return new DataPropertyExpression<>(property, type);
  }

  /**
   * Creates a named constant variable.
   *
   * @param name  the variable name
   * @param value the constant value of the variable
   * @return a variable with the given name and value
   */
  public static <T> Variable<T> namedConstant(String name, T value) {
    // Returns a Variable rather than a plain Expression.
    return new NamedVariable<>(name, value);
  }
}
