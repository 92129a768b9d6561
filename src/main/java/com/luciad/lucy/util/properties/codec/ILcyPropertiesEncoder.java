package com.luciad.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;

/**
 * Interface of an object that can encode certain node data into a destination.
 */
public interface ILcyPropertiesEncoder {

  /**
   * Returns whether this codec can encode data into the given destination.
   *
   * @param aPropertiesSFCT    The properties to encode.
   * @param aDestinationName the filename of the destination object
   * @return true if this codec can encode the data to the file, false otherwise.
   */
  boolean canEncode(ALcyProperties aPropertiesSFCT, String aDestinationName);

  /**
   * Encodes the given properties into the given destination.
   *
   * @param aPropertiesSFCT    The properties to encode.
   * @param aDestinationName the destination object to encode information to.
   * @throws IOException if the encode cannot be completed.
   */
  void encode(ALcyProperties aPropertiesSFCT, String aDestinationName) throws IOException;
}
