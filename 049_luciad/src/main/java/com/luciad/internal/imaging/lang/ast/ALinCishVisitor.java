/*
 * Visitor over the syntax tree with one visit overload per concrete node class; each node's accept
 * calls the overload for its own type. By default every overload ends in visitChildren, so an
 * unmodified subclass walks the whole tree and does nothing else. Statement overloads go through
 * visitStatementFallback and most expression overloads through visitExpressionFallback, and both
 * reach visitAnyFallback. This gives subclasses three levels at which to catch whole groups of
 * nodes. An override that calls neither visitChildren nor a fallback stops descent below that
 * node.
 */
package com.luciad.internal.imaging.lang.ast;

public abstract class ALinCishVisitor {
  public void visit(TLinCishTranslationUnit aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishFunctionDefinition aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishBreakStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishCompoundStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishContinueStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishExpressionStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishDoWhileStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishForStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishIfElseStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishReturnStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishWhileStatement aNode) {
    visitStatementFallback(aNode);
  }

  public void visit(TLinCishBinaryExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishCallExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishConstructorExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishCastExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishConstantExpression aNode) {
    visitExpressionFallback(aNode);
  }

  /**
   * String literals skip visitExpressionFallback and go straight to visitAnyFallback, so an
   * override of the expression fallback does not see them.
   */
  public void visit(TLinCishStringLiteralExpression aStringLiteralExpression) {
    visitAnyFallback(aStringLiteralExpression);
  }

  public void visit(TLinCishStructRefExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishPostFixOpExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishPreFixOpExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishVariableExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishArrayIndexExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishParenExpression aNode) {
    visitExpressionFallback(aNode);
  }

  public void visit(TLinCishParameterDeclaration aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishIdentifier aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishType aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishUnaryOperator aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishBinaryOperator aNode) {
    visitAnyFallback(aNode);
  }

  /**
   * Default for every node: descend into its children.
   */
  protected void visitAnyFallback(ALinCishASTNode aNode) {
    visitChildren(aNode);
  }

  protected void visitStatementFallback(ALinCishStatement aNode) {
    visitAnyFallback(aNode);
  }

  protected void visitExpressionFallback(ALinCishExpression aNode) {
    visitAnyFallback(aNode);
  }

  /**
   * Final, so the order is fixed: children in descriptor slot order, null entries skipped, each
   * dispatched back through its own accept.
   */
  protected final void visitChildren(ALinCishASTNode aNode) {
    for (ALinCishASTNode child : aNode.getChildren()) {
      if (child != null) {
        child.accept(this);
      }
    }
  }

  /**
   * Unlike the other overloads, this one is protected, so only package code and subclasses can
   * call it directly.
   */
  protected void visit(TLinCishPointer aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishParameterTypeList aParameterTypeList) {
    visitAnyFallback(aParameterTypeList);
  }

  public void visit(TLinCishDeclaration aDeclaration) {
    visitAnyFallback(aDeclaration);
  }

  public void visit(TLinCishDeclarationSpecifiers aSpecifiers) {
    visitAnyFallback(aSpecifiers);
  }

  public void visit(TLinCishIdentifierDeclarator aDeclarator) {
    visitAnyFallback(aDeclarator);
  }

  public void visit(TLinCishArrayDeclarator aDeclarator) {
    visitAnyFallback(aDeclarator);
  }

  public void visit(TLinCishPointerDeclarator aDeclarator) {
    visitAnyFallback(aDeclarator);
  }

  public void visit(TLinCishFunctionDeclarator aDeclarator) {
    visitAnyFallback(aDeclarator);
  }

  public void visit(TLinCishInitDeclarator aDeclarator) {
    visitAnyFallback(aDeclarator);
  }

  public void visit(TLinCishInitializer aInitializer) {
    visitAnyFallback(aInitializer);
  }

  public void visit(TLinCishBlockItem aBlockItem) {
    visitAnyFallback(aBlockItem);
  }

  public void visit(TLinCishGotoStatement aGotoStatement) {
    visitStatementFallback(aGotoStatement);
  }
}
