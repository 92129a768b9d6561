/*
 * Builds a simulator model for a decoded model through the codec's factory, then restores its date
 * from the stored properties. It is a Callable so that SimulatorModelCodec.createObject can run it
 * through TLcdAWTUtil.invokeAndWait, with call() simply delegating.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.simulator.ISimulatorModel;

import java.util.Date;
import java.util.concurrent.Callable;

class CreateSimulatorModelTask implements Callable {
  final ILcdModel model;
  final ALcyProperties properties;
  final SimulatorModelCodec codec;

  CreateSimulatorModelTask(SimulatorModelCodec codec, ILcdModel model, ALcyProperties properties) {
    this.codec = codec;
    this.model = model;
    this.properties = properties;
  }

  public ISimulatorModel buildSimulatorModel() throws Exception {
    ISimulatorModel res = codec.simulatorFactory.createSimulatorModel(model);
    // try the normal key first
    if (properties.containsKey(codec.prefix + "date")) {
      // The codec-prefixed key takes precedence. The legacy key is the literal concatenation
      // ending in "Codecdate". With neither key present, the date stays unset, and
      // SimulatorModel.getDate later falls back to the model's filter.
      res.setDate(new Date(properties.getLong(codec.prefix + "date", 0L)));
    }// if not found, then try the old key
    else if (properties.containsKey("TLcyPreviewAddOn..modelSimulatorCodec" + "date")) {
      res.setDate(new Date(properties.getLong("TLcyPreviewAddOn..modelSimulatorCodec" + "date", 0L)));
    }
    return res;
  }

  @Override
  public Object call() throws Exception {
    return buildSimulatorModel();
  }
}
