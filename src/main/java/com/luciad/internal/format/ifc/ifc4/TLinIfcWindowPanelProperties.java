/*
 * Predefined property set for a window panel: an operation enum, a position enum, a positive frame
 * depth and thickness, and a shape aspect reference, each with a plain getter and setter. accept
 * dispatches to visitIfcWindowPanelProperties.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcWindowPanelProperties extends ALinIfcPreDefinedPropertySet {

  /**
   * Operation and position are separate enum fields, and nothing here checks how they combine.
   */
  private ELinIfcWindowPanelOperationEnum operationType;
  private ELinIfcWindowPanelPositionEnum panelPosition;
  /**
   * Frame depth and thickness share the positive length measure type and are stored as passed,
   * with null meaning not set.
   */
  private TLinIfcPositiveLengthMeasure frameDepth;
  private TLinIfcPositiveLengthMeasure frameThickness;
  /**
   * The setter keeps the passed object reference, so later changes to that shape aspect show
   * through getShapeAspectStyle.
   */
  private TLinIfcShapeAspect shapeAspectStyle;

  public ELinIfcWindowPanelOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType( ELinIfcWindowPanelOperationEnum operationType ) {
    this.operationType = operationType;
  }

  public ELinIfcWindowPanelPositionEnum getPanelPosition() {
    return panelPosition;
  }

  public void setPanelPosition( ELinIfcWindowPanelPositionEnum panelPosition ) {
    this.panelPosition = panelPosition;
  }

  public TLinIfcPositiveLengthMeasure getFrameDepth() {
    return frameDepth;
  }

  public void setFrameDepth( TLinIfcPositiveLengthMeasure frameDepth ) {
    this.frameDepth = frameDepth;
  }

  public TLinIfcPositiveLengthMeasure getFrameThickness() {
    return frameThickness;
  }

  public void setFrameThickness( TLinIfcPositiveLengthMeasure frameThickness ) {
    this.frameThickness = frameThickness;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect shapeAspectStyle ) {
    this.shapeAspectStyle = shapeAspectStyle;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcWindowPanelProperties( this );
  }
}
