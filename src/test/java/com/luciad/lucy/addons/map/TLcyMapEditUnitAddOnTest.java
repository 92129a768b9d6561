package com.luciad.lucy.addons.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import org.junit.jupiter.api.Test;

/**
 * The edit unit add-on: choosing a unit sets the application's default user unit, and the
 * application's distance and speed formats then convert the program's metres and metres per
 * second to and from that unit.
 */
class TLcyMapEditUnitAddOnTest {

  @Test
  void chosenUnitsConvertTheApplicationsDistancesAndSpeeds() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);

    lucyEnv.setDefaultUserDistanceUnit(TLcdDistanceUnit.NM_UNIT);
    lucyEnv.setDefaultUserSpeedUnit(TLcdSpeedUnit.KNT);

    assertEquals(String.format("%.2f NM", 2.0), lucyEnv.getDefaultDistanceFormat().format(3704.0));
    assertEquals(String.format("%.2f kn", 19.44), lucyEnv.getDefaultSpeedFormat().format(10.0));
    assertEquals(4630.0, ((Number) lucyEnv.getDefaultDistanceFormat().parseObject(String.format("%.1f NM", 2.5))).doubleValue(), 1e-9);
    assertEquals(20 * 1852.0 / 3600.0, ((Number) lucyEnv.getDefaultSpeedFormat().parseObject("20 kn")).doubleValue(), 1e-9);
  }
}
