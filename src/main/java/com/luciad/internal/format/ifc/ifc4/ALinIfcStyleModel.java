/*
 * Representation subtype with no extra fields; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcStyleModel extends ALinIfcRepresentation {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
