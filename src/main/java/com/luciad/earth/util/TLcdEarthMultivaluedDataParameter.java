package com.luciad.earth.util;

/**
 * Metadata object providing information for a multivalued data parameter.
 */
public class TLcdEarthMultivaluedDataParameter {

  //id can be used to recognize the parameter within a data set or within a model.
  private final String id;

  //A name for the parameter that can be displayed to the user.
  private final String fName;

  //Optional unit for the parameter
  private final String unit;

  /**
   * Creates a new parameter with the given metadata information. The id must not be null.
   * @param aId an id for the parameter
   * @param aName the name of the parameter as it will be displayed
   * @param aUnit the unit of the parameter
   */
  public TLcdEarthMultivaluedDataParameter( String aId,
                                            String aName,
                                            String aUnit ) {
    super();
    // The id is rejected when null because equals, hashCode and toString dereference it.
    if ( aId == null ){
      throw new NullPointerException( "id" );
    }

    id = aId;
    fName = aName;
    unit = aUnit;
  }

  /**
   * Returns the id of the parameter
   * @return the id of the parameter
   */
  public String getId() {
    return id;
  }

  /**
   * Returns the name of the parameter
   * @return the name of the parameter
   */
  public String getName() {
    return fName;
  }

  /**
   * Returns the unit of the parameter
   * @return the unit of the parameter
   */
  public String getUnit() {
    return unit;
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) return true;
    // getClass is used, so an instance of a subclass never equals an instance of this class.
    if ( aObject == null || getClass() != aObject.getClass() ) return false;

    TLcdEarthMultivaluedDataParameter parameter = (TLcdEarthMultivaluedDataParameter) aObject;

    // Equality uses the id only. Parameters with different names or units but the same id are
    // equal.
    return id.equals( parameter.id );
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
