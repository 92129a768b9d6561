package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapesAction;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.gui.ALinMapActionBarUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Factory Class responsible for the creation of the action add to viewshed.
 */
class AddToViewshedListUpdater extends ALinMapActionBarUpdater {

  /**
   * Creates a new AddToViewshedListUpdater.
   *
   * @param aAddOn The add-on for which this instance should create and update the action.
   */
  protected AddToViewshedListUpdater(TLcyViewshedAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected ILcdAction[] createActions(ILcyLucyEnv aLucyEnv) {
    // The cast relies on getAddOn() returning the TLcyViewshedAddOn given to the constructor. Its
    // composite workspace preferences back the action, and AreaShapeFilter is the shape filter
    // passed in.
    return new ILcdAction[]{
            AddShapesAction.create(
                    aLucyEnv,
                    ((TLcyViewshedAddOn) getAddOn()).getPreferencesTool().getCompositeWorkspacePreferences(),
                    "TLcyViewshedAddOn.layer.tea.viewshed.",
                    "TLcyViewshedAddOn.addToShapeListAction",
                    TLcyLang.getString( "Add to viewshed list" ),
                    new AreaShapeFilter()
            )
    };
  }
}
