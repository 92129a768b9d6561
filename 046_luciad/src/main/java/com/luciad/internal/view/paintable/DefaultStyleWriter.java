/*
 * Marks whether a StrokeModel was built from a default style: the full constructor passes its
 * arguments to StrokeModel and records false, while the geometry-only constructor records true,
 * and isDefaultStyle reports that flag.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.complexstroke.ComplexStrokedLineGeometry;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

public final class DefaultStyleWriter extends StrokeModel {

  private final boolean defaultStyle;

  public DefaultStyleWriter(Object id, boolean useJoins, Object batchKey, ALspStyleTargetProvider source, Object parameters, ComplexStrokedLineGeometry target) {
    super(id, useJoins, batchKey, source, parameters, target);
    defaultStyle = false;
  }

  public DefaultStyleWriter(ComplexStrokedLineGeometry styleSource) {
    super(styleSource);
    defaultStyle = true;
  }

  public boolean isDefaultStyle() {
    return defaultStyle;
  }

}
