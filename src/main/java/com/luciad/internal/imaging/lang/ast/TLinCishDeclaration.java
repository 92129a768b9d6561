package com.luciad.internal.imaging.lang.ast;

import java.io.PrintWriter;
import java.util.List;

/**
 * AST node for declarations.
 */
public class TLinCishDeclaration extends ALinCishStatement {

  /**
   * Child descriptor for declaration specifiers, like "Special int".
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishDeclarationSpecifiers> DECL_SPECS = createChildDescriptor( "DeclSpecs", TLinCishDeclarationSpecifiers.class );

  /**
   * Child descriptor for the declarators, i.e. the variables declared
   * by this node.
   */
  public static final ALinCishASTNode.ChildDescriptor<TLinCishInitDeclarator> INIT_DECLARATOR = createChildDescriptor( "InitDeclarator", TLinCishInitDeclarator.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      DECL_SPECS,
      INIT_DECLARATOR
  );

  /**
   * Creates a new node.
   *
   * @param aDeclSpecs the declaration specifiers
   */
  public TLinCishDeclaration( TLinCishDeclarationSpecifiers aDeclSpecs ) {
    super( DESCRIPTOR );
    setChild( DECL_SPECS, aDeclSpecs );
  }

  /**
   * Creates a new declaration with initialization.
   *
   * @param aDeclSpecs      the declaration specifiers
   * @param aInitDeclarator the declarators
   */
  public TLinCishDeclaration( TLinCishDeclarationSpecifiers aDeclSpecs, TLinCishInitDeclarator... aInitDeclarator ) {
    // Declarators are added in the given order; with none, toString yields just the specifiers and
    // ';'.
    this( aDeclSpecs );
    for ( int i = 0; i < aInitDeclarator.length; i++ ) {
      addChild( INIT_DECLARATOR, aInitDeclarator[ i ] );
    }
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append( getChild( DECL_SPECS ) );
    List<TLinCishInitDeclarator> declarators = getChildren( INIT_DECLARATOR );
    for ( int i = 0; i < declarators.size(); i++ ) {
      // Separator goes before every declarator but the first: "int a, b;" with a leading space
      // before each name.
      if ( i > 0 ) {
        b.append( ',' );
      }
      b.append( ' ' );
      b.append( declarators.get( i ) );
    }
    b.append( ';' );
    return b.toString();
  }

  /**
   * Writes one line per declarator in the form "declare <declarator output><specifiers>[ with
   * value <init>]"; nothing is written when there are no declarators.
   */
  public void cdecl( PrintWriter aWriter ) {
    TLinCishDeclarationSpecifiers declSpecs = getChild( DECL_SPECS );
    List<TLinCishInitDeclarator> declarators = getChildren( INIT_DECLARATOR );
    for ( int i = 0; i < declarators.size(); i++ ) {
      aWriter.write( "declare " );
      TLinCishInitDeclarator initDecl = declarators.get( i );
      ALinCishDeclarator declarator = initDecl.getChild( TLinCishInitDeclarator.DECLARATOR );
      declarator.cdecl( aWriter );
      aWriter.write( declSpecs.toString() );
      TLinCishInitializer init = initDecl.getChild( TLinCishInitDeclarator.INITIALIZER );
      if ( init != null ) {
        aWriter.write( " with value " );
        aWriter.write( init.toString() );
      }
      // Each entry ends with a line feed.
      aWriter.write( (char) 10 );
    }
  }
}
