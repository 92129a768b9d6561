/*
 * Request that carries one Coverage as its held value, on top of what RequestData already holds.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class PutResourceMetadataData extends RequestData {

  public static final TLcdDataProperty HELD_VALUE = LtsDataModel.putResourceMetadataType.getDeclaredProperties().get(0);

  public PutResourceMetadataData() {
    this(LtsDataModel.putResourceMetadataType);
  }

  public PutResourceMetadataData(TLcdDataType type) {
    super(type);
  }

  public Coverage getHeldValue() {
    // Returns null when no coverage was set.
    return (Coverage) getValue(HELD_VALUE);
  }

  public void setHeldValue(Coverage aValue) {
    setValue(HELD_VALUE, aValue);
  }

}
