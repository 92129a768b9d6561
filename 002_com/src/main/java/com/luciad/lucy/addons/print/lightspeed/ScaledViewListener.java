/*
 * Applies a new scale from a specific-scale setting change to a ScaledView by calling setScale.
 */
package com.luciad.lucy.addons.print.lightspeed;

class ScaledViewListener extends SpecificScaleListener {
  final ScaledView owner;

  ScaledViewListener(ScaledView owner, ScaledView target) {
    super(target);
    this.owner = owner;
  }

  protected void setViewScale(ScaledView target, double newScale) {
    target.setScale(newScale);
  }

  @Override
  protected void applyScale(Object target, double scale) {
    // The target must be a ScaledView, otherwise the cast throws.
    this.setViewScale((ScaledView)target, scale);
  }
}
