package com.luciad.util.elevation;

/**
 * An exception thrown when a required property can't be found in the given property maps.
 */
public class MissingPropertyException extends IllegalArgumentException {

  private String propertyName;

  /**
   * The property name is "Unspecified" when none is given.
   */
  public MissingPropertyException() {
    super("Missing property (unspecified)");
    propertyName = "Unspecified";
  }

  /**
   * The message quotes the property name.
   */
  public MissingPropertyException(String aPropertyName) {
    super("Missing property \"" + aPropertyName + '\"');
    propertyName = aPropertyName;
  }

  public String getPropertyName() {
    return propertyName;
  }
}
