package com.luciad.internal.format.asterix.feature;

/**
 * Conversion settings used when decoding ASTERIX data items and records.
 * They supply information, such as scaling factors, that cannot be extracted
 * from an individual item and the message bytes alone.
 */
public interface FeatureDecodingSettings {

  /**
   * The range and meaning of aIndex are fixed by the implementations and their callers.
   */
  public int getScalingFactor(int aIndex);
}
