/*
 * Bundles the settings of a geometric representation context with two sets relating it to
 * subcontexts and coordinate operations. Every field is a plain reference written and read without
 * checks, so the object is filled piecemeal and unset fields read as null.
 * TLinIfcGeometricRepresentationSubContext extends it and so carries all of these too, while
 * accept here dispatches to visitIfcGeometricRepresentationContext.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Represents an IfcGeometricRepresentationContext.
 * @hidden
 */
public class TLinIfcGeometricRepresentationContext extends ALinIfcRepresentationContext implements ILinIfcCoordinateReferenceSystemSelect {

  /**
   * Held as a TLinIfcDimensionCount wrapper; no range is enforced here.
   */
  private TLinIfcDimensionCount coordinateSpaceDimension;
  private TLinIfcReal precision;
  private ILinIfcAxis2Placement worldCoordinateSystem;
  private TLinIfcDirection trueNorth;
  private Set<TLinIfcGeometricRepresentationSubContext> hasSubContexts;
  private Set<ALinIfcCoordinateOperation> hasCoordinateOperation;

  public TLinIfcDimensionCount getCoordinateSpaceDimension() {
    return coordinateSpaceDimension;
  }

  public void setCoordinateSpaceDimension(
      TLinIfcDimensionCount aCoordinateSpaceDimension) {
    coordinateSpaceDimension = aCoordinateSpaceDimension;
  }

  public TLinIfcReal getPrecision() {
    return precision;
  }

  public void setPrecision(TLinIfcReal aPrecision) {
    precision = aPrecision;
  }

  public ILinIfcAxis2Placement getWorldCoordinateSystem() {
    return worldCoordinateSystem;
  }

  public void setWorldCoordinateSystem(
      ILinIfcAxis2Placement aWorldCoordinateSystem) {
    worldCoordinateSystem = aWorldCoordinateSystem;
  }

  public TLinIfcDirection getTrueNorth() {
    return trueNorth;
  }

  public void setTrueNorth(TLinIfcDirection aTrueNorth) {
    trueNorth = aTrueNorth;
  }

  public Set<TLinIfcGeometricRepresentationSubContext> getHasSubContexts() {
    return hasSubContexts;
  }

  /**
   * Replaces the set reference only; the subcontexts' parentContext fields are not updated, so
   * callers keep both sides consistent.
   */
  public void setHasSubContexts(
      Set<TLinIfcGeometricRepresentationSubContext> aHasSubContexts) {
    hasSubContexts = aHasSubContexts;
  }

  /**
   * Returns the stored set itself, not a copy, so changes through the result alter this context.
   */
  public Set<ALinIfcCoordinateOperation> getHasCoordinateOperation() {
    return hasCoordinateOperation;
  }

  public void setHasCoordinateOperation(
      Set<ALinIfcCoordinateOperation> aHasCoordinateOperation) {
    hasCoordinateOperation = aHasCoordinateOperation;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricRepresentationContext(this);
  }

}
