/*
 * Layer-creation action for terrain contours. It is configured with the contour add-on's format,
 * its contour manager, the name pattern "Contour {0}" and a "Terrain Contours" title.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.CreateLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

class ContourLayer extends CreateLayerAction {
  private static final String TERRAIN_CONTOURS_TITLE = Language.getString("Terrain Contours");

  protected ContourLayer(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyContourAddOn aAddOn) {
    super(aLucyEnv, aProperties, aAddOn.getFormat(), aAddOn.getContourManager(),
          Language.getString("Contour {0}"), TERRAIN_CONTOURS_TITLE);
  }

  public static ContourLayer create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyContourAddOn aAddOn) {
    ContourLayer l = new ContourLayer(aLucyEnv, aProperties, aAddOn);
    // create is the entry point that links the action to the map manager's map component right
    // after construction.
    l.setLayer(aLucyEnv.getMapManager().getMapComponent());
    return l;
  }

  @Override
  public String getPropertyPrefix() {
    // This is the same key prefix the contour painter and the update action use, so all three read
    // one set of properties.
    return "TLcyContourAddOn.layer.tea.";
  }
}
