package com.luciad.format.pol;

/**
 * An ILcdPOLAttributeProvider takes the "effective attributes" of a specific
 * POL shape or POL data object. The "effective attributes" are the visual
 * attributes and other attributes that influence the rendering of the pol shape
 * or domain object.
 *
 * @see com.luciad.format.pol.TLcdPOLDefaultAttributeProvider TLcdPOLDefaultAttributeProvider
 */
public interface ILcdPOLAttributeProvider {

  /**
   * Returns the colour index for the given POL POLGeometry or domain object.
   * @param aObject a POLGeometry or domain object
   * @return the colour index for the given POL POLGeometry or domain object.
   */
  int retrieveColorIndex(Object aObject);

  /**
   * Returns the type for the given POL POLGeometry or domain object.
   * @param aObject a POLGeometry or domain object
   * @return the type for the given POL POLGeometry or domain object.
   */
  String retrieveTypeAsString(Object aObject);

  /**
   * Returns the mapping for the given POL POLGeometry or domain object.
   * @param aObject a POLGeometry or domain object
   * @return the mapping for the given POL POLGeometry or domain object.
   */
  String retrieveMappingAsString(Object aObject);

  /**
   * Returns the name for the given POL POLGeometry or domain object
   * @param aObject a POLGeometry or domain object
   * @return the name for the given POL POLGeometry or domain object
   */
  String retrieveName(Object aObject);

  /**
   * Returns the minimum or bottom altitude for the given POL POLGeometry or domain object
   * @param aObject a POLGeometry or domain object
   * @return the minimum or bottom altitude for the given POL POLGeometry or domain object
   */
  String retrieveMinAltitudeAsString(Object aObject);

  /**
   * Returns the maximum or top altitude for the given POL POLGeometry or domain object
   * @param aObject a POLGeometry or domain object
   * @return the maximum or top altitude for the given POL POLGeometry or domain object
   */
  String retrieveMaxAltitudeAsString(Object aObject);

  /**
   * Returns the altitude unit for the given POL POLGeometry or domain object
   * @param aObject a POLGeometry or domain object
   * @return the altitude unit for the given POL POLGeometry or domain object
   */
  String retrieveAltitudeUnit(Object aObject);

}
