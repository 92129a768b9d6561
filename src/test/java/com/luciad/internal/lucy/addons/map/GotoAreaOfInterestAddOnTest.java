/*
 * Reads the add-on's shipped config file from the classpath and feeds it to loadAreasOfInterest.
 * It then walks the model's elements in order and checks the second area.
 */
package com.luciad.internal.lucy.addons.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.model.TLcdVectorModel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The go-to-area-of-interest add-on: the areas of its shipped config file are parsed into the area
 * of interest model, with their location, size, name and the scale to zoom to.
 */
class GotoAreaOfInterestAddOnTest {

  @Test
  void configuredAreasAreParsedIntoTheModel() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcdVectorModel model = new TLcdVectorModel();

    // The static loader fills the given model directly, so no add-on instance or map is needed.
    GotoAreaOfInterestAddOn.loadAreasOfInterest(
        model, LcyPropertyUtils.readConfigFile("lucy/gotoareaofinterest/TLcyGotoAreaOfInterestAddOn.cfg"), lucyEnv);

    List<AreaOfInterest> areas = new ArrayList<>();
    for (Enumeration<?> e = model.elements(); e.hasMoreElements(); ) {
      areas.add((AreaOfInterest) e.nextElement());
    }
    // The shipped file is expected to define exactly two areas, with Europe second; a reordered or
    // extra entry in the file breaks the test.
    assertEquals(2, areas.size());
    AreaOfInterest europe = areas.get(1);
    assertEquals("Europe", europe.getFeature(0));
    // Europe's lower-left corner is at -12, 34 and it spans 47 by 38 degrees, so it reaches lon 35
    // and lat 72.
    assertEquals(-12.0, europe.getLocation().getX(), 1e-9);
    assertEquals(34.0, europe.getLocation().getY(), 1e-9);
    assertEquals(47.0, europe.getWidth(), 1e-9);
    assertEquals(38.0, europe.getHeight(), 1e-9);
    // Feature 2 holds the zoom scale as a number: 1 / 20000000 = 5e-8, which is why the tolerance
    // is as small as 1e-15.
    assertEquals(1.0 / 20000000, ((Number) europe.getFeature(2)).doubleValue(), 1e-15);
  }
}
