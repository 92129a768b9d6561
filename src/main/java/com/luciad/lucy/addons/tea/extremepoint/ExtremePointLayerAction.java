/*
 * Creates new extreme point layers through the shared TEA layer action, using the add-on's format
 * and its extreme point back end.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

class ExtremePointLayerAction extends AbstractNewTeaLayerAction {

  /**
   * Translated once when the class loads, then reused for every action instance.
   */
  private static final String defaultLayerName = TLcyLang.getString("Extreme points");

  protected ExtremePointLayerAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyExtremePointAddOn aExtremePointAddOn) {
    super(aLucyEnv, aProperties, aExtremePointAddOn.getFormat(), aExtremePointAddOn.getExtremePointBackEnd(),
          TLcyLang.getString("Extreme points {0}"), defaultLayerName);
  }

  public static ExtremePointLayerAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyExtremePointAddOn aExtremePointAddOn) {
    ExtremePointLayerAction action = new ExtremePointLayerAction(aLucyEnv, aProperties, aExtremePointAddOn);
    // The action targets whichever map is active at creation time; this factory does not read it
    // again afterwards.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerTypeName() {
    return "TLcyExtremePointAddOn.layer.tea.";
  }
}
