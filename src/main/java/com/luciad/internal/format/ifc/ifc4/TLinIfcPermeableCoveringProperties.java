/*
 * Predefined property set for a permeable covering: an operation type, a panel position, frame
 * depth and thickness, and a shape aspect for its style. Values are stored as passed, and no check
 * ties one field to another.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcPermeableCoveringProperties extends ALinIfcPreDefinedPropertySet {

  private ELinIfcPermeableCoveringOperationEnum operationType;
  /**
   * Reuses the window panel position enum rather than one specific to coverings.
   */
  private ELinIfcWindowPanelPositionEnum panelPosition;
  /**
   * Typed as a positive length measure, but the setter assigns directly, so this class itself
   * rejects neither zero nor negative values.
   */
  private TLinIfcPositiveLengthMeasure frameDepth;
  private TLinIfcPositiveLengthMeasure frameThickness;
  /**
   * Shape aspect reference that stays null when no style is set.
   */
  private TLinIfcShapeAspect shapeAspectStyle;

  public ELinIfcPermeableCoveringOperationEnum getOperationType() {
    return operationType;
  }

  public void setOperationType( ELinIfcPermeableCoveringOperationEnum aOperationType ) {
    operationType = aOperationType;
  }

  public ELinIfcWindowPanelPositionEnum getPanelPosition() {
    return panelPosition;
  }

  public void setPanelPosition( ELinIfcWindowPanelPositionEnum aPanelPosition ) {
    panelPosition = aPanelPosition;
  }

  public TLinIfcPositiveLengthMeasure getFrameDepth() {
    return frameDepth;
  }

  public void setFrameDepth( TLinIfcPositiveLengthMeasure aFrameDepth ) {
    frameDepth = aFrameDepth;
  }

  public TLinIfcPositiveLengthMeasure getFrameThickness() {
    return frameThickness;
  }

  public void setFrameThickness( TLinIfcPositiveLengthMeasure aFrameThickness ) {
    frameThickness = aFrameThickness;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect aShapeAspectStyle ) {
    shapeAspectStyle = aShapeAspectStyle;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcPermeableCoveringProperties( this );
  }
}
