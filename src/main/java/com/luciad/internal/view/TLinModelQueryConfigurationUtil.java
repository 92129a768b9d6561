/*
 * Converts the scale breakpoints of a TLcdModelQueryConfiguration into internal scales with
 * MapScaleConverter, and derives the internal scale range in which that configuration loads data.
 * calculateLayerScaleRangeAsInternalScale builds that range from the conditions at the two ends of
 * the scale axis and intersects it with a configured interval. A null interval stands for no
 * limit.
 */
package com.luciad.internal.view;

import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.util.List;
import java.util.stream.Collectors;

public final class TLinModelQueryConfigurationUtil {

  public static List<Double> getInternalScales(TLcdModelQueryConfiguration aModelQueryConfiguration, Object aMapReference) {
    return aModelQueryConfiguration.getScales().stream()
                                   .map(scale -> convertToInternalScale(scale, aMapReference))
                                   .collect(Collectors.toList());
  }

  public static double convertToInternalScale(double aScale, Object aMapReference) {
    // The -1 is passed straight through to MapScaleConverter in both directions, so the conversions use
    // the same setting.
    return MapScaleConverter.mapScale2InternalScale(aScale, -1, aMapReference);
  }

  /**
   * Converts an internal scale to a scale as used by {@link TLcdModelQueryConfiguration#getScales()}.
   */
  public static double convertInternalScaleToModelQueryConfigurationScale(double aInternalScale, Object aMapReference) {
    return MapScaleConverter.internalScale2MapScale(aInternalScale, -1, aMapReference);
  }

  /**
   * Returns the intersection of the configured scale interval and the scale range in which the
   * model query configuration loads data, in internal scale units.
   */
  public static ILcdInterval calculateLayerScaleRangeAsInternalScale(ILcdInterval aConfiguredScaleInterval, TLcdModelQueryConfiguration aModelQueryConfiguration, Object aMapReference) {
    // Null when neither the configured interval nor the configuration imposes a limit.
    ILcdInterval modelQueryConfigurationInterval = calculateModelQueryScaleInterval(aModelQueryConfiguration, aMapReference);
    return intersectIntervals(aConfiguredScaleInterval, modelQueryConfigurationInterval);
  }

  private static ILcdInterval calculateModelQueryScaleInterval(TLcdModelQueryConfiguration aModelQueryConfiguration, Object aMapReference) {
    if (aModelQueryConfiguration == null) {
      return null;
    }
    List<Double> scales = getInternalScales(aModelQueryConfiguration, aMapReference);
    if (scales.isEmpty()) {
      return null;
    }

    if (!scales.isEmpty()) {
      double startScale;
      ILcdOGCCondition filter = aModelQueryConfiguration.getCondition(0);
      // If the condition returned for scale 0 loads nothing, the range starts at the first
      // converted breakpoint; otherwise it is open from 0. The upper end is found the same way
      // from the condition at Double.MAX_VALUE and the last breakpoint.
      if (filter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
        startScale = scales.get(0);
      } else {
        startScale = 0;
      }
      double endScale;
      filter = aModelQueryConfiguration.getCondition(Double.MAX_VALUE);
      if (filter == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
        endScale = scales.get(scales.size() - 1);
      } else {
        endScale = Double.MAX_VALUE;
      }
      // An interval is built only when at least one end is bounded, e.g. breakpoints [a, b] with
      // nothing loaded at 0 give [a, Double.MAX_VALUE]. A fully open range is returned as null,
      // the same as a missing configuration.
      if (startScale != 0 || endScale != Double.MAX_VALUE) {
        return new TLcdInterval(startScale, endScale);
      }
    }

    return null;
  }

  private static ILcdInterval intersectIntervals(ILcdInterval aFirstInterval, ILcdInterval aSecondInterval) {
    if (aFirstInterval == null) {
      return aSecondInterval;
    }
    if (aSecondInterval == null) {
      return aFirstInterval;
    }

    // For [10, 100] and [50, MAX] this gives [50, 100]. For [10, 20] and [30, 40] the minimum 30
    // is not below the maximum 20, so the result is the empty interval (0, 0); so is a range that
    // shrinks to a single scale.
    double minimum = Math.max(aFirstInterval.getMin(), aSecondInterval.getMin());
    double maximum = Math.min(aFirstInterval.getMax(), aSecondInterval.getMax());
    if (minimum < maximum) {
      return new TLcdInterval(minimum, maximum);
    }
    return new TLcdInterval(0, 0);
  }
}
