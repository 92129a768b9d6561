package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.internal.circle.VerticalDatumFactory;
import com.luciad.reference.format.EPSGDatumFormat;
import com.luciad.reference.format.WKTDatumFormat;
import com.luciad.util.NameTable;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Properties;

/**
 * <p>This geodetic datum factory creates geodetic datums with a geoid height model, capable of converting ellipsoidal
 * heights to orthometric heights referenced to several common geoid or vertical datums. For each model, a
 * {@link CustomGeodeticDatum} with a specific geoid height model is created.
 * The integer constants are the possible geoid IDs that are passed to {@link #getDatum(int)}.</p>
 *
 * <p>An example that creates a geodetic datum with an EGM84 geoid model:
 * <pre>
 * Properties props = new Properties();
 * props.setProperty("TLcdGeoidGeodeticDatumFactory.geodeticDatumName", "EGM84");
 *
 * GeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
 * GeodeticDatum datum = factory.createGeodeticDatum("", props);
 * </pre></p>
 */
public class TLcdGeoidGeodeticDatumFactory implements GeodeticDatumFactory {

  /**
   * ID of the WGS84 geodetic datum with a model of the EGM84 geoid and a
   * "WGS84 + EGM84 (Model)" name tag.
   */
  public static final int EGM84_MODEL_ID = 0;

  /**
   * ID of the WGS84 geodetic datum with a grid containing geoid height values for the EGM84 geoid and a
   * "WGS84 + EGM84 (Grid)" name tag.
   */
  public static final int EGM84_GRID_ID = 1;

  /**
   * ID of the WGS84 geodetic datum with a model of the EGM96 geoid and a "WGS84 + EGM96 (Model)" name tag.
   */
  public static final int EGM96_MODEL_ID = 2;

  /**
   * ID of the WGS84 geodetic datum that contains a grid with geoid height values for the EGM96 geoid and a
   * "WGS84 + EGM96 (Grid bilinear)" name tag. It uses bilinear interpolation.
   */
  public static final int EGM96_GRID_BILINEAR_ID = 3;

  /**
   * ID of the WGS84 geodetic datum with a grid containing geoid height values for the EGM96 geoid and a
   * "WGS84 + EGM96 (Grid bicubic)" name tag. It uses bi-cubic instead of bi-linear interpolation.
   */
  public static final int EGM96_GRID_BICUBIC_ID = 4;

  /**
   * ID of the NAD83 geodetic datum with a grid of geoid height values for NAVD88.
   * This ID has a "NAD83 + NAVD88 (Conterminous United States)" name tag.
   */
  public static final int NAD83_NAVD88_CONUS_ID = 5;

  /**
   * ID of the NAD83 geodetic datum with a grid of geoid height values for NAVD88.
   * This ID has a "NAD83 + NAVD88 (Alaska)" name tag.
   */
  public static final int NAD83_NAVD88_ALASKA_ID = 6;

  /**
   * ID of the NAD83 geodetic datum with a grid of geoid height values for NAVD88.
   * This ID has a "NAD83 + NAVD88 (Hawaiian Islands)" name tag.
   */
  public static final int NAD83_NAVD88_HAWAII_ID = 7;

  /**
   * ID of the NAD83 geodetic datum with a grid of geoid height values for NAVD88.
   * This ID has a "NAD83 + NAVD88 (Puerto Rico and Virgin Islands)" name tag.
   */
  public static final int NAD83_NAVD88_PUERTO_RICO_ID = 8;

  /**
   * ID of the NAD83 geodetic datum with a grid of geoid height values for NAVD88.
   * This ID has a "NAD83 + NAVD88 (Guam and Northern Marianas Islands)" name tag.
   */
  public static final int NAD83_NAVD88_GUAM_ID = 9;

  /**
   * ID of the NAD83 geodetic datum with a grid of geoid height values for NAVD88.
   * This ID has a "NAD83 + NAVD88 (American Samoa)" name tag.
   */
  public static final int NAD83_NAVD88_SAMOA_ID = 10;

  /**
   * ID of the geodetic datum with a grid for the conversion to heights in NGVD29
   * (National Geodetic Vertical Datum of 1929).
   * This ID has a "NAD83 + NGVD29 (Conterminous United States)" name tag.
   */
  public static final int NAD83_NGVD29_CONUS_ID = 11;

