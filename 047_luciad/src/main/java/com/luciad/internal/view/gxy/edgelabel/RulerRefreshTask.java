/*
 * Queued on the paint thread by RulerCreationHandler after a ruler is created; when run, it fires
 * the tool's measurement-changed notification.
 */
package com.luciad.internal.view.gxy.edgelabel;

class RulerRefreshTask implements Runnable {
  final RulerCreationHandler handler;

  RulerRefreshTask(RulerCreationHandler handler) {
    this.handler = handler;
  }

  public void run() {
    this.handler.tool.fireMeasurementChanged();
  }
}
