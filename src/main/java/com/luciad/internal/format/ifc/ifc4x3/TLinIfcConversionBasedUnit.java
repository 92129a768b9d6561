/*
 * Mutable record of a unit defined by conversion: a label name, a conversion factor and a set of
 * external reference relationships, each null until its setter is called. accept sends the object
 * to the visitor's conversion-based-unit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcConversionBasedUnit extends ALinIfcNamedUnit implements ILinIfcResourceObjectSelect {

  private TLinIfcLabel name;
  private TLinIfcMeasureWithUnit conversionFactor;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcMeasureWithUnit getConversionFactor() {
    return conversionFactor;
  }

  public void setConversionFactor(TLinIfcMeasureWithUnit conversionFactor) {
    this.conversionFactor = conversionFactor;
  }

  /**
   * Returns the stored set itself, not a copy, so changes a caller makes to it change this unit's
   * state.
   */
  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
    this.hasExternalReference = hasExternalReference;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConversionBasedUnit(this);
  }
}
