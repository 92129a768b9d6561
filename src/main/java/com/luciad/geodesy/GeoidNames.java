/*
 * Holds display names for horizontal datums, vertical datums and geoid models, and builds compound
 * names from them by concatenation. A vertical name gets a method or region in parentheses, and a
 * horizontal name and a vertical name are joined with " + ". Every member is a compile-time
 * constant, so each composed string is fixed at compile time.
 */
package com.luciad.geodesy;

class GeoidNames {

  /**
   * Names of horizontal datums; these appear on the left of " + " in compound names.
   */
  public static final String WGS84_NAME = "WGS84";
  public static final String NAD83_NAME = "NAD83"; //NOI18N
  /**
   * Holds the same text as NAD83_NAME, so the two cannot be told apart by value.
   */
  public static final String NAD83_NAME_ALT = "NAD83"; //NOI18N
  public static final String ITRF97_NAME = "ITRF97"; //NOI18N
  public static final String NAD83_CSRS_NAME = "NAD83 (CSRS)"; //NOI18N
  public static final String SWEREF99_NAME = "SWEREF99"; //NOI18N

  /**
   * Names of vertical datums and geoid models; these are placed on the right of " + ".
   */
  public static final String EGM84_NAME = "EGM84"; //NOI18N
  public static final String EGM96_NAME = "EGM96"; //NOI18N
  public static final String NAVD88_NAME = "NAVD88"; //NOI18N
  public static final String NGVD29_NAME = "NGVD29"; //NOI18N

  public static final String AHD_NAME = "AHD"; //NOI18N
  public static final String CGVD28_NAME = "CGVD28"; //NOI18N

  public static final String RH2000_NAME = "RH2000"; //NOI18N
  public static final String RH70_NAME = "RH70"; //NOI18N
  public static final String SWEN08_RH2000_NAME = "SWEN08_RH2000"; //NOI18N
  public static final String SWEN08_RH70_NAME = "SWEN08_RH70"; //NOI18N

  /**
   * These labels and regions are private and serve only to build the names in parentheses below.
   */
  private static final String MODEL_METHOD_LABEL = "Model"; //NOI18N
  private static final String GRID_METHOD_LABEL = "Grid"; //NOI18N
  private static final String GRID_BILINEAR_LABEL = "Grid bilinear"; //NOI18N
  private static final String GRID_BICUBIC_LABEL = "Grid bicubic"; //NOI18N
  private static final String CONUS_REGION = "Conterminous United States"; //NOI18N
  private static final String ALASKA_REGION = "Alaska"; //NOI18N
  private static final String HAWAII_REGION = "Hawaiian Islands"; //NOI18N
  private static final String PUERTO_RICO_REGION = "Puerto Rico and Virgin Islands"; //NOI18N
  private static final String GUAM_REGION = "Guam and Northern Marianas Islands"; //NOI18N
  private static final String AMERICAN_SAMOA_REGION = "American Samoa"; //NOI18N

  /**
   * A method or a region is appended in parentheses: EGM84_MODEL_NAME reads "EGM84 (Model)" and
   * NAVD88_ALASKA_NAME reads "NAVD88 (Alaska)".
   */
  public static final String EGM84_MODEL_NAME = EGM84_NAME + " (" + MODEL_METHOD_LABEL + ")"; //NOI18N
  public static final String EGM84_GRID_NAME = EGM84_NAME + " (" + GRID_METHOD_LABEL + ")"; //NOI18N
  public static final String EGM96_MODEL_NAME = EGM96_NAME + " (" + MODEL_METHOD_LABEL + ")"; //NOI18N
  public static final String EGM96_GRID_BILINEAR_NAME = EGM96_NAME + " (" + GRID_BILINEAR_LABEL + ")"; //NOI18N
  public static final String EGM96_GRID_BICUBIC_NAME = EGM96_NAME + " (" + GRID_BICUBIC_LABEL + ")"; //NOI18N
  public static final String NAVD88_CONUS_NAME = NAVD88_NAME + " (" + CONUS_REGION + ")"; //NOI18N
  public static final String NAVD88_ALASKA_NAME = NAVD88_NAME + " (" + ALASKA_REGION + ")"; //NOI18N
  public static final String NAVD88_HAWAII_NAME = NAVD88_NAME + " (" + HAWAII_REGION + ")"; //NOI18N
  public static final String NAVD88_PUERTO_RICO_NAME = NAVD88_NAME + " (" + PUERTO_RICO_REGION + ")"; //NOI18N
  public static final String NAVD88_GUAM_NAME = NAVD88_NAME + " (" + GUAM_REGION + ")"; //NOI18N
  public static final String NAVD88_AMERICAN_SAMOA_NAME = NAVD88_NAME + " (" + AMERICAN_SAMOA_REGION + ")"; //NOI18N
  public static final String NGVD29_CONUS_NAME = NGVD29_NAME + " (" + CONUS_REGION + ")"; //NOI18N

