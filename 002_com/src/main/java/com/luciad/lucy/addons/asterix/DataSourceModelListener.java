/*
 * Keeps one ASTERIX data source paired with the model decoded from it. Every model container state
 * change passes that same source and model to g on the decoder's modelMemory.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;

/**
 * Listener responsible for synchronizing data source with the corresponding decoded model.
 */
class DataSourceModelListener
    implements com.luciad.model.q {

  final TLcdASTERIXDataSource source;
  final com.luciad.model.ILcdModel model;
  final TLcyASTERIXModelDecoder decoder;


  DataSourceModelListener(TLcyASTERIXModelDecoder aDecoder, TLcdASTERIXDataSource aSource, com.luciad.model.ILcdModel aModel) {
    decoder = aDecoder;
    source = aSource;
    model = aModel;
  }

  @Override
  public void modelContainerStateChanged(com.luciad.model.Z aModel) {
    decoder.modelMemory.g(source, model);
  }
}
