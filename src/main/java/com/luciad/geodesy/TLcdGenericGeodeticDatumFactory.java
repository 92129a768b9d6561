package com.luciad.geodesy;

import java.io.Serializable;
import java.util.Properties;

/**
 * This class represents the generic geodetic datum factory that can read and write them from/to
 * properties files. Ellipsoids and transformation parameters are
 * defined through properties, allowing full customization of the created geodetic datum object.
 * <br>
 * Here is an example for the definition of several geodetic datum objects instances in a properties
 * file (<code>aPrefix</code> is the name of the instance):
 * <br><br>
 * #  definition of an ellipsoid<br>
 * aPrefix.a=<a_parameter_of_the_ellipsoid><br>
 * aPrefix.1overf=<inverse_flattening_parameter><br>
 * aPrefix.ellipsoid_name = <ellipsoid_name><br><br>
 * #  transformation parameters<br>
 * aPrefix.x=<delta_X_in_meters><br>
 * aPrefix.y=<delta_Y_in_meters><br>
 * aPrefix.z=<delta_Z_in_meters><br>
 * aPrefix.rotx=<rotation_around_X_axis_in_radians><br>
 * aPrefix.roty=<rotation_around_Y_axis_in_radians><br>
 * aPrefix.rotz=<rotation_around_Z_axis_in_radians><br>
 * aPrefix.scale=<scale_factor><br>
 * aPrefix.prime_meridian=<prime_meridian_value><br><br>
 * aPrefix.name=<name_of_the_datum><br><br>
 * #
 * <p/>
 * All generic geodetic datums are created with a <tt>TLcdEllipsoid</tt> instance.
 */
