package com.luciad.model;

/**
 * Metadata object to provide information on a resource.
 */
public interface ILcdResourceMetadata {

  /**
   * @return the title of the resource.
   */
  String getTitle();

  /**
   * @return the format of the resource.
   */
  String getFormat();
}
