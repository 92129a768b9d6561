package com.luciad.util;

/**
 * This class is provided as a general constant value container.
 */
public final class TLcdConstant {

  /**
   * Multiply by this to turn nautical miles into kilometres. KM2NM is its reciprocal: 1 / 1.852 =
   * 0.539956803...
   */
  public static final double NM2KM = 1.852;        // nautical miles to kilometers
  public static final double KM2NM = 0.5399568034557235;    // kilometers to nautical miles

  /**
   * For example, Math.PI * RAD2DEG = 180.0 and 90 * DEG2RAD = PI / 2.
   */
  public static final double RAD2DEG = 180 / Math.PI;       // multiply to change radians to degrees
  public static final double DEG2RAD = (Math.PI) / 180;     // multiply to change degrees to radians

  /**
   * KM2DM is the reciprocal of DM2KM (1 / 1.8288). It has the same value as MTR2FTH.
   */
  public static final double KM2DM = 0.5468066491688539;
  public static final double DM2KM = 1.8288;
  /**
   * This is DM2KM divided by NM2KM: 1.8288 / 1.852 = 0.98747...
   */
  public static final double DM2NM = 0.9874730021598271;

  //Length.
  public static final double FT2MTR_STD = 0.3048;        //Standard-Foot to Meter;
  /**
   * This is the exact reciprocal of FT2MTR_STD: 1 / 0.3048 = 3.28083989...
   */
  public static final double MTR2FT_STD = 3.280839895013123;        //Meter to Standard-Foot;
  /**
   * This is 1200 / 3937 metres. MTR2FT_US is the reverse ratio, 3937 / 1200 = 3.280833...
   */
  public static final double FT2MTR_US = 0.30480060960121924;   //US Survey Foot to Meter;
  public static final double MTR2FT_US = 3.2808333333333333;//Meter to US Survey Foot;

  // UNIT FOR LINEAR MEASUREMENTS
  public static final double MI2MTR_US = 1609.3472186944375;
  /**
   * This is the reciprocal of MI2MTR_US. MI2MTR_US is 5280 US survey feet: 5280 * FT2MTR_US =
   * 1609.347...
   */
  public static final double MTR2MI_US = 0.0006213699494949494;

  public static final double FT2MTR_CLA = 0.3047972805986625;//Clarke Foot to Meter
  public static final double MTR2FT_CLA = 3.2808691666666667;//Meter to Clarke Foot;

  public static final double FT2MTR_IND_CLA = 0.30479952573193797;//Indian Foot to Meter
  public static final double MTR2FT_IND_CLA = 3.2808450;

  public static final double FT2MTR_SEAR = 0.30479944831299854;
  public static final double MTR2FT_SEAR = 3.2808458333333337;

  /**
   * One link is 0.66 of the matching foot, so 0.66 * FT2MTR_US = 0.2011684.
   */
  public static final double LK2MTR_US = 0.2011684023368047;
  public static final double MTR2LK_US = 4.970959595959596;

  public static final double LK2MTR_CLA = 0.20116620519511724;
  public static final double MTR2LK_CLA = 4.971013888888889;

  public static final double LK2MTR_BEN = 0.20116784027273485;
  public static final double MTR2LK_BEN = 4.970973484848485;

  public static final double LK2MTR_SEAR = 0.20116763588657904;
  public static final double MTR2LK_SEAR = 4.970978535353535;

  /**
   * One chain is 100 links, so CH2MTR_US = 100 * LK2MTR_US.
   */
  public static final double CH2MTR_US = 20.116840233680470;
  public static final double MTR2CH_US = 0.049709595959595954;

  public static final double CH2MTR_BEN = 20.116784027273486;
  public static final double MTR2CH_BEN = 0.04970973484848484;

  public static final double CH2MTR_SEAR = 20.116763588657903;
  public static final double MTR2CH_SEAR = 0.04970978535353535;

  public static final double YD2MTR_SEAR = 0.9143983449389956;
  public static final double MTR2YD_SEAR = 1.093615277777778;

  public static final double YD2MTR_IND = 0.9143985771958139;
  public static final double MTR2YD_IND = 1.093615;

  /**
   * This is the same factor as DM2KM; MTR2FTH equals KM2DM.
   */
  public static final double FTH2MTR = 1.8288;
  public static final double MTR2FTH = 0.5468066491688539;

  public static final double NM2MTR = 1852.0;
  public static final double MTR2NM = 0.0005399568034557236;

  public static final double GLM2MTR = 1.000014;//Geographical length to meter
  public static final double MTR2GLM = 0.9999860001959973;//Meter to Geographical length.

  /**
   * The radius of the earth in meters.
   */
  public static final double EARTH_RADIUS = 6371100;

  // defined constants of the WGS84 Ellipsoid.
  // value of semi-major radius (in meters):
  public static final double WGS_1984_A = 6378137d;
  // value of the inverse of the  flattening:
  public static final double WGS_1984_1OverF = 298.257223563d;

  // Distance unit
  public static final double I2CM = 2.54;        // inches to centimeters

}
