/*
 * Derives CADRG frame geometry from a zone and a scale denominator: ADRG pixel constants and pixel
 * sizes come from per-zone numerators and factors, and the CADRG values are obtained by dividing
 * those ADRG constants and rounding. Extents, row and column counts and frame widths are then
 * built on the CADRG constants. Zones are 1-based and index the 18-entry arrays as zone-1, so a
 * zone outside 1..18 throws an index exception. Zones 9 and 18 take separate branches, several of
 * which return -1 or NaN. All members are static and the arrays are never written.
 */
package com.luciad.format.raster;

/**
 * Implements the static methods related to CADRG frame parameters.
 * It is possible to calculate frame counts and extents using the zone and scale.
 * It is also possible to calculate the pixel size using these values.
 * This can be done using the ADRG definition, and refining it using the CADRG definition.
 */
class TLcdCADRGFrameParameters {

  // Zone specific constants
  private static final int zoneEastWestPixelNumerators[] = new int[]{369664, 302592, 245760, 199168, 163328, 137216, 110080, 82432,
                                                                     400384, 369664, 302592, 245760, 199168, 163328, 137216, 110080, 82432, 400384};
  /**
   * One north-south numerator serves every zone, unlike the per-zone east-west numerators above.
   */
  private static final int northSouthPixelNumerator = 400384;

  /**
   * Per-zone factors that turn a scale denominator into an ADRG east-west pixel size, indexed by
   * zone-1.
   */
  private static final double eastWestPixelSizeFactors[] = new double[]{99.9, 99.9, 100.0, 99.9, 99.7, 99.7, 99.8, 100.0,
                                                                        99.9, 99.9, 99.9, 100.0, 99.9, 99.7, 99.7, 99.8, 100.0, 99.9};
  private static final double northSouthPixelSizeFactor = 99.9;

                                                          // Zone:  1     2     3     4     5     6     7     8     9     10   11    12    13    14    15    16    17    18
  private static final double NOMINAL_EQUATORWARD_LATITUDE[] =   new double[]{0.0f, 32.0f, 48.0f, 56.0f, 64.0f, 68.0f, 72.0f, 76.0f, 80.0f, 0.0f, 32.0f, 48.0f, 56.0f, 64.0f, 68.0f, 72.0f, 76.0f, 80.0f};
  private static final double                  zoneLatitudeSteps[] =   new double[]{22.94791772, 41.12682127, 52.28859923, 60.32378942, 66.09421768, 70.10896259, 74.13230145, 78.1728375, Double.NaN, 
                                                                                        22.94791772, 41.12682127, 52.28859923, 60.32378942, 66.09421768, 70.10896259, 74.13230145, 78.1728375, Double.NaN};
  private static final double NOMINAL_POLEWARD_LATITUDE[] =      new double[]{32.0f, 48.0f, 56.0f, 64.0f, 68.0f, 72.0f, 76.0f, 80.0f, 90.0f,
                                                                        32.0f, 48.0f, 56.0f, 64.0f, 68.0f, 72.0f, 76.0f, 80.0f, 90.0f};


  /**
   * Matches the two-letter series code case-insensitively and returns its scale denominator, e.g.
   * "JN" gives 2000000. Any unmatched code gives -1, and a null code throws.
   */
  static int getScaleFromDataSeriesCode(String aSeriesCode) {
    String tmp = aSeriesCode.toLowerCase();
    if ("gn".equals(tmp)) {
      return 5000000;
    }
    if ("jn".equals(tmp)) {
      return 2000000;
    }
    if ("on".equals(tmp)) {
      return 1000000;
    }
    if ("tp".equals(tmp) ||
        "lf".equals(tmp)) {
      return 500000;
    }
    if ("jg".equals(tmp) ||
        "ja".equals(tmp) ||
        "jr".equals(tmp) ||
        "tf".equals(tmp)) {
      return 250000;
    }
    if ("at".equals(tmp)) {
      return 200000;
    }
    if ("tc".equals(tmp)) {
      return 100000;
    }
    if ("tl".equals(tmp)) {
      return 50000;
    }
    return -1;
  }

