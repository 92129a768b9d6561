package com.luciad.geodesy;

import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.TLcdAliasNames;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Factory for geodetic datums combined with a vertical (geoid) datum.
 * @see com.luciad.geodesy.TLcdGeodeticDatum
 */
public class TLcdGeoidGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

  // Datum IDs.
  
  /**
   * Used to identify the WGS84 + EGM84 (Model) geodetic datum.
   */
  public static final int EGM84_MODEL = 0;

  /**
   * Used to identify the WGS84 + EGM84 (Grid) geodetic datum.
   */
  public static final int EGM84_GRID = 1;

  /**
   * Used to identify the WGS84 + EGM96 (Model) geodetic datum.
   */
  public static final int EGM96_MODEL = 2;

  /**
   * Used to identify the WGS84 + EGM96 (Grid bilinear) geodetic datum.
   */
  public static final int EGM96_GRID_BILINEAR = 3;

  /**
   * Used to identify the WGS84 + EGM96 (Grid bicubic) geodetic datum.
   */
  public static final int EGM96_GRID_BICUBIC = 4;

  /**
   * Used to identify the NAD83 + NAVD88 (Conterminous United States) geodetic datum.
   */
  public static final int NAVD88_US = 5;

  /**
   * Used to identify the NAD83 + NAVD88 (Alaska) geodetic datum.
   */
  public static final int NAVD88_AL = 6;

  /**
   * Used to identify the NAD83 + NAVD88 (Hawaiian Islands) geodetic datum.
   */
  public static final int NAVD88_HW = 7;

  /**
   * Used to identify the NAD83 + NAVD88 (Puerto Rico and Virgin Islands) geodetic datum.
   */
  public static final int NAVD88_PR = 8;

  /**
   * Used to identify the NAD83 + NAVD88 (Guam and Northern Marianas Islands) geodetic datum.
   */
  public static final int NAVD88_GU = 9;

  /**
   * Used to identify the NAD83 + NAVD88 (American Samoa) geodetic datum.
   */
  public static final int NAVD88_AS = 10;

  /**
   * Used to identify the NAD83 + NGVD29 (Conterminous United States) geodetic datum.
   */
  public static final int NGVD29_US = 11;

  /**
   * Used to identify the ITRF97 + AHD geodetic datum.
   */
  public static final int AHD = 12;

  /**
   * Used to identify the NAD83 (CSRS) + CGVD28 geodetic datum.
   */
  public static final int CGVD28 = 13;

  /**
   * Used to identify the SWEREF99 + RH2000 geodetic datum.
   */
  public static final int SWEN08_RH2000 = 14;

  /**
   * Used to identify the SWEREF99 + RH70 geodetic datum.
   */
  public static final int SWEN08_RH70 = 15;
  
  /**
   * The full key is the caller's prefix followed by this suffix. It must equal the key
   * TLcdGeodeticDatumFactory.writePropertiesSFCT writes for this factory.
   */
  private static final String PROPERTY = "TLcdGeoidGeodeticDatumFactory.geodeticDatumName"; // NOI18N

  /**
   * These strings are the primary names in the alias table and also the names of the created
   * datums. Renaming one changes what is written to and read from properties.
   */
  private static final String egm84ModelName = "WGS84 + EGM84 (Model)"; // NOI18N
  private static final String egm84GridName = "WGS84 + EGM84 (Grid)"; // NOI18N
  private static final String egm96ModelName = "WGS84 + EGM96 (Model)"; // NOI18N
  private static final String egm96BilinearName = "WGS84 + EGM96 (Grid bilinear)"; // NOI18N
  private static final String egm96BicubicName = "WGS84 + EGM96 (Grid bicubic)"; // NOI18N
  private static final String navd88ConterminousName = "NAD83 + NAVD88 (Conterminous United States)"; // NOI18N
  private static final String navd88AlaskaName = "NAD83 + NAVD88 (Alaska)"; // NOI18N
  private static final String navd88HawaiiName = "NAD83 + NAVD88 (Hawaiian Islands)"; // NOI18N
  private static final String navd88PuertoRicoName = "NAD83 + NAVD88 (Puerto Rico and Virgin Islands)"; // NOI18N
  private static final String navd88GuamName = "NAD83 + NAVD88 (Guam and Northern Marianas Islands)"; // NOI18N
  private static final String navd88SamoaName = "NAD83 + NAVD88 (American Samoa)"; // NOI18N
  private static final String ngvd29ConterminousName = "NAD83 + NGVD29 (Conterminous United States)"; // NOI18N
  private static final String itrf97AhdName = "ITRF97 + AHD"; // NOI18N
  private static final String csrs83Cgvd28Name = "NAD83 (CSRS) + CGVD28"; // NOI18N
  private static final String swen08Rh2000Name = "SWEN08_RH2000"; // NOI18N
  private static final String swen08Rh70Name = "SWEN08_RH70"; // NOI18N

  /**
   * Each alias resolves to exactly one ID. For example, "EGM96" gives EGM96_GRID_BILINEAR, not the
   * model or bicubic variant.
   */
  private static final String wgs84Egm84Name = "WGS84 + EGM84"; // NOI18N
  private static final String egm84Alias = "EGM84"; // NOI18N
  private static final String egm96Alias = "EGM96"; // NOI18N
  private static final String wgs84Egm96Name = "WGS84 + EGM96"; // NOI18N

  private static final String nad83Navd88Name = "NAD83 + NAVD88"; // NOI18N
  private static final String navd88Alias = "NAVD88"; // NOI18N

  private static final String nad83Ngvd29Name = "NAD83 + NGVD29"; // NOI18N
  private static final String ngvd29Alias = "NGVD29"; // NOI18N

  private static final String sweref99Rh2000Name = "SWEREF99 + RH2000"; // NOI18N
  private static final String sweref99Rh70Name = "SWEREF99 + RH70"; // NOI18N

  /**
   * Base horizontal datums, built once at class load. Each created datum is a clone of one of
   * these with a height provider and name set.
   */
  final private static ILcdGeodeticDatum wgs84Datum;
  final private static ILcdGeodeticDatum itrf97Datum;
  final private static ILcdGeodeticDatum nad27Datum;
  final private static ILcdGeodeticDatum nad83Datum;
  final private static ILcdGeodeticDatum csrs83Datum;
  final private static ILcdGeodeticDatum sweref99Datum;
  
  static {
    ILcdGeodeticDatum geodetic_datum;

    TLcdWKTReferenceParser wkt_parser = new TLcdWKTReferenceParser();
    TLcdEPSGReferenceParser epsg_parser = new TLcdEPSGReferenceParser();

    // Each base datum comes from the EPSG parser first, then from an inline WKT description, then
    // from a built-in value. A ParseException therefore never makes class loading fail.
    try {
      geodetic_datum = epsg_parser.parseGeodeticDatum("EPSG:6326");
    } catch (ParseException aParseException) {
      try {
        String datum = "DATUM[\"World Geodetic System 1984\",SPHEROID[\"WGS 84\"," +
                       "6378137.0,298.257223563]], TOWGS84[0.0,0.0,0.0]]"; // NOI18N
        geodetic_datum = wkt_parser.parseGeodeticDatum(datum);
      } catch (ParseException aParseException2) {
        geodetic_datum = new TLcdGeodeticDatum(TLcdEllipsoid.DEFAULT, "World Geodetic System 1984"); // NOI18N
      }
    }
    // Must be assigned before the ITRF97 block, whose last fallback reuses this datum.
    wgs84Datum = geodetic_datum;
    
    try {
      geodetic_datum = epsg_parser.parseGeodeticDatum("EPSG:6655"); // NOI18N
    } catch (ParseException aParseException) {
      try {
        String datum = "DATUM[\"International Terrestrial Reference Frame 1997\"," +
                       "SPHEROID[\"GRS 1980\",6378137.0,298.257222101], " +
                       "TOWGS84[0.0,0.0,0.0]]";
        geodetic_datum = wkt_parser.parseGeodeticDatum(datum);
      } catch (ParseException aParseException2) {
        // With both parsers failing, ITRF97 shares the WGS84 datum.
        geodetic_datum = wgs84Datum;
      }
    }
    itrf97Datum = geodetic_datum;

    try {
      geodetic_datum = epsg_parser.parseGeodeticDatum("EPSG:6267"); // NOI18N
    } catch (ParseException aParseException) {
      try {
        String datum = "DATUM[\"North American Datum 1927\"," +
                       "SPHEROID[\"Clarke 1866\",6378206.4,294.9786982139006], " +
                       "TOWGS84[-3.0,142.0,183.0]]";
        geodetic_datum = wkt_parser.parseGeodeticDatum(datum);
      } catch (ParseException aParseException2) {
        TLcdNIMA8350GeodeticDatumFactory factory =
            new TLcdNIMA8350GeodeticDatumFactory();
        // Last fallback takes the NIMA factory's mean NAD27 datum.
        geodetic_datum = factory.createGeodeticDatum(
            TLcdNIMA8350GeodeticDatumFactory.NORTH_AMERICA_1927_MEAN);
      }
    }
    nad27Datum = geodetic_datum;

    try {
      geodetic_datum = epsg_parser.parseGeodeticDatum("EPSG:6269"); // NOI18N
    } catch (ParseException aParseException) {
      try {
        String datum = "DATUM[\"North American Datum 1983\"," +
                       "SPHEROID[\"GRS 1980\",6378137.0,298.257222101]], TOWGS84[0.0,0.0,0.0]]";  // NOI18N
        geodetic_datum = wkt_parser.parseGeodeticDatum(datum);
      } catch (ParseException aParseException2) {
        TLcdNIMA8350GeodeticDatumFactory factory =
            new TLcdNIMA8350GeodeticDatumFactory();
        geodetic_datum = factory.createGeodeticDatum(
            TLcdNIMA8350GeodeticDatumFactory.NORTH_AMERICA_1983);
      }
    }
    // Must be assigned before the CSRS block, whose last fallback reuses it.
    nad83Datum = geodetic_datum;
    
    try {
      geodetic_datum = epsg_parser.parseGeodeticDatum("EPSG:6140"); // NOI18N
    } catch (ParseException aParseException) {
      try {
        String datum = "DATUM[\"NAD83 Canadian Spatial Reference System\"," +
                       "SPHEROID[\"GRS 1980\",6378137.0,298.257222101], " +
                       "TOWGS84[0.0,0.0,0.0]]";  // NOI18N
        geodetic_datum = wkt_parser.parseGeodeticDatum(datum);
      } catch (ParseException aParseException2) {
        geodetic_datum = nad83Datum;
      }
    }
    csrs83Datum = geodetic_datum;
    
    try {
      geodetic_datum = epsg_parser.parseGeodeticDatum("EPSG:6619"); // NOI18N
    } catch (ParseException aParseException) {
      try {
        String datum = "DATUM[\"SWEREF99\",SPHEROID[\"GRS 1980\",6378137.0,298.257222101]," +
            "TOWGS84[0.0,0.0,0.0]]";  // NOI18N
        geodetic_datum = wkt_parser.parseGeodeticDatum(datum);
      } catch (ParseException aParseException2) {
        // The last fallback pairs an ellipsoid from the JPL factory with the name "SWEREF99".
        ILcdEllipsoid ellipsoid = new TLcdJPLEllipsoidFactory().createEllipsoid(7019); // NOI18N
        geodetic_datum = new TLcdGeodeticDatum(ellipsoid, "SWEREF99"); // NOI18N
      }
    }
    sweref99Datum = geodetic_datum;
  }


  private static final TLcdAliasNames aliasNames;
  // Created geodetic datums, by ID.
  private static final HashMap<Integer, ILcdGeodeticDatum> datumCache;
  /**
   * One catalog per instance, while datumCache is shared. A cached datum keeps the height provider
   * of the instance that first created it.
   */
  private final GeoidGridCatalog heightProviders = new GeoidGridCatalog();

  static {
    // The array index is the datum ID, so this order must match the constants 0 to 15.
    String[] names = new String[]{egm84ModelName,   // Datum id: EGM84_MODEL
                                  egm84GridName,    // Datum id: EGM84_GRID
                                  egm96ModelName,   // Datum id: EGM96_MODEL
                                  egm96BilinearName,// Datum id: EGM96_GRID_BILINEAR
                                  egm96BicubicName,  // Datum id: EGM96_GRID_BICUBIC
                                  navd88ConterminousName,  // Datum id: NAVD88_US
                                  navd88AlaskaName,  // Datum id: NAVD88_AL
                                  navd88HawaiiName,  // Datum id: NAVD88_HW
                                  navd88PuertoRicoName, // Datum id: NAVD88_PR
                                  navd88GuamName,   // Datum id: NAVD88_GU
                                  navd88SamoaName,  // Datum id: NAVD88_AS
                                  ngvd29ConterminousName,  // Datum id: NGVD29_US
                                  itrf97AhdName,   // Datum id: AHD
                                  csrs83Cgvd28Name,// Datum id: CGVD28
                                  swen08Rh2000Name, // Datum id: SWEN08_RH2000
                                  swen08Rh70Name}; // Datum id: SWEN08_RH70

    // Rows not assigned below stay empty arrays, not null, meaning the ID has no aliases.
    String[][] alias_names = new String[names.length][0];

    alias_names[EGM84_GRID] = new String[]{wgs84Egm84Name, egm84Alias};  // Datum id: EGM84_GRID
    alias_names[EGM96_GRID_BILINEAR] = new String[]{wgs84Egm96Name, egm96Alias}; // Datum id: EGM96_GRID_BILINEAR
    alias_names[NAVD88_US] = new String[]{nad83Navd88Name, navd88Alias}; // Datum id: NAVD88_US
    alias_names[NGVD29_US] = new String[]{nad83Ngvd29Name, ngvd29Alias}; // Datum id: NGVD29_US
    alias_names[SWEN08_RH2000] = new String[]{sweref99Rh2000Name}; // Datum id: SWEN08_RH2000
    alias_names[SWEN08_RH70] = new String[]{sweref99Rh70Name}; // Datum id: SWEN08_RH70

    aliasNames = new TLcdAliasNames(names, alias_names);
    datumCache = new HashMap<>();
  }

  @Override
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties)
      throws IllegalArgumentException {
    
    try {
      // An absent key returns null here, unlike the NIMA factory, which returns WGS 1984.
      String datum_property = aProperties.getProperty(aPrefix + PROPERTY);

      if (datum_property == null) {
        return null;
      }
      
      // The value is matched as a name or alias first. Failing that, it must be a decimal ID, e.g.
      // "12" gives AHD.
      int id = getAliasNames().findID(datum_property);

      if (id < 0) {
        // A non-numeric value throws NumberFormatException, which is wrapped as
        // IllegalArgumentException below.
        id = new Integer(datum_property);
      }

      return createGeodeticDatum(id);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot createGeodeticDatum by reading property[" + aPrefix + PROPERTY + "]" + // NOI18N
                                         " (" + ex.getMessage() + ")", ex); // NOI18N
    }
  }

  /**
   * Each ID is created once and shared by all callers and instances. A failed creation throws
   * before the put, so nothing is cached for that ID.
   */
  public synchronized ILcdGeodeticDatum createGeodeticDatum(int aID) {
    // The cache is shared by all instances, so lock on the class.
    synchronized (TLcdGeoidGeodeticDatumFactory.class) {
      // Return the geodetic datum from the cache.
      ILcdGeodeticDatum geodetic_datum = datumCache.get(aID);
      if (geodetic_datum == null) {
        // Unknown IDs throw here rather than returning a default.
        geodetic_datum = createDatum(aID);
        datumCache.put(aID, geodetic_datum);
      }
      return geodetic_datum;
    }
  }
  
  TLcdAliasNames getAliasNames() {
    return aliasNames;
  }
  
  /** Create geodetic datum. */
  private ILcdGeodeticDatum createDatum(int aID) {
    HeightProvider geoid;

    // Create geoid datum for ID.
    try {
      switch (aID) {
        case EGM84_MODEL: {
          return createNamedDatum(egm84ModelName, wgs84Datum,
                                  new Egm84Model());
        }
        case EGM84_GRID: {
          geoid = new Egm84GridModel();
          return createNamedDatum(egm84GridName, wgs84Datum, geoid);
        }
        case EGM96_MODEL: {
          geoid = new Egm96Model();
          return createNamedDatum(egm96ModelName, wgs84Datum, geoid);
        }
        case EGM96_GRID_BILINEAR: {
          geoid = new Egm96GridModel(false);
          return createNamedDatum(egm96BilinearName, wgs84Datum, geoid);
        }
        case EGM96_GRID_BICUBIC: {
          geoid = new Egm96GridModel(true);
          return createNamedDatum(egm96BicubicName, wgs84Datum, geoid);
        }
        case NAVD88_US: {
          // Areas 0 to 5 follow the order of the IDs NAVD88_US to NAVD88_AS.
          return createNamedDatum(navd88ConterminousName, nad83Datum,
                                  areaHeightProvider(0));
        }
        case NAVD88_AL: {
          return createNamedDatum(navd88AlaskaName, nad83Datum,
                                  areaHeightProvider(1));
        }
        case NAVD88_HW: {
          return createNamedDatum(navd88HawaiiName, nad83Datum,
                                  areaHeightProvider(2));
        }
        case NAVD88_PR: {
          return createNamedDatum(navd88PuertoRicoName, nad83Datum,
                                  areaHeightProvider(3));
        }
        case NAVD88_GU: {
          return createNamedDatum(navd88GuamName, nad83Datum,
                                  areaHeightProvider(4));
        }
        case NAVD88_AS: {
          return createNamedDatum(navd88SamoaName, nad83Datum,
                                  areaHeightProvider(5));
        }
        case NGVD29_US: {
          // NGVD29 pairs the NAD27 horizontal datum with the conterminous NAVD88 provider (area
          // 0), wrapped under that NAVD88 name.
          return createNamedDatum(ngvd29ConterminousName, nad27Datum,
                                  namedAreaHeightProvider(navd88ConterminousName, 0));
        }
        case AHD: {
          geoid = new AhdConverter();
          return createNamedDatum(itrf97AhdName, itrf97Datum, geoid);
        }
        case CGVD28: {
          geoid = new Cgvd28Converter();
          return createNamedDatum(csrs83Cgvd28Name, csrs83Datum, geoid);
        }
        case SWEN08_RH2000: {
          geoid = new Rh2000HeightProvider();
          return createNamedDatum(swen08Rh2000Name, sweref99Datum, geoid);
        }
        case SWEN08_RH70: {
          geoid = new Rh70HeightProvider();
          return createNamedDatum(swen08Rh70Name, sweref99Datum, geoid);
        }
        default: {
          throw new IllegalArgumentException("Unknown ID [" + aID + "]"); // NOI18N
        }
      }
    } catch (IllegalArgumentException ex) {
      // Only IllegalArgumentException is caught and rewrapped with the ID; other exceptions from
      // building a height provider propagate unchanged.
      throw new IllegalArgumentException("Cannot create geodetic datum for ID [" + aID + "]" + // NOI18N
                                         " (" + ex.getMessage() + ")", ex); // NOI18N
    }
  }

  private ILcdGeodeticDatum createNamedDatum(String aName, ILcdGeodeticDatum aDatum, HeightProvider aHeightProvider) {
    
    // Height provider and name are only set when the clone is a TLcdGeodeticDatum. Otherwise the
    // result keeps the base datum's name and height data.
    ILcdGeodeticDatum datum = (ILcdGeodeticDatum) aDatum.clone();

    // only a TLcdGeodeticDatum gets the height provider and the name
    if (datum instanceof TLcdGeodeticDatum) {
      ((TLcdGeodeticDatum) datum).setHeightProvider(aHeightProvider);
      ((TLcdGeodeticDatum) datum).setName(aName);
    }
    
    return datum;
  }


  private HeightProvider areaHeightProvider(int aArea) {
    return heightProviders.createGeoidDistribution(4, aArea);
  }

  private HeightProvider namedAreaHeightProvider(String aName, int aArea) {
    // Wraps the area provider for the given area together with the given name.
    return new Ngvd29HeightProvider(aName, areaHeightProvider(aArea));
  }

}
