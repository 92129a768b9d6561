/*
 * Turns AUTO strings like AUTO:42001,9001,-3,0 into grid references on a default
 * TLcdGeodeticDatum, for both parser interfaces via parseAuto. It follows the same token layout
 * and projection codes as the AUTO2 decoder. The difference is that the unit field must be the
 * text 9001, meaning meters, and no unit value is passed on. AutoReferenceEncoder writes strings
 * in this form.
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
 * Parses {@code AUTO} codes into grid references on the WGS 84 datum, in meters.
 */
public class AutoReferenceDecoder implements ModelReferenceParser, WorldReferenceParser {
  private static final String utmCode = "42001";
  private static final String transverseMercatorCode = "42002";
  private static final String orthographicCode = "42003";
  private static final String equidistantCode = "42004";
  private static final String mollweideCode = "42005";


  @Override
  public ILcdModelReference parseReference(String aString) throws ParseException {
    return parseAuto(aString);
  }

  @Override
  public ILcdXYZWorldReference parseWorldReference(String aString) throws ParseException {
    return parseAuto(aString);
  }

  private TLcdGridReference parseAuto(String aString) throws ParseException {
    // NULL argument:
    if (aString == null) {
      throw new ParseException("NULL value passed.", -1);
    }

    // The prefix match ignores case, while the projection code below must match exactly.
    if (!StringCase.startsWithIgnoreCase(aString, "AUTO:")) {
      throw new ParseException("The argument should start with \"AUTO:\".", 0);
    }

    //Parse arguments.
    StringTokenizer tokenizer = new StringTokenizer(aString, ":,");

    // At least five tokens are needed after splitting on ':' and ','. AUTO:42001,9001,-3 has four
    // and is rejected; extra tokens are ignored.
    if (tokenizer.countTokens() < 5) {
      throw new ParseException("Incomplete AUTO code " + aString, -1);
    }

    //Skip the prefix.
    tokenizer.nextToken();

    //Parse the code, unit of measure, central meridian and standard parallel.
    String code = tokenizer.nextToken();
    String unitOfMeasureStr = tokenizer.nextToken();
    String centralMeridianStr = tokenizer.nextToken();
    String standardParallelStr = tokenizer.nextToken();

    // The unit is compared as text, so 9001.0, or 9001 with surrounding spaces, is rejected.
    if (!unitOfMeasureStr.equalsIgnoreCase("9001")) { //meter
      throw new ParseException("Only meters (9001) allowed.", -1);
    }


    // A non-numeric meridian or parallel throws NumberFormatException rather than ParseException.
    double centralMeridian = Double.parseDouble(centralMeridianStr);
    double standardParallel = Double.parseDouble(standardParallelStr);

    //Create the reference depending on the code value.
    if (code.equals(utmCode)) {
      // The zone comes from 6-degree bands: 9 gives 189/6 = 31.5, truncated to 31, plus 1 is zone
      // 32. The standard parallel only chooses the hemisphere, 0 and above being north.
      int zone = (int) ((centralMeridian + 180.0) / 6.0) + 1;
      //out-of-range zones fall back to zone 30
      if (zone < 0 || zone > 60) {
        zone = 30;
      }
      // Unlike the AUTO2 decoder, no unit is set on the UTM grid here.
      return new TLcdUTMGrid(zone, standardParallel >= 0.0);

    } else if (code.equals(transverseMercatorCode)) { // the reference equivalent to a utm reference
      //central meridian is the real utm central meridian
      TLcdTransverseMercator transverseMercator = new TLcdTransverseMercator(centralMeridian, 0);
      // UTM-equivalent parameters: false easting 500000, false northing 0 or 10000000 by
      // hemisphere, scale 0.9996, unit 1 and zero rotation. These are the values
      // AutoReferenceEncoder looks for.
      return new TLcdGridReference(new TLcdGeodeticDatum(), transverseMercator, 500000.0, standardParallel >= 0.0 ? 0.0 : 10000000.0, 0.9996, 1, 0);

    } else if (code.equals(orthographicCode)) {
      TLcdOrthographic orthographic = new TLcdOrthographic(centralMeridian, standardParallel);
      // Codes 42003 to 42005 use the two-argument grid constructor, leaving offsets, scale and
      // unit to that constructor.
      return new TLcdGridReference(new TLcdGeodeticDatum(), orthographic);

    } else if (code.equals(equidistantCode)) {
      TLcdEllipsoidalEquidistantCylindrical equidistant = new TLcdEllipsoidalEquidistantCylindrical(centralMeridian, standardParallel);
      return new TLcdGridReference(new TLcdGeodeticDatum(), equidistant);

    } else if (code.equals(mollweideCode)) {
      TLcdMollweide mollweide = new TLcdMollweide(centralMeridian);
      // Mollweide ignores the parsed standard parallel.
      return new TLcdGridReference(new TLcdGeodeticDatum(), mollweide);

    } else {
      throw new ParseException("Unsupported AUTO code [" + aString + "].", 5);
    }
  }

  /**
   * Lists the five codes with the AUTO: prefix as a fixed-size list.
   */
  public List<String> getSupportedCodes() {
    String start = "AUTO:";
    return Arrays.asList(new String[]{start + utmCode, start + transverseMercatorCode, start + orthographicCode, start + equidistantCode, start + mollweideCode});
  }
}
