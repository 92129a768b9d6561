package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdLonLatParser;
import com.luciad.view.map.TLcdUtmMgrsUtil;

import java.text.ParseException;

/**
 * Parses NITF geographic locations.
 *
 */
class TLcdNITFCoordinateParser {

  /**
   * Parses NITF geographic locations for a given source pattern.
   *
   * @param aLocationString the location string to parse.
   * @param aModelReference the reference to the image.
   * @param aPattern        the source pattern of the location.
   * @return the parsed points.
   */
  public ILcdPoint[] parse(String aLocationString,
                           ILcdModelReference aModelReference,
                           char aPattern) {

    // Always four corner points of 15 characters each.
    ILcdPoint[] points = new ILcdPoint[4];

    // fill up to 60 characters
    while (aLocationString.length() < 4 * 15) {
      aLocationString += ' ';
    }

    // seperate the different points locations
    for (int index = 0; index < 4; ++index) {
      // Corner n covers characters 15n to 15n+14, e.g. corner 1 is characters 15 to 29.
      points[index] =
          parsePoint(aLocationString.substring(15 * index, 15 * (index + 1)),
                     aModelReference,
                     aPattern);
    }

    return points;
  }

  private ILcdPoint parsePoint(String aLocationString,
                               ILcdModelReference aModelReference,
                               char aPattern) {

    // 'G' and 'C' share the lon/lat parser and 'S'/'N' differ only in the hemisphere flag; any
    // other pattern throws IllegalArgumentException.
    switch (aPattern) {
      case 'G':
        return parseLonLatPoint(aLocationString);
      case 'D':
        return parseSimpleLonLatPoint(aLocationString);
      case 'U':
        return parseUtmMgrsPoint(aLocationString);
      case 'S':
        return parseGridPoint(aLocationString, aModelReference, false);
      case 'N':
        return parseGridPoint(aLocationString, aModelReference, true);
      case 'C':
        return parseLonLatPoint(aLocationString);
      default:
        throw new IllegalArgumentException("Unsupported pattern [" + aPattern + "]");
    }
  }

  /**
   * Parses a grid location: the x and y grid coordinates follow the first two characters.
   *
   * @param aGeographicLocation the grid location.
   * @param aModelReference     the model reference to use for conversion.
   * @param aNorthern           whether the grid is northern ('N')
   * @return a point in lon/lat.
   */
  private ILcdPoint parseGridPoint(String aGeographicLocation,
                                   ILcdModelReference aModelReference,
                                   boolean aNorthern) {

    // For 'S' and 'N' the reference must be an ILcdGridReference; otherwise this cast throws
    // ClassCastException, outside the try below.
    TLcdGridReferenceUtil util =
        new TLcdGridReferenceUtil((ILcdGridReference) aModelReference);

    try {
      // Characters 0 and 1 are skipped; x takes 6 characters (2 to 7) and y takes 7 (8 to 14).
      String x_string = aGeographicLocation.substring(2, 8);
      String y_string = aGeographicLocation.substring(8, 15);

      ILcd2DEditablePoint point = new TLcdLonLatPoint();
      util.grid2lonlatSFCT(parseDouble(x_string),
                           parseDouble(y_string),
                           point);
      return point;
    } catch (Exception ex) {
      // Any conversion failure is rethrown as IllegalArgumentException, keeping the cause.
      throw new IllegalArgumentException(ex.getMessage(), ex);
    }
  }

  /**
   * Parse utmMgrs string. BC53M6635648750.
   *
   * @param aGeographicLocation the utmMgrs string.
   * @return the corresponding point in lon/lat.
   */
  private ILcdPoint parseUtmMgrsPoint(String aGeographicLocation) {
    TLcdUtmMgrsUtil utm_util = new TLcdUtmMgrsUtil();
    try {
      return utm_util.utmMgrs2LonLat(
          aGeographicLocation);
    } catch (ParseException ex) {
      throw new IllegalArgumentException(ex.getMessage(), ex);
    }
  }

  /**
   * Parses a geographic location with a lon/lat parser.
   *
   * @param aGeographicLocation the lon/lat string.
   * @return the parsed point.
   */
  private ILcdPoint parseLonLatPoint(String aGeographicLocation) {
    TLcdLonLatParser parser = new TLcdLonLatParser();

    // Latitude comes first, in 7 characters, then longitude in 8, but the point is built
    // lon-first.
    double lat =
        parser.ordinateAsDouble(aGeographicLocation.substring(0, 7));
    double lon =
        parser.ordinateAsDouble(aGeographicLocation.substring(7, 15));

    return new TLcdLonLatPoint(lon, lat);
  }

  /**
   * Parses a geographic location. -66.8508+043.3312
   *
   * @param aGeographicLocation the simple lon/lat string.
   * @return the parsed point.
   */
  private ILcdPoint parseSimpleLonLatPoint(String aGeographicLocation) {
    // Example: "+45.123-075.567" gives latitude 45.123 and longitude -75.567. A field left blank
    // by padding makes parseDouble throw NumberFormatException.
    double lat =
        parseDouble(aGeographicLocation.substring(0, 7));
    double lon =
        parseDouble(aGeographicLocation.substring(7, 15));

    return new TLcdLonLatPoint(lon, lat);
  }

  private static double parseDouble(String aString) {
    // Trimming drops the padding blanks before conversion.
    return Double.valueOf(aString.trim());
  }
}
