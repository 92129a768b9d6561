package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcUShapeProfileDef Class.
 * <br/><br/>
 *
 * The U-shape profile is defined by a cross section with one symmetric axis (parallel to the Y
 * axis) in a uniform thickness. The origin of the profile coordinate system (position coordinates)
 * is placed at the middle of the back of the U-shape profile.
 *
 * <pre>
 * ENTITY IfcUShapeProfileDef
 * SUBTYPE OF (ALinIfcParameterizedProfileDef);
 *   Depth: IfcPositiveLengthMeasure;
 *   FlangeWidth: IfcPositiveLengthMeasure;
 *   WebThickness: IfcPositiveLengthMeasure;
 *   FlangeThickness: IfcPositiveLengthMeasure;
 *   FilletRadius: OPTIONAL IfcPositiveLengthMeasure;
 *   EdgeRadius: OPTIONAL IfcPositiveLengthMeasure;
 *   FlangeSlope: OPTIONAL IfcPlaneAngleMeasure;
 *   CentreOfGravityInX: OPTIONAL IfcPositiveLengthMeasure;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="Depth">Depth</a></b>: </p>
 *   <div class="description"><p>The width of the u-shape section in profile coordinates.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FlangeWidth">FlangeWidth</a></b>: </p>
 *   <div class="description"><p>The height of the u-shape section in the profile coordinates.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="WebThickness">WebThickness</a></b>: </p>
 *   <div class="description"><p>The constant thickness of the sections in the profile.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FlangeThickness">FlangeThickness</a></b>: </p>
 *   <div class="description"><p>The constant thickness of the flange.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FilletRadius">FilletRadius</a></b>: </p>
 *   <div class="description"><p>The curve radius of the filet at the connection of the flange and the web.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="EdgeRadius">EdgeRadius</a></b>: </p>
 *   <div class="description"><p>The curve radius between a flange tip of the web. The optional attribute can also be applied in case of mitered webs.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="FlangeSlope">FlangeSlope</a></b>: </p>
 *   <div class="description"><p>The slope of the flange inner side relative to the vertical line. The optional attribute can also be applied in case of mitered webs. A positive slope increases the thickness of the flange downward, a negative slope upwards.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="CentreOfGravityInX">CentreOfGravityInX</a></b>: </p>
 *   <div class="description"><p>The position of the centre of gravity in X direction. For positive location values X is located within the flange (on the left), for negative location values X is located at the left of web plus the flange. The location of x is measured from the middle of the web.</p>
 *   </div></p></div>
 */
public class TLinIfcUShapeProfileDef extends ALinIfcParameterizedProfileDef
{

  /**
   * Depth, flange width, web thickness and flange thickness are mandatory in the schema, but
   * nothing here rejects null or non-positive values; readers must check.
   */
  private TLinIfcPositiveLengthMeasure depth;
  private TLinIfcPositiveLengthMeasure flangeWidth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * The four fields from here on are optional in the schema and stay null when absent.
   */
  private TLinIfcPositiveLengthMeasure filletRadius;
  private TLinIfcPositiveLengthMeasure edgeRadius;
  /**
   * A plane angle rather than a length; its sign carries meaning, positive thickening the flange
   * downward and negative upward.
   */
  private TLinIfcPlaneAngleMeasure flangeSlope;
  /**
   * The description allows negative locations, yet the type is a positive length measure, so a
   * negative centre of gravity may not fit this field.
   */
  private TLinIfcPositiveLengthMeasure centreOfGravityInX;


  public TLinIfcPositiveLengthMeasure getDepth()
  {
    return this.depth;
  }

  public void setDepth( TLinIfcPositiveLengthMeasure pDepth )
  {
    this.depth = pDepth;
  }

  public TLinIfcPositiveLengthMeasure getFlangeWidth()
  {
    return this.flangeWidth;
  }

  public void setFlangeWidth( TLinIfcPositiveLengthMeasure pFlangeWidth )
  {
    this.flangeWidth = pFlangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness()
  {
    return this.webThickness;
  }

  public void setWebThickness( TLinIfcPositiveLengthMeasure pWebThickness )
  {
    this.webThickness = pWebThickness;
  }

  public TLinIfcPositiveLengthMeasure getFlangeThickness()
  {
    return this.flangeThickness;
  }

  public void setFlangeThickness( TLinIfcPositiveLengthMeasure pFlangeThickness )
  {
    this.flangeThickness = pFlangeThickness;
  }

  public TLinIfcPositiveLengthMeasure getFilletRadius()
  {
    return this.filletRadius;
  }

  public void setFilletRadius( TLinIfcPositiveLengthMeasure pFilletRadius )
  {
    this.filletRadius = pFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getEdgeRadius()
  {
    return this.edgeRadius;
  }

  public void setEdgeRadius( TLinIfcPositiveLengthMeasure pEdgeRadius )
  {
    this.edgeRadius = pEdgeRadius;
  }

  public TLinIfcPlaneAngleMeasure getFlangeSlope()
  {
    return this.flangeSlope;
  }

  public void setFlangeSlope( TLinIfcPlaneAngleMeasure pFlangeSlope )
  {
    this.flangeSlope = pFlangeSlope;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInX()
  {
    return this.centreOfGravityInX;
  }

  public void setCentreOfGravityInX( TLinIfcPositiveLengthMeasure pCentreOfGravityInX )
  {
    this.centreOfGravityInX = pCentreOfGravityInX;
  }

  /**
   * Dispatches to the visitor method for the U-shape profile, so visitors can read all eight
   * parameters from this object.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcUShapeProfileDef( this );
  }

}
