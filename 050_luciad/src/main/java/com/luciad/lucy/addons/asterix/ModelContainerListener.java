package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.model.ModelBase;
import com.luciad.model.ModelContainerEvent;

/**
 * ModelContainerListener that notifies the model list of a data source change when the model container state changes.
 */
class ModelContainerListener implements com.luciad.model.ModelContainerStateListener {

  final TLcdASTERIXDataSource dataSource;
  final ModelBase model;
  final TLcyASTERIXModelDecoder decoder;

  ModelContainerListener(TLcyASTERIXModelDecoder aDecoder, TLcdASTERIXDataSource aDataSource, ModelBase aModel) {
    decoder = aDecoder;
    dataSource = aDataSource;
    model = aModel;
  }

  /**
   * Every state change, whatever the event holds, reports the same data source and model to the
   * decoder's host.
   */
  public void modelContainerStateChanged(ModelContainerEvent aEvent) {
    decoder.host.dataSourceChanged(dataSource, model);
  }
}
