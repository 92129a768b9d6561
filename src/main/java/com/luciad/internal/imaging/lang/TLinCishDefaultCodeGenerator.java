/*
 * Turns a LinCish syntax tree back into source text by visiting each node and appending its pieces
 * to one shared StringBuilder. toString resets the buffer, lets the root node accept this visitor,
 * then takes the text and drops the buffer, so append and getPosition only work between reset and
 * getCode, and two generations must not overlap on one instance. Visitors write their children in
 * source order, adding keywords, brackets and separators around them. Blocks and loop bodies are
 * indented afterwards: the visitor records a buffer position, generates the child, then
 * re-prefixes everything written since. The self-type parameter T lets append return the subclass
 * type for chaining.
 */
package com.luciad.internal.imaging.lang;

import com.luciad.internal.imaging.lang.ast.ALinCishASTNode;
import com.luciad.internal.imaging.lang.ast.ALinCishDeclarator;
import com.luciad.internal.imaging.lang.ast.ALinCishExpression;
import com.luciad.internal.imaging.lang.ast.ALinCishStatement;
import com.luciad.internal.imaging.lang.ast.ALinCishVisitor;
import com.luciad.internal.imaging.lang.ast.TLinCishArrayDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishArrayIndexExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishBinaryExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishBinaryOperator;
import com.luciad.internal.imaging.lang.ast.TLinCishBreakStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishCallExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishCastExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishCompoundStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishConstantExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishConstructorExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishContinueStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclarationSpecifiers;
import com.luciad.internal.imaging.lang.ast.TLinCishDoWhileStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishExpressionStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishForStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishFunctionDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishFunctionDefinition;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifier;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifierDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishIfElseStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishInitDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishInitializer;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterTypeList;
import com.luciad.internal.imaging.lang.ast.TLinCishParenExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishPointer;
import com.luciad.internal.imaging.lang.ast.TLinCishPointerDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishPostFixOpExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishPreFixOpExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishReturnStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishStringLiteralExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishStructRefExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishTranslationUnit;
import com.luciad.internal.imaging.lang.ast.TLinCishType;
import com.luciad.internal.imaging.lang.ast.TLinCishUnaryOperator;
import com.luciad.internal.imaging.lang.ast.TLinCishVariableExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishWhileStatement;

import java.util.List;

/**
 * Generates basic LinCish code from a LinCish AST.
 * <p/>
 * Subclasses can override functions to change the generated code.
 */
public class TLinCishDefaultCodeGenerator<T extends TLinCishDefaultCodeGenerator> extends ALinCishVisitor {

  /**
   * Non-null only between reset and getCode; outside that window, append and getPosition throw
   * NullPointerException.
   */
  private StringBuilder buffer;

  /**
   * Returns the source code generated from the given AST.
   *
   * @param aNode The root node of the AST.
   * @return The source code for the AST.
   */
  public String toString( ALinCishASTNode aNode ) {
    // Required first, because the previous getCode left the buffer null.
    this.reset();
    aNode.accept( this );
    return this.getCode();
  }

  /**
   * Resets the code generator to generate a new code block.
   */
  protected void reset() {
    buffer = new StringBuilder();
  }

  /**
   * Returns the generated code.
   *
   * @return The generated code.
   */
  protected String getCode() {
    String str = buffer.toString();
    // Dropping the buffer releases the text and forces the next generation to start with reset.
    buffer = null;
    return str;
  }

  /**
   * Appends a string to the code buffer.
   *
   * @param aValue The string to append.
   * @return <code>this</code>
   */
  protected T append( String aValue ) {
    buffer.append( aValue );
    // The cast is unchecked and erases to this class, so it succeeds for any instance at runtime.
    return ( T ) this;
  }

  /**
   * Appends an object to the code buffer.
   *
   * @param aValue The object to append.
   * @return <code>this</code>
   */
  protected T append( Object aValue ) {
    // A char argument such as '"' boxes to Character and lands here, not in the String overload; a
    // null value is written as "null".
    return append( String.valueOf( aValue ) );
  }

