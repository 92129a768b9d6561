package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * This is the default implementation of <code>ILcdTopocentricReference</code>. Three parameters define the topocentric origin (or tangent point): longitude, latitude and height. 
 * The origin is simultaneously the center of a tangent plane associated with this point.
 */
public class TLcdTopocentricReference extends ALcdGeoReference implements ILcdTopocentricReference, ILcdXYZWorldReference {

  /**
   * The topocentric origin.
   */
  private ILcdPoint fOrigin;

  /**
   * Creates a new TLcdTopocentricReference with no datum and no topocentric origin.
   */
  public TLcdTopocentricReference() {
    // With no origin, hashCode, clone, equals and writePropertiesSFCT throw until loadProperties
    // sets one.
    this(null,null);
  }
  
  /**
   * Creates a new TLcdTopocentricReference.
   * @param aGeodeticDatum the geodetic datum to use
   * @param aOrigin the topocentric origin or tangent point.
   */
  public TLcdTopocentricReference(ILcdGeodeticDatum aGeodeticDatum, ILcdPoint aOrigin) {
    super(aGeodeticDatum);
    fOrigin = aOrigin;
  }

  public ILcdPoint getOrigin() {
    return fOrigin;
  }

  public int getCoordinateType() {
    // This is always 0 regardless of state.
    return 0;
  }

  public ILcdPoint makeModelPoint() {
    // Model points are Cartesian XYZ, while the origin is read back as lon, lat and height.
    return new TLcdXYZPoint();
  }

  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      // Build the prefix.
      String pref = aPrefix + "TLcdTopocentricReference.origin.";

      // Read the origin point as three separate double parameters.
      Double origin_lon = new Double(aProperties.getProperty(pref + "lon"));
      Double origin_lat = new Double(aProperties.getProperty(pref + "lat"));
      Double origin_height = new Double(aProperties.getProperty(pref + "height"));

      // Read the geodetic datum parameters.
      pref = aPrefix + "TLcdTopocentricReference.geodeticDatum.";
      ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum(pref, aProperties);
      // The datum is set before the origin, so a failure while reading it leaves the old origin.
      setGeodeticDatum(geodetic_datum);

      // Create the origin.
      fOrigin = new TLcdLonLatHeightPoint(origin_lon.doubleValue(), origin_lat.doubleValue(), origin_height.doubleValue());

      // Read the optional model reference meta information.
      TLcdModelReferenceMetadata metadata = new TLcdModelReferenceMetadata();
      try{
        metadata.loadProperties( aPrefix + "TLcdTopocentricReference.", aProperties );
        // If the authority is not set, we don't consider the loading a success.
        if( metadata.getAuthorityName() == null ) {
          metadata = null;
        }
      }catch( IllegalArgumentException ex){
        metadata = null;
      }

      setModelReferenceMetadata(metadata);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    // Build the prefix
    String pref = aPrefix + "TLcdTopocentricReference.origin.";
    // Write the origin as three doubles.
    aPropertiesSFCT.put(pref + "lon", Double.toString(getOrigin().getX()));
    aPropertiesSFCT.put(pref + "lat", Double.toString(getOrigin().getY()));
    aPropertiesSFCT.put(pref + "height", Double.toString(getOrigin().getZ()));

    // Write the geodetic datum parameters to the properties.
    pref = aPrefix + "TLcdTopocentricReference.geodeticDatum.";
    TLcdGeodeticDatumFactory.writePropertiesSFCT(getGeodeticDatum(), pref, aPropertiesSFCT);

    // Write the optional model reference meta information.
    TLcdModelReferenceMetadata metadata = getModelReferenceMetadata();
    // Metadata is optional; nothing is written when it is null, matching the load side.
    if( metadata != null ){
      metadata.writePropertiesSFCT( aPrefix + "TLcdTopocentricReference.", aPropertiesSFCT );
    }
  }

  /**
   * Returns a hash code for the topocentric reference.
   * @return a hash code for the topocentric reference
   */
  public int hashCode() {
    ILcdPoint origin = getOrigin();
    // XOR of the origin coordinates is order-insensitive, so swapped coordinates give the same
    // hash.
    return super.hashCode() ^ doubleHashCode(origin.getX()) ^ doubleHashCode(origin.getY()) ^ doubleHashCode(origin.getZ());
  }

  private static int doubleHashCode(double aDouble) {
    long l = Double.doubleToLongBits(aDouble);
    // Folds the 64 bits into 32, the same way Double.hashCode does.
    return (int) (l ^ (l >>> 32));
  }

  /**
   * Creates and returns a clone of this topocentric reference.
   * @return a clone of this topocentric reference
   */
  public Object clone() {
    TLcdTopocentricReference clone = (TLcdTopocentricReference) super.clone();
    // Clone the origin.
    clone.fOrigin = (ILcdPoint) fOrigin.clone();
    return clone;
  }

  /**
   * Checks whether the two specified geometrical references are the same.
   * @param aObject the reference to compare to
   * @return <code>true</code> when both references are of the same type and have the same attributes; <code>false</code> otherwise
   */
  public boolean equals(Object aObject) {
    if(aObject == this) {
      return true;
    } else if (aObject instanceof ILcdTopocentricReference){
      ILcdTopocentricReference topocentricReference = (ILcdTopocentricReference) aObject;
      double xo, yo, zo;
      ILcdPoint orig = topocentricReference.getOrigin();
      xo = orig.getX();
      yo = orig.getY();
      zo = orig.getZ();
      ILcdPoint origin = getOrigin();
      double x = origin.getX();
      double y = origin.getY();
      double z = origin.getZ();
      // Exact double comparison: origins differing by rounding are not equal, and 0.0 equals -0.0
      // but NaN never equals itself.
      return super.equals(aObject) && xo == x && yo == y && zo == z;
    } else {
      return false;
    }
  }
}
