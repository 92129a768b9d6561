/*
 * Pushes a specific-scale change into the ScaleIcon's scale field and repaints the LspScalePanel
 * that shows it.
 */
package com.luciad.lucy.addons.print.lightspeed;

class ViewScaleListener extends SpecificScaleListener {
  final ScaleIcon icon;
  final LspScalePanel view;

  ViewScaleListener(LspScalePanel view, LspScalePanel target, ScaleIcon icon) {
    super(target);
    this.view = view;
    this.icon = icon;
  }

  protected void updateScale(LspScalePanel target, double scale) {
    // The field is set directly, so the new value only shows after the repaint below.
    this.icon.scale = scale;
    target.repaint();
  }

  @Override
  protected void applyScale(Object target, double scale) {
    this.updateScale((LspScalePanel)target, scale);
  }
}
