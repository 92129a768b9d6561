/*
 * Table model over two parallel lists, names and types, where index i of each forms row i.
 * loadProperties fills them from a drawing descriptor, and the row actions and cell editors change
 * them. saveProperties hands them, in row order, to a DescriptorCreator built from the owner's
 * layer name and type registry. Column 0 shows the name; every other column shows the type.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.lucy.addons.drawing.descriptor.DescriptorCreator;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the drawing description table.
 */
class PropertyTableModel extends AbstractTableModel {
  private static final int NAME_COLUMN = 0;

  public PropertyTableModel(PropertyTableCustomizer aOwner) {
    owner = aOwner;
  }

  public void loadProperties(DrawingModelDescriptor aDescriptor) {
    names.clear();
    types.clear();
    // Plain descriptors list their features by index. Data model descriptors instead supply their
    // data type's properties, each with its instance class as the type.
    if (!(aDescriptor instanceof DataModelDescriptor)) {
      for (int i=0;i<aDescriptor.getFeatureCount();i++) {
        names.add(aDescriptor.getFeatureName(i));
        types.add(aDescriptor.getFeatureType(i));
      }
    } else {
      for (TLcdDataProperty lProperty : ((DataModelDescriptor) aDescriptor).getDataType().getProperties()) {
        names.add(lProperty.getName());
        types.add(lProperty.getType().getInstanceClass());
      }
    }
    // A structure change is fired rather than a row change, since both lists were cleared and
    // refilled.
    fireTableStructureChanged();
  }

  public void saveProperties(DrawingModelDescriptor aDescriptor) {
    DescriptorCreator lCreator = new DescriptorCreator(owner.layerName, owner.typeRegistry);
    lCreator.setExistingDescriptor(aDescriptor);
    for (int i=0;i<names.size();i++) {
      lCreator.addProperty(names.get(i), types.get(i));
    }
    lCreator.createDescriptor();
  }

  public Class getColumnClass(int columnIndex) {
    return columnIndex == NAME_COLUMN ? String.class : Class.class;
  }

  public int getRowCount() {
    return names.size();
  }

  public int getColumnCount() {
    return owner.columnNames.length;
  }

  public String getColumnName(int column) {
    return owner.columnNames[column];
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return columnIndex == NAME_COLUMN ? names.get(rowIndex) : types.get(rowIndex);
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // Any column other than 0 stores into types, so the value there must be a Class.
    if (columnIndex == NAME_COLUMN) {
      names.set(rowIndex, (String) aValue);
    } else {
      types.set(rowIndex, (Class) aValue);
    }
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  public void addRow(String aName, Class aType) {
    names.add(aName);
    types.add(aType);
    // The new row is always appended, so its index is the size minus one.
    fireTableRowsInserted(names.size()-1, names.size()-1);
  }

  public void removeRow(int aRow) {
    names.remove(aRow);
    types.remove(aRow);
    fireTableRowsDeleted(aRow, aRow);
  }

  public void moveRow(int aFrom, int aTo) {
    // Removing and then inserting shifts the rows in between. Moving row 2 to 0 turns A,B,C into
    // C,A,B, and rows 0 to 2 are reported as updated.
    String lName = names.get(aFrom);
    Class lType = types.get(aFrom);
    names.remove(aFrom);
    types.remove(aFrom);
    names.add(aTo, lName);
    types.add(aTo, lType);
    fireTableRowsUpdated(Math.min(aFrom, aTo), Math.max(aFrom, aTo));
  }

  private final List<String> names = new ArrayList<String>();
  private final List<Class> types = new ArrayList<Class>();

  final PropertyTableCustomizer owner;
}
