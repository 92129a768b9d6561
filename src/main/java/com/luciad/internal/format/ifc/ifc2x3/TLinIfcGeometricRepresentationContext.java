/*
 * Describes a geometric representation context: dimension count, numeric precision, world
 * coordinate placement, true-north direction, and the set of sub-contexts that point back to it.
 * Fields are plain references that the setters replace. The sub-context set is handed out and
 * stored without copying. accept dispatches to visitIfcGeometricRepresentationContext, while the
 * subclass routes to its own method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcGeometricRepresentationContext extends TLinIfcRepresentationContext {

  private TLinIfcDimensionCount coordinateSpaceDimension;
  /**
   * Boxed Double so an absent precision can stay null; unboxing it into a double while it is null
   * throws NullPointerException.
   */
  private Double precision;
  private ILinIfcAxis2Placement worldCoordinateSystem;
  private TLinIfcDirection trueNorth;

  /**
   * Inverse attribute.
   */
  private Set<TLinIfcGeometricRepresentationSubContext> hasSubContexts;

  public TLinIfcDimensionCount getCoordinateSpaceDimension() {
    return coordinateSpaceDimension;
  }

  public void setCoordinateSpaceDimension(TLinIfcDimensionCount coordinateSpaceDimension) {
    this.coordinateSpaceDimension = coordinateSpaceDimension;
  }

  public Double getPrecision() {
    return precision;
  }

  public void setPrecision(Double precision) {
    this.precision = precision;
  }

  public ILinIfcAxis2Placement getWorldCoordinateSystem() {
    return worldCoordinateSystem;
  }

  public void setWorldCoordinateSystem(ILinIfcAxis2Placement worldCoordinateSystem) {
    this.worldCoordinateSystem = worldCoordinateSystem;
  }

  public TLinIfcDirection getTrueNorth() {
    return trueNorth;
  }

  public void setTrueNorth(TLinIfcDirection trueNorth) {
    this.trueNorth = trueNorth;
  }

  /**
   * Returns the stored set itself, so callers that add or remove entries change this context
   * directly.
   */
  public Set<TLinIfcGeometricRepresentationSubContext> getHasSubContexts() {
    return hasSubContexts;
  }

  /**
   * Nothing here or in the sub-context's setParentContext keeps this set in step with the
   * parentContext links, so the code building the model must fill both sides.
   */
  public void setHasSubContexts(Set<TLinIfcGeometricRepresentationSubContext> hasSubContexts) {
    this.hasSubContexts = hasSubContexts;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGeometricRepresentationContext(this);
  }

}
