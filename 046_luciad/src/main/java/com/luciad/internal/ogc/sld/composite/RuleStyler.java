/*
 * Turns one SLD rule into grouped style submissions. The constructor asks the factory for
 * StyleTargets per symbolizer and files each one in a bucket keyed by a style target provider.
 * Geometry-based targets go to extrudedStyleMap; all others go to styleMap, wrapped for point or
 * extruded symbolizers. Both maps keep insertion order, so submission order follows the symbolizer
 * order. Within a bucket, secondary targets yield styles independent of the object and primary
 * targets yield per-object styles. applyStyles sends extrudedStyleMap to a label builder, or sends
 * styleMap to other collectors with consecutive z-orders.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.CompiledExpression;
import com.luciad.internal.ogc.sld.model.SldVendorOptions;
import com.luciad.internal.util.StringUtil;
import com.luciad.ogc.filter.evaluator.ObjectEvaluator;
import com.luciad.ogc.filter.model.Expression;
import com.luciad.ogc.filter.model.FilterFactory;
import com.luciad.ogc.filter.model.PropertyName;
import com.luciad.ogc.filter.model.XPath;
import com.luciad.ogc.sld.model.GeometryProperty;
import com.luciad.ogc.sld.model.ParameterValue;
import com.luciad.ogc.sld.model.PointSymbolizer;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.StyleOptions;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.view.gxy.SldStyleContext;
import com.luciad.ogc.sld.view.style.SldStyledView;
import com.luciad.util.ScaleRangeFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.lookup.SingleLookupTable;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * <p>The RuleStyler represents a single {@link Rule} from an SLD file.</p>
 *
 * <p>Each rule specifies things like for which scales it will take effect
 * and which symbolizers will be used to style the feature.</p>
 */
class RuleStyler implements ScaleRangeFilter {

  static final Logger logger = LoggerFactory.getLogger(SldStyledView.class);

  private final SldStyleContext styleContext;
  private boolean editable = false;
  private final Rule rule;
  /**
   * Keys are providers, so provider equality decides whether symbolizers share a bucket; a null
   * key is allowed and groups symbolizers without a provider.
   */
  private final Map<Object, TargetLists> styleMap = new LinkedHashMap<>();
  private final Map<Object, TargetLists> extrudedStyleMap = new LinkedHashMap<>();

  public RuleStyler(Rule rule, StyleTargetFactory styleTargetFactory, StyleOptions options, SldStyleContext context) {
    this.rule = rule;
    this.styleContext = context;
    this.editable = rule.isEditable();

    for (Symbolizer symbolizer : rule.getSymbolizers()) {
      StyleTargets styleTargets = styleTargetFactory.createTarget(symbolizer, rule, options, styleContext);
      if (styleTargets != null) {
        List<StyleTargets> targetsList = createTargets(symbolizer, styleTargets, rule, context);
        // The bucket list returned for this symbolizer receives its targets, which is the only
        // place buckets are filled.
        targetsList.add(styleTargets);
      } else {
        logger.warn("Unsupported symbolizer: " + symbolizer);
      }
    }
  }

  @Override
  public String toString() {
    String string = "Rule styler: ";
    if (this.rule.getMinScale() != 0.0) {
      string += "MinScale: " + this.rule.getMinScale();
    }
    if (!Double.isInfinite(this.rule.getMaxScale())) {
      string += "MaxScale: " + this.rule.getMaxScale();
    }
    if (this.rule.getExtension() != null && this.rule.getExtension().getName() != null) {
      return string + this.rule.getExtension().getName().toString();
    } else {
      return string + super.toString();
    }
  }

  protected SldStyleContext getContext() {
    return this.styleContext;
  }

  /**
   * The minimum is inclusive and the maximum exclusive; for example, with bounds 1000 and 5000,
   * scale 5000 is out of range.
   */
  public boolean isInScale(double scale) {
    return scale >= this.rule.getMinScale() && scale < this.rule.getMaxScale();
  }

