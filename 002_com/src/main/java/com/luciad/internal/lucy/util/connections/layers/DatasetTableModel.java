/*
 * Exposes a copy of the dataset list as a single-column, read-only table whose cell values are the
 * dataset objects themselves. The constructor subscribes to every dataset. It turns each dataset
 * change into a row-update event for that dataset's row and sends it to all registered table
 * listeners.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.util.ILcdChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class DatasetTableModel implements TableModel {

  /**
   * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched.
   */
  private final CopyOnWriteArrayList<TableModelListener> listeners = new CopyOnWriteArrayList<>();
  private final List<LayerDescriptor> datasets = new ArrayList<>();

  DatasetTableModel(List<LayerDescriptor> datasets) {
    this.datasets.addAll(datasets);
    // notify the table of the changed row whenever one of the datasets changes
    ChangeListener changeListener = changeEvent -> {
      LayerDescriptor source = (LayerDescriptor) changeEvent.getSource();
      // The row index comes from this model's own copy, whose order never changes. Reordering
      // happens only in the view's sorter.
      TableModelEvent event = new TableModelEvent(this, this.datasets.indexOf(source));
      for (TableModelListener listener : listeners) {
        listener.tableChanged(event);
      }
    };
    this.datasets.forEach(descriptor -> descriptor.addChangeListener(changeListener));
  }

  @Override
  public int getRowCount() {
    return datasets.size();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  /**
   * The header renderer ignores this value, so the text is never displayed.
   */
  @Override
  public String getColumnName(int columnIndex) {
    return "dummy - header is not shown";
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    // Makes the table use the renderer registered for LayerDescriptor.
    return LayerDescriptor.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return datasets.get(rowIndex);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // Cells report themselves as non-editable, so the table's editing path does not call this.
    throw new UnsupportedOperationException("setValueAt is not available for this table model");
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    listeners.remove(l);
  }

  int indexOf(LayerDescriptor dataset) {
    return datasets.indexOf(dataset);
  }
}
