/*
 * Turns a MIF/MID coordinate system string into a model reference. parseModelReference wraps the
 * string in a MIFCoordSys and passes it to createModelReference2. That method checks, in a fixed
 * order, for a non-earth system, then a geodetic projection, then a series of known grids, and
 * otherwise builds a generic grid reference. The datum, ellipsoid and projection helpers each use
 * a switch on a MIF number to build an object, and throw IllegalArgumentException for numbers they
 * do not handle. parseModelReference adds the input string to that exception's message. The
 * ellipsoid and datum factories are per-instance fields reused on every call.
 */
package com.luciad.format.mif;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdObliqueCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.TLcdDHDNGermanGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdLambertFrenchGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.util.TLcdConstant;

import java.text.ParseException;

/**
 * A parser for MIF/MID coordinate systems.
 */
public class TLcdMIFModelReferenceParser implements ILcdModelReferenceParser {

  /**
   * Ellipsoid factories looked up by numeric code, both in createEllipsoid and for the fixed Dutch
   * and Belgian datums; created once per parser instance.
   */
  private TLcdDMA1987bEllipsoidFactory dmaEllipsoidFactory = new TLcdDMA1987bEllipsoidFactory();
  private TLcdJPLEllipsoidFactory jplEllipsoidFactory = new TLcdJPLEllipsoidFactory();

  /**
   * Datum factories: the NIMA one is queried through its alias names, the JPL one both by alias
   * name and by numeric code.
   */
  private TLcdNIMA8350GeodeticDatumFactory nimaDatumFactory = new TLcdNIMA8350GeodeticDatumFactory();
  private TLcdJPLGeodeticDatumFactory jplDatumFactory = new TLcdJPLGeodeticDatumFactory();

  /**
   * Creates a new instance.
   */
  public TLcdMIFModelReferenceParser() {
  }

  /**
   * Creates a model reference from the given MIF/MID coordinate system string.
   *
   * @param aCoordinateSystemString a MIF/MID coordinate system string
   * @return an ILcdModelReference instance.
   * @throws IllegalArgumentException if the format of the coordinate system string is invalid.
   */
  @Override
  public ILcdModelReference parseModelReference( String aCoordinateSystemString ) throws IllegalArgumentException {
    // Any IllegalArgumentException thrown while parsing the string or building the reference is
    // caught here, including unsupported datum, ellipsoid and projection numbers.
    try {
      return createModelReference2( new MIFCoordSys( aCoordinateSystemString ) );
    } catch ( IllegalArgumentException iaex ) {
      // Rethrown with the input string in the message and the original exception as cause, e.g.
      // "Could not create model reference for [...]: Unsupported MIF ellipsoid number 29".
      throw new IllegalArgumentException( "Could not create model reference for [" + aCoordinateSystemString + "]: " + iaex.getMessage(), iaex );
    }
  }

