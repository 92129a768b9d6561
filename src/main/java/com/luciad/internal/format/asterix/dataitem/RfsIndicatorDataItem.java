/*
 * An optional data item whose only settings are the fixed name "RFS Indicator", a null argument
 * and false.
 */
package com.luciad.internal.format.asterix.dataitem;

public class RfsIndicatorDataItem extends OptionalDataItem implements DataItem {

  private static final String rfsIndicatorName = "RFS Indicator";

  public RfsIndicatorDataItem() {
    super(rfsIndicatorName, null, false);
  }

}
