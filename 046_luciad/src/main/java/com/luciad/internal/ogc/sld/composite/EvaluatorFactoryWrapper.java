/*
 * Wraps an evaluator factory so that every evaluator it creates strips a StyledObject argument
 * down to its value before evaluating. wrap adds at most one such layer. If the chain already
 * holds an EvaluatorFactoryWrapper, the given factory is returned unchanged. Otherwise it is
 * wrapped, and a null factory stays null.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.filter.evaluator.WrappingEvaluatorFactory;
import com.luciad.ogc.filter.evaluator.EvaluatorFactory;
import com.luciad.ogc.filter.evaluator.ValueEvaluator;
import com.luciad.ogc.filter.model.Expression;

/**
 * Unwrapper for filtering and evaluating
 */
final class EvaluatorFactoryWrapper implements WrappingEvaluatorFactory {

  private final EvaluatorFactory factory;

  public EvaluatorFactoryWrapper(EvaluatorFactory aFactory) {
    factory = aFactory;
  }

  @Override
  public ValueEvaluator createEvaluator(Expression aExpression) {
    return new UnwrappingValueEvaluator(factory.createEvaluator(aExpression));
  }

  @Override
  public EvaluatorFactory getParentFactory() {
    return null;
  }

  public static EvaluatorFactory wrap(EvaluatorFactory aFactory) {
    return (EvaluatorFactory) WrappingEvaluatorFactory.findInChain(aFactory, EvaluatorFactoryWrapper.class)
            .map(transformer -> aFactory)
            .orElse(aFactory != null ? new EvaluatorFactoryWrapper(aFactory) : null);
  }
}