  /**
   * Rounds up to a whole multiple of 512. For scale 1000000: 400384*1e6/1e6 = 400384, and
   * 400384/512 = 782 exactly, so 400384 is returned.
   */
  static int getADRGNorthSouthPixelConstant(double aScale) {
    double tmp = northSouthPixelNumerator * 1000000.0 / aScale;
    return ((int)Math.ceil(tmp/512.0)) * 512;
  }

  static int getADRGEastWestPixelConstant(int aZone, double aScale) {
    double tmp = zoneEastWestPixelNumerators[aZone-1] * 1000000.0 / aScale;
    return ((int)Math.ceil(tmp/512.0)) * 512;
  }

  /**
   * For scale 1000000 this is 1000000*99.9/1e6 = 99.9.
   */
  static double getADRGNorthSouthPixelSize(int aScale) {
    return ((double)aScale) * northSouthPixelSizeFactor / 1000000.0;
  }

  static double getADRGEastWestPixelSize(int aZone, int aScale) {
    return ((double)aScale) * eastWestPixelSizeFactors[aZone-1] / 1000000.0;
  }

  /**
   * Divides the ADRG constant by 6 and rounds to the nearest multiple of 256. For scale 1000000:
   * 400384/6 = 66730.67, /256 = 260.67, rint gives 261, so 66816.
   */
  static int getCADRGNorthSouthPixelConstant(int aScale) {
    double tmp = getADRGNorthSouthPixelConstant(aScale) / 6.0;
    return ((int)Math.rint(tmp/256.0)) * 256;
  }

