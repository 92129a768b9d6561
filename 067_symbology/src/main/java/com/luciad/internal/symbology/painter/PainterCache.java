/*
 * Creates canvas painters for shape contexts and caches them by a key made from the feature code,
 * the geometry type and the attribute labels. On a miss, the feature node is looked up, falling
 * back to the undefined node. The matching styler and label rule are chosen, and a copy holding
 * only that label rule is serialized to JSON. The painter factory then builds the painter from
 * that JSON.
 */
package com.luciad.internal.symbology.painter;

import com.luciad.internal.symbology.common.JsonPayload;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.common.view.canvas.CanvasPainter;
import com.luciad.internal.symbology.common.view.canvas.CanvasPainterFactory;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.core.GeometryClassifier;
import com.luciad.internal.symbology.mgcp.model.expression.AttributeLabel;
import com.luciad.internal.symbology.style.FeatureNode;
import com.luciad.internal.symbology.style.JsonSerializer;
import com.luciad.internal.symbology.style.LabelRule;
import com.luciad.internal.symbology.style.Styler;
import com.luciad.internal.symbology.style.SymbolLibrary;
import com.luciad.internal.util.LruCache;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class PainterCache {

  private static final Logger LOG = LoggerFactory.getLogger(PainterCache.class);

  private static final JsonSerializer PAINTER_FACTORY = SymbologyScale.getJsonSerializer();
  private static final SymbolLibrary STYLE_LIBRARY = SymbologyScale.getSymbolLibrary();

  private final CanvasPainterFactory painterCache;
  /**
   * Holds up to 1 << 12 = 4096 keys; empty results are stored too, so a key that yields no painter
   * is not retried.
   */
  private final Map<String, Optional<CanvasPainter>> cache = new LruCache<>(1 << 12);

  public PainterCache() {
    this.painterCache = CanvasPainterFactory.create(new String[]{SymbologyScale.getPainterResource()});
  }

  /**
   * Retrieves a painter for a certain shape context, if available.
   * Painters are cached by the feature code, the geometry type and the labels of the feature's attributes.
   * @return A painter, or empty if it could not be resolved.
   */
  public Optional<CanvasPainter> getPainter(ShapeContext<String, ILcdShape> shapeContext, Canvas<?> canvas) {
    // The canvas is not part of the key, so a later call with another canvas gets the painter made
    // for the first one. An exception in createPainter propagates and leaves no entry.
    return cache.computeIfAbsent(createCacheKey(shapeContext), key -> createPainter(shapeContext, canvas));
  }

  private static String createCacheKey(ShapeContext<String, ILcdShape> shapeContext) {
    Optional<FeatureNode> containerStyleNode = STYLE_LIBRARY.findNode(shapeContext.getFeatureCode());
    StringBuilder builder = new StringBuilder();
    // For feature code F, geometry type G and attribute labels a and b the key is "F|G|a|b|"; a
    // code with no node gives just "F|G|".
    builder.append(shapeContext.getFeatureCode()).append("|");
    builder.append(GeometryClassifier.geometryType(shapeContext.getGeometry())).append("|");
    containerStyleNode.ifPresent(node -> node.getAttributes().forEach(attribute -> {
      String attributeValue = new AttributeLabel(attribute).getLabel(shapeContext.getDomainObject());
      builder.append(attributeValue).append("|");
    }));
    return builder.toString();
  }

  private Optional<CanvasPainter> createPainter(ShapeContext<String, ILcdShape> shapeContext, Canvas<?> canvas) {
    Optional<FeatureNode> containerStyleNode = STYLE_LIBRARY.findNode(shapeContext.getFeatureCode());

    FeatureNode featureNode;
    if (containerStyleNode.isPresent()) {
      featureNode = containerStyleNode.get();
    } else {
      // An unknown feature code is still painted, using the library's undefined node.
      LOG.warn("Using fallback style for undefined f-code [" + shapeContext.getFeatureCode() + "]");
      featureNode = STYLE_LIBRARY.getUndefinedNode();
    }

    Optional<Styler> styler = featureNode.findMatchingStyler(shapeContext);
    // A node without a matching styler fails hard instead of yielding an empty result.
    if (!styler.isPresent()) {
      throw new IllegalArgumentException("Could not find painter for " + shapeContext);
    }

    Styler style = styler.get();
    Optional<LabelRule> matchingLabel = style.findLabelForShape(shapeContext);
    JsonPayload description = PAINTER_FACTORY.serialize(applyLabelStyle(style, matchingLabel));
    return painterCache.createPainter(style.getType(), canvas, description);
  }

  private Styler applyLabelStyle(Styler source, Optional<LabelRule> labelRule) {
    Objects.requireNonNull(source);
    Objects.requireNonNull(labelRule);

    // The styler is copied so the library's own styler keeps its labels; the copy keeps at most
    // the one matched label rule.
    Styler styler = source.copy();
    styler.getLabels().clear();
    labelRule.ifPresent(styler.getLabels()::add);
    return styler;
  }
}
