/*
 * Describes an external reference to a document, optionally naming the document-information record
 * it points to and keeping the association objects that use this reference. Fields start null and
 * are set without checks, and accept forwards to the visitor's document-reference callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcDocumentReference extends ALinIfcExternalReference
    implements ILinIfcDocumentSelect {

  private TLinIfcText description;
  /**
   * May stay null, and setting it does not add this reference to that record's
   * hasDocumentReferences set, so both sides must be set separately.
   */
  private TLinIfcDocumentInformation referencedDocument;
  private Set<TLinIfcRelAssociatesDocument> documentRefForObjects;

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public TLinIfcDocumentInformation getReferencedDocument() {
    return referencedDocument;
  }

  public void setReferencedDocument(TLinIfcDocumentInformation aReferencedDocument) {
    referencedDocument = aReferencedDocument;
  }

  public Set<TLinIfcRelAssociatesDocument> getDocumentRefForObjects() {
    return documentRefForObjects;
  }

  public void setDocumentRefForObjects(Set<TLinIfcRelAssociatesDocument> aDocumentRefForObjects) {
    documentRefForObjects = aDocumentRefForObjects;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDocumentReference(this);
  }
}