  /**
   * For zone 1 at scale 1000000 the ADRG constant is 369664; /1.5 = 246442.67, /256 = 962.67, rint
   * gives 963, so 246528.
   */
  static int getCADRGEastWestPixelConstant(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return -1; // Polar zones are not supported.
    } else {
      double tmp =  getADRGEastWestPixelConstant(aZone, aScale)/1.5;
      return ((int)Math.rint(tmp/256.0)) * 256;
    }
  }

  /**
   * Divides the ADRG constant by 27, rounds to the nearest 512, then multiplies by 18. For scale
   * 1000000: 400384/27 = 14829.03, /512 = 28.96, rint gives 29, so 14848*18 = 267264.
   */
  static int getCADRGPolarPixelConstant(int aScale) {
    double tmp = northSouthPixelNumerator * (1000000.0 / aScale);
    int adrg_pixel_constant = (int)(Math.ceil(tmp/512.0) * 512.0);

    tmp = (double)adrg_pixel_constant / 27.0;
    tmp = Math.rint(tmp / 512.0) * 512.0;
    return 18 * (int) tmp;
  }

  static double getCADRGNortSouthPixelSize(int aScale) {
    return getADRGNorthSouthPixelSize(aScale) * (double)getADRGNorthSouthPixelConstant(aScale) / (4.0f * (double)getCADRGNorthSouthPixelConstant(aScale));
  }

  static double getCADRGEastWestPixelSize(int aZone, int aScale) {
    return getADRGEastWestPixelSize(aZone, aScale) * (double)getADRGEastWestPixelConstant(aZone, aScale) / (double)getCADRGEastWestPixelConstant(aZone, aScale);
  }

  /**
   * Pixels per degree is the north-south constant over 90, and a frame is 1536 pixels, so rounding
   * the frame count up snaps the edge outward. For zone 2 at scale 1000000: 66816/90 = 742.4,
   * 742.4*48/1536 = 23.2, giving 24 frames, i.e. 49.655 degrees.
   */
  static double getCADRGPolewardExtent(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return 90.0f;
    } else {
      --aZone;
      double pixels_per_lat_degree = (double) getCADRGNorthSouthPixelConstant(aScale) / 90.0f;
      int frame_count_poleward = (int)Math.ceil((pixels_per_lat_degree * NOMINAL_POLEWARD_LATITUDE[aZone]) / 1536.0f);
      return (frame_count_poleward * 1536.0) / pixels_per_lat_degree;
    }
  }

  /**
   * Rounds the frame count down, snapping inward. For zone 2 at scale 1000000: 742.4*32/1536 =
   * 15.47, giving 15 frames, i.e. 31.03 degrees.
   */
  static double getCADRGEquatorwardExtent(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return 80.0f;
    } else {
      --aZone;
      double pixels_per_lat_degree = (double) getCADRGNorthSouthPixelConstant(aScale) / 90.0f;
      int frame_count_equatorward = (int)Math.floor((pixels_per_lat_degree * NOMINAL_EQUATORWARD_LATITUDE[aZone]) / 1536.0f);
      return (frame_count_equatorward * 1536.0) / pixels_per_lat_degree;
    }
  }

  /**
   * Repeats the two extent computations. Both edges lie on whole frames, so rint only absorbs
   * floating error; zone 2 at scale 1000000 gives 24-15 = 9 rows.
   */
  static int getFrameRowCount(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return getPolarFrameCount(aScale);
    } else {
      --aZone;
      double pixels_per_lat_degree = (double) getCADRGNorthSouthPixelConstant(aScale) / 90.0f;
      int frame_count_poleward = (int)Math.ceil((pixels_per_lat_degree * NOMINAL_POLEWARD_LATITUDE[aZone]) / 1536.0f);
      double poleward_zone_extent = (frame_count_poleward * 1536.0) / pixels_per_lat_degree;

      int frame_count_equatorward = (int)Math.floor((pixels_per_lat_degree * NOMINAL_EQUATORWARD_LATITUDE[aZone]) / 1536.0f);
      double equatorward_zone_extent = (frame_count_equatorward * 1536.0) / pixels_per_lat_degree;

      int frame_count = (int)Math.rint(((poleward_zone_extent-equatorward_zone_extent) * pixels_per_lat_degree) / 1536.0);

      return frame_count;
    }
  }

  static int getPolarSubframeCount() {
    return -1; // Not implemented yet.
  }

  /**
   * One subframe spans 256 pixels, so zone 1 at scale 1000000 gives 246528/256 = 963 columns.
   */
  static int getSubframeColumnCount(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return getPolarSubframeCount();
    } else {
      return getCADRGEastWestPixelConstant(aZone, aScale) / 256;
    }
  }

  /**
   * Rounds up to whole 1536-pixel frames, so zone 1 at scale 1000000 gives 246528/1536 = 160.5,
   * i.e. 161 columns.
   */
  static int getFrameColumnCount(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return getPolarFrameCount(aScale);
    }
    return (int) Math.ceil(getCADRGEastWestPixelConstant(aZone, aScale)/1536.0);
  }

  /**
   * An even count is raised by one so the result is always odd. At scale 1000000, 267264/27648 =
   * 9.67 rounds up to 10, which becomes 11.
   */
  static int getPolarFrameCount(int aScale) {
    int frames = (int) Math.ceil(getCADRGPolarPixelConstant(aScale)/27648.0);
    if (frames%2 == 0) {
      return frames+1;
    }
    return frames;
  }

  static double getPolarFrameWidth() {
    return Double.NaN; // Not implemented yet.
  }

  /**
   * Splits 360 degrees into subframe columns, with six subframes per frame. Zone 1 at scale
   * 1000000 gives 360/963*6, about 2.243 degrees.
   */
  static double getFrameWidth(int aZone, int aScale) {
    if ((aZone == 9) || (aZone == 18)) {
      return getPolarFrameWidth();
    } else {
      double subframe_width = (double)360 / getSubframeColumnCount(aZone, aScale);
      return subframe_width * 6.0;
    }
  }
}
