/*
 * Links one document-information record to a set of other records, with an optional label for the
 * kind of link. All three fields are plain references that start null and are stored without
 * checks. accept passes this object to the visitor's relationship callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcDocumentInformationRelationship
    extends ALinIfcResourceLevelRelationship {

  private TLinIfcDocumentInformation relatingDocument;
  /**
   * Held by reference, not copied, and the setters shown do not add this relationship to the
   * documents' isPointer or isPointedTo sets.
   */
  private Set<TLinIfcDocumentInformation> relatedDocuments;
  private TLinIfcLabel relationshipType;

  public TLinIfcDocumentInformation getRelatingDocument() {
    return relatingDocument;
  }

  public void setRelatingDocument(TLinIfcDocumentInformation aRelatingDocument) {
    relatingDocument = aRelatingDocument;
  }

  public Set<TLinIfcDocumentInformation> getRelatedDocuments() {
    return relatedDocuments;
  }

  public void setRelatedDocuments(Set<TLinIfcDocumentInformation> aRelatedDocuments) {
    relatedDocuments = aRelatedDocuments;
  }

  public TLinIfcLabel getRelationshipType() {
    return relationshipType;
  }

  public void setRelationshipType(TLinIfcLabel aRelationshipType) {
    relationshipType = aRelationshipType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDocumentInformationRelationship(this);
  }
}
