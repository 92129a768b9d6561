/*
 * Turns strings like AUTO2:42001,1,-3,0 into grid references on a default TLcdGeodeticDatum. Both
 * parser interfaces go through the one private parseAuto2. It splits the string on colons and
 * commas into prefix, projection code, unit of measure, central meridian and standard parallel.
 * The code then picks UTM, transverse Mercator, orthographic, equidistant cylindrical or
 * Mollweide. Auto2ReferenceEncoder writes the same layout, so the parameter values built here
 * mirror the ones it checks for.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.StringCase;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.WorldReferenceParser;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Parses {@code AUTO2} codes into grid references on the WGS 84 datum.
 */
public class Auto2ReferenceDecoder implements ModelReferenceParser, WorldReferenceParser {
  /**
   * The five projection codes; the encoder writes the same numbers as literals in its output
   * strings, and getSupportedCodes lists them with the prefix.
   */
  private static final String utmCode = "42001";
  private static final String transverseMercatorCode = "42002";
  private static final String orthographicCode = "42003";
  private static final String equidistantCode = "42004";
  private static final String mollweideCode = "42005";
  private static final String auto2Prefix = "AUTO2";

  @Override
  public ILcdModelReference parseReference(String aString) throws ParseException {
    return parseAuto2(aString);
  }

  @Override
  public ILcdXYZWorldReference parseWorldReference(String aString) throws ParseException {
    return parseAuto2(aString);
  }

  private TLcdGridReference parseAuto2(String aString) throws ParseException {
    // NULL argument:
    if (aString == null) {
      throw new ParseException("NULL value passed.", -1);
    }

    // The prefix match ignores case, so auto2:... is accepted, but the projection code token below
    // is compared exactly.
    if (!StringCase.startsWithIgnoreCase(aString, auto2Prefix + ':')) {
      throw new ParseException("The argument should start with " + auto2Prefix + ":.", 0);
    }

    //Parse arguments.
    StringTokenizer tokenizer = new StringTokenizer(aString, ":,");

    // Tokens are counted after splitting on both ':' and ','. Consecutive delimiters yield no
    // empty token, and tokens beyond the fifth are ignored.
    if (tokenizer.countTokens() < 5) {
      throw new ParseException("Incomplete AUTO2 code " + aString, -1);
    }

    //Skip the prefix.
    tokenizer.nextToken();

    //Parse the code, unit of measure, central meridian and standard parallel.
    String code = tokenizer.nextToken();
    String unitOfMeasureStr = tokenizer.nextToken();
    String centralMeridianStr = tokenizer.nextToken();
    String standardParallelStr = tokenizer.nextToken();

    // A non-numeric field throws NumberFormatException from Double.parseDouble, not
    // ParseException.
    double unitOfMeasure = Double.parseDouble(unitOfMeasureStr);
    double centralMeridian = Double.parseDouble(centralMeridianStr);
    double standardParallel = Double.parseDouble(standardParallelStr);

    //Create the reference depending on the code value.
    if (code.equals(utmCode)) {
      // The zone comes from 6-degree bands. A meridian of -3 gives 177/6 = 29.5, truncated to 29,
      // plus 1 is zone 30; a meridian of 9 gives zone 32. The standard parallel only selects the
      // hemisphere, with 0 and above meaning north.
      int zone = (int) ((centralMeridian + 180.0) / 6.0) + 1;
      //out-of-range zones fall back to zone 30
      if (zone < 0 || zone > 60) {
        // For example, a meridian of 180 gives 360/6 + 1 = 61, which is replaced by 30.
        zone = 30;
      }
      final TLcdUTMGrid result = new TLcdUTMGrid(zone, standardParallel >= 0.0);
      result.setUnitOfMeasure(unitOfMeasure);
      return result;

    } else if (code.equals(transverseMercatorCode)) { // the reference equivalent to a utm reference
      //central meridian is the real utm central meridian
      TLcdTransverseMercator transverseMercator = new TLcdTransverseMercator(centralMeridian, 0);
      // Builds the UTM-equivalent grid: false easting 500000, false northing 0 for a non-negative
      // standard parallel and 10000000 otherwise, scale 0.9996, the parsed unit and zero rotation.
      // Unlike 42001, the central meridian is used as given rather than snapped to a zone.
      return new TLcdGridReference(new TLcdGeodeticDatum(), transverseMercator, 500000.0, standardParallel >= 0.0 ? 0.0 : 10000000.0, 0.9996, unitOfMeasure, 0);

    } else if (code.equals(orthographicCode)) {
      TLcdOrthographic orthographic = new TLcdOrthographic(centralMeridian, standardParallel);
      // The orthographic grid is centred on (central meridian, standard parallel) with zero
      // offsets and scale 1, the values the encoder requires for non-UTM grids.
      return new TLcdGridReference(new TLcdGeodeticDatum(), orthographic, 0.0, 0.0, 1.0, unitOfMeasure, 0);

    } else if (code.equals(equidistantCode)) {
      TLcdEllipsoidalEquidistantCylindrical equidistant = new TLcdEllipsoidalEquidistantCylindrical(centralMeridian, standardParallel);
      return new TLcdGridReference(new TLcdGeodeticDatum(), equidistant, 0.0, 0.0, 1.0, unitOfMeasure, 0);

    } else if (code.equals(mollweideCode)) {
      // Mollweide takes only the central meridian; the parsed standard parallel is ignored.
      TLcdMollweide mollweide = new TLcdMollweide(centralMeridian);
      return new TLcdGridReference(new TLcdGeodeticDatum(), mollweide, 0.0, 0.0, 1.0, unitOfMeasure, 0);

    } else {
      throw new ParseException("Unsupported " + auto2Prefix + " code [" + aString + "].", 5);
    }
  }

  /**
   * Returns a fixed-size list of the five full codes, such as AUTO2:42001.
   */
  public List<String> getSupportedCodes() {
    String start = auto2Prefix + ':';
    return Arrays.asList(new String[]{start + utmCode, start + transverseMercatorCode, start + orthographicCode, start + equidistantCode, start + mollweideCode});
  }
}
