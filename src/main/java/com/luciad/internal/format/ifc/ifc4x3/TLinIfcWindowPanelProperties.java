/*
 * Data holder for window panel properties: an operation type, a panel position, a frame depth and
 * thickness, and a shape aspect style. Each value is stored through a plain getter and setter.
 * Fields stay null until they are set, and nothing validates them.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcWindowPanelProperties extends ALinIfcPreDefinedPropertySet {

  private ELinIfcWindowPanelOperationEnum operationType;
  private ELinIfcWindowPanelPositionEnum panelPosition;
  /**
   * The setters accept any reference, null included; no positivity check is made here.
   */
  private TLinIfcPositiveLengthMeasure frameDepth;
  private TLinIfcPositiveLengthMeasure frameThickness;
  private TLinIfcShapeAspect shapeAspectStyle;

  public ELinIfcWindowPanelOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType(ELinIfcWindowPanelOperationEnum aValue) {
    operationType = aValue;
  }

  public ELinIfcWindowPanelPositionEnum getPanelPosition() {
    return panelPosition;
  }

  public void setPanelPosition(ELinIfcWindowPanelPositionEnum aValue) {
    panelPosition = aValue;
  }

  public TLinIfcPositiveLengthMeasure getFrameDepth() {
    return frameDepth;
  }

  public void setFrameDepth(TLinIfcPositiveLengthMeasure aValue) {
    frameDepth = aValue;
  }

  public TLinIfcPositiveLengthMeasure getFrameThickness() {
    return frameThickness;
  }

  public void setFrameThickness(TLinIfcPositiveLengthMeasure aValue) {
    frameThickness = aValue;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle(TLinIfcShapeAspect aValue) {
    shapeAspectStyle = aValue;
  }

  /**
   * Double dispatch: the visitor gets this object through a method specific to this class, so the
   * visitor needs no instanceof checks.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcWindowPanelProperties(this);
  }
}
