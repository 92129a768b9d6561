package com.luciad.lucy;

import com.luciad.lucy.util.EnvException;

import java.util.EventListener;
import java.util.function.Consumer;

/**
 * Listener for a {@link ILcyLucyEnv}.
 */
public interface LucyEnvStatusListener extends EventListener {

  /**
   * Invoked when the status of the {@link ILcyLucyEnv} has changed.
   *
   * @param aLucyEnvEvent the Lucy Environment status event.
   *
   * @throws EnvException when an exception occurs.
   */
  void lucyEnvStatusChanged(LucyEvent aLucyEnvEvent) throws EnvException;

  /**
   * Returns a listener that passes the environment to the consumer on the first event with ID 1,
   * and then removes itself.
   */
  static LucyEnvStatusListener onEnvCreated(Consumer<ILcyLucyEnv> aLucyEnvConsumer) {
    // The consumer runs at most once per returned listener, because the listener deregisters
    // itself from the environment after the first event with ID 1.
    return new EnvStatusOneListener(aLucyEnvConsumer);
  }

  /**
   * Returns a listener that passes the environment to the consumer on the first event with ID 3,
   * and then removes itself.
   */
  static LucyEnvStatusListener onEnvReady(Consumer<ILcyLucyEnv> aLucyEnvConsumer) {
    // This works the same as onEnvCreated, but it waits for ID 3. Events with other IDs leave the
    // listener registered.
    return new EnvStatusThreeListener(aLucyEnvConsumer);
  }
}
