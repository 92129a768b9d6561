/*
 * Turns a model reference into the text of a MIF CoordSys clause. format chooses a branch by
 * reference type. A geographic reference gives projection 1 plus a datum code. A projected
 * reference gives a projection code, its datum code, the "m" unit and parameters specific to the
 * projection. The datum code is worked out first because projectionCode needs it. A reference,
 * datum or projection with no mapping throws IllegalArgumentException.
 */
package com.luciad.format.mif;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.projection.ProjectionModel;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEllipsoidalLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdTransverseMercator;

class MifReferenceWriter implements ModelReferenceFormatter {

  /**
   * This is a default-constructed datum. A datum equal to it that has none of the listed names
   * still maps to 104.
   */
  private static TLcdGeodeticDatum defaultDatum = new TLcdGeodeticDatum();

  @Override
  public String format(ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (aModelReference instanceof ProjectedModelReference) {
      ProjectedModelReference ref = (ProjectedModelReference) aModelReference;
      int dCode = datumCode(ref.getGeodeticDatum());
      // For example, a transverse Mercator reference on WGS_1984 gives "CoordSys Earth Projection
      // 8, 104, "m"" followed by whatever extraParams returns, from its leading ", " onwards.
      return "CoordSys Earth Projection " + projectionCode(ref.getProjection(), dCode) + ", " + dCode + ", \"m\"" + extraParams(ref);
    } else if (aModelReference instanceof GeographicModelReference) {
      GeographicModelReference ref = (GeographicModelReference) aModelReference;
      return "CoordSys Earth Projection 1, " + datumCode(ref.getGeodeticDatum());
    } else {
      throw new IllegalArgumentException("Unsupported MIF model reference [" + aModelReference + "].");
    }
  }

  /**
   * Compares the datum's name, ignoring case, against a fixed list of names in order, and the
   * first match decides the code.
   */
  private int datumCode(GeodeticDatum aDatum) {
    String name = aDatum.getName();

    if (name.equalsIgnoreCase("ADINDAN")) {
      return 1;
    }

    if (name.equalsIgnoreCase("AFG")) {
      return 2;
    }

    if (name.equalsIgnoreCase("AIN_EL_ABD_1970")) {
      return 3;
    }

    if (name.equalsIgnoreCase("EUROPEAN_1950_MEAN")) {
      return 28;
    }

    if (name.equalsIgnoreCase("EUROPEAN_1979_MEAN")) {
      return 29;
    }

    if (name.equalsIgnoreCase("GRS80")) {
      return 33;
    }

    if (name.equalsIgnoreCase("NORTH_AMERICA_1927_MEAN")) {
      return 62;
    }

    if (name.equalsIgnoreCase("ALASKA_NAD_1927")) {
      return 63;
    }

    if (name.equalsIgnoreCase("ALASKA_CANADA_NAD_1927")) {
      return 66;
    }

    if (name.equalsIgnoreCase("NORTH_AMERICA_1983")) {
      return 74;
    }

    if (name.equalsIgnoreCase("OSGB 1936_to_WGS84_(1)  MEAN FOR United Kingdom (UK) - Great Britain (England; Scotland; Wales); Isle of Man")) {
      return 79;
    }

    if (name.equalsIgnoreCase("WGS_1972")) {
      return 103;
    }

    if (name.equalsIgnoreCase("WGS_1984")) {
      return 104;
    }

    if (name.equalsIgnoreCase("BESSEL_AMERSFOORT")) {
      return 109;
    }

    if (name.equalsIgnoreCase("BELGIAN_DATUM_1972")) {
      return 110;
    }

    if (name.equalsIgnoreCase("DHDN to ETRS89 (1)  Germany - former west Germany")) {
      return 1000;
    }

    if (name.equalsIgnoreCase("Pulkovo 1942 to ETRS89 (1)  Germany - former east Germany - Brandenburg; Mecklenburg-Vorpommern; Sachsen-Anhalt")) {
      return 1001;
    }

    if (name.equalsIgnoreCase("EUROPEAN_1950")) {
      return 1002;
    }

    // This check comes after every name comparison, so a datum whose name is listed always gets
    // that name's code and never this fallback.
    if (defaultDatum.equals(aDatum)) {
      return 104;
    }

    throw new IllegalArgumentException("Unsupported geodetic datum: " + aDatum);
  }

  /**
   * The datum code matters only for Lambert conformal: datum code 110 gives 19 and every other
   * datum gives 3. The instanceof tests run in order, so an object that passes more than one takes
   * the code of the first.
   */
  private int projectionCode(ProjectionModel aProjection, int aDatumCode) {
    if (aProjection instanceof TLcdLambertConformal) {
      if (aDatumCode == 110) {
        return 19;
      } else if (aDatumCode == 1002) {
        return 3;
      } else {
        return 3;
      }
    } else if (aProjection instanceof TLcdLambertAzimuthalEqualArea ||
               aProjection instanceof TLcdEllipsoidalLambertAzimuthalEqualArea) {
      return 4;
    } else if (aProjection instanceof TLcdAzimuthalEquidistant) {
      return 5;
    } else if (aProjection instanceof TLcdTransverseMercator) {
      return 8;
    } else if (aProjection instanceof TLcdMercator) {
      return 10;
    } else if (aProjection instanceof TLcdDutchStereographic) {
      return 20;
    } else {
      throw new IllegalArgumentException("Unsupported projection: " + aProjection);
    }
  }

  /**
   * Builds the text that follows the unit, with ", " before each value. Lambert conformal writes
   * origin lon, origin lat and both parallels. Transverse Mercator writes the central meridian and
   * origin lat. Dutch stereographic writes origin lon and lat. Scale comes next where it applies.
   * A Mercator reference gets only ", fe, fn".
   */
  private String extraParams(ProjectedModelReference aRef) {
    String result = "";

    ProjectionModel projection = aRef.getProjection();
    if (projection instanceof TLcdLambertConformal) {
      TLcdLambertConformal proj = (TLcdLambertConformal) projection;
      result += ", " + proj.getOriginLon() +
                ", " + proj.getOriginLat() +
                ", " + proj.getFirstParallel() +
                ", " + proj.getSecondParallel();
    } else if (projection instanceof TLcdTransverseMercator) {
      TLcdTransverseMercator proj = (TLcdTransverseMercator) projection;
      result += ", " + proj.getCentralMeridian() +
                ", " + proj.getOriginLat();
    } else if (projection instanceof TLcdDutchStereographic) {
      TLcdDutchStereographic proj = (TLcdDutchStereographic) projection;
      result += ", " + proj.getOriginLon() +
                ", " + proj.getOriginLat();
    }

    // Scale is written for every projection that has a scale slot (transverse Mercator,
    // stereographic), and for no other.
    if (projection instanceof TLcdTransverseMercator || projection instanceof TLcdDutchStereographic) {
      result += ", " + aRef.getScale();
    }

    // The false easting and northing always close the list. A Lambert conformal reference
    // therefore yields six values (lon, lat, parallel1, parallel2, easting, northing), which is
    // the order CoordSysInfo.readParameters reads for type 3.
    result += ", " + aRef.getFalseEasting();
    result += ", " + aRef.getFalseNorthing();

    return result;
  }
}
