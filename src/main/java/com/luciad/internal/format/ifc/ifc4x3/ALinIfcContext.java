/*
 * Abstract context object that adds labels for object type, long name and phase, a set of
 * representation contexts, the assigned units and two relationship sets, one for definitions by
 * properties and one for declarations. Every member is a plain field with a getter and setter and
 * no derived logic, so readers get exactly what was last set; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcContext extends ALinIfcObjectDefinition
{
  private TLinIfcLabel objectType;
  private TLinIfcLabel longName;
  private TLinIfcLabel phase;
  /**
   * The set fields keep no order, and the setters keep the caller's set reference, so changes the
   * caller makes after setting remain visible here.
   */
  private Set<ALinIfcRepresentationContext> representationContexts;
  private TLinIfcUnitAssignment unitsInContext;
  private Set<TLinIfcRelDefinesByProperties> isDefinedBy;
  private Set<TLinIfcRelDeclares> declares;

  public TLinIfcLabel getObjectType()
  {
    return objectType;
  }

  public void setObjectType(TLinIfcLabel objectType)
  {
    this.objectType = objectType;
  }

  public TLinIfcLabel getLongName()
  {
    return longName;
  }

  public void setLongName(TLinIfcLabel longName)
  {
    this.longName = longName;
  }

  public TLinIfcLabel getPhase()
  {
    return phase;
  }

  public void setPhase(TLinIfcLabel phase)
  {
    this.phase = phase;
  }

  public Set<ALinIfcRepresentationContext> getRepresentationContexts()
  {
    return representationContexts;
  }

  public void setRepresentationContexts(Set<ALinIfcRepresentationContext> representationContexts)
  {
    this.representationContexts = representationContexts;
  }

  public TLinIfcUnitAssignment getUnitsInContext()
  {
    return unitsInContext;
  }

  public void setUnitsInContext(TLinIfcUnitAssignment unitsInContext)
  {
    this.unitsInContext = unitsInContext;
  }

  public Set<TLinIfcRelDefinesByProperties> getIsDefinedBy()
  {
    return isDefinedBy;
  }

  public void setIsDefinedBy(Set<TLinIfcRelDefinesByProperties> isDefinedBy)
  {
    this.isDefinedBy = isDefinedBy;
  }

  public Set<TLinIfcRelDeclares> getDeclares()
  {
    return declares;
  }

  public void setDeclares(Set<TLinIfcRelDeclares> declares)
  {
    this.declares = declares;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
