package com.luciad.internal.util.expression;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.expression.ILcdExpression;

import java.util.Stack;

/**
 * Base visitor pattern visitor implementation for evaluation of expressions.
 */
public abstract class TLinExpressionEvaluator
    implements ILinExpressionVisitor {

  /**
   * The same domain object and geometry are passed to every attribute in the visited expression.
   */
  protected final Object fDomainObject;
  protected final ILcdShape fGeometry;

  /**
   * Raw stack of intermediate values. The top expression leaves exactly one value, and evaluate
   * pops it.
   */
  protected final Stack fStack = new Stack();

  /**
   * Convenience constructor which sets the domain object and geometry.
   *
   * @param aDomainObject domain-object to expect on all methods
   * @param aGeometry     geometry to expect on all methods
   */
  public TLinExpressionEvaluator(Object aDomainObject,
                                 ILcdShape aGeometry) {
    fDomainObject = aDomainObject;
    fGeometry = aGeometry;
  }

  /**
   * Convenience method for evaluating the specified expression.
   *
   * @param aExpression top expression to initiate visiting
   * @param <T>         return type
   * @return            the return
   */
  public <T> T evaluate(ILcdExpression<T> aExpression) {
    ((ILinExpression)aExpression).visit(this);
    // Unchecked cast. The expression must implement ILinExpression, or the cast above throws
    // ClassCastException.
    return (T) fStack.pop();
  }

  /**
   * Evaluates the parameters and applies the named operator to their values, as the
   * {@link ExpressionEvaluator} of the other expression kind does for the operators of the same names;
   * EQ and NEQ compare without tolerance.
   */
  @Override
  public void function(String aFunctionName, ILinExpression... aParameters) {
    boolean equality = ILinExpressionVisitor.EQ.equals(aFunctionName) || ILinExpressionVisitor.NEQ.equals(aFunctionName);
    Expression[] values = new Expression[aParameters.length + (equality ? 1 : 0)];
    for (int i = 0; i < aParameters.length; i++) {
      Object value = evaluate(aParameters[i]);
      values[i] = aVisitor -> aVisitor.visitConstant(value);
    }
    if (equality) {
      values[aParameters.length] = aVisitor -> aVisitor.visitConstant(0f);
    }
    OperatorEvaluator operators = new OperatorEvaluator();
    operators.visitFunction(aFunctionName, values);
    fStack.push(operators.operands.pop());
  }

  /**
   * Only the branch that the condition picks is evaluated.
   */
  @Override
  public <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression) {
    if (evaluate(aIfExpression)) {
      aThenExpression.visit(this);
    } else {
      aElseExpression.visit(this);
    }
  }

  /**
   * The index is truncated to an int; an index outside the values gives the default.
   */
  @Override
  public <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
    int index = evaluate(aIndexExpression).intValue();
    if (index < 0 || index >= aValues.length) {
      aDefault.visit(this);
    } else {
      aValues[index].visit(this);
    }
  }

  /**
   * Pushes the world position of the geometry's focus point, or its view position, for a painter attribute.
   *
   * @param aAttribute      the painter attribute
   * @param aTransformation the model to world transformation of the geometry
   * @param aViewContext    places world points in the view
   */
  protected void defaultPainterAttributeImpl(TLinPainterAttribute aAttribute, ILcdModelXYZWorldTransformation aTransformation, ILinViewContext aViewContext) {
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    try {
      aTransformation.modelPoint2worldSFCT(fGeometry.getFocusPoint(), worldPoint);
    } catch (TLcdOutOfBoundsException e) {
      throw new IllegalStateException("Can not transform to world position", e);
    }
    if (aAttribute.getAttribute() == TLinPainterAttribute.Possibilities.WORLD_POSITION) {
      fStack.push(worldPoint);
    } else {
      TLcdXYZPoint viewPoint = new TLcdXYZPoint();
      aViewContext.worldPoint2ViewSFCT(worldPoint, viewPoint);
      fStack.push((ILcdPoint) viewPoint);
    }
  }

  /*
   * Implementation of the ILinExpressionVisitor interface.
   */
  public <T> void attribute(ALinAttribute<T> aAttribute) {
    // The two-argument getValue is used, so semantic indices play no part in evaluation here.
    fStack.push(aAttribute.getValue(fDomainObject, fGeometry));
  }

  /*
   * Implementation of the ILinExpressionVisitor interface.
   */
  public <T> void parameter(TLinParameter<T> aParameter) {
    fStack.push(aParameter.getValue());
  }

  /*
   * Implementation of the ILinExpressionVisitor interface.
   */
  public <T> void constant(T aConstant) {
    fStack.push(aConstant);
  }

  /**
   * Applies operators to constant values only.
   */
  private static final class OperatorEvaluator extends ExpressionEvaluator {
    private OperatorEvaluator() {
      super(null, null);
    }

    @Override
    public <T> void visitPosition(PositionExpression aPosition) {
      throw new IllegalStateException("Operators are applied to constant values only");
    }
  }
}
