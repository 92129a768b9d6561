/*
 * Holds one declared property, a list of OperationData groups, exposed only through a getter.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class OperationsMetadataData extends TLcdDataObject {

  public static final TLcdDataProperty GROUPS = LtsDataModel.operationsMetadataType.getDeclaredProperties().get(0);

  public OperationsMetadataData() {
    this(LtsDataModel.operationsMetadataType);
  }

  public OperationsMetadataData(TLcdDataType type) {
    super(type);
  }

  public List<OperationData> getGroups() {
    // Unchecked cast; returns null when no list was stored.
    return (List<OperationData>) getValue(GROUPS);
  }

}