  /**
   * ID of the ITRF97 geodetic datum containing the conversion between the orthometric height of the
   * Australian Height Datum and the ellipsoidal altitude of the International Terrestrial Reference Frame 1997
   * geodetic datum. This ID has a "ITRF97 + AHD" name tag.
   */
  public static final int ITRF97_AHD_ID = 12;

  /**
   * ID of the NAD83 (CSRS) geodetic datum containing the conversion between
   * CGVD28 and the CSRS variant of NAD83 ({@link #NAD83_CSRS_DATUM}). This ID has a
   * "NAD83 (CSRS) + CGVD28" name tag.
   */
  public static final int NAD83_CSRS_CGVD28_ID = 13;

  /**
   * ID of the SWEREF99 geodetic datum containing a model that converts from the ellipsoidal altitudes of SWEREF99
   * to the orthometric heights of the RH2000 vertical reference frame. This ID has a "SWEN08_RH2000" name tag.
   */
  public static final int SWEN08_RH2000_ID = 14;

  /**
   * ID of the SWEREF99 geodetic datum containing a model that converts from the ellipsoidal altitudes of SWEREF99
   * to the orthometric heights of the RH70 vertical reference frame. This ID has a "SWEN08_RH70" name tag.
   */
  public static final int SWEN08_RH70_ID = 15;

  /**
   * ID of the WGS84 geodetic datum containing a grid of the EGM2008 geoid with a 2.5 arc minute by 2.5 arc minute
   * resolution. This ID has a "WGS84 + EGM2008 (Grid 2.5' by 2.5')" name tag.
   */
  public static final int EGM2008_GRID_2_5_ID = 16;
  /**
   * Kept private but still reachable: row 17 of the names array maps the name, or the string "17",
   * to this ID, so the value must stay 17 to match that row.
   */
  private static final int EGM2008_GRID_1_ID = 17;

  /**
   * ID of the Normaal Amsterdams Peil geodetic datum. This ID has a "Normaal Amsterdams Peil" name tag.
   */
  public static final int UNNAMED_DATUM_ID = 18;

  /**
   * ID of the NAD83 (CSRS) geodetic datum containing the conversion between CGVD2013
   * and the CSRS variant of NAD83 ({@link #NAD83_CSRS_DATUM}). This ID has a
   * "NAD83 (CSRS) + CGVD2013" name tag.
   */
  public static final int NAD83_CSRS_CGVD2013_ID = 19;

  /**
   * Read after the caller's prefix. For example, prefix "a." reads the property
   * "a.TLcdGeoidGeodeticDatumFactory.geodeticDatumName".
   */
  private static final String GEODETIC_DATUM_NAME_KEY = "TLcdGeoidGeodeticDatumFactory.geodeticDatumName";

  /**
   * Primary names. Each name's position in the names array of the static block must equal its ID
   * constant, because createGeodeticDatum uses the NameTable index directly as the ID.
   */
  private static final String EGM84_VERTICAL_NAME = "WGS84 + EGM84 (Model)";
  private static final String EGM84_GRID_NAME = "WGS84 + EGM84 (Grid)";
  private static final String EGM96_MODEL_NAME = "WGS84 + EGM96 (Model)";
  private static final String EGM96_BILINEAR_NAME = "WGS84 + EGM96 (Grid bilinear)";
  private static final String EGM96_BICUBIC_NAME = "WGS84 + EGM96 (Grid bicubic)";
  private static final String EGM2008_GRID_2_5_NAME = "WGS84 + EGM2008 (Grid 2.5' by 2.5')";
  private static final String EGM2008_GRID_1_NAME = "EGM2008 (Grid 1' by 1')";
  private static final String NAD83_NAVD88_CONUS_NAME = "NAD83 + NAVD88 (Conterminous United States)";
  private static final String ALASKA_NAME = "NAD83 + NAVD88 (Alaska)";
  private static final String HAWAII_NAME = "NAD83 + NAVD88 (Hawaiian Islands)";
  private static final String PUERTO_RICO_NAME = "NAD83 + NAVD88 (Puerto Rico and Virgin Islands)";
  private static final String GUAM_NAME = "NAD83 + NAVD88 (Guam and Northern Marianas Islands)";
  private static final String SAMOA_NAME = "NAD83 + NAVD88 (American Samoa)";
  private static final String NAD83_NGVD29_CONUS_NAME = "NAD83 + NGVD29 (Conterminous United States)";
  private static final String ITRF97_AHD_NAME = "ITRF97 + AHD";
  private static final String NAD83_CSRS_CGVD28_NAME = "NAD83 (CSRS) + CGVD28";
  private static final String NAD83_CSRS_CGVD2013_NAME = "NAD83 (CSRS) + CGVD2013";
  private static final String SWEN08_RH2000_NAME = "SWEN08_RH2000";
  private static final String SWEN08_RH70_NAME = "SWEN08_RH70";

