package com.luciad.view.gxy.asynchronous;

/**
 * Enum with all available interrupt modes.
 */
public enum InterruptMode {

  ALWAYS,

  NON_OVERLAPPING_PAINTS_ONLY

}
