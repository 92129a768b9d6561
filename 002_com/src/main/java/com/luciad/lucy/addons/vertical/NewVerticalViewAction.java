/*
 * An action, named with the localized "New Vertical View" string, that calls addVerticalView on
 * its add-on each time it is performed.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

class NewVerticalViewAction
    extends ALcdAction {

  final TLcyVerticalViewAddOn addOn;

  /**
   * @param aAddOn the add-on to add a new view to.
   */
  public NewVerticalViewAction(TLcyVerticalViewAddOn aAddOn) {
    super();
    addOn = aAddOn;
    setName(Language.getString("New Vertical View"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    addOn.addVerticalView();
  }
}
