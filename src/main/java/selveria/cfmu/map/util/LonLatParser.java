package selveria.cfmu.map.util;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.text.TLcdLonLatPointFormat;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdLonLatParser;

import selveria.cfmu.map.model.geometry.GeometryPoint;
import selveria.cfmu.map.model.geometry.GeometryPolygon;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides methods to parse and format coordinates.
 */
public class LonLatParser {
  private static final Logger               LOG           = new Logger(LonLatParser.class);

  public static final int                   FORMAT_OUR_DEFAULT = 1;
  public static final int                   FORMAT_LCD_DEFAULT = 2;

  /**
   * Produces a fixed-width string in which every field has a set position; formatLonLat cuts the
   * string by those positions.
   */
  private static final TLcdLonLatFormatter  FORMATTER     = new TLcdLonLatFormatter(
                                                              "ddmmssNdddmmssE");

  private static final TLcdLonLatParser     PARSER        = new TLcdLonLatParser();

  /**
   * Parses latitude first and then longitude, the order in which parseLineShapes joins the matched
   * groups.
   */
  private static final TLcdLonLatPointFormat FORMAT       = new TLcdLonLatPointFormat(
                                                              "lat(dmsa)lon(dmsa)");

  /**
   * Formats lon and lat to a <code>String</code>. By default the method
   * <code>formatLonLat(aLon, aLat, FORMAT_LCD_DEFAULT)</code> is called.
   * 
   * @param aLon the longitude (double) to format
   * @param aLat the latitude (double) to format
   * @return formatted coordinates
   */
  public static String formatLonLat(double aLon, double aLat) {
    return formatLonLat(aLon, aLat, FORMAT_LCD_DEFAULT);
  }

  /**
   * Formats lon and lat to a <code>String</code>. The format is defined by
   * <code>FORMAT_XXX</code> constants.
   * 
   * @param aLon the longitude (double) to format
   * @param aLat the latitude (double) to format
   * @param aType the type of format, can be FORMAT_OUR_DEFAULT or FORMAT_LCD_DEFAULT
   * @return formatted coordinates
   */
  public static String formatLonLat(double aLon, double aLat, int aType) {
    String location = FORMATTER.format(aLon, aLat);

    switch (aType) {
    case FORMAT_OUR_DEFAULT:
      StringBuffer result = new StringBuffer("");
      // The offsets assume the fixed ddmmssNdddmmssE layout: 2 lat degree digits, then minutes,
      // seconds and hemisphere, followed by 3 lon degree digits. Any other formatter pattern would
      // break these cuts.
      result.append(location.substring(0, 2)).append("° ");
      result.append(location.substring(2, 4)).append("' ");
      result.append(location.substring(4, 6)).append("'' ");
      result.append(location.substring(6, 7)).append(" / ");
      result.append(location.substring(7, 10)).append("° ");
      result.append(location.substring(10, 12)).append("' ");
      result.append(location.substring(12, 14)).append("'' ");
      result.append(location.substring(14));
      return result.toString();
    default:
      return location;
    }
  }

  /**
   * Formats lon to a <code>String</code>.
   * 
   * @param aLon the longitude (double) to format
   * @return formatted coordinates, eg: 091132E
   */
  public static String formatLon(double aLon) {
    return FORMATTER.formatLon(aLon);
  }

  /**
   * Formats lat to a <code>String</code>.
   * 
   * @param aLat the latitude (double) to format
   * @return formatted coordinates, eg: 481914N
   */
  public static String formatLat(double aLat) {
    return FORMATTER.formatLat(aLat);
  }

  /**
   * Convert a lon (ddmmssNdddmmssE) to a <code>double</code>.
   * 
   * @param aLon the longitude to convert
   * @return the double value of the longitude
   */
  public static double londdmmssAsDouble(String aLon) {
    return PARSER.londdmmssAsDouble(aLon);
  }

