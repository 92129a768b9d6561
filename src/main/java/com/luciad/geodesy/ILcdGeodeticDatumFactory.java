package com.luciad.geodesy;

import java.util.Properties;

/**
 * This interface defines one method that a geodetic datum factory must implement.
 * <p/>
 * This factory interface allows applications to create geodetic datums from a set of properties.
 *
 * @see ILcdGeodeticDatum
 */
public interface ILcdGeodeticDatumFactory {
  /**
   * Creates a geodetic datum parameter object using an aProperties set.  Required values
   * for this object may be missing in the aProperties set.  In this case, default values
   * apply or this method may choose to throw an exception.  Appropriate documentation
   * in the concrete class must specify how this method responds to incomplete data sets.
   *
   * @param aPrefix prefix indicating which set of properties to use while creating this object.
   * @param aProperties properties from which object parameters will be extracted.
   * @return the created geodetic datum.
   * @throws IllegalArgumentException Exception thrown when insufficient information is present
                                      or when properties are not well defined.
   */
  public ILcdGeodeticDatum createGeodeticDatum( String aPrefix, Properties aProperties ) throws IllegalArgumentException;

}