  /**
   * Checks run in a fixed order and the first match wins: coordSysType 2 first, then projection
   * type 1, then the grid special cases, each keyed on projection type plus datum number. If a
   * special case's parameters match none of its candidate grids, control falls through to the
   * later checks and finally to the generic grid reference built from the raw MIF values.
   */
  ILcdModelReference createModelReference2( MIFCoordSys aMIFCoordSys ) {
    // non-earth coordinate system
    if ( aMIFCoordSys.coordSysType == 2 ) {
      // Non-earth systems get a Cartesian reference; datum, projection and unit values in the
      // MIFCoordSys are not consulted.
      return new TLcdCartesianReference();
    }

    // special case 1: geodetic reference
    if ( aMIFCoordSys.projectionType == 1 ) {
      // Geodetic coordinates need only a datum, and createGeodeticDatum throws for a datum number
      // it does not handle.
      return new TLcdGeodeticReference( createGeodeticDatum( aMIFCoordSys ) );
    }

    // special case 2: French grid
    if ( aMIFCoordSys.projectionType == 3 &&
         ( aMIFCoordSys.datumNumber == 107 ||
           aMIFCoordSys.datumNumber == 1002 ) ) {
      // Tries eight French grid variants (zones 1 to 4, first with the boolean argument true for
      // carto 0, then false for carto 1) and returns the first whose parameters equal the MIF
      // values.
      for ( int carto = 0; carto <= 1; carto++ ) {
        for ( int zone = 1; zone <= 4; zone++ ) {
          TLcdLambertFrenchGridReference reference = new TLcdLambertFrenchGridReference( zone, carto == 0 );
          TLcdGeodeticDatum datum = (TLcdGeodeticDatum) reference.getGeodeticDatum();
          ILcdConic projection = (ILcdConic) reference.getProjection();
          // Every comparison casts both sides to float, so tiny double rounding differences still
          // match; for example 0.1 + 0.2 and 0.3 differ as doubles but are equal as floats. For
          // datum 1002, a fixed offset is added to the MIF origin longitude before it is compared
          // with the datum's prime meridian plus the projection's origin longitude.
          if ( ( (float) ( aMIFCoordSys.originLon + ( aMIFCoordSys.datumNumber == 1002 ? 2.337229166666667 : 0.0 ) ) ) ==
               ( (float) ( datum.getPrimeMeridian() + projection.getOrigin().getX() ) ) &&
               ( (float) aMIFCoordSys.originLat ) == ( (float) projection.getOrigin().getY() ) &&
               ( (float) aMIFCoordSys.firstParallel ) == ( (float) projection.getFirstParallel() ) &&
               ( (float) aMIFCoordSys.secondParallel ) == ( (float) projection.getSecondParallel() ) &&
               ( (float) aMIFCoordSys.scale ) == ( (float) reference.getScale() ) &&
               ( (float) aMIFCoordSys.falseEasting ) == ( (float) reference.getFalseEasting() ) &&
               ( (float) aMIFCoordSys.falseNorthing ) == ( (float) reference.getFalseNorthing() ) ) {
            // Returns the library's grid object, whose parameters are the ones just compared,
            // rather than a reference built from the MIF values.
            return reference;
          }
        }
      }
    }

    // special case 3: Belgian Lambert 1972 grid
    if ( aMIFCoordSys.projectionType == 19 &&
         aMIFCoordSys.datumNumber == 110 ) {
      // No projection parameters are compared: projection type 19 with datum 110 is enough to
      // select this grid.
      return new TLcdLambert1972BelgiumGridReference();
    }

    // special case 4: Dutch Bessel grid
    if ( aMIFCoordSys.projectionType == 20 &&
         aMIFCoordSys.datumNumber == 109 ) {
      // Same as the Belgian case: projection type 20 with datum 109 alone selects this grid,
      // checked before the UPS case that also uses type 20.
      return new TLcdRD1918DutchGridReference();
    }

    // special case 5: DHDN German grid
    if ( aMIFCoordSys.projectionType == 8 &&
         aMIFCoordSys.datumNumber == 1000 ) {
      // Zones 1 to 5 are tried. Unlike the UTM and Swiss cases, scale is not compared here, only
      // origin longitude, origin latitude and the false offsets.
      for ( int zone = 1;
            zone <= 5;
            zone++ ) {
        TLcdDHDNGermanGridReference reference = new TLcdDHDNGermanGridReference( zone );
        ILcdTransverseCylindrical projection = (ILcdTransverseCylindrical) reference.getProjection();
        if ( ( (float) aMIFCoordSys.originLon ) ==
             ( (float) projection.getCentralMeridian() ) &&
             ( (float) aMIFCoordSys.originLat ) == ( (float) projection.getOriginLat() ) &&
             ( (float) aMIFCoordSys.falseEasting ) ==
             ( (float) reference.getFalseEasting() ) &&
             ( (float) aMIFCoordSys.falseNorthing ) ==
             ( (float) reference.getFalseNorthing() ) ) {
          return reference;
        }
      }
    }

    // special case 6: Swiss grid
    if ( aMIFCoordSys.projectionType == 25 &&
         aMIFCoordSys.datumNumber == 1003 ) {
      // LV03 is tried before LV95. If neither matches, the generic path is taken, where
      // createProjection has no case for type 25 and throws.
      TLcdSwissGridReference reference = new TLcdSwissGridReference( "LV03" );
      ILcdObliqueCylindrical projection = (ILcdObliqueCylindrical) reference.getProjection();
      if ( ( (float) aMIFCoordSys.originLon ) ==
           ( (float) projection.getCentralMeridian() ) &&
           ( (float) aMIFCoordSys.originLat ) == ( (float) projection.getStandardParallel() ) &&
           ( (float) aMIFCoordSys.scale ) == ( (float) reference.getScale() ) &&
           ( (float) aMIFCoordSys.falseEasting ) == ( (float) reference.getFalseEasting() ) &&
           ( (float) aMIFCoordSys.falseNorthing ) == ( (float) reference.getFalseNorthing() ) ) {
        return reference;
      }
      reference = new TLcdSwissGridReference( "LV95" );
      projection = (ILcdObliqueCylindrical) reference.getProjection();
      if ( ( (float) aMIFCoordSys.originLon ) ==
           ( (float) projection.getCentralMeridian() ) &&
           ( (float) aMIFCoordSys.originLat ) == ( (float) projection.getStandardParallel() ) &&
           ( (float) aMIFCoordSys.scale ) == ( (float) reference.getScale() ) &&
           ( (float) aMIFCoordSys.falseEasting ) == ( (float) reference.getFalseEasting() ) &&
           ( (float) aMIFCoordSys.falseNorthing ) == ( (float) reference.getFalseNorthing() ) ) {
        return reference;
      }
    }

    // special case 7: UTM grid
    if ( aMIFCoordSys.projectionType == 8 &&
         aMIFCoordSys.datumNumber == 104 ) {
      // Tries 120 candidates: zones 1 to 60 with the boolean argument true (hemisphere 0), then
      // the same zones with false. Each candidate is a newly constructed TLcdUTMGrid, so a full
      // miss builds all 120 before falling through.
      for ( int hemisphere = 0; hemisphere <= 1; hemisphere++ ) {
        for ( int zone = 1; zone <= 60; zone++ ) {
          TLcdUTMGrid reference = new TLcdUTMGrid( zone, ( hemisphere == 0 ) );
          ILcdTransverseCylindrical projection = (ILcdTransverseCylindrical) reference.getProjection();
          if ( ( (float) aMIFCoordSys.originLon ) ==
               ( (float) projection.getCentralMeridian() ) &&
               ( (float) aMIFCoordSys.originLat ) ==
               ( (float) projection.getOriginLat() ) &&
               ( (float) aMIFCoordSys.scale ) ==
               ( (float) reference.getScale() ) &&
               ( (float) aMIFCoordSys.falseEasting ) ==
               ( (float) reference.getFalseEasting() ) &&
               ( (float) aMIFCoordSys.falseNorthing ) ==
               ( (float) reference.getFalseNorthing() ) ) {
            return reference;
          }
        }
      }
    }

    // special case 8: UPS grid
    if ( aMIFCoordSys.projectionType == 20 &&
         aMIFCoordSys.datumNumber == 104 ) {
      // Two candidates. The expected origin latitude is not read from the projection but derived
      // from its pole: 90 when getPole() returns 0, otherwise -90.
      for ( int hemisphere = 0; hemisphere <= 1; hemisphere++ ) {
        TLcdUPSGrid reference = new TLcdUPSGrid( hemisphere == 0 );
        TLcdPolarStereographic projection = (TLcdPolarStereographic) reference.getProjection();
        if ( ( (float) aMIFCoordSys.originLon ) ==
             ( (float) projection.getCentralMeridian() ) &&
             ( (float) aMIFCoordSys.originLat ) ==
             ( ( projection.getPole() == 0 ) ? 90f : -90f ) &&
             ( (float) aMIFCoordSys.scale ) ==
             ( (float) reference.getScale() ) &&
             ( (float) aMIFCoordSys.falseEasting ) ==
             ( (float) reference.getFalseEasting() ) &&
             ( (float) aMIFCoordSys.falseNorthing ) ==
             ( (float) reference.getFalseNorthing() ) ) {
          return reference;
        }
      }
    }

    // Generic fallback: datum and projection are built from the MIF numbers, and either helper may
    // throw IllegalArgumentException. False easting, false northing and scale are passed as read,
    // and the unit scale comes from the MIFCoordSys.
    return new TLcdGridReference( createGeodeticDatum( aMIFCoordSys ),
                                  createProjection( aMIFCoordSys ),
                                  aMIFCoordSys.falseEasting,
                                  aMIFCoordSys.falseNorthing,
                                  aMIFCoordSys.scale,
                                  aMIFCoordSys.getUnitScale(),
                                  0.0 );
  }

