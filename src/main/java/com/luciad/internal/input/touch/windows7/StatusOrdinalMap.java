package com.luciad.internal.input.touch.windows7;

/**
 * Status values reported by the native touch driver.
 */
class StatusOrdinalMap {

  /**
   * The touch device is ready.
   */
  static final int STATUS_READY = 0;
  /**
   * A touch device was detected but is not ready.
   */
  static final int STATUS_NOT_READY = 21;
  /**
   * Touch input is not supported.
   */
  static final int STATUS_UNSUPPORTED = 50;
  /**
   * No touch device was found.
   */
  static final int STATUS_DEVICE_MISSING = 55;
}
