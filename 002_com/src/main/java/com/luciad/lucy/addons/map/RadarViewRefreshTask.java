/*
 * Runnable that calls refreshMaps on the listener's add-on; it is run through invokeAndWait.
 */
package com.luciad.lucy.addons.map;

class RadarViewRefreshTask implements Runnable {

  final RadarViewMapManagerListener listener;

  RadarViewRefreshTask(RadarViewMapManagerListener listener) {
    this.listener = listener;
  }

  public void run() {
    listener.addOn.refreshMaps();
  }
}