  /**
   * Returns the current length of the code buffer, which can be used to calculate the size of generated code snippets.
   *
   * @return The current length of the code buffer.
   */
  protected int getPosition() {
    return buffer.length();
  }

  /**
   * Indents all generated code by two spaces, starting at a specified position in the code buffer to the end. This
   * method can be used to indent blocks of generated code.
   *
   * @param aFrom The position in the code buffer where to start indenting.
   */
  protected void prefix( int aFrom ) {
    // Cuts off the tail written since aFrom, truncates the buffer back to aFrom, then re-appends
    // the tail through appendPrefixedString with a two-space prefix. Each enclosing level applies
    // its own prefix.
    String str = buffer.substring( aFrom );
    buffer.setLength( aFrom );
    ALinCishASTNode.appendPrefixedString( "  ", str, buffer );
  }

  /**
   * Visits a child node and indents the code it generates.
   *
   * @param aChild The child node to visit.
   */
  protected void visitPrefixed( ALinCishASTNode aChild ) {
    // Recorded before the child writes anything, so only the child's own text is re-prefixed.
    int pos = getPosition();
    aChild.accept( this );
    prefix( pos );
  }


  /**
   * Top-level declarations and function definitions are written back to back with no separator of
   * their own.
   */
  @Override

  public void visit( TLinCishTranslationUnit aNode ) {
    for ( ALinCishASTNode child : aNode.getChildren() ) {
      child.accept( this );
    }
  }

  /**
   * Specifiers, one space, comma-separated init declarators, then a semicolon, e.g. "int a = 1,
   * b;". The for-statement visitor relies on this trailing semicolon.
   */
  @Override

  public void visit( TLinCishDeclaration aNode ) {
    aNode.getChild( TLinCishDeclaration.DECL_SPECS ).accept( this );
    this.append( " " );
    visitCommaSeparated( aNode.getChildren( TLinCishDeclaration.INIT_DECLARATOR ) );
    this.append( ";" );
  }

  @Override

  public void visit( TLinCishInitDeclarator aDeclarator ) {
    aDeclarator.getChild( TLinCishInitDeclarator.DECLARATOR ).accept( this );
    // The initializer is optional; without it only the declarator is written, as "b" above.
    TLinCishInitializer init = aDeclarator.getChild( TLinCishInitDeclarator.INITIALIZER );
    if ( init != null ) {
      this.append( " = " );
      init.accept( this );
    }//endif
  }

  @Override

  public void visit( TLinCishFunctionDefinition aNode ) {
    aNode.getChild( TLinCishFunctionDefinition.DECL_SPECS ).accept( this );
    this.append( " " );
    aNode.getChild( TLinCishFunctionDefinition.DECLARATOR ).accept( this );
    this.append( " " );
    aNode.getChild( TLinCishFunctionDefinition.BODY ).accept( this );
  }

  @Override

  public void visit( TLinCishDeclarationSpecifiers aSpecifiers ) {
    // Tokens are joined by single spaces, e.g. const and float give "const float"; an empty token
    // list writes nothing.
    List<TLinCishToken> tokens = aSpecifiers.getTokens();
    for ( int i = 0; i < tokens.size(); i++ ) {
      if ( i > 0 ) {
        this.append( " " );
      }//endif
      this.append( tokens.get( i ).getText() );
    }//endfor
  }

  @Override

  protected void visit( TLinCishPointer aNode ) {
    // Same joining as for declaration specifiers, applied to the pointer's tokens.
    List<TLinCishToken> tokens = aNode.getTokens();
    for ( int i = 0; i < tokens.size(); i++ ) {
      if ( i > 0 ) {
        this.append( " " );
      }//endif
      this.append( tokens.get( i ).getText() );
    }//endfor
  }

  @Override

  public void visit( TLinCishPointerDeclarator aDeclarator ) {
    // Pointer and sub-declarator are each optional, and the separating space is written only when
    // both are present. Example: pointer "*" over identifier p gives "* p"; over an array
    // declarator p[4] it gives "* (p[4])", because visitSubDeclarator parenthesises
    // non-identifiers.
    TLinCishPointer pointer = aDeclarator.getChild( TLinCishPointerDeclarator.POINTER );
    if ( pointer != null ) {
      pointer.accept( this );
    }//endif
    ALinCishDeclarator decl = aDeclarator.getChild( TLinCishPointerDeclarator.DECLARATOR );
    if ( decl != null ) {
      if ( pointer != null ) {
        this.append( " " );
      }//endif
      visitSubDeclarator( decl );
    }//endif
  }