  /**
   * Convert a lat (ddmmssNdddmmssE) to a <code>double</code>.
   * 
   * @param aLat the latitude to convert
   * @return the double value of the latitude
   */
  public static double latddmmssAsDouble(String aLat) {
    return PARSER.latddmmssAsDouble(aLat);
  }
  
  
  public static List<ILcdPolygon> parseShapes(String text) {
    
    List<ILcdPolygon> shapes = new ArrayList<>();
    if (text == null) return shapes;
    
    // Regex to replace comment of the type (DEAC 125000N 0010000E - SER 750300N 0130600E)
    // by nothing
    text = text.replaceAll("(\\r\\n)+", "\n");
    // Bracketed comments are removed before separators are stripped; after the next step their
    // contents would merge into the coordinates.
    text = text.replaceAll("\\([^\\)]*\\)", "");
    // Spaces, punctuation and brackets are deleted outright, so coordinate pairs become
    // contiguous. For example "N4530 E00130, N4600" becomes "N4530E00130N4600". Only newlines
    // still separate polygons.
    text = text.replaceAll("[ ,;:\\-?!/()\\[\\]]+", "");
    
    // Each line is parsed independently, and a line yields zero or more polygons.
    String[] lines = text.split("\\n");
    for (String line : lines) {
      List<ILcdPolygon> lineShapes = parseLineShapes(line);
      if (lineShapes != null) shapes.addAll(lineShapes);
    }

    return shapes;
  }
  
  private static List<ILcdPolygon> parseLineShapes(String line) {

    // Accepted forms: latitude with direction suffix followed by longitude with direction suffix,
    // or direction prefixes before latitude and longitude
    String[] formats = new String[] { "(?<format0>(?<lat0>\\d{4,6})(?<latM0>(\\.\\d{4})?)(?<latDir0>[NSns])(\\.)?(?<lon0>\\d{5,7})(?<lonM0>(\\.\\d{4})?)(?<lonDir0>[EWew]))(\\.)?",
                                      "(?<format1>(?<latDir1>[NSns])(?<lat1>\\d{4,6})(?<latM1>(\\.\\d{4})?)(?<lonDir1>[EWew])(?<lon1>\\d{5,7})(?<lonM1>(\\.\\d{4})?))" };
    
    // The group suffix matches the format index, so the loop below can read groups by name as
    // "lat"+i.
    Pattern pattern = Pattern.compile(String.join("|", formats));
    Matcher matcher = pattern.matcher(line);

    int lastEnd = 0;

    List<ILcdPolygon> shapes = new ArrayList<ILcdPolygon>();
    List<ILcdPoint> points = new ArrayList<>();

    while (matcher.find()) {
      
      String lat = "";
      String latM = "";
      String latDir = "";
      String lon = "";
      String lonM = "";
      String lonDir = "";
      
      for (int i = 0; i < formats.length; i++) {
        // Only the group set of the alternative that matched is non-null.
        if (matcher.group("format" + i) != null) {
          lat = matcher.group("lat" + i);
          latM = matcher.group("latM" + i);
          latDir = matcher.group("latDir" + i).toUpperCase();
          lon = matcher.group("lon" + i);
          lonM = matcher.group("lonM" + i);
          lonDir = matcher.group("lonDir" + i).toUpperCase();
          break;
        }
      }

      // Degrees plus minutes without seconds get the seconds padded to 00. For example "4530"
      // becomes "453000".
      if (lat.length() == 4) lat = lat + "00";
      if (lon.length() == 5) lon = lon + "00";
      
      // A gap between two matches starts a new polygon
      if (lastEnd != 0 && lastEnd != matcher.start() && points.size() != 0) {
        shapes.add(createPolygon(points));
        points.clear();
      }

      lastEnd = matcher.end();

      // format The coordinate
      ILcdPoint point = parsePoint(lat + latM + latDir + lon + lonM + lonDir);
      // Unparseable coordinates are dropped silently, so the polygon can have fewer points than
      // there were matches.
      if (point != null) points.add(point);
    }
    
    if (points.size() != 0) {
      shapes.add(createPolygon(points));
    }

    return shapes;
  }

  public static ILcdPoint parsePoint(String input) {
    try {
      final ILcd2DEditablePoint parsedPoint = FORMAT.parseObject(input);
      return new GeometryPoint(parsedPoint.getX(), parsedPoint.getY());
    } catch(IllegalArgumentException| StringIndexOutOfBoundsException | ParseException e) {
      LOG.debug(e.getMessage());
      return null;
    }
  }
  
  public static ILcdPolygon createPolygon(List<ILcdPoint> aPointList) {
    GeometryPolygon polygon = new GeometryPolygon();
    insertPointsSFCT(aPointList, polygon);
    return polygon;
  }
  
  /**
   * Points are inserted at indices 0..n-1 in list order, which assumes aPointListSFCT starts out
   * empty.
   */
  private static void insertPointsSFCT(List<ILcdPoint> aPointList, ILcd2DEditablePointList aPointListSFCT) {
    for (int i = 0; i < aPointList.size(); i++) {
      ILcdPoint point = aPointList.get(i);
      aPointListSFCT.insert2DPoint(i, point.getX(), point.getY());
    }
  }
}
