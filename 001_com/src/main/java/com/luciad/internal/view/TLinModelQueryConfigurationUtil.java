package com.luciad.internal.view;

import com.luciad.internal.samples.common.CommandQueue;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class providing convenience methods for internal transformations of {@link com.luciad.view.TLcdModelQueryConfiguration} data.
 */
public final class TLinModelQueryConfigurationUtil {

  /**
   * Each scale is converted separately, so the result has the same length and order as the
   * configured scales.
   */
  public static List<Double> getInternalScales(TLcdModelQueryConfiguration aModelQueryConfiguration, Object aMapReference) {
    return aModelQueryConfiguration.getScales().stream()
                                   .map(scale -> convertToInternalScale(scale, aMapReference))
                                   .collect(Collectors.toList());
  }

  /**
   * Converts a public scale in {@link TLcdModelQueryConfiguration} to an internal scale.
   *
   * @param aScale the public scale.
   * @param aMapReference the map reference for which the {@code aScale} was defined.
   *
   * @return the converted internal scale
   */
  public static double convertToInternalScale(double aScale, Object aMapReference) {
    // The same second argument and map reference are used by the reverse conversion below. Keep
    // both calls matched so converting there and back uses one setting.
    return CommandQueue.mapScale2InternalScale(aScale, -1, aMapReference);
  }

  /**
   * Converts an internal scale to a public scale in {@link TLcdModelQueryConfiguration}.
   *
   * @param aInternalScale an internal scale
   * @param aMapReference the map reference for which the public scale should be defined.
   *
   * @return the converted public scale
   */
  public static double convertInternalScaleToModelQueryConfigurationScale(double aInternalScale, Object aMapReference) {
    return CommandQueue.internalScale2MapScale(aInternalScale, -1, aMapReference);
  }
}
