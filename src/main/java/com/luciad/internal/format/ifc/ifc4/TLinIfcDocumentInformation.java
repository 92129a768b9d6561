/*
 * Holds the attribute values of one document-information record as plain mutable fields. Each
 * field is read and written through a getter/setter pair with no validation, copying or derived
 * state, and stays null until its setter is called. Besides its descriptive values it keeps four
 * sets that tie it to association objects, document references and relationship objects, so a
 * caller can navigate from this record to the objects connected to it. accept hands this object to
 * the visitor's document-information callback, so a traversal dispatches on the concrete type
 * without instanceof checks.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcDocumentInformation extends ALinIfcExternalInformation
    implements ILinIfcDocumentSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcURIReference location;
  private TLinIfcText purpose;
  private TLinIfcText intendedUse;
  private TLinIfcText scope;
  private TLinIfcLabel revision;
  private ILinIfcActorSelect documentOwner;
  /**
   * The setter stores the caller's set object itself, so later changes to that set show up through
   * getEditors, and null is accepted to mean that no editors were assigned.
   */
  private Set<ILinIfcActorSelect> editors;
  private TLinIfcDateTime creationTime;
  private TLinIfcDateTime lastRevisionTime;
  private TLinIfcIdentifier electronicFormat;
  private TLinIfcDate validFrom;
  private TLinIfcDate validUntil;
  private ELinIfcDocumentConfidentialityEnum confidentiality;
  private ELinIfcDocumentStatusEnum status;
  /**
   * The four sets below are back links, and setting them here does not touch the association,
   * reference or relationship objects on the other side. A loader that fills one direction must
   * fill the other itself, or navigation from each side will disagree.
   */
  private Set<TLinIfcRelAssociatesDocument> documentInfoForObjects;
  private Set<TLinIfcDocumentReference> hasDocumentReferences;
  /**
   * isPointedTo and isPointer hold relationship objects of the same type, so only the field a
   * relationship sits in tells which side of it this record plays.
   */
  private Set<TLinIfcDocumentInformationRelationship> isPointedTo;
  private Set<TLinIfcDocumentInformationRelationship> isPointer;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier aIdentification) {
    identification = aIdentification;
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

  public TLinIfcURIReference getLocation() {
    return location;
  }

  public void setLocation(TLinIfcURIReference aLocation) {
    location = aLocation;
  }

  public TLinIfcText getPurpose() {
    return purpose;
  }

  public void setPurpose(TLinIfcText aPurpose) {
    purpose = aPurpose;
  }

  public TLinIfcText getIntendedUse() {
    return intendedUse;
  }

  public void setIntendedUse(TLinIfcText aIntendedUse) {
    intendedUse = aIntendedUse;
  }

  public TLinIfcText getScope() {
    return scope;
  }

  public void setScope(TLinIfcText aScope) {
    scope = aScope;
  }

  public TLinIfcLabel getRevision() {
    return revision;
  }

  public void setRevision(TLinIfcLabel aRevision) {
    revision = aRevision;
  }

  public ILinIfcActorSelect getDocumentOwner() {
    return documentOwner;
  }

  public void setDocumentOwner(ILinIfcActorSelect aDocumentOwner) {
    documentOwner = aDocumentOwner;
  }

  public Set<ILinIfcActorSelect> getEditors() {
    return editors;
  }

  public void setEditors(Set<ILinIfcActorSelect> aEditors) {
    editors = aEditors;
  }

  public TLinIfcDateTime getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(TLinIfcDateTime aCreationTime) {
    creationTime = aCreationTime;
  }

  public TLinIfcDateTime getLastRevisionTime() {
    return lastRevisionTime;
  }

  public void setLastRevisionTime(TLinIfcDateTime aLastRevisionTime) {
    lastRevisionTime = aLastRevisionTime;
  }

  public TLinIfcIdentifier getElectronicFormat() {
    return electronicFormat;
  }

  public void setElectronicFormat(TLinIfcIdentifier aElectronicFormat) {
    electronicFormat = aElectronicFormat;
  }

  public TLinIfcDate getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(TLinIfcDate aValidFrom) {
    validFrom = aValidFrom;
  }

  public TLinIfcDate getValidUntil() {
    return validUntil;
  }

  public void setValidUntil(TLinIfcDate aValidUntil) {
    validUntil = aValidUntil;
  }

  public ELinIfcDocumentConfidentialityEnum getConfidentiality() {
    return confidentiality;
  }

  public void setConfidentiality(ELinIfcDocumentConfidentialityEnum aConfidentiality) {
    confidentiality = aConfidentiality;
  }

  public ELinIfcDocumentStatusEnum getStatus() {
    return status;
  }

  public void setStatus(ELinIfcDocumentStatusEnum aStatus) {
    status = aStatus;
  }

  public Set<TLinIfcRelAssociatesDocument> getDocumentInfoForObjects() {
    return documentInfoForObjects;
  }

  public void setDocumentInfoForObjects(Set<TLinIfcRelAssociatesDocument> aDocumentInfoForObjects) {
    documentInfoForObjects = aDocumentInfoForObjects;
  }

  public Set<TLinIfcDocumentReference> getHasDocumentReferences() {
    return hasDocumentReferences;
  }

  public void setHasDocumentReferences(Set<TLinIfcDocumentReference> aHasDocumentReferences) {
    hasDocumentReferences = aHasDocumentReferences;
  }

  public Set<TLinIfcDocumentInformationRelationship> getIsPointedTo() {
    return isPointedTo;
  }

  public void setIsPointedTo(Set<TLinIfcDocumentInformationRelationship> aIsPointedTo) {
    isPointedTo = aIsPointedTo;
  }

  public Set<TLinIfcDocumentInformationRelationship> getIsPointer() {
    return isPointer;
  }

  public void setIsPointer(Set<TLinIfcDocumentInformationRelationship> aIsPointer) {
    isPointer = aIsPointer;
  }

  /**
   * Without this override a visitor would receive the call for the superclass type and lose the
   * document-specific fields.
   */
  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDocumentInformation(this);
  }
}
