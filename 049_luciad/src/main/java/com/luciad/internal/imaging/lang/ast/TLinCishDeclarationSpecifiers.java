package com.luciad.internal.imaging.lang.ast;

import com.luciad.internal.imaging.lang.ELinCishTokenType;
import com.luciad.internal.imaging.lang.TLinCishSymbolTable;
import com.luciad.internal.imaging.lang.TLinCishToken;

import java.util.Arrays;
import java.util.List;

/**
 * AST node for declaration specifiers, like "Special int".
 */
public class TLinCishDeclarationSpecifiers extends ALinCishASTNode {

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor();

  /**
   * Holds the passed list itself; with the varargs constructor it is fixed-size, so it cannot grow
   * or shrink.
   */
  private final List<TLinCishToken> tokens;

  public TLinCishDeclarationSpecifiers( TLinCishToken... aTokens ) {
    this( Arrays.asList( aTokens ) );
  }

  /**
   * Creates a new declaration specifiers node.
   *
   * @param aSpecifiers the modifiers (such as "Special") and type (such as "int")
   */
  public TLinCishDeclarationSpecifiers( List<TLinCishToken> aSpecifiers ) {
    super( DESCRIPTOR );
    tokens = aSpecifiers;
  }

  void appendTypeParts( TLinCishTypeBuilder aB ) {
    for ( TLinCishToken token : tokens ) {
      // Skipped tokens still appear in toString and findToken, only the type text leaves them out.
      if ( ELinCishTokenType.STORAGE_CLASS_SPECIFIER.contains( token.getType() ) ) {

        // storage class specifiers are not part of the type
        continue;
      }
      aB.append( token.getText() );
    }
  }

  public List<TLinCishToken> getTokens() {
    return tokens;
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    for ( int i = 0; i < tokens.size(); i++ ) {
      if ( i > 0 ) {
        b.append( " " );
      }
      b.append( tokens.get( i ) );
    }
    return b.toString();
  }

  /**
   * Returns the first token in source order matching the category, or null when none does.
   */
  public TLinCishToken findToken( ELinCishTokenType.TokenCategory aCategory, TLinCishSymbolTable aSymbolTable ) {
    for ( int i = 0; i < tokens.size(); i++ ) {
      TLinCishToken token = tokens.get( i );
      if ( aCategory.matches( token, aSymbolTable ) ) {
        return token;
      }
    }
    return null;
  }
}
