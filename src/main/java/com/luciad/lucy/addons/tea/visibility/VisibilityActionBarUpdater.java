package com.luciad.lucy.addons.tea.visibility;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapesAction;
import com.luciad.internal.lucy.addons.tea.NonArcCurveFilter;
import com.luciad.internal.lucy.gui.ALinMapActionBarUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * This updater is responsible for adding the visibility shape list actions to the map action bar.
 */
class VisibilityActionBarUpdater extends ALinMapActionBarUpdater {

  /**
   * Constructs a new updater, given the visibility add-on.
   * @param aAddOn the add-on.
   */
  protected VisibilityActionBarUpdater(TLcyVisibilityAddOn aAddOn) {
    super(aAddOn);
  }

  /**
   * Creates the actions to add shapes to the visibility "from" and "to" shape lists.
   * @param aLucyEnv the Lucy environment
   * @return The actions that should be added to the action bar.
   */
  @Override
  protected ILcdAction[] createActions(ILcyLucyEnv aLucyEnv) {
    // The two actions differ only in their key prefix, action id and label. The prefixes must
    // match the list prefixes that ShapeSwapAction reads.
    return new ILcdAction[]{
        AddShapesAction.create(aLucyEnv,
                                      ((TLcyVisibilityAddOn)getAddOn()).getPreferencesTool().getCompositeWorkspacePreferences(),
                                      "TLcyVisibilityAddOn.layer.tea.from.",
                                      "TLcyVisibilityAddOn.addToFromShapeListAction",
                                      TLcyLang.getString("Add to visibility 'from' shape list"),
                                      new NonArcCurveFilter()),
        AddShapesAction.create(aLucyEnv,
                                      ((TLcyVisibilityAddOn)getAddOn()).getPreferencesTool().getCompositeWorkspacePreferences(),
                                      "TLcyVisibilityAddOn.layer.tea.to.",
                                      "TLcyVisibilityAddOn.addToToShapeListAction",
                                      TLcyLang.getString("Add to visibility 'to' shape list"),
                                      new NonArcCurveFilter())
    };
  }
}
