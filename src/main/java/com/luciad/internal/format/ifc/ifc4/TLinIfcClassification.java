package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
 * A classification system. It implements both select interfaces so it can fill either kind of
 * reference slot. It also holds two inverse sets that point back to its associations and
 * references.
 */
public class TLinIfcClassification extends ALinIfcExternalInformation implements
                                                                  ILinIfcClassificationReferenceSelect,
                                                                  ILinIfcClassificationSelect {

  /**
   * Source of information which specifies the origin of the document such as "National Office of Statistics".
   */
  private TLinIfcLabel fSource;
  /**
   * Edition identifier of the document.
   */
  private TLinIfcLabel fEdition;
  /**
   * indicates date at which this edition of the classification was released.
   */
  private TLinIfcDate fEditionDate;
  /**
   * Name under which the classification system is referenced.
   */
  private TLinIfcLabel fName;
  /**
   * Description and/or scope of the classification system provided.
   */
  private TLinIfcText fDescription;
  /**
   * Location at which the classification system may be found.
   */
  private TLinIfcURIReference fLocation;
  /**
   * Array of ordered strings that relate to this classification in physical documentation.
   */
  private List<TLinIfcIdentifier> fReferenceTokens;
  /**
   * Definition of the relationship between a classification and each of the objects to which it refers.
   */
  private Set<TLinIfcRelAssociatesClassification> fClassificationForObjects;
  /**
   * Provides the reference within a classification to an object definition.
   */
  private Set<TLinIfcClassificationReference> fHasReferences;

  public TLinIfcLabel getSource() {
    return fSource;
  }

  public void setSource(TLinIfcLabel aValue) {
    fSource = aValue;
  }

  public TLinIfcLabel getEdition() {
    return fEdition;
  }

  public void setEdition(TLinIfcLabel aValue) {
    fEdition = aValue;
  }

  public TLinIfcDate getEditionDate() {
    return fEditionDate;
  }

  public void setEditionDate(TLinIfcDate aValue) {
    fEditionDate = aValue;
  }

  public TLinIfcLabel getName() {
    return fName;
  }

  public void setName(TLinIfcLabel aValue) {
    fName = aValue;
  }

  public TLinIfcText getDescription() {
    return fDescription;
  }

  public void setDescription(TLinIfcText aValue) {
    fDescription = aValue;
  }

  public TLinIfcURIReference getLocation() {
    return fLocation;
  }

  public void setLocation(TLinIfcURIReference aValue) {
    fLocation = aValue;
  }

  public List<TLinIfcIdentifier> getReferenceTokens() {
    return fReferenceTokens;
  }

  /**
   * The token order matters, so a List is used; the list is kept by reference.
   */
  public void setReferenceTokens(List<TLinIfcIdentifier> aValue) {
    fReferenceTokens = aValue;
  }

  public Set<TLinIfcRelAssociatesClassification> getClassificationForObjects() {
    return fClassificationForObjects;
  }

  /**
   * This inverse set is kept by reference and is not filled in by this class itself; it may be
   * null until something else sets it.
   */
  public void setClassificationForObjects(Set<TLinIfcRelAssociatesClassification> aValue) {
    fClassificationForObjects = aValue;
  }

  public Set<TLinIfcClassificationReference> getHasReferences() {
    return fHasReferences;
  }

  /**
   * This inverse set is also kept by reference and is not filled in by this class itself; it may
   * be null.
   */
  public void setHasReferences(Set<TLinIfcClassificationReference> aValue) {
    fHasReferences = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // This dispatches only to the classification callback; visitors that walk into the inverse
    // sets must guard against cycles themselves.
    aVisitor.visitIfcClassification(this);
  }

}
