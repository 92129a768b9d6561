package com.luciad.internal.view.complexstroke2;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;

/**
 * A wrapper around a {@link LayerSource}, which gives it a safe identifier name.
 * The identifier starts with u and contains only alphanumeric characters or underscores, so that it
 * can be used in a GLSL shader.
 */
public class SafeIdentifier extends LayerSource {
  /**
   * The pattern requires "u" followed by at least one identifier character.
   */
  private static final String IDENTIFIER_PATTERN = "u[a-zA-Z0-9_]+";
  private final String identifier;
  private final LayerSource delegate;

  public SafeIdentifier( String id, LayerSource delegate ) {
    this.delegate = delegate;
    // A null id throws NullPointerException.
    if ( id == null ) {
      throw new NullPointerException( "Identifier" );
    }
    identifier = toIdentifier( id );
  }

  /**
   * Returns whether a valid shader identifier (no need to be escaped as is)
   */
  public static boolean isValidIdentifier( String id ) {
    return id.matches( IDENTIFIER_PATTERN );
  }

  /**
   * Translate any String to a shader-safe identifier, if it is not so already
   */
  public static String toIdentifier( String text ) {
    // An id that is already valid is returned unchanged.
    if ( isValidIdentifier( text ) ) {
      return text;
    }

    final StringBuilder result = new StringBuilder( text.length() + 10 );

    // The "u" prefix is added only when the text does not already start with it.
    if ( !text.startsWith( "u" ) ) {
      result.append( 'u' );
    }

    for ( int i = 0; i < text.length(); i++ ) {
      char aChar = text.charAt( i );
      if ( ( aChar >= 'a' && aChar <= 'z' ) ||
           ( aChar >= 'A' && aChar <= 'Z' ) ||
           ( aChar >= '0' && aChar <= '9' ) ||
           aChar == '_' ) {
        result.append( aChar );
      } else { // escape
        // Each other character is replaced by its hex code, with no separator or padding. For
        // example, "a-b" becomes "ua2db".
        result.append( Integer.toHexString( aChar ) );
      }
    }

    return result.toString();
  }

  @Override
  public String getUniformName() {
    return identifier;
  }

  @Override
  public ALspTextureObject sampleAt( double aValue ) {
    return delegate.sampleAt( aValue );
  }

  @Override
  public double getMinValue( double aRelevantWidth ) {
    return delegate.getMinValue( aRelevantWidth );
  }

  @Override
  public double getMaxValue( double aRelevantWidth ) {
    return delegate.getMaxValue( aRelevantWidth );
  }

  public LayerSource getDelegate() {
    return delegate;
  }

  @Override
  public final boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof SafeIdentifier ) ) {
      return false;
    }
    // only the identifier is compared, not the delegate
    return identifier.equals( ( (SafeIdentifier) o ).identifier );
  }

  @Override
  public final int hashCode() {
    // The hash uses the identifier only, which keeps it consistent with equals().
    return identifier.hashCode();
  }
}
