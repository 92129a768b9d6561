/*
 * Queued on the paint thread by RulerEditHandler.commit; when run, it fires the tool's
 * measurement-changed notification.
 */
package com.luciad.internal.view.gxy.edgelabel;

class EditRefreshTask implements Runnable {
  final RulerEditHandler handler;

  EditRefreshTask(RulerEditHandler handler) {
    this.handler = handler;
  }

  public void run() {
    this.handler.tool.fireMeasurementChanged();
  }
}
