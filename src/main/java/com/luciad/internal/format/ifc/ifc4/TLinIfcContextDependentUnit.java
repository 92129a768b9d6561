/*
 * A named unit that adds a label name and a set of external reference relationships. Through
 * accept, visitors reach their context-dependent-unit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcContextDependentUnit extends ALinIfcNamedUnit
    implements ILinIfcResourceObjectSelect {

  private TLinIfcLabel name;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aValue) {
    name = aValue;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  /**
   * The caller's set itself is stored, not a copy, so later changes to that set show through the
   * getter. Passing null leaves the field null.
   */
  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> aValue) {
    hasExternalReference = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcContextDependentUnit(this);
  }
}
