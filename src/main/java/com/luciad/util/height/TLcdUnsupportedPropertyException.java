package com.luciad.util.height;

import java.util.Set;

/**
 * This exception gets thrown when an unsupported property is specified.
 */
public class TLcdUnsupportedPropertyException extends IllegalArgumentException {

  /**
   * The set passed to the constructor is stored by reference, not copied.
   */
  private Set<String> propertyNames;

  /**
   * Creates a new exception with these unsupported properties.
   *
   * @param aProperties the unsupported properties.
   */
  public TLcdUnsupportedPropertyException( Set<String> aProperties ) {
    // The message embeds the set's toString, for example "Unsupported properties : [foo]".
    super( "Unsupported properties : " + aProperties );
    propertyNames = aProperties;
  }

  /**
   * Returns these unsupported properties.
   *
   * @return these unsupported properties.
   */
  public Set<String> getUnsupportedProperties() {
    return propertyNames;
  }
}
