/*
 * Typed view over a generic data object of the replication area-of-interest mapping type, exposing
 * its one declared property as a list of records held in the inherited property store.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for replicationAreaOfInterestMapping complex type.
 */
public class ReplicationAreaOfInterestMappingData extends TLcdDataObject {

  /**
   * Bound by position to the type's first declared property, so reordering the model's properties
   * changes what this reads.
   */
  public static final TLcdDataProperty RECORDS = LtsDataModel.replicationAreaOfInterestMappingType.getDeclaredProperties().get(0);

  public ReplicationAreaOfInterestMappingData() {
    this(LtsDataModel.replicationAreaOfInterestMappingType);
  }

  public ReplicationAreaOfInterestMappingData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the records property.
   */
  @SuppressWarnings("unchecked")
  public List<ReplicationAreaOfInterestData> getRecords() {
    // The cast is unchecked, so elements are not verified as ReplicationAreaOfInterestData until
    // used.
    return (List<ReplicationAreaOfInterestData>) getValue(RECORDS);
  }

}
