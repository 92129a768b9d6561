package com.luciad.internal.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatumFactory;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdJPLEllipsoidFactory;
import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.TLcdAliasNames;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * This class can be used to parse string representations of <code>ILcdGeodeticDatum</code>
 * in the well-known text (WKT) format.
 */
public class TLinWKTReferenceParser {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWKTReferenceParser.class.getName());

  public static boolean sStrict = false;

  private static final TLcdGeodeticReference reference = new TLcdGeodeticReference();
  private static final TLcdGeodeticReference modelReference = new TLcdGeodeticReference();
  static {
    // This reference carries no model reference metadata, unlike the plain reference above.
    modelReference.setModelReferenceMetadata(null);
  }

  /**
   * Searched in this order by findDatum, so a name known to several factories resolves to the
   * earliest one.
   */
  private static final ILcdGeodeticDatumFactory[] datumFactories = new ILcdGeodeticDatumFactory[]{
      new WKTNIMAGeodeticDatumFactory(),
      new WKTJPLGeodeticDatumFactory(),
      new WKTMapInfoGeodeticDatumFactory(),
      new WKTEPSGGeodeticDatumFactory()
  };

  /**
   * Parses the string representation of a geodetic datum.
   * @param aGeodeticDatumAsWKT  The input string.
   * @return  An initialized <code>ILcdGeodeticDatum</code> object.
   * @throws ParseException  If the string cannot be parsed.
   */
  public ILcdGeodeticDatum parseGeodeticDatum(String aGeodeticDatumAsWKT) throws ParseException {
    if (aGeodeticDatumAsWKT == null) {
      throw new ParseException("WKT geodetic datum string is null", -1);
    }

    // Line breaks are removed because the tokenizer treats only spaces and tabs as whitespace; the
    // stripped string is also what error offsets refer to.
    String wkt = aGeodeticDatumAsWKT.replaceAll("[\r\n]", "");

    try {
      WKTObject wktObject = WKTObject.parse(wkt, new ParsePosition(0));

      // No reference name or geoid applies here, so "none" is the name fallback and -1 disables
      // the geoid conversion.
      return toGeodeticDatum(wktObject, "none", -1);
    } catch (ParseException e) {
      throw decorateParseException(wkt, e);
    }
  }

  /**
   * Converts a DATUM object into a geodetic datum.
   * @param aWKTObject  The datum DOM structure.
   * @param aReferenceName  The name used as fallback to look up the datum.
   * @param aGeoidIndex  The geoid index, or -1 if no geoid is used.
   * @return  The geodetic datum.
   * @throws ParseException  If the parsing fails or the datum is unknown.
   */
  private TLcdGeodeticDatum toGeodeticDatum(WKTObject aWKTObject, String aReferenceName, int aGeoidIndex) throws ParseException {
    checkTag(aWKTObject, "DATUM");

    WKTScalar datum_name = aWKTObject.getScalar(0);
    WKTObject spheroid = aWKTObject.getObject(1);
    TLcdEllipsoid ellipsoid = parseEllipsoid(spheroid);

    // The TOWGS84 parameters are either listed inline or in a TOWGS84 object
    double[] toWGS84 = null;
    // Index 2 is either the first inline TOWGS84 number or a nested TOWGS84 object; a missing or
    // non-numeric inline value after the first defaults to 0.0.
    Double toWgs84Param = aWKTObject.getDoubleOrNull(2);
    if (toWgs84Param != null) {
      toWGS84 = new double[]{toWgs84Param,
                             aWKTObject.getDoubleOrDefault(3, 0.0),
                             aWKTObject.getDoubleOrDefault(4, 0.0),
                             aWKTObject.getDoubleOrDefault(5, 0.0),
                             aWKTObject.getDoubleOrDefault(6, 0.0),
                             aWKTObject.getDoubleOrDefault(7, 0.0),
                             aWKTObject.getDoubleOrDefault(8, 0.0)};
    } else {
      WKTObject toWGS84Obj = aWKTObject.getObjectOrNull(2);
      // Any other object at index 2 is ignored and the datum is looked up by name instead.
      if (toWGS84Obj != null && toWGS84Obj.hasTag("TOWGS84")) {
        toWGS84 = new double[]{toWGS84Obj.getDoubleOrDefault(0, 0.0),
                               toWGS84Obj.getDoubleOrDefault(1, 0.0),
                               toWGS84Obj.getDoubleOrDefault(2, 0.0),
                               toWGS84Obj.getDoubleOrDefault(3, 0.0),
                               toWGS84Obj.getDoubleOrDefault(4, 0.0),
                               toWGS84Obj.getDoubleOrDefault(5, 0.0),
                               toWGS84Obj.getDoubleOrDefault(6, 0.0)};
      }
    }

    // Since the ellipsoid is never null here, TOWGS84 parameters, when present, always build the
    // datum directly and bypass the name lookup.
    TLcdGeodeticDatum datum = findDatum(datum_name.getValue(), aReferenceName, ellipsoid, toWGS84);
    if (datum == null) {
      throw new ParseException("Unknown datum", datum_name.getPosition());
    }

    if (aGeoidIndex != -1) {
      datum = toGeoidDatum(datum, aGeoidIndex);
    }
    return datum;
  }

  /**
   * Creates a geoid based datum with the properties of the given datum.
   * Returns the given datum if the geoid index is not supported.
   */
  private TLcdGeodeticDatum toGeoidDatum(TLcdGeodeticDatum aGeodeticDatum, int aGeoidIndex) {
    try {
      TLcdGeoidGeodeticDatumFactory datum_factory = new TLcdGeoidGeodeticDatumFactory();
      // An unsupported geoid index makes the factory throw IllegalArgumentException, which falls
      // back to the plain datum; all shift, rotation and scale values are then copied onto the
      // geoid datum.
      TLcdGeodeticDatum geoid_geodetic_datum = (TLcdGeodeticDatum) datum_factory.createGeodeticDatum(aGeoidIndex);
      geoid_geodetic_datum.setEllipsoid(aGeodeticDatum.getEllipsoid());
      geoid_geodetic_datum.setName(aGeodeticDatum.getName());
      geoid_geodetic_datum.setPrimeMeridian(aGeodeticDatum.getPrimeMeridian());
      geoid_geodetic_datum.setRefDatum(aGeodeticDatum.getRefDatum());
      geoid_geodetic_datum.setRotX(aGeodeticDatum.getRotX());
      geoid_geodetic_datum.setRotY(aGeodeticDatum.getRotY());
      geoid_geodetic_datum.setRotZ(aGeodeticDatum.getRotZ());
      geoid_geodetic_datum.setScale(aGeodeticDatum.getScale());
      geoid_geodetic_datum.setX(aGeodeticDatum.getX());
      geoid_geodetic_datum.setY(aGeodeticDatum.getY());
      geoid_geodetic_datum.setZ(aGeodeticDatum.getZ());
      return geoid_geodetic_datum;
    } catch (IllegalArgumentException e) {
      return aGeodeticDatum;
    }
  }

  /**
   * Decorates the original parse exception.  This is done to include the
   * WKT string and a marker at the error offset in the description of the exception.
   */
  private ParseException decorateParseException(String aWkt, ParseException e) {
    String msg = e.getMessage();
    int offset = e.getErrorOffset();

    msg += "\n" + aWkt;

    // The marker line pads offset spaces so "^^^^" starts under the failing character; for offset
    // 5 it is five spaces then the marker.
    if (offset != -1) {
      msg += "\n";
      for (int i = offset - 1; i >= 0; i--) {
        msg += " ";
      }
      msg += "^^^^";
    }

    ParseException exception = new ParseException(msg, offset);
    exception.initCause(e);

    return exception;
  }

  /**
   * Parses the spheroid object in a datum definition.
   * @param aWKTObject  The spheroid DOM structure.
   * @return  An initialized <code>ILcdEllipsoid</code> object.
   * @throws ParseException  If the parsing fails.
   */
  private TLcdEllipsoid parseEllipsoid(WKTObject aWKTObject) throws ParseException {
    checkTag(aWKTObject, "SPHEROID");

    String ellipsoid_name = aWKTObject.getString(0);
    // The semi-major axis is required; a missing or non-numeric value throws here, outside the try
    // below, so it is reported with its own message.
    Double ellipse_a = aWKTObject.getDouble(1);

    Double ellipse_1_over_f = aWKTObject.getDoubleOrNull(2);
    Double ellipse_b = aWKTObject.getDoubleOrNull(3);

    // When both are present, the third parameter is taken as the semi-minor axis
    // and the fourth as the inverse flattening.
    if (ellipse_b != null) {
      sLogger.warn("There are 3 parameters for the ellipse, this is not conform with the OpenGIS specifications.");
      double tmp = ellipse_b;
      ellipse_b = ellipse_1_over_f;
      ellipse_1_over_f = tmp;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Ellipse_b " + ellipse_b);
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Ellipse_1_over_f " + ellipse_1_over_f);
      }
    }

    // get rid of spaces
    ellipsoid_name = ellipsoid_name.replace(' ', '_');

    try {
      // Any failure while building the ellipsoid is turned into a ParseException at the SPHEROID
      // position, keeping the original as cause.
      TLcdEllipsoid ellipsoid = createEllipsoid(ellipsoid_name, ellipse_a, ellipse_b, ellipse_1_over_f);
      return ellipsoid;
    } catch (Exception e) {
      throw (ParseException)new ParseException(
          "Spheroid is not well formatted, parameter 1 must be the name, parameter 2 and 3 are the semi-major axis and inverse flattening, they be numbers",
          aWKTObject.getPosition()).initCause(e);
    }
  }

  /**
   * This method parse parameters and create an ellipsoid.
   * @param aName the name of the ellipsoid. If the name if found by a factory, the ellipsoid with this name is created
   * @param aA The semi-major axis in m.
   * @param aB The semi-minor axis in m. This parameter will be used only if aInverseOfF is null
   * @param aInverseOfF The inverse flattening of the ellipsoid
   * @return the created ellipsoid.
   */
  private TLcdEllipsoid createEllipsoid(String aName, Double aA, Double aB, Double aInverseOfF) {
    // Loading the factory which initializes the ellipsoids
    TLcdDMA1987bEllipsoidFactory factory = new TLcdDMA1987bEllipsoidFactory();
    TLcdAliasNames names = TLcdDMA1987bEllipsoidFactory.getAliasNames();
    int id;

    // Spaces were replaced by underscores before this lookup so names such as "WGS 84" can match
    // alias names; named ellipsoids win over the given axis values.
    id = names.findID(aName);
    // If the name of the ellipsoid is known by the factory, the ellipsoid is created with the factory
    if (id != -1) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Ellipsoid created with factory");
      }
      return (TLcdEllipsoid) factory.createEllipsoid(id);
    }
    TLcdJPLEllipsoidFactory jpl_factory = new TLcdJPLEllipsoidFactory();
    names = TLcdJPLEllipsoidFactory.getAliasNames();
    id = names.findID(aName);
    if (id != -1) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Ellipsoid created with factory");
      }
      return (TLcdEllipsoid) jpl_factory.createEllipsoid(id);
    }

    // the name of the ellipsoid is not found by the factories, the parameters are used to create the ellipsoid
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Create ellipsoid with the parameters ");
    }
    TLcdEllipsoid my_ellipsoid = new TLcdEllipsoid();

    TLcdEllipsoid ellipsoid;
    // If aInverseOfF is equal to 0, the ellipsoid will be a sphere.
    if (aInverseOfF != null) {
      Double the_1_over_f = aInverseOfF;
      // An inverse flattening of exactly 0 is treated as infinite, giving a sphere with b equal to
      // a.
      if (Double.compare(0.0, the_1_over_f) == 0) {
        the_1_over_f = Double.POSITIVE_INFINITY;
      }
      my_ellipsoid.setName(aName);
      my_ellipsoid.initializeA1OverF(aA, the_1_over_f);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Ellipsoid with a and 1/f");
      }
      ellipsoid = my_ellipsoid;
    } else {
      // If neither inverse flattening nor b was given, b is null here and the initialisation
      // fails, which parseEllipsoid reports as a ParseException.
      Double b = aB;
      my_ellipsoid.setName(aName);
      my_ellipsoid.initializeAB(aA, b);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Ellipsoid with a and b");
      }
      ellipsoid = my_ellipsoid;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("a " + ellipsoid.getA());
      sLogger.trace("b " + ellipsoid.getB());
      sLogger.trace("1/f " + ellipsoid.get1OverF());
    }

    return ellipsoid;
  }

  /**
   * Find the geodetic datum. If the parameters <code>aEllipsoid</code> and <code>aToWGS84</code> are defined,
   * the datum is created with these parameters. Otherwise the different lists of datums are searched
   * for a variant of the datum name, and then for the reference name.
   * @param aDatumName the name of the datum
   * @param aRefName the name of the reference, used as fallback
   * @param aEllipsoid the ellipsoid of the datum
   * @param aToWGS84 the parameters to convert from this datum to the coordinates of WGS84
   * @return the datum, null if no datum is found
   */
  private static TLcdGeodeticDatum findDatum(String aDatumName,
                                             String aRefName,
                                             TLcdEllipsoid aEllipsoid,
                                             double[] aToWGS84) {

    //try to create the datum with the parameters
    if (aEllipsoid != null && aToWGS84 != null) {
      return createDatumFromWgs84(aDatumName, aEllipsoid, aToWGS84);
    }

    // Every name variant is tried against one factory before the next factory, so factory order in
    // datumFactories decides precedence over variant order.
    Set<String> strings = NameVariants.variants(aDatumName);
    for (int i = 0; i < datumFactories.length; i++) {
      ILcdGeodeticDatumFactory factory = datumFactories[i];
      for (String string : strings) {
        TLcdGeodeticDatum datum = createDatum(factory, string);
        if (datum != null) {
          return datum;
        }
      }
    }

    // The reference name is tried only after no variant of the datum name matched any factory.
    for (int i = 0; i < datumFactories.length; i++) {
      ILcdGeodeticDatumFactory factory = datumFactories[i];
      TLcdGeodeticDatum datum = createDatum(factory, aRefName);
      if (datum != null) {
        return datum;
      }
    }

    return null;
  }

  private static TLcdGeodeticDatum createDatum(ILcdGeodeticDatumFactory aFactory, String aName) {
    ILcdGeodeticDatum datum = aFactory.createGeodeticDatum(aName, null);
    if (datum != null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Datum created with name");
      }
      return (TLcdGeodeticDatum) datum;
    }
    return null;
  }

  private static class WKTNIMAGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      TLcdNIMA8350GeodeticDatumFactory nima_factory = new TLcdNIMA8350GeodeticDatumFactory();
      int nima_id = nima_factory.getAliasNames().findID(aName);
      if (nima_id != -1) {
        return nima_factory.createGeodeticDatum(nima_id);
      }
      return null;
    }
  }

  private static class WKTJPLGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      TLcdJPLGeodeticDatumFactory jpl_factory = new TLcdJPLGeodeticDatumFactory();
      int jpl_id = jpl_factory.getAliasNames().findID(aName);
      if (jpl_id != -1) {
        return jpl_factory.createGeodeticDatum(jpl_id);
      }
      return null;
    }
  }

  private static class WKTMapInfoGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      if ("MAPINFO".equalsIgnoreCase(aName)) {
        // Any capitalisation of "MAPINFO" yields a datum on a default ellipsoid, keeping the given
        // spelling as its name.
        return new TLcdGeodeticDatum(new TLcdEllipsoid(), aName);
      }

      return null;
    }
  }

  private static class WKTEPSGGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

    @Override
    public ILcdGeodeticDatum createGeodeticDatum(String aName, Properties aProperties) throws IllegalArgumentException {
      try {
        // The cached datum is cloned so callers cannot alter the shared cached instance; an
        // unknown name throws IllegalArgumentException and gives null.
        return (ILcdGeodeticDatum) EpsgDatumCache.getInstance().getDatum(aName).clone();
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
  }

  private static TLcdGeodeticDatum createDatumFromWgs84(String aDatumName, ILcdEllipsoid aEllipsoid, double[] aToWGS84) {
    // Creation of the reference datum
    TLcdNIMA8350GeodeticDatumFactory nima_factory = new TLcdNIMA8350GeodeticDatumFactory();
    int nima_id = nima_factory.getAliasNames().findID("WGS_1984");
    ILcdGeodeticDatum ref_datum = nima_factory.createGeodeticDatum(nima_id);

    // When all rotations and the scale are zero, only the three translations are used; otherwise
    // rotations go from arc seconds to radians and ppm to a scale factor.
    if (aToWGS84[3] == 0 && aToWGS84[4] == 0 && aToWGS84[5] == 0 && aToWGS84[6] == 0) {
      // no rotation and no scale
      return
          new TLcdGeodeticDatum(
              aToWGS84[0],
              aToWGS84[1],
              aToWGS84[2],
              aEllipsoid,
              ref_datum,
              aDatumName
          );
    } else {
      // rotations and/or scale
      return
          new TLcdGeodeticDatum(
              aToWGS84[0],
              aToWGS84[1],
              aToWGS84[2],
              wktRotationToLuciadRotation(aToWGS84[3]),
              wktRotationToLuciadRotation(aToWGS84[4]),
              wktRotationToLuciadRotation(aToWGS84[5]),
              ppm2scale(aToWGS84[6]),
              aEllipsoid,
              ref_datum,
              aDatumName
          );
    }
  }

  /**
   * WKT rotations are expressed in arc seconds, Luciad rotations in radians.
   */
  public static double luciadRotationToWktRotation(double aRotation) {
    // Example: 1 arc second is about 4.848e-6 radians, and converting that value back yields 1.
    return aRotation * (180 / Math.PI) * 3600;
  }

  public static double wktRotationToLuciadRotation(double aRotation) {
    return aRotation / 3600d * (Math.PI / 180);
  }

  public static double ppm2scale(double aPPM) {
    // Example: 2.5 ppm gives a scale of 1.0000025; 0 ppm gives exactly 1.
    return 1.0 + aPPM * 1E-6;
  }

  /**
   * Checks whether the WKT indicator has the expected value.
   */
  private static void checkTag(WKTObject aWKTObject,
                               String aTag) throws ParseException {
    if (!aWKTObject.hasTag(aTag)) {
      throw new ParseException(
          "Unexpected tag [" + aWKTObject.getTag() + "]; expected [" + aTag + "]",
          aWKTObject.getPosition()
      );
    }
  }

  /**
   * This class allows tokenizing a WKT string.
   */
  private static class WKTTokenizer {
    private final char[] chars;
    private ParsePosition position;

    private int tokenStart;
    private int fLength;

    private WKTTokenizer(String aString, ParsePosition aParsePosition) {
      chars = aString.toCharArray();
      position = aParsePosition;
    }

    /**
     * Returns 0 for a value (quoted or bare), 1 for an identifier followed by '[' or '(', 2 for
     * ']' or ')', 3 for a comma and -1 at end of input or on an unterminated quote.
     */
    public int nextToken() {
      // Skip whitespace
      int c;
      do {
        c = read();
      } while (c != -1 && isWhiteSpace(c));
      if (c == -1) {
        return -1;
      }

      if (c == ']' || c == ')') {
        tokenStart = position.getIndex() - 1;
        fLength = 1;
        return 2;
      }
      if (c == ',') {
        return 3;
      }

      // quoted value, with single or double quotes
      if (c == '"' || c == '\'') {
        int quoteChar = c;

        tokenStart = position.getIndex();
        c = read();
        int prevC = -1;
        // A quote character directly after another quote does not end the value, so a doubled
        // quote stays inside it; the loop exits only on a lone closing quote or end of input.
        while (c != -1 && (c != quoteChar || prevC == quoteChar)) {
          prevC = c;
          c = read();
        }
        if (c == -1) {
          return -1;
        }

        // The length excludes both quotes: tokenStart is just past the opening quote and the index
        // is just past the closing one.
        fLength = position.getIndex() - tokenStart - 1;
        return 0;
      }

      tokenStart = position.getIndex() - 1;
      do { // read identifier
        c = read();
      } while (c != -1 && ((c >= 'a' && c <= 'z') ||
                           (c >= 'A' && c <= 'Z') ||
                           (c >= '0' && c <= '9') ||
                           c == '-' ||
                           c == '_' || c == '+' || c == '.'));

      // When the loop stopped on a real character, that character was consumed but is not part of
      // the identifier, so one is subtracted; at end of input nothing extra was read.
      fLength = position.getIndex() - tokenStart;
      if (c != -1) {
        fLength--;
      }

      // skip whitespace
      while (c != -1 && isWhiteSpace(c)) {
        c = read();
      }

      if ((c == '[') || (c == '(')) {
        return 1;
      } else {
        // The character after a bare value is pushed back so the next call sees the comma or
        // bracket; a quote is not pushed back, so a quote right after a bare word is swallowed.
        if (c != '\'' && c != '"' && c != -1) { // don't unread the quote, assume the identifier ends the first quote read
          position.setIndex(position.getIndex() - 1);
        }
        return 0;
      }
    }

    private static boolean isWhiteSpace(int c) {
      return c == ' ' || c == '\t';

    }

    public int getStart() {
      return tokenStart;
    }

    public String getValue() {
      // Trimmed because a bare value may end in trailing whitespace that was read before the
      // delimiter.
      return new String(chars, tokenStart, fLength).trim();
    }

    private int read() {
      // Returns -1 at end of input without moving the index, so repeated reads past the end stay
      // at chars.length.
      if (position.getIndex() == chars.length) {
        return -1;
      }

      int index = position.getIndex();
      position.setIndex(index + 1);
      return chars[index];
    }
  }

  /**
   * A WKT element has a position
   */
  private abstract static class WKTElement {
    private final int fPosition;

    private WKTElement(int aPosition) {
      fPosition = aPosition;
    }

    public int getPosition() {
      return fPosition;
    }
  }

  /**
   * WKT scalar token, typically with value double or string.
   */
  private static class WKTScalar extends WKTElement {
    private final String value;

    private WKTScalar(String aValue, int aPosition) {
      super(aPosition);
      value = aValue;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * WKT object token. This object exists of a tag and children.
   */
  private static class WKTObject extends WKTElement {
    private String tag;
    private List<WKTElement> children;

    /**
     * Parses one or more comma-separated top-level objects starting at aPosition; on return
     * aPosition points just after the last object consumed, not past any trailing text.
     */
    public static WKTObject parse(String aString, ParsePosition aPosition) throws ParseException {
      WKTTokenizer tokenizer = new WKTTokenizer(aString, aPosition);

      int token = tokenizer.nextToken();
      // Input must start with a tag followed by an opening bracket; a bare value or empty string
      // is rejected here.
      if (token != 1) {
        throw new ParseException("Invalid WKT string", aPosition.getIndex());
      }

      List<WKTObject> objects = new ArrayList<WKTObject>();
      while (token == 1) {
        WKTObject current = new WKTObject(tokenizer.getValue(), tokenizer.getStart());

        List<WKTObject> stack = new ArrayList<WKTObject>();
        // The stack holds the enclosing objects; a closing bracket pops back to the parent and
        // attaches the finished child, and the closing bracket of the outermost object ends this
        // loop.
        while (current != null) {
          token = tokenizer.nextToken();
          switch (token) {
            case 0: { //value
              current.children.add(new WKTScalar(tokenizer.getValue(), tokenizer.getStart()));
            }
            break;
            case 1: { //list
              stack.add(current);
              current = new WKTObject(tokenizer.getValue(), tokenizer.getStart());
            }
            break;
            case 2: { //end list
              WKTObject finalized = current;
              if (!stack.isEmpty()) {
                current = stack.remove(stack.size() - 1);
                current.children.add(finalized);
              } else {
                objects.add(current);
                current = null;
              }
            }
            break;
            case 3: { //comma
              break;
            }
            default:
              // Reached on -1, so input that ends before all brackets are closed fails here.
              throw new ParseException("Invalid WKT string", aPosition.getIndex());
          }
        }

        // Skip comma if present.
        int currentPosition = aPosition.getIndex();
        // Peeks one token to see whether another top-level object follows; if not, the index is
        // restored so the token is left unconsumed.
        token = tokenizer.nextToken();

        if (token != 3) {
          aPosition.setIndex(currentPosition);
          break;
        }
      }

      // Several top-level objects are wrapped in a "DUMMY" root at position 0; parseGeodeticDatum
      // then fails the DATUM tag check for such input.
      if (objects.size() == 1) {
        return objects.get(0);
      } else {
        WKTObject fakeRoot = new WKTObject("DUMMY", 0);
        for (WKTObject object : objects) {
          fakeRoot.children.add(object);
        }
        return fakeRoot;
      }
    }

    private WKTObject(String aTag, int aPosition) {
      super(aPosition);
      // Tags are stored upper-cased, so getTag reports the upper-case form in error messages.
      tag = aTag.toUpperCase();
      children = new ArrayList<WKTElement>();
    }

    public String getTag() {
      return tag;
    }

    public boolean hasTag(String aString) {
      return tag.equalsIgnoreCase(aString);
    }

    public WKTObject getObject(int aIndex) throws ParseException {
      WKTObject object = getObjectOrNull(aIndex);
      if (object == null) {
        throw new ParseException(
            "Error in object " + getTag() + ": parameter " + aIndex + " is not an object value",
            getPosition()
        );
      }
      return object;
    }

    public WKTObject getObjectOrNull(int aIndex) {
      if (aIndex >= children.size()) {
        return null;
      }

      Object value = children.get(aIndex);
      if (!(value instanceof WKTObject)) {
        return null;
      }

      return (WKTObject) value;
    }

    public double getDouble(int aIndex) throws ParseException {
      Double value = getDoubleOrNull(aIndex);
      if (value == null) {
        throw new ParseException(
            "Error in object " + getTag() + ": parameter " + aIndex + " is not a numeric value",
            getPosition()
        );
      }
      return value;
    }

    public Double getDoubleOrNull(int aIndex) {
      WKTScalar value = getScalarOrNull(aIndex);
      if (value == null) {
        return null;
      }

      try {
        return Double.valueOf(value.getValue());
      } catch (NumberFormatException e) {
        return null;
      }
    }

    public double getDoubleOrDefault(int aIndex, double aDefault) {
      Double value = getDoubleOrNull(aIndex);
      if (value == null) {
        return aDefault;
      }
      return value;
    }

    public String getString(int aIndex) throws ParseException {
      return getScalar(aIndex).getValue();
    }

    public WKTScalar getScalar(int aIndex) throws ParseException {
      WKTScalar value = getScalarOrNull(aIndex);
      if (value == null) {
        throw new ParseException(
            "Error in object " + getTag() + ": parameter " + aIndex + " is not a scalar value",
            getPosition()
        );
      }
      return value;
    }

    public WKTScalar getScalarOrNull(int aIndex) {
      if (aIndex >= children.size()) {
        return null;
      }

      WKTElement value = children.get(aIndex);
      if (!(value instanceof WKTScalar)) {
        return null;
      }

      return (WKTScalar) value;
    }
  }
}
