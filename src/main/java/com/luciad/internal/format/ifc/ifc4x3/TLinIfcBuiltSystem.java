/*
 * A system subtype that adds a predefined type from ELinIfcBuiltSystemTypeEnum and an optional
 * long-name label, both null until set. accept sends the object to the visitor's built-system
 * method rather than the one for TLinIfcSystem.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcBuiltSystem extends TLinIfcSystem {

  private ELinIfcBuiltSystemTypeEnum predefinedType;
  private TLinIfcLabel longName;

  public ELinIfcBuiltSystemTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBuiltSystemTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcBuiltSystem(this);
  }
}
