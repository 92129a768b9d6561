/*
 * Holds the attributes of one catalogued document as plain mutable fields, each read and written
 * through a getter and setter pair with no validation, defaulting or copying, so every field is
 * null until its setter runs. Set-valued fields keep the exact Set instance passed in. Links to
 * other entities are held both forward, as in documentOwner and editors, and inverse, as in the
 * relationship and association sets. The relationship sets hold
 * TLinIfcDocumentInformationRelationship objects whose own fields point back to document
 * information, and nothing in this class keeps the two sides in step. Traversal goes through
 * accept, which hands this object to the visitor's document-information callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Information describing a document for the purpose of document management and cataloging.
 */
public class TLinIfcDocumentInformation extends ALinIfcExternalInformation implements ILinIfcDocumentSelect{

  private TLinIfcIdentifier identification;
  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcURIReference location;
  private TLinIfcText purpose;
  private TLinIfcText intendedUse;
  private TLinIfcText scope;
  private TLinIfcLabel revision;
  private ILinIfcActorSelect documentOwner;
  private Set<ILinIfcActorSelect> editors;
  private TLinIfcDateTime creationTime;
  private TLinIfcDateTime lastRevisionTime;
  private TLinIfcIdentifier electronicFormat;
  private TLinIfcDate validFrom;
  private TLinIfcDate validUntil;
  private ELinIfcDocumentConfidentialityEnum confidentiality;
  private ELinIfcDocumentStatusEnum status;
  /**
   * Inverse link to the association objects that attach this document to other objects; filling
   * this set does not update those association objects.
   */
  private Set<TLinIfcRelAssociatesDocument> documentInfoForObjects;
  private Set<TLinIfcDocumentReference> hasDocumentReferences;
  /**
   * isPointedTo and isPointer share one element type, so only the field a relationship is placed
   * in tells which role this document plays in it.
   */
  private Set<TLinIfcDocumentInformationRelationship> isPointedTo;
  private Set<TLinIfcDocumentInformationRelationship> isPointer;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  /**
   * The parameter shares the field's name, so the this qualifier is what makes the assignment
   * reach the field; without it the parameter would be assigned to itself and the field would stay
   * null.
   */
  public void setIdentification( TLinIfcIdentifier identification ) {
    this.identification = identification;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description ) {
    this.description = description;
  }

  public TLinIfcURIReference getLocation() {
    return location;
  }

  public void setLocation( TLinIfcURIReference location ) {
    this.location = location;
  }

  public TLinIfcText getPurpose() {
    return purpose;
  }

  public void setPurpose( TLinIfcText purpose ) {
    this.purpose = purpose;
  }

  public TLinIfcText getIntendedUse() {
    return intendedUse;
  }

  public void setIntendedUse( TLinIfcText intendedUse ) {
    this.intendedUse = intendedUse;
  }

  public TLinIfcText getScope() {
    return scope;
  }

  public void setScope( TLinIfcText scope ) {
    this.scope = scope;
  }

  public TLinIfcLabel getRevision() {
    return revision;
  }

  public void setRevision( TLinIfcLabel revision ) {
    this.revision = revision;
  }

  public ILinIfcActorSelect getDocumentOwner() {
    return documentOwner;
  }

  public void setDocumentOwner( ILinIfcActorSelect documentOwner ) {
    this.documentOwner = documentOwner;
  }

  /**
   * Returns the stored set itself, so adding or removing editors through the result changes this
   * object's state; the result is null if setEditors was never called.
   */
  public Set<ILinIfcActorSelect> getEditors() {
    return editors;
  }

  public void setEditors( Set<ILinIfcActorSelect> editors ) {
    this.editors = editors;
  }

  public TLinIfcDateTime getCreationTime() {
    return creationTime;
  }

  public void setCreationTime( TLinIfcDateTime creationTime ) {
    this.creationTime = creationTime;
  }

  public TLinIfcDateTime getLastRevisionTime() {
    return lastRevisionTime;
  }

  public void setLastRevisionTime( TLinIfcDateTime lastRevisionTime ) {
    this.lastRevisionTime = lastRevisionTime;
  }

  public TLinIfcIdentifier getElectronicFormat() {
    return electronicFormat;
  }

  public void setElectronicFormat( TLinIfcIdentifier electronicFormat ) {
    this.electronicFormat = electronicFormat;
  }

  public TLinIfcDate getValidFrom() {
    return validFrom;
  }

  public void setValidFrom( TLinIfcDate validFrom ) {
    this.validFrom = validFrom;
  }

  public TLinIfcDate getValidUntil() {
    return validUntil;
  }

  public void setValidUntil( TLinIfcDate validUntil ) {
    this.validUntil = validUntil;
  }

  public ELinIfcDocumentConfidentialityEnum getConfidentiality() {
    return confidentiality;
  }

  public void setConfidentiality( ELinIfcDocumentConfidentialityEnum confidentiality ) {
    this.confidentiality = confidentiality;
  }

  public ELinIfcDocumentStatusEnum getStatus() {
    return status;
  }

  public void setStatus( ELinIfcDocumentStatusEnum status ) {
    this.status = status;
  }

  public Set<TLinIfcRelAssociatesDocument> getDocumentInfoForObjects() {
    return documentInfoForObjects;
  }

  public void setDocumentInfoForObjects( Set<TLinIfcRelAssociatesDocument> documentInfoForObjects ) {
    this.documentInfoForObjects = documentInfoForObjects;
  }

  public Set<TLinIfcDocumentReference> getHasDocumentReferences() {
    return hasDocumentReferences;
  }

  public void setHasDocumentReferences( Set<TLinIfcDocumentReference> hasDocumentReferences ) {
    this.hasDocumentReferences = hasDocumentReferences;
  }

  public Set<TLinIfcDocumentInformationRelationship> getIsPointedTo() {
    return isPointedTo;
  }

  public void setIsPointedTo( Set<TLinIfcDocumentInformationRelationship> isPointedTo ) {
    this.isPointedTo = isPointedTo;
  }

  public Set<TLinIfcDocumentInformationRelationship> getIsPointer() {
    return isPointer;
  }

  public void setIsPointer( Set<TLinIfcDocumentInformationRelationship> isPointer ) {
    this.isPointer = isPointer;
  }

  /**
   * Double dispatch: the visitor learns the concrete kind from which method is called, not from a
   * runtime type test, so a subclass that does not override accept is still reported through the
   * document-information callback.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDocumentInformation( this );
  }
}
