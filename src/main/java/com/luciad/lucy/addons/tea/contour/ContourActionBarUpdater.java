/*
 * Gives the inherited map action-bar updater a single action that adds selected shapes to the
 * contour shape list. The action is built by AddShapesAction from the contour add-on's composite
 * workspace preferences, the shape-list key prefix, an action key, a localized label and an
 * area-shape filter.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapesAction;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.gui.ALinMapActionBarUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Adds the action that puts selected shapes on the contour shape list.
 */
class ContourActionBarUpdater extends ALinMapActionBarUpdater {

  /**
   * Takes the contour add-on specifically, because createActions casts getAddOn() back to it to
   * reach its preferences.
   */
  protected ContourActionBarUpdater(TLcyContourAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected ILcdAction[] createActions(ILcyLucyEnv aLucyEnv) {
    // The list prefix is the same one ContourLayer uses to read its shape list.
    return new ILcdAction[]{
        AddShapesAction.create(aLucyEnv,
                                            ((TLcyContourAddOn) getAddOn()).getPreferencesTool().getCompositeWorkspacePreferences(),
                                            "TLcyContourAddOn.layer.tea.list.",
                                            "TLcyContourAddOn.addToShapeListAction",
                                            TLcyLang.getString("Add to contour shape list"), new AreaShapeFilter())};
  }
}
