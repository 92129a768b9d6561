/*
 * Shows the print scale as a text label, initialised from the print area and the view, and updated
 * through a ScaledViewListener when a specific-scale setting changes.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.internal.lucy.addons.print.ScaleLabel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.ViewScale;
import com.luciad.view.lightspeed.ILspView;

class ScaledView extends ScaleLabel {
  ScaledView(ILspView view, LucyProperties settings, ILcyLucyEnv env) {
    super(settings, env);
    var area = PrintUtils.createPrintArea(settings);
    double scale = PrintUtils.resolvePrintScale(area, view);
    this.setScale(scale);
    // The label is both owner and target, so setting changes call setScale on itself.
    settings.addPropertyChangeListener(new ScaledViewListener(this, this));
  }

  @Override
  protected ViewScale toViewScale(double distance, double physicalSize) {
    // Physical size is forced to 1.0 regardless of the given value.
    return super.toViewScale(distance, 1.0D);
  }
}
