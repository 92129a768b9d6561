/*
 * Draws a scale bar icon for a Lightspeed view at the scale the print area gives, 120 pixels wide.
 * Its distance unit starts from the environment's default and a handler registered on the
 * environment receives later property changes; ViewScaleListener overwrites the scale field when
 * the chosen scale changes.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.internal.lucy.map.DistanceUnitPropertyHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.swing.AbstractScaleIcon;

import javax.swing.Icon;

class ScaleIcon extends AbstractScaleIcon implements Icon {
  /**
   * Written directly by ViewScaleListener; getScale returns it as is.
   */
  double scale;

  ScaleIcon(ILcyLucyEnv lucyEnv, ILspView view, LucyProperties properties) {
    super(view);
    this.setIconWidth(120);
    var printArea = PrintUtils.createPrintArea(properties);
    // Scale is computed once from the print area in the settings and the view.
    this.scale = PrintUtils.resolvePrintScale(printArea, view);
    this.setDistanceUnit(lucyEnv.getDefaultUserDistanceUnit());
    lucyEnv.addPropertyChangeListener(new DistanceUnitPropertyHandler(lucyEnv, this));
  }

  protected double getScale() {
    return this.scale;
  }
}
