package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRE_DEFINED_PROPERTIES entity.
 * 
 * IfcPreDefinedProperties is an abstract supertype for the specification of predefined properties.
 */
public abstract class ALinIfcPreDefinedProperties extends ALinIfcPropertyAbstraction {

  /**
   * Concrete predefined properties supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
