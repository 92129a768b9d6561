package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;

/**
 * Action that removes selected items from a <code>ShapeListPanel</code>, removing all data
 * associated with them from its <code>ALcyProperties</code> object.
 */
class RemoveItemAction extends ALcdAction {

  private final ALcyProperties properties;
  private final String prefix;
  final ShapeListPanel panel;

  public RemoveItemAction(ShapeListPanel aPanel, ALcyProperties aProperties, String aPrefix) {
    super();
    panel = aPanel;
    setIcon(TLcdIconFactory.create("remove_item"));
    setShortDescription(Language.getString("Remove selected items"));
    properties = aProperties;
    prefix = aPrefix;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int[] indices = panel.list.getSelectedIndices();

    // An empty selection does nothing.
    if (indices.length == 0) {
      return;
    }

    // Values are collected first, because removing elements from the model shifts the indices
    // still to be read.
    ArrayList list = new ArrayList();
    DefaultListModel model = (DefaultListModel) panel.list.getModel();
    for (int i = 0; i < indices.length; i++) {
      Object object = model.getElementAt(indices[i]);
      list.add(object);
    }

    for (int i = 0; i < list.size(); i++) {
      // Delete the property inside the propertyview
      Object obj = list.get(i);
      // The trailing dot limits removal to this shape. Removing Shape1 under prefix tea. deletes
      // tea.Shape1.* but leaves tea.Shape10.* alone.
      PropertyPrefixRemover.removePropertiesWithPrefix(properties, prefix + obj + ".");

      // Delete the property inside the viewlist model
      model.removeElement(obj);
    }

    // Select the first item in the list
    panel.list.setSelectedIndex(0);
  }
}
