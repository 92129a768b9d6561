package com.luciad.internal.model;

import com.luciad.model.ILcdDataSource;

import java.util.Map;

/**
 * Codec to format a {@link ILcdDataSource} as a Map of String-String as well as parsing this format again to a {@link ILcdDataSource}.
 *
 */
public interface ILinDataSourceCodec {

  /**
   * Key used for the class type
   */
  String DATA_SOURCE_TYPE = "dataSourceType";

  /**
   * Returns whether format can handle the data source. The composite codec calls format on the
   * first delegate for which this returns true.
   */
  boolean canFormat(ILcdDataSource aDataSource);

  /**
   * Formats the data source. If this codec can not format this codec {@link #canFormat(ILcdDataSource)} will return false;.
   *
   * @param aDataSource the data source to format.
   *
   * @return the String map containing the formatted data source or null if this codec cant format/parse this dataSource
   */
  Map<String, String> format(ILcdDataSource aDataSource);

  /**
   * Returns true if this codec can parse the properties
   *
   * @param aProperties the String map to be decoded into a data source
   *
   * @return whether this codec can parse the properties
   */
  boolean canParse(Map<String, String> aProperties);

  /**
   * Parses the properties. Make sure that {@link #canParse(java.util.Map)} returns true.
   *
   * @param aProperties the Map to be decoded into a data source.
   *
   * @return An ILcdDataSource instance decoded from aProperties. Can be null if {@link #canParse(java.util.Map)} returns false
   * for the given aProperties.
   */
  ILcdDataSource parse(Map<String, String> aProperties);
}