  private List<StyleTargets> createTargets(Symbolizer symbolizer, StyleTargets delegate, Rule rule, SldStyleContext context) {
    // An XPath geometry property wins over a geometry expression; without either, no provider is
    // set from the geometry.
    GeometryProperty geometry = (GeometryProperty) symbolizer.getValue("Geometry");
    ALspStyleTargetProvider styleTargetProvider = null;
    if (geometry != null) {
      if (geometry.getPropertyName() != null && geometry.getPropertyName().getXPath() != null) {
        XPath xPath = geometry.getPropertyName().getXPath();
        styleTargetProvider = new XPathTargetProvider(xPath, context.getXPathEvaluators().createEvaluator(xPath));
      } else if (geometry.getExpression() != null) {
        Expression expression = geometry.getExpression();
        styleTargetProvider = new XPathTargetProvider(expression, context.getExpressionEvaluators().createEvaluator(expression, context.getEvaluationContext()));
      }
    }
    if (delegate.isGeometryBased()) {
      if (styleTargetProvider == null) {
        // Geometry-based targets without their own geometry use the first extruded symbolizer of
        // the whole rule, and take only its maximum height.
        Optional<Symbolizer> extrudedSymbolizer = rule
            .getSymbolizers()
            .stream()
            .filter(ExtrudedShapeStyler::isExtruded)
            .findFirst();
        if (extrudedSymbolizer.isPresent()) {
          ParameterValue maxHeightValue = SldVendorOptions.getParameterValue(extrudedSymbolizer.get(),
                                                                             ExtrudedShapeStyler.MAX_HEIGHT_KEY);
          styleTargetProvider = new ExtrudedTargetProvider(toNumericFunction(maxHeightValue));
        }
      }
      // Symbolizers with explicit shapes go to the secondary list, and all others to the primary
      // list.
      return getBucket(delegate.hasExplicitShapes(), styleTargetProvider);
    } else {
      return getSymbolizerBucket(symbolizer, delegate.hasExplicitShapes(), styleTargetProvider);
    }
  }

  private List<StyleTargets> getBucket(boolean isSecondary, ALspStyleTargetProvider key) {
    TargetLists cache = extrudedStyleMap.get(key);
    if (cache == null) {
      cache = new TargetLists();
      cache.delegate = key;
      extrudedStyleMap.put(key, cache);
    }
    return isSecondary ? cache.secondaryTargets : cache.primaryTargets;
  }

  /**
   * A missing allowEditing option means editing is allowed. An extruded symbolizer wraps the key,
   * possibly already wrapped, with the height functions it evaluates per object.
   */
  private List<StyleTargets> getSymbolizerBucket(Symbolizer symbolizer, boolean isSecondary, ALspStyleTargetProvider key) {
    if (symbolizer instanceof PointSymbolizer) {
      Boolean allowEditing = SldVendorOptions.getBooleanParameter(symbolizer, "allowEditing");
      key = new FocusPointTargets(key, allowEditing == null || allowEditing);
    }

    if (ExtrudedShapeStyler.isExtruded(symbolizer)) {
      ParameterValue minHeightValue = SldVendorOptions.getParameterValue(symbolizer, ExtrudedShapeStyler.MIN_HEIGHT_KEY);
      ParameterValue maxHeightValue = SldVendorOptions.getParameterValue(symbolizer, ExtrudedShapeStyler.MAX_HEIGHT_KEY);

      key = new ExtrudedShapeTargets(key, toNumericFunction(minHeightValue), toNumericFunction(maxHeightValue));
    }

    TargetLists cache = styleMap.get(key);
    if (cache == null) {
      cache = new TargetLists();
      cache.delegate = key;
      styleMap.put(key, cache);
    }

    return isSecondary ? cache.secondaryTargets : cache.primaryTargets;
  }