  /**
   * Maps the MIF datum number to a datum. Most named datums are resolved by looking up an alias in
   * a factory and creating the datum for the returned ID. Others use fixed factory codes, fixed
   * translation-rotation-scale shifts or EPSG codes. Numbers 999 and 9999 build a shift from the
   * parsed parameters on the ellipsoid chosen by ellipsoidNumber. Unlisted numbers throw
   * IllegalArgumentException.
   */
  private ILcdGeodeticDatum createGeodeticDatum( MIFCoordSys aMIFCoordSys ) {
    // Determine datum.
    final String datum_name;
    int datum_id;
    ILcdGeodeticDatum datum;
    switch ( aMIFCoordSys.datumNumber ) {
    case 0:
      datum_name = "WGS_1984";
      // Numbers 0 and 104 both resolve to the WGS_1984 alias.
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 1:
      datum_name = "ADINDAN";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 2:
      datum_name = "AFG";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 3:
      datum_name = "AIN_EL_ABD_1970";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 28:
      datum_name = "EUROPEAN_1950_MEAN";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 29:
      datum_name = "EUROPEAN_1979_MEAN";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 33:
      datum_name = "GRS80";
      // Only the name is set; every other property keeps its TLcdGeodeticDatum default.
      TLcdGeodeticDatum grs80Datum = new TLcdGeodeticDatum();
      grs80Datum.setName( datum_name );
      return grs80Datum;
    case 62:
      datum_name = "NORTH_AMERICA_1927_MEAN";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 63:
      datum_name = "ALASKA_NAD_1927";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 66:
      datum_name = "ALASKA_CANADA_NAD_1927";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 74:
      datum_name = "NORTH_AMERICA_1983";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 79:
      datum_name = "OSGB 1936_to_WGS84_(1)  MEAN FOR United Kingdom (UK) - Great Britain (England; Scotland; Wales); Isle of Man";
      // Looked up in the JPL factory rather than the NIMA one, using the full alias text as
      // written.
      datum_id = jplDatumFactory.getAliasNames().findID( datum_name );
      datum = jplDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 103:
      datum_name = "WGS_1972";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 104:
      datum_name = "WGS_1984";
      datum_id = nimaDatumFactory.getAliasNames().findID( datum_name );
      datum = nimaDatumFactory.createGeodeticDatum( datum_id );
      return datum;
    case 107:
      // French
      return jplDatumFactory.createGeodeticDatum( 1193 );
    case 108:
      ILcdGeodeticDatum datum2 = null;
      try {
        // A ParseException from the EPSG parser becomes the same IllegalArgumentException as an
        // unknown datum number, so callers see a single exception type.
        datum2 = new TLcdEPSGReferenceParser().parseGeodeticDatum( "EPSG:6231" );
      } catch ( ParseException e ) {
        throw new IllegalArgumentException( "Unsupported MIF geodetic datum number " +
                                            aMIFCoordSys.datumNumber );
      }
      return datum2;
    // Translations, rotations, scale and ellipsoid are fixed values, not read from the MIF string;
    // the ellipsoid comes from the DMA factory.
    case 109:
      // Dutch Bessel grid
      datum = new TLcdGeodeticDatum( 565.04, 49.91, 465.84,
                                     1.9848e-6, -1.7439e-6, 9.0587e-6,
                                     0.9999959228, dmaEllipsoidFactory.createEllipsoid( 2 ),
                                     new TLcdGeodeticDatum(), "BESSEL_AMERSFOORT" );
      return datum;
    case 110:
      // Belgian datum 1972
      datum = new TLcdGeodeticDatum( -99.059, 53.322, -112.486,
                                     2.0313693238489556e-6, -4.023953553209149e-6, 9.138737888914753e-6,
                                     0.999999, dmaEllipsoidFactory.createEllipsoid( 13 ),
                                     new TLcdGeodeticDatum(), "BELGIAN_DATUM_1972" );
      return datum;
    case 115:
      ILcdGeodeticDatum datum3 = null;
      try {
        // Same EPSG path as datum 108, with a different code.
        datum3 = new TLcdEPSGReferenceParser().parseGeodeticDatum( "EPSG:6258" );
      } catch ( ParseException e ) {
        throw new IllegalArgumentException( "Unsupported MIF geodetic datum number " +
                                            aMIFCoordSys.datumNumber );
      }
      return datum3;
    case 999: // custom simple datum shift
      // Translation-only shift: datumDx, datumDy and datumDz are passed as read, and
      // createEllipsoid throws for an unsupported ellipsoid number.
      datum = new TLcdGeodeticDatum( aMIFCoordSys.datumDx, aMIFCoordSys.datumDy, aMIFCoordSys.datumDz,
                                     createEllipsoid( aMIFCoordSys.ellipsoidNumber ),
                                     new TLcdGeodeticDatum(),
                                     "CUSTOM_SIMPLE_DATUM_SHIFT" );
      return datum;
    case 1000:
      // DHDN (Deutsches Hauptdreiecksnetz)
      return jplDatumFactory.createGeodeticDatum( 1309 );
    case 1001:
      return jplDatumFactory.createGeodeticDatum( 1310 );
    case 1002:
      // French, with Paris prime meridian
      TLcdGeodeticDatum datum1 = (TLcdGeodeticDatum) jplDatumFactory.createGeodeticDatum( 1193 );
      // Sets the prime meridian on the datum the factory just returned, so 1002 differs from 107
      // only in this value.
      datum1.setPrimeMeridian( 2.337228 );
      return datum1;
    case 9999: // custom complex datum shift, rotations given in arc seconds
      // Rotations arrive in arc seconds and are converted to radians by dividing by 3600 and then
      // multiplying by DEG2RAD. For example, 3.6 arcsec becomes 0.001 degrees, about 1.745e-5 rad.
      // datumScale and datumOffset are passed unchanged.
      datum = new TLcdGeodeticDatum( aMIFCoordSys.datumDx, aMIFCoordSys.datumDy, aMIFCoordSys.datumDz,
                                     ( aMIFCoordSys.rotationX / 3600.0 ) * TLcdConstant.DEG2RAD,
                                     ( aMIFCoordSys.rotationY / 3600.0 ) * TLcdConstant.DEG2RAD,
                                     ( aMIFCoordSys.rotationZ / 3600.0 ) * TLcdConstant.DEG2RAD,
                                     aMIFCoordSys.datumScale, aMIFCoordSys.datumOffset,
                                     createEllipsoid( aMIFCoordSys.ellipsoidNumber ),
                                     new TLcdGeodeticDatum(),
                                     "CUSTOM_COMPLEX_DATUM_SHIFT" );
      return datum;
    default:
      // Covers every number without a case, such as 4 or 30.
      throw new IllegalArgumentException( "Unsupported MIF geodetic datum number " +
                                          aMIFCoordSys.datumNumber );
    }
  }

