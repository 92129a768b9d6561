package com.luciad.internal.format.asterix.dataitem;

/**
 * <p/>
 * The "Special Purpose Field" data item.
 * Its contents are defined by unspecified aspects of the ASTERIX specification.
 */
public class SpecialPurposeDataItem extends OptionalDataItem implements DataItem {

  private static final String specialPurposeFieldName = "Special Purpose Field";

  // create field with specified name
  public SpecialPurposeDataItem() {
    // The text is identical to FeatureNames.specialPurposeFieldName but is held in its own
    // constant.
    super(specialPurposeFieldName, null, false);
  }

}