  /**
   * Used only as aliases. An alias resolves to the ID of the row it is stored in. For example,
   * "EGM96" yields 3 (the bilinear grid), not EGM96_MODEL_ID.
   */
  private static final String WGS84_EGM84_SHORT_NAME = "WGS84 + EGM84";
  private static final String EGM84_SHORT_NAME = "EGM84";
  private static final String EGM96_SHORT_NAME = "EGM96";
  private static final String WGS84_EGM96_SHORT_NAME = "WGS84 + EGM96";
  private static final String NAD83_NAVD88_SHORT_NAME = "NAD83 + NAVD88";
  private static final String NAVD88_SHORT_NAME = "NAVD88";
  private static final String NAD83_NGVD29_SHORT_NAME = "NAD83 + NGVD29";
  private static final String NGVD29_SHORT_NAME = "NGVD29";

  private static final String SWEREF99_RH2000_NAME = "SWEREF99 + RH2000";
  private static final String SWEREF99_RH70_NAME = "SWEREF99 + RH70";
  private static final String NORMAAL_AMSTERDAMS_PEIL_NAME = "Normaal Amsterdams Peil";

  /**
   * Base datums resolved once at class load. Each one tries an EPSG code, then WKT, then a
   * built-in construction, so a ParseException never aborts class initialisation.
   */
  private static final GeodeticDatum WGS84_DATUM;
  private static final GeodeticDatum ITRF97_DATUM;
  private static final GeodeticDatum NAD27_DATUM;
  private static final GeodeticDatum NAD83_DATUM;
  private static final GeodeticDatum NAD83_CSRS_DATUM;
  private static final GeodeticDatum SWEREF99_DATUM;

  /**
   * Table containing all name strings which should be accepted for config source parsing, as well
   * as the preferred names to use for serialisation.
   */
  private static final NameTable DATUM_NAME_TABLE;

  /**
   * Keyed by ID. The cached values act as templates and are never handed out, because getDatum
   * returns clones. Access is guarded by the class lock.
   */
  private static final HashMap<Integer, GeodeticDatum> DATUM_CACHE; // Contains one instance of each geoid for all threads

