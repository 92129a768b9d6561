package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * ENTITY
 * Luminous intensity values for a main plane angle and its secondary plane angles.
 */
public   class TLinIfcLightDistributionData
  extends ALinIfc
{






  /**
   * ATTRIBUTE
   * Vertical plane angle.
   *
   *
   * @see #setMainPlaneAngle(com.luciad.internal.format.ifc.ifc4.TLinIfcPlaneAngleMeasure)
   */  private TLinIfcPlaneAngleMeasure mainPlaneAngle;
   

  /**
   * ATTRIBUTE
   * Horizontal plane angle.
   *
   *
   * @see #setSecondaryPlaneAngle(java.util.List)
   */  private List<TLinIfcPlaneAngleMeasure> secondaryPlaneAngle;
   

  /**
   * ATTRIBUTE
   * Luminous intensity.
   *
   *
   * @see #setLuminousIntensity(java.util.List)
   */  private List<TLinIfcLuminousIntensityDistributionMeasure> luminousIntensity;
   



  /**
   * All three attributes start null. The two lists are read as pairs by position:
   * luminousIntensity[i] is the intensity at secondaryPlaneAngle[i] on the plane given by
   * mainPlaneAngle. For example, angles [0, 30, 60] with intensities [100, 80, 40] give 80 at 30
   * degrees.
   */
  public   TLinIfcLightDistributionData()
  {
  }







  /** 
   *
   * Vertical plane angle.
   *
   */
  public TLinIfcPlaneAngleMeasure getMainPlaneAngle()
  {
    return mainPlaneAngle;
  }

  /**
   * Sets the value of the {@link #getMainPlaneAngle()} attribute.
   *
   * @param mainPlaneAngle New value for the attribute.
   * @see #getMainPlaneAngle()
   */
  public void setMainPlaneAngle(TLinIfcPlaneAngleMeasure mainPlaneAngle)
  {
    this.mainPlaneAngle = mainPlaneAngle;
  }
  

  /** 
   *
   * Horizontal plane angle.
   *
   */
  public List<TLinIfcPlaneAngleMeasure> getSecondaryPlaneAngle()
  {
    return secondaryPlaneAngle;
  }

  /**
   * Sets the value of the {@link #getSecondaryPlaneAngle()} attribute.
   *
   * @param secondaryPlaneAngle New value for the attribute.
   * @see #getSecondaryPlaneAngle()
   */
  public void setSecondaryPlaneAngle(List<TLinIfcPlaneAngleMeasure> secondaryPlaneAngle)
  {
    this.secondaryPlaneAngle = secondaryPlaneAngle;
  }
  

  /** 
   *
   * Luminous intensity.
   *
   */
  public List<TLinIfcLuminousIntensityDistributionMeasure> getLuminousIntensity()
  {
    return luminousIntensity;
  }

  /**
   * Sets the value of the {@link #getLuminousIntensity()} attribute.
   *
   * @param luminousIntensity New value for the attribute.
   * @see #getLuminousIntensity()
   */
  public void setLuminousIntensity(List<TLinIfcLuminousIntensityDistributionMeasure> luminousIntensity)
  {
    // The lengths of the two lists are not compared here, and the list is kept as passed rather
    // than copied.
    this.luminousIntensity = luminousIntensity;
  }
  






  /**
   * Hands this object to the visitor's method for light distribution data.
   */
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightDistributionData(this);
  }
}
