package com.luciad.format.cadrg;

/**
 * Convenience functions to do calculations for each of the 18 CADRG zones. Zones 9 and 18 are handled separately
 * as polar zones.
 */
class CadrgMath {

  // Pixel counts per zone, indexed by zone - 1.
  private static final int[] SCALE_PIXELS =
      new int[]{369664, 302592, 245760, 199168, 163328, 137216, 110080, 82432, 400384, 369664, 302592, 245760, 199168,
                163328, 137216, 110080, 82432, 400384};
  /**
   * Equals the zone 9 and 18 entry, the largest value in SCALE_PIXELS.
   */
  private static final int MAX_PIXELS = 400384;


  // Factors to convert a scale to meters, indexed by zone - 1.
  private static final double[] SCALE_FACTORS =
      new double[]{99.9, 99.9, 100., 99.9, 99.7, 99.7, 99.8, 100., 99.9, 99.9, 99.9, 100., 99.9, 99.7, 99.7, 99.8, 100.,
                   99.9};
  private static final double DEFAULT_FACTOR = 99.9;


  // Start values of the zones in degrees, indexed by zone - 1.
  private static final double[] FRAME_START_OFFSETS =
      new double[]{0., 32., 48., 56., 64., 68., 72., 76., 80., 0., 32., 48., 56., 64., 68., 72., 76., 80.};

  private static final double[] REFERENCE_OFFSETS =
      new double[]{22.94791772, 41.12682127, 52.28859923, 60.32378942, 66.09421768, 70.10896259, 74.13230145,
                   78.1728375, Double.NaN, 22.94791772, 41.12682127, 52.28859923, 60.32378942, 66.09421768,
                   70.10896259, 74.13230145, 78.1728375, Double.NaN};


  // ___________________________________ Scale-and-zone-specific properties (frame-independent) __________________________________

  /**
   * Parses the scale code of a frame filename. Returns a negative value if the code is not known.
   */
  static int parseScale(String aCode) {
    // valueOf throws IllegalArgumentException for an unknown name, which maps to -1. A null code
    // throws NullPointerException from toUpperCase, which is not caught.
    try {
      return com.luciad.internal.format.nitf.ChartSeries.valueOf(aCode.toUpperCase()).getScaleDenominator();
    } catch (IllegalArgumentException e) {
      // Unknown code
      return -1;
    }
  }

  /**
   * Returns the pixel count for the given scale, rounded up to a multiple of 512.
   */
  static int maxPixelCount(double aScale) {
    // Example: at scale 1,000,000, 400384 / 512 = 782 exactly, so the result is 400384. The scale
    // must be positive.
    return 512 * (int) Math.ceil(MAX_PIXELS * 1.e6 / aScale / 512);
  }

  /**
   * Returns the pixel count of the given zone for the given scale, rounded up to a multiple of 512.
   */
  static int pixelCountForScale(int aZoneId, double aTargetScale) {
    // Example: zone 1 at 1,000,000 gives 369664 / 512 = 722, so the result is 369664.
    return 512 * (int) Math.ceil(SCALE_PIXELS[aZoneId - 1] * 1.e6 / aTargetScale / 512);
  }

  // ___________________________________ Frame-and-scale-specific properties __________________________________


  /** Converts the scale to a value in meters. */
  static double toMeters(int aScale) {
    // Example: 1,000,000 * 99.9 / 1e6 = 99.9.
    return aScale * DEFAULT_FACTOR / 1.e6;
  }

  static double factorToMeters(int aZoneId, int aTargetScale) {
    return aTargetScale * SCALE_FACTORS[aZoneId - 1] / 1e6;
  }

  /**
   * Returns a sixth of the maximum pixel count, rounded to a multiple of 256.
   */
  static int tilePixelSize(int aScale) {
    // Example: at 1,000,000, 400384 / 6 / 256 = 260.67, which rounds to 261, giving 66816.
    return 256 * (int) Math.rint(maxPixelCount(aScale) / 6.0 / 256);
  }

  /**
   * Returns the zone pixel count divided by 1.5, rounded to a multiple of 256, or -1 for the polar zones.
   */
  static int framePixelSize(int aZoneId, int aTargetScale) {
    // Callers that divide by this value get a negative result for zones 9 and 18.
    if (aZoneId == 9 || aZoneId == 18) {
      return -1;
    } else {
      // Example: zone 1 at 1,000,000 gives 369664 / 1.5 / 256 = 962.67, which rounds to 963,
      // giving 246528.
      return 256 * (int) Math.rint(pixelCountForScale(aZoneId, aTargetScale) / 1.5 / 256);
    }
  }

  /**
   * Returns the extent in pixels used for the polar zones.
   */
  static int frameExtent(int aTargetScale) {
    // Example: at 1,000,000, 400384 / 27 / 512 = 28.96, which rounds to 29. Then 29 * 512 * 18 =
    // 267264.
    return 18 * (int) (Math.rint((int) (Math.ceil(400384.0 * (1E06 / aTargetScale) / 512.0) * 512.0) / 27.0 / 512.0) * 512.0);
  }

