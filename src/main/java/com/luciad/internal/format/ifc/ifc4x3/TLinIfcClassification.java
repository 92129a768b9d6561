/*
 * Holds a classification system's descriptive labels, date, texts and specification reference,
 * along with two sets that link it to classification relationships and classification references.
 * It implements both classification select interfaces, so it can stand wherever either select type
 * is expected, and accept sends visitors to the classification callback. Every value arrives
 * through a setter that stores the reference without copying or checking it, so each field stays
 * null until it is set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

public class TLinIfcClassification extends ALinIfcExternalInformation implements ILinIfcClassificationReferenceSelect, ILinIfcClassificationSelect {

  private TLinIfcLabel source;
  private TLinIfcLabel edition;
  private TLinIfcDate editionDate;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcURIReference specification;
  /**
   * Kept as a List, so order and duplicates are preserved, unlike the two Set fields below.
   */
  private List<TLinIfcIdentifier> referenceTokens;
  /**
   * Filled only through the setters; nothing in this class keeps these sets consistent with the
   * objects they contain.
   */
  private Set<TLinIfcRelAssociatesClassification> classificationForObjects;
  private Set<TLinIfcClassificationReference> hasReferences;

  public TLinIfcLabel getSource() {
    return source;
  }

  public void setSource(TLinIfcLabel source) {
    this.source = source;
  }

  public TLinIfcLabel getEdition() {
    return edition;
  }

  public void setEdition(TLinIfcLabel edition) {
    this.edition = edition;
  }

  public TLinIfcDate getEditionDate() {
    return editionDate;
  }

  public void setEditionDate(TLinIfcDate editionDate) {
    this.editionDate = editionDate;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcURIReference getSpecification() {
    return specification;
  }

  public void setSpecification(TLinIfcURIReference specification) {
    this.specification = specification;
  }

  public List<TLinIfcIdentifier> getReferenceTokens() {
    return referenceTokens;
  }

  public void setReferenceTokens(List<TLinIfcIdentifier> referenceTokens) {
    this.referenceTokens = referenceTokens;
  }

  public Set<TLinIfcRelAssociatesClassification> getClassificationForObjects() {
    return classificationForObjects;
  }

  public void setClassificationForObjects(Set<TLinIfcRelAssociatesClassification> classificationForObjects) {
    this.classificationForObjects = classificationForObjects;
  }

  public Set<TLinIfcClassificationReference> getHasReferences() {
    return hasReferences;
  }

  public void setHasReferences(Set<TLinIfcClassificationReference> hasReferences) {
    this.hasReferences = hasReferences;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcClassification(this);
  }
}
