/*
 * Holds the property set definition that this relation attaches and routes itself to its visitor
 * method; the overriding-properties subclass replaces accept with its own.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelDefinesByProperties extends ALinIfcRelDefines {

  private ALinIfcPropertySetDefinition fRelatingPropertyDefinition;

  public ALinIfcPropertySetDefinition getRelatingPropertyDefinition() {
    return fRelatingPropertyDefinition;
  }

  public void setRelatingPropertyDefinition(ALinIfcPropertySetDefinition aRelatingPropertyDefinition) {
    fRelatingPropertyDefinition = aRelatingPropertyDefinition;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelDefinesByProperties(this);
  }
}
