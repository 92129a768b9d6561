/*
 * Holds the settings of one door panel as a predefined property set: its depth, operation, width,
 * position and a shape aspect, each a mutable field that is null until set. accept hands the
 * object to the visitor's door-panel callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition of a property set according to the capabilities of a door panel.
 */
public class TLinIfcDoorPanelProperties extends ALinIfcPreDefinedPropertySet {

  private TLinIfcPositiveLengthMeasure panelDepth;
  private ELinIfcDoorPanelOperationEnum panelOperation;
  /**
   * Unlike panelDepth, the width is typed as a normalised ratio measure rather than a length. Its
   * setter, unlike the others here, names the parameter after the field, so the this qualifier is
   * required.
   */
  private TLinIfcNormalisedRatioMeasure panelWidth;
  private ELinIfcDoorPanelPositionEnum panelPosition;
  private TLinIfcShapeAspect shapeAspectStyle;

  public TLinIfcPositiveLengthMeasure getPanelDepth() {
    return panelDepth;
  }

  public void setPanelDepth( TLinIfcPositiveLengthMeasure aPanelDepth ) {
    this.panelDepth = aPanelDepth;
  }

  public ELinIfcDoorPanelOperationEnum getPanelOperation() {
    return panelOperation;
  }

  public void setPanelOperation( ELinIfcDoorPanelOperationEnum aPanelOperation ) {
    this.panelOperation = aPanelOperation;
  }

  public TLinIfcNormalisedRatioMeasure getPanelWidth() {
    return panelWidth;
  }

  public void setPanelWidth( TLinIfcNormalisedRatioMeasure panelWidth ) {
    this.panelWidth = panelWidth;
  }

  public ELinIfcDoorPanelPositionEnum getPanelPosition() {
    return panelPosition;
  }

  public void setPanelPosition( ELinIfcDoorPanelPositionEnum aPanelPosition ) {
    this.panelPosition = aPanelPosition;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect aShapeAspectStyle ) {
    this.shapeAspectStyle = aShapeAspectStyle;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDoorPanelProperties( this );
  }
}
