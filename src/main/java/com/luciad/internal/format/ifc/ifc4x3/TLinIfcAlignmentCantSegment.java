/*
 * Plain data holder for one cant segment. Each getter returns the stored reference, and each
 * setter replaces it without validation or copying. Nothing is computed here, so values reach
 * consumers only through the getters or through a visitor called by accept. Every field starts
 * null, and readers must cope with any that were never set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignmentCantSegment extends ALinIfcAlignmentParameterSegment {

  public TLinIfcAlignmentCantSegment(){
    }


  /**
   * Typed as a general length measure, while horizontalLength uses a non-negative one, so only the
   * latter carries that restriction in its type.
   */
  private TLinIfcLengthMeasure startDistAlong;
  private TLinIfcNonNegativeLengthMeasure horizontalLength;
  /**
   * The four cant values form start/end pairs per side, and none is derived from another, so
   * keeping a pair consistent is left to callers.
   */
  private TLinIfcLengthMeasure startCantLeft;
  private TLinIfcLengthMeasure endCantLeft;
  private TLinIfcLengthMeasure startCantRight;
  private TLinIfcLengthMeasure endCantRight;
  private ELinIfcAlignmentCantSegmentTypeEnum predefinedType;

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

  public TLinIfcLengthMeasure getStartCantLeft() {
    return startCantLeft;
  }

  public void setStartCantLeft(TLinIfcLengthMeasure startCantLeft) {
    this.startCantLeft = startCantLeft;
  }

  public TLinIfcLengthMeasure getEndCantLeft() {
    return endCantLeft;
  }

  public void setEndCantLeft(TLinIfcLengthMeasure endCantLeft) {
    this.endCantLeft = endCantLeft;
  }

  public TLinIfcLengthMeasure getStartCantRight() {
    return startCantRight;
  }

  public void setStartCantRight(TLinIfcLengthMeasure startCantRight) {
    this.startCantRight = startCantRight;
  }

  public TLinIfcLengthMeasure getEndCantRight() {
    return endCantRight;
  }

  public void setEndCantRight(TLinIfcLengthMeasure endCantRight) {
    this.endCantRight = endCantRight;
  }

  public ELinIfcAlignmentCantSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAlignmentCantSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // The overload is chosen statically with this type, so a subclass that does not override
    // accept still reaches visitIfcAlignmentCantSegment.
    visitor.visitIfcAlignmentCantSegment(this);
  }
}
