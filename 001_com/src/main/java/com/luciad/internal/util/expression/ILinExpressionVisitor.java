package com.luciad.internal.util.expression;

/**
 * Specifies the requirements of "visitor" that can accept
 * ILinExpression as a parameter in order to use "Visitor"
 * design pattern for production use.
 * The "visited" object will call the appropriate type-specific
 * method on the visitor through the visitor/visited contract.
 *
 */
public interface ILinExpressionVisitor {

  <T> void attribute(ALinAttribute<T> aAttribute);

  <T> void parameter(TLinParameter<T> aParameter);

  <T> void constant(T aValue);

}
