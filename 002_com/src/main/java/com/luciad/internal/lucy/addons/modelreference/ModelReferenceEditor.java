/*
 * A reference chooser whose content is a width-capped combo box over a sorted list model, keeping
 * the inherited selected element in step with the combo box selection.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.beans.Customizer;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

class ModelReferenceEditor extends AbstractReferenceChooser {

  public ModelReferenceEditor() {
    // Created first because the combo box built below registers it as its action listener.
    listener = new SelectionListener(this);
    setLayout(new BorderLayout());
    listModel = new SortedComboBoxModel();
    contentComponent = new CappedComboBox(this, (ComboBoxModel) listModel);
    ((JComboBox) contentComponent).addActionListener((ActionListener) listener);
  }

  public ModelReferenceEditor(Customizer aCustomizer) {
    this();
    setCustomizer(aCustomizer);
  }

  @Override
  public synchronized ListCellRenderer getCellRenderer2() {
    return ((JComboBox) contentComponent).getRenderer();
  }

  @Override
  public synchronized void setCellRenderer2(ListCellRenderer aCellRenderer) {
    ((JComboBox) contentComponent).setRenderer(aCellRenderer);
  }

  @Override
  public void setSelectedElement(Object aSelectedElement) {
    selectedElement = aSelectedElement;
    JComboBox comboBox = (JComboBox) contentComponent;
    // Detaching the listener stops the selection changes made below from being reported back as if
    // the user had picked them.
    comboBox.removeActionListener((ActionListener) listener);
    // Clearing first leaves nothing selected when the element is not in the list. A found element
    // is then replaced by the instance the combo box holds.
    comboBox.setSelectedIndex(-1);
    int pos = listModel.indexOf(aSelectedElement);
    if (pos != -1) {
      comboBox.setSelectedIndex(pos);
      selectedElement = comboBox.getSelectedItem();
    }
    refreshCustomizer();
    comboBox.addActionListener((ActionListener) listener);
  }

}
