/*
 * Groups constituents under a label and text. The constituents live in a Set, whose type promises
 * no order, and equal constituents collapse into one entry according to whatever equals they
 * define. The set is stored by reference, and setMaterialConstituents does not update each
 * constituent's back reference.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcMaterialConstituentSet extends ALinIfcMaterialDefinition {

  private TLinIfcLabel name;

  private TLinIfcText description;

  private Set<TLinIfcMaterialConstituent> materialConstituents;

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

  public Set<TLinIfcMaterialConstituent> getMaterialConstituents() {
    return materialConstituents;
  }

  public void setMaterialConstituents(Set<TLinIfcMaterialConstituent> aMaterialConstituents) {
    materialConstituents = aMaterialConstituents;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialConstituentSet(this);
  }
}
