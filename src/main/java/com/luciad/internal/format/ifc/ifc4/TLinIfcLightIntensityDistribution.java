package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Supports the definition of a file format for various types 
 * of distribution data.
 * EXAMPLE The most common formats of data storage are „IES― and „EULUMDAT“.
*
* @see ELinIfcLightDistributionCurveEnum
* @see ILinIfcLightDistributionDataSourceSelect
* @see TLinIfcLightDistributionData
*/
public   class TLinIfcLightIntensityDistribution
  extends ALinIfc
  implements ILinIfcLightDistributionDataSourceSelect
{






  /**
   * ATTRIBUTE
   * This value is from the   IfcLightDistributionCurveEnum   which lists all possible types of the Light   Distribution 
   * such as Type_A, Type_B, Type_C.
   *
   *
   * @see #setLightDistributionCurve(com.luciad.internal.format.ifc.ifc4.ELinIfcLightDistributionCurveEnum)
   */  private ELinIfcLightDistributionCurveEnum lightDistributionCurve;
   

  /**
   * ATTRIBUTE
   * It is a list of   |IfcLightDistributionData data that defines the light distribution.
   *
   *
   * @see #setDistributionData(java.util.List)
   */  private List<TLinIfcLightDistributionData> distributionData;
   



  /**
   * Both attributes start null. The curve type decides how the main and secondary plane angles in
   * each data entry are interpreted, so the same numbers mean different directions under Type_A,
   * Type_B and Type_C.
   */
  public   TLinIfcLightIntensityDistribution()
  {
  }







  /** 
   *
   * This value is from the   IfcLightDistributionCurveEnum   which lists all possible types of the Light   Distribution 
   * such as Type_A, Type_B, Type_C.
   *
   */
  public ELinIfcLightDistributionCurveEnum getLightDistributionCurve()
  {
    return lightDistributionCurve;
  }

  /**
   * Sets the value of the {@link #getLightDistributionCurve()} attribute.
   *
   * @param lightDistributionCurve New value for the attribute.
   * @see #getLightDistributionCurve()
   */
  public void setLightDistributionCurve(ELinIfcLightDistributionCurveEnum lightDistributionCurve)
  {
    this.lightDistributionCurve = lightDistributionCurve;
  }
  

  /** 
   *
   * It is a list of   |IfcLightDistributionData data that defines the light distribution.
   *
   */
  public List<TLinIfcLightDistributionData> getDistributionData()
  {
    return distributionData;
  }

  /**
   * Sets the value of the {@link #getDistributionData()} attribute.
   *
   * @param distributionData New value for the attribute.
   * @see #getDistributionData()
   */
  public void setDistributionData(List<TLinIfcLightDistributionData> distributionData)
  {
    // List order is kept as given; each entry holds one main plane angle with its secondary
    // angles. The list itself is stored, not copied.
    this.distributionData = distributionData;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightIntensityDistribution(this);
  }
}
