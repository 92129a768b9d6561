/*
 * Refocuses the map on the shape whose name is selected in a ViewPropertyList, through that name's
 * view controller; ListPopupHandler places it in the list's context menu.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Centers the map on the named shape
 */
class CenterMapAction extends AbstractAction {
  private ViewPropertyList list;

  public CenterMapAction(ViewPropertyList aList) {
    super(Language.getString("Center map"));
    list = aList;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String name = (String) list.getSelectedValue();
    if (name != null) {
      ShapeViewController viewController = list.getViewFor(name);
      if (viewController != null) {
        // Unlike FitMapAction, the third flag is true and the fourth false.
        viewController.focusMap(false, true, true, false);
      }
    }
  }
}
