package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PHYSICAL_SIMPLE_QUANTITY entity.
 * 
 * The IfcPhysicalSimpleQuantity is the abstract supertype of any specific quantity (time, length, area, volume, etc.). As such,
 * it carries the optional unit of measurement.
 */
public abstract class ALinIfcPhysicalSimpleQuantity extends ALinIfcPhysicalQuantity {

  /**
   * Optional unit of measurement of this quantity.
   */
  private ALinIfcNamedUnit unit;

  /**
   * May return null when no unit was assigned, as the unit is optional.
   */
  public ALinIfcNamedUnit getUnit() {
    return unit;
  }

  public void setUnit(ALinIfcNamedUnit unit) {
    this.unit = unit;
  }

  /**
   * Concrete quantities supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
