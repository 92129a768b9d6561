/*
 * Attaches a document to the inherited related objects; the field is typed by a select interface,
 * so several kinds fit, and accept dispatches to visitIfcRelAssociatesDocument.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesDocument extends TLinIfcRelAssociates {

  private ILinIfcDocumentSelect fRelatingDocument;

  public ILinIfcDocumentSelect getRelatingDocument() {
    return fRelatingDocument;
  }

  public void setRelatingDocument(ILinIfcDocumentSelect aRelatingDocument) {
    fRelatingDocument = aRelatingDocument;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesDocument(this);
  }
}
