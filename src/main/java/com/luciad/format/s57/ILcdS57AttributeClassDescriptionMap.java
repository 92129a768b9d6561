package com.luciad.format.s57;

/**
 * An <code>ILcdS57AttributeClassDescriptionMap</code> can be used to obtain a descriptive name for an S-57 attribute based on its attribute class.
 * This interface itself does not relate attribute classes to their short name. This relationship can be derived for instance from
 * {@link ILcdS57AttributeClassMap}.
 *
 */
public interface ILcdS57AttributeClassDescriptionMap {

  /**
   * Obtain a descriptive name for a S-57 attribute class.
   *
   * @param aAttributeClassName the attribute class string.
   *
   * @return the descriptive name of this S-57 attribute class.
   */
  public String getName( String aAttributeClassName );
  
  /**
   * Obtain a descriptive name for a S-57 attribute value. The descriptive
   * name tries to describe the meaning of the value in words.
   *
   * @param aAttributeClassName the attribute class string.
   * @param aValue the value that will be converted to a string.
   *
   * @return the descriptive name of the given attribute value.
   */
  public String getValueName( String aAttributeClassName, Object aValue );
    
}
