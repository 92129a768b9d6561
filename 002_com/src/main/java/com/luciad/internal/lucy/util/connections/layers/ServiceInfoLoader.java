/*
 * Loads the service settings from the provider on a background thread, then hands them to both the
 * advanced settings panel and the grouping option on the event thread. A failure is only logged,
 * which leaves both panels with whatever model they held before.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class ServiceInfoLoader extends SwingWorker<Object, Object> {

  final DataSourceHolder dataSource;
  final CustomizerPanel owner;

  ServiceInfoLoader( CustomizerPanel owner, DataSourceHolder dataSource ) {
    this.owner = owner;
    this.dataSource = dataSource;
  }

  protected ServiceInfo fetchServiceInfo() throws Exception {
    return owner.provider.loadSelection( dataSource );
  }

  @Override
  protected void done() {
    super.done();
    ServiceInfo serviceInfo;
    try {
      serviceInfo = (ServiceInfo) get();
      owner.settingsPanel.setModel( serviceInfo );
      owner.optionsPanel.setModel( serviceInfo );
    }
    catch ( InterruptedException | ExecutionException e ) {
      CustomizerPanel.LOG.error( String.format( "Cannot retrieve service info for %s", dataSource ), e );
    }
  }

  @Override
  protected Object doInBackground() throws Exception {
    return fetchServiceInfo();
  }
}
