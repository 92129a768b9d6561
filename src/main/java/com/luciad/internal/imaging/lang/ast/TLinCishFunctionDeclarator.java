/*
 * Models a declarator applied to a parameter list, such as "f( int )", with an optional inner
 * declarator and an optional parameter list as its two children. Each method that reads a child
 * checks it for null first, so a node without an inner declarator counts as abstract and has a
 * null name. Type building, return-type building and cdecl output each handle the inner declarator
 * first and the parameters after it, so nested declarators build their text from the inside out.
 */
package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

/**
 * AST node for function declarators, e.g.: "f( int )".
 */
public class TLinCishFunctionDeclarator extends ALinCishDeclarator {

  /**
   * Child descriptor for declarator.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishDeclarator> DECLARATOR = createChildDescriptor( "Declarator", ALinCishDeclarator.class );

  /**
   * Child descriptor for parameters.
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishParameterTypeList> PARAMETERS = createChildDescriptor( "Parameters", TLinCishParameterTypeList.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      DECLARATOR,
      PARAMETERS
  );

  /**
   * Creates a new empty node.
   */
  public TLinCishFunctionDeclarator() {
    super( DESCRIPTOR );
  }

  /**
   * Creates a new node.
   *
   * @param aDeclarator the declarator
   */
  public TLinCishFunctionDeclarator( ALinCishDeclarator aDeclarator ) {
    // Chaining to the no-argument constructor installs the descriptor before setChild uses it.
    this();
    setChild( DECLARATOR, aDeclarator );
  }

  /**
   * Creates a new node.
   *
   * @param aDeclarator        the declarator
   * @param aParameterTypeList the parameterTypeList
   */
  public TLinCishFunctionDeclarator( ALinCishDeclarator aDeclarator, TLinCishParameterTypeList aParameterTypeList ) {
    this();
    setChild( DECLARATOR, aDeclarator );
    setChild( PARAMETERS, aParameterTypeList );
  }

  @Override
  public boolean isAbstract() {
    // With no inner declarator there is nothing to carry a name, and getName then returns null.
    return getChild( DECLARATOR ) == null;
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

  @Override
  public List<TLinCishParameterDeclaration> getParameters() {
    if ( getChild( PARAMETERS ) != null ) {
      // Returns the parameter list's declarations directly. When there is no parameter list the
      // result is an empty list rather than null, so callers can loop over it without a check.
      return getChild( PARAMETERS ).getChildren( TLinCishParameterTypeList.PARAM_DECLS );
    }
    else {
      return Collections.emptyList();
    }
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    if ( getChild( DECLARATOR ) != null ) {
      b.append( getChild( DECLARATOR ) );
    }
    b.append( "(" );
    if ( getChild( PARAMETERS ) != null ) {
      b.append( getChild( PARAMETERS ) );
    }
    b.append( ")" );
    return b.toString();
  }

  @Override
  public TLinCishIdentifier getName() {
    if ( getChild( DECLARATOR ) != null ) {
      return getChild( DECLARATOR ).getName();
    }
    else {
      return null;
    }
  }

  @Override
  public void appendTypeParts( TLinCishTypeBuilder aB ) {
    if ( getChild( DECLARATOR ) != null ) {
      getChild( DECLARATOR ).appendTypeParts( aB );
    }
    // The parentheses are appended even when there are no parameters, so "f()" and "f(int)" build
    // different type strings.
    aB.append( "(" );
    if ( getChild( PARAMETERS ) != null ) {
      getChild( PARAMETERS ).appendTypeParts( aB );
    }
    aB.append( ")" );
  }

  @Override
  public void appendReturnType( TLinCishTypeBuilder aB ) {
    // This is the only difference from appendTypeParts: the inner declarator adds its return-type
    // parts instead of its full type parts, while the parameter section is built the same way.
    if ( getChild( DECLARATOR ) != null ) {
      getChild( DECLARATOR ).appendReturnType( aB );
    }
    aB.append( "(" );
    if ( getChild( PARAMETERS ) != null ) {
      getChild( PARAMETERS ).appendTypeParts( aB );
    }
    aB.append( ")" );
  }

  @Override
  public void cdecl( PrintWriter aWriter ) {
    ALinCishDeclarator decl = getChild( DECLARATOR );
    if ( decl != null ) {
      decl.cdecl( aWriter );
    }
    aWriter.write( "function " );
    TLinCishParameterTypeList parameterTypeList = getChild( PARAMETERS );
    if ( parameterTypeList != null ) {
      parameterTypeList.cdecl( aWriter );
    }
    // The trailing "returning " is completed by the caller. TLinCishDeclaration.cdecl writes the
    // declaration specifiers right after it, so the line reads "returning" followed by those
    // specifiers.
    aWriter.write( "returning " );
  }
}
