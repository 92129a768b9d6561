package com.luciad.internal.lucy.map.action;

/**
 * Enumeration, indicating a specific way that layer customizers should be applied.
 */
public enum ApplyMode {
  /**
   * The arguments are (immediate apply, modal).
   */
  IMMEDIATE_APPLY(true, true),
  IMMEDIATE_APPLY_NON_MODAL(true, false),
  /**
   * The only mode whose changes are not applied immediately.
   */
  OK_CANCEL_APPLY_BUTTONS(false, true);

  private final boolean immediateApply;
  private final boolean modal;

  ApplyMode(boolean aImmediateApply, boolean aShowCustomizerAsModal) {
    immediateApply = aImmediateApply;
    modal = aShowCustomizerAsModal;
  }

  boolean isImmediateApply() {
    return immediateApply;
  }

  boolean isModal() {
    return modal;
  }
}
