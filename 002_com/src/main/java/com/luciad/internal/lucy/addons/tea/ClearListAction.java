/*
 * Empties a ShapeListPanel by removing every property stored under the panel's prefix, then
 * emptying its list model and clearing the list selection.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * Action that clears a <code>ShapeListPanel</code>, removing all data
 * associated with it from its <code>ALcyProperties</code> object.
 */
class ClearListAction extends ALcdAction {

  private final ALcyProperties properties;
  private final String prefix;
  final ShapeListPanel panel;

  ClearListAction(ShapeListPanel aPanel, ALcyProperties aProperties, String aPrefix) {
    super();
    panel = aPanel;
    setIcon(TLcdIconFactory.create("clear"));
    setShortDescription(Language.getString("Clear list"));
    properties = aProperties;
    prefix = aPrefix;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The cast requires the panel's list to use a DefaultListModel; any other model type throws
    // ClassCastException before anything is removed.
    DefaultListModel model = (DefaultListModel) panel.list.getModel();
    // Unlike RemoveItemAction, which strips only prefix + name + ".", this passes the bare prefix.
    PropertyPrefixRemover.removePropertiesWithPrefix(properties, prefix);

    model.removeAllElements();
    panel.list.clearSelection();
  }
}
