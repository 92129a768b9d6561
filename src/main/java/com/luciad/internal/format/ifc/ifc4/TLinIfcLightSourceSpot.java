package com.luciad.internal.format.ifc.ifc4;

/**
 * This entity produces a special form of a positional light 
 * source with the cone-like direction to one side of the geometry. The location of 
 * the spot light is defined in the properties of its supertype IfcLightSourcePositional.
*
* @see TLinIfcReal
* @see TLinIfcDirection
* @see TLinIfcPositivePlaneAngleMeasure
*/
public   class TLinIfcLightSourceSpot
  extends TLinIfcLightSourcePositional
{






  /**
   * ATTRIBUTE
   * The light is emitted in the direction defined by the vector.
   *
   *
   * @see #setOrientation(com.luciad.internal.format.ifc.ifc4.TLinIfcDirection)
   */  private TLinIfcDirection orientation;
   

  /**
   * ATTRIBUTE
   * the focus increases towards the centre of the beam.
   *
   *
   * @see #setConcentrationExponent(com.luciad.internal.format.ifc.ifc4.TLinIfcReal)
   */  private TLinIfcReal concentrationExponent;
   

  /**
   * ATTRIBUTE
   * Determines how much the light is scattered by the device.
   *
   *
   * @see #setSpreadAngle(com.luciad.internal.format.ifc.ifc4.TLinIfcPositivePlaneAngleMeasure)
   */  private TLinIfcPositivePlaneAngleMeasure spreadAngle;
   

  /**
   * ATTRIBUTE
   * This value describes the angle of the light rays connected to the layout. 
   *
   *
   * @see #setBeamWidthAngle(com.luciad.internal.format.ifc.ifc4.TLinIfcPositivePlaneAngleMeasure)
   */  private TLinIfcPositivePlaneAngleMeasure beamWidthAngle;
   



  /**
   * Adds a direction and cone parameters to the inherited position, radius and attenuation.
   */
  public   TLinIfcLightSourceSpot()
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
    // Belongs to the spot only and is unrelated to the orientation field of the directional light.
    this.orientation = orientation;
  }
  

  /** 
   *
   * the focus increases towards the centre of the beam.
   *
   */
  public TLinIfcReal getConcentrationExponent()
  {
    return concentrationExponent;
  }

  /**
   * Sets the value of the {@link #getConcentrationExponent()} attribute.
   *
   * @param concentrationExponent New value for the attribute.
   * @see #getConcentrationExponent()
   */
  public void setConcentrationExponent(TLinIfcReal concentrationExponent)
  {
    // Higher values concentrate the light toward the beam centre; the value is stored as given,
    // with no range check.
    this.concentrationExponent = concentrationExponent;
  }
  

  /** 
   *
   * Determines how much the light is scattered by the device.
   *
   */
  public TLinIfcPositivePlaneAngleMeasure getSpreadAngle()
  {
    return spreadAngle;
  }

  /**
   * Sets the value of the {@link #getSpreadAngle()} attribute.
   *
   * @param spreadAngle New value for the attribute.
   * @see #getSpreadAngle()
   */
  public void setSpreadAngle(TLinIfcPositivePlaneAngleMeasure spreadAngle)
  {
    // Spread angle and beam width are both positive plane angles, stored independently of each
    // other.
    this.spreadAngle = spreadAngle;
  }
  

  /** 
   *
   * This value describes the angle of the light rays connected to the layout. 
   *
   */
  public TLinIfcPositivePlaneAngleMeasure getBeamWidthAngle()
  {
    return beamWidthAngle;
  }

  /**
   * Sets the value of the {@link #getBeamWidthAngle()} attribute.
   *
   * @param beamWidthAngle New value for the attribute.
   * @see #getBeamWidthAngle()
   */
  public void setBeamWidthAngle(TLinIfcPositivePlaneAngleMeasure beamWidthAngle)
  {
    this.beamWidthAngle = beamWidthAngle;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightSourceSpot(this);
  }
}
