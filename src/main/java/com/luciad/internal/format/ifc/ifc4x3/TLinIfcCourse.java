/*
 * Holds a course element's predefined type, null until set, and sends itself to the visitor's
 * course-specific method rather than any parent-class method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCourse extends TLinIfcBuiltElement {

  private ELinIfcCourseTypeEnum predefinedType;

  public ELinIfcCourseTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCourseTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCourse(this);
  }
}