  static {
    WKTDatumFormat wktFormatter = new WKTDatumFormat();
    EPSGDatumFormat epsgFormatter = new EPSGDatumFormat();

    GeodeticDatum tempDatum;

    try {
      // Only ParseException is caught at each step. Any other exception from a formatter escapes
      // the static block and fails class initialisation.
      tempDatum = epsgFormatter.parseDatum("EPSG:6326");
    } catch (ParseException e) {
      // HACK: parse known data, should never fail normally
      try {
        tempDatum = wktFormatter.parseDatum("DATUM[\"World Geodetic System 1984\",SPHEROID[\"WGS 84\",6378137.0,298.257223563]], TOWGS84[0.0,0.0,0.0]]");
      } catch (ParseException pe2) {
        // ignore, no TOWGS84 info.
        tempDatum = new CustomGeodeticDatum(CustomEllipsoid.WGS84, "World Geodetic System 1984");
      }
    }
    WGS84_DATUM = tempDatum;

    try {
      tempDatum = epsgFormatter.parseDatum("EPSG:6655");
    } catch (ParseException e) {
      try {
        tempDatum = wktFormatter.parseDatum("DATUM[\"International Terrestrial Reference Frame 1997\",SPHEROID[\"GRS 1980\",6378137.0,298.257222101], TOWGS84[0.0,0.0,0.0]]");
      } catch (ParseException pe2) {
        // ignore, no TOWGS84 info.
        tempDatum = WGS84_DATUM;
      }
    }
    // The fallback here reuses the WGS84_DATUM instance itself, so WGS84_DATUM must be assigned
    // before this block.
    ITRF97_DATUM = tempDatum;

    try {
      tempDatum = epsgFormatter.parseDatum("EPSG:6267");
    } catch (ParseException e) {
      try {
        tempDatum = wktFormatter.parseDatum("DATUM[\"North American Datum 1927\",SPHEROID[\"Clarke 1866\",6378206.4,294.9786982139006], TOWGS84[-3.0,142.0,183.0]]");
      } catch (ParseException pe2) {
        // This fallback triggers loading of TLcdNIMA8350GeodeticDatumFactory only when both parses
        // fail.
        tempDatum = new TLcdNIMA8350GeodeticDatumFactory().getDatum(TLcdNIMA8350GeodeticDatumFactory.NORTH_AMERICA_1927_MEAN_ID);
      }
    }
    NAD27_DATUM = tempDatum;

    try {
      tempDatum = epsgFormatter.parseDatum("EPSG:6269");
    } catch (ParseException e) {
      // HACK: parse known data, should never fail normally
      try {
        tempDatum = wktFormatter.parseDatum("DATUM[\"North American Datum 1983\",SPHEROID[\"GRS 1980\",6378137.0,298.257222101]], TOWGS84[0.0,0.0,0.0]]");
      } catch (ParseException pe2) {
        tempDatum = new TLcdNIMA8350GeodeticDatumFactory().getDatum(TLcdNIMA8350GeodeticDatumFactory.NORTH_AMERICA_1983_ID);
      }
    }
    NAD83_DATUM = tempDatum;

    try {
      tempDatum = epsgFormatter.parseDatum("EPSG:6140");
    } catch (ParseException e) {
      try {
        tempDatum = wktFormatter.parseDatum("DATUM[\"NAD83 Canadian Spatial Reference System\",SPHEROID[\"GRS 1980\",6378137.0,298.257222101], TOWGS84[0.0,0.0,0.0]]");
      } catch (ParseException pe2) {
        // ignore, no TOWGS84 info.
        tempDatum = NAD83_DATUM;
      }
    }
    // The fallback reuses NAD83_DATUM, so the NAD83 block must run before this one.
    NAD83_CSRS_DATUM = tempDatum;

    try {
      tempDatum = epsgFormatter.parseDatum("EPSG:6619");
    } catch (ParseException e) {
      try {
        tempDatum = wktFormatter.parseDatum("DATUM[\"SWEREF99\",SPHEROID[\"GRS 1980\",6378137.0,298.257222101],TOWGS84[0.0,0.0,0.0]]");
      } catch (ParseException pe2) {
        EllipsoidRegistry reg = new EllipsoidRegistry();
        Ellipsoid ellipsoid = reg.getEllipsoid(7019); // GRS 1980
        tempDatum = new CustomGeodeticDatum(ellipsoid, "SWEREF99");
      }
    }
    SWEREF99_DATUM = tempDatum;

    //The order of the name strings in this must be the same as the ID constants above.
    String[] names = new String[]{
      EGM84_VERTICAL_NAME, EGM84_GRID_NAME, EGM96_MODEL_NAME, EGM96_BILINEAR_NAME, EGM96_BICUBIC_NAME, NAD83_NAVD88_CONUS_NAME,
      ALASKA_NAME, HAWAII_NAME, PUERTO_RICO_NAME, GUAM_NAME, SAMOA_NAME,
      NAD83_NGVD29_CONUS_NAME, ITRF97_AHD_NAME, NAD83_CSRS_CGVD28_NAME, SWEN08_RH2000_NAME,
      SWEN08_RH70_NAME, EGM2008_GRID_2_5_NAME, EGM2008_GRID_1_NAME, NORMAAL_AMSTERDAMS_PEIL_NAME, NAD83_CSRS_CGVD2013_NAME,
    };

    // Starts with one empty row per ID, so IDs that get no aliases below still have a row at their
    // own index.
    String[][] aliases = new String[names.length][0];

    //EGM84 grid
    aliases[EGM84_GRID_ID] = new String[]{WGS84_EGM84_SHORT_NAME, EGM84_SHORT_NAME};

    //EGM96 bilinear
    aliases[EGM96_GRID_BILINEAR_ID] = new String[]{WGS84_EGM96_SHORT_NAME, EGM96_SHORT_NAME};

    //NAD83/NAVD88
    aliases[NAD83_NAVD88_CONUS_ID] = new String[]{NAD83_NAVD88_SHORT_NAME, NAVD88_SHORT_NAME};

    //NAD83/NGVD29
    aliases[NAD83_NGVD29_CONUS_ID] = new String[]{NAD83_NGVD29_SHORT_NAME, NGVD29_SHORT_NAME};

    aliases[SWEN08_RH2000_ID] = new String[]{SWEREF99_RH2000_NAME};

    aliases[SWEN08_RH70_ID] = new String[]{SWEREF99_RH70_NAME};

    // Note: don't forget to add aliases as well.
    DATUM_NAME_TABLE = new NameTable(names, aliases);

    // Filled lazily by getDatum, one entry per requested ID.
    DATUM_CACHE = new HashMap<Integer, GeodeticDatum>(); // Synchronized by this factory
  }

