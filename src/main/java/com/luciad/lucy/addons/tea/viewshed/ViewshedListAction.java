/*
 * Layer creation action for viewshed layers, configured with the add-on's format and viewshed back
 * end. The name pattern "Viewshed {0}" and the "Viewshed list" title are translated through
 * TLcyLang. The create method also sets the currently active map component on the new action.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Action that creates a new viewshed layer.
 */
class ViewshedListAction extends AbstractNewTeaLayerAction {

  /**
   * Translated once, when the class is initialized.
   */
  private static final String viewshedListTitle = TLcyLang.getString("Viewshed list");

  protected ViewshedListAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyViewshedAddOn aViewshedAddOn) {
    super(aLucyEnv, aProperties, aViewshedAddOn.getFormat(), aViewshedAddOn.getViewshedBackEnd(), TLcyLang.getString("Viewshed {0}"), viewshedListTitle);
  }

  public static ViewshedListAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyViewshedAddOn aViewshedAddOn) {
    ViewshedListAction action = new ViewshedListAction(aLucyEnv, aProperties, aViewshedAddOn);
    // Uses the map component that is active when the action is created.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerTypeName() {
    // Prefix identifying this layer type; matches the start of the property keys used by the GUI
    // factory.
    return "TLcyViewshedAddOn.layer.tea.";
  }

}
