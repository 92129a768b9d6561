/*
 * Scans a model's elements for a weather object while holding the model's read lock.
 */
package com.luciad.internal.samples.common.weather;

import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Enumeration;

/**
 * Tells weather image models apart: models with at least one weather object (an object that is or
 * holds an image of measured values, see {@link WeatherObjectUtil}).
 */
public final class WeatherModelSupport {

  private WeatherModelSupport() {
  }

  /**
   * Returns true if an element of the model is a weather object.
   */
  public static boolean isWeatherImageModel(ILcdModel aModel) {
    // The lock is held for the whole enumeration, and the try block releases it even on the early
    // return.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
      Enumeration<?> elements = aModel.elements();
      while (elements.hasMoreElements()) {
        // Stops at the first weather object; an empty model gives false.
        if (WeatherObjectUtil.isWeatherObject(elements.nextElement())) {
          return true;
        }
      }
    }
    return false;
  }
}
