package com.luciad.view.lightspeed.layer;

/**
 * Defines the role of a layer in a view.
 */
public enum LayerType {
  /**
   * Background layer.
   */
  BACKGROUND,

  /**
   * Layer useful for displaying domain objects in an interactive view.
   */
  INTERACTIVE,

  /**
   * Layer useful for editing domain objects. By default it is placed after the last layer
   * that is not a real-time layer.
   */
  EDITABLE,

  /**
   * Real-time layer.
   */
  REALTIME
}
