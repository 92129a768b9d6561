/*
 * Describes a character box by its height, width, slant and rotation angles and character spacing.
 * As a text-style select value it can fill the textStyle slot of TLinIfcTextStyle. accept calls
 * the visitor's box-characteristics method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTextStyleWithBoxCharacteristics
    extends ALinIfc
    implements ILinIfcTextStyleSelect {

  /**
   * Height and width use the positive-length type while the two angles use plane-angle measures,
   * and the setters store what they get without checking range.
   */
  private TLinIfcPositiveLengthMeasure boxHeight;
  private TLinIfcPositiveLengthMeasure boxWidth;
  private TLinIfcPlaneAngleMeasure boxSlantAngle;
  private TLinIfcPlaneAngleMeasure boxRotateAngle;
  /**
   * Spacing takes a size select, the same type the text model uses for its spacings.
   */
  private ILinIfcSizeSelect characterSpacing;

  public TLinIfcPositiveLengthMeasure getBoxHeight() {
    return boxHeight;
  }

  public void setBoxHeight(TLinIfcPositiveLengthMeasure boxHeight) {
    this.boxHeight = boxHeight;
  }

  public TLinIfcPositiveLengthMeasure getBoxWidth() {
    return boxWidth;
  }

  public void setBoxWidth(TLinIfcPositiveLengthMeasure boxWidth) {
    this.boxWidth = boxWidth;
  }

  public TLinIfcPlaneAngleMeasure getBoxSlantAngle() {
    return boxSlantAngle;
  }

  public void setBoxSlantAngle(TLinIfcPlaneAngleMeasure boxSlantAngle) {
    this.boxSlantAngle = boxSlantAngle;
  }

  public TLinIfcPlaneAngleMeasure getBoxRotateAngle() {
    return boxRotateAngle;
  }

  public void setBoxRotateAngle(TLinIfcPlaneAngleMeasure boxRotateAngle) {
    this.boxRotateAngle = boxRotateAngle;
  }

  public ILinIfcSizeSelect getCharacterSpacing() {
    return characterSpacing;
  }

  public void setCharacterSpacing(ILinIfcSizeSelect characterSpacing) {
    this.characterSpacing = characterSpacing;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextStyleWithBoxCharacteristics(this);
  }
}
