/*
 * Attaches a library to the inherited related objects; the field is typed by a select interface,
 * so several kinds fit, and accept dispatches to visitIfcRelAssociatesLibrary.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesLibrary extends TLinIfcRelAssociates {

  private ILinIfcLibrarySelect fRelatingLibrary;

  public ILinIfcLibrarySelect getRelatingLibrary() {
    return fRelatingLibrary;
  }

  public void setRelatingLibrary(ILinIfcLibrarySelect aRelatingLibrary) {
    fRelatingLibrary = aRelatingLibrary;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesLibrary(this);
  }
}
