/*
 * Describes one hatch pattern through five fields: the curve style of each line, the select that
 * sets where the next line starts, a reference point on a hatch line, a pattern start point and a
 * line angle. It implements ILinIfcFillStyleSelect, so a TLinIfcFillAreaStyle can hold it in its
 * fill style set, and accept sends it to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * An IfcFillAreaStyleHatching is a hatching of an area, consisting of straight lines using a defined hatch line appearance, and placed with a given angle of repetition and starting point. This allows entities like cross hatching and similar to be defined. Line repetition is made by repeating these lines within an area to be filled using the hatch line appearance setting, at a distance defined explicitly.
 */
public class TLinIfcFillAreaStyleHatching extends ALinIfcGeometricRepresentationItem implements ILinIfcFillStyleSelect {

  /**
   * All five fields start as null and are set on their own; nothing here checks that they agree.
   */
  private TLinIfcCurveStyle fHatchLineAppearance;
  /**
   * Typed as a select interface, so any class that implements it may be stored here.
   */
  private ILinIfcHatchLineDistanceSelect fStartOfNextHatchLine;
  /**
   * These are two separate point fields; if the same TLinIfcCartesianPoint is passed to both, they
   * share one object.
   */
  private TLinIfcCartesianPoint fPointOfReferenceHatchLine;
  private TLinIfcCartesianPoint fPatternStart;
  private TLinIfcPlaneAngleMeasure fHatchLineAngle;

  public TLinIfcCurveStyle getHatchLineAppearance() {
    return fHatchLineAppearance;
  }

  /**
   * The curve style object is kept as given, not copied.
   */
  public void setHatchLineAppearance(TLinIfcCurveStyle aHatchLineAppearance) {
    fHatchLineAppearance = aHatchLineAppearance;
  }

  public ILinIfcHatchLineDistanceSelect getStartOfNextHatchLine() {
    return fStartOfNextHatchLine;
  }

  /**
   * Accepts any implementation of the select interface, so readers get the interface type back and
   * must test its class, or visit it, to use it.
   */
  public void setStartOfNextHatchLine(ILinIfcHatchLineDistanceSelect aStartOfNextHatchLine) {
    fStartOfNextHatchLine = aStartOfNextHatchLine;
  }

  public TLinIfcCartesianPoint getPointOfReferenceHatchLine() {
    return fPointOfReferenceHatchLine;
  }

  public void setPointOfReferenceHatchLine(TLinIfcCartesianPoint aPointOfReferenceHatchLine) {
    fPointOfReferenceHatchLine = aPointOfReferenceHatchLine;
  }

  public TLinIfcCartesianPoint getPatternStart() {
    return fPatternStart;
  }

  public void setPatternStart(TLinIfcCartesianPoint aPatternStart) {
    fPatternStart = aPatternStart;
  }

  /**
   * The angle is stored as given; nothing here normalizes it or fixes its unit.
   */
  public TLinIfcPlaneAngleMeasure getHatchLineAngle() {
    return fHatchLineAngle;
  }

  public void setHatchLineAngle(TLinIfcPlaneAngleMeasure aHatchLineAngle) {
    fHatchLineAngle = aHatchLineAngle;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFillAreaStyleHatching(this);
  }
}
