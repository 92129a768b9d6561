package com.luciad.lucy.util.properties.converter;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * A property converter is responsible for converting properties into a certain format.
 * The used properties can be different throughout subsequent converters in a {@link PropertyConverterChain}.
 */
public interface PropertyConverter {
  /**
   * The encoder method.
   *
   * @param aProperties The properties to encode
   */
  void encode( ALcyProperties aProperties );

  /**
   * The decoder method.
   *
   * @param aProperties The properties to decode
   */
  void decode( ALcyProperties aProperties );
}
