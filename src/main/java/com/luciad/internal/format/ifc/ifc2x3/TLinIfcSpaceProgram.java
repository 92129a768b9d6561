/*
 * Records a space program as a control: an identifier, minimum, maximum and standard required
 * areas, a requested spatial location, and two sets of interaction-requirement relations, one for
 * each direction. Every field is an independent reference with a getter and a setter and no
 * checks, so the object is filled in field by field after construction. accept routes visitors to
 * their space-program callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * Representation of the entity IfcSpaceProgram
 */
public class TLinIfcSpaceProgram extends ALinIfcControl {

  private TLinIfcIdentifier spaceProgramIdentifier;
  /**
   * The three area fields are not compared with each other, so a minimum above the maximum is
   * stored as given.
   */
  private TLinIfcAreaMeasure maxRequiredArea;
  private TLinIfcAreaMeasure minRequiredArea;
  private ALinIfcSpatialStructureElement requestedLocation;
  private TLinIfcAreaMeasure standardRequiredArea;
  /**
   * Both directions use the same relation type; which set a relation lands in depends only on
   * which setter the caller uses.
   */
  private Set<TLinIfcRelInteractionRequirements> hasInteractionReqsFrom;
  private Set<TLinIfcRelInteractionRequirements> hasInteractionReqsTo;

  public TLinIfcIdentifier getSpaceProgramIdentifier() {
    return spaceProgramIdentifier;
  }

  public void setSpaceProgramIdentifier(TLinIfcIdentifier aSpaceProgramIdentifier) {
    spaceProgramIdentifier = aSpaceProgramIdentifier;
  }

  public TLinIfcAreaMeasure getMaxRequiredArea() {
    return maxRequiredArea;
  }

  public void setMaxRequiredArea(TLinIfcAreaMeasure aMaxRequiredArea) {
    maxRequiredArea = aMaxRequiredArea;
  }

  public TLinIfcAreaMeasure getMinRequiredArea() {
    return minRequiredArea;
  }

  public void setMinRequiredArea(TLinIfcAreaMeasure aMinRequiredArea) {
    minRequiredArea = aMinRequiredArea;
  }

  public ALinIfcSpatialStructureElement getRequestedLocation() {
    return requestedLocation;
  }

  public void setRequestedLocation(ALinIfcSpatialStructureElement aRequestedLocation) {
    requestedLocation = aRequestedLocation;
  }

  public TLinIfcAreaMeasure getStandardRequiredArea() {
    return standardRequiredArea;
  }

  public void setStandardRequiredArea(TLinIfcAreaMeasure aStandardRequiredArea) {
    standardRequiredArea = aStandardRequiredArea;
  }

  public Set<TLinIfcRelInteractionRequirements> getHasInteractionReqsFrom() {
    return hasInteractionReqsFrom;
  }

  public void setHasInteractionReqsFrom(Set<TLinIfcRelInteractionRequirements> aHasInteractionReqsFrom) {
    hasInteractionReqsFrom = aHasInteractionReqsFrom;
  }

  public Set<TLinIfcRelInteractionRequirements> getHasInteractionReqsTo() {
    return hasInteractionReqsTo;
  }

  public void setHasInteractionReqsTo(Set<TLinIfcRelInteractionRequirements> aHasInteractionReqsTo) {
    hasInteractionReqsTo = aHasInteractionReqsTo;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpaceProgram(this);
  }
}
