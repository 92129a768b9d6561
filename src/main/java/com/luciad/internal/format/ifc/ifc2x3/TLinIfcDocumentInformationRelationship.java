/*
 * Links one relating document to a set of related documents, with a label for the kind of link.
 * The three values are independent get/set pairs that store the given references as they are, and
 * visitors are dispatched to this type's own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * IfcDocumentInformationRelationship
 */

public class TLinIfcDocumentInformationRelationship extends ALinIfc {

  /**
   * (Entity) RelatingDocument
   */
  private TLinIfcDocumentInformation relatingDocument;

  /**
   * (Entity) RelatedDocuments
   */
  private Set<TLinIfcDocumentInformation> relatedDocuments;

  /**
   * (Label) RelationshipType
   */
  private TLinIfcLabel relationshipType;

  public TLinIfcDocumentInformation getRelatingDocument() {
    return this.relatingDocument;
  }

  /**
   * Only this side is updated: the document's own pointer set is not changed, so the model builder
   * must update it as well.
   */
  public void setRelatingDocument(TLinIfcDocumentInformation aRelatingDocument) {
    this.relatingDocument = aRelatingDocument;
  }

  public Set<TLinIfcDocumentInformation> getRelatedDocuments() {
    return this.relatedDocuments;
  }

  /**
   * Stores the caller's set itself; duplicates are handled by that set, and the relating document
   * is not stopped from appearing in it.
   */
  public void setRelatedDocuments(Set<TLinIfcDocumentInformation> aRelatedDocuments) {
    this.relatedDocuments = aRelatedDocuments;
  }

  public TLinIfcLabel getRelationshipType() {
    return this.relationshipType;
  }

  public void setRelationshipType(TLinIfcLabel aRelationshipType) {
    this.relationshipType = aRelationshipType;
  }

  /**
   * Routes the visitor to the relationship-specific visit method.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDocumentInformationRelationship(this);
  }

}
