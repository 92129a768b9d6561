/*
 * Exposes an operations-metadata data object whose single declared property is read as a list of
 * operations.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSOperationsMetadata extends TLcdDataObject {

  public static final TLcdDataProperty OPERATION_PROPERTY = TLinLTSDataTypes.OperationsMetadataType.getDeclaredProperties().get(0);

  public TLinLTSOperationsMetadata() {
    this(TLinLTSDataTypes.OperationsMetadataType);
  }

  public TLinLTSOperationsMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * An element stored with a different type fails only when it is read.
   */
  public List<TLinLTSOperation> getOperation() {
    return (List<TLinLTSOperation>) getValue(OPERATION_PROPERTY);
  }

}
