package com.luciad.internal.imaging.ccode;

import com.luciad.internal.imaging.ast.ArrayDeclarator;
import com.luciad.internal.imaging.ast.ArraySubscript;
import com.luciad.internal.imaging.ast.AstNode;
import com.luciad.internal.imaging.ast.AstVisitor;
import com.luciad.internal.imaging.ast.BinaryExpression;
import com.luciad.internal.imaging.ast.BreakStatement;
import com.luciad.internal.imaging.ast.CastExpression;
import com.luciad.internal.imaging.ast.CompoundLiteral;
import com.luciad.internal.imaging.ast.CompoundStatement;
import com.luciad.internal.imaging.ast.ContinueStatement;
import com.luciad.internal.imaging.ast.Declaration;
import com.luciad.internal.imaging.ast.DeclarationSpecifiers;
import com.luciad.internal.imaging.ast.Declarator;
import com.luciad.internal.imaging.ast.DoWhileStatement;
import com.luciad.internal.imaging.ast.Expression;
import com.luciad.internal.imaging.ast.ExpressionStatement;
import com.luciad.internal.imaging.ast.FieldAccess;
import com.luciad.internal.imaging.ast.ForStatement;
import com.luciad.internal.imaging.ast.FunctionCall;
import com.luciad.internal.imaging.ast.FunctionDeclarator;
import com.luciad.internal.imaging.ast.FunctionDefinition;
import com.luciad.internal.imaging.ast.IdentifierDeclarator;
import com.luciad.internal.imaging.ast.IfStatement;
import com.luciad.internal.imaging.ast.InitDeclarator;
import com.luciad.internal.imaging.ast.Initializer;
import com.luciad.internal.imaging.ast.Literal;
import com.luciad.internal.imaging.ast.Name;
import com.luciad.internal.imaging.ast.NamedExpression;
import com.luciad.internal.imaging.ast.Operator;
import com.luciad.internal.imaging.ast.ParameterDeclaration;
import com.luciad.internal.imaging.ast.ParameterList;
import com.luciad.internal.imaging.ast.ParenExpression;
import com.luciad.internal.imaging.ast.PointerDeclarator;
import com.luciad.internal.imaging.ast.PostfixExpression;
import com.luciad.internal.imaging.ast.ReturnStatement;
import com.luciad.internal.imaging.ast.RawText;
import com.luciad.internal.imaging.ast.Statement;
import com.luciad.internal.imaging.ast.TranslationUnit;
import com.luciad.internal.imaging.ast.TypeName;
import com.luciad.internal.imaging.ast.TypeQualifiers;
import com.luciad.internal.imaging.ast.UnaryExpression;
import com.luciad.internal.imaging.ast.WhileStatement;

import java.util.List;

/**
 * Prints a C AST out to source code.
 */
public class CodePrinter<T extends CodePrinter> extends AstVisitor {

  /**
   * Resets the buffer, prints the node and hands back the text. A nested call on the same instance
   * would replace the outer buffer, so one instance prints one tree at a time.
   */
  public String generate(AstNode node) {
    reset();

    node.accept(this);
    return getCode();
  }

  private StringBuilder buffer;

  protected void reset() {
    buffer = new StringBuilder();
  }

  protected String getCode() {
    // The buffer is dropped after reading, so append calls made after generate returns throw
    // NullPointerException until reset runs again.
    String results = buffer.toString();
    buffer = null;
    return results;
  }

  /**
   * Returns this cast to T so subclasses can chain their own methods after append. The cast is
   * unchecked and holds only if the subclass passes itself as T.
   */
  protected T append(String text) {
    buffer.append(text);
    return (T) this;
  }

  protected T appendObject(Object o) {
    return append(String.valueOf(o));
  }

  protected int currentLength() {
    return buffer.length();
  }

  /**
   * Cuts everything printed since startPos and writes it back through AstNode.indentInto with a
   * two-space indent string. Text before startPos is untouched.
   */
  protected void dedent(int startPos) {
    String text = buffer.substring(startPos);
    buffer.setLength(startPos);
    AstNode.indentInto("  ", text, buffer);
  }

  /**
   * The child is printed at the current level first and only then shifted in as a block.
   */
  protected void printIndented(AstNode childStatement) {
    int dedentPos = currentLength();
    childStatement.accept(this);
    dedent(dedentPos);
  }

  @Override
  public void visitTranslationUnit(TranslationUnit n) {
    // print all child nodes in order, without separators
    for (AstNode node : n.getChildren()) {
      node.accept(this);
    }
  }

  @Override
  public void visitDeclaration(Declaration n) {
    // The INIT_DECLARATOR list is comma separated. An empty list leaves "spec ;".
    n.getFirstChild(Declaration.DECL_SPECS).accept(this);
    append(" ");
    printList(n.getChildList(Declaration.INIT_DECLARATOR));
    append(";");
  }

  @Override
  public void visitInitDeclarator(InitDeclarator n) {
    n.getFirstChild(InitDeclarator.DECLARATOR).accept(this);
    Initializer init = n.getFirstChild(InitDeclarator.INITIALIZER);
    if (init != null) {
      append(" = ");
      init.accept(this);
    }
  }

