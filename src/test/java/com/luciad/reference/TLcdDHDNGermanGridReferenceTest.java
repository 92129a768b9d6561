/*
 * Writes a zone 5 TLcdDHDNGermanGridReference to Properties, loads it into a default instance, and
 * checks the zone through the false easting.
 */
package com.luciad.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;
import org.junit.jupiter.api.Test;

class TLcdDHDNGermanGridReferenceTest {

  @Test
  void writtenZoneLoadsBack() {
    Properties properties = new Properties();
    new TLcdDHDNGermanGridReference(5).writePropertiesSFCT("", properties);
    TLcdDHDNGermanGridReference loaded = new TLcdDHDNGermanGridReference();
    loaded.loadProperties("", properties);
    // 5 * 1000000 + 500000 = 5500000.
    assertEquals(5500000.0, loaded.getFalseEasting(), 0.0);
  }
}
