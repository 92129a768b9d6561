package com.luciad.format.pol;

/**
 * Editable POLGeometry.
 * @see com.luciad.format.pol.ILcdPOLGeometry
 */
public interface ILcdEditablePOLGeometry extends ILcdPOLGeometry{

  /**
   * Sets the name.
   * @param aName the name.
   */
  void setName(String aName);

  /**
   * Sets the type.
   * @param aType the type
   */
  void setType(String aType);

  /**
   * Sets the altitude unit.
   * @param aAltitudeUnit the altitude unit.
   */
  void setAltitudeUnit(String aAltitudeUnit);

  /**
   * Sets the min altitude for the polygon.
   * @param aMinAltitude the min altitude for the polygon.
   */
  void setMinAltitude(double aMinAltitude);

  /**
   * Sets the max altitude for the polygon.
   * @param aMaxAltitude the max altitude for the polygon.
   */
  void setMaxAltitude(double aMaxAltitude);

  /**
   * Sets the colour index.
   * @param aColorIndex the colour index.
   */
  void setColorIndex(int aColorIndex);

  /**
   * Indicates if a specific colour or a colour based on the type is to be set
   */
  void setSetColor(boolean aSetColor);

}
