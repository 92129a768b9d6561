package com.luciad.internal.format.ifc.ifc4;

/**
 * This entity produces light sources centered a location and 
 * emitting light following a distribution pattern described by an 
 * IfcLightIntensityDistribution object. This type of light source is the IFC 
 * interpretation of an IES light source.
*
* @see ALinIfcLightSource
* @see ILinIfcLightDistributionDataSourceSelect
* @see ELinIfcLightEmissionSourceEnum
*/
public   class TLinIfcLightSourceGoniometric
  extends ALinIfcLightSource
{






  /**
   * ATTRIBUTE
   * Indicates the center, the orientation and the direction of light, 
   * the location also has an influence on the position of the centre of the 
   * distribution (luminous intensity) of the light source.
   *
   *
   * @see #setPosition(com.luciad.internal.format.ifc.ifc4.TLinIfcAxis2Placement3D)
   */  private TLinIfcAxis2Placement3D position;
   

  /**
   * ATTRIBUTE
   * This value supports emission of "white" light including information 
   * on the spectral distribution of the light source. This information allows 
   * adequate visualization of the light source in renderings, preferably defined 
   * as RGB colour value, which allows all types of visualisation rendering 
   * engines following the RGB paradigm to visualize the light source in an 
   * adequate way.
   *
   *
   * @see #setColourAppearance(com.luciad.internal.format.ifc.ifc4.TLinIfcColourRgb)
   */  private TLinIfcColourRgb colourAppearance;
   

  /**
   * ATTRIBUTE
   * This value supports emission of "white" light including information 
   * on the spectral distribution of the source. This information could be given 
   * as specific value using an IfcThermodynamicTemperatureMeasure (in degrees 
   * Kelvin).
   *
   *
   * @see #setColourTemperature(com.luciad.internal.format.ifc.ifc4.TLinIfcThermodynamicTemperatureMeasure)
   */  private TLinIfcThermodynamicTemperatureMeasure colourTemperature;
   

  /**
   * ATTRIBUTE
   * Informational attribute describing the measured luminous flux of the 
   * light source.
   *
   *
   * @see #setLuminousFlux(com.luciad.internal.format.ifc.ifc4.TLinIfcLuminousFluxMeasure)
   */  private TLinIfcLuminousFluxMeasure luminousFlux;
   

  /**
   * ATTRIBUTE
   * Informative attribute specifying how the device produces light.
   *
   *
   * @see #setLightEmissionSource(com.luciad.internal.format.ifc.ifc4.ELinIfcLightEmissionSourceEnum)
   */  private ELinIfcLightEmissionSourceEnum lightEmissionSource;
   

  /**
   * ATTRIBUTE
   * It is an   IfcLightIntensityDistribution object that contains lists 
   * of values for the light source description.
   *
   *
   * @see #setLightDistributionDataSource(com.luciad.internal.format.ifc.ifc4.ILinIfcLightDistributionDataSourceSelect)
   */  private ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource;
   



  /**
   * All six attributes start null. Unlike the positional light, the location here is a full 3D
   * axis placement, so it fixes both where the distribution is centred and how its angles are
   * oriented in space.
   */
  public   TLinIfcLightSourceGoniometric()
  {
  }







  /** 
   *
   * Indicates the center, the orientation and the direction of light, 
   * the location also has an influence on the position of the centre of the 
   * distribution (luminous intensity) of the light source.
   *
   */
  public TLinIfcAxis2Placement3D getPosition()
  {
    return position;
  }

  /**
   * Sets the value of the {@link #getPosition()} attribute.
   *
   * @param position New value for the attribute.
   * @see #getPosition()
   */
  public void setPosition(TLinIfcAxis2Placement3D position)
  {
    // Moving or rotating this placement moves and turns the whole intensity distribution with it.
    this.position = position;
  }
  

  /** 
   *
   * This value supports emission of "white" light including information 
   * on the spectral distribution of the light source. This information allows 
   * adequate visualization of the light source in renderings, preferably defined 
   * as RGB colour value, which allows all types of visualisation rendering 
   * engines following the RGB paradigm to visualize the light source in an 
   * adequate way.
   *
   */
  public TLinIfcColourRgb getColourAppearance()
  {
    return colourAppearance;
  }

  /**
   * Sets the value of the {@link #getColourAppearance()} attribute.
   *
   * @param colourAppearance New value for the attribute.
   * @see #getColourAppearance()
   */
  public void setColourAppearance(TLinIfcColourRgb colourAppearance)
  {
    // The RGB colour and the colour temperature are independent attributes: either, both or
    // neither may be set, and neither is derived from the other here.
    this.colourAppearance = colourAppearance;
  }
  

  /** 
   *
   * This value supports emission of "white" light including information 
   * on the spectral distribution of the source. This information could be given 
   * as specific value using an IfcThermodynamicTemperatureMeasure (in degrees 
   * Kelvin).
   *
   */
  public TLinIfcThermodynamicTemperatureMeasure getColourTemperature()
  {
    return colourTemperature;
  }

  /**
   * Sets the value of the {@link #getColourTemperature()} attribute.
   *
   * @param colourTemperature New value for the attribute.
   * @see #getColourTemperature()
   */
  public void setColourTemperature(TLinIfcThermodynamicTemperatureMeasure colourTemperature)
  {
    // Temperature is in kelvin, for example 3000.
    this.colourTemperature = colourTemperature;
  }
  

  /** 
   *
   * Informational attribute describing the measured luminous flux of the 
   * light source.
   *
   */
  public TLinIfcLuminousFluxMeasure getLuminousFlux()
  {
    return luminousFlux;
  }

  /**
   * Sets the value of the {@link #getLuminousFlux()} attribute.
   *
   * @param luminousFlux New value for the attribute.
   * @see #getLuminousFlux()
   */
  public void setLuminousFlux(TLinIfcLuminousFluxMeasure luminousFlux)
  {
    // Informational only; nothing in this class scales the distribution data by this flux.
    this.luminousFlux = luminousFlux;
  }
  

  /** 
   *
   * Informative attribute specifying how the device produces light.
   *
   */
  public ELinIfcLightEmissionSourceEnum getLightEmissionSource()
  {
    return lightEmissionSource;
  }

  /**
   * Sets the value of the {@link #getLightEmissionSource()} attribute.
   *
   * @param lightEmissionSource New value for the attribute.
   * @see #getLightEmissionSource()
   */
  public void setLightEmissionSource(ELinIfcLightEmissionSourceEnum lightEmissionSource)
  {
    // Also informational; the enumerated source kind is not checked against the colour values.
    this.lightEmissionSource = lightEmissionSource;
  }
  

  /** 
   *
   * It is an   IfcLightIntensityDistribution object that contains lists 
   * of values for the light source description.
   *
   */
  public ILinIfcLightDistributionDataSourceSelect getLightDistributionDataSource()
  {
    return lightDistributionDataSource;
  }

  /**
   * Sets the value of the {@link #getLightDistributionDataSource()} attribute.
   *
   * @param lightDistributionDataSource New value for the attribute.
   * @see #getLightDistributionDataSource()
   */
  public void setLightDistributionDataSource(ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource)
  {
    // Typed as the select interface, so any implementer fits. TLinIfcLightIntensityDistribution is
    // one such implementer and carries its curve type and data list.
    this.lightDistributionDataSource = lightDistributionDataSource;
  }
  






  /**
   * Visits as a goniometric source, not through a positional or generic light source method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightSourceGoniometric(this);
  }
}
