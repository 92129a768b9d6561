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
 * <p>Parses a String in AUTO2 format (referenced via
 * {@link com.luciad.view.ILcdXYWorldReference#getReferenceName() }
 * into a <code>TLcdGridReference</code>.</p> *
 * <p>An AUTO2 string for a grid reference is a coma-separated list of values
 * started by symbols "AUTO2:":</p>
 * <PRE>
 *  (1) AUTO2:&LT;auto-crs-id&GT;,&LT;unit&GT;,&LT;longitude&GT;,&LT;latitude&GT;
 * </PRE>
 * <p>The possible values are for <CODE>&LT;auto-crs-id&GT;</CODE> are:</p>
 * <UL>
 * <LI/> 42001 Auto UTM,
 * <LI/> 42002 Auto Transverse Mercator,
 * <LI/> 42003 Auto Orthographic,
 * <LI/> 42004 Auto Equirectangular,
 * <LI/> 42005 Auto Mollweide.
 * </UL>
 *
 * @see com.luciad.view.ILcdXYWorldReference#getReferenceName()
 */
public class TLcdAUTO2ReferenceParser implements ILcdModelReferenceParser, ILcdXYWorldReferenceParser {
  // supported codes and types of AUTO2 string values
  private final static String CODE_UTM = "42001";
  private final static String CODE_TRANSVERSE_MERCATOR = "42002";
  private final static String CODE_ORTHOGRAPHIC = "42003";
  private final static String CODE_EQUIDISTANT_CYLINDRICAL = "42004";
  private final static String CODE_MOLLWEIDE = "42005";

  private final static String NAMESPACE = "AUTO2";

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
    if (!TLcdStringUtil.startsWithIgnoreCase(aAUTOCode, NAMESPACE + ':')) {
      throw new ParseException("The argument should start with " + NAMESPACE + ":.", 0);
    }
    // Both ':' and ',' separate tokens, so "AUTO2:42003,1.0,5,50" splits into five tokens; tokens
    // past the fifth are ignored and empty fields collapse away.
    StringTokenizer tokenizer = new StringTokenizer(aAUTOCode, ":,");
    int token_count = tokenizer.countTokens();
    if (token_count < 5) {
      throw new ParseException("Incomplete AUTO2 code " + aAUTOCode, -1);
    }
    tokenizer.nextToken(); // Namespace.
    String auto_crs_id = tokenizer.nextToken();
    String factor_str = tokenizer.nextToken();
    String lon_str = tokenizer.nextToken();
    String lat_str = tokenizer.nextToken();

    // A non-numeric field makes Double.parseDouble throw NumberFormatException, not
    // ParseException.
    double unit_factor = Double.parseDouble(factor_str);
    double longitude = Double.parseDouble(lon_str);
    double latitude = Double.parseDouble(lat_str);
    if (auto_crs_id.equals(CODE_UTM)) {
      // Zone is counted from -180 in 6-degree bands: longitude 3 gives (183/6)+1 = 31. The given
      // longitude only selects the zone, so the grid's central meridian is that zone's, not the
      // given value.
      int zone = (int) ((longitude + 180.0) / 6.0) + 1;
      // Out-of-range zones fall back to zone 30; 0 passes this check, e.g. for longitude -186.
      if (zone < 0 || zone > 60) {
        zone = 30;
      }
      TLcdUTMGrid utm_grid = new TLcdUTMGrid(zone, latitude >= 0);
      utm_grid.setUnitOfMeasure(unit_factor);
      return utm_grid;
    } else if (auto_crs_id.equals(CODE_TRANSVERSE_MERCATOR)) {
      TLcdTransverseMercator transverse_mercator = new TLcdTransverseMercator(longitude, 0);
      // Southern hemisphere (latitude < 0) gets false northing 10000000, matching what the
      // formatter writes as -1.
      return new TLcdGridReference(new TLcdGeodeticDatum(), transverse_mercator, 500000.e+0, latitude >= 0 ? 0.e+0 : 10000000.e+0, 0.9996, unit_factor, 0);
    } else if (auto_crs_id.equals(CODE_ORTHOGRAPHIC)) {
      TLcdOrthographic orthographic = new TLcdOrthographic(longitude, latitude);
      return new TLcdGridReference(new TLcdGeodeticDatum(), orthographic, 0.e+0, 0.e+0, 1.0, unit_factor, 0);
    } else if (auto_crs_id.equals(CODE_EQUIDISTANT_CYLINDRICAL)) {
      TLcdEquidistantCylindrical
          equidistant_cylindrical = new TLcdEquidistantCylindrical(longitude, latitude);
      return new TLcdGridReference(new TLcdGeodeticDatum(), equidistant_cylindrical, 0.e+0, 0.e+0, 1.0, unit_factor, 0);
    } else if (auto_crs_id.equals(CODE_MOLLWEIDE)) {
      TLcdMollweide mollweide = new TLcdMollweide(longitude);
      return new TLcdGridReference(new TLcdGeodeticDatum(), mollweide, 0.e+0, 0.e+0, 1.0, unit_factor, 0);
    }
    throw new ParseException("Unsupported AUTO2 code [" + aAUTOCode + "].", 5);
  }
}
