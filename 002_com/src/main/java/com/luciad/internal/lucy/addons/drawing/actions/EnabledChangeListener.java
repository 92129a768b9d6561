/*
 * Keeps the fill color arrow bar's enabled state in step with its FillColorAction: when the action
 * fires an "enabled" property change, the bar takes the action's current enabled value. Other
 * properties are ignored.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledChangeListener implements PropertyChangeListener {

  final ArrowActionBar menuItem;
  final FillColorAction colorAction;
  final FillColorMenu menu;

  EnabledChangeListener(FillColorMenu menu, ArrowActionBar menuItem, FillColorAction colorAction) {
    this.menu = menu;
    this.menuItem = menuItem;
    this.colorAction = colorAction;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("enabled".equals(evt.getPropertyName())) {
      menuItem.setEnabled(colorAction.isEnabled());
    }
  }
}
