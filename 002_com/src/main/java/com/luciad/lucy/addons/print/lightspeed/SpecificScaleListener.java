/*
 * Recomputes the scale from the print area whenever a settings property with "specificScale" in
 * its name changes, then hands it to the subclass's applyScale.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.internal.util.ScaleUtil;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.util.TargetPropertyChangeListener;

import java.beans.PropertyChangeEvent;

abstract class SpecificScaleListener<T> extends TargetPropertyChangeListener<T> {
  protected SpecificScaleListener(T target) {
    super(target);
  }

  protected final void propertyChangeImpl(T target, PropertyChangeEvent e) {
    // The event source must be LucyProperties, otherwise the cast throws.
    LucyProperties settings = (LucyProperties)e.getSource();
    String propertyName = e.getPropertyName();
    if (propertyName.contains("specificScale")) {
      var printArea = PrintUtils.createPrintArea(settings);
      // Unlike the initial scale, no view is used here; only the print area with factor 1.0.
      double scale = ScaleUtil.toScale(printArea, 1.0D);
      this.applyScale(target, scale);
    }

  }

  protected abstract void applyScale(T target, double scale);
}
