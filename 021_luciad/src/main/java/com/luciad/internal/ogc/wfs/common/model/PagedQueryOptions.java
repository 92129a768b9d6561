/*
 * Adds a batch size and a selection mode to QueryOptions, with getFeatureWithLockType as the
 * default type. The two new handles come from that type, while the inherited ones still come from
 * getFeatureType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class PagedQueryOptions extends QueryOptions {

  /**
   * Both handles are fetched by index 0 and 1 of getFeatureWithLockType's own declared properties.
   */
  TLcdDataProperty batchSize = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureWithLockType.getDeclaredProperties().get(0);
  TLcdDataProperty selection = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureWithLockType.getDeclaredProperties().get(1);

  public PagedQueryOptions() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.getFeatureWithLockType);
  }

  public PagedQueryOptions(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Unset reads as 300, parsed from text on each call; a stored Long is unboxed.
   */
  public long getBatchSize() {
    Long v = (Long) getValue(batchSize);
    return v == null ? com.luciad.format.xml.bind.schema.XmlNumbers.parseLong("300") : v;
  }

  public void setBatchSize(long aNonNegativeInteger) {
    setValue(batchSize, aNonNegativeInteger);
  }

  /**
   * An unset selection reads as the constant looked up by "ALL".
   */
  public ResultType getSelection() {
    ResultType v = (ResultType) getValue(selection);
    return v == null ? ResultType.fromValue("ALL") : v;
  }

  public void setSelection(ResultType aResultType) {
    setValue(selection, aResultType);
  }

}
