/*
 * Common base for expression nodes; the visitor routes most through visitExpressionFallback.
 */
package com.luciad.internal.imaging.lang.ast;

public abstract class ALinCishExpression extends ALinCishASTNode {

  protected ALinCishExpression(Descriptor aDescriptor) {
    super(aDescriptor);
  }
}
