package com.luciad.util.expression;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinDataPropertyAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;

/**
 * Factory for creating expressions and parameter objects.
 */
public class TLcdExpressionFactory {

  private static final String TO_FLOAT = "TO_FLOAT";
  private static final String MIX = "MIX";

  /**
   * Creates a wrapper for a constant value.
   *
   * @param aValue The value to wrap.
   * @param <T>    The type of the constant.
   *
   * @return An expression object wrapping the constant.
   */
  public static <T> ILcdExpression<T> constant(final T aValue) {
    // The constant is captured in the anonymous expression and handed to the visitor on every
    // visit; the value object itself is not copied.
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.constant(aValue);
      }
    };
  }

  /**
   * Creates an empty parameter instance.
   *
   * @param aName          A descriptive name for the parameter.
   * @param aStartingValue The starting value for the parameter.
   * @param <T>            The type of the parameter value.
   *
   * @return An instance for the parameter object.
   */
  public static <T> ILcdParameter<T> parameter(String aName, T aStartingValue) {
    // Parameters are only created here, as ILcdParameter states it cannot be implemented directly.
    return new TLinParameter<>(aName, aStartingValue);
  }

  /**
   * Returns an expression that evaluates to the then-expression when the condition holds, and to the
   * else-expression otherwise.
   */
  @SuppressWarnings("unchecked")
  public static <T> ILcdExpression<T> ifThenElse(final ILcdExpression<Boolean> aIf, final ILcdExpression<T> aThen, final ILcdExpression<T> aElse) {
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.ifThenElse((ILinExpression<Boolean>) aIf, (ILinExpression<T>) aThen, (ILinExpression<T>) aElse);
      }
    };
  }

  /**
   * Returns an expression that evaluates to the value at the index the index expression gives, or to the
   * default when that index is outside the values.
   */
  @SuppressWarnings("unchecked")
  public static <T> ILcdExpression<T> map(final ILcdExpression<? extends Number> aIndex, ILcdExpression<T>[] aValues, final ILcdExpression<T> aDefault) {
    final ILinExpression<T>[] values = new ILinExpression[aValues.length];
    for (int i = 0; i < aValues.length; i++) {
      values[i] = (ILinExpression<T>) aValues[i];
    }
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.map((ILinExpression<Number>) aIndex, values, (ILinExpression<T>) aDefault);
      }
    };
  }

  /**
   * Returns an expression that tells whether both expressions evaluate to equal values.
   */
  public static <T> ILcdExpression<Boolean> eq(ILcdExpression<T> aFirst, ILcdExpression<T> aSecond) {
    return function(ILinExpressionVisitor.EQ, aFirst, aSecond);
  }

  /**
   * Returns an expression that evaluates to the sum of both expressions.
   */
  public static <T extends Number> ILcdExpression<T> add(ILcdExpression<T> aFirst, ILcdExpression<? extends Number> aSecond) {
    return function(ILinExpressionVisitor.ADD, aFirst, aSecond);
  }

  /**
   * Returns an expression that keeps the value of the expression between the minimum and the maximum: the
   * maximum of the value and the minimum, limited to the maximum.
   */
  public static <T extends Number> ILcdExpression<T> clamp(ILcdExpression<T> aValue, ILcdExpression<? extends Number> aMinimum,
                                                         ILcdExpression<? extends Number> aMaximum) {
    return function(ILinExpressionVisitor.MIN, function(ILinExpressionVisitor.MAX, aValue, aMinimum), aMaximum);
  }

  /**
   * Returns an expression that evaluates to the value of the given data property of the domain object
   * (an {@code ILcdDataObject}).
   *
   * @param aType     The class of the property's values.
   * @param aProperty The data property to read.
   * @param <T>       The type of the property's values.
   *
   * @return An attribute expression for the property.
   */
  @SuppressWarnings("unchecked")
  public static <T> ILcdExpression<T> attribute(Class<?> aType, TLcdDataProperty aProperty) {
    return new TLinDataPropertyAttribute<>(aProperty, (Class<T>) aType);
  }

  /**
   * Returns an attribute expression whose value the given provider computes from the domain object and its
   * geometry.
   *
   * @param aName     The name of the attribute; it names the attribute where the expression is compiled.
   * @param aType     The class of the attribute's values.
   * @param aProvider Computes the value for a domain object and its geometry.
   * @param <T>       The type of the attribute's values.
   *
   * @return An attribute expression.
   */
  public static <T> ILcdExpression<T> attribute(String aName, Class<T> aType, final AttributeValueProvider<T> aProvider) {
    return new ALinAttribute<T>(aName, aType) {
      @Override
      public T getValue(Object aDomainObject, Object aGeometry) {
        return aProvider.getValue(aDomainObject, aGeometry);
      }
    };
  }

  /**
   * Computes the value of an attribute expression made with
   * {@link #attribute(String, Class, AttributeValueProvider)}.
   *
   * @param <T> The type of the attribute's values.
   */
  public interface AttributeValueProvider<T> {
    /**
     * Returns the value of the attribute for the given domain object and its geometry.
     */
    T getValue(Object aDomainObject, Object aGeometry);
  }

  /**
   * Returns an expression that evaluates to the product of both expressions.
   */
  public static <T> ILcdExpression<T> mul(ILcdExpression<T> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.MUL, aFirst, aSecond);
  }

  /**
   * Returns an expression that evaluates to the larger of the constant and the expression.
   */
  public static ILcdExpression<Float> max(float aFirst, ILcdExpression<Float> aSecond) {
    return function(ILinExpressionVisitor.MAX, constant(aFirst), aSecond);
  }

  /**
   * Returns an expression that tells where the value lies between the minimum (0) and the maximum (1):
   * {@code (value - minimum) / (maximum - minimum)}, not clamped.
   */
  public static ILcdExpression<Float> fraction(ILcdExpression<Float> aValue, ILcdExpression<Float> aMinimum, ILcdExpression<Float> aMaximum) {
    return div(sub(aValue, aMinimum), sub(aMaximum, aMinimum));
  }

  /**
   * Shortcut for {@link #fraction(ILcdExpression, ILcdExpression, ILcdExpression)} with constant bounds.
   */
  public static ILcdExpression<Float> fraction(ILcdExpression<Float> aValue, float aMinimum, float aMaximum) {
    return fraction(aValue, constant(aMinimum), constant(aMaximum));
  }

  /**
   * Shortcut for {@link #clamp(ILcdExpression, ILcdExpression, ILcdExpression)} with constant bounds.
   */
  public static ILcdExpression<Float> clamp(ILcdExpression<Float> aValue, float aMinimum, float aMaximum) {
    return clamp(aValue, constant(aMinimum), constant(aMaximum));
  }

  /**
   * Returns an expression that tells whether the first expression evaluates to less than the second.
   */
  public static ILcdExpression<Boolean> lt(ILcdExpression<?> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.LT, aFirst, aSecond);
  }

  /**
   * Returns an expression that tells whether the first expression evaluates to less than or equal to the second.
   */
  public static ILcdExpression<Boolean> lte(ILcdExpression<?> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.LTE, aFirst, aSecond);
  }

  /**
   * Returns an expression that tells whether the first expression evaluates to more than the second.
   */
  public static ILcdExpression<Boolean> gt(ILcdExpression<?> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.GT, aFirst, aSecond);
  }

  /**
   * Returns an expression that tells whether the first expression evaluates to more than or equal to the second.
   */
  public static ILcdExpression<Boolean> gte(ILcdExpression<?> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.GTE, aFirst, aSecond);
  }

  /**
   * Returns an expression that tells whether both boolean expressions hold.
   */
  public static ILcdExpression<Boolean> and(ILcdExpression<?> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.AND, aFirst, aSecond);
  }

  /**
   * Returns an expression that evaluates to the first expression divided by the second.
   */
  public static <T> ILcdExpression<T> div(ILcdExpression<T> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.DIV, aFirst, aSecond);
  }

  /**
   * Returns an expression that evaluates to the first expression minus the second.
   */
  public static <T> ILcdExpression<T> sub(ILcdExpression<T> aFirst, ILcdExpression<?> aSecond) {
    return function(ILinExpressionVisitor.SUB, aFirst, aSecond);
  }

  /**
   * Returns an expression that evaluates to the value of the (numeric) expression as a float.
   */
  public static ILcdExpression<Float> toFloat(ILcdExpression<?> aValue) {
    return function(TO_FLOAT, aValue);
  }

  /**
   * Returns an expression that mixes both values linearly: the first value at factor 0, the second at
   * factor 1.
   */
  public static <T> ILcdExpression<T> mix(ILcdExpression<? extends T> aFirst, ILcdExpression<? extends T> aSecond,
                                          ILcdExpression<?> aFactor) {
    return function(MIX, aFirst, aSecond, aFactor);
  }

  /**
   * Returns an expression that gives the color the color map holds for the value: for a gradient color map
   * (as many colors as levels) the colors of the surrounding levels are mixed, the first color below the
   * first level and the last color above the last level; otherwise each band between two levels gets its
   * own color, a value on a level taking the color of the band above it.
   *
   * @param aValue    The level value.
   * @param aColorMap The color map: levels and colors.
   *
   * @return A chain of if-then-else expressions, one for each level, ending in the last color.
   */
  public static ILcdExpression<Color> mixmap(ILcdExpression<Float> aValue, TLcdColorMap aColorMap) {
    int levelCount = aColorMap.getLevelCount();
    if (aColorMap.getColorCount() == 0) {
      throw new IllegalArgumentException("The color map has no colors");
    }
    ILcdExpression<Color> result = constant(aColorMap.getColor(aColorMap.getColorCount() - 1));
    // Built back to front, so that the first level is tested outermost.
    for (int i = levelCount - 1; i >= 0; i--) {
      float level = (float) aColorMap.getLevel(i);
      ILcdExpression<Color> color;
      if (!aColorMap.isGradient()) {
        color = constant(aColorMap.getColor(i));
        result = ifThenElse(lt(aValue, constant(level)), color, result);
      } else {
        if (i == 0) {
          color = constant(aColorMap.getColor(0));
        } else {
          float previousLevel = (float) aColorMap.getLevel(i - 1);
          ILcdExpression<Float> factor = div(sub(aValue, constant(previousLevel)), constant(level - previousLevel));
          color = mix(constant(aColorMap.getColor(i - 1)), constant(aColorMap.getColor(i)), factor);
        }
        result = ifThenElse(lte(aValue, constant(level)), color, result);
      }
    }
    return result;
  }

  /**
   * Returns an expression that gives the color of a gradient through the given colors, spread evenly over
   * the values 0 (the first color) to 1 (the last color).
   */
  public static ILcdExpression<Color> mixmap(ILcdExpression<Float> aValue, Color[] aColors) {
    double[] levels = new double[aColors.length];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = levels.length == 1 ? 0 : (double) i / (levels.length - 1);
    }
    return mixmap(aValue, new TLcdColorMap(new TLcdInterval(0, 1), levels, aColors));
  }

  private static <T> ILinExpression<T> function(final String aFunctionName, ILcdExpression<?>... aParameters) {
    final ILinExpression[] parameters = new ILinExpression[aParameters.length];
    for (int i = 0; i < aParameters.length; i++) {
      parameters[i] = (ILinExpression) aParameters[i];
    }
    return new ILinExpression<T>() {
      @Override
      public void visit(ILinExpressionVisitor aVisitor) {
        aVisitor.function(aFunctionName, parameters);
      }
    };
  }
}
