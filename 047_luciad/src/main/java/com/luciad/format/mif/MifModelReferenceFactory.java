/*
 * Turns the coordinate system settings of a MIF/MID dataset into a model reference. parseReference
 * builds a ShapeModel from the base name and hands it to buildModelReference. That method first
 * tries a fixed sequence of recognized cases: XY, geodetic, several national grids, UTM, UPS and
 * two EPSG references. Otherwise it assembles a generic grid reference from a datum, a projection,
 * false easting and northing, scale and unit. createDatum and createEllipsoid map MIF numbers onto
 * the instance's factories, fixed EPSG codes or hand-built values, and createProjection maps the
 * projection number. Unsupported numbers surface as an IllegalArgumentException, which
 * parseReference rewraps with the base name.
 */
package com.luciad.format.mif;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidFactory;
import com.luciad.geodesy.EpsgEllipsoidFactory;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdObliqueCylindrical;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.projection.ProjectionModel;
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
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.reference.TLcdXYModelReference;
import com.luciad.reference.format.ReferenceFormatFacade;

import java.text.ParseException;

/**
 * <p>Builds ILcdModelReferences based on information in MIF/MID files.</p>
 */
public class MifModelReferenceFactory implements ModelReferenceParser {

  /**
   * Indexed ellipsoid source used by createEllipsoid and by the inline datums 109 and 110; the
   * indices passed to it are plain integers chosen per case.
   */
  private EllipsoidFactory ellipsoidFactory = new EllipsoidFactory();
  /**
   * Ellipsoid source keyed by EPSG ellipsoid codes, used by createEllipsoid for most MIF ellipsoid
   * numbers.
   */
  private EpsgEllipsoidFactory epsgEllipsoidFactory = new EpsgEllipsoidFactory();

  /**
   * Datum source that createDatum queries by name, first resolving each name to its position in
   * the factory's name index and then creating the datum at that position.
   */
  private TLcdNIMA8350GeodeticDatumFactory nimaDatumFactory = new TLcdNIMA8350GeodeticDatumFactory();
  /**
   * Second datum source, queried either by a long descriptive name (case 79) or directly by a
   * numeric index (cases 107, 1000, 1001 and 1002).
   */
  private TLcdJPLGeodeticDatumFactory jplDatumFactory = new TLcdJPLGeodeticDatumFactory();

  /**
   * Parses EPSG code strings; used both for whole model references (the projection 20/datum 109
   * and projection 10/datum 157 cases) and for individual geodetic datums in createDatum.
   */
  private ReferenceFormatFacade epsgReferenceFormat = new ReferenceFormatFacade();


  /**
   * Only IllegalArgumentException is caught, so its message gains the base name; any other runtime
   * exception from building or converting the model passes through unchanged.
   */
  @Override
  public ILcdModelReference parseReference( String aBaseName ) throws IllegalArgumentException {
    try {
      // Every coordinate system value read below (kind, projection and datum numbers, origin,
      // parallels, offsets, scale, unit, shift values) comes from this model's fields.
      ShapeModel model = new ShapeModel( aBaseName );
      return buildModelReference( model );
    }
    catch ( IllegalArgumentException e ) {
      // Keeping the original exception as the cause preserves the inner stack trace; for example
      // an unknown datum 93 reaches the caller as "Could not create model reference for [name]:
      // Unsupported MIF geodetic datum number 93".
      throw new IllegalArgumentException( "Could not create model reference for [" + aBaseName + "]: " + e.getMessage(), e );
    }
  }

