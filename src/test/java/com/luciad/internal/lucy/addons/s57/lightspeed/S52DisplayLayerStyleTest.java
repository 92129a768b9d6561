/*
 * Checks that loading stored properties into a clone of an S52 display layer style changes neither
 * the display settings the original was built with nor fires the original's change listeners.
 */
package com.luciad.internal.lucy.addons.s57.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class S52DisplayLayerStyleTest {

  @Test
  void loadingPropertiesIntoACloneLeavesTheOriginalStyleAlone() {
    TLcdS52DisplaySettings settings = new TLcdS52DisplaySettings();
    S52DisplayLayerStyle style = new S52DisplayLayerStyle(settings);
    AtomicInteger changes = new AtomicInteger();
    style.addChangeListener(aEvent -> changes.incrementAndGet());
    TLcdS52DisplaySettings otherSettings = new TLcdS52DisplaySettings();
    // Differs from the default, so the stored properties carry a value the original would show if
    // the load reached it.
    otherSettings.setSafetyContour(8);
    TLcyStringProperties properties = new TLcyStringProperties();
    new S52DisplayLayerStyle(otherSettings).storeProperties(properties, "");

    ((S52DisplayLayerStyle) style.clone()).loadProperties(properties, "");

    // 30 is the value fresh settings report here, so the 8 loaded into the clone must not have
    // reached this settings object.
    assertEquals(30, settings.getSafetyContour());
    // The listener sits on the original only, so any event here would mean the clone's load
    // reached the original.
    assertEquals(0, changes.get());
  }
}
