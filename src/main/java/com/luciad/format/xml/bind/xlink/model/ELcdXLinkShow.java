package com.luciad.format.xml.bind.xlink.model;

/**
 * The Java class corresponding to the XML Schema type
 * {@code _show}.
 * <pre xml:space="preserve">"new":A value of "new" indicates that the ingoing resource will be loaded into a new presentation context, while leaving the current context unchanged.
 "replace":A value of "replace" indicates that the ingoing resource will be loaded into the same presentation context as the current resource.
 "embed":A value of "embed" indicates that the ingoing resource will be loaded into the same presentation context as the starting resource and treated as part of the starting resource.
 "other":A value of "other" indicates some other in-effect behavior.
 "none":A value of "none" indicates other behavior such as described in prose by a resource at the ingoing resource. There is no way for using specify link traversal behavior in a completely machine-readable form.
 </pre>
 */
public enum ELcdXLinkShow {

  /**
   * Indicates that the ingoing resource will be loaded into a new presentation context, while leaving the current context unchanged.
   */
  NEW( "new" ),
  /**
   * Indicates that the ingoing resource will be loaded into the same presentation context as the current resource.
   */
  REPLACE( "replace" ),
  /**
   * Indicates that the ingoing resource will be loaded into the same presentation context as the starting resource and treated as part of the starting resource.
   */
  EMBED( "embed" ),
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
   * Each constant keeps its schema text, for example EMBED keeps "embed". toString returns that
   * text rather than the constant name.
   */
  private ELcdXLinkShow( String aValue ) {
    text = aValue;
  }

  /**
   * Returns the constant stored in this enum
   *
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
  public static ELcdXLinkShow fromValue( String aValue ) {
    // Null passes through as null, so a missing show attribute is not treated as an error.
    if ( aValue == null ) {
      return null;
    }
    // The comparison is exact and case-sensitive against the schema literal; "Embed" or "NEW" end
    // in the exception below.
    for ( ELcdXLinkShow candidate : values() ) {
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
  public static String toValue( ELcdXLinkShow aValue ) {
    // Requires a non-null literal. Null throws a NullPointerException here, whereas fromValue
    // accepts null.
    return aValue.value();
  }

}