  /**
   * Pairs a horizontal datum with a qualified vertical name, e.g. "WGS84 + EGM96 (Grid bicubic)".
   */
  public static final String WGS84_EGM84_MODEL_NAME = WGS84_NAME + " + " + EGM84_MODEL_NAME;
  public static final String WGS84_EGM84_GRID_NAME = WGS84_NAME + " + " + EGM84_GRID_NAME;
  public static final String WGS84_EGM96_MODEL_NAME = WGS84_NAME + " + " + EGM96_MODEL_NAME;
  public static final String WGS84_EGM96_GRID_BILINEAR_NAME = WGS84_NAME + " + " + EGM96_GRID_BILINEAR_NAME;
  public static final String WGS84_EGM96_GRID_BICUBIC_NAME = WGS84_NAME + " + " + EGM96_GRID_BICUBIC_NAME;
  public static final String NAD83_NAVD88_CONUS_NAME = NAD83_NAME + " + " + NAVD88_CONUS_NAME;
  public static final String NAD83_NAVD88_ALASKA_NAME = NAD83_NAME + " + " + NAVD88_ALASKA_NAME;
  public static final String NAD83_NAVD88_HAWAII_NAME = NAD83_NAME + " + " + NAVD88_HAWAII_NAME;
  public static final String NAD83_NAVD88_PUERTO_RICO_NAME = NAD83_NAME + " + " + NAVD88_PUERTO_RICO_NAME;
  public static final String NAD83_NAVD88_GUAM_NAME = NAD83_NAME + " + " + NAVD88_GUAM_NAME;
  public static final String NAD83_NAVD88_AMERICAN_SAMOA_NAME = NAD83_NAME + " + " + NAVD88_AMERICAN_SAMOA_NAME;
  public static final String NAD83_NGVD29_CONUS_NAME = NAD83_NAME + " + " + NGVD29_CONUS_NAME;

  /**
   * These pairs carry no method or region qualifier.
   */
  public static final String ITRF97_AHD_NAME = ITRF97_NAME + " + " + AHD_NAME; //NOI18N
  public static final String NAD83_CSRS_CGVD28_NAME = NAD83_CSRS_NAME + " + " + CGVD28_NAME; //NOI18N

  /**
   * Compound names without the method or region part, e.g. "WGS84 + EGM84".
   */
  public static final String WGS84_EGM84_NAME = WGS84_NAME + " + " + EGM84_NAME; //NOI18N
  public static final String WGS84_EGM96_NAME = WGS84_NAME + " + " + EGM96_NAME; //NOI18N
  public static final String NAD83_NAVD88_NAME = NAD83_NAME + " + " + NAVD88_NAME; //NOI18N
  public static final String NAD83_NGVD29_NAME = NAD83_NAME + " + " + NGVD29_NAME; //NOI18N

  /**
   * Each alias equals its plain vertical name, so a lookup by alias and a lookup by name match the
   * same string.
   */
  public static final String EGM84_ALIAS_NAME = EGM84_NAME;
  public static final String EGM96_ALIAS_NAME = EGM96_NAME;
  public static final String NAVD88_ALIAS_NAME = NAVD88_NAME;
  public static final String NGVD29_ALIAS_NAME = NGVD29_NAME;

  /**
   * Joined in the same way as the others, giving "SWEREF99 + RH2000" and "SWEREF99 + RH70".
   */
  public static final String SWEREF99_RH2000_NAME = SWEREF99_NAME + " + " + RH2000_NAME;
  public static final String SWEREF99_RH70_NAME = SWEREF99_NAME + " + " + RH70_NAME;
}
