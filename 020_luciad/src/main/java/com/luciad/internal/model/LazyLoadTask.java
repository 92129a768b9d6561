/*
 * Decodes the owner's source on the executor passed to LazyDecodedModel.setExecutor. It fills the
 * owner's cached reference, descriptor, bounds and loaded model, then schedules LazyLoadNotifyTask
 * to announce the elements.
 */
package com.luciad.internal.model;

import java.io.IOException;

class LazyLoadTask
    implements Runnable {

  final LazyDecodedModel owner;

  LazyLoadTask(LazyDecodedModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void run() {
    try {
      com.luciad.model.c model;
      com.luciad.model.ILcdModel wrappedModel;

      // This takes the same decoder lock as the caller-thread path in getOrLoadModel, so decodes
      // on a shared decoder never overlap.
      synchronized (owner.decoder) {
        wrappedModel = owner.decoder.decode(owner.getSource());

        model = owner.asBoundsModel(wrappedModel);
      }

      owner.fModelReference = model.getModelReference();
      owner.fModelDescriptor = model.getModelDescriptor();
      owner.bounds = model.getBounds();

      model.addModelListener(new ElementCodeListener(owner));
      // The listener is attached before loadedModel is set, so later changes are relayed.
      owner.loadedModel = model;

      // notify the addition of all the elements
      com.luciad.internal.view.O.D(new LazyLoadNotifyTask(this));

      owner.loadPending = false;
    } catch (IOException e) {
      // loadFailed stops getOrLoadModel from submitting again.
      owner.loadFailed = true;
      owner.loadedModel = null;
      LazyDecodedModel.sLogger.error(e.getMessage());
    }
  }
}
