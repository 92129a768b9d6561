package com.luciad.internal.model;

import com.luciad.model.ILcdDataSource;

import java.util.Map;

/**
 * <p>
 * Encodes data sources to maps of properties and decodes them back.
 * </p>
 */
public interface ILinDataSourceCodec {

  /**
   * The property key for the data source type.
   */
  String DATA_SOURCE_TYPE_KEY = "dataSourceType";

  /**
   * Indicates whether this codec accepts the given data source for encoding.
   * @param aDataSource the data source to be encoded with this codec
   * @return {@code true} if the data source is accepted, {@code false} otherwise.
   */
  boolean accepts( ILcdDataSource aDataSource );

  /**
   * Encodes the given data source as a map of properties.
   * @param aDataSource the data source to be encoded
   * @return a map of properties encoding this data source.
   */
  Map<String, String> encode( ILcdDataSource aDataSource );

  /**
   * Indicates whether the given properties can be decoded by this codec.
   * @param aProperties the map of properties
   * @return {@code true} if these properties can be decoded by this codec, {@code false} otherwise.
   */
  boolean canDecode( Map<String, String> aProperties );

  /**
   * Decodes the given map of properties into a data source.
   * @param aProperties properties relating to data source
   * @return the decoded data source
   */
  ILcdDataSource decode( Map<String, String> aProperties );

}
