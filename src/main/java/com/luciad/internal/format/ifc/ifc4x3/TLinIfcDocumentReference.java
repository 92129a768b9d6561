package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * This class describes a reference to a document by reference only. It can be used
 * to refer to a document by name, location, or description rather than a full data
 * structure included in the IfcDocumentInformation.
 */
public class TLinIfcDocumentReference extends ALinIfcExternalReference implements ILinIfcDocumentSelect {

  /**
   * All fields start as null; a reference can exist without any referenced document.
   */
  private TLinIfcText description;
  /**
   * When set, this document's hasDocumentReferences set should contain this reference so that both
   * directions agree.
   */
  private TLinIfcDocumentInformation referencedDocument;
  private Set<TLinIfcRelAssociatesDocument> documentRefForObjects;

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription( TLinIfcText description ) {
    this.description = description;
  }

  public TLinIfcDocumentInformation getReferencedDocument() {
    return referencedDocument;
  }

  public void setReferencedDocument( TLinIfcDocumentInformation referencedDocument ) {
    this.referencedDocument = referencedDocument;
  }

  public Set<TLinIfcRelAssociatesDocument> getDocumentRefForObjects() {
    return documentRefForObjects;
  }

  public void setDocumentRefForObjects( Set<TLinIfcRelAssociatesDocument> documentRefForObjects ) {
    this.documentRefForObjects = documentRefForObjects;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDocumentReference( this );
  }
}
