package com.luciad.internal.symbology.label.style;

import com.luciad.internal.symbology.common.context.ZoomLevel;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.shape.L;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * Paints a shape into the given builder.
 *
 * @param <BuilderType> The builder class that receives the painted result.
 */
public interface Painter<BuilderType> {
  /**
   * Paints the shape from context at the given zoom; the result goes into builder, since nothing
   * is returned.
   */
  void paint(ShapeContext<String, L> context, ALspStyleTargetProvider image, ZoomLevel zoom,
             int xyz, BuilderType builder);
}