  /**
   * Maps the MIF ellipsoid number to an ellipsoid; within this class it is called only for the
   * custom datums 999 and 9999. Most numbers select a factory ellipsoid by numeric code. The rest
   * are built from two defining values, or, for 12, as a sphere with equal axes. Gaps such as 29,
   * 41 and 48, anything above 49 and negative numbers all throw.
   */
  private ILcdEllipsoid createEllipsoid( int aMIFEllipsoidNumber ) {
    TLcdEllipsoid ellipsoid;
    switch ( aMIFEllipsoidNumber ) {
    case 0:
      return jplEllipsoidFactory.createEllipsoid( 7019 );
    case 1:
      return dmaEllipsoidFactory.createEllipsoid( 21 );
    case 2:
      return dmaEllipsoidFactory.createEllipsoid( 1 );
    case 3:
      return dmaEllipsoidFactory.createEllipsoid( 14 );
    case 4:
      return jplEllipsoidFactory.createEllipsoid( 7022 );
    case 5:
      return dmaEllipsoidFactory.createEllipsoid( 13 );
    case 6:
      return dmaEllipsoidFactory.createEllipsoid( 5 );
    case 7:
      return jplEllipsoidFactory.createEllipsoid( 7008 );
    case 8:
      return jplEllipsoidFactory.createEllipsoid( 7009 );
    case 9:
      return jplEllipsoidFactory.createEllipsoid( 7001 );
    case 10:
      return jplEllipsoidFactory.createEllipsoid( 7004 );
    case 11:
      return jplEllipsoidFactory.createEllipsoid( 7015 );
    case 12:
      // Both axes get the same value, so this ellipsoid has zero flattening.
      ellipsoid = new TLcdEllipsoid(); // Sphere
      ellipsoid.initializeAB( 6370997, 6370997 );
      ellipsoid.setName( "Sphere" );
      return ellipsoid;
    case 13:
      return jplEllipsoidFactory.createEllipsoid( 7002 );
    case 14:
      return jplEllipsoidFactory.createEllipsoid( 7006 );
    case 15:
      return jplEllipsoidFactory.createEllipsoid( 7013 );
    case 16:
      ellipsoid = new TLcdEllipsoid(); // Clarke 1880 (Merchich)
      ellipsoid.initializeA1OverF( 6378249.2, 293.46598 );
      ellipsoid.setName( "Clarke 1880 (Merchich)" );
      return ellipsoid;
    case 17:
      return jplEllipsoidFactory.createEllipsoid( 7018 );
    case 18:
      return jplEllipsoidFactory.createEllipsoid( 7038 );
    case 19:
      return jplEllipsoidFactory.createEllipsoid( 7040 );
    case 20:
      return jplEllipsoidFactory.createEllipsoid( 7039 );
    case 21:
      return jplEllipsoidFactory.createEllipsoid( 7036 );
    case 22:
      return jplEllipsoidFactory.createEllipsoid( 7020 );
    case 23:
      return dmaEllipsoidFactory.createEllipsoid( 12 );
    case 24:
      return jplEllipsoidFactory.createEllipsoid( 7037 );
    case 25:
      return jplEllipsoidFactory.createEllipsoid( 7029 );
    case 26:
      return dmaEllipsoidFactory.createEllipsoid( 19 );
    case 27:
      return dmaEllipsoidFactory.createEllipsoid( 20 );
    case 28:
      return dmaEllipsoidFactory.createEllipsoid( 22 );
    case 30:
      return jplEllipsoidFactory.createEllipsoid( 7011 );
    case 31:
      ellipsoid = new TLcdEllipsoid(); // IAG 75
      ellipsoid.initializeA1OverF( 6378140, 298.257222 );
      ellipsoid.setName( "IAG 75" );
      return ellipsoid;
    case 32:
      ellipsoid = new TLcdEllipsoid(); // MERIT 83
      ellipsoid.initializeA1OverF( 6378137, 298.257 );
      ellipsoid.setName( "MERIT 83" );
      return ellipsoid;
    case 33:
      ellipsoid = new TLcdEllipsoid(); // New International 1967
      ellipsoid.initializeA1OverF( 6378157.5, 298.25 );
      ellipsoid.setName( "New International 1967" );
      return ellipsoid;
    case 34:
      ellipsoid = new TLcdEllipsoid(); // Walbeck
      ellipsoid.initializeA1OverF( 6376896.0, 302.78 );
      ellipsoid.setName( "Walbeck" );
      return ellipsoid;
    case 35:
      return jplEllipsoidFactory.createEllipsoid( 7005 );
    case 36:
      return jplEllipsoidFactory.createEllipsoid( 7007 );
    case 37:
      ellipsoid = new TLcdEllipsoid(); // Clarke 1880 (Jamaique)
      ellipsoid.initializeA1OverF( 6378249.136, 293.46631 );
      ellipsoid.setName( "Clarke 1880 (Jamaique)" );
      return ellipsoid;
    case 38:
      return jplEllipsoidFactory.createEllipsoid( 7010 );
    case 39:
      return jplEllipsoidFactory.createEllipsoid( 7016 );
    case 40:
      return jplEllipsoidFactory.createEllipsoid( 7017 );
    case 42:
      return jplEllipsoidFactory.createEllipsoid( 7025 );
    case 43:
      return jplEllipsoidFactory.createEllipsoid( 7026 );
    case 44:
      return jplEllipsoidFactory.createEllipsoid( 7032 );
    case 45:
      return jplEllipsoidFactory.createEllipsoid( 7033 );
    case 46:
      return jplEllipsoidFactory.createEllipsoid( 7027 );
    case 47:
      return jplEllipsoidFactory.createEllipsoid( 7028 );
    case 49:
      ellipsoid = new TLcdEllipsoid(); // War Office False Origin (Irish)
      ellipsoid.initializeA1OverF( 6377542.178, 299.325 );
      ellipsoid.setName( "War Office False Origin (Irish)" );
      return ellipsoid;
    default:
      throw new IllegalArgumentException( "Unsupported MIF ellipsoid number " +
                                          aMIFEllipsoidNumber );
    }
  }

