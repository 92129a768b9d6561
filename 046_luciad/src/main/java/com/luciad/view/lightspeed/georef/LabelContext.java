/*
 * Exposes the label style and scale used when drawing a label.
 */
package com.luciad.view.lightspeed.georef;

public interface LabelContext {

  LabelStyle getStyle();

  double getScale();
}
