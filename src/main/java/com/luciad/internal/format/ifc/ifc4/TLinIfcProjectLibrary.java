/*
 * Adds only dispatch to the project-library visit method to the context base.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProjectLibrary extends ALinIfcContext {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectLibrary(this);
  }
}
