/*
 * Holds a property set of two enums, two positive length measures and a shape-aspect reference,
 * each stored independently and null until set, and routes visitors to
 * visitIfcPermeableCoveringProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPermeableCoveringProperties extends ALinIfcPropertySetDefinition {

  private ELinIfcPermeableCoveringOperationEnum operationType;
  private ELinIfcWindowPanelPositionEnum panelPosition;
  /**
   * Depth and thickness share the TLinIfcPositiveLengthMeasure type, so swapping the two setters
   * still compiles; keep each value on its own field.
   */
  private TLinIfcPositiveLengthMeasure frameDepth;
  private TLinIfcPositiveLengthMeasure frameThickness;
  /**
   * A reference to another model object, not a copy, so the same shape aspect can be shared by
   * several property sets.
   */
  private TLinIfcShapeAspect shapeAspectStyle;

  public ELinIfcPermeableCoveringOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType(ELinIfcPermeableCoveringOperationEnum operationType) {
    this.operationType = operationType;
  }

  public ELinIfcWindowPanelPositionEnum getPanelPosition() {
    return panelPosition;
  }

  public void setPanelPosition(ELinIfcWindowPanelPositionEnum panelPosition) {
    this.panelPosition = panelPosition;
  }

  public TLinIfcPositiveLengthMeasure getFrameDepth() {
    return frameDepth;
  }

  public void setFrameDepth(TLinIfcPositiveLengthMeasure frameDepth) {
    this.frameDepth = frameDepth;
  }

  public TLinIfcPositiveLengthMeasure getFrameThickness() {
    return frameThickness;
  }

  public void setFrameThickness(TLinIfcPositiveLengthMeasure frameThickness) {
    this.frameThickness = frameThickness;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle(TLinIfcShapeAspect shapeAspectStyle) {
    this.shapeAspectStyle = shapeAspectStyle;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPermeableCoveringProperties(this);
  }
}
