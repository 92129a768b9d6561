/*
 * Marks the owning PropertyTableCustomizer as having pending changes on every table model event,
 * whatever its type, rows or columns.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class PropertyTableModelListener implements TableModelListener {

  PropertyTableModelListener(PropertyTableCustomizer aPropertyTableCustomizer) {
    owner = aPropertyTableCustomizer;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    owner.setChangesPending(true);
  }
  final PropertyTableCustomizer owner;
}
