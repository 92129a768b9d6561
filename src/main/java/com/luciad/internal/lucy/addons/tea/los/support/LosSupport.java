package com.luciad.internal.lucy.addons.tea.los.support;

import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;

import java.util.ArrayList;
import java.util.List;

public class LosSupport {
  /**
   * Any mode not listed, including null, gets the ABOVE_ELLIPSOID name, so every result parses
   * back with parseAltitudeMode.
   */
  public static String altitudeModeName(TLcdCoverageAltitudeMode aMode) {
    if (aMode == TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID) {
      return "ABOVE_ELLIPSOID"; //NOI18N
    }
    if (aMode == TLcdCoverageAltitudeMode.ABOVE_GEOID) {
      return "ABOVE_GEOID"; //NOI18N
    }
    if (aMode == TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL) {
      return "ABOVE_GROUND_LEVEL"; //NOI18N
    }
    if (aMode == TLcdCoverageAltitudeMode.ABOVE_OBJECT) {
      return "ABOVE_OBJECT"; //NOI18N
    }
    return "ABOVE_ELLIPSOID"; //NOI18N
  }

  /**
   * Unknown names fall back to ABOVE_ELLIPSOID. A null string throws NullPointerException from the
   * string switch.
   */
  public static TLcdCoverageAltitudeMode parseAltitudeMode(String altitudeMode) {
    switch (altitudeMode) {
      case "ABOVE_ELLIPSOID": //NOI18N
        return TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID;
      case "ABOVE_GEOID": //NOI18N
        return TLcdCoverageAltitudeMode.ABOVE_GEOID;
      case "ABOVE_GROUND_LEVEL": //NOI18N
        return TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
      case "ABOVE_OBJECT": //NOI18N
        return TLcdCoverageAltitudeMode.ABOVE_OBJECT;
      default:
        return TLcdCoverageAltitudeMode.ABOVE_ELLIPSOID;
    }
  }

  /**
   * Limit the sampling lists to the <code>aProperties.getRadius()</code>. Evenly spaced samples are recreated with
   * the same step up to the radius, other samples are filtered and completed with the radius itself.
   *
   * @param aProperties The sampling parameters.
   */
  public static void adjustRadiusSamples(TLspLOSProperties aProperties) {
    List<Double> radiusSampleDistances = aProperties.getRadiusSampleDistances();
    if (radiusSampleDistances == null || radiusSampleDistances.isEmpty()) {
      // do nothing
    } else {
      // For example, with radius 45, samples [0, 10, 20] become [0, 10, 20, 30, 40], and [0, 5,
      // 20] become [0, 5, 20, 45].
      Double sampleStep = findSampleStep(radiusSampleDistances);
      if (sampleStep != null) {
        aProperties.setRadiusSampleDistances(createRadiusSamples(aProperties.getRadius(), sampleStep));
      } else {
        aProperties.setRadiusSampleDistances(filterRadiusSamples(radiusSampleDistances, aProperties.getRadius()));
      }
    }
  }

  private static List<Double> filterRadiusSamples(List<Double> aRadiusSampleDistances, double aRadius) {
    // keep the radius samples within the max radius and make sure the max radius itself is included
    ArrayList<Double> NEW_RADIUS_SAMPLES = new ArrayList<>();
    for (Double aRadiusSampleDistances1 : aRadiusSampleDistances) {
      if (aRadiusSampleDistances1 <= aRadius) {
        NEW_RADIUS_SAMPLES.add(aRadiusSampleDistances1);
      }
    }
    // contains uses Double.equals, so the radius is added unless a kept sample equals it exactly.
    if (!NEW_RADIUS_SAMPLES.contains(aRadius)) {
      NEW_RADIUS_SAMPLES.add(aRadius);
    }
    return NEW_RADIUS_SAMPLES;
  }

  private static List<Double> createRadiusSamples(double aRadius, double aSampleStep) {
    List<Double> NEW_RADIUS_SAMPLES = new ArrayList<>();
    // Always starts at 0, whatever the first original sample was; the radius is included only when
    // it lands on a step.
    for (double i = 0.0d; i <= aRadius; i += aSampleStep) {
      NEW_RADIUS_SAMPLES.add(i);
    }
    return NEW_RADIUS_SAMPLES;
  }

  /**
   * Check if all the distances between the samples are the same.
   *
   * @param aSampleList The samples.
   * @return The sample step if uniform samples, <code>null</code> otherwise.
   */
  private static Double findSampleStep(List<Double> aSampleList) {
    // A single sample has no step, so the caller filters instead.
    if (aSampleList.size() <= 1) {
      return null;
    }

    for (int i = 0; i + 2 < aSampleList.size(); i++) {
      double stepA = aSampleList.get(i + 1) - aSampleList.get(i);
      double stepB = aSampleList.get(i + 2) - aSampleList.get(i + 1);
      // Exact double comparison: steps that differ only by rounding count as non-uniform. Two
      // samples always count as uniform.
      if (stepA != stepB) {
        return null;
      }
    }
    return aSampleList.get(1) - aSampleList.get(0);
  }
}
