package com.luciad.internal.circle;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.internal.SystemProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.MissingResourceException;
import java.util.function.Supplier;

/**
 * Names of geodetic and vertical datums, and utility methods to obtain geoid datums.
 * <p>
 * Geoid datums require the {@code lcd_geoid_resources.jar} on the class path.
 */
public final class GeoidDatums {


  /**
   * The DATUM_ names below are the building blocks for every composed name in this class.
   */
  public static final String DATUM_WGS84 = "WGS84";

  public static final String DATUM_NAD83 = "NAD83";

  public static final String DATUM_NAD83_2011 = "NAD83(2011)";

  /**
   * This holds the same text as DATUM_NAD83. The two are separate constants, so editing one leaves
   * the other unchanged.
   */
  public static final String DATUM_NAD83_ALIAS = "NAD83";

  public static final String DATUM_ITRF97 = "ITRF97";

  public static final String DATUM_NAD83_CSRS = "NAD83 (CSRS)";

  public static final String DATUM_SWEREF99 = "SWEREF99";

  public static final String DATUM_EGM84 = "EGM84";

  public static final String DATUM_EGM96 = "EGM96";

  public static final String DATUM_EGM2008 = "EGM2008";

  public static final String DATUM_NAVD88 = "NAVD88";

  public static final String DATUM_NGVD29 = "NGVD29";

  public static final String DATUM_AHD = "AHD";

  public static final String DATUM_CGVD28 = "CGVD28";

  public static final String DATUM_CGVD2013 = "CGVD2013";


  public static final String DATUM_RH2000 = "RH2000";

  public static final String DATUM_RH70 = "RH70";


  public static final String DATUM_LN02 = "LN02";
  public static final String DATUM_SWEN08_RH2000 = "SWEN08_RH2000";
  public static final String DATUM_SWEN08_RH70 = "SWEN08_RH70";

  public static final String DATUM_NAP = "Normaal Amsterdams Peil";


  /**
   * Labels for the model variants
   */
  private static final String MODEL_LABEL = "Model";
  private static final String GRID_LABEL = "Grid";
  private static final String GRID_BILINEAR_LABEL = "Grid bilinear";
  private static final String GRID_BICUBIC_LABEL = "Grid bicubic";

  /**
   * Labels for the regions
   */
  private static final String CONUS_LABEL = "Conterminous United States";
  private static final String ALASKA_LABEL = "Alaska";
  private static final String HAWAII_LABEL = "Hawaiian Islands";
  private static final String PUERTO_RICO_LABEL = "Puerto Rico and Virgin Islands";
  private static final String GUAM_MARIANAS_LABEL = "Guam and Northern Marianas Islands";
  private static final String AMERICAN_SAMOA_LABEL = "American Samoa";


  /**
   * Single-datum names follow "<datum> (<label>)"; for example, EGM84_MODEL is "EGM84 (Model)".
   */
  public static final String EGM84_MODEL = DATUM_EGM84 + " " + "(" + MODEL_LABEL + ")";
  public static final String EGM84_GRID = DATUM_EGM84 + " " + "(" + GRID_LABEL + ")";

  public static final String EGM96_MODEL = DATUM_EGM96 + " " + "(" + MODEL_LABEL + ")";
  public static final String EGM96_GRID_BILINEAR = DATUM_EGM96 + " " + "(" + GRID_BILINEAR_LABEL + ")";
  public static final String EGM96_GRID_BICUBIC = DATUM_EGM96 + " " + "(" + GRID_BICUBIC_LABEL + ")";


  /**
   * The grid size is appended inside the parentheses, giving "EGM2008 (Grid 1' by 1')".
   */
  public static final String EGM2008_GRID_1MIN = DATUM_EGM2008 + " " + "(" + GRID_LABEL + " 1' by 1')";
  public static final String EGM2008_GRID_2_5MIN = DATUM_EGM2008 + " " + "(" + GRID_LABEL + " 2.5' by 2.5')";


