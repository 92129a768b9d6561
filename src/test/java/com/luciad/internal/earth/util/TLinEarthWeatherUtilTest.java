/*
 * Checks the raster value converter that TLinEarthWeatherUtil makes for a relative humidity
 * parameter in percent. 0 % maps to -32768, the lowest short value, and 100 % maps to 32766.
 */
package com.luciad.internal.earth.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.format.raster.ILcdRasterValueConverter;
import org.junit.jupiter.api.Test;

class TLinEarthWeatherUtilTest {

  @Test
  void lowestHumidityMapsToLowestRasterValue() {
    ILcdRasterValueConverter converter = TLinEarthWeatherUtil.createRasterValueConverter(
        new TLcdEarthMultivaluedDataParameter("RH", "Relative humidity", "%"));

    assertEquals(-32768, converter.dataToRaster(0));
    assertEquals(32766, converter.dataToRaster(100));
  }
}
