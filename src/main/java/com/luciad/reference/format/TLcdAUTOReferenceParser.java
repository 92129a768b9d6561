package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.TLcdStringUtil;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * <p>Parses a String in AUTO format (referenced via
 * {@link com.luciad.view.ILcdXYWorldReference#getReferenceName() }
 * into a <code>TLcdGridReference</code>.</p> *
 * <p>An AUTO string for a grid reference is a coma-separated list of values
 * started by symbols "AUTO:":</p>
 * <PRE>
 *  (1) AUTO:&LT;auto-crs-id&GT;,&LT;unit&GT;,&LT;longitude&GT;,&LT;latitude&GT;
 * </PRE>
 * <p>The possible values are for <CODE>&lt;auto-crs-id&gt;</CODE> are:</p>
 * <UL>
 * <LI/> 42001 Auto UTM,
 * <LI/> 42002 Auto Transverse Mercator,
 * <LI/> 42003 Auto Orthographic,
 * <LI/> 42004 Auto Equirectangular,
 * <LI/> 42005 Auto Mollweide.
 * </UL>
 *
 * @see ILcdXYWorldReference#getReferenceName()
 */
public class TLcdAUTOReferenceParser implements ILcdModelReferenceParser, ILcdXYWorldReferenceParser {
  // supported codes and types of AUTO string values
  private final static String CODE_UTM = "42001";
  private final static String CODE_TRANSVERSE_MERCATOR = "42002";
  private final static String CODE_ORTHOGRAPHIC = "42003";
  private final static String CODE_EQUIDISTANT_CYLINDRICAL = "42004";
  private final static String CODE_MOLLWEIDE = "42005";

  /**
   * Parses the given String into one or more model references.
   *
   * @param aModelReferenceAsString The String that is to be parsed.
   * @return the model reference.
   * @throws ParseException when the parsing operation fails.
   */
  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    return createGridReference(aModelReferenceAsString);
  }

  /**
   * Parses the given String into one or more XYWorld references.
   *
   * @param aXYWorldReferenceAsString The String that is to be parsed.
   * @return the XYWorld reference.
   * @throws ParseException when the parsing operation fails.
   */
  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aXYWorldReferenceAsString) throws ParseException {
    return createGridReference(aXYWorldReferenceAsString);
  }

  private TLcdGridReference createGridReference(String aAUTOCode) throws ParseException {
    if (aAUTOCode == null) {
      throw new ParseException("NULL value passed.", -1);
    }
    // The prefix is matched case-insensitively, but the code id below is compared exactly.
    if (!TLcdStringUtil.startsWithIgnoreCase(aAUTOCode, "AUTO:")) {
      throw new ParseException("The argument should start with \"AUTO:\".", 0);
    }
    // Splitting on ':' and ',' gives namespace, id, unit, longitude and latitude; extra tokens are
    // ignored.
    StringTokenizer tokenizer = new StringTokenizer(aAUTOCode, ":,");
    int token_count = tokenizer.countTokens();
    if (token_count < 5) {
      throw new ParseException("Incomplete AUTO code " + aAUTOCode, -1);
    }
    tokenizer.nextToken(); // Namespace.
    String wm_id = tokenizer.nextToken();
    String epsg_unit_str = tokenizer.nextToken();
    String lon_str = tokenizer.nextToken();
    String lat_str = tokenizer.nextToken();

    // Only unit code 9001 is accepted, so every reference built here is in meters.
    if (!epsg_unit_str.equalsIgnoreCase("9001")) {
      throw new ParseException("Only meters (9001) allowed.", -1);
    }

    double longitude = Double.parseDouble(lon_str);
    double latitude = Double.parseDouble(lat_str);
    if (wm_id.equals(CODE_UTM)) {
      // The zone comes from 6-degree bands starting at -180: longitude 3 gives zone 31;
      // out-of-range results fall back to 30.
      int zone = (int) ((longitude + 180.0) / 6.0) + 1;
      if (zone < 0 || zone > 60) {
        zone = 30;
      }
      TLcdUTMGrid utm_grid = new TLcdUTMGrid(zone, latitude >= 0);
      return utm_grid;
    } else if (wm_id.equals(CODE_TRANSVERSE_MERCATOR)) {
      TLcdTransverseMercator transverse_mercator = new TLcdTransverseMercator(longitude, 0);
      // Latitude < 0 selects the southern false northing 10000000, matching the formatter's -1.
      return new TLcdGridReference(new TLcdGeodeticDatum(), transverse_mercator, 500000.e+0, latitude >= 0 ? 0.e+0 : 10000000.e+0, 0.9996, 1.0, 0);
    } else if (wm_id.equals(CODE_ORTHOGRAPHIC)) {
      TLcdOrthographic orthographic = new TLcdOrthographic(longitude, latitude);
      return new TLcdGridReference(new TLcdGeodeticDatum(), orthographic);
    } else if (wm_id.equals(CODE_EQUIDISTANT_CYLINDRICAL)) {
      TLcdEquidistantCylindrical
          equidistant_cylindrical = new TLcdEquidistantCylindrical(longitude, latitude);
      return new TLcdGridReference(new TLcdGeodeticDatum(), equidistant_cylindrical);
    } else if (wm_id.equals(CODE_MOLLWEIDE)) {
      TLcdMollweide mollweide = new TLcdMollweide(longitude);
      return new TLcdGridReference(new TLcdGeodeticDatum(), mollweide);
    }
    throw new ParseException("Unsupported AUTO code [" + aAUTOCode + "].", 5);
  }
}