  @Override
  public void visitFunctionDefinition(FunctionDefinition n) {
    n.getFirstChild(FunctionDefinition.SPECIFIERS).accept(this);
    append(" ");
    n.getFirstChild(FunctionDefinition.DECLARATOR).accept(this);
    append(" ");
    n.getFirstChild(FunctionDefinition.BODY).accept(this);
  }

  @Override
  public void visitDeclarationSpecifiers(DeclarationSpecifiers n) {
    List<Token> tokens = n.getTokens();
    for (int i = 0; i < tokens.size(); i++) {
      if (i > 0) {
        append(" ");
      }
      append(tokens.get(i).getText());
    }
  }

  @Override
  protected void visitTypeQualifiers(TypeQualifiers n) {
    List<Token> tokens = n.getTokens();
    for (int i = 0; i < tokens.size(); i++) {
      if (i > 0) {
        append(" ");
      }
      append(tokens.get(i).getText());
    }
  }

  @Override
  public void visitPointerDeclarator(PointerDeclarator n) {
    // Qualifiers and sub-declarator are both optional. The space is added only when both are
    // present.
    TypeQualifiers pointerQualifiers = n.getFirstChild(PointerDeclarator.pointer);
    if (pointerQualifiers != null) {
      pointerQualifiers.accept(this);
    }
    Declarator subDecl = n.getFirstChild(PointerDeclarator.declarator);

    if (subDecl != null) {
      if (pointerQualifiers != null) {
        append(" ");
      }
      // printOperand wraps any non-identifier sub-declarator in parentheses.
      printOperand(subDecl);
    }
  }

  @Override
  public void visitArrayDeclarator(ArrayDeclarator n) {
    Declarator subDecl = n.getFirstChild(ArrayDeclarator.DECLARATOR);
    if (subDecl != null) {
      printOperand(subDecl);
    }
    append("[");
    Expression expr = n.getFirstChild(ArrayDeclarator.SIZE);
    if (expr != null) {
      expr.accept(this);
    }
    append("]");
  }

  @Override
  public void visitFunctionDeclarator(FunctionDeclarator n) {
    Declarator subDecl = n.getFirstChild(FunctionDeclarator.DECLARATOR);
    if (subDecl != null) {
      printOperand(subDecl);
    }
    ParameterList paramList = n.getFirstChild(FunctionDeclarator.PARAMETERS);
    // A PARAMETERS child is required here. Without one this throws NullPointerException.
    paramList.accept(this);
  }

  /**
   * Identifiers print bare. Any other declarator gets parentheses so its grouping survives,
   * because in C [] and () bind tighter than *: "*a[4]" is an array of pointers, while "(*a)[4]"
   * is a pointer to an array.
   */
  protected void printOperand(Declarator node) {
    if (node instanceof IdentifierDeclarator) {
      node.accept(this);
    } else {
      append("(");
      node.accept(this);
      append(")");
    }
  }

  @Override
  public void visitParameterList(ParameterList n) {
    append("(");
    printList(n.getChildList(ParameterList.paramDecls));
    append(")");
  }

  @Override
  public void visitCompoundStatement(CompoundStatement n) {
    // pos is taken after the opening brace, so only the block items are indented and both braces
    // stay at the outer level.
    append("{\n");
    int pos = currentLength();
    for (Statement statement : n.getChildList(CompoundStatement.BLOCK_ITEM)) {
      statement.accept(this);
      // Each item ends with a newline before dedent runs, so the closing brace starts on a fresh
      // line.
      append("\n");
    }
    dedent(pos);
    append("}\n");
  }

  @Override
  public void visitExpressionStatement(ExpressionStatement n) {
    printList(n.getChildList(ExpressionStatement.EXPRESSION));
    append(";");
  }

  @Override
  public void visitDoWhileStatement(DoWhileStatement n) {
    append("do\n");
    int pos = currentLength();
    n.getFirstChild(DoWhileStatement.STATEMENT).accept(this);
    append("\n");
    dedent(pos);
    append("while(");
    printList(n.getChildList(DoWhileStatement.CONDITION));
    append(");");
  }

  @Override
  public void visitForStatement(ForStatement n) {
    append("for(");
    Declaration declaration = n.getFirstChild(ForStatement.INIT_DECLARATION);
    // A declaration prints its own ";". Only the expression form needs one added.
    if (declaration != null) {
      declaration.accept(this);
    } else {
      printList(n.getChildList(ForStatement.INIT_EXPRESSION));
      append(";");
    }
    printList(n.getChildList(ForStatement.CONDITION));
    append(";");
    printList(n.getChildList(ForStatement.NEXT_ITERATION));
    append(")\n");
    printIndented((AstNode) n.getFirstChild(ForStatement.STATEMENT));
  }

