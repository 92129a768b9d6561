/*
 * Stores the library side of an association as a single reference and sends visitors to the visit
 * method meant for library associations.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelAssociatesLibrary
    extends ALinIfcRelAssociates
{
  private ILinIfcLibrarySelect relatingLibrary;

  public TLinIfcRelAssociatesLibrary()
  {
  }

  public ILinIfcLibrarySelect getRelatingLibrary()
  {
    return relatingLibrary;
  }

  public void setRelatingLibrary(ILinIfcLibrarySelect aRelatingLibrary)
  {
    relatingLibrary = aRelatingLibrary;
  }

  /**
   * Passes this object itself to the visitor, so the visitor reaches the relating library through
   * the getter.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelAssociatesLibrary(this);
  }

}
