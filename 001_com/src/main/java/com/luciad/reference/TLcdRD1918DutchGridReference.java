/*
 * Builds a fixed grid reference for the Dutch RD1918 grid. The constructor creates a Dutch
 * stereographic projection and a datum defined by a seven-parameter shift from a reference datum,
 * then stores them, with the scale, false offsets, name and EPSG metadata, through the inherited
 * setters. Property loading is a no-op, so the reference factory returns it exactly as
 * constructed.
 */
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
 * <p/>
 * Dutch map grid reference for RD1918<br> EPSG:28992<br> Projection parameters:<br>
 * central_meridian: 5.38763889 gr <br> latitude_of_origin: 52.1561605 gr <br> false_easting: 155000
 * meters <br> false_northing: 463000 meters <br> scale factor: 0.9999079 <br>
 * Datum parameters:<br> dX = 565.04m<br> dY = 49.91m<br> dZ = 465.84m<br>
 * rX = -1.9848×10^-6<br> rY = 1.7439×10^-6<br> rZ = -9.0587×10^-6 <br>
 */
public final class TLcdRD1918DutchGridReference
    extends TLcdGridReference
    implements ILcdModelReference, ILcdGridReference {

  /**
   * Creates the Dutch map grid reference for RD1918.
   */
  public TLcdRD1918DutchGridReference() {

    // Multiplies projected coordinates before the false offsets are added; in get2DEditableBounds
    // a projected 1000 m becomes 999.9079 m.
    double scale = 0.9999079;
    double false_easting = 155000.0; // in meters
    double false_northing = 463000.0; // in meters
    double originLat = 52.15616055555555;
    double originLon = 5.3876388888888895;


    // Arguments are the origin longitude, then the origin latitude.
    TLcdDutchStereographic projection = new TLcdDutchStereographic( originLon, originLat );

    double uom = 1.0; // in meters


    ILcdEllipsoid wgs84_ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 22 );
    ILcdGeodeticDatum ref_datum = new TLcdGeodeticDatum( wgs84_ellipsoid,
                                                         "WGS-1984" );

    // The local ellipsoid of the Dutch datum, distinct from the reference datum's ellipsoid above.
    ILcdEllipsoid ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 2 );

    // Translations in metres, followed by three rotations and a scale factor just below 1,
    // defining the shift relative to ref_datum.
    double dX = 565.04;
    double dY = 49.91;
    double dZ = 465.84;
    double rX = -0.0000019848;
    double rY = 0.0000017439;
    double rZ = -0.0000090587;
    double dS = 0.9999959228;

    ILcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum( dX, dY, dZ, rX, rY, rZ, dS, ellipsoid, ref_datum,
                                                              "BESSEL_AMERSFOORT" );
    setGeodeticDatum( geodetic_datum );

    setProjection( projection );
    setFalseEasting( false_easting );
    setFalseNorthing( false_northing );
    setScale( scale );
    setUnitOfMeasure( uom );
    // With rotation 0 the cosine is 1 and the sine 0, so the rotation terms in the bounds
    // calculation drop out.
    setRotation( 0.0 );
    setName( "Dutch RD1918" );
    // Records EPSG code 28992 with easting listed before northing as the axis order.
    setModelReferenceMetadata( new TLcdModelReferenceMetadata( "EPSG",
                                                               "28992",
                                                               new TLcdAxisInformation[] {
                                                                   new TLcdAxisInformation( "Easting",
                                                                                            TLcdAxisInformation.Orientation.EAST ),
                                                                   new TLcdAxisInformation( "Northing",
                                                                                            TLcdAxisInformation.Orientation.NORTH )
                                                               }
                                                             )
                             );

  }

  /**
   * Empty, so properties never change the fixed parameters and this method never throws.
   */
  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties )
      throws IllegalArgumentException {

  }

  @Override
  public String toString() {
    // Returns the constructor-set name directly rather than falling back to the inherited text
    // form.
    return getName();
  }
}
