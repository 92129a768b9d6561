/*
 * Single-bit flag fields whose constructors pass a name, reverse setting and feature mapping to
 * the boolean base.
 */
package com.luciad.internal.format.asterix.datafield;

/**
 * Represents a single-bit flag within an ASTERIX record.
 */
public class FlagField extends BooleanDataField {
  /**
   * Defaults: not reversed, mapped to the feature.
   */
  public FlagField(String aName) {
    super(aName, false, true);
  }

  public FlagField(String aName, boolean aReverse) {
    super(aName, aReverse, true);
  }

  public FlagField(String aName, boolean aReverse, boolean aMapToFeature) {
    super(aName, aReverse, aMapToFeature);
  }
}
