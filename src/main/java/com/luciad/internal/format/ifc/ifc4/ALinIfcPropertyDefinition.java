/*
 * Abstract property definition under the root type, holding sets of declare relationships and
 * associate relationships that point at it, and selectable as a definition.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


public abstract class ALinIfcPropertyDefinition extends ALinIfcRoot implements ILinIfcDefinitionSelect {
  private Set<TLinIfcRelDeclares> hasContext;
  /**
   * The set is typed with the abstract associates relationship, so any of that type's subclasses
   * may be stored in it.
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

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor) ;
}
