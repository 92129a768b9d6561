package com.luciad.internal.format.s52.sector;

/**
 * Updates the styles and fires a style change event.
 */
class StyleRepaintAction extends WeakPropertyListener {
  public StyleRepaintAction(FeatureUtils utils) {
    super(utils);
  }

  /**
   * Styles are updated before the event fires, so listeners reacting to it see the new styles.
   */
  protected void refresh(FeatureUtils target) {
    //apply the styles
    target.updateStyles();
    //paint
    target.fireStyleChangeEvent();
  }

  @Override
  protected void handleTarget(Object target) {
    refresh((FeatureUtils) target);
  }
}
