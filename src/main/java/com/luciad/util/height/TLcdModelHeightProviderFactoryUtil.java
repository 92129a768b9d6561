package com.luciad.util.height;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for helping with the implementation of a <code>ILcdModelHeightProviderFactory</code>.
 *
 * @see ILcdModelHeightProviderFactory
 * @see ALcdRasterModelHeightProviderFactory
 */
public class TLcdModelHeightProviderFactoryUtil {

  //Disable instantiation
  private TLcdModelHeightProviderFactoryUtil() {
  }

  /**
   * Copies the passed map of properties (the values themselves are not copied).
   */
  public static Map<String, Object> copyProperties( Map<String, Object> aProperties ) {
    // Shallow copy; callers can remove keys without touching the original map.
    return new HashMap<String, Object>( aProperties );
  }

  /**
   * Checks if a certain property is in the required or optional properties map (without modifying the maps).
   */
  public static boolean containsProperty( String aPropertyName, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
    return aRequiredProperties.containsKey( aPropertyName ) || aOptionalProperties.containsKey( aPropertyName );
  }

  /**
   * Makes sure that all required properties are handled.
   *
   * Throws a TLcdUnsupportedPropertyException for unhandled required properties.
   *
   * @param aRequiredProperties The remaining required properties.
   *                            This map is empty when all required properties are handled.
   */
  public static void verifyRequiredProperties( Map<String, Object> aRequiredProperties) throws TLcdUnsupportedPropertyException {
    // An empty map means every required key was consumed by retrieveProperty.
    if (!aRequiredProperties.isEmpty()) {
      // Copying keeps the exception's key set independent of later changes to the caller's map.
      Map<String, Object> requiredProperties = copyProperties( aRequiredProperties );
      throw new TLcdUnsupportedPropertyException( requiredProperties.keySet() );
    }
  }

  /**
   * Tries to retrieve the value of the required property; the entry is removed from the requiredProperties map.
   * If it cannot be found in either map a TLcdMissingPropertyException is thrown; otherwise the property is returned.
   *
   * @see TLcdMissingPropertyException
   *
   * @param aPropertyName name of the required property.
   * @param aRequiredProperties All required properties with their value attached.
   * @param aOptionalProperties All optional properties with their value attached.
   *
   * @return The required property, or throws a TLcdMissingPropertyException if the property was not specified.
   */
  public static Object retrieveNecessaryProperty( String aPropertyName, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException {
    // Checks presence first, because retrieveProperty returns null both for an absent key and for
    // a present key with a null value.
    if (!aRequiredProperties.containsKey( aPropertyName ) && !aOptionalProperties.containsKey( aPropertyName )) {
      throw new TLcdMissingPropertyException( aPropertyName );
    }
    return retrieveProperty( aPropertyName, aRequiredProperties, aOptionalProperties );
  }

  /**
   * Tries to retrieve the value of the property, either from one of the two maps.
   * If it is found in the requiredProperties map this entry is removed from it, but if it is found in the
   * optional properties map nothing will change; the property is returned.
   *
   * @param aPropertyName name of the property.
   * @param aRequiredProperties All required properties with their value attached.
   * @param aOptionalProperties All optional properties with their value attached.
   *
   * @return The required property, or null if the property was not specified.
   */
  public static Object retrieveProperty( String aPropertyName, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
    // Removing the key marks the required property as handled. A required key mapped to null is
    // removed too but falls through to the optional map.
    Object result = aRequiredProperties.remove( aPropertyName );
    if (result != null) {
      return result;
    }
    result = aOptionalProperties.get( aPropertyName );
    if (result != null) {
      return result;
    }
    // Optional properties may not be specified
    return null;
  }

  /**
   * Tries to get the value of the property, either from one of the two maps.
   * If it is found in the requiredProperties map the entry will remain in it,
   * and if it is found in the optional properties map nothing will change, and
   * the property is returned.
   *
   * @param aPropertyName name of the property.
   * @param aRequiredProperties All required properties with their value attached.
   * @param aOptionalProperties All optional properties with their value attached.
   *
   * @return The required property, or null if the property was not specified.
   */
  public static Object getProperty( String aPropertyName, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
    // Unlike retrieveProperty, this leaves the required map unchanged, so the key still counts as
    // unhandled.
    Object result = aRequiredProperties.get( aPropertyName );
    if (result != null) {
      return result;
    }
    result = aOptionalProperties.get( aPropertyName );
    if (result != null) {
      return result;
    }
    // Optional properties may not be specified
    return null;
  }

  /**
   * Replaces the value of a property in the required properties map and in the optional properties map,
   * wherever the property is present.
   *
   * @param aPropertyName name of the property.
   * @param aNewProperty the new property to replace.
   * @param aRequiredProperties All required properties with their value attached.
   * @param aOptionalProperties All optional properties with their value attached.
   *
   */
  public static void replaceProperty( String aPropertyName, Object aNewProperty, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
    // Only replaces existing keys and never adds a property to either map.
    if (aRequiredProperties.containsKey(aPropertyName)){
      aRequiredProperties.put(aPropertyName,aNewProperty);
    }
    if(aOptionalProperties.containsKey(aPropertyName)){
      aOptionalProperties.put(aPropertyName,aNewProperty);
    }
  }
}
