/*
 * Static helpers that read and set terrain mode on a ruler controller when it is a
 * TerrainRulerController.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.addons.tea.TerrainRulerController;
import com.luciad.view.map.RulerController;

class TerrainSupport {

  private TerrainSupport() {
  }

  public static void setTerrainEnabled(RulerController measure, boolean terrainEnabled) {
    // Any other ruler type causes a ClassCastException, and the call then does nothing.
    try {
      ((TerrainRulerController) measure).configureTerrainMode(terrainEnabled);
    } catch (ClassCastException cce) {
      //Terrain is not available
    }
  }

  public static boolean isTerrainEnabled(RulerController measure) {
    // Rulers without terrain support report false.
    try {
      return ((TerrainRulerController) measure).isUseTerrain();
    } catch (ClassCastException cce) {
      //Terrain is not available
      return false;
    }
  }
}