  /** A zone resolution comes from its scale and pixel counts. */
  static double zoneResolution(int aTargetScale) {
    // Example: at 1,000,000, 99.9 * 400384 / (4 * 66816) is about 149.66.
    return toMeters(aTargetScale) * maxPixelCount(aTargetScale) / (4.0 * tilePixelSize(aTargetScale));
  }

  static double pixelResolution(int aZoneId, int aTargetScale) {
    // Example: zone 1 at 1,000,000 gives 99.9 * 369664 / 246528, about 149.80. For zones 9 and 18
    // the divisor is -1, so the result is negative.
    return factorToMeters(aZoneId, aTargetScale) * pixelCountForScale(aZoneId, aTargetScale) /
        framePixelSize(aZoneId, aTargetScale);
  }

  // End values of the zones in degrees, indexed by zone - 1.
  private static final double[] FRAME_END_OFFSETS =
      new double[]{32, 48, 56, 64, 68, 72, 76, 80, 90, 32, 48, 56, 64, 68, 72, 76, 80, 90};


  /**
   * Returns the end of the zone, aligned to blocks of 1536 pixels.
   */
  static double frameEndLongitude(int aZoneId, int aTargetScale) {
    if (aZoneId == 9 || aZoneId == 18) {
      return 90.;
    }
    // Example: zone 1 at 1,000,000 has 742.4 pixels per degree. 32 degrees is 23756.8 pixels,
    // which rounds up to 16 blocks, giving about 33.10.
    double projectionPerDegree = tilePixelSize(aTargetScale) / 90.;
    return (int) Math.ceil(projectionPerDegree * FRAME_END_OFFSETS[aZoneId - 1] / 1536.0) * 1536.0 /
        projectionPerDegree;
  }

  /**
   * Returns the start of the zone, aligned to blocks of 1536 pixels.
   */
  static double frameStartLongitude(int aZoneId, int aTargetScale) {
    if (aZoneId == 9 || aZoneId == 18) {
      return 80.;
    }
    double projectionPerDegree = tilePixelSize(aTargetScale) / 90.;
    // Example: zone 2 at 1,000,000 has 23756.8 / 1536 = 15.47, which floors to 15 blocks, giving
    // about 31.03.
    return (int) Math.floor(projectionPerDegree * FRAME_START_OFFSETS[aZoneId - 1] / 1536.0) * 1536.0 /
        projectionPerDegree;
  }


  /* Number of 1536 pixel blocks between the aligned start and end of the zone. */
  static int tilesPerFrame(int aZoneId, int aTargetScale) {
    if (aZoneId == 9 || aZoneId == 18) {
      return polarFrameCount(aTargetScale);
    } else {
      double projectionPerDegree = tilePixelSize(aTargetScale) / 90.;
      int startLong = (int) Math.floor(projectionPerDegree * FRAME_START_OFFSETS[aZoneId - 1] / 1536);
      int endLong = (int) Math.ceil(projectionPerDegree * FRAME_END_OFFSETS[aZoneId - 1] / 1536);
      // Mathematically this equals endLong - startLong. rint absorbs floating-point error. Zone 1
      // at 1,000,000 gives 16.
      return (int) Math.rint((endLong * 1536 / projectionPerDegree - startLong * 1536 / projectionPerDegree) *
                                 projectionPerDegree / 1536);
    }
  }

  static int noIndex() {
    return -1;
  }


  /* Expressed in tiles of 256 pixels. */
  static int tileRows(int aZoneId, int aTargetScale) {
    if (aZoneId != 9 && aZoneId != 18) {
      // Example: zone 1 at 1,000,000 gives 246528 / 256 = 963.
      return framePixelSize(aZoneId, aTargetScale) / 256;
    }
    return noIndex();
  }

  /* Expressed in blocks of 1536 pixels. */
  static int tileColumns(int aZoneId, int aTargetScale) {
    if (aZoneId != 9 && aZoneId != 18) {
      // Example: zone 1 at 1,000,000 gives 246528 / 1536 = 160.5, which rounds up to 161.
      return (int) Math.ceil(framePixelSize(aZoneId, aTargetScale) / 1536.0);
    }
    return polarFrameCount(aTargetScale);
  }


  /**
   * Returns the number of blocks of 27648 pixels in the polar extent, rounded up to an odd number.
   */
  static int polarFrameCount(int aTargetScale) {
    // Example: at 1,000,000, 267264 / 27648 = 9.67, which rounds up to 10. That is even, so the
    // result is 11.
    int n = (int) Math.ceil(frameExtent(aTargetScale) / 27648.0);
    return n % 2 == 0 ? n + 1 : n;
  }

  static double noDegrees() {
    return Double.NaN;
  }

  static double longitudeInterval(int aZoneId, int aTargetScale) {
    if (aZoneId == 9 || aZoneId == 18) {
      return noDegrees();
    }
    // Example: zone 1 at 1,000,000 gives 360 / 963 * 6, about 2.243.
    return 360.0 / tileRows(aZoneId, aTargetScale) * 6.0;
  }
}
