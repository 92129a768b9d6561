/*
 * Holds the descriptive record of a document: identifier, name, texts, revision, owner and
 * editors, creation and revision times, validity dates, electronic format, confidentiality and
 * status. It also holds the sets of references and relationships that link it to other objects.
 * Every member is a plain get/set pair that stores or returns the reference itself, with no
 * copying and no check between values. As a document select it can stand in for a document
 * reference wherever that select type is expected, and visitors reach it through its own visit
 * method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * IfcDocumentInformation
 */

public class TLinIfcDocumentInformation extends ALinIfc implements ILinIfcDocumentSelect {

  // IfcDocumentInformation attributes

  /**
   * (Attribute) DocumentId
   */
  private TLinIfcIdentifier documentId;

  /**
   * (Label) Name
   */
  private TLinIfcLabel name;

  /**
   * (Text) Description
   */
  private TLinIfcText description;

  /**
   * References to this document; the set is null until it is set and is shared with whoever
   * supplied it.
   */
  private Set<TLinIfcDocumentReference> documentReferences;

  /**
   * (Text) Purpose
   */
  private TLinIfcText purpose;

  /**
   * (Text) IntendedUse
   */
  private TLinIfcText intendedUse;

  /**
   * (Text) Scope
   */
  private TLinIfcText scope;

  /**
   * (Label) Revision
   */
  private TLinIfcLabel revision;

  /**
   * (Select) DocumentOwner
   */
  private ILinIfcActorSelect documentOwner;

  /**
   * (Select ILinIfcActorSelect) Editors
   */
  private Set<ILinIfcActorSelect> editors;

  /**
   * (DateTime) CreationTime
   */
  private TLinIfcDateAndTime creationTime;

  /**
   * (DateTime) LastRevisionTime
   */
  private TLinIfcDateAndTime lastRevisionTime;

  /**
   * (Entity) ElectronicFormat
   */
  private TLinIfcDocumentElectronicFormat electronicFormat;

  /**
   * (Date) ValidFrom
   */
  private TLinIfcCalendarDate validFrom;

  /**
   * (Date) ValidUntil
   */
  private TLinIfcCalendarDate validUntil;

  /**
   * (Enum) Confidentiality
   */
  private ELinIfcDocumentConfidentialityEnum confidentiality;

  /**
   * (Enum) Status
   */
  private ELinIfcDocumentStatusEnum status;

  /**
   * Relationships in which this document appears among the related documents; nothing in this
   * class fills or updates the set.
   */
  private Set<TLinIfcDocumentInformationRelationship> isPointedTo;

  /**
   * Relationships in which this document is the relating one. This set and the fields of the
   * relationship objects are set separately, so whoever builds the model must keep both sides
   * consistent.
   */
  private Set<TLinIfcDocumentInformationRelationship> isPointer;

  // IfcDocumentInformation methods

  public TLinIfcIdentifier getDocumentId() {
    return this.documentId;
  }

  public void setDocumentId(TLinIfcIdentifier aDocumentId) {
    this.documentId = aDocumentId;
  }

  public TLinIfcLabel getName() {
    return this.name;
  }

  public void setName(TLinIfcLabel aName) {
    this.name = aName;
  }

  public TLinIfcText getDescription() {
    return this.description;
  }

  public void setDescription(TLinIfcText aDescription) {
    this.description = aDescription;
  }

  public Set<TLinIfcDocumentReference> getDocumentReferences() {
    return this.documentReferences;
  }

  /**
   * Keeps the caller's set; changes made to it later are seen through the getter.
   */
  public void setDocumentReferences(Set<TLinIfcDocumentReference> aDocumentReferences) {
    this.documentReferences = aDocumentReferences;
  }

  public TLinIfcText getPurpose() {
    return this.purpose;
  }

  public void setPurpose(TLinIfcText aPurpose) {
    this.purpose = aPurpose;
  }

  public TLinIfcText getIntendedUse() {
    return this.intendedUse;
  }

  public void setIntendedUse(TLinIfcText aIntendedUse) {
    this.intendedUse = aIntendedUse;
  }

  public TLinIfcText getScope() {
    return this.scope;
  }

  public void setScope(TLinIfcText aScope) {
    this.scope = aScope;
  }

  public TLinIfcLabel getRevision() {
    return this.revision;
  }

  public void setRevision(TLinIfcLabel aRevision) {
    this.revision = aRevision;
  }

  public ILinIfcActorSelect getDocumentOwner() {
    return this.documentOwner;
  }

  /**
   * Takes any actor select implementation, so the concrete owner type has to be checked with
   * instanceof or by a visitor.
   */
  public void setDocumentOwner(ILinIfcActorSelect aDocumentOwner) {
    this.documentOwner = aDocumentOwner;
  }

  public Set<ILinIfcActorSelect> getEditors() {
    return this.editors;
  }

  /**
   * Stores the set itself; an empty set and null both remain possible and are not told apart here.
   */
  public void setEditors(Set<ILinIfcActorSelect> aEditors) {
    this.editors = aEditors;
  }

  public TLinIfcDateAndTime getCreationTime() {
    return this.creationTime;
  }

  public void setCreationTime(TLinIfcDateAndTime aCreationTime) {
    this.creationTime = aCreationTime;
  }

  public TLinIfcDateAndTime getLastRevisionTime() {
    return this.lastRevisionTime;
  }

  /**
   * No check is made that the revision time falls after the creation time.
   */
  public void setLastRevisionTime(TLinIfcDateAndTime aLastRevisionTime) {
    this.lastRevisionTime = aLastRevisionTime;
  }

  public TLinIfcDocumentElectronicFormat getElectronicFormat() {
    return this.electronicFormat;
  }

  public void setElectronicFormat(TLinIfcDocumentElectronicFormat aElectronicFormat) {
    this.electronicFormat = aElectronicFormat;
  }

  public TLinIfcCalendarDate getValidFrom() {
    return this.validFrom;
  }

  public void setValidFrom(TLinIfcCalendarDate aValidFrom) {
    this.validFrom = aValidFrom;
  }

  public TLinIfcCalendarDate getValidUntil() {
    return this.validUntil;
  }

  /**
   * No ordering check is made between the valid-from and valid-until dates; either one may also
   * stay null.
   */
  public void setValidUntil(TLinIfcCalendarDate aValidUntil) {
    this.validUntil = aValidUntil;
  }

  public ELinIfcDocumentConfidentialityEnum getConfidentiality() {
    return this.confidentiality;
  }

  public void setConfidentiality(ELinIfcDocumentConfidentialityEnum aConfidentiality) {
    this.confidentiality = aConfidentiality;
  }

  public ELinIfcDocumentStatusEnum getStatus() {
    return this.status;
  }

  public void setStatus(ELinIfcDocumentStatusEnum aStatus) {
    this.status = aStatus;
  }

  public Set<TLinIfcDocumentInformationRelationship> getIsPointedTo() {
    return this.isPointedTo;
  }

  /**
   * Replaces the whole set reference; the relationships in the old set are not updated.
   */
  public void setIsPointedTo(Set<TLinIfcDocumentInformationRelationship> aIsPointedTo) {
    this.isPointedTo = aIsPointedTo;
  }

  public Set<TLinIfcDocumentInformationRelationship> getIsPointer() {
    return this.isPointer;
  }

  public void setIsPointer(Set<TLinIfcDocumentInformationRelationship> aIsPointer) {
    this.isPointer = aIsPointer;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDocumentInformation(this);
  }

}
