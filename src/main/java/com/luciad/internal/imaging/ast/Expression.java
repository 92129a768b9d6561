/*
 * Base type for expression nodes; most reach AstVisitor.visitExpression by default.
 */
package com.luciad.internal.imaging.ast;

public abstract class Expression extends AstNode {

  protected Expression(ChildKeys keys) {
    super(keys);
  }

}
