package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcWindowLiningProperties Class.
 * <br/><br/>
 *
 * To include the light in a window a lining and profiled representation for glazing bar work is
 * used.
 *
 * <pre>
 * ENTITY IfcWindowLiningProperties
 * SUBTYPE OF (ALinIfcPropertySetDefinition);
 *   LiningDepth: OPTIONAL IfcPositiveLengthMeasure; 
 *            -- defines window length in plane of opening
 *   LiningThickness: OPTIONAL IfcPositiveLengthMeasure; 
 *            -- defines window depth
 *   TransomThickness: OPTIONAL IfcPositiveLengthMeasure; 
 *            -- if not specified use lining thickness value
 *   MullionThickness: OPTIONAL IfcPositiveLengthMeasure; 
 *            -- if not specified use lining thickness value
 *   FirstTransomOffset: OPTIONAL IfcNormalisedRatioMeasure; 
 *            -- optional, if position is not given, identical width spacing
 *   SecondTransomOffset: OPTIONAL IfcNormalisedRatioMeasure; 
 *            -- optional, if position is not given identical width spacing, if the first anchor is given
 *   FirstMullionOffset: OPTIONAL IfcNormalisedRatioMeasure; 
 *            -- optional, if position is not given, identical width spacing
 *   SecondMullionOffset: OPTIONAL IfcNormalisedRatioMeasure; 
 *            -- optional, if position is not given, identical width spacing
 *   ShapeAspectStyle: OPTIONAL IfcShapeAspect;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="LiningDepth">LiningDepth</a></b>: </p>
 *   <div class="description"><p>The depth of the lining for the window (in the plane of the opening).</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="LiningThickness">LiningThickness</a></b>: </p>
 *   <div class="description"><p>The general depth of the lining mask being the wall thickness.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="TransomThickness">TransomThickness</a></b>: </p>
 *   <div class="description"><p>the thickness of the transoms in horizontal direction, if not specified, the value of <a href="#LiningThickness">LiningThickness</a> may be used as guide.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="MullionThickness">MullionThickness</a></b>: </p>
 *   <div class="description"><p>The thickness of the mullions in vertical direction. If not specified, the value of <a href="#LiningThickness">LiningThickness</a> may be used as guide, if not given in the direct parameter.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FirstTransomOffset">FirstTransomOffset</a></b>: </p>
 *   <div class="description"><p>The relative position of the first (vertical positioned from top) horizontal transom located within the lining mask.  If not specified, then identical horizontal spacing across the window lining is assumed and used to locate the transom position.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="SecondTransomOffset">SecondTransomOffset</a></b>: </p>
 *   <div class="description"><p>The relative position of the second (vertical positioned from top) horizontal transom located within the lining mask.  If not specified, then identical horizontal spacing across the window lining is assumed and used to locate the transom position. The second anchor point requires that the first anchor point is given. If the second transom is provided but the first is not, then it is ignored.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FirstMullionOffset">FirstMullionOffset</a></b>: </p>
 *   <div class="description"><p>The relative position of the first (horizontal positioned from left) vertical mullion located within the lining mask.  If not specified, then identical vertical spacing across the window lining is assumed and used to locate the mullion position.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="SecondMullionOffset">SecondMullionOffset</a></b>: </p>
 *   <div class="description"><p>The relative position of the second (horizontal positioned from left) vertical mullion located within the lining mask.  If not specified, then identical vertical spacing across the window lining is assumed and used to locate the mullion position.  The second anchor point requires that the first anchor point is given. If the second mullion is provided but the first is not, then it is ignored.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="ShapeAspectStyle">ShapeAspectStyle</a></b>: </p>
 *   <div class="description"><p>The shape aspect style that may be applied on this lining style, including the material and colour definitions, but not with specific references and mapping source.</p>
 *   </div></p></div>
 */
public class TLinIfcWindowLiningProperties extends ALinIfcPropertySetDefinition
{

  /**
   * All fields here are optional and stay null when absent; the fallbacks the schema describes are
   * not applied in this class.
   */
  private TLinIfcPositiveLengthMeasure liningDepth;
  private TLinIfcPositiveLengthMeasure liningThickness;
  /**
   * When null, the lining thickness may serve as a guide; the same holds for the mullion thickness
   * below.
   */
  private TLinIfcPositiveLengthMeasure transomThickness;
  private TLinIfcPositiveLengthMeasure mullionThickness;
  /**
   * A relative position from the top, in the range zero to one; when null, even spacing is
   * assumed. For example, with no offsets and two transoms, they sit at thirds of the lining.
   */
  private TLinIfcNormalisedRatioMeasure firstTransomOffset;
  /**
   * Ignored unless the first transom offset is also given.
   */
  private TLinIfcNormalisedRatioMeasure secondTransomOffset;
  /**
   * A relative position from the left; when null, even spacing across the lining is assumed.
   */
  private TLinIfcNormalisedRatioMeasure firstMullionOffset;
  /**
   * Ignored unless the first mullion offset is also given.
   */
  private TLinIfcNormalisedRatioMeasure secondMullionOffset;
  private TLinIfcShapeAspect shapeAspectStyle;


  public TLinIfcPositiveLengthMeasure getLiningDepth()
  {
    return this.liningDepth;
  }

  public void setLiningDepth( TLinIfcPositiveLengthMeasure pLiningDepth )
  {
    this.liningDepth = pLiningDepth;
  }

  public TLinIfcPositiveLengthMeasure getLiningThickness()
  {
    return this.liningThickness;
  }

  public void setLiningThickness( TLinIfcPositiveLengthMeasure pLiningThickness )
  {
    this.liningThickness = pLiningThickness;
  }

  public TLinIfcPositiveLengthMeasure getTransomThickness()
  {
    return this.transomThickness;
  }

  public void setTransomThickness( TLinIfcPositiveLengthMeasure pTransomThickness )
  {
    this.transomThickness = pTransomThickness;
  }

  public TLinIfcPositiveLengthMeasure getMullionThickness()
  {
    return this.mullionThickness;
  }

  public void setMullionThickness( TLinIfcPositiveLengthMeasure pMullionThickness )
  {
    this.mullionThickness = pMullionThickness;
  }

  public TLinIfcNormalisedRatioMeasure getFirstTransomOffset()
  {
    return this.firstTransomOffset;
  }

  public void setFirstTransomOffset( TLinIfcNormalisedRatioMeasure pFirstTransomOffset )
  {
    this.firstTransomOffset = pFirstTransomOffset;
  }

  public TLinIfcNormalisedRatioMeasure getSecondTransomOffset()
  {
    return this.secondTransomOffset;
  }

  public void setSecondTransomOffset( TLinIfcNormalisedRatioMeasure pSecondTransomOffset )
  {
    this.secondTransomOffset = pSecondTransomOffset;
  }

  public TLinIfcNormalisedRatioMeasure getFirstMullionOffset()
  {
    return this.firstMullionOffset;
  }

  public void setFirstMullionOffset( TLinIfcNormalisedRatioMeasure pFirstMullionOffset )
  {
    this.firstMullionOffset = pFirstMullionOffset;
  }

  public TLinIfcNormalisedRatioMeasure getSecondMullionOffset()
  {
    return this.secondMullionOffset;
  }

  public void setSecondMullionOffset( TLinIfcNormalisedRatioMeasure pSecondMullionOffset )
  {
    this.secondMullionOffset = pSecondMullionOffset;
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
   * Dispatches to the lining properties visitor method, which has to apply the fallbacks when
   * fields are null.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcWindowLiningProperties( this );
  }

}
