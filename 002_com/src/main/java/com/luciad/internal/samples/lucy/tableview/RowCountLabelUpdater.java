/*
 * Keeps a row-count label current by listening to both table property changes and table model
 * changes. Each event passes a refresh task to r.f, and that task calls updateLabel. The label is
 * held weakly, so once it is collected updateLabel returns false and the task removes this
 * listener from its source.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.luciad.gui.TLcdAWTUtil;

class RowCountLabelUpdater implements PropertyChangeListener, TableModelListener {

  /**
   * Weak, so this listener does not keep the label reachable.
   */
  private final WeakReference<JLabel> labelRef;
  private final JTable table;
  private final int countMode;

  RowCountLabelUpdater(final JLabel aLabel, final JTable aTable, final int aCount) {
    this.table = aTable;
    this.labelRef = new WeakReference<JLabel>(aLabel);
    this.countMode = aCount;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent aEvent) {
    JTable table = (JTable) aEvent.getSource();
    r.f(new LabelRefreshTask(this, table));
  }

  @Override
  public void tableChanged(final TableModelEvent aEvent) {
    TableModel table = (TableModel) aEvent.getSource();
    r.f(new ModelListenerRefreshTask(this, table));
  }

  final boolean updateLabel() {
    JLabel label = labelRef.get();
    if (label != null) {
      label.setText(RowCountText.getLabelText(table.getRowCount(), countMode));
      label.setToolTipText(RowCountText.getToolTipText(table.getRowCount(), countMode));
      return true;
    } else {
      return false;
    }
  }
}
