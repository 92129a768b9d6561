package com.luciad.format.pol;

/**
 * An <code>ILcdPOLTypeTable</code> is an array of POL types.
 */
public interface ILcdPOLTypeTable {

  /**
   * Returns <code>true</code> if this table contains the type.
   * @param aType a POL type.
   * @return <code>true</code> if this table contains the type; <code>false</code> otherwise.
   */
  public boolean containsType(String aType);

  /**
   * Returns the color index for a given POL type.
   * @param aType POL type
   * @return the color index for a given POL type.
   */
  public int getTypeColorIndex(String aType);

  /**
   * Returns the number of POL types.
   * @return the number of POL types.
   */
  public int getTypeCount();

  /**
   * Returns the POL type at the given index.
   * @param aIndex the index.
   * @return the POL type at the given index.
   */
  public String getType(int aIndex);
}
