/*
 * Holds the design values of one vertical segment as independent references. Each accessor reads
 * or replaces its field with no checks. Nothing is computed: the end height, for instance, is not
 * stored here. accept gives the whole object to visitIfcAlignmentVerticalSegment, and each field
 * is null until a setter fills it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentVerticalSegment extends ALinIfcAlignmentParameterSegment {

  public TLinIfcAlignmentVerticalSegment(){
    }


  private TLinIfcLengthMeasure startDistAlong;
  private TLinIfcNonNegativeLengthMeasure horizontalLength;
  private TLinIfcLengthMeasure startHeight;
  /**
   * Start and end gradients are stored as ratio measures, not angles, and the class never converts
   * between the two.
   */
  private TLinIfcRatioMeasure startGradient;
  private TLinIfcRatioMeasure endGradient;
  /**
   * Only one radius is kept here, unlike the separate start and end radii of the horizontal
   * segment.
   */
  private TLinIfcLengthMeasure radiusOfCurvature;
  private ELinIfcAlignmentVerticalSegmentTypeEnum predefinedType;

  public TLinIfcLengthMeasure getStartDistAlong() {
    return startDistAlong;
  }

  public void setStartDistAlong(TLinIfcLengthMeasure startDistAlong) {
    this.startDistAlong = startDistAlong;
  }

  public TLinIfcNonNegativeLengthMeasure getHorizontalLength() {
    return horizontalLength;
  }

  public void setHorizontalLength(TLinIfcNonNegativeLengthMeasure horizontalLength) {
    this.horizontalLength = horizontalLength;
  }

  public TLinIfcLengthMeasure getStartHeight() {
    return startHeight;
  }

  public void setStartHeight(TLinIfcLengthMeasure startHeight) {
    this.startHeight = startHeight;
  }

  public TLinIfcRatioMeasure getStartGradient() {
    return startGradient;
  }

  public void setStartGradient(TLinIfcRatioMeasure startGradient) {
    this.startGradient = startGradient;
  }

  public TLinIfcRatioMeasure getEndGradient() {
    return endGradient;
  }

  public void setEndGradient(TLinIfcRatioMeasure endGradient) {
    this.endGradient = endGradient;
  }

  public TLinIfcLengthMeasure getRadiusOfCurvature() {
    return radiusOfCurvature;
  }

  public void setRadiusOfCurvature(TLinIfcLengthMeasure radiusOfCurvature) {
    this.radiusOfCurvature = radiusOfCurvature;
  }

  public ELinIfcAlignmentVerticalSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAlignmentVerticalSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlignmentVerticalSegment(this);
  }
}
