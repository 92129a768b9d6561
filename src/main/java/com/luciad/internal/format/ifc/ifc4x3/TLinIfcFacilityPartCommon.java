/*
 * Holds one enum tag for a facility part and passes itself to the visitor's common facility-part
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Facility part tagged with a common facility-part enum; the tag may be null.
 */
public class TLinIfcFacilityPartCommon extends ALinIfcFacilityPart {

  private ELinIfcFacilityPartCommonTypeEnum predefinedType;

  /**
   * Returns the stored tag or null; no default type is supplied.
   */
  public ELinIfcFacilityPartCommonTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFacilityPartCommonTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFacilityPartCommon(this);
  }
}
