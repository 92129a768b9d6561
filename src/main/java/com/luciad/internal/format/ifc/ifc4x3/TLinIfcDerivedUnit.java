/*
 * Describes a unit built from a set of named units, each raised to an integer power. For example,
 * a velocity is metre to the power 1 and second to the power -1. It also holds a unit type enum, a
 * user-defined type label and a name. It implements ILinIfcUnit, and accept routes to the
 * visitor's derived-unit callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcDerivedUnit extends ALinIfc implements ILinIfcUnit {

  /**
   * The caller's set is stored itself, not a copy, so changes made to it later are visible here.
   */
  private Set<TLinIfcDerivedUnitElement> elements;
  private ELinIfcDerivedUnitEnum unitType;
  private TLinIfcLabel userDefinedType;
  private TLinIfcLabel name;

  public Set<TLinIfcDerivedUnitElement> getElements() {
    return elements;
  }

  public void setElements(Set<TLinIfcDerivedUnitElement> aElements) {
    elements = aElements;
  }

  public ELinIfcDerivedUnitEnum getUnitType() {
    return unitType;
  }

  public void setUnitType(ELinIfcDerivedUnitEnum aUnitType) {
    unitType = aUnitType;
  }

  public TLinIfcLabel getUserDefinedType() {
    return userDefinedType;
  }

  public void setUserDefinedType(TLinIfcLabel aUserDefinedType) {
    userDefinedType = aUserDefinedType;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDerivedUnit(this);
  }

}