  /**
   * Converts an Expression as used in rules to a function to extract the numeric value from the
   * provided object.
   *
   * @param numericValue The value as defined in SLD
   * @return a function that finds the correct value for a given object.
   */
  private Function<Object, Double> toNumericFunction(ParameterValue numericValue) {
    // A numeric literal becomes a constant; for example, "12.5" yields 12.5 for every object. Any
    // other literal, such as "height", is read as a property name. Without a literal, the
    // parameter's expression is compiled. Values that are not a Number log a warning and yield
    // null.
    final String text = SldVendorOptions.getLiteral(numericValue);
    final Function<Object, Double> heightComputation;
    if (text != null) {
      if (StringUtil.isNumeric(text)) {
        final double constantHeight = Double.parseDouble(text);
        heightComputation = o -> {
          return constantHeight;
        };
      } else {
        PropertyName xPath = FilterFactory.createPropertyName(text);
        final ObjectEvaluator expressionHandler = getContext().getXPathEvaluators()
                                                              .createEvaluator(xPath.getXPath());
        heightComputation = o -> {
          Object n = expressionHandler.evaluate(o);
          if (n instanceof Number) {
            return ((Number) n).doubleValue();
          } else {
            logger.warn("The property " + text + " of " + o + " is not numeric.");
            return null;
          }
        };
      }
    } else {
      final CompiledExpression compiledExpression = new CompiledExpression(numericValue.getExpression(), getContext());
      heightComputation = o -> {
        Object height = compiledExpression.evaluate(o);
        if (height instanceof Number) {
          return ((Number) height).doubleValue();
        } else {
          logger.warn("The evaluated " + numericValue.getName() + " property of " + o + " is not numeric.");
          return null;
        }
      };
    }
    return heightComputation;
  }

  /**
   * A label builder receives only extrudedStyleMap and the z-order is returned unchanged. Other
   * collectors receive only styleMap and get back the next free z-order.
   */
  public int applyStyles(
      int zOrder,
      Collection<Object> targetObjects,
      StyleCollector client,
      double scale,
      TLspContext viewRef) {
    int minZOrder = zOrder;
    if (client instanceof AbstractLabelBuilder) {
      applyExtrudedStyles(targetObjects, client, viewRef);
    } else {
      minZOrder = applyStyleGroups(zOrder, targetObjects, client, viewRef);
    }
    return minZOrder;
  }

  /**
   * The secondary styles of a bucket take z-orders once for all objects. Each object's primary
   * styles then restart from the same base, and the next bucket begins after the largest result.
   * Example: base 5 with two secondary styles gives 5 and 6, and the base becomes 7. Objects with
   * three and one primary styles then take 7 to 9 and 7, and the result is 10.
   */
  private int applyStyleGroups(int minZOrder, Collection<Object> targetObjects, StyleCollector client,
                               TLspContext viewRef) {
    for (TargetLists targets : styleMap.values()) {
      List<ALspStyle> styles = new ArrayList<>();

      // Styles that do not depend on the target object first
      for (StyleTargets target : targets.secondaryTargets) {
        styles.addAll(target.getShapes());
      }
      if (!styles.isEmpty()) {
        minZOrder = assignZOrder(minZOrder, styles);
        submitStyles(targetObjects, styles, targets.delegate, client);
      }

      // Then the style targets that depend on the target object.
      if (!targets.primaryTargets.isEmpty()) {
        int maxZOrder = minZOrder;
        for (Object object : targetObjects) {
          // The list can be reused because submitStyles copies styles into its own group lists.
          styles.clear();
          for (StyleTargets target : targets.primaryTargets) {
            styles.addAll(target.getTargets(object, viewRef));
          }

          maxZOrder = Math.max(assignZOrder(minZOrder, styles), maxZOrder);

          submitStyles(Collections.singleton(object), styles, targets.delegate, client);
        }
        minZOrder = maxZOrder;
      }

    }
    return minZOrder;
  }

