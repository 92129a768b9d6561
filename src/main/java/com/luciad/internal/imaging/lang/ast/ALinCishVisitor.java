/*
 * Walks a LinCish syntax tree by double dispatch: a node's accept calls the visit overload for its
 * class, and each default overload forwards to a statement, expression or general fallback. The
 * statement and expression fallbacks both end in visitAnyFallback, which visits the node's
 * children, so the default behaviour is a full depth-first walk. Subclasses override one overload
 * to handle a single node type, or a fallback to handle a group. An override that calls neither
 * visitChildren nor a fallback stops the walk below that node.
 */
package com.luciad.internal.imaging.lang.ast;

/**
 * Visitor for the LinCish AST.
 */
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

  /**
   * Goto statements go to visitStatementFallback, so a visitStatementFallback override sees them.
   */
  public void visit(TLinCishGotoStatement aNode) {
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

  protected void visit(TLinCishPointer aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishParameterTypeList aNode){
    visitAnyFallback(aNode);
  }

  /**
   * Declarations route to visitAnyFallback rather than visitStatementFallback, so a
   * statement-fallback override does not see them.
   */
  public void visit(TLinCishDeclaration aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishDeclarationSpecifiers aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishIdentifierDeclarator aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishArrayDeclarator aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishPointerDeclarator aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishFunctionDeclarator aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishInitDeclarator aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishInitializer aNode) {
    visitAnyFallback(aNode);
  }

  public void visit(TLinCishBlockItem aNode) {
    visitAnyFallback(aNode);
  }

  /**
   * Fallback method for any node.
   *
   * @param aNode the visited node
   */
  protected void visitAnyFallback(ALinCishASTNode aNode) {
    // Overriding this intercepts every node whose specific overload is not overridden, statements
    // and expressions included, because their fallbacks end here.
    visitChildren(aNode);
  }

  /**
   * Fallback method for statements.
   *
   * @param aNode the visited node
   */
  protected void visitStatementFallback(ALinCishStatement aNode) {
    // Reached from the ten statement overloads above; calling super keeps the walk going into the
    // children.
    visitAnyFallback(aNode);
  }

  /**
   * Fallback method for expressions.
   *
   * @param aNode the visited node
   */
  protected void visitExpressionFallback(ALinCishExpression aNode) {
    // Reached from the eleven expression overloads that call it; calling super keeps the walk
    // descending.
    visitAnyFallback(aNode);
  }

  /**
   * Visits all children of the given node with this visitor.
   *
   * @param aNode the node of which the children will be visited by this visitor.
   */
  protected final void visitChildren(ALinCishASTNode aNode) {
    // getChildren builds a new list in descriptor order, so children added during this loop are
    // not visited in this pass; for a call expression the name comes before the arguments.
    for (ALinCishASTNode child : aNode.getChildren()) {
      if (child != null) {
        // accept re-dispatches on the child's class, so the recursion depth follows the tree
        // depth.
        child.accept(this);
      }
    }
  }
}
