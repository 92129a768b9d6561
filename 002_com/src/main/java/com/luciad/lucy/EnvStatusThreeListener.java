/*
 * Runs a consumer once, on the first environment status event whose ID is 3, passing it that
 * event's environment, then removes itself from that environment's listeners.
 */
package com.luciad.lucy;

import com.luciad.lucy.util.EnvException;

import java.util.function.Consumer;

class EnvStatusThreeListener implements ILcyLucyEnvListener {
  final Consumer consumer;

  EnvStatusThreeListener(Consumer aLucyEnvConsumer) {
    consumer = aLucyEnvConsumer;
  }

  @Override
  public void lucyEnvStatusChanged(LucyEvent aLucyEnvEvent) throws EnvException {
    // Events with any other ID are ignored and leave the listener registered.
    if (aLucyEnvEvent.getID() == 3) {
      consumer.accept(aLucyEnvEvent.getLucyEnv());
      aLucyEnvEvent.getLucyEnv().removeLucyEnvListener(this); // prevents the listener from being called again in the future
    }
  }
}