  @Override

  public void visit( TLinCishArrayDeclarator aDeclarator ) {
    // The size is optional, giving "a[]" when absent. With size 3, identifier a yields "a[3]"; a
    // pointer sub-declarator yields "(* p)[3]".
    ALinCishDeclarator declarator = aDeclarator.getChild( TLinCishArrayDeclarator.DECLARATOR );
    if ( declarator != null ) {
      visitSubDeclarator( declarator );
    }//fi
    this.append( "[" );
    ALinCishExpression size = aDeclarator.getChild( TLinCishArrayDeclarator.SIZE );
    if ( size != null ) {
      size.accept( this );
    }//fi
    this.append( "]" );
  }

  @Override
  public void visit( TLinCishFunctionDeclarator aDeclarator ) {
    ALinCishDeclarator decl = aDeclarator.getChild( TLinCishFunctionDeclarator.DECLARATOR );
    if ( decl != null ) {
      visitSubDeclarator( decl );
    }//endif
    // Unlike the inner declarator, the parameter list is read without a null check; its visitor
    // supplies the surrounding parentheses.
    aDeclarator.getChild( TLinCishFunctionDeclarator.PARAMETERS ).accept( this );
  }

  /**
   * Visits a sub-declarator of a complex declarator. Simple declarators, such as identifiers, are
   * not wrapped in parentheses, but complex declarators (such as pointers) are.
   *
   * @param aDeclarator The declarator to visit.
   */
  protected void visitSubDeclarator( ALinCishDeclarator aDeclarator ) {
    // Only identifier declarators are written bare; any other sub-declarator is wrapped, so the
    // nesting of the tree survives in the flat text.
    if ( aDeclarator instanceof TLinCishIdentifierDeclarator ) {
      aDeclarator.accept( this );
    } else {
      this.append( "(" );
      aDeclarator.accept( this );
      this.append( ")" );
    }//endif
  }

  @Override
  public void visit( TLinCishParameterTypeList aParameterTypeList ) {
    this.append( "(" );
    visitCommaSeparated( aParameterTypeList.getChildren( TLinCishParameterTypeList.PARAM_DECLS ) );
    this.append( ")" );
  }

  @Override
  public void visit( TLinCishCompoundStatement aNode ) {
    // The position is taken after the opening line break, so only the statements are indented and
    // the braces stay at the outer level. One statement x = 1; becomes "{", "  x = 1;", "}" on
    // three lines, ending with a newline.
    this.append( "{\n" );
    int pos = getPosition();
    for ( ALinCishStatement statement : aNode.getChildren( TLinCishCompoundStatement.BLOCK_ITEM ) ) {
      statement.accept( this );
      this.append( "\n" );
    }//endfor
    prefix( pos );
    this.append( "}\n" );
  }

  @Override
  public void visit( TLinCishExpressionStatement aNode ) {
    visitCommaSeparated( aNode.getChildren( TLinCishExpressionStatement.EXPRESSION ) );
    this.append( ";" );
  }

  @Override
  public void visit( TLinCishDoWhileStatement aNode ) {
    // The body is indented because its text is re-prefixed from pos; "while(" is appended after
    // prefix, so it stays at the outer level.
    this.append( "do\n" );
    int pos = getPosition();
    aNode.getChild( TLinCishDoWhileStatement.STATEMENT ).accept( this );
    this.append( "\n" );
    prefix( pos );
    this.append( "while(" );
    visitCommaSeparated( aNode.getChildren( TLinCishDoWhileStatement.CONDITION ) );
    this.append( ");" );
  }

