package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PROPERTY_DEFINITION entity.
 * 
 * ALIN_IFC_PROPERTY_DEFINITION is not used in any instance. Its sole purpose is to supply and hold the attributes for the types of 
 * IfcProperty related object types.
 */
public abstract class ALinIfcPropertyDefinition extends ALinIfcRoot implements ILinIfcDefinitionSelect {

  /**
   * Context in which this property is being assigned.
   */
  private Set<TLinIfcRelDeclares> hasContext;

  /**
   * Association relations of this definition; null until assigned, and stored without copying.
   */
  private Set<ALinIfcRelAssociates> hasAssociations;

  public Set<TLinIfcRelDeclares> getHasContext() {
    return hasContext;
  }

  public void setHasContext(Set<TLinIfcRelDeclares> hasContext) {
    this.hasContext = hasContext;
  }

  public Set<ALinIfcRelAssociates> getHasAssociations() {
    return hasAssociations;
  }

  public void setHasAssociations(Set<ALinIfcRelAssociates> hasAssociations) {
    this.hasAssociations = hasAssociations;
  }

  /**
   * Concrete definitions supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