  /**
   * Textured and lookup table styles all share one group, created when the first of them appears.
   * Other styles form consecutive groups that share one sharp angle threshold, with -1 for styles
   * without one. A fill style after any earlier fill starts a new group. For example, line, fill,
   * line, fill yields the groups [line, fill, line] and [fill].
   */
  private static void submitStyles(Collection<Object> objects, List<ALspStyle> styles, ALspStyleTargetProvider styleTargetProvider, StyleCollector client) {
    // Split the style list. The goal is to group BaseStyles that are suited to be painted together.
    List<List<ALspStyle>> splitted = new ArrayList<>();
    List<ALspStyle> current = null;
    List<ALspStyle> currentNonShapePainters = null;
    Double sharpAngleThreshold = null;
    ALspStyle lastFillStyle = null;

    for (ALspStyle style : styles) {
      if (style instanceof ILspTexturedStyle ||
          style instanceof SingleLookupTable) {
        // Put all the image and lookup table styles together
        if (currentNonShapePainters == null) {
          currentNonShapePainters = new ArrayList<>();
          splitted.add(currentNonShapePainters);
        }
        currentNonShapePainters.add(style);
      } else {
        // Only complex stroked line styles have a sharp angle threshold.
        double newAngle = -1.0;
        if (style instanceof ComplexStrokedLineStyle) {
          newAngle = ((ComplexStrokedLineStyle) style).getSharpAngleThreshold();
        }
        boolean newParameters = sharpAngleThreshold == null || sharpAngleThreshold != newAngle;
        if (newParameters) {
          sharpAngleThreshold = newAngle;
          current = new ArrayList<>();
          splitted.add(current);
        }

        if (style instanceof TLspFillStyle) {
          // Avoid putting 2 fill styles in the same group.
          if (lastFillStyle != null) {
            current = new ArrayList<>();
            splitted.add(current);
          }
          lastFillStyle = style;
        }

        current.add(style);
      }
    }

    // Without a provider, each object is its own target.
    ALspStyleTargetProvider stp = styleTargetProvider != null ? styleTargetProvider : IdentityTargets.INSTANCE;

    // Every group after the first one gets its own copy of the target provider.
    for (int i = 0; i < splitted.size(); i++) {
      List<ALspStyle> list = splitted.get(i);
      if (i > 0) {
        try {
          // Each later group gets a clone of the provider used by the group before it, and a
          // failed clone is rethrown unchecked.
          stp = (ALspStyleTargetProvider) stp.clone();
        } catch (CloneNotSupportedException e) {
          throw new RuntimeException(e);
        }
      }
      client.geometry(stp)
            .objects(objects)
            .styles(list)
            .submit();
    }
  }

  /**
   * Gives style i the z-order minZOrder + i and returns minZOrder plus the number of styles. Icon
   * styles, line styles and complex stroked line styles are rebuilt when their order differs. A
   * fill style is rebuilt only right after another fill style; otherwise it keeps its own order,
   * yet still uses up a number. The list is changed in place.
   */
  private static int assignZOrder(int minZOrder, List<ALspStyle> styles) {
    ALspStyle lastStyle = null;
    int zOrder = minZOrder;
    for (int i = 0; i < styles.size(); i++) {
      ALspStyle base = styles.get(i);
      ALspStyle newStyle = null;
      // Only set the Z-order if it is different from the current one
      if (zOrder != base.getZOrder()) {
        if (base instanceof TLspIconStyle) {
          newStyle = ((TLspIconStyle) base).copyBuilder()
                                       .setZOrder(zOrder)
                                       .build();
        } else if (base instanceof TLspLineStyle) {
          newStyle = ((TLspLineStyle) base).asBuilder()
                                       .setZOrder(zOrder)
                                       .build();
        } else if (base instanceof ComplexStrokedLineStyle) {
          newStyle = ((ComplexStrokedLineStyle) base).toBuilder()
                                                     .setZOrder(zOrder)
                                                     .build();
        } else if (lastStyle instanceof TLspFillStyle && base instanceof TLspFillStyle) {
          newStyle = ((TLspFillStyle) base).copyBuilder()
                                       .setZOrder(zOrder)
                                       .build4();
        }
      }
      lastStyle = newStyle != null ? newStyle : base;
      if (newStyle != null) {
        styles.remove(i);
        styles.add(i, newStyle);
      }
      zOrder++;
    }
    return zOrder;
  }

