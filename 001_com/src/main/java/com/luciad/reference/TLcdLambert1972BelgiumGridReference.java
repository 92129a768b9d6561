/*
 * Builds a fixed grid reference for the Belgian Lambert 1972 system. The constructor creates a
 * Lambert conformal projection and a datum shifted by seven parameters from a separate reference
 * datum, then stores them, with the grid offsets, name and EPSG metadata, through the inherited
 * setters. Property loading is switched off, so an instance created by the reference factory keeps
 * exactly the constructor's values.
 */
package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdLambertConformal;

import java.util.Properties;

/**
 * <p/>
 * Model reference for the Belgian Lambert (1972) projection<br> EPSG, code 31300<br>
 * Projection parameters:<br> Al = 90 grd<br> B0 = 150000.01256 meters<br> Phi1 = 49.8333339 grd<br>
 * Phi2 = 51.1666672 grd<br> L0 = 4.3569397 grd<br> w0 = 0.0001420431363<br> k = 1.00000000<br>
 * Datum parameters:<br> dX = -99.0590m<br> dY = 53.3220m<br> dZ = -112.486m<br>
 */
public final class TLcdLambert1972BelgiumGridReference extends TLcdGridReference
    implements ILcdModelReference, ILcdGridReference {

  /**
   * Create the Belgian Lambert 1972 grid model reference.
   */
  public TLcdLambert1972BelgiumGridReference() {
    // A scale and unit of measure of 1.0 leave projected metres unchanged, so only the false
    // offsets and the rotation move the grid coordinates.
    double scale = 1.0;
    double false_easting = 150000.01256; // in meters
    double false_northing = 5400088.43780; // in meters
    double uom = 1.0; // in meters
    // Passed to setRotation, which takes radians; because it differs from the inherited initial
    // rotation of 0, the cached cosine and sine are recomputed on next use.
    double rotation = 0.0001420431363598774;

    double originLat = 90;
    double originLon = 4.356939722;
    double firstParallel = 49.8333339;
    double secondParallel = 51.16666723333333;

    TLcdLambertConformal projection = new TLcdLambertConformal( firstParallel, secondParallel, originLon, originLat );
    ILcdEllipsoid wgs84_ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 22 );
    // The datum that the Belgian datum's shift parameters are expressed against.
    ILcdGeodeticDatum ref_datum = new TLcdGeodeticDatum( wgs84_ellipsoid,
                                                         "WGS-1984" );
    ILcdEllipsoid ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 13 );
    // Three translations in metres, three rotations and a scale factor, passed with the local
    // ellipsoid and the reference datum to build the Belgian datum.
    double dX = -99.0590;
    double dY = 53.3220;
    double dZ = -112.4860;
    double rX = 2.0313693238489556e-06;
    double rY = -4.023953553209149e-06;
    double rZ = 9.138737888914753e-06;
    double dS = 0.999999;
    ILcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum( dX, dY, dZ, rX, rY, rZ, dS, ellipsoid, ref_datum, "BELGIAN_DATUM_1972" );
    // get2DEditableBounds reads both the datum's ellipsoid and the projection, so both must be set
    // before bounds are requested.
    setGeodeticDatum( geodetic_datum );

    setProjection( projection );
    setFalseEasting( false_easting );
    setFalseNorthing( false_northing );
    setScale( scale );
    setUnitOfMeasure( uom );
    setRotation( rotation );
    setName( "Belgian Lambert (1972)" );
    // Records the EPSG authority and code, with easting listed before northing as the axis order.
    setModelReferenceMetadata( new TLcdModelReferenceMetadata( "EPSG",
                                                               "31300",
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
   * Does nothing and never throws, so the factory's loadProperties call after instantiation leaves
   * the constructed parameters unchanged.
   */
  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties )
      throws IllegalArgumentException {

  }

  @Override
  public String toString() {
    // Returns the name set in the constructor, with no fallback to the inherited text form.
    return getName();
  }
}
