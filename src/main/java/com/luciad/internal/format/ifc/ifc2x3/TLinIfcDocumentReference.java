/*
 * Extends an external reference with the set of document records that point back at it. As a
 * document select it can be used wherever a document record is accepted, and visitors reach it
 * through its own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * IfcDocumentReference
 */

public class TLinIfcDocumentReference extends ALinIfcExternalReference implements ILinIfcDocumentSelect {

  /**
   * Inverse attribute named reference_to_document.
   */
  private Set<TLinIfcDocumentInformation> referenceToDocument;

  public Set<TLinIfcDocumentInformation> getReferenceToDocument() {
    return this.referenceToDocument;
  }

  /**
   * Stores the set itself; the document records' own reference sets are not updated here.
   */
  public void setReferenceToDocument(Set<TLinIfcDocumentInformation> aReferenceToDocument) {
    this.referenceToDocument = aReferenceToDocument;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDocumentReference(this);
  }

}
