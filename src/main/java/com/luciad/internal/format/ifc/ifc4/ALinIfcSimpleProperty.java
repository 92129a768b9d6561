/*
 * Adds no state to ALinIfcProperty; it only keeps accept abstract for subclasses.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcSimpleProperty extends ALinIfcProperty {

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
