/*
 * Stores the document side of an association as a single reference and sends visitors to the visit
 * method meant for document associations.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelAssociatesDocument
    extends ALinIfcRelAssociates
{
  private ILinIfcDocumentSelect relatingDocument;

  public TLinIfcRelAssociatesDocument()
  {
  }

  public ILinIfcDocumentSelect getRelatingDocument()
  {
    return relatingDocument;
  }

  public void setRelatingDocument(ILinIfcDocumentSelect aRelatingDocument)
  {
    relatingDocument = aRelatingDocument;
  }

  /**
   * Passes this object itself to the visitor, so the visitor reaches the relating document through
   * the getter.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelAssociatesDocument(this);
  }

}
