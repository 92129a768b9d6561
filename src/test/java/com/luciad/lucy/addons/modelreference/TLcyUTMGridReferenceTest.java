/*
 * Round-trips a UTM model reference through java.util.Properties. A reference built from zone 31
 * writes its settings under a key prefix, and a reference made with the no-argument constructor
 * reads them back under the same prefix; only the zone number is checked.
 */
package com.luciad.lucy.addons.modelreference;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.reference.TLcdUTMGrid;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * A UTM model reference made from a UTM grid is saved with its zone and loads back from what it
 * saved.
 */
class TLcyUTMGridReferenceTest {

  @Test
  void referenceMadeFromAUtmGridLoadsBackItsZone() {
    Properties properties = new Properties();
    // Every key written starts with "ref.", so loadProperties below must be given the same prefix
    // to find them.
    new TLcyUTMGridReference(new TLcdUTMGrid(31, true), "UTM 31N", false).writePropertiesSFCT("ref.", properties);

    TLcyUTMGridReference loaded = new TLcyUTMGridReference();
    loaded.loadProperties("ref.", properties);
    assertEquals(31, loaded.getZoneID());
  }
}
