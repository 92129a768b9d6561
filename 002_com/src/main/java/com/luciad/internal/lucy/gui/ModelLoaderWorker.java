/*
 * Decodes a model off the Swing event thread and adds a layer for it to a GXY view. doInBackground
 * returns the result of loadModels, and done, which SwingWorker runs on the event dispatch thread,
 * turns each model into a layer, inserts it through the root node and applies the model reference.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.map.util.LayerViewUtil;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class ModelLoaderWorker extends SwingWorker {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final com.luciad.view.gxy.ILcdGXYView view;

  ModelLoaderWorker(com.luciad.lucy.ILcyLucyEnv lucyEnv, com.luciad.view.gxy.ILcdGXYView view) {
    this.lucyEnv = lucyEnv;
    this.view = view;
  }

  protected List<com.luciad.model.ILcdModel> loadModels() throws Exception {
    List<com.luciad.model.ILcdModel> toReturn = new ArrayList<com.luciad.model.ILcdModel>();
    // the first source that decodes successfully is used
    for (String source : ComponentLabels.DEFAULT_SOURCE) {
      // An IOException moves on to the next entry of DEFAULT_SOURCE. Any other exception ends the
      // load, so the list holds at most one model. If no source decodes, the list is empty and
      // done adds nothing.
      try {
        TLcyCompositeModelDecoder modelDecoder = new TLcyCompositeModelDecoder(lucyEnv);
        com.luciad.model.ILcdModel modelContext = modelDecoder.decode(source);
        toReturn.add(modelContext);
        break;
      } catch (IOException io) {
      }
    }
    return toReturn;
  }

  @Override
  protected void done() {
    super.done();
    // get() rethrows a background failure wrapped in an ExecutionException; the catch below
    // swallows it, so no layer is added.
    try {
      ((List<com.luciad.model.ILcdModel>)get()).stream()
              .map(model -> new TLcyCompositeGXYLayerFactory(
                      lucyEnv).createGXYLayer(model))
              .forEach(layer -> {
                view.getRootNode().b(layer, 0);
                LayerViewUtil.applyModelReference(layer, view);
              });
    } catch (InterruptedException | ExecutionException e) {
      // the default data set is optional, failures are ignored
    }
  }

  @Override
  protected Object doInBackground() throws Exception {
    return loadModels();
  }
}
