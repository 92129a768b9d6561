/*
 * Links one relating document to a set of related documents with an optional type label, all held
 * as mutable fields set one at a time; accept routes the object to the visitor's relationship
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Association between document information objects that represents the fact that
 * one document supports another.
 */
public class TLinIfcDocumentInformationRelationship extends ALinIfcResourceLevelRelationship {

  private TLinIfcDocumentInformation relatingDocument;
  /**
   * Setting relatingDocument or relatedDocuments leaves the documents' own isPointer and
   * isPointedTo sets unchanged, so both ends are filled separately.
   */
  private Set<TLinIfcDocumentInformation> relatedDocuments;
  private TLinIfcLabel relationshipType;

  public TLinIfcDocumentInformation getRelatingDocument() {
    return relatingDocument;
  }

  public void setRelatingDocument( TLinIfcDocumentInformation relatingDocument ) {
    this.relatingDocument = relatingDocument;
  }

  public Set<TLinIfcDocumentInformation> getRelatedDocuments() {
    return relatedDocuments;
  }

  public void setRelatedDocuments( Set<TLinIfcDocumentInformation> relatedDocuments ) {
    this.relatedDocuments = relatedDocuments;
  }

  public TLinIfcLabel getRelationshipType() {
    return relationshipType;
  }

  public void setRelationshipType( TLinIfcLabel relationshipType ) {
    this.relationshipType = relationshipType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDocumentInformationRelationship( this );
  }

}
