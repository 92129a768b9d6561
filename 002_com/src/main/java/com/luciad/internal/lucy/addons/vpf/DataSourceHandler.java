/*
 * Opens the VPF decoder panel of a map component for a data source; this is the Runnable that
 * VpfModelFactory.handleDataSource passes to invokeAndWait.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.map.ILcyMapComponent;

class DataSourceHandler implements Runnable {

  final String dataSource;
  final Object dataObject;

  final VpfModelFactory owner;

  DataSourceHandler(VpfModelFactory owner, String dataSource, Object dataObject) {
    this.owner = owner;
    this.dataSource = dataSource;
    this.dataObject = dataObject;
  }

  @Override
  public void run() {
    // The check is repeated here, and passing it also guarantees that dataObject is a map
    // component, which makes the cast below valid.
    if (!owner.canHandleDataSource(dataSource, dataObject)) {
      return;
    }

    VpfDecoderPanel panel = owner.findDecoder((ILcyMapComponent) dataObject);

    // Open decoder panel with given data file
    panel.setLayerName(dataSource);
    panel.setActive(true);
    panel.getApplicationPane().bringAppToFront();
  }
}
