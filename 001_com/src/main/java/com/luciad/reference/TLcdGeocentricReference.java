package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * <p>The TLcdGeocentricReference class associates 3D points
 * with a geocentric coordinate system for the earth. Geocentric coordinates are specified as 3D Cartesian
 * coordinates, measured along the x-, y-, and z-axes.
 * </p><p>
 * A TLcdGeocentricReference is based on a geodetic datum.
 * </p>
 */
public class TLcdGeocentricReference extends ALcdGeoReference implements ILcdGeocentricReference,
                                                                         ILcdXYZWorldReference {

  // The unit of measure of the coordinates.
  private double unitOfMeasure = 1.0;

  /**
   * Constructs a new <code>TLcdGeocentricReference</code> based on the default geodetic datum.
   */
  public TLcdGeocentricReference() {
    this(new TLcdGeodeticDatum());
  }

  /**
   * Constructs a new ILcdGeoReference based on the given geodetic datum.
   *
   * @param aGeodeticDatum a geodetic datum
   */
  public TLcdGeocentricReference(ILcdGeodeticDatum aGeodeticDatum) {
    super(aGeodeticDatum);
  }
  

  /**
   * Returns the coordinate type for this geographic reference system.
   * Geocentric reference systems have coordinate type 0.
   * @return The coordinate type for geocentric references (0).
   */
  @Override
  public int getCoordinateType() {
    return 0;
  }
  
  
  /**
   *  Returns the default <code>ILcdPoint</code> for this Cartesian geographic reference system.
   *  @return A new <code>ILcdPoint</code> having the same coordinate type as this geographic reference system.
   **/
  @Override
  public ILcdPoint makeModelPoint() {
  	return new TLcdXYZPoint();
  }

  /**
   * Returns the unit of measure of the coordinates.
   * @return the unit of measure of the coordinates.
   */
  @Override
  public double getUnitOfMeasure() {
    return unitOfMeasure;
  }

  /**
   * Loads the properties of this geocentric reference system from the given
   * <code>Properties</code> instance. Use the prefix "TLcdGeocentricReference",
   * for example "TLcdGeocentricReference.geodeticDatum.name"
   * for the name of the datum used by this reference system.
   *
   * @param aPrefix     The prefix for the TLcdGeocentricReference properties. It must not be <code>null</code>.
   * @param properties  The <code>Properties</code> instance from which to load the instance. It must not be <code>null</code>.
   * @throws IllegalArgumentException when <code>aProperties</code> could not be loaded properly.
   */
  @Override
  public void loadProperties(String aPrefix,
                             Properties properties) throws
                                                    IllegalArgumentException {

    String prefix = aPrefix + "TLcdGeocentricReference.geodeticDatum.";
    setGeodeticDatum(TLcdGeodeticDatumFactory.createGeodeticDatum(prefix, properties));

    // Metadata failures are swallowed, but a failure to create the datum above propagates to the
    // caller.
    TLcdModelReferenceMetadata metadata = new TLcdModelReferenceMetadata();
    try {
      metadata.loadProperties(aPrefix + "TLcdGeocentricReference.", properties);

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
    setModelReferenceMetadata(metadata);
  }

  /**
   * Returns the hashcode of this object.
   * <p/>
   * The default implementation calculates the hashcode of the geodetic datum.
   * 
   * @return The hashcode of this object
   * @see ILcdGeodeticDatum#hashCode()
   */
  @Override
  public int hashCode() {
    // The unit of measure is left out of the hash, which stays consistent because equals only adds
    // a stricter condition.
    return getGeodeticDatum().hashCode();
  }

  /**
   * Tests if this instance is equal to another instance.
   * <p/>
   * Two <code>TLcdGeocentricReference</code> objects are considered equal if they are equal
   * according to {@link ALcdGeoReference#equals(Object)} and have the same unit of measure.
   *
   * @see ALcdGeoReference#equals(Object)
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }

    // The instanceof test already rejects null, so the separate null check adds nothing.
    if (aObject != null && aObject instanceof TLcdGeocentricReference) {
      TLcdGeocentricReference geocentricReference = (TLcdGeocentricReference)aObject;
      // The unit of measure is always 1.0 in the shown code, so in practice only the inherited
      // checks decide equality.
      return super.equals(aObject) && this.getUnitOfMeasure() == geocentricReference.getUnitOfMeasure();
    }
    return false;
  }

}
