package com.luciad.reference;

import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdTransverseMercator;

import java.util.Properties;

/**
 * The German DHDN grid reference: a transverse Mercator grid for one of the
 * Gauß-Krüger zones 1 to 5.
 */
public final class TLcdDHDNGermanGridReference extends TLcdGridReference
  implements ILcdExtendedModelReference,
  ILcdGridReference {

  // The Gauß-Krüger zone.
  private int zone;

  /**
   * Constructs a new German DHDN grid reference for zone 3 (one of the five valid zones).
   */
  public TLcdDHDNGermanGridReference() {
    // Zone 3 has central meridian 9 degrees and false easting 3500000 m.
    this(3);
  }

  /**
   * Constructs a new German DHDN grid reference for the given Gauß-Krüger zone.
   * @param aZone the desired Gauß-Krüger zone (1..5).
   */
  public TLcdDHDNGermanGridReference(int aZone) {
    super();

    // Initialize the inherited geodetic datum and projection instances.
    TLcdJPLGeodeticDatumFactory factory = new TLcdJPLGeodeticDatumFactory();
    // The datum and projection must be set before setZone, which casts getProjection() to a
    // transverse Mercator.
    setGeodeticDatum(factory.createGeodeticDatum(1309));
    setProjection(new TLcdTransverseMercator());

    // Use the proper parameter values for this grid reference.
    setZone(aZone);
  }

  /**
   * Sets all grid reference related parameters for the given value of the Gauß-Krüger zone.
   * @param aZone a German Gauß-Krüger zone.
   * @throws IllegalArgumentException when the given zone is not an acceptable German Gauß-Krüger zone.
   */
  private void setZone(int aZone) {
    // The zone is stored before it is validated, so an invalid zone is kept in the field even
    // though the call throws.
    zone = aZone;
    double centralMeridian;    // the central meridian in decimal degrees, unit is degrees
    double false_easting;      // the false easting, unit is meter
    TLcdModelReferenceMetadata metadata;
    switch (aZone) {
      case 1:
        centralMeridian = 3.0;
        // The false easting is the zone number times 1000000 plus 500000, so zone 1 gives 1500000
        // m and an easting at the central meridian starts with the zone digit.
        false_easting = 1500000.0;
        metadata = new TLcdModelReferenceMetadata(
          "EPSG",
          "31461",
          new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
          });
        break;
      case 2:
        // Each central meridian is the zone number times 3 degrees, so zone 2 sits at 6 degrees.
        centralMeridian = 6.0;
        false_easting = 2500000.0;
        metadata = new TLcdModelReferenceMetadata(
          "EPSG",
          "31462",
          new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
          });
        break;
      case 3:
        centralMeridian = 9.0;
        false_easting = 3500000.0;
        metadata = new TLcdModelReferenceMetadata(
          "EPSG",
          "31463",
          new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
          });
        break;
      case 4:
        centralMeridian = 12.0;
        false_easting = 4500000.0;
        metadata = new TLcdModelReferenceMetadata(
          "EPSG",
          "31464",
          new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
          });
        break;
      case 5:
        centralMeridian = 15.0;
        false_easting = 5500000.0;
        metadata = new TLcdModelReferenceMetadata(
          "EPSG",
          "31465",
          new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
          });
        break;
      default:
        // This throws before the projection or grid is touched, so a bad zone leaves those
        // parameters unchanged.
        throw new IllegalArgumentException("Not a legal zone for Germany [" + aZone + "].");
    }
    double uom = 1.0;                    // unit of measure for x and y grid coordinates is one meter

    // Configure the projection.
    ((TLcdTransverseMercator) getProjection()).setCentralMeridian(centralMeridian);

    // Configure the grid.
    setFalseEasting(false_easting);
    setFalseNorthing(0.0);
    setScale(1.0);
    setUnitOfMeasure(uom);
    setRotation(0.0);

    // Set the model reference name for this German DHDN grid reference
    setName("German DHDN, Zone " + aZone);

    //Set model reference metadata
    setModelReferenceMetadata(metadata);
  }

  /**
   * Loads the properties of this German DHDN grid reference from the given <code>Properties</Code> instance.
   * Use the prefix "TLcdDHDNGermanGridReference".
   * @param aPrefix The prefix for the TLcdDHDNGermanGridReference properties. It must not be <code>null</code>.
   * @param aProperties The <code>Properties</code> instance from which to load the instance. It must not be <code>null</code>.
   * @throws IllegalArgumentException Thrown when <code>aProperties</code> could not be loaded properly.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws
                                                                     IllegalArgumentException {
    try {
      if (aPrefix == null) {
        throw new NullPointerException("Prefix is null");
      }
      if (aProperties == null) {
        throw new NullPointerException("Properties is null");
      }

      String new_prefix = aPrefix + "TLcdDHDNGermanGridReference.";
      String the_zone_as_string = aProperties.getProperty(new_prefix + "zone");
      if (the_zone_as_string != null) {
        // Surrounding spaces are trimmed; a value that is not a number, or is outside 1..5, ends
        // up as an IllegalArgumentException. Without the key, the current zone is kept.
        setZone(Integer.parseInt(the_zone_as_string.trim()));
      }
    }
    catch (Exception ex) {
      // The null checks above throw NullPointerException on purpose so that this catch wraps them
      // into IllegalArgumentException, the exception the method declares.
      throw new IllegalArgumentException("Cannot load Properties for TLcdDHDNGermanGridReference from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }
  
  /**
   * Writes the properties of this German DHDN grid reference, including its Gauß-Krüger zone,
   * to the given <code>Properties</code> instance.
   * @param aPrefix The prefix for the TLcdDHDNGermanGridReference properties.
   * @param aPropertiesSFCT The <code>Properties</code> instance to which the properties are written.
   * @throws IllegalArgumentException Thrown when the properties could not be written.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    super.writePropertiesSFCT(aPrefix, aPropertiesSFCT);
    aPropertiesSFCT.put(aPrefix + "TLcdDHDNGermanGridReference.zone", Integer.toString(zone));
  }

  /**
   * @see java.lang.Object#toString() 
   */
  @Override
  public String toString() {
    return getName();
  }
  
}
