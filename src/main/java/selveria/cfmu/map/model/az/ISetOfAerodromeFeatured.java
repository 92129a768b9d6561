package selveria.cfmu.map.model.az;

import selveria.cfmu.map.model.Featured;

/**
 * ISetOfAerodromeFeatured defines the interface for a featured data.
 */
public interface ISetOfAerodromeFeatured extends Featured {
  /**
   * Identifier for the start date feature.
   */
  public static final int STARTDATE = 0;
  /**
   * Identifier for the end date feature.
   */
  public static final int ENDDATE = 1;
  /**
   * Identifier for the Business Id feature.
   */
  public static final int BUSINESSID = 2;
  /**
   * Identifier for the Implicit feature.
   */
  public static final int IMPLICIT = 3;
  /**
   * Identifier for the Aerodrome feature.
   */
  public static final int AERODROMES = 4;
  /**
   * Identifier for the unique identifier.
   */
  public static final int UID = 5;

  /**
   * Identifier for the number of features.
   */
  public static final int FEATURE_COUNT = 6;
}
