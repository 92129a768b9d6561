package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.Properties;

/**
 * <p>The TLcdGeodeticReference class associates 3D points
 * with a geodetic coordinate system for the earth. In a geodetic coordinate system coordinates are specified
 * as longitude, geodetic latitude, and geodetic height.
 * </p><p>
 * A TLcdGeodeticReference is based on a geodetic datum. When it is the default datum, the reference
 * is named "WGS_1984" and gets EPSG 4326 metadata.
 * </p>
 */
public class TLcdGeodeticReference extends ALcdGeoReference implements ILcdGeodeticReference
{

  /**
   * Construct a geodetic reference system using the default geodetic datum.
   */
  public TLcdGeodeticReference() {
    this(new TLcdGeodeticDatum());
  }

  /**
   * Construct a geodetic reference using the given geodetic datum.
   * @param aGeodeticDatum a geodetic datum
   */
  public TLcdGeodeticReference(ILcdGeodeticDatum aGeodeticDatum) {
    super(aGeodeticDatum);

    // Only the default datum gets EPSG 4326 metadata and a name; any other datum leaves both null.
    if (new TLcdGeodeticDatum().equals(aGeodeticDatum)) {
      setModelReferenceMetadata(new TLcdModelReferenceMetadata(
          "EPSG",
          "4326",
          new TLcdAxisInformation[]{
              new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH),
              new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST)
          }
      ));
      setName("WGS_1984");
    }
  }

  /**
   * Returns the coordinate type for this geographic reference system.
   * Geodetic reference systems have coordinate type 1.
   * @return The coordinate type for geodetic references (1).
   **/
  @Override
  public int getCoordinateType() {
    return 1;
  }

  /**
   *  Returns the default <code>ILcdPoint</code> for this geographic ILcdModelReference.
   *   @return A new <code>ILcdPoint</code> having the same coordinate type as this geographic reference system.
   **/
  @Override
  public ILcdPoint makeModelPoint() {
    return new TLcdLonLatHeightPoint();
  }


  /**
   * Loads the properties of this geographic reference system from the given
   * <code>Properties</code> instance. Use the prefix "TLcdGeodeticReference.",
   * for example "TLcdGeodeticReference.name" for the
   * name of the geographic reference system, or "TLcdGeodeticReference.geodeticDatum.name"
   * for the name of the datum used by this reference system.
   * @param aPrefix     The prefix for the TLcdGeodeticReference properties. It must not be <code>null</code>.
   * @param aProperties The <code>Properties</code> instance from which to load the instance. It must not be <code>null</code>.
   * @throws IllegalArgumentException Thrown when <code>aProperties</code> could not be loaded properly.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws
                                                                     IllegalArgumentException {

    String new_prefix = aPrefix + "TLcdGeodeticReference.geodeticDatum.";
    // The datum is replaced before the name is read, so with no name property getName() keeps the
    // earlier explicit name; if none was set it falls back to the name of the new datum.
    setGeodeticDatum(TLcdGeodeticDatumFactory.createGeodeticDatum(new_prefix, aProperties));

    String property = aPrefix + "TLcdGeodeticReference.name";
    // getName() may fall back to the datum name, so after loading, that name is stored as the
    // explicit name.
    setName(aProperties.getProperty(property, getName()));

    TLcdModelReferenceMetadata metadata = new TLcdModelReferenceMetadata();
    try {
      metadata.loadProperties(aPrefix + "TLcdGeodeticReference.", aProperties);

      // Only remember metadata if it has a meaningful value
      if (metadata.getAuthorityName() == null &&
          (metadata.getAxesInformation() == null || metadata.getAxesInformation().length == 0)) {
        metadata = null;
      }
    }
    catch (IllegalArgumentException e) {
      // Metadata was not properly specified
      metadata = null;
    }
    // Any existing metadata, including the EPSG 4326 set in the constructor, is replaced, or
    // cleared when nothing meaningful was loaded.
    setModelReferenceMetadata(metadata);
  }

  /**
   * Two <code>TLcdGeodeticReference</code> objects are equal if they are equal
   * according to {@link ALcdGeoReference#equals(Object)}.
   * @return true or false
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }

    // A geodetic reference never equals a geocentric one, even with the same datum, because of
    // both this check and the coordinate type check.
    return (aObject instanceof TLcdGeodeticReference && super.equals(aObject));
  }

  @Override
  public String toString() {
    // Can return null when no name is set and there is no datum.
    return getName();
  }

}
