package com.luciad.internal.format.ifc.ifc4;

/**
 * A positional light source produces a point source of light where the 
 * rays of lights originate from the given location and radiate out in all 
 * directions. 
 * Note: The direction of the light is calculated from the given location to the 
 * illuminated point.  The range of the light can be limited to a radius.
*
* @see ALinIfcLightSource
* @see TLinIfcReal
* @see TLinIfcPositiveLengthMeasure
*/
public   class TLinIfcLightSourcePositional
  extends ALinIfcLightSource
{






  /**
   * ATTRIBUTE
   * Carteisan point for the position of the source.
   *
   *
   * @see #setPosition(com.luciad.internal.format.ifc.ifc4.TLinIfcCartesianPoint)
   */  private TLinIfcCartesianPoint position;
   

  /**
   * ATTRIBUTE
   * The radius of the volume, which is lit by the light.
   *
   *
   * @see #setRadius(com.luciad.internal.format.ifc.ifc4.TLinIfcPositiveLengthMeasure)
   */  private TLinIfcPositiveLengthMeasure radius;
   

  /**
   * ATTRIBUTE
   * The intensity of the light does not depend on the distance.
   *
   *
   * @see #setConstantAttenuation(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal constantAttenuation;
   

  /**
   * ATTRIBUTE
   * The intensity of the light decreases over the distance.
   *
   *
   * @see #setDistanceAttenuation(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal distanceAttenuation;
   

  /**
   * ATTRIBUTE
   * The intensity of the light decreases over the distance with a quadratic 
   * function.
   *
   *
   * @see #setQuadricAttenuation(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal quadricAttenuation;
   



  /**
   * All five attributes start null. TLinIfcLightSourceSpot extends this class, so spot lights
   * share the position, radius and attenuation terms.
   */
  public   TLinIfcLightSourcePositional()
  {
  }







  /** 
   *
   * Carteisan point for the position of the source.
   *
   */
  public TLinIfcCartesianPoint getPosition()
  {
    return position;
  }

  /**
   * Sets the value of the {@link #getPosition()} attribute.
   *
   * @param position New value for the attribute.
   * @see #getPosition()
   */
  public void setPosition(TLinIfcCartesianPoint position)
  {
    // A single point, unlike the axis placement of the goniometric source. The direction to a lit
    // point is taken from here, so no orientation is stored.
    this.position = position;
  }
  

  /** 
   *
   * The radius of the volume, which is lit by the light.
   *
   */
  public TLinIfcPositiveLengthMeasure getRadius()
  {
    return radius;
  }

  /**
   * Sets the value of the {@link #getRadius()} attribute.
   *
   * @param radius New value for the attribute.
   * @see #getRadius()
   */
  public void setRadius(TLinIfcPositiveLengthMeasure radius)
  {
    // The type marks this as a positive length, but the setter itself does not compare it with
    // zero. Points farther than the radius from the position receive no light.
    this.radius = radius;
  }
  

  /** 
   *
   * The intensity of the light does not depend on the distance.
   *
   */
  public TLinIfcReal getConstantAttenuation()
  {
    return constantAttenuation;
  }

  /**
   * Sets the value of the {@link #getConstantAttenuation()} attribute.
   *
   * @param constantAttenuation New value for the attribute.
   * @see #getConstantAttenuation()
   */
  public void setConstantAttenuation(TLinIfcReal constantAttenuation)
  {
    this.constantAttenuation = constantAttenuation;
  }
  

  /** 
   *
   * The intensity of the light decreases over the distance.
   *
   */
  public TLinIfcReal getDistanceAttenuation()
  {
    return distanceAttenuation;
  }

  /**
   * Sets the value of the {@link #getDistanceAttenuation()} attribute.
   *
   * @param distanceAttenuation New value for the attribute.
   * @see #getDistanceAttenuation()
   */
  public void setDistanceAttenuation(TLinIfcReal distanceAttenuation)
  {
    // The three attenuation terms are separate reals, each null until set. No default and no sign
    // check is applied here, so a reader must decide what a missing term means.
    this.distanceAttenuation = distanceAttenuation;
  }
  

  /** 
   *
   * The intensity of the light decreases over the distance with a quadratic 
   * function.
   *
   */
  public TLinIfcReal getQuadricAttenuation()
  {
    return quadricAttenuation;
  }

  /**
   * Sets the value of the {@link #getQuadricAttenuation()} attribute.
   *
   * @param quadricAttenuation New value for the attribute.
   * @see #getQuadricAttenuation()
   */
  public void setQuadricAttenuation(TLinIfcReal quadricAttenuation)
  {
    this.quadricAttenuation = quadricAttenuation;
  }
  






  /**
   * The spot subclass overrides this again, so a spot light is visited only as a spot.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightSourcePositional(this);
  }
}
