package com.luciad.reference;

import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdTransverseMercator;

import java.util.Properties;

/**
 * <p> An ILcdModelReference for the entire area of Germany, in one of 5 zones. </p>
 */
public final class TLcdDHDNGermanGridReference extends TLcdGridReference implements ILcdExtendedModelReference, ILcdGridReference {

  private int zoneID;

  /**
   * Default constructor. Modelreference will be set to Germany, zone 3.
   */
  public TLcdDHDNGermanGridReference() {
    this(3);    
  }

  /**
   * German Grid Reference constructor.
   * 
   * @param aZoneId the zone to create a reference for. Legal zone id's are 1 to 5.
   */
  public TLcdDHDNGermanGridReference(int aZoneId) {
    super();

    // Set the datum to DHDN, using the JPL geodetic datum factory
    // and the geodetic datum number "1309", which is the one associated to DHDN.
    TLcdJPLGeodeticDatumFactory factory = new TLcdJPLGeodeticDatumFactory();
    // The datum and projection must be set before setZone, which casts getProjection() and writes
    // projection parameters.
    setGeodeticDatum( factory.createGeodeticDatum( 1309 ) );

    // Set the projection to transverse Mercator
    setProjection( new TLcdTransverseMercator() );

    // Set the zone. This method will set the false easting, false northing, central meridian and scale of the
    // projection object.
    setZone(aZoneId);
  }

  /**
   * Set the zone for this reference to work in.
   * @param aZoneId the zone to change to. Legal zones id's are 1 to 5.
   */
  private void setZone(int aZoneId) {
    double cm;
    double fe;
    TLcdModelReferenceMetadata metaData;

    // Stored before validation, so an illegal id from setZoneID or loadProperties leaves zoneID
    // changed while the other parameters keep the previous zone.
    zoneID = aZoneId;
    switch (aZoneId) {
    // Each zone is 3 degrees wide and its false easting is zone * 1000000 + 500000; zone 3 gives
    // central meridian 9.0 and false easting 3500000.0.
    case 1:
      cm = 3.0;
      fe = 1500000.0;
      metaData = new TLcdModelReferenceMetadata("EPSG", "31461", new TLcdAxisInformation[]{
          new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
          new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)});
      break;
    case 2:
      cm = 6.0;
      fe = 2500000.0;
      metaData = new TLcdModelReferenceMetadata("EPSG", "31462", new TLcdAxisInformation[]{
          new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
          new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)});
      break;
    case 3:
      cm = 9.0;
      fe = 3500000.0;
      metaData = new TLcdModelReferenceMetadata("EPSG", "31463", new TLcdAxisInformation[]{
          new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
          new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)});
      break;
    case 4:
      cm = 12.0;
      fe = 4500000.0;
      metaData = new TLcdModelReferenceMetadata("EPSG", "31464", new TLcdAxisInformation[]{
          new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
          new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)});
      break;
    case 5:
      cm = 15.0;
      fe = 5500000.0;
      metaData = new TLcdModelReferenceMetadata("EPSG", "31465", new TLcdAxisInformation[]{
          new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
          new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)});
      break;
    default:
      // Thrown from the constructor too, so only ids 1 to 5 produce an instance.
      throw new IllegalArgumentException("Not a legal zone for Germany [" + aZoneId + "].");
    }
    double scaling = 1.0;
    double lenUnit = 1.0;
    // Set the parameters of the projection
    ((TLcdTransverseMercator) getProjection()).setCentralMeridian(cm);
    setFalseEasting(fe);
    setFalseNorthing(0.0);
    setScale(scaling);    
    setUnitOfMeasure(lenUnit);
    setRotation(0.0);

    // The name and metadata are replaced on every zone change, so a custom name set earlier is
    // lost.
    setName("German DHDN, Zone " + aZoneId);
    setModelReferenceMetadata(metaData);
  }

  /**
   * Both the null checks and any parse or zone failure surface as IllegalArgumentException
   * wrapping the cause.
   */
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      if (aPrefix == null) {
        throw new NullPointerException("Prefix is null");
      }
      if (aProperties == null) {
        throw new NullPointerException("Properties is null");
      }

      String new_prefix = aPrefix + "TLcdDHDNGermanGridReference.";
      String the_zone_as_string = aProperties.getProperty(new_prefix + "zone");
      // A missing zone key leaves the current zone unchanged.
      if (the_zone_as_string != null) {
        // Trimmed so surrounding whitespace in the stored value does not break parsing.
        setZone(Integer.parseInt(the_zone_as_string.trim()));
      }

    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load Properties for TLcdDHDNGermanGridReference" +
          " from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Only the zone is written; loading it back rebuilds the datum-independent parameters through
   * setZone.
   */
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {

    String prefix = aPrefix + "TLcdDHDNGermanGridReference.";
    String property = prefix + "zone";
    aProperties.put( property, Integer.toString( getZoneID() ) );
  }

  /**
   * Set the zone for this reference to work in.
   * @param aZoneId the zone to change to. Legal zones id's are 1 to 5.
   */
  public void setZoneID(int aZoneId) {
    setZone(aZoneId);
  }

  /**
   * Returns the zone ID for this reference.
   * @return the zone ID.
   */
  public int getZoneID() {
    return this.zoneID;
  }

  public String toString() {
    return getName();
  }
  
}
