package com.luciad.format.s57;

/**
 * An <code>ILcdS57ObjectClassDescriptionMap</code> can be used to obtain a descriptive name for an S-57 object class.
 * This interface itself does not relate object classes to their short name or integer code. This relationship can be
 * derived for instance from {@link ILcdS57ObjectClassMap}.
 *
 */
public interface ILcdS57ObjectClassDescriptionMap {

  /**
   * Obtain a descriptive name for a S-57 object class.
   *
   * @param aObjectClassName the S-57 object class string.
   *
   * @return the descriptive name of this S-57 object class.
   */
  public String getName( String aObjectClassName );

}
