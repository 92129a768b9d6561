package com.luciad.internal.view.opengl.binding.lwjgl;

/**
 * Determines if and how a NIO buffer should be handled if it is incompatible with LWJGL.
 */
public enum BufferPolicy {
  /**
   * THROW raises IllegalArgumentException; LOG warns and passes the buffer unchanged.
   */
  THROW,
  LOG,
  CONVERT
}
