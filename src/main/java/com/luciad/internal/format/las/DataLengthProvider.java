package com.luciad.internal.format.las;

/**
 * Provides the length of the encoded point data record layout.
 */
public interface DataLengthProvider {

  /**
   * Returns the length of the encoded point data record layout.
   *
   * @return the length of the encoded point data record layout.
   */
  public long getDataLength();
}
