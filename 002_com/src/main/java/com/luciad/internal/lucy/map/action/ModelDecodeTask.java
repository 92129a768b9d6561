/*
 * Decodes each background source of its BackgroundDataLoader in turn, on whichever thread calls
 * run. For every decoded model it schedules a LayerCreationTask on the event dispatch thread.
 * setMap and setLayers must be called before run, because the created layer tasks read the map and
 * the map manager from this task.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.swing.SwingUtilities;

class ModelDecodeTask implements Runnable {

  ILcyMapComponent map;
  ILcyMapManager layers;
  final BackgroundDataLoader owner;

  ModelDecodeTask(BackgroundDataLoader owner) {
    this.owner = owner;
  }

  void setMap(ILcyMapComponent aMap) {
    map = aMap;
  }

  void setLayers(ILcyMapManager aLayers) {
    layers = aLayers;
  }

  @Override
  public void run() {
    // Sources and decoders are parallel lists matched by index. addBackgroundSource keeps them the
    // same length and replaces the decoder when a source is added twice.
    for (int i = 0; i < owner.backgroundSources.size(); i++) {
      String source = owner.backgroundSources.get(i);
      ILcdModelDecoder decoder = owner.backgroundDecoders.get(i);
      try {
        ILcdModel model;
        if (decoder != null) {
          model = decoder.decode(source);
        } else {
          // A missing decoder is treated the same as an undecodable source.
          model = null;
        }

        if (model != null) {
          ILcyMapComponent currentMap = map;
          // add the layer on the EDT
          LayerCreationTask layerCreationTask = new LayerCreationTask(this,
                                                                      currentMap, model);
          SwingUtilities.invokeLater(layerCreationTask);
        } else {
          // the model could not be decoded: stop processing the remaining sources.
          return;
        }
      } catch (NullPointerException e) {
        // A NullPointerException or IOException only skips this source, and the loop goes on with
        // the next one. An InterruptedIOException is skipped without logging.
        BackgroundDataLoader.sLogger.error(e.getMessage(), e);
      } catch (IOException e) {
        if (!(e instanceof InterruptedIOException)) {
          BackgroundDataLoader.sLogger.error(e.getMessage(), e);
        }
      }
    }
  }
}
