/*
 * Base for direct declarators. It defines two shared slots, for a constant expression and a
 * parameter type list, that subclasses can list in their descriptors.
 */
package com.luciad.internal.imaging.lang.ast;

public abstract class ALinCishDirectDeclarator extends ALinCishASTNode {

  public static final ChildDescriptor<ALinCishExpression> CONST_EXPR = createChildDescriptor("ConstantExpression", ALinCishExpression.class);
  public static final ChildDescriptor<TLinCishParameterTypeList> PARAMETERS = createChildDescriptor("PARAMETERS", TLinCishParameterTypeList.class);

  public ALinCishDirectDeclarator(Descriptor aDescriptor) {
    super(aDescriptor);
  }
}
