package com.luciad.earth.util;

/**
 * This class describes an abstract parameter measured during interaction with the map. How the parameter is actually
 * measured is not important. It may be measured as a distance, but it could also be the value of a temperature
 * somewhere.
 *
 */
public class TLcdEarthMultivaluedDataParameter {
  /**
   * The ID that will be used to store and identify this parameter.
   */
  private final String id;
  /**
   * The name that can be included in a {@link com.luciad.util.measure.TLcdMeasurement}.
   */
  private final String fName;
  /**
   * Some information about the unit of the parameter.
   */
  private final String unit;

  /**
   * Only the id is required. The name and unit may be null, because equality and hashing use only
   * the id.
   */
  public TLcdEarthMultivaluedDataParameter( String aId, String aName , String aUnit) {
    if (aId == null) {
      throw new NullPointerException("id");
    }
    id = aId;
    fName = aName;
    unit = aUnit;
  }

  /**
   * Returns the ID that will be used to store and identify this parameter.
   *
   * @return the ID that will be used to store and identify this parameter.
   */
  public String getId() {
    return id;
  }

  /**
   * Returns a name that can be included in a {@link com.luciad.util.measure.TLcdMeasurement}.
   *
   * @return a name that can be included in a {@link com.luciad.util.measure.TLcdMeasurement}.
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns information about the unit of the parameter.
   *
   * @return information about the unit of the parameter.
   */
  public String getUnit() {
    return unit;
  }


  @Override
  public boolean equals( Object aObject ) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    TLcdEarthMultivaluedDataParameter that = (TLcdEarthMultivaluedDataParameter) aObject;

    // Parameters with equal ids are equal even if their names or units differ, so duplicates by id
    // collapse in sets and maps.
    return this.id.equals(that.id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    // The id alone is returned, so the display form matches the identity.
    return id;
  }

}
