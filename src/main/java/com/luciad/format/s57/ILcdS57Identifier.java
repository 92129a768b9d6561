package com.luciad.format.s57;

/**
 * <p>
 *   Each S-57 object is identified using a S-57 identifier, represented by this interface. This identifier consists of an object
 *   class (see {@link #getS57ObjectClass()}) and a set of attributes (zero or more, see {@link #getS57AttributeCount()}).
 * </p>
 * <p>
 *   This interface provides methods to query the attributes in an S-57 feature object, using the integer representation
 *   of the attribute classes, see {@link #getS57Attribute}, {@link #getS57AttributeForCode(int)}.
 * </p>
 *
 * @see TLcdS57Attribute
 * @see TLcdS57AttributeClassDescriptor
 */
public interface ILcdS57Identifier {

  /**
   * Returns the S-57 object class integer.
   *
   * @return the S-57 object class integer.
   */
  public int getS57ObjectClass();

  /**
   * Returns the number of S-57 attributes that are attached to this
   * S-57 identifier.
   *
   * @return the number of S-57 attributes that are attached to this
   * S-57 identifier.
   *
   * @see #getS57Attribute
   */
  public int getS57AttributeCount();

  /**
   * Gets the S-57 attribute for the given index.
   *
   * @param aIndex an index between 0 and {@link #getS57AttributeCount}-1
   *
   * @return the S-57 attribute for the given index.
   * @see #getS57AttributeCount
   */
  public ILcdS57Attribute getS57Attribute( int aIndex );

  /**
   * Gets the S-57 attribute for a given attribute class code.
   *
   * @param aCode the S-57 attribute class code for which the attribute
   *              needs to be looked up.
   *
   * @return the S-57 attribute for the given attribute class code.
   */
  public ILcdS57Attribute getS57AttributeForCode( int aCode );

  /**
   * Checks S-57 identifiers for similarity.
   *
   * @param aS57Identifier the {@link ILcdS57Identifier} to be compared to the current {@link ILcdS57Identifier}
   *
   * @return <code>true</code> if the given S-57 identifier is similar to this one.
   */
  public boolean isSimilar( ILcdS57Identifier aS57Identifier );

}
