package com.luciad.internal.format.ifc.ifc4;

/**
 * This entity produces parallel light sources with a fixed direction 
 * for all geometry. While the light source has a position, that attribute will 
 * be ignored and the rays will always be parallel.
*
* @see ALinIfcLightSource
* @see TLinIfcDirection
*/
public   class TLinIfcLightSourceDirectional
  extends ALinIfcLightSource
{






  /**
   * ATTRIBUTE
   * The light is emitted in the direction defined by the vector. 
   *
   *
   * @see #setOrientation(com.luciad.internal.format.ifc.ifc4.TLinIfcDirection)
   */  private TLinIfcDirection orientation;
   



  /**
   * Adds only the orientation. The rays stay parallel to it everywhere, so any position given for
   * this light is ignored.
   */
  public   TLinIfcLightSourceDirectional()
  {
  }







  /** 
   *
   * The light is emitted in the direction defined by the vector. 
   *
   */
  public TLinIfcDirection getOrientation()
  {
    return orientation;
  }

  /**
   * Sets the value of the {@link #getOrientation()} attribute.
   *
   * @param orientation New value for the attribute.
   * @see #getOrientation()
   */
  public void setOrientation(TLinIfcDirection orientation)
  {
    // The vector is stored as given; null leaves the light with no direction.
    this.orientation = orientation;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightSourceDirectional(this);
  }
}
