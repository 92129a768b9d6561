package com.luciad.lucy.util.properties.converter;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;

/**
 * <p>Codec interface used to load values taken from a source into an ALcyProperties
 * instance.
 * </p>
 * <p>(An implementation of PropertyCodec is {@link PropertyFileCodec}, which understands the common
 * property file format.)</p>
 */
public interface PropertyCodec {
  /**
   * Check whether the given source can be decoded by the property codec.
   *
   * @param aSource The source of the properties
   * @return <code>true</code> if the codec is able to decode the properties
   */
  boolean canDecodeSource( String aSource );

  /**
   * Load the properties from the given source file.
   *
   * @param aSource The source name that will be parsed
   * @return The loaded properties
   * @throws IOException When the source could not be read
   */
  ALcyProperties load( String aSource ) throws IOException;

  /**
   * Fill the given properties instance with properties from the given source.
   *
   * @param aSource     The source file
   * @param aProperties The properties
   * @param aOverwrite  Flag indicating whether existing properties should be overwritten when
   *                    there's a clash between a property in the resource and its corresponding value in the instance
   *                    itself.
   * @throws IOException when the source could not be read
   */
  void loadInto( String aSource, ALcyProperties aProperties, boolean aOverwrite ) throws IOException;
}