  @Override
  public void visit( TLinCishForStatement aNode ) {
    this.append( "for(" );
    // The init part is either a declaration, whose visitor already ends in ";", or a possibly
    // empty expression list followed by an explicit ";", so exactly one semicolon is written
    // either way. All-empty parts give "for(;;)".
    TLinCishDeclaration initDecl = aNode.getChild( TLinCishForStatement.INIT_DECL );
    if ( initDecl != null ) {
      initDecl.accept( this );
    } else {
      visitCommaSeparated( aNode.getChildren( TLinCishForStatement.INIT_EXPR ) );
      this.append( ";" );
    }//endif
    visitCommaSeparated( aNode.getChildren( TLinCishForStatement.CONDITION ) );
    this.append( ";" );
    visitCommaSeparated( aNode.getChildren( TLinCishForStatement.NEXT_ITERATION ) );
    this.append( ")\n" );
    // The body is indented via visitPrefixed, and no newline follows it.
    visitPrefixed( aNode.getChild( TLinCishForStatement.STATEMENT ) );
  }

  @Override
  public void visit( TLinCishIfElseStatement aNode ) {
    this.append( "if (" );
    visitCommaSeparated( aNode.getChildren( TLinCishIfElseStatement.IF_CONDITION ) );
    // The condition line ends in ") " plus a newline, and the then-branch is indented below it.
    this.append( ") \n" );
    visitPrefixed( aNode.getChild( TLinCishIfElseStatement.IF_STATEMENT ) );
    this.append( "\n" );
    // The else branch is optional; when present, "else " is written before its indented body.
    if ( aNode.getChild( TLinCishIfElseStatement.ELSE_STATEMENT ) != null ) {
      this.append( "else " );
      visitPrefixed( aNode.getChild( TLinCishIfElseStatement.ELSE_STATEMENT ) );
    }//endif
  }

  @Override
  public void visit( TLinCishReturnStatement aNode ) {
    // An empty expression list yields "return ;".
    this.append( "return " );
    visitCommaSeparated( aNode.getChildren( TLinCishReturnStatement.EXPRESSION ) );
    this.append( ";" );
  }

  @Override
  public void visit( TLinCishWhileStatement aNode ) {
    this.append( "while(" );
    visitCommaSeparated( aNode.getChildren( TLinCishWhileStatement.CONDITION ) );
    this.append( ")\n" );
    visitPrefixed( aNode.getChild( TLinCishWhileStatement.STATEMENT ) );
  }

  @Override
  public void visit( TLinCishBinaryExpression aNode ) {
    // Operands are written with one space around the operator and no added parentheses, e.g. "a +
    // b"; grouping comes only from paren-expression nodes in the tree.
    aNode.getChild( TLinCishBinaryExpression.LEFT_HAND_SIDE ).accept( this );
    this.append( " " );
    aNode.getChild( TLinCishBinaryExpression.OPERATOR ).accept( this );
    this.append( " " );
    aNode.getChild( TLinCishBinaryExpression.RIGHT_HAND_SIDE ).accept( this );
  }

  @Override
  public void visit( TLinCishCallExpression aNode ) {
    // Name, then comma-separated arguments in parentheses, e.g. "f(x, y)"; no arguments gives
    // "f()".
    aNode.getChild( TLinCishCallExpression.NAME ).accept( this );
    this.append( "(" );
    visitCommaSeparated( aNode.getChildren( TLinCishCallExpression.ARGUMENT_EXPRESSION ) );
    this.append( ")" );
  }

  @Override
  public void visit( TLinCishConstructorExpression aNode ) {
    // Same shape as a call, with a type in place of the function name, e.g. "float4(a, b, c, d)".
    aNode.getChild( TLinCishConstructorExpression.TYPE ).accept( this );
    this.append( "(" );
    visitCommaSeparated( aNode.getChildren( TLinCishConstructorExpression.ARGUMENT_EXPRESSION ) );
    this.append( ")" );
  }

  @Override
  public void visit( TLinCishCastExpression aNode ) {
    // The type name goes in parentheses directly before the operand with no space, e.g. "(int)x".
    this.append( "(" );
    aNode.getChild( TLinCishCastExpression.TYPE_NAME ).accept( this );
    this.append( ")" );
    aNode.getChild( TLinCishCastExpression.EXPRESSION ).accept( this );
  }

  @Override
  public void visit( TLinCishConstantExpression aNode ) {
    this.append( aNode.getConstant() );
  }

