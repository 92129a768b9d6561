/*
 * Stores the design values of one horizontal segment in independent fields. Each getter returns
 * the stored reference, and each setter replaces it without checks. No value is derived from
 * another, so start point, direction, radii and length agree only if the writer sets them so.
 * accept passes the whole object to visitIfcAlignmentHorizontalSegment, which reads it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentHorizontalSegment extends ALinIfcAlignmentParameterSegment {

  public TLinIfcAlignmentHorizontalSegment(){
    }


  /**
   * Unlike the other fields this is a point object, not a measure; the getter returns the stored
   * instance itself, not a copy.
   */
  private TLinIfcCartesianPoint startPoint;
  private TLinIfcPlaneAngleMeasure startDirection;
  /**
   * Start and end radii are separate fields, so a segment can carry a different curvature at each
   * end.
   */
  private TLinIfcLengthMeasure startRadiusOfCurvature;
  private TLinIfcLengthMeasure endRadiusOfCurvature;
  private TLinIfcNonNegativeLengthMeasure segmentLength;
  private TLinIfcPositiveLengthMeasure gravityCenterLineHeight;
  private ELinIfcAlignmentHorizontalSegmentTypeEnum predefinedType;

  public TLinIfcCartesianPoint getStartPoint() {
    return startPoint;
  }

  public void setStartPoint(TLinIfcCartesianPoint startPoint) {
    this.startPoint = startPoint;
  }

  public TLinIfcPlaneAngleMeasure getStartDirection() {
    return startDirection;
  }

  public void setStartDirection(TLinIfcPlaneAngleMeasure startDirection) {
    this.startDirection = startDirection;
  }

  public TLinIfcLengthMeasure getStartRadiusOfCurvature() {
    return startRadiusOfCurvature;
  }

  public void setStartRadiusOfCurvature(TLinIfcLengthMeasure startRadiusOfCurvature) {
    this.startRadiusOfCurvature = startRadiusOfCurvature;
  }

  public TLinIfcLengthMeasure getEndRadiusOfCurvature() {
    return endRadiusOfCurvature;
  }

  public void setEndRadiusOfCurvature(TLinIfcLengthMeasure endRadiusOfCurvature) {
    this.endRadiusOfCurvature = endRadiusOfCurvature;
  }

  public TLinIfcNonNegativeLengthMeasure getSegmentLength() {
    return segmentLength;
  }

  public void setSegmentLength(TLinIfcNonNegativeLengthMeasure segmentLength) {
    this.segmentLength = segmentLength;
  }

  public TLinIfcPositiveLengthMeasure getGravityCenterLineHeight() {
    return gravityCenterLineHeight;
  }

  public void setGravityCenterLineHeight(TLinIfcPositiveLengthMeasure gravityCenterLineHeight) {
    this.gravityCenterLineHeight = gravityCenterLineHeight;
  }

  public ELinIfcAlignmentHorizontalSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAlignmentHorizontalSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlignmentHorizontalSegment(this);
  }
}