  private final GridCorrectionFactory gridFactory = new GridCorrectionFactory();

  /**
   * Returns null when the name property is absent. Otherwise the name is looked up in the table,
   * or failing that parsed as an integer ID, e.g. "5" gives NAD83_NAVD88_CONUS_ID. If the datum is
   * not a CustomGeodeticDatum, the cast throws and the catch below handles it.
   */
  @Override
  public GeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      String geodeticDatumName = aProperties.getProperty(aPrefix + GEODETIC_DATUM_NAME_KEY);
      if (geodeticDatumName == null) {
        return null;
      }
      int geodeticDatumID = getNameTable().findIndex(geodeticDatumName);
      if (geodeticDatumID < 0) {
        geodeticDatumID = Integer.parseInt(geodeticDatumName);
      }

      // Obtain the default Geoid grid configuration
      CustomGeodeticDatum datum = (CustomGeodeticDatum) getDatum(geodeticDatumID);

      // Overwrite the parameters with the new parameters.
      double tempX = Double.parseDouble(aProperties.getProperty(aPrefix + "x", Double.toString(datum.getX())));
      // The transformation overrides use only the caller's prefix (e.g. "a.x"), not the name key.
      // Defaults round-trip the datum's own values through Double.toString, which reproduces each
      // double exactly.
      double tempY = Double.parseDouble(aProperties.getProperty(aPrefix + "y", Double.toString(datum.getY())));
      double tempZ = Double.parseDouble(aProperties.getProperty(aPrefix + "z", Double.toString(datum.getZ())));
      double tempRotX = Double.parseDouble(aProperties.getProperty(aPrefix + "rotX", Double.toString(datum.getRotX())));
      double tempRotY = Double.parseDouble(aProperties.getProperty(aPrefix + "rotY", Double.toString(datum.getRotY())));
      double tempRotZ = Double.parseDouble(aProperties.getProperty(aPrefix + "rotZ", Double.toString(datum.getRotZ())));
      double tempScale = Double.parseDouble(aProperties.getProperty(aPrefix + "scale", Double.toString(datum.getScale())));

      // All seven values are parsed before any setter runs, so a malformed number leaves the datum
      // untouched. The setters change only this clone, never the cached template.
      datum.setX(tempX);
      datum.setY(tempY);
      datum.setZ(tempZ);
      datum.setRotX(tempRotX);
      datum.setRotY(tempRotY);
      datum.setRotZ(tempRotZ);
      datum.setScale(tempScale);

