package com.luciad.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Converts properties before they are encoded and after they are decoded.
 */
public interface ILcyPropertyConverter {

  /**
   * Converts the properties to the form that can be properly encoded, and remove all converted data from the
   * properties object.
   * Implementations must remove all properties they understand, and leave any properties
   * that they did not understand.
   *
   * @param aPropertiesSFCT The node in which to store all data.
   */
  void convertBeforeEncode(ALcyProperties aPropertiesSFCT);

  /**
   * Recreates the properties in the node from the data that is stored in the node.
   * Implementations must remove all properties they understand, and leave any properties
   * that they did not understand.
   *
   * @param aPropertiesSFCT The node in which to recreate all properties.
   */
  void convertAfterDecode(ALcyProperties aPropertiesSFCT);
}
