package com.luciad.internal.samples.decoder.filter2;

/**
 * Enumeration to define when a placeholder text should be shown.
 */
public enum PlaceholderVisibility {
  /**
   * Shown regardless of focus, but still hidden while the component holds text.
   */
  ALWAYS,
  FOCUS_GAINED,
  FOCUS_LOST
}
