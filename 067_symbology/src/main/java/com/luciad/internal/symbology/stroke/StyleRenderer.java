/*
 * Builds the paint description for one style descriptor. render takes a stroke and a fill from
 * static caches. It turns the styles that k.a derives from the context and decorations into stroke
 * providers through StrokeCollector, and each provider adds to one shared w builder. Renderers are
 * kept one per descriptor in a static map. The stroke and fill caches are shared by all renderers
 * and are emptied together by a lambda registered when the class loads.
 */
package com.luciad.internal.symbology.stroke;

import com.luciad.internal.symbology.mgcp.c;
import com.luciad.internal.symbology.mgcp.n;
import com.luciad.internal.symbology.mgcp.o;
import com.luciad.internal.symbology.label.text.i;
import com.luciad.internal.symbology.graphics.annotation.positions.k;
import com.luciad.internal.symbology.common.view.canvas.d;
import com.luciad.internal.symbology.common.view.canvas.g;
import com.luciad.internal.symbology.stroke.factory.StrokeCollector;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.symbology.style.StyleDescriptor;
import com.luciad.internal.util.af;
import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.a.a;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.u;
import com.luciad.view.lightspeed.k.w;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Renderer based on an {@link StyleDescriptor}.
 */
public class StyleRenderer {

  /**
   * There is only one instance per StyleDescriptor.
   */
  private static final Map<StyleDescriptor, StyleRenderer> instances = new ConcurrentHashMap<>();

  /**
   * Keyed by the stroke key list itself, so renderers with equal lists share one stroke. A null
   * result from createStroke is not stored, so it is computed again on the next render.
   */
  private static final Map<List<c>, a> strokeCache = new ConcurrentHashMap<>();
  /**
   * One fill per fill type. A null fill type never gets an entry, because createFill then returns
   * null and computeIfAbsent keeps no entry for a null value.
   */
  private static final Map<o, a> fillCache = Collections.synchronizedMap(new EnumMap<>(o.class));

  static {
    com.luciad.internal.symbology.c.a_2.a(() -> {
      strokeCache.clear();
      fillCache.clear();
    });
  }

  private final Map<String, StyleDef> attributeDefinitions;
  private List<c> strokeKeys;
  private o fillType;
  private n context;

  private StyleRenderer(Map<String, StyleDef> attributeDefinitions, List<c> strokeKeys, o fillType, n context) {
    this.attributeDefinitions = attributeDefinitions;
    this.strokeKeys = strokeKeys;
    this.fillType = fillType;
    this.context = context;
  }

  private StyleRenderer() {
    this(Collections.emptyMap(),
         Collections.emptyList(),
         null,
         null);
  }

  /**
   * The attribute definitions count only the first time a descriptor is seen. Later calls with the
   * same descriptor return the stored renderer, whatever map they pass.
   */
  public static StyleRenderer of(StyleDescriptor descriptor, Map<String, StyleDef> attributeDefinitions) {
    return instances.computeIfAbsent(descriptor, key -> k.a(key, attributeDefinitions, StyleRenderer::new));
  }

  public e[] render(g<String, L> shapeContext, int hierarchy, com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider styleTargets, int id, com.luciad.view.lightspeed.k.o filter, com.luciad.internal.symbology.common.a.b options, i decorations) {

    a stroke = strokeCache.computeIfAbsent(strokeKeys, keys -> createStroke());
    a fill = fillCache.computeIfAbsent(fillType, style -> createFill());
    List<n> styles = k.a(context, decorations);
    // Nothing to paint: there are no derived styles, no fill type, and af.aI holds for the stroke
    // keys. Stroke and fill were still looked up above, so the caches fill even here.
    if (styles.isEmpty() && fillType == null && af.aI(strokeKeys)) {
      return new e[0];
    }

    Collection<StrokeProvider> providers = collectProviders(shapeContext, styles, decorations);

    w builder = u.gCm().aet(id)
        .l(filter);

    if (stroke != null) {
      builder.i(stroke);
    }

    // The h slot takes the fill when there is one and the stroke otherwise, so a stroke-only style
    // still sets h.
    if (fill != null) {
      builder.h(fill);
    } else if (stroke != null){
      builder.h(stroke);
    }

    providers.forEach(
        p -> p.a(shapeContext, styleTargets, options, hierarchy, builder)
    );

    return new e[]{builder.gCp()};
  }

  private a createStroke() {
    return k.a(strokeKeys, (d) com.luciad.internal.symbology.b.a.a.a.eyX());
  }

  private a createFill() {
    a fill = null;
    if (null != fillType) {
      fill = com.luciad.internal.symbology.c.b.a.b.d.b.a((d) com.luciad.internal.symbology.b.a.a.a.eyX(), fillType, 0.0, 2);
    }
    return fill;
  }

  private Collection<StrokeProvider> collectProviders(g<String, L> shapeContext, List<n> list, i decorations) {
    return StrokeCollector.createStrokes(com.luciad.internal.symbology.b.a.a.a.eyX(), list, shapeContext, decorations, attributeDefinitions);
  }

  /**
   * Each call makes a new renderer that is not cached, with no definitions, no stroke keys, and a
   * null fill type and context.
   */
  public static StyleRenderer empty() {
    return new StyleRenderer();
  }
}
