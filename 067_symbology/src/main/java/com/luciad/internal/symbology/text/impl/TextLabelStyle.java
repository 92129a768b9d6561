/*
 * Supplies the line style for a labelled stroke: paint builds a CompositeStroke and sets it on the
 * LineCanvas, while the font, offset and label methods contribute nothing. Instances are shared
 * per StyleDescriptor through getInstance. The stroke parts they build are cached in static maps
 * keyed by stroke list and by pattern kind, and a SymbologyScale reset clears both maps. Each
 * paint combines a pattern stroke, the keyed stroke, a fixed white base stroke and decorations
 * placed by their relative position along the geometry.
 */
package com.luciad.internal.symbology.text.impl;

import com.luciad.internal.symbology.base.style.SymbolState;
import com.luciad.internal.symbology.base.style.SymbolStyle;
import com.luciad.internal.symbology.base.style.canvas.LabelCanvas;
import com.luciad.internal.symbology.base.style.canvas.LineCanvas;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.PatternStyle;
import com.luciad.internal.symbology.mgcp.PointCode;
import com.luciad.internal.symbology.mgcp.Stroke;
import com.luciad.internal.symbology.mgcp.render.gxy.style.composite.CompositeStyle;
import com.luciad.internal.symbology.painter.location.LocationAnchor;
import com.luciad.internal.symbology.label.text.StrokeDecorations;
import com.luciad.internal.symbology.graphics.annotation.positions.AnnotationPositionBuilder;
import com.luciad.internal.symbology.graphics.annotation.positions.StrokeCreator;
import com.luciad.internal.symbology.graphics.annotation.positions.StrokeFactory;
import com.luciad.internal.symbology.graphics.annotation.positions.SymbolPatternBuilder;
import com.luciad.internal.symbology.common.support.Transformation;
import com.luciad.internal.symbology.common.view.canvas.CanvasFactory;
import com.luciad.internal.symbology.common.view.canvas.CanvasState;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.symbology.style.StyleDescriptor;
import com.luciad.internal.view.line.stroke.CompositeStroke;
import com.luciad.internal.view.line.stroke.DecorationPlacement;
import com.luciad.internal.view.line.stroke.StrokeStyleFactory;
import com.luciad.internal.view.line.stroke.base.StrokeStyle;
import com.luciad.internal.view.painter.target.StrokeOption;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Pair;
import com.luciad.util.PositionAnchor;
import com.luciad.view.gxy.GXYContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class TextLabelStyle implements SymbolStyle<String, ILcdShape, CanvasState> {

  /**
   * One style per descriptor; the first call for a descriptor fixes the symbol map and
   * transformation it keeps. Unlike the two stroke caches, this map is not cleared on reset.
   */
  private static final Map<StyleDescriptor, TextLabelStyle> instances = new ConcurrentHashMap<>();
  /**
   * Keyed stroke per stroke list; the value depends only on the list, so instances with equal
   * lists share it.
   */
  private static final Map<List<Stroke>, StrokeStyle> styleCache = new ConcurrentHashMap<>();
  /**
   * Pattern stroke per pattern kind; a null result is not stored and is rebuilt on the next call.
   */
  private static final Map<PatternStyle, StrokeStyle> enumStyleCache = Collections.synchronizedMap(new EnumMap<PatternStyle, StrokeStyle>(PatternStyle.class));

  private final Map<String, StyleDef> symbolMap;
  private final Transformation transformation;
  private List<Stroke> styleKeys;
  private PatternStyle kindKey;
  private PointCode lookup;
  /**
   * Builder shared by all instances for placing decorations.
   */
  private static AnnotationPositionBuilder<StrokeStyle> stateCache;

  static {
    // Both stroke caches are emptied on a scale reset, so their strokes are rebuilt on next use.
    SymbologyScale.addResetListener(() -> {
      styleCache.clear();
      enumStyleCache.clear();
    });
    stateCache = new AnnotationPositionBuilder<>();
  }

  private TextLabelStyle(Transformation transformation, Map<String, StyleDef> symbolMap, List<Stroke> styleKeys, PatternStyle kindKey, PointCode lookup) {
    this.transformation = transformation;
    this.symbolMap = symbolMap;
    this.styleKeys = styleKeys;
    this.kindKey = kindKey;
    this.lookup = lookup;
  }

  public static TextLabelStyle getInstance(StyleDescriptor descriptor, Map<String, StyleDef> symbolMap, Transformation transformation) {
    // The creator lets StrokeFactory supply the symbol map, stroke list, pattern and point code,
    // while the transformation comes from this call.
    StrokeCreator creator = (symbolMap1, style, kind, pointCode) -> new TextLabelStyle(transformation, symbolMap1, style, kind, pointCode);
    Function<StyleDescriptor, TextLabelStyle> function = s -> (TextLabelStyle) StrokeFactory.createStroke(s, symbolMap, creator);
    return instances.computeIfAbsent(descriptor, function);
  }

  private CompositeStroke createStyle(ShapeContext<String, ILcdShape> sc, StrokeDecorations decorations) {
    // A ConcurrentHashMap rejects null keys, so styleKeys must be set before painting.
    final StrokeStyle keyedStyle = styleCache.computeIfAbsent(this.styleKeys, (k) -> createKeyedStyle());
    // With a null kindKey, createFocusStyle returns null and nothing is stored, so focusStyle is
    // null.
    final StrokeStyle focusStyle = enumStyleCache.computeIfAbsent(this.kindKey, (k) -> createFocusStyle());

    List<PointCode> points = StrokeFactory.collectStyles(lookup, decorations);
    List<DecorationPlacement> partStyles = buildPartStyles(sc, points, decorations);

    final CompositeStroke result;
    // Without a pattern stroke, the keyed stroke fills both the first and second slots.
    if (focusStyle != null) {
      result = new CompositeStroke(focusStyle, keyedStyle, createBaseStroke(), partStyles);
    } else {
      result = new CompositeStroke(keyedStyle, keyedStyle, createBaseStroke(), partStyles);
    }
    return result;
  }

  /**
   * Fixed white base line, built fresh on each call and independent of this instance.
   */
  private StrokeStyle createBaseStroke() {
    return StrokeStyleFactory.getInstance()
            .createLineStyle(0.0D,
                    1.0D,
                    2.0D,
                    0.0D,
                    StrokeOption.DEFAULT,
                    0.0D,
                    Color.WHITE);
  }

  private StrokeStyle createKeyedStyle() {
    return StrokeFactory.renderStrokes(styleKeys, (CanvasFactory) StrokeStyleFactory.getInstance());
  }

  private StrokeStyle createFocusStyle() {
    StrokeStyle style = null;
    if (kindKey != null) {
      style = SymbolPatternBuilder.buildPattern((CanvasFactory) StrokeStyleFactory.getInstance(), kindKey, 0.0, 2);
    }
    return style;
  }

  private List<DecorationPlacement> buildPartStyles(ShapeContext<String, ILcdShape> sc, List<PointCode> points, StrokeDecorations decorations) {
    List<DecorationPlacement> parts = new ArrayList<>();
    for (Pair<LocationAnchor, StrokeStyle> entry : stateCache.createAnnotations((CanvasFactory) StrokeStyleFactory.getInstance(), points, sc, decorations, symbolMap)) {
      // Position along the geometry as a fraction, computed with this instance's transformation.
      double relativePosition = entry.getKey().getProvider().computePosition(sc.getGeometry(), transformation);
      // Only exact 0.0 and 1.0 map to START and END; 0.5, or a value near an end such as 0.9999,
      // is BETWEEN.
      PositionAnchor anchor = (relativePosition == 0.0) ? PositionAnchor.START : (relativePosition == 1.0) ? PositionAnchor.END : PositionAnchor.BETWEEN;
      parts.add(new DecorationPlacement(entry.getValue(), relativePosition, anchor));
    }
    return parts;
  }

  @Override
  public void setHighlighted(boolean active) {
    // highlighting does not change this style
  }

  @Override
  public void paint(SymbolState<String, ILcdShape, CanvasState> state, LineCanvas canvas, int order, GXYContext context) {
    ShapeContext<String, ILcdShape> shapeContext = state.getShapeContext();
    StrokeDecorations decorations = null;
    // Decorations come only from a CompositeStyle; for any other style the stroke is built without
    // them.
    if (state.getStyle() instanceof CompositeStyle) {
      CompositeStyle composite = (CompositeStyle) state.getStyle();
      decorations = composite.getDecorations();
    }
    // A new CompositeStroke is built and set on every paint, so decoration positions follow the
    // current geometry.
    canvas.setLineStyle(createStyle(shapeContext, decorations));
  }

  @Override
  public Font getFont(SymbolState<String, ILcdShape, CanvasState> state) {
    // No font is supplied.
    return null;
  }

  @Override
  public int getOffset(SymbolState<String, ILcdShape, CanvasState> state) {
    return 0;
  }

  /**
   * Returns false without drawing; text labels are not rendered by this style.
   */
  @Override
  public boolean renderLabel(SymbolState<String, ILcdShape, CanvasState> state, int order, Graphics graphics, GXYContext context, LabelCanvas<CanvasState> canvas) {
    return false;
  }
}
