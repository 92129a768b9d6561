/*
 * Base visitor using double dispatch: a node's accept calls its matching visit method here. By
 * default statement methods fall through to visitStatement, most expression methods to
 * visitExpression, and the rest to visitNode, which visits every child and so walks the whole
 * subtree. A subclass overrides the methods it cares about and calls visitChildren when the walk
 * should continue below that node.
 */
package com.luciad.internal.imaging.ast;

import java.util.List;

public abstract class AstVisitor {

  // translation unit
  public void visitTranslationUnit(TranslationUnit node) {
    visitNode(node);
  }

  public void visitFunctionDefinition(FunctionDefinition node) {
    visitNode(node);
  }

  // statements
  public void visitBreakStatement(BreakStatement node) {
    visitStatement(node);
  }

  public void visitCompoundStatement(CompoundStatement node) {
    visitStatement(node);
  }

  public void visitContinueStatement(ContinueStatement node) {
    visitStatement(node);
  }

  public void visitExpressionStatement(ExpressionStatement node) {
    visitStatement(node);
  }

  public void visitDoWhileStatement(DoWhileStatement node) {
    visitStatement(node);
  }

  public void visitForStatement(ForStatement node) {
    visitStatement(node);
  }

  public void visitIfStatement(IfStatement node) {
    visitStatement(node);
  }

  public void visitReturnStatement(ReturnStatement node) {
    visitStatement(node);
  }

  public void visitWhileStatement(WhileStatement node) {
    visitStatement(node);
  }

  // expressions
  public void visitBinaryExpression(BinaryExpression node) {
    visitExpression(node);
  }

  public void visitCallExpression(FunctionCall node) {
    visitExpression(node);
  }

  public void visitCompoundLiteral(CompoundLiteral node) {
    visitExpression(node);
  }

  public void visitCastExpression(CastExpression node) {
    visitExpression(node);
  }

  public void visitLiteral(Literal node) {
    visitExpression(node);
  }

  /**
   * RawText is an Expression, yet this default goes to visitNode and so skips visitExpression.
   */
  public void visitRawText(RawText node) {
    visitNode(node);
  }

  public void visitFieldAccess(FieldAccess node) {
    visitExpression(node);
  }

  public void visitPostfixExpression(PostfixExpression node) {
    visitExpression(node);
  }

  public void visitUnaryExpression(UnaryExpression node) {
    visitExpression(node);
  }

  public void visitNamedExpression(NamedExpression node) {
    visitExpression(node);
  }

  public void visitArrayAccess(ArraySubscript node) {
    visitExpression(node);
  }

  public void visitParenExpression(ParenExpression node) {
    visitExpression(node);
  }

  // Parameter
  public void visitParamDecl(ParameterDeclaration node) {
    visitNode(node);
  }

  // Misc
  public void visitIdentifier(Name node) {
    visitNode(node);
  }

  public void visitTypeName(TypeName node) {
    visitNode(node);
  }

  public void visitOperator(Operator node) {
    visitNode(node);
  }

  public void visitInitializerList(Operator node) {
    visitNode(node);
  }

  protected void visitTypeQualifiers(TypeQualifiers node) {
    visitNode(node);
  }

  // Function
  public void visitParameterList(ParameterList node) {
    visitNode(node);
  }

  //Declaration
  public void visitDeclaration(Declaration node) {
    visitNode(node);
  }

  public void visitDeclarationSpecifiers(DeclarationSpecifiers node) {
    visitNode(node);
  }

  public void visitIdentifierDeclarator(IdentifierDeclarator node) {
    visitNode(node);
  }

  public void visitFunctionDeclarator(FunctionDeclarator node) {
    visitNode(node);
  }

  public void visitPointerDeclarator(PointerDeclarator node) {
    visitNode(node);
  }

  public void visitGotoStatement(GotoStatement node) {
    visitStatement(node);
  }

  public void visitInitDeclarator(InitDeclarator node) {
    visitNode(node);
  }

  public void
  visitInitializer(Initializer node) {
    visitNode(node);
  }

  public void visitDeclarationOrStatement(DeclarationOrStatement node) {
    visitNode(node);
  }

  public void
  visitArrayDeclarator(ArrayDeclarator node) {
    visitNode(node);
  }

  /**
   * Catch-all for every statement kind whose specific method is not overridden.
   */
  protected void visitStatement(Statement node) {
    visitNode(node);
  }

  /**
   * Catch-all for the expression kinds routed here.
   */
  protected void visitExpression(Expression node) {
    visitNode(node);
  }

  /**
   * Final fallback for all node kinds; overriding it without calling visitChildren stops the
   * descent into children.
   */
  protected void visitNode(AstNode node) {
    visitChildren(node);
  }

  /**
   * Iterates over the new list built by getChildren, so children added to the parent during the
   * visit are not reached in this pass.
   */
  protected final void visitChildren(AstNode parent) {
    List<AstNode> list = parent.getChildren();
    for (AstNode child : list) {
      if (child != null)
        child.accept(this);
    }
  }
}
