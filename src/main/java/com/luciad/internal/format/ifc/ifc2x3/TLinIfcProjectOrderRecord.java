/*
 * Control entity that lists project-order assignment relationships under one predefined record
 * type, and reports itself to visitors through its own callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <code>IfcProjectOrderRecord =
 *      ENTITY
 *         SUBTYPE OF ( IfcControl);
 *             Records                                 : LIST [1:?] OF IfcRelAssignsToProjectOrder;
 *             PredefinedType                          : IfcProjectOrderRecordTypeEnum;
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcProjectOrderRecord extends ALinIfcControl {

  /**
   * An ordered List, so the records keep their sequence; the schema's minimum of one entry is not
   * checked here.
   */
  private List<TLinIfcRelAssignsToProjectOrder> records;
  private ELinIfcProjectOrderRecordTypeEnum predefinedType;


  public List<TLinIfcRelAssignsToProjectOrder> getRecords() {
    return records;
  }

  public void setRecords(List<TLinIfcRelAssignsToProjectOrder> aRecords) {
    records = aRecords;
  }

  public ELinIfcProjectOrderRecordTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProjectOrderRecordTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Dispatches to the record callback, which is distinct from the one used for the project order
    // itself.
    visitor.visitIfcProjectOrderRecord(this);
  }
}