public class TLcdGenericGeodeticDatumFactory implements ILcdGeodeticDatumFactory,
                                                        Serializable {

  /**
   * The Semi-major axis of the ellipsoid parameter name.
   */
  public static final String ELLIPSOID_SEMI_MAJOR_AXIS = "a";
  /**
   * The Inverse flattening of the ellipsoid parameter name.
   */
  public static final String ELLIPSOID_INVERSE_FLATTENING = "1overf";
  /**
   * The Ellipsoid name parameter name.
   */
  public static final String ELLIPSOID_NAME = "ellipsoid_name";
  /**
   * The X parameter name.
   */
  public static final String X = "x";
  /**
   * The Y parameter name.
   */
  public static final String Y = "y";
  /**
   * The Z parameter name.
   */
  public static final String Z = "z";
  /**
   * The Rotation along the X axis parameter name.
   */
  public static final String ROT_X = "rotx";
  /**
   * The Rotation along the Y axis parameter name.
   */
  public static final String ROT_Y = "roty";
  /**
   * The Rotation along the Z axis parameter name.
   */
  public static final String ROT_Z = "rotz";
  /**
   * The Scale parameter name.
   */
  public static final String SCALE = "scale";
  /**
   * The Name of the datum parameter name.
   */
  public static final String NAME = "name";
  /**
   * The Prime meridian parameter name.
   */
  public static final String PRIME_MERIDIAN = "prime_meridian";

  /**
   * Defaults are indexed like the key array built in createGeodeticDatum (x, y, z, rotx, roty,
   * rotz, scale, prime_meridian). Reordering either array pairs keys with the wrong defaults. A
   * scale of 1 and zeros elsewhere give a translation-free datum.
   */
  private static final double[] DEFAULT_VALUES = {
      0, 0, 0, 0, 0, 0, 1, 0 // x, y, z, rot_X, rot_Y, rot_Z, scale, prime meridian
  };

  /**
   * Used as the datum name when the "name" property is absent.
   */
  private static final String DEFAULT_NAME = "Geodetic Datum";

  /**
   * A default reference datum. Every created datum uses it as its reference. Its name also serves
   * as the default ellipsoid name. writePropertiesSFCT and canExportGeodeticDatum test against it
   * with equals().
   */
  private static final TLcdGeodeticDatum REFERENCE_DATUM = new TLcdGeodeticDatum();

  /**
   * Creates a Geodetic Datum object based on parameters from a java properties object.
   * This method assumes the availability of a subset of the following properties.
   * <br>
   * aPrefix.x=<delta_X_in_meters><br>
   * aPrefix.y=<delta_Y_in_meters><br>
   * aPrefix.z=<delta_Z_in_meters><br>
   * aPrefix.rotx=<rotation_around_X_axis_in_radians><br>
   * aPrefix.roty=<rotation_around_Y_axis_in_radians><br>
   * aPrefix.rotz=<rotation_around_Z_axis_in_radians><br>
   * aPrefix.scale=<scale_factor><br>
   * aPrefix.prime_meridian=<prime_meridian_value><br>
   * aPrefix.name=<name_of_the_datum><br>
   * aPrefix.ellipsoid_name = <ellipsoid_name><br><br>
   * Mandatory the following parameters :
   * aPrefix.a=<a_parameter_of_the_ellipsoid><br>
   * aPrefix.1overf=<inverse_flattening_parameter><br><br>
   *
   * @param aPrefix     the prefix to use for the string.
   * @param aProperties the properties containing the parameters.
   * @return a <code>ILcdGeodeticDatum</code> object.
   * @throws IllegalArgumentException if anomalies were detected.
   */
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties)
      throws IllegalArgumentException {
    // first step try to get the semi major axis
    String semi_major_axis_s = aProperties.getProperty(aPrefix + ELLIPSOID_SEMI_MAJOR_AXIS);
    // Keys are built by plain concatenation, so the prefix must carry its own separator. For
    // example, the prefix "mydatum." reads "mydatum.a", while the prefix "mydatum" would read
    // "mydatuma".
    double semi_major_axis;
    try {
      // A missing key gives null, and Double.parseDouble(null) throws NullPointerException; that
      // case is caught below. Text that is not a number, such as an empty string, throws
      // NumberFormatException instead.
      semi_major_axis = Double.parseDouble(semi_major_axis_s);
    } catch (NumberFormatException e) {
      // Text that is present but not a number is reported together with the offending value.
      throw new IllegalArgumentException(
          "Semi major axis of the ellipsoid is not well defined [" + semi_major_axis_s +
          "], the property [" + aPrefix + ELLIPSOID_SEMI_MAJOR_AXIS +
          "] should be a double value.");
    } catch (NullPointerException e) {
      // A missing key is reported separately, because there is no value to show.
      throw new IllegalArgumentException(
          "Semi major axis of the ellipsoid is not defined, the property [" + aPrefix +
          ELLIPSOID_SEMI_MAJOR_AXIS + "] should be a double value.");
    }

    // second step try to get the inverse flattening
    String one_over_f_s = aProperties.getProperty(aPrefix + ELLIPSOID_INVERSE_FLATTENING);
    {
      // The semi-major axis and the inverse flattening are both mandatory. Either one missing or
      // malformed aborts the whole creation.
      double one_over_f;
      try {
        one_over_f = Double.parseDouble(one_over_f_s);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            "Inverse flattening of the ellipsoid is not well defined [" + one_over_f_s +
            "], the property [" + aPrefix + ELLIPSOID_INVERSE_FLATTENING +
            "] should be a double value.");
      } catch (NullPointerException e) {
        // Same handling as for the semi-major axis: a missing key surfaces here as a
        // NullPointerException.
        throw new IllegalArgumentException(
            "Inverse flattening of the ellipsoid is not defined, the property [" + aPrefix +
            ELLIPSOID_INVERSE_FLATTENING + "] should be a double value.");
      }

      // The ellipsoid is always a new TLcdEllipsoid defined by a and 1/f. No predefined ellipsoid
      // is looked up by name.
      TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
      // Without an ellipsoid_name property, the name of the reference datum is used. The default
      // TLcdGeodeticDatum constructor gives it the name of a default TLcdEllipsoid.
      ellipsoid.setName(aProperties.getProperty(aPrefix + ELLIPSOID_NAME, REFERENCE_DATUM.getName()));
      // Set after the name, so the name and the shape come from different properties and can
      // disagree.
      ellipsoid.initializeA1OverF(semi_major_axis, one_over_f);

      // The order must match DEFAULT_VALUES and the argument order of the TLcdGeodeticDatum
      // constructor called below.
      String[] datum_property_keys = new String[]{X, Y, Z, ROT_X, ROT_Y, ROT_Z, SCALE, PRIME_MERIDIAN};

      // Unlike a and 1overf, these properties are optional. A missing one takes its default, while
      // a malformed one is an error.
      double[] datum_property_values = new double[datum_property_keys.length];
      for (int index = 0; index < datum_property_keys.length; index++) {
        String datum_property_string_value = aProperties.getProperty(aPrefix + datum_property_keys[index]);
        try {
          datum_property_values[index] = Double.parseDouble(datum_property_string_value);
        } catch (NullPointerException e) {
          // the property was not defined, fall back to the default values.
          datum_property_values[index] = DEFAULT_VALUES[index];
        } catch (NumberFormatException e) {
          // A present but unparseable value is never silently replaced by the default.
          throw new IllegalArgumentException("Geodetic datum property [" + aPrefix +
                                             datum_property_keys[index] + "] is not well defined [" +
                                             datum_property_string_value +
                                             "], the property should be a double value.");
        }
      }

      // all parameters are read, now create the datum.
      String name = aProperties.getProperty(aPrefix + NAME, DEFAULT_NAME);
      // The argument order is x, y, z, rotX, rotY, rotZ, scale, primeMeridian. The constructor
      // derives the datum type from these values, so all defaults give a REFERENCE type datum.
      return new TLcdGeodeticDatum(datum_property_values[0], datum_property_values[1],
                                   datum_property_values[2], datum_property_values[3],
                                   datum_property_values[4], datum_property_values[5],
                                   datum_property_values[6], datum_property_values[7],
                                   ellipsoid,
                                   REFERENCE_DATUM, name);
    }
  }

  /**
   * Writes the geodetic datum definitions to the given properties. Note that the datum needs to
   * have a WGS84 instance as reference geodetic datum, and be from type <code>TLcdGeodeticDatum</code>,
   * otherwise this method will fail and throw an IllegalArgumentException.
   *
   * @param aGeodeticDatum The <code>ILcdGeodeticDatum</code> to write to properties.
   * @param aPrefix        the prefix to use for the <code>Properties</code> keys.
   * @param aPropertiesSFCT the <code>Properties</code> object to write the datum properties in.
   */
  public void writePropertiesSFCT(ILcdGeodeticDatum aGeodeticDatum,
                                  String aPrefix,
                                  Properties aPropertiesSFCT) {
    // Only TLcdGeodeticDatum exposes the translation, rotation, scale and prime meridian getters
    // needed here.
    if (aGeodeticDatum instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum geodetic_datum = (TLcdGeodeticDatum) aGeodeticDatum;
      ILcdGeodeticDatum reference_datum = geodetic_datum.getRefDatum();
      // Parameters are only meaningful relative to the reference datum that createGeodeticDatum
      // reattaches. Writing a datum with any other reference would therefore not read back to the
      // same datum. equals() compares parameters, ellipsoid, reference name or ellipsoid, and
      // height provider.
      if (reference_datum.equals(REFERENCE_DATUM)) {
        // first write the ellipsoid and name parameters
        ILcdEllipsoid ellipsoid = geodetic_datum.getEllipsoid();
        // Nothing is written unless both checks pass, so the properties are never left half filled
        // by a rejected datum.
        aPropertiesSFCT.put(aPrefix + ELLIPSOID_SEMI_MAJOR_AXIS, Double.toString(ellipsoid.getA()));
        // The inverse flattening is written as 1/f to match the 1overf key that is read back. For
        // f = 0, Java yields "Infinity", which Double.parseDouble accepts.
        aPropertiesSFCT.put(aPrefix + ELLIPSOID_INVERSE_FLATTENING, Double.toString(1. / ellipsoid.getF()));
        // Property values must be non-null for Properties.put, so the ellipsoid and datum names
        // must be set.
        aPropertiesSFCT.put(aPrefix + ELLIPSOID_NAME, ellipsoid.getName());

        // then the transformation parameters
        aPropertiesSFCT.put(aPrefix + X, Double.toString(geodetic_datum.getX()));
        aPropertiesSFCT.put(aPrefix + Y, Double.toString(geodetic_datum.getY()));
        aPropertiesSFCT.put(aPrefix + Z, Double.toString(geodetic_datum.getZ()));
        aPropertiesSFCT.put(aPrefix + ROT_X, Double.toString(geodetic_datum.getRotX()));
        aPropertiesSFCT.put(aPrefix + ROT_Y, Double.toString(geodetic_datum.getRotY()));
        aPropertiesSFCT.put(aPrefix + ROT_Z, Double.toString(geodetic_datum.getRotZ()));
        aPropertiesSFCT.put(aPrefix + SCALE, Double.toString(geodetic_datum.getScale()));
        // The height provider is not written, so a datum that uses one does not round-trip.
        aPropertiesSFCT.put(aPrefix + NAME, geodetic_datum.getName());
        aPropertiesSFCT.put(aPrefix + PRIME_MERIDIAN, Double.toString(geodetic_datum.getPrimeMeridian()));
      } else {
        // The class name is included so the message identifies which factory rejected the datum.
        throw new IllegalArgumentException(getClass().getName() +
                                           " can only write properties for TLcdGeodeticDatum objects," +
                                           " with WGS84 as a reference geodetic datum.");
      }
    } else {
      throw new IllegalArgumentException(getClass().getName() +
                                         " can only write properties for TLcdGeodeticDatum objects.");
    }
  }

  /**
   * Uses the same two conditions that writePropertiesSFCT enforces. Callers can test this first
   * instead of catching IllegalArgumentException.
   */
  public boolean canExportGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) {
    boolean can_export = false;
    if (aGeodeticDatum instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum geodetic_datum = (TLcdGeodeticDatum) aGeodeticDatum;
      ILcdGeodeticDatum reference_datum = geodetic_datum.getRefDatum();
      // Uses equals(), not identity, so an equivalent datum built elsewhere also qualifies.
      if (reference_datum.equals(REFERENCE_DATUM)) {
        // only the reference geodetic datum WGS84 is supported.
        can_export = true;
      }
    }

    return can_export;
  }
}
