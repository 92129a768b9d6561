/*
 * Runs the provider's dataset query off the Swing event thread, then installs the results in the
 * owning panel on that thread. On success, each descriptor gets the panel's change listener before
 * the list is filled and the search text is cleared. On failure, the error is logged and the list
 * is emptied. The loading indicator is turned off in every case.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class DatasetLoader extends SwingWorker<Object, Object> {

  final DataSourceHolder dataSource;
  final CustomizerPanel owner;

  DatasetLoader( CustomizerPanel owner, DataSourceHolder dataSource ) {
    this.owner = owner;
    this.dataSource = dataSource;
  }

  protected List<LayerDescriptor> fetchDatasets() throws Exception {
    return owner.provider.loadLayers( dataSource );
  }

  @Override
  protected void done() {
    super.done();
    List<LayerDescriptor> datasets;
    try {
      // get() rethrows an exception from loadLayers wrapped in an ExecutionException.
      datasets = (List<LayerDescriptor>) get();
      datasets.forEach( dataset -> dataset.addChangeListener( owner.changeListener ) );
      owner.datasetList.setDatasets( datasets );
      owner.searchField.clear();
    }
    catch ( InterruptedException | ExecutionException e ) {
      CustomizerPanel.LOG.error( String.format( "Cannot retrieve datasets for %s", dataSource ), e );
      owner.datasetList.setDatasets( Collections.emptyList() );
    }
    finally {
      owner.datasetList.showLoading( false );
    }
  }

  @Override
  protected Object doInBackground() throws Exception {
    return fetchDatasets();
  }
}
