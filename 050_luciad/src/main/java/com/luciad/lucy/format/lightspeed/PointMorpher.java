/*
 * Morphing function that narrows a Styler to a PointStyler, returning null for any other styler or
 * for null.
 */
package com.luciad.lucy.format.lightspeed;

/**
 * Returns the given styler when it is a point styler, null otherwise.
 */
class PointMorpher implements com.luciad.util.morph.MorphingFunction<com.luciad.view.lightspeed.style.styler.Styler, com.luciad.view.lightspeed.style.styler.PointStyler> {
  public com.luciad.view.lightspeed.style.styler.PointStyler asPoint(com.luciad.view.lightspeed.style.styler.Styler styleClass) {
    if (styleClass instanceof com.luciad.view.lightspeed.style.styler.PointStyler) {
      return (com.luciad.view.lightspeed.style.styler.PointStyler) styleClass;
    }
    return null;
  }

  @Override
  public Object morph(Object input) {
    // The cast throws ClassCastException for an input that is not a Styler; a null input gives
    // null.
    return asPoint((com.luciad.view.lightspeed.style.styler.Styler) input);
  }
}
