package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcVector Class.
 * <br/><br/>
 *
 * The vector data type is a representation type used as an element of geometry. The vector defines
 * geometric data by means of a vector direction and magnitude.
 *
 * <pre>
 * ENTITY IfcVector
 * SUBTYPE OF (ALinIfcGeometricRepresentationItem, ILinIfcVectorOrDirection);
 *   Orientation: IfcDirection;
 *   Magnitude: IfcLengthMeasure;
 * END_ENTITY;
 * </pre>
 *
 * <b>Attributes</b>
 * <div class="description"><p><b><a name="Orientation">Orientation</a></b>: </p>
 *   <div class="description"><p>Trendline used as the direction reference for the vector element.</p>
 *   </div></p></div>
 * <div class="description"><p><b><a name="Magnitude">Magnitude</a></b>: </p>
 *   <div class="description"><p>Scalar length of the vector.</p>
 *   </div></p></div>
 */
public class TLinIfcVector extends ALinIfcGeometricRepresentationItem implements ILinIfcVectorOrDirection
{

  /**
   * The direction gives only the orientation; the length comes from the magnitude, so both are
   * needed to rebuild the vector.
   */
  private TLinIfcDirection orientation;
  /**
   * A plain length measure, so nothing here restricts the sign of the magnitude.
   */
  private TLinIfcLengthMeasure magnitude;


  public TLinIfcDirection getOrientation()
  {
    return this.orientation;
  }

  public void setOrientation( TLinIfcDirection pOrientation )
  {
    this.orientation = pOrientation;
  }

  public TLinIfcLengthMeasure getMagnitude()
  {
    return this.magnitude;
  }

  public void setMagnitude( TLinIfcLengthMeasure pMagnitude )
  {
    this.magnitude = pMagnitude;
  }

  /**
   * Dispatches to the vector visitor method, which differs from the direction method, since both
   * types share the vector-or-direction interface.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVector( this );
  }

}
