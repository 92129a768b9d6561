package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.TLcdDutchStereographic;

import java.util.Properties;

/**
 * <i><b>English description: </b>Model reference for the Dutch RD1918 coordinate reference system.</i>
 */
@Deprecated
public final class TLcdRD1918DutchGridReference extends TLcdGridReference implements ILcdModelReference, MeasureAccess {

  /**
   * Creates a new reference.
   * <p>
   * The name is set to "Dutch RD1918", the model reference definition is set to
   * authority EPSG, code 28992, with East and North axes, and the false easting, false northing, scale,
   * unit of measure and rotation are set to the following parameters:
   * </p>
   * <ul>
   * <li>falseEasting: 155000</li>
   * <li>falseNorthing: 463000</li>
   * <li>scale: 0.9999079</li>
   * <li>unit of measure: 1.0</li>
   * <li>rotation: 0.0</li>
   * </ul>
   * <p>These values may be changed afterwards</p>
   */
  public TLcdRD1918DutchGridReference() {
    // for the RD1918 crs
    double fFalseEasting = 155000;
    double fFalseNorthing = 463000;
    double fScale = 0.9999079;
    // The projection origin goes into the projection itself; the false origin is applied
    // afterwards by the grid reference.
    double fOriginLongitude = 5.3876388888888895;
    double fOriginLatitude = 52.15616055555555;
    double fUnitOfMeasure = 1.0;
    TLcdDutchStereographic fProjection = new TLcdDutchStereographic(fOriginLongitude, fOriginLatitude);

    // for the datum of the RD1918 crs
    Ellipsoid fEllipsoid_WGS84 = new EllipsoidFactory().fromEpsgCode(22);  // WGS 1984
    TLcdGeodeticDatum fDatum_WGS84 = new TLcdGeodeticDatum(fEllipsoid_WGS84, "WGS-1984");
    // The Amersfoort datum uses this ellipsoid and is defined by a shift relative to the WGS-1984
    // datum above.
    Ellipsoid fEllipsoid_Bessel = new EllipsoidFactory().fromEpsgCode(2);
    TLcdGeodeticDatum fDatum_Bessel_Amersfoort = new TLcdGeodeticDatum(
            565.04,
            49.91,
            465.84,
            -1.9848e-6,
            1.7439e-6,
            -9.0587e-6,
            0.9999959228,
            fEllipsoid_Bessel,
            fDatum_WGS84,
            "BESSEL_AMERSFOORT"
    );
    double fRotation = 0.0;

    setDatum(fDatum_Bessel_Amersfoort);
    setProjection(fProjection);
    setFalseEasting(fFalseEasting);
    setFalseNorthing(fFalseNorthing);
    setScale(fScale);
    setUnitOfMeasure(fUnitOfMeasure);
    // No rotation here, unlike the Belgian grid, so the cached cosine is 1 and the sine 0.
    setRotation(fRotation);

    setName("Dutch RD1918");
    //Set the definition to EPSG:28992, with Easting and Northing axes
    setDefinition(new ReferenceMetadata(
            "EPSG", "28992",
            new Axis[]{
                    new Axis("Easting", AxisDirection.EAST),
                    new Axis("Northing", AxisDirection.NORTH)
            }
    ));
  }

  /**
   * Does nothing: the state of this reference is fixed.
   *
   * @param aPrefix     the prefix for properties.
   * @param aProperties the properties.
   * @throws IllegalArgumentException never thrown by this implementation.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
  }

  /**
   * Does nothing: the state of this reference is fixed.
   *
   * @param aPrefix     the prefix for the parameter.
   * @param aProperties the properties list.
   * @throws IllegalArgumentException never thrown by this implementation.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
  }

  // Interface Object

  @Override
  public String toString() {
    return getName();
  }
}
