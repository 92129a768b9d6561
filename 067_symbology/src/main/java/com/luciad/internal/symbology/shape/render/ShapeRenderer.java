/*
 * Converts StyleInfo entries into stroke, fill, icon and label style objects and submits the
 * resulting Lightspeed styles for each painted shape. The converters produce a StyleRenderer,
 * FillStyle, SymbolizerList or cached LabelStyle, and paintPart accepts exactly those types in its
 * stroke, fill, icon and label slots, throwing on any other non-null object. paintGeometry works
 * out how the shape relates to the current domain object, splits shape lists into indexed items
 * and paints each leaf, advancing the part index once per leaf. initialize must run first, since
 * it stores the collector that every submission uses; a label collector receives only labels, and
 * any other collector receives only non-label styles.
 */
package com.luciad.internal.symbology.shape.render;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.core.PaintContext;
import com.luciad.internal.symbology.mgcp.core.MgcpSymbol;
import com.luciad.internal.symbology.mgcp.render.lightspeed.shape.style.fill.FillStyle;
import com.luciad.internal.symbology.label.style.target.CentroidTargetStyle;
import com.luciad.internal.symbology.label.style.target.SymbolizerList;
import com.luciad.internal.symbology.label.style.placement.LabelStyle;
import com.luciad.internal.symbology.label.style.placement.LabelStyleProvider;
import com.luciad.internal.symbology.stroke.StyleRenderer;
import com.luciad.internal.symbology.common.StyleInfo;
import com.luciad.internal.symbology.common.support.ResourceProvider;
import com.luciad.internal.symbology.common.view.canvas.CanvasPainter;
import com.luciad.internal.symbology.common.view.canvas.CanvasState;
import com.luciad.internal.symbology.style.FillSpec;
import com.luciad.internal.symbology.style.GeometryFilter;
import com.luciad.internal.symbology.style.IconSpec;
import com.luciad.internal.symbology.style.LabelRule;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.symbology.style.StyleDescriptor;
import com.luciad.internal.symbology.style.Styler;
import com.luciad.internal.util.LruCache;
import com.luciad.internal.view.painter.target.DomainObjectTarget;
import com.luciad.internal.view.painter.target.FixedGeometryTarget;
import com.luciad.internal.view.painter.target.FocusPointTarget;
import com.luciad.internal.view.painter.target.ShapeListItemTarget;
import com.luciad.math.geometry.PointMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ShapeSupport;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleOrdering;
import com.luciad.view.lightspeed.style.collector.LabelStyleCollector;
import com.luciad.view.lightspeed.style.collector.StyleCollector;
import com.luciad.view.lightspeed.style.collector.StyleTarget;

import java.util.List;
import java.util.Map;

/**
 * Paints shapes with their stroke, fill, icon and label styles.
 */
public class ShapeRenderer extends CanvasPainter<String, ILcdShape, CanvasState, ResourceProvider> {

  /**
   * Label styles keyed by label rule id, created with a size of 1024; a rule whose id is already
   * present reuses the stored style without rebuilding it.
   */
  private Map<String, LabelStyle> styleCache = new LruCache<>(1024);
  /**
   * Collector set by initialize; its type decides whether this pass submits labels or geometry
   * styles.
   */
  private StyleCollector renderer;
  /**
   * Shared target used when the painted shape is the domain object's focus point.
   */
  private static final FocusPointTarget focusFilter = new FocusPointTarget(DomainObjectTarget.INSTANCE);
  /**
   * Symbol definitions handed to every StyleRenderer and LabelStyle built here.
   */
  private final Map<String, StyleDef> symbolMap;


  public ShapeRenderer(Map<String, StyleDef> symbolMap, ResourceProvider provider) {
    super(provider);
    this.symbolMap = symbolMap;
  }

  @Override
  public void initialize(PaintContext style, StyleCollector renderer) {
    // The base class gets null; this class keeps the collector itself and submits through it
    // directly.
    super.initialize(style, null);
    this.renderer = renderer;
  }

  @Override
  protected Object createRenderData() {
    return StyleRenderer.empty();
  }

  @Override
  protected double getZPriority(boolean b) {
    // Every shape gets the same priority, whatever the flag.
    return 0;
  }

