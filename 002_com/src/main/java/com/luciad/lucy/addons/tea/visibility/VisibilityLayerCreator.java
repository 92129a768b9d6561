package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.CreateLayerAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Class supporting the creation of visibility layers from user actions.
 */
class VisibilityLayerCreator extends CreateLayerAction {

  private static final String VISIBILITY_NAME = Language.getString("Visibility");

  protected VisibilityLayerCreator(ILcyLucyEnv lucyEnv, ALcyProperties aProperties, TLcyVisibilityAddOn addOn) {
    // New layers are named with the "Visibility {0}" pattern, and VISIBILITY_NAME is the base
    // name.
    super(lucyEnv, aProperties, addOn.getFormat(), addOn.getVisibilityModel(),
          Language.getString("Visibility {0}"), VISIBILITY_NAME);
  }

  /**
   * Factory method that creates an instance of this class.
   *
   * @param aLucyEnv the Lucy environment
   * @param aProperties creation properties
   * @param addOn TLcyVisibilityAddOn instance
   *
   * @return a new instance of this class
   */
  public static VisibilityLayerCreator createInstance(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyVisibilityAddOn addOn) {
    VisibilityLayerCreator result = new VisibilityLayerCreator(aLucyEnv, aProperties, addOn);
    // The creator is bound to whichever layer the map manager reports when it is created.
    result.setLayer(aLucyEnv.getMapManager().getLayer());
    return result;
  }

  @Override
  public String getModelName() {
    return "TLcyVisibilityAddOn.layer.tea.";
  }
}
