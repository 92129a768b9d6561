package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWindowPanelProperties Class.
 * <br/><br/>
 *
 * Basic properties of the window panel.
 *
 * <pre>
 * ENTITY IfcWindowPanelProperties
 * SUBTYPE OF (ALinIfcPropertySetDefinition);
 *   OperationType: IfcWindowPanelOperationEnum;
 *   PanelPosition: IfcWindowPanelPositionEnum;
 *   FrameDepth: OPTIONAL IfcPositiveLengthMeasure; 
 *            -- if not defined use lining depth value of IfcWindowLiningProperties
 *   FrameThickness: OPTIONAL IfcPositiveLengthMeasure;
 *            -- if not defined use lining thickness value of IfcWindowLiningProperties
 *   ShapeAspectStyle: OPTIONAL IfcShapeAspect;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="OperationType">OperationType</a></b>: </p>
 *   <div class="description"><p>Paraemterisation of the operation type of the window panel.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="PanelPosition">PanelPosition</a></b>: </p>
 *   <div class="description"><p>Paraemterisation of the position type of the window panel relative to the axis of the overall window.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FrameDepth">FrameDepth</a></b>: </p>
 *   <div class="description"><p>The depth of the frame for the window panel (in the plane of the panel).</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FrameThickness">FrameThickness</a></b>: </p>
 *   <div class="description"><p>The general depth of the frame mask representing the window frame dimension.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="ShapeAspectStyle">ShapeAspectStyle</a></b>: </p>
 *   <div class="description"><p>The shape aspect style that may be applied on this panel style, including the material and colour definitions, but not with specific references and mapping source.</p>
 *   </div></p></div>
 */
public class TLinIfcWindowPanelProperties extends ALinIfcPropertySetDefinition
{

  /**
   * The operation type and panel position are mandatory enums, yet stay null until set.
   */
  private ELinIfcWindowPanelOperationEnum operationType;
  private ELinIfcWindowPanelPositionEnum panelPosition;
  /**
   * When null, the schema says to use the lining depth of the window lining properties.
   */
  private TLinIfcPositiveLengthMeasure frameDepth;
  /**
   * When null, the schema says to use the lining thickness of the window lining properties.
   */
  private TLinIfcPositiveLengthMeasure frameThickness;
  private TLinIfcShapeAspect shapeAspectStyle;


  public ELinIfcWindowPanelOperationEnum getOperationType()
  {
    return this.operationType;
  }

  public void setOperationType( ELinIfcWindowPanelOperationEnum pOperationType )
  {
    this.operationType = pOperationType;
  }

  public ELinIfcWindowPanelPositionEnum getPanelPosition()
  {
    return this.panelPosition;
  }

  public void setPanelPosition( ELinIfcWindowPanelPositionEnum pPanelPosition )
  {
    this.panelPosition = pPanelPosition;
  }

  public TLinIfcPositiveLengthMeasure getFrameDepth()
  {
    return this.frameDepth;
  }

  public void setFrameDepth( TLinIfcPositiveLengthMeasure pFrameDepth )
  {
    this.frameDepth = pFrameDepth;
  }

  public TLinIfcPositiveLengthMeasure getFrameThickness()
  {
    return this.frameThickness;
  }

  public void setFrameThickness( TLinIfcPositiveLengthMeasure pFrameThickness )
  {
    this.frameThickness = pFrameThickness;
  }

  public TLinIfcShapeAspect getShapeAspectStyle()
  {
    return this.shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect pShapeAspectStyle )
  {
    this.shapeAspectStyle = pShapeAspectStyle;
  }

  /**
   * Dispatches to the panel properties visitor method; the lining fallbacks are left to that code.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWindowPanelProperties( this );
  }

}
