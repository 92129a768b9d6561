package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.AbstractNewTeaLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Action to create TEA visibility layers.
 */
class VisibilityAction extends AbstractNewTeaLayerAction {

  private static final String VISIBILITY_NAME = TLcyLang.getString("Visibility");

  /**
   * Creates a VisibilityAction.
   * @param aLucyEnv         the Lucy environment for interaction with all Lucy subsystems. Not null
   * @param aProperties      the properties for storing and retrieving configurable properties. Not null
   * @param aVisibilityAddOn the visibility add-on. Not null
   */
  protected VisibilityAction(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyVisibilityAddOn aVisibilityAddOn) {
    // The "{0}" in the name pattern is filled in by the superclass.
    super(aLucyEnv, aProperties, aVisibilityAddOn.getFormat(), aVisibilityAddOn.getVisibilityBackEnd(),
          TLcyLang.getString("Visibility {0}"), VISIBILITY_NAME);
  }

  public static VisibilityAction create(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyVisibilityAddOn aVisibilityAddOn) {
    VisibilityAction action = new VisibilityAction(aLucyEnv, aProperties, aVisibilityAddOn);
    // The action starts bound to whichever map is active at creation time.
    action.setActiveMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public String getLayerTypeName() {
    // This prefix must match the layer prefixes used by the "from" and "to" shape lists and by
    // ShapeSwapAction.
    return "TLcyVisibilityAddOn.layer.tea.";
  }
}
