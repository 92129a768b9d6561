package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * A definition of the geometric representation context including the specification of the coordinate space that applies to various geometric representations.
 */
public class TLinIfcGeometricRepresentationContext
    extends ALinIfcRepresentationContext
    implements ILinIfcCoordinateReferenceSystemSelect {

  /**
   * Number identifying the dimension count of the representation context.
   */
  private TLinIfcDimensionCount coordinateSpaceDimension;
  /**
   * Value of the geometric precision of the representation context.
   */
  private TLinIfcReal precision;
  /**
   * Specification of the conventional (0,0,0) location of a project, defined by a placement.
   */
  private ILinIfcAxis2Placement worldCoordinateSystem;
  /**
   * True north; this direction is used by analysis and rendering software.
   */
  private TLinIfcDirection trueNorth;
  /**
   * The subcontexts associated with this context.
   */
  private Set<TLinIfcGeometricRepresentationSubContext> hasSubContexts;
  /**
   * Contains the coordinate operations which map this geometric representation context to targeted coordinate reference systems.
   */
  private Set<ALinIfcCoordinateOperation> hasCoordinateOperation;

  /**
   * Returns null if the dimension count was never set.
   */
  public TLinIfcDimensionCount getCoordinateSpaceDimension() {
    return coordinateSpaceDimension;
  }

  public void setCoordinateSpaceDimension(TLinIfcDimensionCount coordinateSpaceDimension) {
    this.coordinateSpaceDimension = coordinateSpaceDimension;
  }

  /**
   * Returns null when no precision value was given.
   */
  public TLinIfcReal getPrecision() {
    return precision;
  }

  public void setPrecision(TLinIfcReal precision) {
    this.precision = precision;
  }

  /**
   * Null until set; the placement defines the context's conventional origin.
   */
  public ILinIfcAxis2Placement getWorldCoordinateSystem() {
    return worldCoordinateSystem;
  }

  public void setWorldCoordinateSystem(ILinIfcAxis2Placement worldCoordinateSystem) {
    this.worldCoordinateSystem = worldCoordinateSystem;
  }

  /**
   * Null when no true north direction was recorded.
   */
  public TLinIfcDirection getTrueNorth() {
    return trueNorth;
  }

  public void setTrueNorth(TLinIfcDirection trueNorth) {
    this.trueNorth = trueNorth;
  }

  /**
   * Returns the stored set itself, so callers adding to it change this context; null if never set.
   */
  public Set<TLinIfcGeometricRepresentationSubContext> getHasSubContexts() {
    return hasSubContexts;
  }

  /**
   * Keeps the caller's set by reference rather than copying it.
   */
  public void setHasSubContexts(Set<TLinIfcGeometricRepresentationSubContext> hasSubContexts) {
    this.hasSubContexts = hasSubContexts;
  }

  /**
   * Returns the stored set by reference, or null if no coordinate operations were assigned.
   */
  public Set<ALinIfcCoordinateOperation> getHasCoordinateOperation() {
    return hasCoordinateOperation;
  }

  /**
   * Keeps the caller's set by reference; later edits to it show through this context.
   */
  public void setHasCoordinateOperation(Set<ALinIfcCoordinateOperation> hasCoordinateOperation) {
    this.hasCoordinateOperation = hasCoordinateOperation;
  }

  /**
   * Subcontexts override this, so only top-level contexts reach this visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeometricRepresentationContext(this);
  }
}
