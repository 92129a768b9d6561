/*
 * Asks a shared static g cache for key and stroke pairs for a canvas, a style list, a shape
 * context, decorations and attribute definitions. It turns the pairs into stroke providers, one
 * per pair, in list order.
 */
package com.luciad.internal.symbology.stroke.factory;

import com.luciad.internal.symbology.b.a.a.a;
import com.luciad.internal.symbology.mgcp.n;
import com.luciad.internal.symbology.label.text.i;
import com.luciad.internal.symbology.graphics.annotation.positions.g;
import com.luciad.internal.symbology.stroke.StrokeProvider;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.shape.L;
import com.luciad.util.aZ;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A stroke collector which collects strokes.
 */
public class StrokeCollector {

  /**
   * One instance shared by every call in the process.
   */
  private static g<com.luciad.view.lightspeed.k.a.a> strokeCache = new g<>();

  /**
   * Same as the six-argument overload with a stroke width of 0.
   */
  public static Collection<StrokeProvider> createStrokes(a canvas, List<n> styles, com.luciad.internal.symbology.common.view.canvas.g<String, L> shapeContext, i decorations, Map<String, StyleDef> attributeDefinitions) {
    return createStrokes(canvas, styles, shapeContext, decorations, attributeDefinitions, 0.);
  }

  public static Collection<StrokeProvider> createStrokes(a canvas, List<n> styles, com.luciad.internal.symbology.common.view.canvas.g<String, L> shapeContext, i decorations, Map<String, StyleDef> attributeDefinitions, double strokeWidth) {
    List<aZ<com.luciad.internal.symbology.c.b.a.a.a, com.luciad.view.lightspeed.k.a.a>> anchors = strokeCache.a(
        (com.luciad.internal.symbology.common.view.canvas.d) canvas,
        styles,
        shapeContext,
        decorations,
        attributeDefinitions,
        strokeWidth
    );

    List<StrokeProvider> providers = new ArrayList<>();
    for (aZ<com.luciad.internal.symbology.c.b.a.a.a, com.luciad.view.lightspeed.k.a.a> l : anchors) {
      // The factory is a method reference to the pair's value, so each createStroke call returns
      // the stored stroke and builds no new one. The key's eAB supplies the value provider.
      providers.add(
          new StyledStrokeProvider(l.getKey().eAB(), l::getValue)
      );
    }
    return providers;
  }

}
