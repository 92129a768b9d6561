/*
 * Adds read access to a list of sort keys, the first declared property of dcmiRecordType, on top
 * of FlagObject.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.record.model.MetadataElement;

import java.util.List;

abstract class CswAbstractRecord extends FlagObject{

  public static final TLcdDataProperty SORT_KEYS = CswDataTypes.dcmiRecordType.getDeclaredProperties().get(0);

  public CswAbstractRecord() {
    this(CswDataTypes.dcmiRecordType);
  }

  public CswAbstractRecord(final TLcdDataType aType) {
    super(aType);
  }

  /**
   * There is no matching setter, so the value arrives through decoding or through the data
   * object's generic setValue.
   */
  public List<MetadataElement> getSortKeys() {
    //noinspection unchecked
    return (List<MetadataElement>) getValue(SORT_KEYS);
  }
}
