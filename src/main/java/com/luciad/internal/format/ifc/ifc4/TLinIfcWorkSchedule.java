/*
 * Work control carrying a work schedule predefined-type enum; accept sends visitors to
 * visitIfcWorkSchedule.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWorkSchedule extends ALinIfcWorkControl {

  /**
   * Null until setPredefinedType stores a value.
   */
  private ELinIfcWorkScheduleTypeEnum predefinedType;

  public ELinIfcWorkScheduleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcWorkScheduleTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWorkSchedule( this );
  }
}
