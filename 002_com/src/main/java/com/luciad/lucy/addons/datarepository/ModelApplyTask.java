/*
 * Applies a freshly decoded model on the Swing event thread: it builds the model's layer through
 * the owner item's createLayerForModel, hands that layer to the owner's map component, and then
 * registers the model with the owner's registry.
 */
package com.luciad.lucy.addons.datarepository;

class ModelApplyTask implements Runnable {

  final com.luciad.model.ILcdModel model;
  final ModelProducedListener listener;

  ModelApplyTask(ModelProducedListener modelproducedlistener, com.luciad.model.ILcdModel model1) {
    listener = modelproducedlistener;
    model = model1;
  }

  @Override
  public void run() {
    //add a layer for the decoded model
    listener.owner.mapComponent.ao(listener.owner.createLayerForModel(model, listener.owner.node.getLayerFileName()));
    //register the decoded model
    listener.owner.manager.addDataModel(listener.owner.node, model, listener.owner.decoder, listener.owner.mapComponent);
  }
}
