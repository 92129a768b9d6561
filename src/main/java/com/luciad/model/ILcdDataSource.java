package com.luciad.model;

/**
 * Interface for data sources, such as URLs, files, databases, etc.
 * It is intended to be used as the input or source parameter of
 * {@link ILcdDataSourceModelDecoder#decodeSource(ILcdDataSource)}.
 *
 */
public interface ILcdDataSource {

  /**
   * Returns a human-readable description of this data source, which explains what data it contains.
   *
   * @return a description of this data source.
   */
  String getDescription();
}