      return datum;
    } catch (Exception e) {
      // Any failure (unknown name, non-numeric ID, bad override) retries as a vertical datum. If
      // that yields null, the original exception is thrown with the vertical attempt's exception
      // attached as suppressed.
      Exception throwableToSupress = null;
      try {
        GeodeticDatum verticalDatum = createVerticalDatum(aPrefix, aProperties);
        if (verticalDatum != null) {
          return verticalDatum;
        }
      } catch (Exception exception2) {
        throwableToSupress = exception2;
      }
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Cannot createGeodeticDatum by reading property[" + aPrefix + GEODETIC_DATUM_NAME_KEY + "] (" + e.getMessage() + ")",
                                                                                       e
      );
      if (throwableToSupress != null) {
        illegalArgumentException.addSuppressed(throwableToSupress);
      }
      throw illegalArgumentException;
    }
  }

  /**
   * Creates a geodetic datum for a vertical reference system.
   *
   * @param aPrefix     The prefix of the properties to be read.
   * @param aProperties The properties used to construct the datum.
   * @return the vertical datum corresponding with the given vertical datum name, or null if no vertical datum name is set.
   * @throws IllegalArgumentException if the datum cannot be created from the properties.
   */
  private GeodeticDatum createVerticalDatum(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // Extends the prefix, so both the vertical name and the base datum properties are read under
    // prefix + "TLcdGeoidGeodeticDatumFactory.".
    String verticalPrefix = aPrefix + "TLcdGeoidGeodeticDatumFactory.";
    String verticalGeodeticDatumName = aProperties.getProperty(verticalPrefix + "verticalDatumName");
    if (verticalGeodeticDatumName != null) {
      CustomGeodeticDatum baseDatum = (CustomGeodeticDatum) new TLcdGenericGeodeticDatumFactory().createGeodeticDatum(verticalPrefix, aProperties);


      // Passes a fresh clone of the EGM2008 2.5' datum, obtained through getDatum, so the cached
      // template is not shared.
      return VerticalDatumFactory.createVerticalDatum(verticalGeodeticDatumName, baseDatum, (CustomGeodeticDatum) getDatum(EGM2008_GRID_2_5_ID));

    }
    return null;
  }

  /**
   * Returns the geodetic datum for the given geoid ID. This method caches the instances for thread safety. For
   * threadsafe access each caller gets an independent instance by cloning the cached object.
   *
   * @param aGeoidID ID of the geodetic datum that represents a model of a geoid.
   * @return A clone of the datum corresponding to the given ID.
   * @throws IllegalArgumentException if the ID is unknown or the datum cannot be created
   * @see #EGM84_MODEL_ID
   * @see #EGM96_MODEL_ID
   * @see #EGM96_GRID_BILINEAR_ID
   * @see #EGM96_GRID_BICUBIC_ID
   */
  synchronized public GeodeticDatum getDatum(int aGeoidID) {
    // The instance lock and the class lock are taken in that order. Only the class lock guards the
    // static cache across factory instances. If createDatumById throws, nothing is cached, so a
    // later call retries. createDatumById must not touch DATUM_CACHE, because computeIfAbsent
    // forbids changing the map from inside its mapping function.
    GeodeticDatum datum;
    // Synchronized in case multiple threads call this method.
    synchronized (TLcdGeoidGeodeticDatumFactory.class) {
      // Perform the check-then-act atomically for thread safety, and return a clone (shallow copy) of the cached
      // object, as subsequent updates could be done by the caller.
      datum = (GeodeticDatum) DATUM_CACHE.computeIfAbsent(aGeoidID, this::createDatumById).clone();
    }
    return datum;
  }

  NameTable getNameTable() {
    return DATUM_NAME_TABLE;
  }

  /**
   * Creates the geodetic datum for the given geoid ID.
   */
  private GeodeticDatum createDatumById(int aGeoidID) {
    // A fresh vertical model is built on each call, but the cache in getDatum limits this to once
    // per ID.
    try {
      switch (aGeoidID) {
        case EGM84_MODEL_ID:
          return withGrid(EGM84_VERTICAL_NAME, WGS84_DATUM, new Egm84Model());
        case EGM84_GRID_ID:
          return withGrid(EGM84_GRID_NAME, WGS84_DATUM, new Egm84Grid());
        case EGM96_MODEL_ID:
          return withGrid(EGM96_MODEL_NAME, WGS84_DATUM, new EgmGeoidModel());
        case EGM96_GRID_BILINEAR_ID:
          return withGrid(EGM96_BILINEAR_NAME, WGS84_DATUM, new BicubicGeoidModel(false));
        case EGM96_GRID_BICUBIC_ID:
          return withGrid(EGM96_BICUBIC_NAME, WGS84_DATUM, new BicubicGeoidModel(true));
        case NAD83_NAVD88_CONUS_ID:
          // Grid indices 0 to 5 select the regional grids in the order of the IDs 5 to 10.
          return withGrid(NAD83_NAVD88_CONUS_NAME, NAD83_DATUM, createGridModel(0));
        case NAD83_NAVD88_ALASKA_ID:
          return withGrid(ALASKA_NAME, NAD83_DATUM, createGridModel(1));
        case NAD83_NAVD88_HAWAII_ID:
          return withGrid(HAWAII_NAME, NAD83_DATUM, createGridModel(2));
        case NAD83_NAVD88_PUERTO_RICO_ID:
          return withGrid(PUERTO_RICO_NAME, NAD83_DATUM, createGridModel(3));
        case NAD83_NAVD88_GUAM_ID:
          return withGrid(GUAM_NAME, NAD83_DATUM, createGridModel(4));
        case NAD83_NAVD88_SAMOA_ID:
          return withGrid(SAMOA_NAME, NAD83_DATUM, createGridModel(5));
        case NAD83_NGVD29_CONUS_ID:
          // Built on NAD27_DATUM rather than NAD83_DATUM. The grid is wrapped in an
          // Ngvd29HeightProvider that carries the name.
          return withGrid(NAD83_NGVD29_CONUS_NAME, NAD27_DATUM, createNamedGrid(NAD83_NGVD29_CONUS_NAME, 0));
        case ITRF97_AHD_ID:
          return withGrid(ITRF97_AHD_NAME, ITRF97_DATUM, new AhdGeoid());
        case NAD83_CSRS_CGVD28_ID:
          return withGrid(NAD83_CSRS_CGVD28_NAME, NAD83_CSRS_DATUM, CgvdGeoid.createCgvd28());
        case EGM2008_GRID_2_5_ID:
          return withGrid(EGM2008_GRID_2_5_NAME, WGS84_DATUM, new Egm2008Grid2Point5Min());
        case EGM2008_GRID_1_ID:
          return withGrid(EGM2008_GRID_1_NAME, WGS84_DATUM, new Egm2008Grid1Min());
        case UNNAMED_DATUM_ID:
          // Returned as is, without a base datum clone or name.
          return new GeoidHeightModel();
        case NAD83_CSRS_CGVD2013_ID:
          return withGrid(NAD83_CSRS_CGVD2013_NAME, NAD83_CSRS_DATUM, CgvdGeoid.createCgvd2013());
        case SWEN08_RH2000_ID:
          return withGrid(SWEN08_RH2000_NAME, SWEREF99_DATUM, new Rh2000GeoidModel());
        case SWEN08_RH70_ID:
          return withGrid(SWEN08_RH70_NAME, SWEREF99_DATUM, new Rh70GeoidModel());
        default:
          throw new IllegalArgumentException("Unknown ID [" + aGeoidID + "]");
      }
    } catch (IllegalArgumentException e) {
      // Also wraps the default branch's exception, giving for example "Cannot create geodetic
      // datum for ID [42] (Unknown ID [42])".
      throw new IllegalArgumentException("Cannot create geodetic datum for ID [" + aGeoidID + "] (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Create a copy of the datum with the given vertical model.
   */
  private GeodeticDatum withGrid(String aName, GeodeticDatum aBaseDatum, NamedItem aVerticalModel) {
    // Cloning keeps the static base datums unmodified. A base that is not a CustomGeodeticDatum
    // comes back as a plain clone, with no model and no name.
    GeodeticDatum datum = (GeodeticDatum) aBaseDatum.clone();

    if (datum instanceof CustomGeodeticDatum) {
      ((CustomGeodeticDatum) datum).setVerticalModel(aVerticalModel);
      ((CustomGeodeticDatum) datum).setName(aName);
    }

    return datum;
  }

  /**
   * Creates the vertical grid model with the given grid index.
   */
  private NamedItem createGridModel(int aGridIndex) {
    return gridFactory.createGrid(4, aGridIndex);
  }

  /**
   * Create a named Ngvd29HeightProvider
   */
  private NamedItem createNamedGrid(String aName, int aGridIndex) {
    NamedItem gridModel = createGridModel(aGridIndex);
    return new Ngvd29HeightProvider(aName, gridModel);
  }

}
