/*
 * Builds its one action through aa.a from the add-on's preferences (fLs), the key prefix, the
 * action key, the localized label and a new f_2.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.aa;
import com.luciad.internal.lucy.addons.tea.f_2;
import com.luciad.internal.lucy.gui.r;

// Provides the action that adds shapes to the viewshed list.
class ViewshedToolbarItems extends r {

  protected ViewshedToolbarItems( TLcyViewshedAddOn lucyQueryAddOn ) {
    super( lucyQueryAddOn );
  }

  @Override
  protected com.luciad.gui.ILcdAction[] q( com.luciad.lucy.ILcyLucyEnv lucyEnv ) {
    // A fresh array and a fresh action are built on each call.
    return new com.luciad.gui.ILcdAction[]{
      aa.a(
            lucyEnv,
            ( ( TLcyViewshedAddOn ) dFL() ).getPreferencesTool().fLs(),
            "TLcyViewshedAddOn.layer.tea.viewshed.",
            "TLcyViewshedAddOn.addToShapeListAction",
            com.luciad.lucy.util.language.TLcyLang.getString("Add to viewshed list" ),
            new f_2()
      )
    };
  }
}
