/*
 * Queued on the Swing thread after each RulerPolyline recompute; when run, it fires the tool's
 * measurement-changed notification.
 */
package com.luciad.internal.view.gxy.edgelabel;

class PolylineRefreshTask implements Runnable {
  final RulerPolyline polyline;

  PolylineRefreshTask(RulerPolyline polyline) {
    this.polyline = polyline;
  }

  public void run() {
    this.polyline.tool.fireMeasurementChanged();
  }
}
