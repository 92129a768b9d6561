package com.luciad.format.xml.bind.xlink.model;

/**
 * The Java class corresponding to the XML Schema type
 * {@code _actuate}.
 *
 * <pre xml:space="preserve">"onLoad":A value of "onLoad" indicates that the
 ingoing resource will be loaded as part of the presentation of the starting object.
 "onRequest":A value of "onRequest" indicates that the ingoing resource will be loaded after a post action such as if the user activates the ingoing resource indicator.
 "other":A value of "other" indicates some other in-effect behavior.
 "none":A value of "none" indicates other behavior such as described in prose by a resource at the ingoing resource. There is no way for using specify link traversal behavior in a completely machine-readable form.
 </pre>
 */
public enum ELcdXLinkActuate {


  /**
   * Indicates that the ingoing resource will be loaded as part of the presentation of the
   * starting object.
   */
  ON_LOAD( "onLoad" ),
  /**
   * Indicates that the ingoing resource will be loaded after a post action such as if the user activates the ingoing resource indicator.
   */
  ON_REQUEST( "onRequest" ),
  /**
   * Indicates some other in-effect behavior.
   */
  OTHER( "other" ),
  /**
   * Indicates other behavior such as described in prose by a resource at the ingoing resource. There is no way for using specify link traversal behavior in a completely machine-readable form.
   */
  NONE( "none" );
  private String text;

  /**
   * The text is the literal as written in the schema; value, toString and fromValue all rely on
   * it.
   */
  private ELcdXLinkActuate( String aValue ) {
    text = aValue;
  }

  /**
   * Returns the constant stored in this enum
   * @return the stored string constant
   */
  public String value() {
    return text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  /**
   * Fetches the enum literal for the given value.
   * @param aValue the string to look for in the definition
   * @return a literal if a match is found for the value or null if the value is null
   * @throws IllegalArgumentException if a match is not found for the given string
   */
  public static ELcdXLinkActuate fromValue( String aValue ) {
    // A null input maps to null rather than an exception, so an absent attribute stays absent.
    if ( aValue == null ) {
      return null;
    }
    // Matching is exact and case-sensitive on the schema text, so "onload" or " onLoad" reaches
    // the exception below.
    for ( ELcdXLinkActuate candidate : values() ) {
      if ( candidate.value().equals( aValue ) ) {
        return candidate;
      }
    }
    throw new IllegalArgumentException( aValue + " is not in the expected range of values as declared in the xsd." );
  }

  /**
   * Translates the given literal into its string equivalent.
   * @param aValue the literal to translate
   * @return the string equivalent of the given literal
   */
  public static String toValue( ELcdXLinkActuate aValue ) {
    // aValue must not be null. A null literal throws a NullPointerException here, unlike
    // fromValue, which accepts null.
    return aValue.value();
  }

}