  /**
   * Maps the MIF projection type to a projection, using the origin, parallels and azimuth parsed
   * from the string. Unlisted types, and cases that break out of the switch, reach the throw at
   * the end.
   */
  private ILcdProjection createProjection( MIFCoordSys aMIFCoordSys ) {
    switch ( aMIFCoordSys.projectionType ) {
    case 1:
      return new TLcdGeodetic();
    case 3:
      // Types 3 and 19 build the same two-parallel Lambert conformal projection with identical
      // arguments.
      return new TLcdLambertConformal( aMIFCoordSys.firstParallel,
                                       aMIFCoordSys.secondParallel,
                                       aMIFCoordSys.originLon,
                                       aMIFCoordSys.originLat );
    case 5:
      return new TLcdAzimuthalEquidistant( aMIFCoordSys.originLon,
                                           aMIFCoordSys.originLat );
    case 7:
      return new TLcdObliqueMercator( aMIFCoordSys.originLon,
                                      aMIFCoordSys.originLat,
                                      aMIFCoordSys.azimuth );
    case 8:
      return new TLcdTransverseMercator( aMIFCoordSys.originLon,
                                         aMIFCoordSys.originLat );
    case 10:
      return new TLcdMercator( aMIFCoordSys.originLon );
    case 19:
      return new TLcdLambertConformal( aMIFCoordSys.firstParallel,
                                       aMIFCoordSys.secondParallel,
                                       aMIFCoordSys.originLon,
                                       aMIFCoordSys.originLat );
    case 20:
      return new TLcdStereographic( aMIFCoordSys.originLon,
                                    aMIFCoordSys.originLat );
    case 26:
      // only supported when the standard parallel lies on the equator
      if ( aMIFCoordSys.firstParallel == 0.0 ) {
        return new TLcdMercator( aMIFCoordSys.originLon );
      }
      break;
    case 27:
      return new TLcdPolyconic( aMIFCoordSys.originLon,
                                aMIFCoordSys.originLat );
    default:
      break;
    }
    // Reached only through break: from type 26 with a nonzero first parallel, or from the default
    // case.
    throw new IllegalArgumentException( "Unsupported MIF projection number " +
                                        aMIFCoordSys.projectionType );
  }
}
