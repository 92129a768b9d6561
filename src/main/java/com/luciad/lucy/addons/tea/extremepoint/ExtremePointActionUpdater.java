/*
 * Supplies the map action bar with one action, built from the add-on's composite workspace
 * preferences, the shape list key prefix and an AreaShapeFilter.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapesAction;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.gui.ALinMapActionBarUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Adds a single map action that puts the selected shape into this add-on's shape list stored under
 * the list prefix.
 */
class ExtremePointActionUpdater extends ALinMapActionBarUpdater {

  /**
   * Takes only the extreme point add-on, which createActions later reads back through getAddOn and
   * casts to that type.
   */
  protected ExtremePointActionUpdater(TLcyExtremePointAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected ILcdAction[] createActions(ILcyLucyEnv aLucyEnv) {
    // The prefix is the same one ExtremePointLayer reads its shape contexts from, so shapes added
    // here become inputs to its computation.
    return new ILcdAction[]{
        AddShapesAction.create(
            aLucyEnv,
            ((TLcyExtremePointAddOn) getAddOn()).getPreferencesTool().getCompositeWorkspacePreferences(),
            "TLcyExtremePointAddOn.layer.tea.list.",
            "TLcyExtremePointAddOn.addToShapeListAction",
            TLcyLang.getString("Add to extreme point shape list"),
            new AreaShapeFilter())
    };
  }

}
