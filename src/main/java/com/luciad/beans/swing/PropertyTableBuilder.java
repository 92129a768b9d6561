/*
 * Builds a customizer as a table of labels and editor components. startBuilding must come first,
 * because it creates fresh lists and a new table. Each buildProperty call then appends one label,
 * translated when a translator is set, and one component at the same index. stopBuilding gives the
 * table a model that reads those lists, and getCustomizerComponent returns the table's component.
 */
package com.luciad.beans.swing;

import com.luciad.beans.ILcdCustomizerComponentBuilder;
import com.luciad.gui.ILcdStringComponentTableModel;
import com.luciad.gui.swing.TLcdStringComponentTableSW;
import com.luciad.util.ILcdStringTranslator;

import java.awt.Component;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Vector;

class PropertyTableBuilder implements ILcdCustomizerComponentBuilder {
  private TLcdStringComponentTableSW customizerTable;
  /**
   * Parallel to components: index i of both lists is row i of the table.
   */
  private Vector labels;
  private Vector components;
  private ILcdStringTranslator stringTranslator;

  /**
   * Sets the translator of the property labels; <code>null</code> leaves them untranslated.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;
  }

  public void startBuilding(Object aBean, BeanDescriptor aBeanDescriptor) {
    labels = new Vector();
    components = new Vector();
    customizerTable = new TLcdStringComponentTableSW();
  }

  public void buildProperty(
      PropertyDescriptor aPropertyDescriptor,
      PropertyEditor aPropertyEditor,
      Component aPropertyEditorComponent) {
    String label = aPropertyDescriptor.getDisplayName();
    // With no translator, the descriptor's display name is used unchanged.
    labels.add(stringTranslator != null ? stringTranslator.translate(label) : label);
    components.add(aPropertyEditorComponent);
  }

  public void stopBuilding() {
    // The inner model reads the builder's lists when the table asks for rows, so properties added
    // later also appear.
    customizerTable.setTableModel(new PropertyTableModel());
  }

  public Component getCustomizerComponent() {
    return customizerTable.getComponent();
  }

  /**
   * Returns null, we don't use a help ID string.
   */
  public String getHelpIDString() {
    return null;
  }

  /*
   * The model for the table
   */
  class PropertyTableModel implements ILcdStringComponentTableModel {
    public int getRowCount() {
      // Before startBuilding the lists are null, so the table has zero rows.
      if (components != null) {
        return components.size();
      } else {
        return 0;
      }
    }

    public String getLabel(int aRow) {
      // Valid for every row index, because buildProperty grows both lists together.
      return (String) labels.get(aRow);
    }

    public Component getComponent(int aRow) {
      return (Component) components.get(aRow);
    }
  }

}