  /**
   * Checks run in a fixed order and the first match wins. A special-case search that finds no
   * matching grid does not fail; it falls through to the generic TLcdGridReference at the end,
   * built from createDatum, createProjection, the model's false offsets, scale and unit.
   */
  ILcdModelReference buildModelReference( ShapeModel aModel ) {

    // Kind 2 short-circuits everything else: no datum or projection number is consulted, so even
    // an unsupported datum number still yields a plain XY reference.
    if ( aModel.kind == 2 ) {
      return new TLcdXYModelReference();
    }
    // try to recognize special cases
    if ( aModel.projectionNumber == 1 ) { //geodetic
      // Geodetic data needs only a datum; an unknown datum number makes createDatum throw, and
      // that exception propagates from here.
      return new TLcdGeodeticReference( createDatum( aModel ) );
    }

    if ( aModel.projectionNumber == 3 ) {
      // Only datums 107 and 1002 are tried against the French grids; projection 3 with any other
      // datum goes straight to the generic Lambert conformal path.
      if ( aModel.datumNumber == 107 || aModel.datumNumber == 1002 ) {
        // search french lambert grid [1-4] grid north/south
        for ( int i = 0; i <= 1; i++ ) {
          // The north variant is tried first (i = 0), then the south one, so when both would match
          // the north grid is returned.
          boolean north = ( i == 0 );
          // Zones 1 to 4 are tried in order, giving at most eight candidate grids; each one is
          // built only to read its parameters.
          for ( int cr = 1; cr <= 4; cr++ ) {
            // The casts below require the candidate's datum to be a TLcdGeodeticDatum and its
            // projection to be conic; another type would raise ClassCastException.
            TLcdLambertFrenchGridReference grid = new TLcdLambertFrenchGridReference( cr, north );
            TLcdGeodeticDatum datum = (TLcdGeodeticDatum) grid.getGeodeticDatum();
            ILcdConic proj = (ILcdConic) grid.getProjection();
            // Each parameter is compared after casting both sides to float, so differences below
            // float precision are ignored: 0.9996 and 0.99960000000001 become the same float. For
            // datum 1002 the file's origin longitude gets 2.337229166666667 added before it is
            // compared with the grid's prime meridian plus its projection origin longitude.
            if ( (float) ( aModel.originLon + ( aModel.datumNumber == 1002 ? 2.337229166666667 : 0 ) ) == (float) ( datum.getPrimeMeridian() + proj.getOrigin().getX() ) &&
                 (float) aModel.originLat == (float) proj.getOrigin().getY() &&
                 (float) aModel.parallel1 == (float) proj.getStandardParallel1() &&
                 (float) aModel.parallel2 == (float) proj.getStandardParallel2() &&
                 (float) aModel.scale == (float) grid.getScale() &&
                 (float) aModel.falseEasting == (float) grid.getFalseEasting() &&
                 (float) aModel.falseNorthing == (float) grid.getFalseNorthing() ) {
              // The first grid whose seven parameters all match is returned; when none does,
              // control continues through the later checks and ends at the generic grid reference.
              return grid;
            }
          }
        }
      }
    }

    // Projection 19 with datum 110 maps to this fixed grid without looking at origin, parallels,
    // scale or offsets.
    if ( aModel.projectionNumber == 19 && aModel.datumNumber == 110 ) { //belgian_lambert
      return new TLcdLambert1972BelgiumGridReference();
    }

    // Projection 20 with datum 109 returns the EPSG:28992 reference and likewise ignores the
    // file's projection parameters.
    if ( aModel.projectionNumber == 20 && aModel.datumNumber == 109 ) { // dutch
      try {
        return epsgReferenceFormat.parseModelReference( "EPSG:28992" );
      }
      catch ( ParseException e ) {
        // A parse failure becomes an IllegalArgumentException with the parse exception as cause,
        // which parseReference then prefixes with the base name.
        throw new IllegalArgumentException( "Unsupported model reference, cannot parse EPSG:28992", e );
      }
    }

    // Without a zone match this case skips the UTM search, which needs datum 104, and ends at the
    // generic transverse Mercator path.
    if ( aModel.projectionNumber == 8 && aModel.datumNumber == 1000 ) { // german gks
      // search the german grid zones [1-5]
      for ( int gauss = 1; gauss <= 5; gauss++ ) {
        TLcdDHDNGermanGridReference grid = new TLcdDHDNGermanGridReference( gauss );
        ILcdTransverseCylindrical proj = (ILcdTransverseCylindrical) grid.getProjection();
        // Scale is not part of this comparison; only central meridian, origin latitude and the two
        // false offsets are checked, each cast to float.
        if ( (float) aModel.originLon == (float) proj.getCentralMeridian() &&
             (float) aModel.originLat == (float) proj.getOriginLat() &&
             (float) aModel.falseEasting == (float) grid.getFalseEasting() &&
             (float) aModel.falseNorthing == (float) grid.getFalseNorthing() ) {
          return grid;
        }
      }
    }

    if ( aModel.projectionNumber == 25 && aModel.datumNumber == 1003 ) { // swiss
      // check LV03, then LV95
      TLcdSwissGridReference grid1 = new TLcdSwissGridReference( "LV03" );
      ILcdObliqueCylindrical proj1 = (ILcdObliqueCylindrical) grid1.getProjection();
      // LV03 is tested first and returned on a match, so LV95 is only built when LV03 fails.
      if ( (float) aModel.originLon == (float) proj1.getCentralMeridian() &&
           (float) aModel.originLat == (float) proj1.getCentralLatitude() &&
           (float) aModel.scale == (float) grid1.getScale() &&
           (float) aModel.falseEasting == (float) grid1.getFalseEasting() &&
           (float) aModel.falseNorthing == (float) grid1.getFalseNorthing() ) {
        return grid1;
      }
      // Reached only when LV03 did not match; if LV95 fails as well, the generic grid path uses
      // the file's own values with datum 1003.
      TLcdSwissGridReference grid2 = new TLcdSwissGridReference( "LV95" );
      ILcdObliqueCylindrical proj2 = (ILcdObliqueCylindrical) grid2.getProjection();
      if ( (float) aModel.originLon == (float) proj2.getCentralMeridian() &&
           (float) aModel.originLat == (float) proj2.getCentralLatitude() &&
           (float) aModel.scale == (float) grid2.getScale() &&
           (float) aModel.falseEasting == (float) grid2.getFalseEasting() &&
           (float) aModel.falseNorthing == (float) grid2.getFalseNorthing() ) {
        return grid2;
      }
    }

    // Runs north zones 1 to 60 first, then south zones 1 to 60, at most 120 grid constructions,
    // returning the first float-equal match.
    if ( aModel.projectionNumber == 8 && aModel.datumNumber == 104 ) {
      // search UTM grids
      for ( int i = 0; i <= 1; i++ ) {
        boolean north = ( i == 0 );
        for ( int zone = 1; zone <= 60; zone++ ) {
          TLcdUTMGrid utm = new TLcdUTMGrid( zone, north );
          // Only the projection's central meridian and origin latitude are read from the
          // candidate; scale and false offsets come from the grid itself.
          ILcdTransverseCylindrical proj = (ILcdTransverseCylindrical) utm.getProjection();
          //only check lon, lat, scale, fe, fn here, not semimajor/semiminor
          if ( (float) aModel.originLon == (float) proj.getCentralMeridian() &&
               (float) aModel.originLat == (float) proj.getOriginLat() &&
               (float) aModel.scale == (float) utm.getScale() &&
               (float) aModel.falseEasting == (float) utm.getFalseEasting() &&
               (float) aModel.falseNorthing == (float) utm.getFalseNorthing() ) {
            return utm;
          }
        }
      }
    }
    // Projection 20 with datum 104 tries the north and then the south polar grid; datum 109 with
    // the same projection was already handled above.
    if ( aModel.projectionNumber == 20 && aModel.datumNumber == 104 ) {
      // probably UPS (polar stereographic)
      for ( int i = 0; i <= 1; i++ ) {
        boolean north = ( i == 0 );
        TLcdUPSGrid upsGrid = new TLcdUPSGrid( north );
        // The file's origin latitude must equal 90 when the projection's pole value is 0 and -90
        // otherwise; for example originLat 90 can only match the grid whose pole is 0.
        TLcdPolarStereographic proj = (TLcdPolarStereographic) upsGrid.getProjection();
        //only check lon, lat, scale, fe, fn here, not semimajor/semiminor
        if ( (float) aModel.originLon == (float) proj.getCentralMeridian() &&
             (float) aModel.originLat == ( proj.getPole() == 0d ? 90f : -90f ) &&
             (float) aModel.scale == (float) upsGrid.getScale() &&
             (float) aModel.falseEasting == (float) upsGrid.getFalseEasting() &&
             (float) aModel.falseNorthing == (float) upsGrid.getFalseNorthing() ) {
          return upsGrid;
        }
      }
    }

    // Other Mercator files, with a datum other than 157, skip this and reach the generic path with
    // a Mercator projection.
    if ( aModel.projectionNumber == 10 && aModel.datumNumber == 157 ) { // epsg:3857
      try {
        return epsgReferenceFormat.parseModelReference( "EPSG:3857" );
      }
      catch ( ParseException pe ) {
        throw new IllegalArgumentException( "Unsupported model reference." );
      }
    }

    // no special case apparently
    return new TLcdGridReference(
        createDatum( aModel ),
        createProjection( aModel ),
        aModel.falseEasting,
        aModel.falseNorthing,
        aModel.scale,
        aModel.getUnit(),
        0d
    );
  }

