package com.luciad.lucy.addons.previewer;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Reads a SimulatorModel's date for encoding and may return null. It is run through
 * TLcdAWTUtil.invokeAndWait.
 */
class GetDateTask implements Callable {

  final SimulatorModel simulatorModel;
  final SimulatorModelCodec codec;

  GetDateTask(SimulatorModelCodec codec, SimulatorModel simulatorModel) {
    this.codec = codec;
    this.simulatorModel = simulatorModel;
  }

  public Date getDate() throws Exception {
    return simulatorModel.getDate();
  }

  @Override
  public Object call() throws Exception {
    return getDate();
  }
}
