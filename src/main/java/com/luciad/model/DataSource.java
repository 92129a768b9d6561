package com.luciad.model;

/**
 * Interface that marks a data source.
 *
 */
public interface DataSource {

  /**
   * @return a human-readable description of this data source.
   */
  String getDescription();
}
