/*
 * Supplies the line-of-sight coverage add-on's menu actions: a single action that adds point
 * shapes to the coverage shape list, with its settings kept in the add-on's preferences.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapeAction;
import com.luciad.internal.lucy.addons.tea.PointShapeFilter;
import com.luciad.internal.lucy.gui.ActionAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

class CoverageActionProvider extends ActionAddOn {

  protected CoverageActionProvider(TLcyLOSCoverageAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected ILcdAction[] createMenuActions(ILcyLucyEnv aEnv) {
    // The cast requires that the constructor received a TLcyLOSCoverageAddOn. The key prefix
    // passed below must match the one the coverage model change handler uses to read entries back.
    TLcyLOSCoverageAddOn addOn = (TLcyLOSCoverageAddOn) getAddOn();
    return new ILcdAction[]{
        AddShapeAction.create(
            aEnv,
            addOn.getPreferencesTool().getPreferences(),
            "TLcyLOSCoverageAddOn.layer.tea.coverage.",
            "TLcyLOSCoverageAddOn.addToShapeListAction",
            Language.getString("Add to line-of-sight coverage list"),
            new PointShapeFilter()
        )
    };
  }
}
