/*
 * Links one document to a set of applied values and carries an optional name and description. The
 * set is stored by reference as given, so callers share it with this object, and accept routes
 * visitors to visitIfcReferencesValueDocument.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcReferencesValueDocument extends ALinIfc {

  private ILinIfcDocumentSelect referencedDocument;
  /**
   * The Set type rules out duplicates, as judged by equals, and promises no order; any order that
   * appears depends on the implementation the caller passes in.
   */
  private Set<ALinIfcAppliedValue> referencingValues;
  private TLinIfcLabel name;
  private TLinIfcText description;

  public ILinIfcDocumentSelect getReferencedDocument() {
    return referencedDocument;
  }

  public void setReferencedDocument(ILinIfcDocumentSelect aReferencedDocument) {
    referencedDocument = aReferencedDocument;
  }

  public Set<ALinIfcAppliedValue> getReferencingValues() {
    return referencingValues;
  }

  public void setReferencingValues(Set<ALinIfcAppliedValue> aReferencingValues) {
    referencingValues = aReferencingValues;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcReferencesValueDocument(this);
  }
}
