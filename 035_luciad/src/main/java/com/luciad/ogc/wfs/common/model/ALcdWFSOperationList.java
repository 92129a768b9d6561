package com.luciad.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

/**
 * JavaBean representation of the WFS OperationList data type.
 */
abstract class ALcdWFSOperationList extends TLcdDataObject {

  // Properties from wfs:OperationsType
  TLcdDataProperty OPERATION_PROPERTY = SuperWFSDataTypes.OperationsType.getDeclaredProperties().get(0);

  /**
   * Create a new instance of this class.
   */
  public ALcdWFSOperationList() {
    // OperationsType has one property, the list of operation names at index 0.
    this(SuperWFSDataTypes.OperationsType);
  }

  /**
   * Creates an instance of the given data type.
   */
  public ALcdWFSOperationList(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The list is live, so operations are added through it, as there is no setter.
   */
  public List<String> getOperation() {
    return (List<String>) getValue(OPERATION_PROPERTY);
  }
}
