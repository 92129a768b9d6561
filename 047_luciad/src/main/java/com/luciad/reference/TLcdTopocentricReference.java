package com.luciad.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumProperties;
import com.luciad.model.ReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.view.ViewMarker;

import java.util.Properties;

/**
 * This implementation defines a topocentric (observer-centric)
 * model reference.
 * <p/>
 * Topocentric coordinate systems can be local or global in extent.
 */
public class TLcdTopocentricReference extends ALcdGeoReference implements ShapedReference, ViewMarker {

  /**
   * The origin also serves as the validity shape. It is null after the no-argument constructor,
   * and hashCode, equals, clone and writePropertiesSFCT dereference it.
   */
  private ILcdPoint origin;

  /**
   * Creates a new reference with a null geodetic datum and a null origin.
   */
  public TLcdTopocentricReference() {
    // The origin stays null until loadProperties succeeds or a subclass sets one.
    this(null, null);
  }

  /**
   * Creates a new reference with the given geodetic reference and
   * origin point.
   *
   * @param aGeodeticDatum the geodetic datum of this model reference
   * @param aOrigin        the origin of the coordinate system
   */
  public TLcdTopocentricReference(GeodeticDatum aGeodeticDatum,
                                  ILcdPoint aOrigin) {
    super(aGeodeticDatum);
    origin = aOrigin;
  }

  @Override
  public ILcdPoint getValidityShape() {
    return origin;
  }

  @Override
  public int getReferenceType() {
    return 0;
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return new Point3D();
  }

  //implementation for ALcdGeoReference

  /**
   * This method configures this model reference with the properties found in aProperties.
   * aProperties should contain values for each of the properties.
   *
   * @param aPrefix     the prefix for the property keys that will be used when reading all the properties.
   * @param aProperties a <code>java.util.Properties</code> containing values for the properties.
   * @throws IllegalArgumentException if not all required properties can be found in aProperties, or the
   *                                  aProperties is null.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {

      String prefix = aPrefix + TLcdTopocentricReference.class.getSimpleName() + '.';

      // Parse origin properties
      prefix = prefix + "origin.";
      // A missing key passes null to parseDouble and throws, so lon, lat and height are all
      // required. An example key is "p.TLcdTopocentricReference.origin.lon".
      double originX = Double.parseDouble(aProperties.getProperty(prefix + "lon"));
      double originY = Double.parseDouble(aProperties.getProperty(prefix + "lat"));
      double originZ = Double.parseDouble(aProperties.getProperty(prefix + "height"));

      //parse geodeticDatum properties
      setDatum(GeodeticDatumProperties.load(aPrefix + TLcdTopocentricReference.class.getSimpleName() + '.' + "geodeticDatum.", aProperties));

      // The origin is assigned only after the coordinates and datum have loaded, so a failure
      // above leaves the current origin untouched.
      origin = new LonLatHeightPoint(originX, originY, originZ);

      //parse reference metadata properties
      ReferenceMetadata refMetaData = new ReferenceMetadata();
      // Metadata is optional. A missing authority or a parse failure clears the definition rather
      // than failing the load.
      try {
        refMetaData.loadProperties(aPrefix + TLcdTopocentricReference.class.getSimpleName() + '.', aProperties);
        if (refMetaData.getAuthorityName() == null) {
          refMetaData = null;
        }
      } catch (IllegalArgumentException e) {
        refMetaData = null;
      }

      setDefinition(refMetaData);

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")"
          , e);
    }
  }

  /**
   * This method writes the parameter string of this model reference into aProperties using SFCT format.
   *
   * @param aPrefix     the prefix for the property keys that will be used when writing all the properties.
   * @param aProperties a <code>java.util.Properties</code> where the properties must be stored.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {

    String prefix = aPrefix + TLcdTopocentricReference.class.getSimpleName() + '.';

    // origin properties
    prefix = prefix + "origin.";
    // These keys mirror the ones read in loadProperties.
    aProperties.put(prefix + "lon", Double.toString(getValidityShape().getX()));
    aProperties.put(prefix + "lat", Double.toString(getValidityShape().getY()));
    aProperties.put(prefix + "height", Double.toString(getValidityShape().getZ()));

    // geodetic datum properties
    prefix = aPrefix + TLcdTopocentricReference.class.getSimpleName() + '.' + "geodeticDatum.";
    GeodeticDatumProperties.save(getGeodeticDatum(), prefix, aProperties);

    // Reference metadata properties
    ReferenceMetadata md = getDefinition();
    if (md != null) {
      md.writePropertiesSFCT(aPrefix + TLcdTopocentricReference.class.getSimpleName() + '.', aProperties);
    }

  }

  private static int hashDouble(double aDouble) {
    long lval = Double.doubleToLongBits(aDouble);
    // This folds the 64 bits into 32 the same way Double.hashCode does.
    return (int) (lval ^ lval >>> 32);
  }

  @Override
  public int hashCode() {
    ILcdPoint origin = getValidityShape();
    return super.hashCode() ^
        hashDouble(origin.getX()) ^
        hashDouble(origin.getY()) ^
        hashDouble(origin.getZ());
  }

  @Override
  public Object clone() {

    TLcdTopocentricReference reference = (TLcdTopocentricReference) super.clone();
    // The origin is copied so that the clone and the original do not share one mutable point.
    reference.origin = (ILcdPoint) origin.clone();

    return reference;
  }

  @Override
  public boolean equals(Object aO) {

    if (aO == this) {
      return true;
    }

    // Any ShapedReference can compare equal. super.equals decides everything except the origin
    // coordinates.
    if (!(aO instanceof ShapedReference)) {
      return false;
    }

    ShapedReference ref2 = (ShapedReference) aO;
    ILcdPoint origin2 = ref2.getValidityShape();
    double originX2 = origin2.getX(),
        originY2 = origin2.getY(),
        originZ2 = origin2.getZ();

    ILcdPoint origin = getValidityShape();
    double originX = origin.getX(),
        originY = origin.getY(),
        originZ = origin.getZ();

    return super.equals(aO) && originX2 == originX && originY2 == originY && originZ2 == originZ;
  }

}
