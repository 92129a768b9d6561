/*
 * Writes a MapInfo COORDSYS clause for a grid or geodetic model reference, in the layout
 * MIFCoordSys parses. The datum name selects a MIF datum number. The projection class and that
 * datum number select the projection number. gridReferenceSuffix appends the projection values,
 * scale and false offsets in the order MIFCoordSys reads them back. Any reference, datum or
 * projection without a mapping ends in IllegalArgumentException.
 */
package com.luciad.format.mif;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

/**
 * Converts an ILcdModelReference to a format
 * conform to the MIF coordinate sys specification.
 */
class ModelReferenceFormatter implements ILcdModelReferenceFormatter {

  /**
   * Shared by all instances and used only as the comparison value for datums whose name matches no
   * entry.
   */
  private static TLcdGeodeticDatum defaultDatum = new TLcdGeodeticDatum();

  /**
   * Formats a model reference to a representative string.
   */
  @Override
  public String formatModelReference( ILcdModelReference aModelReference ) throws IllegalArgumentException {
    if ( aModelReference instanceof ILcdGridReference ) {
      ILcdGridReference grid_reference = (ILcdGridReference) aModelReference;
      // The datum is resolved first because projectionNumber needs its number to pick the Lambert
      // variant.
      int datum_number = datumNumber( grid_reference.getGeodeticDatum() );
      int projection_number = projectionNumber( grid_reference.getProjection(), datum_number );
      // Grid output always declares metres; e.g. a transverse Mercator on WGS_1984 gives 'CoordSys
      // Earth Projection 8, 104, "m", 3.0, 0.0, 0.9996, 500000.0, 0.0', with the doubles printed
      // by string concatenation.
      return "CoordSys Earth Projection " + projection_number + ", " + datum_number + ", \"m\"" +
             gridReferenceSuffix( grid_reference );

    }
    else if ( aModelReference instanceof ILcdGeodeticReference ) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aModelReference;
      int datum_number = datumNumber( geodetic_reference.getGeodeticDatum() );
      // Only the projection and datum are written, so MIFCoordSys reads back two values and keeps
      // its default unit, metres.
      return "CoordSys Earth Projection 1, " + datum_number;
    }
    else { // Can be a non-geographic model reference.
      // The helper methods throw the same exception type, so callers handle one exception for any
      // unsupported input.
      throw new IllegalArgumentException( "Unsupported MIF model reference [" + aModelReference + "]." );
    }
  }

  private int datumNumber( ILcdGeodeticDatum aGeodeticDatum ) {
    // Names are compared ignoring case and the first match wins; several names are long
    // descriptive strings that must match in full.
    String name = aGeodeticDatum.getName();
    if ( name.equalsIgnoreCase( "ADINDAN" ) ) {
      return 1;
    }
    else if ( name.equalsIgnoreCase( "AFG" ) ) {
      return 2;
    }
    else if ( name.equalsIgnoreCase( "AIN_EL_ABD_1970" ) ) {
      return 3;
    }
    else if ( name.equalsIgnoreCase( "EUROPEAN_1950_MEAN" ) ) {
      return 28;
    }
    else if ( name.equalsIgnoreCase( "EUROPEAN_1979_MEAN" ) ) {
      return 29;
    }
    else if ( name.equalsIgnoreCase( "GRS80" ) ) {
      return 33;
    }
    else if ( name.equalsIgnoreCase( "NORTH_AMERICA_1927_MEAN" ) ) {
      return 62;
    }
    else if ( name.equalsIgnoreCase( "ALASKA_NAD_1927" ) ) {
      return 63;
    }
    else if ( name.equalsIgnoreCase( "ALASKA_CANADA_NAD_1927" ) ) {
      return 66;
    }
    else if ( name.equalsIgnoreCase( "NORTH_AMERICA_1983" ) ) {
      return 74;
    }
    else if ( name.equalsIgnoreCase( "OSGB 1936_to_WGS84_(1)  MEAN FOR United Kingdom (UK) - Great Britain (England; Scotland; Wales); Isle of Man" ) ) {
      return 79;
    }
    else if ( name.equalsIgnoreCase( "WGS_1972" ) ) {
      return 103;
    }
    else if ( name.equalsIgnoreCase( "WGS_1984" ) ) {
      return 104;
    }
    else if ( name.equalsIgnoreCase( "BESSEL_AMERSFOORT" ) ) {
      return 109;
    }
    else if ( name.equalsIgnoreCase( "BELGIAN_DATUM_1972" ) ) {
      return 110;
    }
    else if ( name.equalsIgnoreCase( "DHDN to ETRS89 (1)  Germany - former west Germany" ) ) {
      return 1000;
    }
    else if ( name.equalsIgnoreCase( "Pulkovo 1942 to ETRS89 (1)  Germany - former east Germany - Brandenburg; Mecklenburg-Vorpommern; Sachsen-Anhalt" ) ) {
      return 1001;
    }
    else if ( name.equalsIgnoreCase( "EUROPEAN_1950" ) ) {
      return 1002;
    }
    else if (defaultDatum.equals(aGeodeticDatum)){
      return 104; //WGS_1984
    }
    else {
      // Other datums aren't supported.
      throw new IllegalArgumentException( "Unsupported geodetic datum: " + aGeodeticDatum );
    }
  }

  private int projectionNumber( ILcdProjection aProjection, int aMIFGeodeticDatumNumber ) {
    if ( aProjection instanceof TLcdLambertConformal ) {
      // Lambert conformal becomes the Belgian variant 19 only on datum 110, written for
      // BELGIAN_DATUM_1972; every other datum gives 3.
      if ( aMIFGeodeticDatumNumber == 110 ) {
        return 19;
      }
      else if ( aMIFGeodeticDatumNumber == 1002 ) {
        return 3;
      }
      else {
        return 3;
      }
    }
    else if ( aProjection instanceof TLcdLambertAzimuthalEqualArea ) {
      // Each number matches a MIFCoordSys projection constant: 4 Lambert azimuthal equal area, 5
      // azimuthal equidistant, 8 transverse Mercator, 10 Mercator, 20 stereographic.
      return 4;
    }
    else if ( aProjection instanceof TLcdAzimuthalEquidistant ) {
      return 5;
    }
    else if ( aProjection instanceof TLcdTransverseMercator ) {
      return 8;
    }
    else if ( aProjection instanceof TLcdMercator ) {
      return 10;
    }
    else if ( aProjection instanceof TLcdDutchStereographic ) {
      return 20;
    }
    else {
      // Other projections aren't supported.
      throw new IllegalArgumentException( "Unsupported projection: " + aProjection );
    }
  }

  private String gridReferenceSuffix( ILcdGridReference aGridReference ) {
    // Output order is the projection-specific values, then the scale when the projection reads one
    // (transverse Mercator, stereographic), then false easting and northing. Example: a Lambert
    // with origin 4, 50, parallels 49 and 51 and false easting 500000 yields 4, 50, 49, 51,
    // 500000, 0. Mercator and the azimuthal projections contribute only the false offsets.
    String result = new String();
    ILcdProjection projection = aGridReference.getProjection();
    if ( projection instanceof TLcdLambertConformal ) {
      TLcdLambertConformal lambert = (TLcdLambertConformal) projection;
      result += ", " + lambert.getOriginLon() +
                ", " + lambert.getOriginLat() +
                ", " + lambert.getFirstParallel() +
                ", " + lambert.getSecondParallel();
    }
    else if ( projection instanceof TLcdTransverseMercator ) {
      TLcdTransverseMercator tm = (TLcdTransverseMercator) projection;
      // The central meridian goes in the origin-longitude slot, which MIFCoordSys reads first.
      result += ", " + tm.getCentralMeridian() +
                ", " + tm.getOriginLat();
    }
    else if ( projection instanceof TLcdDutchStereographic ) {
      TLcdDutchStereographic stereo = (TLcdDutchStereographic) projection;
      result += ", " + stereo.getOriginLon() + ", " +
                stereo.getOriginLat();
    }

    // Matches the read order of MIFCoordSys.applyProjectionParameters, where projections 8 and 20
    // read a scale after the origin and before the false offsets.
    if ( projection instanceof TLcdTransverseMercator || projection instanceof TLcdDutchStereographic ) {
      result += ", " + aGridReference.getScale();
    }
    result += ", " + aGridReference.getFalseEasting();
    result += ", " + aGridReference.getFalseNorthing();
    return result;
  }
}
