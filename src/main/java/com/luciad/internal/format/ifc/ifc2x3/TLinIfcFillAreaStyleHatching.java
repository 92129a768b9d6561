/*
 * Describes a hatching fill as five independent fields: a curve style for the lines, a select
 * value for the spacing, a reference point, a pattern start point and an angle. It implements
 * ILinIfcFillStyleSelect, so it can be placed in the fill style set of TLinIfcFillAreaStyle.
 * Nothing here computes hatch lines; every field starts null and is stored as given, and accept
 * calls visitIfcFillAreaStyleHatching.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFillAreaStyleHatching extends ALinIfcGeometricRepresentationItem
    implements ILinIfcFillStyleSelect {

  private TLinIfcCurveStyle hatchLineAppearance;
  /**
   * Typed as a select interface, so it may hold any implementing type, and callers must check the
   * runtime type before use.
   */
  private ILinIfcHatchLineDistanceSelect startOfNextHatchLine;
  private TLinIfcCartesianPoint pointOfReferenceHatchLine;
  private TLinIfcCartesianPoint patternStart;
  private TLinIfcPlaneAngleMeasure hatchLineAngle;

  public TLinIfcCurveStyle getHatchLineAppearance() {
    return hatchLineAppearance;
  }

  public void setHatchLineAppearance(TLinIfcCurveStyle aHatchLineAppearance) {
    hatchLineAppearance = aHatchLineAppearance;
  }

  public ILinIfcHatchLineDistanceSelect getStartOfNextHatchLine() {
    return startOfNextHatchLine;
  }

  public void setStartOfNextHatchLine(ILinIfcHatchLineDistanceSelect aStartOfNextHatchLine) {
    startOfNextHatchLine = aStartOfNextHatchLine;
  }

  public TLinIfcCartesianPoint getPointOfReferenceHatchLine() {
    return pointOfReferenceHatchLine;
  }

  public void setPointOfReferenceHatchLine(TLinIfcCartesianPoint aPointOfReferenceHatchLine) {
    pointOfReferenceHatchLine = aPointOfReferenceHatchLine;
  }

  public TLinIfcCartesianPoint getPatternStart() {
    return patternStart;
  }

  public void setPatternStart(TLinIfcCartesianPoint aPatternStart) {
    patternStart = aPatternStart;
  }

  public TLinIfcPlaneAngleMeasure getHatchLineAngle() {
    return hatchLineAngle;
  }

  public void setHatchLineAngle(TLinIfcPlaneAngleMeasure aHatchLineAngle) {
    hatchLineAngle = aHatchLineAngle;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFillAreaStyleHatching(this);
  }
}
