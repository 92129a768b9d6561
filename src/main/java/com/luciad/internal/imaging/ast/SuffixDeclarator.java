/*
 * Abstract base offering shared keys for a size expression and a parameter list, for subclasses to
 * include in their ChildKeys.
 */
package com.luciad.internal.imaging.ast;

public abstract class SuffixDeclarator extends AstNode {

  public static final NodeKey<Expression> sizeKey = newKey("ConstantExpression", Expression.class);

  public static final NodeKey<ParameterList> parametersKey = newKey("PARAMETERS", ParameterList.class);

  public SuffixDeclarator(ChildKeys keys) {
    super(keys);
  }

}
