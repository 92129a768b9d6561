/*
 * Repaints the owner's table header when run, for use as a deferred task.
 */
package com.luciad.internal.lucy.util.connections.layers;

class TableHeaderRepainter implements Runnable {
  final SelectAllHeaderRenderer owner;

  TableHeaderRepainter(SelectAllHeaderRenderer owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.table.getTableHeader().repaint();
  }
}
