/*
 * Paints one stroke for each style target of a shape's domain object. The value provider computes,
 * per target, the first argument that the builder's h method receives along with the stroke.
 */
package com.luciad.internal.symbology.stroke.factory;

import com.luciad.internal.symbology.painter.location.d;
import com.luciad.internal.symbology.common.a.b;
import com.luciad.internal.symbology.common.view.canvas.g;
import com.luciad.internal.symbology.stroke.StrokeProvider;
import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.a.a;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.w;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link StrokeProvider} which paints a provided {@link a} for each style target that a {@link k} yields.
 */
public class StyledStrokeProvider implements StrokeProvider {

  private final StrokeFactory strokeFactory;
  private final d valueProvider;

  public StyledStrokeProvider(d valueProvider, StrokeFactory strokeFactory) {
    this.strokeFactory = strokeFactory;
    this.valueProvider = valueProvider;
  }

  @Override
  public void a(g<String, L> shapeContext, ALspStyleTargetProvider styleTargets, b styler, int hierarchy, w painter) {
    // The factory is called once per call, so every target in this call shares the same stroke.
    a stroke = strokeFactory.createStroke();
    List<Object> targets = new ArrayList<>(1);

    // Targets are gathered into the list; when there are none, nothing is painted.
    styleTargets.getStyleTargetsSFCT(shapeContext.getDomainObject(), null, targets);
    for (Object target : targets) {
      painter.h(valueProvider.a(target, styler), stroke);
    }
  }

}
