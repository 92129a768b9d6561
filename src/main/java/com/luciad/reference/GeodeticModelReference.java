package com.luciad.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.util.Buffer3;

/**
 * Model reference based on a geodetic datum.
 */
public interface GeodeticModelReference extends Buffer3 {

  /**
   * Reference type value 0.
   */
  public static final int DEFAULT_MODE = 0;

  /**
   * Reference type value 1.
   */
  public static final int ALTERNATE_MODE = 1;

  /**
   * Returns the geodetic datum used to reference the model.
   *
   * @return the geodetic datum of this model reference.
   */
  public GeodeticDatum getGeodeticDatum();

  /**
   * Returns the referencing type of this reference.
   *
   * @return {@link #DEFAULT_MODE} or {@link #ALTERNATE_MODE}.
   */
  public int getReferenceType();
}
