/*
 * Writes WGS 84, meter-based grid references as AUTO strings, the inverse of AutoReferenceDecoder.
 * Both formatter entry points accept only ProjectedModelReference and call encodeGrid. encodeGrid
 * checks datum, unit and rotation, then tries the UTM matches and finally the generic projections.
 * The unit field is always written as 9001, since any other unit is rejected before a string is
 * built.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.WorldReferenceFormatter;

/**
 * Formats grid references as {@code AUTO} codes.
 * Only WGS84 and meters as unit of measure are supported.
 */
public class AutoReferenceEncoder implements ModelReferenceFormatter, WorldReferenceFormatter {
  /**
   * Each input datum is compared to this one with equals; a mismatch raises
   * IllegalArgumentException.
   */
  private static final GeodeticDatum geodeticDatum = new TLcdGeodeticDatum();
  private static final String autoPrefix = "AUTO";

  @Override
  public String format(ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (aModelReference instanceof ProjectedModelReference) {
      return encodeGrid((ProjectedModelReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Only ILcdGridReference supported.");
    }
  }


  @Override
  public String formatWorldReference(ILcdXYZWorldReference aModelReference) throws IllegalArgumentException {

    if (aModelReference instanceof ProjectedModelReference) {
      return encodeGrid((ProjectedModelReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Only ILcdGridReference supported.");
    }
  }


  private String encodeGrid(ProjectedModelReference aGridReference) throws IllegalArgumentException {
    if (!geodeticDatum.equals(aGridReference.getGeodeticDatum())) {
      throw new IllegalArgumentException("Geodetic datum should be WGS 84.");
    }

    // The unit must be 1 within 1e-8. A grid with unit 0.3048, for example, is rejected here
    // before any code is chosen.
    if (Math.abs(aGridReference.getUnitOfMeasure() - 1.0) > 1.0E-8) {
      throw new IllegalArgumentException("Only meters allowed as unit of measure.");
    }

    // No AUTO field carries rotation, so it must be zero within 1e-8.
    if (Math.abs(aGridReference.getRotation()) > 1.0E-8) {
      throw new IllegalArgumentException("Rotation expected to be 0.0");
    }

    //////////////////////////////
    //The reference equivalent to a UTM grid
    if (aGridReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utm = (TLcdUTMGrid) aGridReference;
      // North is written as 0 and south as -1; the decoder reads any value of at least 0 as north.
      if (utm.isNorthernHemisphere()) {
        return autoPrefix + ":42001,9001," + utm.getCentralMeridian() + ",0";
      } else {
        return autoPrefix + ":42001,9001," + utm.getCentralMeridian() + ",-1";
      }
    } else if (aGridReference.getProjection() instanceof TLcdTransverseMercator) {
      // Transverse Mercator is written as 42002 only with UTM parameters: scale 0.9996 within
      // 1e-8, false easting 500000 within 1e-6, and false northing 0 or 10000000 within 1e-6.
      // Otherwise control falls to the checks below, which reject it for its scale and offsets or
      // as an unsupported projection.
      TLcdTransverseMercator tm = (TLcdTransverseMercator) aGridReference.getProjection();
      //checking if it is equivalent to a UTM grid : scale=0.9996, FE=500000.0m
      if (Math.abs(aGridReference.getScale() - 0.9996) <= 1.0E-8 &&
          Math.abs(aGridReference.getFalseEasting() - 500000.0) <= 1.0E-6) {
        if (Math.abs(aGridReference.getFalseNorthing() - 0.0) <= 1.0E-6) {
          return autoPrefix + ":42002,9001," + tm.getCentralMeridian() + ",0";
        } else if (Math.abs(aGridReference.getFalseNorthing() - 10000000) <= 1.0E-6) {
          return autoPrefix + ":42002,9001," + tm.getCentralMeridian() + ",-1";
        }
      }
    }

    ////////////////////////////
    //The reference is not equivalent to a UTM grid
    if (Math.abs(aGridReference.getScale() - 1.0) > 1.0E-8) {
      throw new IllegalArgumentException("Scale factor expected to be 1.0");
    }

    if (Math.abs(aGridReference.getFalseEasting() - 0.0) > 1.0E-8 || Math.abs(aGridReference.getFalseNorthing() - 0.0) > 1.0E-8) {
      throw new IllegalArgumentException("False easting and false northing expected to be 0.0");
    }

    // Check if it is equivalent to an Orthographic grid
    if (aGridReference.getProjection() instanceof TLcdOrthographic) {
      TLcdOrthographic orthographic = (TLcdOrthographic) aGridReference.getProjection();
      // Origin longitude and latitude fill the meridian and parallel fields, matching the
      // decoder's orthographic constructor arguments.
      return autoPrefix + ":42003,9001," + orthographic.getOriginLon() + ',' + orthographic.getOriginLat();
    } else if (aGridReference.getProjection() instanceof TLcdEllipsoidalEquidistantCylindrical) {
      TLcdEllipsoidalEquidistantCylindrical equidistant = (TLcdEllipsoidalEquidistantCylindrical) aGridReference.getProjection();
      // Writes the equidistant cylindrical grid's central meridian and standard parallel, which
      // the decoder passes back to the same constructor.
      return autoPrefix + ":42004,9001," + equidistant.getCentralMeridian() + ',' + equidistant.getStandardParallel();
    } else if (aGridReference.getProjection() instanceof TLcdMollweide) {
      // Mollweide has no standard parallel; 0.0 fills the field and the decoder ignores it.
      return autoPrefix + ":42005,9001," + ((TLcdMollweide) aGridReference.getProjection()).getCentralMeridian() + ',' + "0.0";
    } else {
      // Any other projection type has no AUTO code.
      throw new IllegalArgumentException("Unsupported reference " + aGridReference);
    }
  }
}
