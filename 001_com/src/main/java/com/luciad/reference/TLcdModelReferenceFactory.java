package com.luciad.reference;

import com.luciad.model.ILcdModelReference;

import java.util.Properties;

public class TLcdModelReferenceFactory {

  public TLcdModelReferenceFactory() {
  }

  /**
   * Creates an ILcdModelReference instance from the given properties. <p> The values of certain
   * properties will be inserted into the various ILcdModelReference subclasses:</p> <p>
   * ILcdModelReference.class = <classname> <p/> <p> The value for this property
   * shall be a string representation of a valid Java type name of a class that
   * implements the ILcdModelReference, such as TLcdGeocentricReference, TLcdGeodeticReference, ...
   * A new instance will be created for this class name and then its loadProperties method will be
   * invoked passing aPrefix and aProperties. This class will then appropriately parse the
   * aProperties and read its parameter values. <p/> </p>
   */
  public static ILcdModelReference createModelReference( String aPrefix,
                                                         Properties aProperties )
      throws IllegalArgumentException {
    ILcdModelReference model_ref;

    String property_name = aPrefix + "ILcdModelReference.class";
    String model_ref_class = aProperties.getProperty( property_name );

    try {
      // Absent class property gives null, so trim throws NullPointerException, reported below as
      // the missing property.
      Class the_class = Class.forName( model_ref_class.trim() );
      // Needs a public no-argument constructor; load errors and a failed cast are all reported as
      // IllegalArgumentException.
      model_ref = (ILcdModelReference) the_class.newInstance();
    }
    catch ( NullPointerException ex ) {
      throw new IllegalArgumentException( "Missing value for property [" + property_name + "]", ex );
    }
    catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot instantiate ILcdModelReference from class name[" + model_ref_class + "] (" + ex.getMessage() + ")", ex );
    }

    // Runs after instantiation, so exceptions thrown by loadProperties reach the caller unwrapped.
    model_ref.loadProperties( aPrefix, aProperties );
    return model_ref;
  }

}