  @Override
  public void insertVertex(String s, ILcdPoint point, ILcdPoint point1, double v) {
    // Vertex editing is not available for this painter; any call throws.
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public Object toFillStyle(StyleInfo styleInfo) {
    // Returns a StyleRenderer, the type paintPart accepts in its stroke slot; null or empty info
    // yields null, which paintPart skips.
    if (styleInfo != null && !styleInfo.isEmpty()) {
      StyleDescriptor descriptor = SymbologyScale.convert(styleInfo, StyleDescriptor.class);
      return StyleRenderer.of(descriptor, symbolMap);
    } else {
      return null;
    }
  }

  @Override
  public Object toLabelStyle(StyleInfo styleInfo) {
    if (styleInfo != null && !styleInfo.isEmpty()) {
      // The result is a FillStyle, the type paintPart accepts in its fill slot.
      FillSpec s = SymbologyScale.convert(styleInfo, FillSpec.class);
      return FillStyle.fromDescriptor(s);
    } else {
      return null;
    }
  }

  @Override
  public Object getOrCreateStyle(List<StyleInfo> styleInfo) {
    // Only the first StyleInfo is read; any further entries are ignored.
    if (styleInfo != null && !styleInfo.isEmpty()) {
      LabelRule labelRule = SymbologyScale.convert(styleInfo.get(0), LabelRule.class);
      // A rule without text expressions produces no label style, so nothing is labelled for it.
      if (labelRule != null && labelRule.getTextExpressions() != null && !labelRule.getTextExpressions().isEmpty()) {
        // The rule id alone is the key: two different rules sharing an id get whichever style was
        // built first.
        return styleCache.computeIfAbsent(labelRule.getId(), key -> buildStyle(labelRule));
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  private LabelStyle buildStyle(LabelRule labelRule) {
    ILcdIcon spriteStyle = null;
    Styler styler = labelRule.getStyler();
    IconSpec texts = styler.getIconSpec();
    // The stream is lazy, so only the first symbol code is converted and looked up; an empty list
    // leaves the icon null.
    if (texts != null && texts.getSymbolCodes() != null) {
      spriteStyle = texts.getSymbolCodes().stream().map(MgcpSymbol::valueOf)
              .map(k -> SymbologyScale.getIconProvider().getIcon(k))
              .findFirst()
              .orElse(null);
    }
    GeometryFilter geometryFilter = styler.getGeometryFilter();
    // Without a fill spec, the pattern and color passed below are both null.
    FillSpec fillStyle = labelRule.getStyler().getFillSpec();
    return (LabelStyle) new LabelStyleProvider()
            .id(labelRule.getId())
            .featureCodes(labelRule.getFeatureCodes())
            .attributeNames(labelRule.getAttributeNames())
            .conditions(labelRule.getConditions())
            .priorities(labelRule.getPriorities())
            .symbolMap(symbolMap)
            .icon(spriteStyle)
            .fillPattern(fillStyle != null ? fillStyle.getPattern() : null)
            .fillColor(fillStyle != null ? fillStyle.getColor() : null)
            .geometryTypes(geometryFilter.getGeometryTypes())
            .build();
  }

  @Override
  public Object toLineStyle(StyleInfo styleInfo) {
    if (styleInfo != null && !styleInfo.isEmpty()) {
      IconSpec s = SymbologyScale.convert(styleInfo, IconSpec.class);
      return SymbolizerList.fromSpec(s);
    } else {
      return null;
    }
  }

  /**
   * Picks the target that describes where shape sits relative to the domain object's own geometry:
   * the object itself when shape is that exact instance, the shared focus target when shape equals
   * its focus point or is a point within 1e-9 of it, and otherwise a fixed target holding shape.
   * For example, a point at (4, 7) against a focus point at (4, 7 + 1e-12) selects the focus
   * target.
   */
  private StyleTarget resolveFocus(Object object, ILcdShape shape) {
    ILcdShape realShape = ShapeSupport.fromDomainObject(object);
    if (realShape == null) {
      return new FixedGeometryTarget(shape, null);
    } else if (shape == realShape) {
      return DomainObjectTarget.INSTANCE;
    } else if (realShape.getFocusPoint().equals(shape) || (shape instanceof ILcdPoint && PointMath.distance(realShape.getFocusPoint(), shape.getFocusPoint()) < 1e-9)) {
      // the focus point may be an equal point rather than the same instance
      return focusFilter;
    } else {
      return new FixedGeometryTarget(shape, null);
    }
  }

  @Override
  protected void paintGeometry(Object renderData, ILcdShape shape, Object strokeStyle, Object fillStyle, Object iconStyle, Object labelStyle) {
    // The target is resolved against the shape as passed in; for nested lists the recursive call
    // resolves it again with the inner list.
    StyleTarget filter = resolveFocus(this.getShapeContext().getDomainObject(), shape);
    if (shape instanceof ILcdShapeList) {
      ILcdShapeList collection = (ILcdShapeList) shape;
      for (int i = 0; i < collection.getShapeCount(); i++) {
        ILcdShape part = collection.getShape(i);
        if (part instanceof ILcdShapeList) {
          paintGeometry(renderData, part, strokeStyle, fillStyle, iconStyle, labelStyle);
        } else {
          // i is the item's index in its immediate list: for [A, [B, C]], A gets 0 in the outer
          // list, while B and C get 0 and 1 in the inner list.
          StyleTarget filteredPart = new ShapeListItemTarget(filter, i);
          paintPart(renderData, filteredPart, strokeStyle, fillStyle, iconStyle, labelStyle);
        }
      }
    } else {
      paintPart(renderData, filter, strokeStyle, fillStyle, iconStyle, labelStyle);
    }
  }

  private void paintPart(Object renderData, StyleTarget filteredShape, Object strokeStyle, Object fillStyle, Object iconStyle, Object labelStyle) {
    if (strokeStyle instanceof StyleRenderer) {
      StyleRenderer strokeRenderer = (StyleRenderer) strokeStyle;
      // When a LabelStyle is present, its decorations are passed to the stroke styles; otherwise
      // null is passed.
      submitStyles(filteredShape, strokeRenderer.createStyles(getShapeContext(), getPartIndex(), filteredShape, getZOrder(), StyleOrdering.DEFAULT, getResourceProvider(), labelStyle instanceof LabelStyle ? ((LabelStyle) labelStyle).getDecorations() : null));
    } else if (strokeStyle != null) {
      // Any non-null stroke of another type is rejected rather than ignored.
      throw new IllegalArgumentException("Unsupported stroke style " + strokeStyle);
    }

    if (fillStyle instanceof FillStyle) {
      ALspStyle fill = ((FillStyle) fillStyle).createStyle(getShapeContext(), renderData, filteredShape, getZOrder(), StyleOrdering.DEFAULT);
      submitStyles(filteredShape, fill);
    } else if (fillStyle != null) {
      throw new IllegalArgumentException("Unsupported fill style " + fillStyle);
    }

    if (iconStyle instanceof SymbolizerList) {
      SymbolizerList symbolizers = (SymbolizerList) iconStyle;
      List<ALspStyle> symbols = symbolizers.createStyles(getShapeContext(), renderData, filteredShape, getZOrder(), StyleOrdering.DEFAULT);
      // Icon styles target the centroid of the part rather than its geometry.
      submitStyles(new CentroidTargetStyle(filteredShape), symbols.toArray(new ALspStyle[0]));
    } else if (iconStyle != null) {
      throw new IllegalArgumentException("Unsupported icon style " + iconStyle);
    }

    // Labels are submitted only during a pass whose collector is a LabelStyleCollector.
    if (labelStyle instanceof LabelStyle && (Object) renderer instanceof LabelStyleCollector) {
      LabelStyle label = (LabelStyle) labelStyle;
      label.submitLabel(getShapeContext(), filteredShape, getZOrder(), (LabelStyleCollector) (Object) renderer);
    }
    // Advanced after all four styles, so every style of this part sees the same index.
    setPartIndex(getPartIndex() + 1);
  }

  private void submitStyles(StyleTarget geometry, ALspStyle... style) {
    // styles are not submitted to a label style collector
    if (!((Object) renderer instanceof LabelStyleCollector)) {
      // All given styles go to the current object with the same target in a single submission.
      renderer.object(getObject()).styles(style).geometry(geometry).submit();
    }
  }

}
