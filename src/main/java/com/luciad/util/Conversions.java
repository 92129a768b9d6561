package com.luciad.util;

/**
 * This class contains several conversion factors. Used by different implementations.
 */
public final class Conversions {

  /**
   * Kilometers per nautical mile.
   */
  public static final double KM_PER_NAUTICAL_MILE = 1.852; // [Km]
  /**
   * Nautical miles per kilometer.
   */
  public static final double NAUTICAL_MILES_PER_KM = 0.5399568034557235; // [NM]
  /**
   * Factor to convert radians to degrees.
   */
  public static final double DEGREES_PER_RADIAN = 57.295779513082320876798154814105; // [degrees]
  /**
   * Factor to convert degrees to radians.
   */
  public static final double RADIANS_PER_DEGREE = 0.01745329251994329577;          // [radians]
  /**
   * Factor to convert meters to fathoms.
   */
  public static final double FATHOMS_PER_METER = 0.5468066491688539;
  /**
   * Factor to convert fathoms to meters.
   */
  public static final double METERS_PER_FATHOM = 1.8288; // [m]
  /**
   * Ratio of {@link #METERS_PER_FATHOM} to {@link #KM_PER_NAUTICAL_MILE}.
   */
  public static final double FATHOM_NAUTICAL_MILE_RATIO = 0.9874730021598271;
  /**
   * Factor to convert feet to meters.
   */
  public static final double METERS_PER_FOOT = 0.3048;
  /**
   * Factor to convert meters to feet.
   */
  public static final double FEET_PER_METER = 3.280839895013123;
  /**
   * Factor to convert feet to meters by (US) surveyors.
   */
  public static final double METERS_PER_US_SURVEY_FOOT = 0.30480060960121924;
  /**
   * Factor to convert meters to feet, by (US) surveyors.
   */
  public static final double FEET_PER_METER_SURVEY = 3.2808333333333333;
  /**
   * Factor to convert US miles to meters.
   */
  public static final double METERS_PER_MILE_US = 1609.3472186944375;
  /**
   * Factor to convert meters to miles.
   */
  public static final double MILES_PER_METER = 0.0006213699494949494;
  /**
   * Inverse of {@link #FEET_PER_METER_ALT}.
   */
  public static final double METERS_PER_FOOT_ALT = 0.3047972805986625;
  /**
   * Alternative feet per meter factor.
   */
  public static final double FEET_PER_METER_ALT = 3.2808691666666667;
  /**
   * Inverse of {@link #FEET_PER_METER_ALT2}.
   */
  public static final double METERS_PER_FOOT_ALT2 = 0.30479952573193797;
  /**
   * Alternative feet per meter factor.
   */
  public static final double FEET_PER_METER_ALT2 = 3.280845;
  /**
   * Inverse of {@link #FEET_PER_METER_ALT3}.
   */
  public static final double METERS_PER_FOOT_ALT3 = 0.30479944831299854;
  /**
   * Alternative feet per meter factor.
   */
  public static final double FEET_PER_METER_ALT3 = 3.2808458333333337;

  /**
   * Undocumented factors are kept with their exact values, because callers rely on the digits.
   */
  public static final double NAUTICAL_MILE_FACTOR_B = 0.2011684023368047;

  /**
   * Inverse of {@link #NAUTICAL_MILE_FACTOR_B}.
   */
  public static final double DEGREE_FACTOR_C = 4.970959595959596;

  public static final double NAUTICAL_MILE_FACTOR_D = 0.201166205195117240;

  /**
   * Inverse of {@link #NAUTICAL_MILE_FACTOR_D}.
   */
  public static final double DEGREE_FACTOR_E = 4.971013888888889;

  public static final double NAUTICAL_MILE_FACTOR_F = 0.201167840272734850;

  /**
   * Inverse of {@link #NAUTICAL_MILE_FACTOR_F}.
   */
  public static final double DEGREE_FACTOR_G = 4.970973484848485;

  public static final double NAUTICAL_MILE_FACTOR_H = 0.201167635886579040;
  /**
   * Inverse of {@link #NAUTICAL_MILE_FACTOR_H}.
   */
  public static final double DEGREE_FACTOR_I = 4.970978535353535;
  /**
   * 100 times {@link #NAUTICAL_MILE_FACTOR_B}.
   */
  public static final double KM_FACTOR_J = 20.1168402336804730;
  /**
   * Inverse of {@link #KM_FACTOR_J}.
   */
  public static final double MINUTE_FACTOR_K = 0.049709595959595954;

  public static final double KM_FACTOR_L = 20.1167840272734860;
  /**
   * Inverse of {@link #KM_FACTOR_L}.
   */
  public static final double MINUTE_FACTOR_M = 0.04970973484848484;

  public static final double KM_FACTOR_N = 20.116763588657903;
  /**
   * Inverse of {@link #KM_FACTOR_N}.
   */
  public static final double MINUTE_FACTOR_O = 0.049709785353535350;

  public static final double YARD_FACTOR_P = 0.9143983449389956;
  /**
   * The "inverse of" notes relate each pair. Check both values together when changing either one.
   */
  public static final double YARD_FACTOR_Q = 1.093615277777778;    // inverse of P
  public static final double YARD_FACTOR_R = 0.9143985771958139;
  public static final double YARD_FACTOR_S = 1.093615;             // inverse of R
  public static final double FATHOM_FACTOR_T = 1.8288;
  public static final double FATHOM_FACTOR_U = 0.5468066491688539; // inverse of T

  /**
   * Exactly 1852 metres, which matches 1.852 km.
   */
  public static final double METERS_PER_NAUTICAL_MILE = 1852.;
  public static final double NAUTICAL_MILE_FACTOR_W = 0.0005399568034557236;    // inverse of METERS_PER_NAUTICAL_MILE

  public static final double SCALE_FACTOR_X = 1.000014;
  public static final double SCALE_FACTOR_Y = 0.9999860001959973;  // inverse of X

  /**
   * Factor to convert inches to centimeters.
   */
  public static final double CM_PER_INCH = 2.54;
  /**
   * Mean earth radius.
   */
  public static final double EARTH_RADIUS_MEAN = 6371100.;
  /**
   * Equatorial radius of the earth.
   */
  public static final double EARTH_RADIUS_EQUATORIAL = 6378137.0;
  /**
   * Inverse of earth flattening factor 'f'.
   */
  public static final double EARTH_FLATTENING_INVERSE = 298.257223563;
}
