package com.luciad.format.vpf;

/**
 * This interface gives read access to the attributes of a VPF feature. It makes
 * use of FACC codes to identify the type of the feature and
 * its attributes.
 */
public interface ILcdVPFFACCFeature {

  /**
   * Returns the FACC feature code of this VPF feature.
   *
   * @return the FACC feature code of this VPF feature.
   */
  public String getFeatureCode();

  /**
   * Returns the number of attributes this feature has.
   *
   * @return the number of attributes this feature has.
   */
  public int getAttributeCount();

  /**
   * Returns the FACC code of the attribute with the given index.
   *
   * @param aIndex the index of the attribute.
   * @return the FACC code of the attribute with the given index.
   */
  public String getAttributeCode( int aIndex );

  /**
   * Returns the value of the attribute with the given index.
   *
   * @param aIndex the index of the attribute.
   * @return the value of the attribute with the given index.
   */
  public Object getAttributeValue( int aIndex );

  /**
   * Returns the value of the attribute with the given name.
   *
   * @param aAttributeCode the FACC code of the attribute.
   * @return the value of the attribute with the given name.
   */
  public Object getAttributeValue( String aAttributeCode );

}
