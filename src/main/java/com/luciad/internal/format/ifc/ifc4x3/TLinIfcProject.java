/*
 * Context entity with no fields of its own; accept routes it to visitIfcProject.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProject extends ALinIfcContext {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProject(this);
  }
}
