package com.luciad.geodesy;

import java.io.Serializable;
import java.util.Properties;

/**
 * This geodetic datum creator constructs a new datum based on the given properties.
 * The ellipsoid is defined by the semi major axis and inverse flattening properties;
 * missing datum parameters take the values of the defaultDatumValues array.
 */
public class TLcdGenericGeodeticDatumFactory implements ILcdGeodeticDatumFactory, Serializable{

  /**
   * Default values of the datum parameters, used when a property is not defined.
   */
  private static final double[] defaultDatumValues = {
      0,//x
      0,//y
      0,//z
      0,//rx
      0,//ry
      0,//rz
      1,//k
      0,//prime meridian
  };
  // Reference datum of the created datums; also provides the default ellipsoid name.
  private static final TLcdGeodeticDatum defaultDatum = new TLcdGeodeticDatum();

  /**
   * Constructs an instance of the generic geodetic datum factory.
   */
  public TLcdGenericGeodeticDatumFactory() {
  }

  @Override
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    //#########################################
    //### Ellipsoid parameters
    //#########################################
    double semiMajorAxis = 0d;

    // The keys are prefix plus "a" with no separator. A missing property gives null, and
    // Double.parseDouble(null) throws NullPointerException, which is reported as "not defined".
    String semiMajorAxisString = aProperties.getProperty(aPrefix+"a");
    try {
      semiMajorAxis = Double.parseDouble(semiMajorAxisString);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Semi major axis of the ellipsoid is not well defined ["+semiMajorAxisString+"], the property ["+aPrefix+"a] should be a double value.");
    } catch (NullPointerException e) {
      throw new IllegalArgumentException("Semi major axis of the ellipsoid is not defined, the property ["+aPrefix+"a] should be a double value.");
    }

    double inverseFlattening = 0d;

    // A missing property is reported here in the same way as for the semi major axis.
    String inverseFlatteningString = aProperties.getProperty(aPrefix+"1overf");
    try {
      inverseFlattening = Double.parseDouble(inverseFlatteningString);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Inverse flattening of the ellipsoid is not well defined ["+inverseFlatteningString+"], the property ["+aPrefix+"1overf] should be a double value.");
    } catch (NullPointerException e) {
      throw new IllegalArgumentException("Inverse flattening of the ellipsoid is not defined, the property ["+aPrefix+"1overf] should be a double value.");
    }

    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    // Without an ellipsoid_name property, the name falls back to the name of the static default
    // datum.
    ellipsoid.setName(aProperties.getProperty(aPrefix+"ellipsoid_name",defaultDatum.getName()));
    ellipsoid.initializeA1OverF(semiMajorAxis,inverseFlattening);

    //#########################################
    //### The datum parameters
    //#########################################
    String[] datum_property_keys = {
        "x",//x
        "y",//y
        "z",//z
        "rotx",//rx
        "roty",//ry
        "rotz",//rz
        "scale",//k
        "prime_meridian",//longitude
    };

    // The key order must match defaultDatumValues and the constructor arguments: x, y, z, rx, ry,
    // rz, scale, prime meridian.
    double[] datum_property_values = new double[datum_property_keys.length];

    for (int index = 0; index < datum_property_keys.length; index++) {
      String datum_property_string_value = aProperties.getProperty(aPrefix+ datum_property_keys[index]);
      // A missing key takes its default: 1 for scale, 0 for the rest. A present but malformed
      // value throws instead. So a property set with no datum keys gives zero shifts and rotations
      // with scale 1.
      try {
        datum_property_values[index] = Double.parseDouble(datum_property_string_value);
      }
      catch (NullPointerException e){
        // The default value is filled in when the property is not defined.
        datum_property_values[index] = defaultDatumValues[index];
      }
      catch (NumberFormatException e) {
        throw new IllegalArgumentException("Geodetic datum property ["+aPrefix+datum_property_keys[index]+"] is not well defined ["+datum_property_string_value+"], the property should be a double value.");
      }
    }

    // Without a name property, the datum is named "Geodetic Datum".
    String name = aProperties.getProperty(aPrefix+"name","Geodetic Datum");
    // Every created datum uses the same static defaultDatum as its reference datum.
    return new TLcdGeodeticDatum(datum_property_values[0],datum_property_values[1],datum_property_values[2],
                                 datum_property_values[3],datum_property_values[4],datum_property_values[5],
                                 datum_property_values[6],datum_property_values[7],
                                 ellipsoid,defaultDatum,name);
  }

}