  /**
   * Maps a MIF datum number to a datum from one of four sources: the name-indexed factory, the
   * index-based factory, an EPSG datum code, or a datum built here from explicit values. Each case
   * returns directly; only the grouped labels 64 to 65 and 67 to 73 share a body.
   */
  private GeodeticDatum createDatum( ShapeModel aModel ) {
    // The try block spans the whole switch, so a ParseException from any EPSG lookup is translated
    // in one place below.
    try {
      switch ( aModel.datumNumber ) {
      case 0:
        // Datum numbers 0 and 104 resolve to the same named entry.
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "WGS_1984" ) );
      case 1:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "ADINDAN" ) );
      case 2:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "AFG" ) );
      case 3:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "AIN_EL_ABD_1970" ) );
      case 4:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6708" );
      case 5:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6209" );
      case 6:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6210" );
      case 7:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6712" );
      case 8:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6709" );
      case 9:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6707" );
      case 10:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6710" );
      case 11:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6711" );
      case 12:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6202" );
      case 13:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6203" );
      case 14:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6714" );
      case 15:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6216" );
      case 16:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6218" );
      case 17:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6221" );
      case 18:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6716" );
      case 19:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6222" );
      case 20:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6717" );
      case 21:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6223" );
      case 22:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6672" );
      case 23:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6224" );
      case 24:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6225" );
      case 25:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6813" );
      case 26:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6718" );
      case 27:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6719" );
      case 28:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "EUROPEAN_1950_MEAN" ) );
      case 29:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "EUROPEAN_1979_MEAN" ) );
      case 30:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6684" );
      case 31:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6272" );
      case 32:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6036" );
      case 33:
        TLcdGeodeticDatum grs80 = new TLcdGeodeticDatum();
        grs80.setName( "GRS80" );
        return grs80;
      case 34:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6675" );
      case 35:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6718" );
      case 36:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6254" );
      case 37:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6658" );
      case 38:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6738" );
      case 39:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6236" );
      case 40:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6240" );
      case 41:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6144" );
      case 42:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6300" );
      case 43:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6724" );
      case 44:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6725" );
      case 45:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6244" );
      case 46:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6698" );
      case 47:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6245" );
      case 48:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6726" );
      case 49:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6251" );
      case 50:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6253" );
      case 51:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6683" );
      case 52:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6256" );
      case 53:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6616" );
      case 54:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6262" );
      case 55:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6261" );
      case 56:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6727" );
      case 57:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6263" );
      case 58:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6270" );
      case 59:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6270" );
      case 60:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6270" );
      case 61:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6158" );
      case 62:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "NORTH_AMERICA_1927_MEAN" ) );
      case 63:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "ALASKA_NAD_1927" ) );
      case 64:
      case 65:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6267" ) ;
      case 66:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "ALASKA_CANADA_NAD_1927" ) );
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 72:
      case 73:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6267" ) ;
      case 74:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "NORTH_AMERICA_1983" ) );
      case 75:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6182" );
      case 76:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6229" );
      case 77:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6135" );
      case 78:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6134" );
      case 79:
        // The lookup only finds the entry when this long name matches the factory's name index
        // character for character, including the double space.
        return jplDatumFactory.createGeodeticDatum( jplDatumFactory.getNameIndex().indexOf( "OSGB 1936_to_WGS84_(1)  MEAN FOR United Kingdom (UK) - Great Britain (England; Scotland; Wales); Isle of Man" ) );
      case 80:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6728" );
      case 81:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6729" );
      case 82:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6248" );
      case 83:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6139" );
      case 84:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6614" );
      case 85:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6194" );
      case 86:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6627" );
      case 87:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6806" );
      case 88:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6730" );
      case 89:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6664" );
      case 90:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6296" );
      case 91:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6293" );
      case 92:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:1075" );
      case 94:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6663" );
      case 95:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6665" );
      case 96:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6298" );
      case 97:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6301" );
      case 98:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6734" );
      case 99:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6752" );
      case 100:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6732" );
      case 102:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6760" );
      case 103:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "WGS_1972" ) );
      case 104:
        return nimaDatumFactory.createGeodeticDatum( nimaDatumFactory.getNameIndex().indexOf( "WGS_1984" ) );
      case 105:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6309" );
      case 106:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6311" );
      case 107:
        // The same index is reused by case 1002, which then changes the prime meridian of its
        // result.
        return jplDatumFactory.createGeodeticDatum( 1193 );
      case 108:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6231" );
      case 109:
        // Seven-parameter datum built inline: three translations, three rotation values and a
        // scale factor, then an ellipsoid from the indexed factory, a new default datum as the
        // reference datum, and a name.
        return new TLcdGeodeticDatum( 565.04, 49.91, 465.84, 1.9848e-06, -1.7439e-06, 9.0587e-06, 0.9999959228, ellipsoidFactory.getEllipsoid( 2 ), new TLcdGeodeticDatum(), "BESSEL_AMERSFOORT" );
      case 110:
        return new TLcdGeodeticDatum( -99.059, 53.322, -112.486, 2.0313693238489556e-06, -4.023953553209149e-06, 9.138737888914753e-06, 0.999999, ellipsoidFactory.getEllipsoid( 13 ), new TLcdGeodeticDatum(), "BELGIAN_DATUM_1972" );
      case 111:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6043" );
      case 112:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6124" );
      case 113:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6207" );
      case 114:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6274" );
      case 115:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6258" );
      case 999:
        // A three-parameter shift taken from the model's dx, dy and dz. An unsupported ellipsoid
        // number makes createEllipsoid throw IllegalArgumentException, which the ParseException
        // handler below does not catch.
        return new TLcdGeodeticDatum( aModel.dx, aModel.dy, aModel.dz, createEllipsoid( aModel.ellipsoidNumber ), new TLcdGeodeticDatum(), "CUSTOM_SIMPLE_DATUM_SHIFT" );
      case 1000:
        return jplDatumFactory.createGeodeticDatum( 1309 );
      case 1001:
        return jplDatumFactory.createGeodeticDatum( 1310 );
      case 1002:
        // The cast relies on the factory returning a TLcdGeodeticDatum, otherwise a
        // ClassCastException escapes; the French grid check in buildModelReference adds its offset
        // to the origin longitude when the datum is 1002.
        TLcdGeodeticDatum bessel = (TLcdGeodeticDatum) jplDatumFactory.createGeodeticDatum( 1193 );
        bessel.setPrimeMeridian( 2.337228 );
        return bessel;
      case 1003:
        return epsgReferenceFormat.parseGeodeticDatum( "EPSG:6149" );
      case 9999:
        // Adds rotations and scale to the shift. Each rotation is divided by 3600 and multiplied
        // by pi/180, turning arc-seconds into radians: a value of 1.0 becomes about 4.848e-6.
        TLcdGeodeticDatum dat = new TLcdGeodeticDatum(
            aModel.dx,
            aModel.dy,
            aModel.dz,
            aModel.rotX / 3600 * ( Math.PI / 180 ),
            aModel.rotY / 3600 * ( Math.PI / 180 ),
            aModel.rotZ / 3600 * ( Math.PI / 180 ),
            aModel.scaleFactor,
            aModel.scaleRate,
            createEllipsoid( aModel.ellipsoidNumber ),
            new TLcdGeodeticDatum(),
            "CUSTOM_COMPLEX_DATUM_SHIFT"
        );
        return dat;
      }
    }
    catch ( ParseException pe ) {
      // EPSG parse failures are reported with the datum number and keep the parse exception as
      // cause.
      throw new IllegalArgumentException( "Unsupported MIF geodetic datum number " + aModel.datumNumber, pe );
    }
    // Reached only when no case label matched, for example datum 93, 101, 116 or any negative
    // number.
    throw new IllegalArgumentException( "Unsupported MIF geodetic datum number " + aModel.datumNumber );
  }

  /**
   * Takes most ellipsoids from the EPSG-code factory and some from the indexed factory. A few are
   * built here from a semi-major axis and an inverse flattening. Numbers with no case, such as 29,
   * 41, 48, anything above 49 or any negative number, reach the default branch.
   */
  private Ellipsoid createEllipsoid( int aEllipsoidNumber ) {
    switch ( aEllipsoidNumber ) {
    case 0:
      return epsgEllipsoidFactory.getEllipsoid( 7019 );
    case 1:
      return ellipsoidFactory.getEllipsoid( 21 );
    case 2:
      return ellipsoidFactory.getEllipsoid( 1 );
    case 3:
      return ellipsoidFactory.getEllipsoid( 14 );
    case 4:
      return epsgEllipsoidFactory.getEllipsoid( 7022 );
    case 5:
      return ellipsoidFactory.getEllipsoid( 13 );
    case 6:
      return ellipsoidFactory.getEllipsoid( 5 );
    case 7:
      return epsgEllipsoidFactory.getEllipsoid( 7008 );
    case 8:
      return epsgEllipsoidFactory.getEllipsoid( 7009 );
    case 9:
      return epsgEllipsoidFactory.getEllipsoid( 7001 );
    case 10:
      return epsgEllipsoidFactory.getEllipsoid( 7004 );
    case 11:
      return epsgEllipsoidFactory.getEllipsoid( 7015 );
    case 12:
      TLcdEllipsoid custom = new TLcdEllipsoid();
      // Equal semi-major and semi-minor axes make this a sphere of radius 6370997.
      custom.setAxes( 6370997d, 6370997d );
      custom.setName( "Sphere" );
      return custom;
    case 13:
      return epsgEllipsoidFactory.getEllipsoid( 7002 );
    case 14:
      return epsgEllipsoidFactory.getEllipsoid( 7006 );
    case 15:
      return epsgEllipsoidFactory.getEllipsoid( 7013 );
    case 16:
      // The local declared in case 12 is reused because all cases share one switch scope; each
      // case still assigns a new TLcdEllipsoid before configuring it.
      custom = new TLcdEllipsoid();
      // With semi-major axis 6378249.2 and inverse flattening 293.46598, the derived semi-minor
      // axis is 6378249.2 × (1 − 1/293.46598), about 6356515.0.
      custom.setAxisAndInverseFlattening( 6378249.2, 293.46598 );
      custom.setName( "Clarke 1880 (Merchich)" );
      return custom;
    case 17:
      return epsgEllipsoidFactory.getEllipsoid( 7018 );
    case 18:
      return epsgEllipsoidFactory.getEllipsoid( 7038 );
    case 19:
      return epsgEllipsoidFactory.getEllipsoid( 7040 );
    case 20:
      return epsgEllipsoidFactory.getEllipsoid( 7039 );
    case 21:
      return epsgEllipsoidFactory.getEllipsoid( 7036 );
    case 22:
      return epsgEllipsoidFactory.getEllipsoid( 7020 );
    case 23:
      return ellipsoidFactory.getEllipsoid( 12 );
    case 24:
      return epsgEllipsoidFactory.getEllipsoid( 7037 );
    case 25:
      return epsgEllipsoidFactory.getEllipsoid( 7029 );
    case 26:
      return ellipsoidFactory.getEllipsoid( 19 );
    case 27:
      return ellipsoidFactory.getEllipsoid( 20 );
    case 28:
      return ellipsoidFactory.getEllipsoid( 22 );
    case 30:
      return epsgEllipsoidFactory.getEllipsoid( 7011 );
    case 31:
      custom = new TLcdEllipsoid();
      custom.setAxisAndInverseFlattening( 6378140d, 298.257222d );
      custom.setName( "IAG 75" );
      return custom;
    case 32:
      custom = new TLcdEllipsoid();
      custom.setAxisAndInverseFlattening( 6378137d, 298.257 );
      custom.setName( "MERIT 83" );
      return custom;
    case 33:
      custom = new TLcdEllipsoid();
      custom.setAxisAndInverseFlattening( 6378157.5d, 298.25 );
      custom.setName( "New International 1967" );
      return custom;
    case 34:
      custom = new TLcdEllipsoid();
      custom.setAxisAndInverseFlattening( 6376896d, 302.78d );
      custom.setName( "Walbeck" );
      return custom;
    case 35:
      return epsgEllipsoidFactory.getEllipsoid( 7005 );
    case 36:
      return epsgEllipsoidFactory.getEllipsoid( 7007 );
    case 37:
      custom = new TLcdEllipsoid();
      custom.setAxisAndInverseFlattening( 6378249.136d, 293.46631d );
      custom.setName( "Clarke 1880 (Jamaique)" );
      return custom;
    case 38:
      return epsgEllipsoidFactory.getEllipsoid( 7010 );
    case 39:
      return epsgEllipsoidFactory.getEllipsoid( 7016 );
    case 40:
      return epsgEllipsoidFactory.getEllipsoid( 7017 );
    case 42:
      return epsgEllipsoidFactory.getEllipsoid( 7025 );
    case 43:
      return epsgEllipsoidFactory.getEllipsoid( 7026 );
    case 44:
      return epsgEllipsoidFactory.getEllipsoid( 7032 );
    case 45:
      return epsgEllipsoidFactory.getEllipsoid( 7033 );
    case 46:
      return epsgEllipsoidFactory.getEllipsoid( 7027 );
    case 47:
      return epsgEllipsoidFactory.getEllipsoid( 7028 );
    case 49:
      custom = new TLcdEllipsoid();
      custom.setAxisAndInverseFlattening( 6377542.178d, 299.325d );
      custom.setName( "War Office False Origin (Irish)" );
      return custom;
    default:
      throw new IllegalArgumentException( "Unsupported MIF ellipsoid number " + aEllipsoidNumber );
    }
  }

  /**
   * Reached only from the generic grid path of buildModelReference. Origin longitude and latitude
   * feed most constructors, the two standard parallels feed the Lambert cases, and obliqueAngle
   * feeds only the oblique Mercator.
   */
  private ProjectionModel createProjection( ShapeModel aModel ) {
    switch ( aModel.projectionNumber ) {
    case 1: //geo. caught earlier
      return new TLcdGeodetic();
    case 3: //non belgian lambert. belgian caught earlier.
      // Projection 3 reaches this point only when the datum was not 107 or 1002, or when none of
      // the eight French grids matched.
      return new TLcdLambertConformal( aModel.parallel1, aModel.parallel2, aModel.originLon, aModel.originLat );
    case 5: //azimuthal equidistant
      return new TLcdAzimuthalEquidistant( aModel.originLon, aModel.originLat );
    case 7:
      return new TLcdObliqueMercator( aModel.originLon, aModel.originLat, aModel.obliqueAngle );
    case 8:
      // Built from the origin only; scale and false offsets are passed separately to the grid
      // reference, not to the projection.
      return new TLcdTransverseMercator( aModel.originLon, aModel.originLat );
    case 10:
      // Mercator takes only the origin longitude; the model's origin latitude is not used.
      return new TLcdMercator( aModel.originLon );
    case 19:
      // Projection 19 arrives here only with a datum other than 110, since datum 110 returns the
      // Belgian grid earlier.
      return new TLcdLambertConformal( aModel.parallel1, aModel.parallel2, aModel.originLon, aModel.originLat );
    case 20:
      // Projection 20 gets a general stereographic projection when the datum is neither 109 nor
      // 104, or when the datum is 104 and neither polar grid matched.
      return new TLcdStereographic( aModel.originLon, aModel.originLat );
    case 26:
      // only supported as mercator when the first parallel is 0
      if ( aModel.parallel1 == 0 ) {
        return new TLcdMercator( aModel.originLon );
      }
      // A non-zero first parallel breaks out of the switch and reaches the unsupported-projection
      // exception.
      break;
    case 27:
      return new TLcdPolyconic( aModel.originLon, aModel.originLat );
    default:
      break;
    }
    // Reached for numbers without a case, such as projection 2 or 4, and for projection 26 with a
    // non-zero first parallel.
    throw new IllegalArgumentException( "Unsupported MIF projection number " + aModel.projectionNumber );
  }
}
