/*
 * Writes WGS 84 grid references as AUTO2 strings, the reverse of Auto2ReferenceDecoder. Both
 * public entry points accept only ProjectedModelReference and hand it to encodeGrid. encodeGrid
 * first rejects another datum or a non-zero rotation, then tries the UTM matches before the
 * generic projections. The unit of measure is written as a double. The last number holds the
 * hemisphere for UTM-like grids and a projection parameter otherwise.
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
 * Formats grid references on the WGS 84 datum as {@code AUTO2} codes.
 */
public class Auto2ReferenceEncoder implements ModelReferenceFormatter, WorldReferenceFormatter {
  /**
   * Shared reference datum; each input's datum is compared to it with equals, so an equal but
   * distinct datum object passes.
   */
  private static final GeodeticDatum geodeticDatum = new TLcdGeodeticDatum();
  private static final String auto2Prefix = "AUTO2";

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
    // Rotation must be zero within 1e-8 because an AUTO2 string has no field for it.
    if (Math.abs(aGridReference.getRotation()) > 1.0E-8) {
      throw new IllegalArgumentException("Rotation expected to be 0.0");
    }

    // Double.toString gives text such as 1.0 or 0.3048, which the decoder reads back with
    // Double.parseDouble.
    String unitOfMeasure = Double.toString(aGridReference.getUnitOfMeasure());
    if (aGridReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utm = (TLcdUTMGrid) aGridReference;
      // The hemisphere is written as 0 for north and -1 for south; the decoder treats any value of
      // 0 or more as north.
      if (utm.isNorthernHemisphere()) {
        return auto2Prefix + ":42001," + unitOfMeasure + ',' + utm.getCentralMeridian() + ",0";
      } else {
        return auto2Prefix + ":42001," + unitOfMeasure + ',' + utm.getCentralMeridian() + ",-1";
      }
    } else if (aGridReference.getProjection() instanceof TLcdTransverseMercator) {
      // A transverse Mercator grid is written as 42002 only with UTM parameters: scale 0.9996
      // within 1e-8, false easting 500000 within 1e-6, and false northing 0 (north) or 10000000
      // (south). Any other transverse Mercator falls through and is then rejected, either for its
      // scale and offsets or as an unsupported projection.
      TLcdTransverseMercator tm = (TLcdTransverseMercator) aGridReference.getProjection();
      //checking if it is equivalent to a UTM grid : scale=0.9996, FE=500000.0m
      if (Math.abs(aGridReference.getScale() - 0.9996) <= 1.0E-8 &&
          Math.abs(aGridReference.getFalseEasting() - 500000.0) <= 1.0E-6) {
        if (Math.abs(aGridReference.getFalseNorthing() - 0.0) <= 1.0E-6) {
          return auto2Prefix + ":42002," + unitOfMeasure + ',' + tm.getCentralMeridian() + ",0";
        } else if (Math.abs(aGridReference.getFalseNorthing() - 10000000) <= 1.0E-6) {
          return auto2Prefix + ":42002," + unitOfMeasure + ',' + tm.getCentralMeridian() + ",-1";
        }
      }
    }
    // Only grids that matched no UTM case reach here. Codes 42003 to 42005 carry no scale or
    // offsets, so these must be 1 and 0 within 1e-8.
    if (Math.abs(aGridReference.getScale() - 1.0) > 1.0E-8) {
      throw new IllegalArgumentException("Scale factor expected to be 1.0");
    }

    if (Math.abs(aGridReference.getScale() - 1.0) > 1.0E-8) {
      throw new IllegalArgumentException("Scale factor expected to be 1.0");
    }

    if (Math.abs(aGridReference.getFalseEasting() - 0.0) > 1.0E-8 || Math.abs(aGridReference.getFalseNorthing() - 0.0) > 1.0E-8) {
      throw new IllegalArgumentException("False easting and false northing expected to be 0.0");
    }

    ////////////////////////////
    //The reference not equivalent to a UTM grid

    // Check if it is equivalent to an Orthographic grid
    if (aGridReference.getProjection() instanceof TLcdOrthographic) {
      TLcdOrthographic orthographic = (TLcdOrthographic) aGridReference.getProjection();
      // Origin longitude and latitude go into the meridian and parallel fields, which the decoder
      // passes back to the orthographic constructor in that order.
      return auto2Prefix + ":42003," + unitOfMeasure + ',' + orthographic.getOriginLon() + ',' + orthographic.getOriginLat();
    } else if (aGridReference.getProjection() instanceof TLcdEllipsoidalEquidistantCylindrical) {
      TLcdEllipsoidalEquidistantCylindrical equidistant = (TLcdEllipsoidalEquidistantCylindrical) aGridReference.getProjection();
      return auto2Prefix + ":42004," + unitOfMeasure + ',' + equidistant.getCentralMeridian() + ',' + equidistant.getStandardParallel();
    } else if (aGridReference.getProjection() instanceof TLcdMollweide) {
      // Mollweide has no standard parallel, so 0.0 fills the fourth field and the decoder ignores
      // it.
      return auto2Prefix + ":42005," + unitOfMeasure + ',' +
             ((TLcdMollweide) aGridReference.getProjection()).getCentralMeridian() + ',' + "0.0";
    } else {
      // Any other projection type has no AUTO2 code.
      throw new IllegalArgumentException("Unsupported reference " + aGridReference);
    }
  }
}
