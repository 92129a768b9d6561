/*
 * Predefined property set with an operation type, a panel position, a frame depth, a frame
 * thickness and a shape aspect. All five are plain independent fields, null until set, and accept
 * hands the set to the visitor's permeable-covering method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPermeableCoveringProperties extends ALinIfcPreDefinedPropertySet {

  private ELinIfcPermeableCoveringOperationEnum operationType;
  /**
   * Reuses the window panel-position enum instead of declaring one of its own.
   */
  private ELinIfcWindowPanelPositionEnum panelPosition;
  /**
   * The positive-length wrapper types are stored as given; this class makes no range check of its
   * own on depth or thickness.
   */
  private TLinIfcPositiveLengthMeasure frameDepth;
  private TLinIfcPositiveLengthMeasure frameThickness;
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPermeableCoveringProperties(this);
  }
}
