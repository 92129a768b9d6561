package com.luciad.util.height;

/**
 * This exception is thrown when a property is missing from a required or optional map of properties.<p>
 *
 * The developer may use <code>getMissingPropertyName</code> to customize how to handle different exceptions.
 *
 * @see ILcdModelHeightProviderFactory
 * @see ALcdModelHeightProviderFactory
 */
public class TLcdMissingPropertyException extends IllegalArgumentException {

  /**
   * Holds "Unspecified" when no name was given.
   */
  private String propertyName;

  /**
   * Creates a new <code>TLcdMissingPropertyException</code> instance.
   * With default error message for missing property.
   */
  public TLcdMissingPropertyException() {
    super("Missing property (unspecified)");
    propertyName = "Unspecified";
  }

  /**
   * Creates a new <code>TLcdMissingPropertyException</code> instance with the specified missing property name.
   *
   * @param aPropertyName
   *          a name of the property.
   */
  public TLcdMissingPropertyException( String aPropertyName ) {
    super("Missing property \"" + aPropertyName + "\"");
    propertyName = aPropertyName;
  }

  /**
   * Returns the name of the missing property.
   */
  public String getMissingPropertyName() {
    return propertyName;
  }

}
