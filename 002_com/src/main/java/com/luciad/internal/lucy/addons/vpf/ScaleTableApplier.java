/*
 * Runnable that hands a scale range table to a content panel's setScaleRanges when run.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Hashtable;

class ScaleTableApplier implements Runnable {
  final VpfContentPanel panel;
  final Hashtable scaleTable;
  final VPFSettingsCodec codec;

  ScaleTableApplier(VPFSettingsCodec codec, VpfContentPanel panel, Hashtable scaleTable) {
    this.codec = codec;
    this.panel = panel;
    this.scaleTable = scaleTable;
  }

  /**
   * The table is passed as given, not copied here.
   */
  public void run() {
    panel.setScaleRanges(scaleTable);
  }
}
