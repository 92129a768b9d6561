/*
 * Supplies the contour add-on's menu with a single action, built by AddShapeAction.create with an
 * AreaShapeFilter. That action works on the add-on's preferences under the key prefix
 * TLcyContourAddOn.layer.tea.list.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.tea.AddShapeAction;
import com.luciad.internal.lucy.addons.tea.AreaShapeFilter;
import com.luciad.internal.lucy.gui.ActionAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

class ContourActionProvider extends ActionAddOn {

  protected ContourActionProvider(TLcyContourAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected ILcdAction[] createMenuActions(ILcyLucyEnv aLucyEnv) {
    // A new array and a new action are built on every call.
    return new ILcdAction[]
        {
            AddShapeAction.create(
                aLucyEnv,
                ((TLcyContourAddOn)getAddOn()).getPreferencesTool().getAllPreferences(),
                "TLcyContourAddOn.layer.tea.list.",
                "TLcyContourAddOn.addToShapeListAction",
                Language.getString("Add to contour shape list"),
                new AreaShapeFilter())
        };
  }
}
