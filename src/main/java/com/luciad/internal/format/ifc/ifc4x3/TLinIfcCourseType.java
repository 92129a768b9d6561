/*
 * Type-level counterpart sharing ELinIfcCourseTypeEnum with TLinIfcCourse; predefinedType starts
 * null, and accept dispatches this object to visitIfcCourseType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCourseType extends TLinIfcBuiltElementType {

  private ELinIfcCourseTypeEnum predefinedType;

  public ELinIfcCourseTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCourseTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCourseType(this);
  }
}
