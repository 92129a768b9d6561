/*
 * Describes a unit built from a set of TLinIfcDerivedUnitElement entries, plus a unit type enum
 * and a user-defined type label. The class implements ILinIfcUnit.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcDerivedUnit extends ALinIfc implements ILinIfcUnit {

  /**
   * Because this is a Set, entries that are equal under their equals method collapse into one. The
   * getter returns this same Set instance.
   */
  private Set<TLinIfcDerivedUnitElement> elements;
  private ELinIfcDerivedUnitEnum unitType;
  private TLinIfcLabel userDefinedType;

  public Set<TLinIfcDerivedUnitElement> getElements() {
    return elements;
  }

  public void setElements( Set<TLinIfcDerivedUnitElement> elements ) {
    this.elements = elements;
  }

  public ELinIfcDerivedUnitEnum getUnitType() {
    return unitType;
  }

  public void setUnitType( ELinIfcDerivedUnitEnum unitType ) {
    this.unitType = unitType;
  }

  public TLinIfcLabel getUserDefinedType() {
    return userDefinedType;
  }

  public void setUserDefinedType( TLinIfcLabel userDefinedType ) {
    this.userDefinedType = userDefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDerivedUnit( this );
  }

}