  /**
   * Every target in this map must be an AbstractGeometryStyle, since each one is cast to get its
   * labeling algorithm and key. An XPath provider key also serves as the evaluator for label keys.
   */
  private void applyExtrudedStyles(Collection<Object> targetObjects, StyleCollector client, TLspContext viewRef) {
    for (Map.Entry<Object, TargetLists> entry : extrudedStyleMap.entrySet()) {
      XPathTargetProvider xPathTargets = null;
      if (entry.getKey() instanceof XPathTargetProvider) {
        xPathTargets = (XPathTargetProvider) entry.getKey();
      }

      TargetLists targets = entry.getValue();
      List<ALspStyle> styles = new ArrayList<>();

      ALspStyleTargetProvider stp = targets.delegate;

      // First the styles that do not depend on the target object
      for (StyleTargets target : targets.secondaryTargets) {
        styles.clear();
        styles.addAll(target.getShapes());
        ILspLabelingAlgorithm style = ((AbstractGeometryStyle) target).getPainterStyle();
        // Object-independent styles and algorithm are computed once per target, and then submitted
        // once per object.
        for (Object object : targetObjects) {
          submitObject(object, styles, client, style, stp, target, xPathTargets);
        }
      }

      // Then the other styles
      if (!targets.primaryTargets.isEmpty()) {
        List<StyleTargets> targetList = targets.primaryTargets;
        for (Object object : targetObjects) {
          for (StyleTargets target : targetList) {
            styles.clear();
            styles.addAll(target.getTargets(object, viewRef));
            ILspLabelingAlgorithm style = ((AbstractGeometryStyle) target).computePainterStyle(
                object, viewRef);
            submitObject(object, styles, client, style, stp, target, xPathTargets);
          }
        }
      }
    }
  }

  private void submitObject(final Object object, List<ALspStyle> styles, StyleCollector client,
                            ILspLabelingAlgorithm style, ALspStyleTargetProvider stp, final StyleTargets target,
                            ObjectEvaluator accessor) {
    Object contextObject;
    // For a StyledObject, the key comes from the wrapped object, evaluator and index. The provider
    // is combined with it, and its target object becomes the label's context. Plain objects use
    // index 0 and the bucket's evaluator.
    if (object instanceof StyledObject) {
      Object styledObject = ((StyledObject) object).getObject();
      contextObject = ((StyledObject) object).getTargetObject();
      Object key = ((AbstractGeometryStyle) target).createKey(styledObject, ((StyledObject) object).getEvaluator(), ((StyledObject) object).getIndex());
      stp = CompositeRuleTargetProvider
          .create((StyledObject) object, stp);
      submitTarget(client, stp, key, style);
    } else {
      contextObject = object;
      Object key = ((AbstractGeometryStyle) target).createKey(object, accessor, 0);
      submitTarget(client, stp, key, style);
    }
    ((AbstractLabelBuilder) client)
        .withObject(contextObject)
        .withStyleList(new ArrayList<>(styles))
        .submit();
  }

  /**
   * A null provider or algorithm is skipped, leaving whatever the builder already holds; the label
   * key is always set.
   */
  protected void submitTarget(StyleCollector client, ALspStyleTargetProvider stp, Object key, ILspLabelingAlgorithm style) {
    if (stp != null) {
      client.geometry(stp);
    }
    if (style != null) {
      ((AbstractLabelBuilder) client).withAlgorithm(style);
    }
    ((AbstractLabelBuilder) client).withLabel(key);
  }

  public RuleStyler copy() {
    try {
      // Object.clone copies fields shallowly, so the copy shares the rule and both bucket maps
      // with this styler.
      return (RuleStyler) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean isEditable() {
    return editable;
  }

  @Override
  public boolean accept(Object element) {
    return true;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  @Override
  public double getMaxScale() {
    // Both scale bounds are reported as unbounded; the rule's own scale range is checked through
    // isInScale.
    return Double.POSITIVE_INFINITY;
  }

  @Override
  public double getMinScale() {
    return 0.0;
  }

  @Override
  public boolean hasExtension() {
    return rule.getExtension() != null;
  }
}
