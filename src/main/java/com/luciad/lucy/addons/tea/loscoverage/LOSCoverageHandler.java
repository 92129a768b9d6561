/*
 * Supplies the map action bar with a single action that adds shapes, accepted by the given filter,
 * to the line-of-sight coverage list, configured from the add-on's composite workspace
 * preferences.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapesAction;
import com.luciad.internal.lucy.addons.tea.PointShapeFilter;
import com.luciad.internal.lucy.gui.ALinMapActionBarUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * <P>Action bar updater that provides the action to add shapes to the line-of-sight coverage list.</P>
 */
class LOSCoverageHandler extends ALinMapActionBarUpdater {

  protected LOSCoverageHandler(TLcyLOSCoverageAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected ILcdAction[] createActions(ILcyLucyEnv aLucyEnv) {
    // The cast relies on getAddOn returning the TLcyLOSCoverageAddOn given to the constructor; the
    // two string keys identify the coverage layer properties and the action itself.
    return new ILcdAction[]{
            AddShapesAction.create(
            aLucyEnv,
            ((TLcyLOSCoverageAddOn)getAddOn()).getPreferencesTool().getCompositeWorkspacePreferences(),
            "TLcyLOSCoverageAddOn.layer.tea.coverage.",
            "TLcyLOSCoverageAddOn.addToShapeListAction",
            TLcyLang.getString("Add to line-of-sight coverage list"),
            new PointShapeFilter()
            )
    };
  }
}
