/*
 * Abstract quantity node with a name, a free-text description and the set of complex quantities it
 * belongs to. The set is kept as the instance passed to setPartOfComplex and returned as is, so
 * edits through the getter change this quantity.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public abstract class ALinIfcPhysicalQuantity extends ALinIfc {
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Null, not empty, until setPartOfComplex runs; iterate only after a null check.
   */
  private Set<TLinIfcPhysicalComplexQuantity> partOfComplex;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public Set<TLinIfcPhysicalComplexQuantity> getPartOfComplex() {
    return partOfComplex;
  }

  public void setPartOfComplex(Set<TLinIfcPhysicalComplexQuantity> aPartOfComplex) {
    partOfComplex = aPartOfComplex;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
