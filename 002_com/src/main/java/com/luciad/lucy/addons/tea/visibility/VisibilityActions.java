/*
 * Builds the add-on's two actions that add shapes to the visibility shape lists, one under the
 * "TLcyVisibilityAddOn.layer.tea.from." prefix and one under the
 * "TLcyVisibilityAddOn.layer.tea.to." prefix. Both store into the add-on's preference properties.
 * Each carries its own action key and translated label and gets a separate ShapeFilter instance.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.ShapeFilter;
import com.luciad.internal.lucy.addons.tea.ShapeListActionFactory;
import com.luciad.internal.lucy.gui.AddOnActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

/**
 * Actions that add shapes to the visibility 'from' and 'to' shape lists.
 */
class VisibilityActions extends AddOnActionFactory {

  protected VisibilityActions(TLcyVisibilityAddOn aAddOn) {
    super(aAddOn);
  }

  @Override
  protected com.luciad.gui.ILcdAction[] createActions( ILcyLucyEnv aEnv ) {
    // getAddOn() is cast back to the TLcyVisibilityAddOn type the constructor requires.
    return new com.luciad.gui.ILcdAction[]{
        ShapeListActionFactory.createAddToShapeListAction( aEnv, ((TLcyVisibilityAddOn) getAddOn()).getPreferencesTool().getPreferences(),
              "TLcyVisibilityAddOn.layer.tea.from.", "TLcyVisibilityAddOn.addToFromShapeListAction",
              Language.getString( "Add to visibility 'from' shape list" ), new ShapeFilter() ),
        ShapeListActionFactory.createAddToShapeListAction( aEnv, ((TLcyVisibilityAddOn) getAddOn()).getPreferencesTool().getPreferences(),
              "TLcyVisibilityAddOn.layer.tea.to.", "TLcyVisibilityAddOn.addToToShapeListAction",
              Language.getString( "Add to visibility 'to' shape list" ), new ShapeFilter() ),
    };
  }
}
