package com.luciad.internal.samples.common;

/**
 * Represents the visibility mode of a PlaceholderLabel.
 */
public enum PlaceholderVisibility {

  /**
   * Display the PlaceholderLabel permanently, as long as the associated text component is empty.
   */
  ALWAYS,

  /**
   * Display the PlaceholderLabel only when the associated text component has focus,
   * and as long as the associated text component is empty.
   */
  FOCUS_GAINED,

  /**
   * Display the PlaceholderLabel only when the associated text component does not have focus,
   * and as long as the associated text component is empty.
   */
  FOCUS_LOST

}