  @Override
  public void visit( TLinCishStringLiteralExpression aNode ) {
    // The literal text is written between quotes exactly as stored; no escaping is applied.
    this.append( '"' );
    this.append( aNode.getText() );
    this.append( '"' );
  }

  @Override
  public void visit( TLinCishStructRefExpression aNode ) {
    aNode.getChild( TLinCishStructRefExpression.EXPRESSION ).accept( this );
    this.append( "." );
    aNode.getChild( TLinCishStructRefExpression.FIELD ).accept( this );
  }

  @Override
  public void visit( TLinCishPostFixOpExpression aNode ) {
    // The whole postfix expression is parenthesised, e.g. "(i++)"; the empty append adds nothing
    // between operand and operator.
    this.append( "(" );
    aNode.getChild( TLinCishPostFixOpExpression.EXPRESSION ).accept( this );
    this.append( "" );
    aNode.getChild( TLinCishPostFixOpExpression.OPERATOR ).accept( this );
    this.append( ")" );
  }

  @Override
  public void visit( TLinCishPreFixOpExpression aNode ) {
    // The operator is written directly before the operand with no space, e.g. "-x".
    aNode.getChild( TLinCishPreFixOpExpression.OPERATOR ).accept( this );
    aNode.getChild( TLinCishPreFixOpExpression.EXPRESSION ).accept( this );
  }

  @Override
  public void visit( TLinCishVariableExpression aNode ) {
    aNode.getChild( TLinCishVariableExpression.NAME ).accept( this );
  }


  @Override
  public void visit( TLinCishArrayIndexExpression aNode ) {
    // Array then index in brackets, e.g. "a[i]".
    aNode.getChild( TLinCishArrayIndexExpression.ARRAY_EXPRESSION ).accept( this );
    this.append( "[" );
    aNode.getChild( TLinCishArrayIndexExpression.INDEX_EXPRESSION ).accept( this );
    this.append( "]" );
  }

  @Override
  public void visit( TLinCishParenExpression aNode ) {
    this.append( "(" );
    aNode.getChild( TLinCishParenExpression.EXPRESSION ).accept( this );
    this.append( ")" );
  }

  @Override

  public void visit( TLinCishParameterDeclaration aNode ) {
    // Specifiers and declarator are both optional, and the space is written only when both exist;
    // a parameter with only a type prints just "float".
    TLinCishDeclarationSpecifiers specifiers = aNode.getChild( TLinCishParameterDeclaration.DECL_SPECS );
    if ( specifiers != null ) {
      specifiers.accept( this );
    }//endif
    ALinCishDeclarator decl = aNode.getChild( TLinCishParameterDeclaration.DECLARATOR );
    if ( decl != null ) {
      if ( specifiers != null ) {
        this.append( " " );
      }//endif
      decl.accept( this );
    }//endif
  }

  @Override
  public void visit( TLinCishBreakStatement aNode ) {
    this.append( "break;" );
  }

  @Override
  public void visit( TLinCishContinueStatement aNode ) {
    this.append( "continue;" );
  }

  /**
   * Identifier, type and operator nodes are leaves and write only their names.
   */
  @Override
  public void visit( TLinCishIdentifier aNode ) {
    this.append( aNode.getName() );
  }

  @Override
  public void visit( TLinCishType aNode ) {
    this.append( aNode.getName() );
  }

  @Override
  public void visit( TLinCishUnaryOperator aNode ) {
    this.append( aNode.getName() );
  }

  @Override
  public void visit( TLinCishBinaryOperator aNode ) {
    this.append( aNode.getName() );
  }

  /**
   * A helper method that visits a list of nodes, separated by ", ".
   *
   * @param aNodes The nodes to visit.
   */
  protected void visitCommaSeparated( List<? extends ALinCishASTNode> aNodes ) {
    // An empty list writes nothing; otherwise ", " goes before every element except the first, so
    // three arguments give "a, b, c".
    if ( !aNodes.isEmpty() ) {
      for ( int i = 0; i < aNodes.size(); i++ ) {
        ALinCishASTNode node = aNodes.get( i );
        if ( i > 0 ) {
          this.append( ", " );
        }//endif
        node.accept( this );
      }//endfor
    }//endif
  }
}
