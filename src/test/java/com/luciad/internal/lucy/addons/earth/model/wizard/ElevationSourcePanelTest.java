/*
 * Checks the terrain wizard's elevation source panel when its coverage combo box holds no
 * repository coverages: selecting a coverage then leaves the panel on no elevation. The Lucy
 * environment and the coverage are JDK dynamic proxies that answer only getMapManager and getName
 * and return null for every other call.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.lucy.addons.earth.model.TerrainModelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapManager;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class ElevationSourcePanelTest {

  @Test
  void storedCoverageFallsBackToNoElevationWithoutRepositoryCoverages() {
    TLcyMapManager mapManager = new TLcyMapManager();
    // Every other environment call returns null, so the panel is built with nothing but an empty
    // map manager.
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class},
                                                               (aProxy, aMethod, aArgs) -> "getMapManager".equals(aMethod.getName()) ? mapManager : null);
    ILcdEarthTileSetCoverage coverage = (ILcdEarthTileSetCoverage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdEarthTileSetCoverage.class},
                                                                                          (aProxy, aMethod, aArgs) -> "getName".equals(aMethod.getName()) ? "dem" : null);
    // No repository is open, so the coverage combo box only holds its placeholder text.
    ElevationSourcePanel panel = new ElevationSourcePanel(lucyEnv, new TerrainModelFactory(), null);

    // No entry in the combo box can match this coverage, because the box only holds its
    // placeholder text.
    panel.selectCoverage(coverage);

    // Both checks together show that the selection fell back rather than adding the coverage.
    assertTrue(panel.isNoElevationSelected());
    assertFalse(panel.hasRepositoryCoverage());
  }
}
