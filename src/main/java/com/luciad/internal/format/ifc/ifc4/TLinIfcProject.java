/*
 * Adds only dispatch to the visitor's project method to the context base.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProject extends ALinIfcContext {
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProject(this);
  }
}