  /**
   * NAVD88 datums
   */
  public static final String NAVD88_CONUS = DATUM_NAVD88 + " " + "(" + CONUS_LABEL + ")";
  public static final String NAVD88_ALASKA = DATUM_NAVD88 + " " + "(" + ALASKA_LABEL + ")";
  public static final String NAVD88_HAWAII = DATUM_NAVD88 + " " + "(" + HAWAII_LABEL + ")";
  public static final String NAVD88_PUERTO_RICO = DATUM_NAVD88 + " " + "(" + PUERTO_RICO_LABEL + ")";
  public static final String NAVD88_GUAM = DATUM_NAVD88 + " " + "(" + GUAM_MARIANAS_LABEL + ")";
  public static final String NAVD88_SAMOA = DATUM_NAVD88 + " " + "(" + AMERICAN_SAMOA_LABEL + ")";

  /**
   * NGVD29 datum
   */
  public static final String NGVD29_CONUS = DATUM_NGVD29 + " " + "(" + CONUS_LABEL + ")";


  /**
   * Compound names follow "<geodetic> + <vertical> (<label>)"; for example,
   * WGS84_EGM96_GRID_BILINEAR is "WGS84 + EGM96 (Grid bilinear)".
   */
  public static final String WGS84_EGM84_MODEL = DATUM_WGS84 + " + " + DATUM_EGM84 + " " + "(" + MODEL_LABEL + ")";
  public static final String WGS84_EGM84_GRID = DATUM_WGS84 + " + " + DATUM_EGM84 + " " + "(" + GRID_LABEL + ")";

  public static final String WGS84_EGM96_MODEL = DATUM_WGS84 + " + " + DATUM_EGM96 + " " + "(" + MODEL_LABEL + ")";
  public static final String WGS84_EGM96_GRID_BILINEAR = DATUM_WGS84 + " + " + DATUM_EGM96 + " " + "(" + GRID_BILINEAR_LABEL + ")";
  public static final String WGS84_EGM96_GRID_BICUBIC = DATUM_WGS84 + " + " + DATUM_EGM96 + " " + "(" + GRID_BICUBIC_LABEL + ")";

  public static final String WGS84_EGM2008_GRID_2_5MIN = DATUM_WGS84 + " + " + DATUM_EGM2008 + " " + "(" + GRID_LABEL + " 2.5' by 2.5')";

  public static final String NAD83_NAVD88_CONUS = DATUM_NAD83 + " + " + DATUM_NAVD88 + " " + "(" + CONUS_LABEL + ")";
  public static final String NAD83_NAVD88_ALASKA = DATUM_NAD83 + " + " + DATUM_NAVD88 + " " + "(" + ALASKA_LABEL + ")";
  public static final String NAD83_NAVD88_HAWAII = DATUM_NAD83 + " + " + DATUM_NAVD88 + " " + "(" + HAWAII_LABEL + ")";
  public static final String NAD83_NAVD88_PUERTO_RICO = DATUM_NAD83 + " + " + DATUM_NAVD88 + " " + "(" + PUERTO_RICO_LABEL + ")";
  public static final String NAD83_NAVD88_GUAM = DATUM_NAD83 + " + " + DATUM_NAVD88 + " " + "(" + GUAM_MARIANAS_LABEL + ")";
  public static final String NAD83_NAVD88_SAMOA = DATUM_NAD83 + " + " + DATUM_NAVD88 + " " + "(" + AMERICAN_SAMOA_LABEL + ")";
  public static final String NAD83_NGVD29_CONUS = DATUM_NAD83 + " + " + DATUM_NGVD29 + " " + "(" + CONUS_LABEL + ")";

  public static final String NAD83_2011_NAVD88_CONUS = DATUM_NAD83_2011 + " + " + DATUM_NAVD88 + " " + "(" + CONUS_LABEL + ")";

  /**
   * These compound names carry no label suffix; for example, ITRF97_AHD is "ITRF97 + AHD".
   */
  public static final String ITRF97_AHD = DATUM_ITRF97 + " + " + DATUM_AHD;
  public static final String NAD83_CSRS_CGVD28 = DATUM_NAD83_CSRS + " + " + DATUM_CGVD28;
  public static final String NAD83_CSRS_CGVD2013 = DATUM_NAD83_CSRS + " + " + DATUM_CGVD2013;

