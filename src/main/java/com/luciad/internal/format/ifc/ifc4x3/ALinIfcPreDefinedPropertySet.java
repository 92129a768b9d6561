package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRE_DEFINED_PROPERTY_SET entity.
 * 
 * IfcPreDefinedPropertySet is a subtype of IfcPropertySetDefinition. It is an abstract class that denotes predefined property sets.
 */
public abstract class ALinIfcPreDefinedPropertySet extends ALinIfcPropertySetDefinition {

  /**
   * Concrete predefined property sets supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
