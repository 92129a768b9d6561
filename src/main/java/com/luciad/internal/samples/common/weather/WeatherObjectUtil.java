/*
 * Decides whether an object carries a measurement image by taking its image and checking the
 * semantics of that image's configuration.
 */
package com.luciad.internal.samples.common.weather;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

/**
 * Tells weather objects apart: domain objects that hold an image of measured values (such as
 * wind components, temperature or pressure grids) rather than colours.
 */
public final class WeatherObjectUtil {

  private WeatherObjectUtil() {
  }

  /**
   * Returns true if the object is or holds an image whose bands are all measurements.
   */
  public static boolean isWeatherObject(Object aObject) {
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    // Objects without an image give null here, so they are never weather objects.
    return image != null && TLinImageSemanticsUtil.isMeasurement(image.getConfiguration().getSemantics());
  }
}