  /**
   * These match the prefixes of the labelled names but are different strings. For example, "WGS84
   * + EGM84" is not equal to WGS84_EGM84_MODEL.
   */
  public static final String WGS84_EGM84 = DATUM_WGS84 + " + " + DATUM_EGM84;
  public static final String WGS84_EGM96 = DATUM_WGS84 + " + " + DATUM_EGM96;
  public static final String NAD83_NAVD88 = DATUM_NAD83 + " + " + DATUM_NAVD88;
  public static final String NAD83_2011_NAVD88 = DATUM_NAD83_2011 + " + " + DATUM_NAVD88;
  public static final String NAD83_NGVD29 = DATUM_NAD83 + " + " + DATUM_NGVD29;

  /**
   * These are plain aliases with the same text as the DATUM_ constants.
   */
  public static final String EGM84_DATUM = DATUM_EGM84;
  public static final String EGM96_DATUM = DATUM_EGM96;
  public static final String NAVD88_DATUM = DATUM_NAVD88;
  public static final String NGVD29_DATUM = DATUM_NGVD29;
  public static final String SWEREF99_RH2000 = DATUM_SWEREF99 + " + " + DATUM_RH2000;
  public static final String SWEREF99_RH70 = DATUM_SWEREF99 + " + " + DATUM_RH70;


  /**
   * System property that disables geoid support when set.
   */
  public static final String LEGACY_GEOID_PROPERTY = "com.luciad.geodesy.geoidSupport.LEGACY";
  /**
   * One factory instance is shared by every call in this class and is created when the class is
   * first initialised.
   */
  private static final TLcdGeoidGeodeticDatumFactory datumFactory = new TLcdGeoidGeodeticDatumFactory();
  /**
   * The logger is registered under the factory's class rather than GeoidDatums, so its messages
   * appear under that logger's name.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcdGeoidGeodeticDatumFactory.class);


  /**
   * Returns whether geoid support is enabled.
   *
   * @see #LEGACY_GEOID_PROPERTY
   */
  public static boolean isGeoidSupportEnabled() {
    // Support is enabled exactly when SystemProperties.getBoolean returns false for the property.
    return !SystemProperties.getBoolean(LEGACY_GEOID_PROPERTY);
  }

  /**
   * Get the geoid datum with the given identifier, with a zero offset.
   *
   * @param shortName the identifier of the geoid datum
   * @return the geoid datum
   * @throws MissingResourceException if the geoid resources are not available
   * @see #isGeoidSupportEnabled()
   */
  public static GeodeticDatum geoidDatum(int shortName) throws MissingResourceException {
    GeodeticDatum datum = datumFactory.getDatum(shortName);
    // Every datum this method returns has its offset set to (0, 0), whatever the factory gave.
    datum.setOffset(0d, 0d);
    return datum;
  }


  /**
   * Attempt to get a geoid {@code GeodeticDatum} with the given identifier, or alternatively the supplied datum if not available.
   * In case the geoid datum could be returned it will have a zero offset.
   *
   * @param shortName the identifier of the geoid datum
   * @param onMissingResourceException supplies the GeodeticDatum that is returned if the required resources could not be found.
   * @return the requested geoid datum, or the alternative datum in case of missing resources
   * @see #isGeoidSupportEnabled()
   */
  public static GeodeticDatum geoidDatumOrDefault(int shortName, Supplier<GeodeticDatum> onMissingResourceException) {
    try {
      // Only MissingResourceException falls back to the supplier; any other exception propagates
      // to the caller.
      return geoidDatum(shortName);
    } catch (MissingResourceException e) {
      // This warns again on every failing call, not just once.
      logger.warn("Could not apply vertical datum to reference. Make sure to include lcd_geoid_resources.jar on the class path.");
      logger.debug("Stacktrace", e);
      // The supplier is called only on failure, so the default datum is built lazily.
      return onMissingResourceException.get();
    }
  }
}
