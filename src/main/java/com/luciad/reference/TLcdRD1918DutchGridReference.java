package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdDutchStereographic;

import java.util.Properties;

/**
 * The official grid reference system of the Netherlands is the Rijksdriehoekstelsel Amersfoort R-D (RD1918).
 */
public final class TLcdRD1918DutchGridReference extends TLcdGridReference implements ILcdModelReference, ILcdGridReference {
  public TLcdRD1918DutchGridReference() {
    // Projection parameters.
    double scale = 0.9999079;
    // The false origin keeps grid coordinates positive over the covered area.
    double false_easting = 155000.0;
    double false_northing = 463000.0;
    // Degrees, minutes and seconds turned to decimal degrees: 52 + 9/60 + 22.178/3600 is about
    // 52.1562 degrees.
    double originLat = 52. + 9. / 60 + 22.178 / 3600;
    double originLon = 5. + 23. / 60 + 15.5 / 3600;

    // Create the projection.
    TLcdDutchStereographic projection = new TLcdDutchStereographic(
        originLon,
        originLat
    );

    // Other parameters: 0 degrees rotation, 1 unit == 1 meter.
    double uom = 1.;

    // The geodetic datum used as the reference for this grid is the Bessel Amersfoort datum.
    // It is offset 565.04 in X, 49.91 in Y and 465.84 in Z with respect to its reference datum.
    // Source datum: the Bessel Amersfoort datum. Reference datum: WGS-84.
    ILcdEllipsoid wgs84_ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 22 );
    ILcdGeodeticDatum ref_datum = new TLcdGeodeticDatum(wgs84_ellipsoid, "WGS-1984");
    // The ellipsoid index differs from the one above; both come from the same factory's table.
    ILcdEllipsoid ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 2 );
    // Seven-parameter shift from this datum to the reference datum: three translations, three
    // rotations, then a scale factor.
    ILcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum(
        565.04,
        49.91,
        465.84,
        -1.9848e-06,
        1.7439e-06,
        -9.0587e-06,
        0.9999959228,
        ellipsoid,
        ref_datum,
    "BESSEL_AMERSFOORT"
    );

    // Apply the above preparation by setting the actual grid parameters.
    setGeodeticDatum( geodetic_datum );
    setProjection(projection);
    setFalseEasting(false_easting);
    setFalseNorthing(false_northing);
    setScale(scale);
    setUnitOfMeasure(uom);
    setRotation(0.);
    setName("Dutch RD1918");

    // Declares the EPSG code with easting before northing, matching the x and y order of grid
    // points.
    setModelReferenceMetadata( new TLcdModelReferenceMetadata(
        "EPSG","28992",new TLcdAxisInformation[]{
            new TLcdAxisInformation("Easting",TLcdAxisInformation.Orientation.EAST),
            new TLcdAxisInformation("Northing",TLcdAxisInformation.Orientation.NORTH)
    }));
  }

  /**
   * Every parameter is fixed in the constructor, so there is nothing to read or write.
   */
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
  }

  public String toString() {
    return getName();
  }
}
