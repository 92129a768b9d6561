/*
 * Builds the action that adds a new terrain contour layer. It passes the add-on's format and
 * contour back end to the shared new-layer base, with the name pattern "Contour {0}" and the title
 * "Terrain Contours".
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

class ContourLayerAction extends AbstractNewTeaLayerAction {

  private static final String title = TLcyLang.getString("Terrain Contours");

  protected ContourLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyContourAddOn aContourAddOn) {
    super(aLucyEnv, aProperties, aContourAddOn.getFormat(), aContourAddOn.getContourBackEnd(),
          TLcyLang.getString("Contour {0}"), title);
  }

  /**
   * Factory that binds the action to the map component active at creation time.
   */
  public static ContourLayerAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyContourAddOn aContourAddOn) {
    ContourLayerAction action = new ContourLayerAction(aLucyEnv, aProperties, aContourAddOn);
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerTypeName() {
    return "TLcyContourAddOn.layer.tea.";
  }

}
