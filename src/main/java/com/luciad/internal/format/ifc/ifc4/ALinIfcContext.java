/*
 * Abstract context object holding descriptive labels (object type, long name, phase), a set of
 * representation contexts, a unit assignment, and sets of property definitions and declarations
 * related to it. It extends the object-definition base and leaves accept to subclasses. Every
 * field starts as null, and each setter keeps the caller's object as it is.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcContext extends ALinIfcObjectDefinition {

  private TLinIfcLabel objectType;
  private TLinIfcLabel longName;
  private TLinIfcLabel phase;
  /**
   * A Set, so the contexts have no guaranteed order, and standard Set implementations hold each
   * equal context only once.
   */
  private Set<ALinIfcRepresentationContext> representationContexts;
  private TLinIfcUnitAssignment unitsInContext;

  // inverse
  private Set<TLinIfcRelDefinesByProperties> isDefinedBy;
  private Set<TLinIfcRelDeclares> declares;

  public TLinIfcLabel getObjectType() {
    return objectType;
  }

  public void setObjectType( TLinIfcLabel objectType ) {
    this.objectType = objectType;
  }

  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName( TLinIfcLabel longName ) {
    this.longName = longName;
  }

  public TLinIfcLabel getPhase() {
    return phase;
  }

  public void setPhase( TLinIfcLabel phase ) {
    this.phase = phase;
  }

  public Set<ALinIfcRepresentationContext> getRepresentationContexts() {
    return representationContexts;
  }

  public void setRepresentationContexts( Set<ALinIfcRepresentationContext> representationContexts ) {
    this.representationContexts = representationContexts;
  }

  public TLinIfcUnitAssignment getUnitsInContext() {
    return unitsInContext;
  }

  public void setUnitsInContext( TLinIfcUnitAssignment unitsInContext ) {
    this.unitsInContext = unitsInContext;
  }

  public Set<TLinIfcRelDefinesByProperties> getIsDefinedBy() {
    return isDefinedBy;
  }

  public void setIsDefinedBy( Set<TLinIfcRelDefinesByProperties> isDefinedBy ) {
    this.isDefinedBy = isDefinedBy;
  }

  public Set<TLinIfcRelDeclares> getDeclares() {
    return declares;
  }

  public void setDeclares( Set<TLinIfcRelDeclares> declares ) {
    this.declares = declares;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
