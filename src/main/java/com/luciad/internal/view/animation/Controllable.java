package com.luciad.internal.view.animation;

/**
 * Something that can be started and stopped.
 */
public interface Controllable {

  /**
   * Marks something that can be started and stopped.
   */
  void start();

  void stop();
}