  @Override
  public void visitIfStatement(IfStatement n) {
    append("if (");
    printList(n.getChildList(IfStatement.CONDITION));
    // The then-branch is indented. An else branch follows on the next line and is indented the
    // same way.
    append(") \n");
    printIndented((AstNode) n.getFirstChild(IfStatement.IF_STATEMENT));
    append("\n");
    if (n.getFirstChild(IfStatement.ELSE_STATEMENT) != null) {
      append("else ");
      printIndented((AstNode) n.getFirstChild(IfStatement.ELSE_STATEMENT));
    }
  }

  @Override
  public void visitReturnStatement(ReturnStatement n) {
    append("return ");
    // With no expression this prints "return ;", which is still valid C.
    printList(n.getChildList(ReturnStatement.expression));
    append(";");
  }

  @Override
  public void visitWhileStatement(WhileStatement n) {
    append("while(");
    printList(n.getChildList(WhileStatement.condition));
    append(")\n");
    printIndented((AstNode) n.getFirstChild(WhileStatement.body));
  }

  @Override
  public void visitBinaryExpression(BinaryExpression n) {
    // No parentheses are added here. Precedence in the output relies on ParenExpression nodes
    // already in the tree.
    n.getFirstChild(BinaryExpression.LEFT_HAND_SIDE).accept(this);
    append(" ");
    n.getFirstChild(BinaryExpression.OPERATOR).accept(this);
    append(" ");
    n.getFirstChild(BinaryExpression.RIGHT_HAND_SIDE).accept(this);
  }

  @Override
  public void visitCallExpression(FunctionCall n) {
    n.getFirstChild(FunctionCall.NAME).accept(this);
    append("(");
    printList(n.getChildList(FunctionCall.ARGUMENT_EXPRESSION));
    append(")");
  }

  @Override
  public void visitCompoundLiteral(CompoundLiteral n) {
    n.getFirstChild(CompoundLiteral.TYPE).accept(this);
    append("(");
    printList(n.getChildList(CompoundLiteral.ARGUMENT_EXPRESSION));
    append(")");
  }

  @Override
  public void visitCastExpression(CastExpression n) {
    // Only the type is parenthesised. The operand prints as is.
    append("(");
    n.getFirstChild(CastExpression.TYPE_NAME).accept(this);
    append(")");
    n.getFirstChild(CastExpression.EXPRESSION).accept(this);
  }

  @Override
  public void visitLiteral(Literal n) {
    append(n.getText());
  }

  @Override
  public void visitRawText(RawText n) {
    // The text goes between the quotes unchanged, so it must already be in C escaped form.
    appendObject('"');
    append(n.getText());
    appendObject('"');
  }

  @Override
  public void visitFieldAccess(FieldAccess n) {
    n.getFirstChild(FieldAccess.expression).accept(this);
    append(".");
    n.getFirstChild(FieldAccess.field).accept(this);
  }

  @Override
  public void visitPostfixExpression(PostfixExpression n) {
    // The whole postfix expression is parenthesised so it keeps binding to its operand inside
    // larger expressions.
    append("(");
    n.getFirstChild(PostfixExpression.expression).accept(this);
    append("");
    n.getFirstChild(PostfixExpression.operator).accept(this);
    append(")");
  }

  @Override
  public void visitUnaryExpression(UnaryExpression n) {
    n.getFirstChild(UnaryExpression.operator).accept(this);
    n.getFirstChild(UnaryExpression.expression).accept(this);
  }

  @Override
  public void visitNamedExpression(NamedExpression n) {
    n.getFirstChild(NamedExpression.nameKey).accept(this);
  }

  @Override
  public void visitArrayAccess(ArraySubscript n) {
    n.getFirstChild(ArraySubscript.ARRAY_EXPRESSION).accept(this);
    append("[");
    n.getFirstChild(ArraySubscript.INDEX_EXPRESSION).accept(this);
    append("]");
  }

  @Override
  public void visitParenExpression(ParenExpression n) {
    append("(");
    n.getFirstChild(ParenExpression.expressions).accept(this);
    append(")");
  }

  @Override
  public void visitParamDecl(ParameterDeclaration n) {
    DeclarationSpecifiers specifiers = n.getFirstChild(ParameterDeclaration.SPECIFIERS);
    if (specifiers != null) {
      specifiers.accept(this);
    }
    Declarator decl = n.getFirstChild(ParameterDeclaration.DECLARATOR);
    if (decl != null) {
      if (specifiers != null) {
        append(" ");
      }
      decl.accept(this);
    }
  }

  @Override
  public void visitBreakStatement(BreakStatement n) {
    append("break;");
  }

  @Override
  public void visitContinueStatement(ContinueStatement n) {
    append("continue;");
  }

  @Override
  public void visitIdentifier(Name n) {
    append(n.getName());
  }

  @Override
  public void visitTypeName(TypeName n) {
    append(n.getName());
  }

  @Override
  public void visitOperator(Operator n) {
    append(n.getName());
  }

  @Override
  public void visitInitializerList(Operator n) {
    append(n.getName());
  }

  /**
   * Prints the nodes separated by ", ". An empty list prints nothing.
   */
  protected void printList(List<? extends AstNode> list) {
    if (!list.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        AstNode node = list.get(i);
        if (i > 0) {
          append(", ");
        }
        node.accept(this);
      }
    }
  }

}
