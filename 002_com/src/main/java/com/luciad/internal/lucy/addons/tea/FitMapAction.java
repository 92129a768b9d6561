/*
 * Fits the map on the shape whose name is selected in a ViewPropertyList; it does nothing when no
 * name is selected or no controller exists for it.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Fits the map on a given shape name
 */
class FitMapAction extends AbstractAction {
  private ViewPropertyList list;

  public FitMapAction(ViewPropertyList aList) {
    super(Language.getString("Fit map"));
    list = aList;
    // ListPopupHandler binds this Enter key in the list's focused input map under the action's
    // name, and also runs the action on a double left click.
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String name = (String) list.getSelectedValue();
    if (name != null) {
      ShapeViewController viewController = list.getViewFor(name);
      if (viewController != null) {
        viewController.focusMap(false, true, false, true);
      }
    }
  }
}
