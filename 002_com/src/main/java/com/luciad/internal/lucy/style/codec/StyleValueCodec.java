/*
 * Converts between styling expressions and the flat settings kept in ALcyProperties, and picks out
 * the properties of a layer's model type that can drive a color or range style. To write, an
 * expression is matched against a series of tree visitors, each of which throws on any other
 * shape; the first one that succeeds yields an attribute with its interval or color map, and an
 * unrecognized expression leaves the style disabled. To read, an expression is rebuilt from the
 * stored attribute name and its bounds or color levels, with the name checked again against the
 * model type. The read and write methods first resolve the model's single data type through
 * getModelDataType and return null, or write no attribute, when that fails. All methods are static
 * and keep no state.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.d.q;
import com.luciad.internal.d.v;
import com.luciad.internal.lucy.format2.PropertyFormatFactory;
import com.luciad.internal.lucy.gui.binding.ColorRamp;
import com.luciad.internal.lucy.gui.binding.ColorRamps;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.internal.samples.lucy.format.ColorFormat;
import com.luciad.internal.util.f.b;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdInterval;
import com.luciad.util.aZ;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.d.c;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.text.Format;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class StyleValueCodec {
  private StyleValueCodec() {
  }

  /**
   * Numeric is tested first. A property that is neither numeric nor a Color gets an
   * IllegalArgumentException, and this includes a non-Color property whose q annotation has equal
   * bzY and bzZ.
   */
  public static Format createFormat(TLcdDataProperty attribute, ILcyLucyEnv lucyEnv) {
    if (isNumericProperty(attribute)) {
      return createNumericFormat(attribute, lucyEnv);
    } else if (isColorProperty(attribute)) {
      return new ColorFormat();
    }
    throw new IllegalArgumentException("Can only create a format for a supported property. [" + attribute + "] is not supported.");
  }

  public static TLcdColorMap createDefaultColorMap(TLcdDataProperty attribute) {
    // Takes the first ramp listed for ColorRamp.GREEN and applies it to the two-level red and blue
    // base map built below.
    Function<TLcdColorMap, TLcdColorMap> rampWithRed = ColorRamps.listRamps(ColorRamp.GREEN).get(0).getValue();
    // A null attribute is allowed and is handled like one without the q annotation.
    q range = attribute != null ? attribute.getAnnotation(q.class) : null;
    // Make sure the color mapping makes sense for the attribute: use its min and max values
    if (range == null) {
      // Without bounds, the base interval is the full double range, with its single level at 1000.
      return rampWithRed.apply(new TLcdColorMap(new TLcdInterval(-Double.MAX_VALUE, Double.MAX_VALUE), new double[]{1000}, new Color[]{Color.RED, Color.BLUE}));
    } else {
      // The single level sits at the middle of bzY..bzZ: for bzY 0 and bzZ 100 the base map spans
      // 0..100 with its level at 50.
      return rampWithRed.apply(new TLcdColorMap(new TLcdInterval(range.bzY(), range.bzZ()), new double[]{range.bzY() + (range.bzZ() - range.bzY()) / 2}, new Color[]{Color.RED, Color.BLUE}));
    }
  }

  public static boolean hasNumericProperty(String propertyName, com.luciad.model.ILcdModel modelContext) {
    // Uses the first stylable property with this name, and gives false when none matches or the
    // model has no single data type.
    return getColorOrNumericProperties(modelContext).stream()
                                                    .filter(property -> property.getName().equals(propertyName))
                                                    .map(StyleValueCodec::isNumericProperty)
                                                    .findFirst()
                                                    .orElse(false);
  }

  public static com.luciad.util.d.a<Color> getColorMapping(com.luciad.model.ILcdModel modelContext) {
    List<TLcdDataProperty> attributes = getColorOrNumericProperties(modelContext);
    // Because getStylableProperties sorts Color properties first, a Color attribute is chosen over
    // numeric ones whenever both exist.
    if (!attributes.isEmpty()) {
      return createAutoColorMapping(attributes.get(0));
    } else {
      return null;
    }
  }

  private static com.luciad.util.d.a<Color> createAutoColorMapping(TLcdDataProperty attribute) {
    if (isColorProperty(attribute)) {
      return createColorPropertyMapping(attribute);
    } else if (isNumericProperty(attribute)) {
      return createColorMapping(attribute, createDefaultColorMap(attribute));
    }
    return null;
  }

  static com.luciad.util.d.a<Color> createColorPropertyMapping(TLcdDataProperty colorAttribute) {
    return c.a(Color.class, colorAttribute);
  }

  public static com.luciad.util.d.a<Color> createColorMapping(TLcdDataProperty attribute, TLcdColorMap colorMap) {
    return c.a(c.m(c.a(attribute.getType().getInstanceClass(), attribute)), colorMap);
  }

  /**
   * The attribute must carry the q annotation, or the comparisons below throw. readRangeStyle only
   * passes attributes from getRangeableProperties, which filters for it.
   */
  public static com.luciad.util.d.a<Boolean> createRangeCondition(TLcdDataProperty attribute, double min, double max) {
    q lucyAttribute = attribute.getAnnotation(q.class);
    com.luciad.util.d.a attributeValue = c.a(attribute.getType().getInstanceClass(), attribute);
    // Both bounds are converted to the attribute's own number class, so the constants have the
    // same type as the attribute values.
    com.luciad.util.d.a maxValue = c.sP(toAttributeNumber(max, attribute));
    com.luciad.util.d.a minValue = c.sP(toAttributeNumber(min, attribute));
    // Exact equality with bzY or bzZ drops the comparison on that side. With bzY 0 and bzZ 100:
    // min 0 and max 40 keep only the max comparison; min 10 and max 100 keep only the min
    // comparison; bounds on both edges or on neither keep both comparisons.
    if (min == lucyAttribute.bzY() && max == lucyAttribute.bzZ()) {
      return c.b(c.e(attributeValue, maxValue),
                        c.g(attributeValue, minValue));
    } else if (min == lucyAttribute.bzY()) {
      return c.e(attributeValue, maxValue);
    } else if (max == lucyAttribute.bzZ()) {
      return c.g(attributeValue, minValue);
    } else {
      return c.b(c.e(attributeValue, maxValue),
                        c.g(attributeValue, minValue));
    }
  }

  private static Number toAttributeNumber(double value, TLcdDataProperty attribute) {
    Class<?> instanceClass = attribute.getType().getInstanceClass();
    // Double attributes, and any class not listed below, keep the boxed Double.
    Number convertedValue = value;
    if (Float.class.equals(instanceClass)) {
      convertedValue = ((Double) value).floatValue();
    } else if (Long.class.equals(instanceClass)) {
      convertedValue = ((Double) value).longValue();
    } else if (Short.class.equals(instanceClass)) {
      convertedValue = ((Double) value).shortValue();
    } else if (Integer.class.equals(instanceClass)) {
      // Narrowing truncates toward zero, so 40.7 becomes 40 for an Integer attribute.
      convertedValue = ((Double) value).intValue();
    }
    return convertedValue;
  }

  public static List<TLcdDataProperty> getColorOrNumericProperties(com.luciad.model.ILcdModel modelContext) {
    TLcdDataType modelType = getModelDataType(modelContext);

    // Without a single resolvable data type, the model offers no properties.
    if (modelType != null) {
      return getStylableProperties(modelType);
    }
    return Collections.emptyList();
  }

  public static List<TLcdDataProperty> getRangeProperties(com.luciad.model.ILcdModel modelContext) {
    TLcdDataType modelType = getModelDataType(modelContext);

    if (modelType != null) {
      return getRangeableProperties(modelType);
    } else {
      return Collections.emptyList();
    }
  }

  public static TLcdDataType getModelDataType(com.luciad.model.ILcdModel modelContext) {
    // A null model gives null. Otherwise the descriptor must be an ILcdDataModelDescriptor: its
    // model element types are used when there is exactly one, or else the declared types annotated
    // with v, again only when exactly one matches.
    if (modelContext == null) {
      return null;
    }
    TLcdDataType modelType = null;
    if (modelContext.getModelDescriptor() instanceof com.luciad.model.ILcdDataModelDescriptor) {
      Set<TLcdDataType> modelElementTypes = ((com.luciad.model.ILcdDataModelDescriptor) modelContext.getModelDescriptor()).getModelElementTypes();
      if (modelElementTypes != null && modelElementTypes.size() == 1) {
        modelType = modelElementTypes.iterator().next();
      } else {
        List<TLcdDataType> types = ((com.luciad.model.ILcdDataModelDescriptor) modelContext.getModelDescriptor())
            .getDataModel()
            .getDeclaredTypes()
            .stream()
            .filter(type -> type.isAnnotationPresent(v.class))
            .collect(Collectors.toList());
        if (types.size() == 1) {
          modelType = types.get(0);
        }
      }
    }
    return modelType;
  }

  private static List<TLcdDataProperty> getStylableProperties(TLcdDataType modelType) {
    // Keeps non-collection numeric or Color properties. The sort is stable, so Color properties
    // come first and each group keeps the type's property order.
    return modelType.getProperties().stream()
                    .filter(attribute -> !attribute.isCollection())
                    .filter(attribute -> isNumericProperty(attribute) || isColorProperty(attribute))
        // sort so color attributes are first
                    .sorted(Comparator.comparingInt(attribute -> isColorProperty(attribute) ? 0 : 1))
                    .collect(Collectors.toList());
  }

  private static List<TLcdDataProperty> getRangeableProperties(TLcdDataType modelType) {
    // Range styling needs numeric, non-collection properties with the q annotation, whose bzY and
    // bzZ later serve as the default bounds.
    return modelType.getProperties().stream()
                    .filter(attribute -> !attribute.isCollection())
                    .filter(StyleValueCodec::isNumericProperty)
                    .filter(property -> property.getAnnotation(q.class) != null)
                    .collect(Collectors.toList());
  }

  public static boolean isNumericProperty(TLcdDataProperty attribute) {
    TLcdDataType attributeType = attribute.getType();
    q lucyAttribute = attribute.getAnnotation(q.class);
    // Equal bzY and bzZ give a range of zero width, and such a property is not treated as numeric
    // whatever its type.
    if (lucyAttribute != null && lucyAttribute.bzY() == lucyAttribute.bzZ()) {
      return false;
    }
    // Only the double, float, integer and short core types count, so long and every other type is
    // not numeric.
    return TLcdCoreDataTypes.DOUBLE_TYPE.equals(attributeType)
           || TLcdCoreDataTypes.FLOAT_TYPE.equals(attributeType)
           || TLcdCoreDataTypes.INTEGER_TYPE.equals(attributeType)
           || TLcdCoreDataTypes.SHORT_TYPE.equals(attributeType);
  }

  private static Format createNumericFormat(TLcdDataProperty attribute, ILcyLucyEnv env) {
    return PropertyFormatFactory.create(attribute, false, env);
  }

  private static boolean isColorProperty(TLcdDataProperty attribute) {
    return Color.class.equals(attribute.getType().getInstanceClass());
  }

  static aZ<TLcdDataProperty, TLcdInterval> toRangeMapping(com.luciad.util.d.a<Boolean> expr, TLcdDataType modelType) {
    // An expression that ExpressionCodec cannot serialize is not inspected.
    if (ExpressionCodec.toJson(expr) == null) {
      return null;
    }

    // Detect <=
    try {
      // Three shapes are tried in order, each with a fresh visitor that throws on any other shape:
      // attribute <= constant, then attribute >= constant, then an AND of both. For this first
      // shape, the interval runs from bzY up to the constant.
      LteAttributeReader visitor = new LteAttributeReader();
      ((b<?>) expr).visit(visitor);
      TLcdDataProperty attribute = visitor.toDataProperty(modelType);
      Double lower = attribute.getAnnotation(q.class).bzY();
      Double upper = visitor.getNumericValue().doubleValue();
      if (attribute != null && lower != null && upper != null) {
        return new aZ<>(attribute, new TLcdInterval(lower, upper));
      }
    } catch (RuntimeException e) {
      // Visitor rejected the expression
    }

    // Detect >=
    try {
      // For attribute >= 30 with bzZ 100, the interval is 30..100.
      GreaterEqualVisitor visitor = new GreaterEqualVisitor();
      ((b<?>) expr).visit(visitor);
      TLcdDataProperty attribute = visitor.findAttributeProperty(modelType);
      Double lower = visitor.getBoundNumber().doubleValue();
      Double upper = attribute.getAnnotation(q.class).bzZ();
      if (attribute != null && lower != null && upper != null) {
        return new aZ<>(attribute, new TLcdInterval(lower, upper));
      }
    } catch (Exception ignored) {
      // Visitor rejected the expression
    }

    // Detect AND
    try {
      // Both comparisons must read the same attribute, or findSharedProperty gives null. The
      // interval runs from the GTE constant to the LTE constant.
      ConjunctionVisitor visitor = new ConjunctionVisitor();
      ((b<?>) expr).visit(visitor);
      TLcdDataProperty attribute = visitor.findSharedProperty(modelType);
      Double lower = visitor.getFirstBound().doubleValue();
      Double upper = visitor.getSecondBound().doubleValue();
      if (attribute != null && lower != null && upper != null) {
        return new aZ<>(attribute, new TLcdInterval(lower, upper));
      }
    } catch (Exception ignored) {
      // Visitor rejected the expression
    }
    // Null means no supported range shape was found.
    return null;
  }

  static aZ<TLcdDataProperty, TLcdColorMap> toColorMapping(com.luciad.util.d.a<Color> expr, TLcdDataType modelType) {
    if (ExpressionCodec.toJson(expr) == null) {
      return null;
    }

    // The color range visitor is tried first, and the ramp visitor only if it throws. When both
    // fail, the results stay null.
    TLcdColorMap colorMap = null;
    TLcdDataProperty attribute = null;
    try {
      ColorRangeVisitor visitor = new ColorRangeVisitor();
      ((b<?>) expr).visit(visitor);
      attribute = visitor.toDataProperty(modelType);
      colorMap = visitor.createColorMap(attribute);
    } catch (RuntimeException e) {
      // Detect LT, LTE, TO_FLOAT and MIX
      try {
        ColorRampVisitor visitor = new ColorRampVisitor();
        ((b<?>) expr).visit(visitor);
        attribute = visitor.findAttributeProperty(modelType);
        colorMap = visitor.buildColorRamp(attribute);
      } catch (RuntimeException ignored) {
      }
    }
    // A mapping is returned only when both an attribute and a color map were found.
    if (colorMap != null && attribute != null) {
      return new aZ<>(attribute, colorMap);
    } else {
      return null;
    }
  }

  static TLcdDataProperty toColorProperty(com.luciad.util.d.a<Color> expr, TLcdDataType modelType) {
    try {
      // Matches only an expression that is a bare attribute reference; any other shape leads to
      // null.
      AttributeFinder visitor = new AttributeFinder();
      ((b<?>) expr).visit(visitor);
      return visitor.findAttributeProperty(modelType);
    } catch (RuntimeException e) {
      // Visitor rejected the expression
    }
    return null;
  }

  static void writeColorStyle(StyleLayerBinding binding, com.luciad.util.d.a<Color> expr, ALcyProperties props, String keyPrefix, String enabledKey, String rasterLevelsKey, String attributeKey, String attributeOptionsKey, String attributeDisplayNameOptionsKey) {
    // The attribute, the color map and the option list stay null unless the layer's model has a
    // single data type.
    List<TLcdDataProperty> attributes = null;
    TLcdDataProperty selectedAttribute = null;
    TLcdColorMap selectedColorMap = null;

    p layer = binding.getLayer();
    if (layer != null) {
      TLcdDataType modelType = StyleValueCodec.getModelDataType(layer.getModel());
      if (modelType != null) {
        attributes = getStylableProperties(modelType);
        // A recognized color mapping takes priority. A plain attribute reference is the fallback,
        // and it carries no color map.
        aZ<TLcdDataProperty, TLcdColorMap> colorMapping = toColorMapping(expr, modelType);
        if (colorMapping != null) {
          selectedAttribute = colorMapping.getKey();
          selectedColorMap = colorMapping.getValue();
        } else {
          TLcdDataProperty colorProperty = toColorProperty(expr, modelType);
          if (colorProperty != null) {
            selectedAttribute = colorProperty;
          }
        }
      }
    }
    // Make sure we don't enable expressions we don't support
    props.setBoolean(keyPrefix + enabledKey, selectedAttribute != null && binding
        .getStyle()
        .isEnabled());
    // An empty color map is used when no mapping was recognized, so a color map is written in
    // every case.
    if (selectedColorMap == null) {
      // Write a default color map when none was found
      selectedColorMap = new TLcdColorMap();
    }
    ColorMapCodec.writeColorMap(selectedColorMap, keyPrefix + rasterLevelsKey, props);
    // When nothing was recognized, the attribute key is left untouched and any earlier value stays
    // in the properties.
    if (selectedAttribute != null) {
      props.putString(keyPrefix + attributeKey, selectedAttribute.getName());
    }
    if (attributes != null) {
      // Names and display names are written in the same order, so equal indexes in both arrays
      // refer to the same attribute.
      props.putStringArray(keyPrefix + attributeOptionsKey, attributes.stream().map(TLcdDataProperty::getName).toArray(String[]::new));
      props.putStringArray(keyPrefix + attributeDisplayNameOptionsKey, attributes.stream().map(TLcdDataProperty::getDisplayName).toArray(String[]::new));
    }
  }

  static com.luciad.util.d.a<Color> readColorStyle(StyleLayerBinding binding, ALcyProperties props, String keyPrefix, String rasterLevelsKey, String attributeKey) {
    p layer = binding.getLayer();
    if (layer != null) {
      TLcdDataType dataType = StyleValueCodec.getModelDataType(layer.getModel());
      if (dataType != null) {
        String attributeName = props.getString(keyPrefix + attributeKey, null);
        if (attributeName != null) {
          // The stored name must still match a stylable property of the current model type, or
          // null is returned.
          TLcdDataProperty attribute = getStylableProperties(dataType).stream().filter(attr -> attributeName.equals(attr.getName())).findFirst().orElse(null);
          if (attribute != null) {
            if (isColorProperty(attribute)) {
              return createColorPropertyMapping(attribute);
            } else if (isNumericProperty(attribute) && !props.subset(keyPrefix + rasterLevelsKey).isEmpty()) {
              TLcdColorMap colorMap = StyleValueCodec.createDefaultColorMap(attribute);
              ColorMapCodec.readColorMap(colorMap, keyPrefix + rasterLevelsKey, props);
              return StyleValueCodec.createColorMapping(attribute, colorMap);
            }
          }
        }
      }
    }
    return null;
  }

  static void writeRangeStyle(StyleLayerBinding binding, com.luciad.util.d.a<Boolean> expr, ALcyProperties props, String keyPrefix, String enabledKey, String rangeMinKey, String rangeMaxKey, String attributeKey, String attributeOptionsKey, String attributeDisplayNameOptionsKey) {
    List<TLcdDataProperty> attributes = null;
    TLcdDataProperty selectedAttribute = null;
    TLcdInterval selectedRange = null;
    // Set when the expression evaluates to a constant
    boolean isWriteExpression = false;

    p layer = binding.getLayer();
    if (layer != null) {
      TLcdDataType modelType = StyleValueCodec.getModelDataType(layer.getModel());
      if (modelType != null) {
        attributes = getRangeableProperties(modelType);
        // When no range shape matches, evaluating the expression tells whether it is a single
        // constant.
        aZ<TLcdDataProperty, TLcdInterval> rangeMapping = toRangeMapping(expr, modelType);
        if (rangeMapping != null) {
          selectedAttribute = rangeMapping.getKey();
          selectedRange = rangeMapping.getValue();
        } else {
          try {
            Boolean result = evaluateExpression(expr);
            isWriteExpression = true;
          } catch (RuntimeException e) {
            // Not a constant expression
          }
        }
      }
    }
    // Make sure we don't enable expressions we don't support
    if (expr == null || isWriteExpression) {
      // For a missing or constant expression, the first rangeable attribute is proposed with its
      // full bzY..bzZ range. With no rangeable attribute, the style is written as disabled.
      if (attributes != null && !attributes.isEmpty()) {
        selectedAttribute = attributes.get(0);
        q lucyAttribute = selectedAttribute.getAnnotation(q.class);
        selectedRange = new TLcdInterval(lucyAttribute.bzY(), lucyAttribute.bzZ());
        props.setBoolean(keyPrefix + enabledKey, binding
            .getStyle()
            .isEnabled());
      } else {
        props.putBoolean(keyPrefix + enabledKey, false);
      }
    } else {
      // Otherwise the style stays enabled only when a range mapping was recognized and the
      // binding's style is enabled.
      props.setBoolean(keyPrefix + enabledKey, selectedAttribute != null && selectedRange != null && binding
          .getStyle()
          .isEnabled());
    }
    if (selectedAttribute != null) {
      props.putString(keyPrefix + attributeKey, selectedAttribute.getName());
    }
    if (selectedRange != null) {
      props.setDouble(keyPrefix + rangeMinKey, selectedRange.getMin());
      props.setDouble(keyPrefix + rangeMaxKey, selectedRange.getMax());
    }
    if (attributes != null) {
      props.putStringArray(keyPrefix + attributeOptionsKey, attributes.stream().map(TLcdDataProperty::getName).toArray(String[]::new));
      props.putStringArray(keyPrefix + attributeDisplayNameOptionsKey, attributes.stream().map(TLcdDataProperty::getDisplayName).toArray(String[]::new));
    }
  }

  static com.luciad.util.d.a<Boolean> readRangeStyle(StyleLayerBinding binding, ALcyProperties props, String keyPrefix, String rangeMinKey, String rangeMaxKey, String attributeKey) {
    p layer = binding.getLayer();
    if (layer != null) {
      TLcdDataType dataType = StyleValueCodec.getModelDataType(layer.getModel());
      if (dataType != null) {
        String attributeName = props.getString(keyPrefix + attributeKey, null);
        if (attributeName != null) {
          // The stored name must match a current rangeable property, which ensures the q
          // annotation read below is present.
          TLcdDataProperty attribute = getRangeableProperties(dataType).stream().filter(attr -> attributeName.equals(attr.getName())).findFirst().orElse(null);
          if (attribute != null) {
            q lucyAttribute = attribute.getAnnotation(q.class);
            // Missing min or max keys default to bzY and bzZ, and with both defaulted
            // createRangeCondition keeps both comparisons.
            return createRangeCondition(
                attribute,
                props.getDouble(keyPrefix + rangeMinKey, lucyAttribute.bzY()),
                props.getDouble(keyPrefix + rangeMaxKey, lucyAttribute.bzZ()));
          }
        }
      }
    }
    return null;
  }

  static <T> T evaluateExpression(com.luciad.util.d.a<T> expression) {
    // ValueCollector accepts one constant and throws on any other node, so this succeeds only for
    // a bare constant expression. The cast to T is unchecked.
    ValueCollector visitor = new ValueCollector();
    ((b<T>) expression).visit(visitor);
    return (T) visitor.getValue();
  }

  static <T> com.luciad.util.d.a<T> wrapConstant(T value) {
    return c.sP(value);
  }

  static com.luciad.util.d.a<Color> readColorExpression(String expression, StyleLayerBinding binding) {
    return resolveExpression(expression, binding);
  }

  static String colorExpressionToString(com.luciad.util.d.a<Color> expression) {
    return expressionToString(expression);
  }

  static com.luciad.util.d.a<? extends com.luciad.gui.ILcdIcon> readComponentExpression(String expression, StyleLayerBinding binding) {
    return resolveExpression(expression, binding);
  }

  static String componentExpressionToString(com.luciad.util.d.a<? extends com.luciad.gui.ILcdIcon> expression) {
    return expressionToString(expression);
  }

  static com.luciad.util.d.a<Float> readFloatExpression(String expression, StyleLayerBinding binding) {
    return resolveExpression(expression, binding);
  }

  static String floatExpressionToString(com.luciad.util.d.a<Float> expression) {
    return expressionToString(expression);
  }

  static String booleanExpressionToString(com.luciad.util.d.a<Boolean> expression) {
    return expressionToString(expression);
  }

  static com.luciad.util.d.a<Boolean> readBooleanExpression(String expression, StyleLayerBinding binding) {
    return resolveExpression(expression, binding);
  }

  private static com.luciad.util.d.a resolveExpression(String expression, StyleLayerBinding binding) {
    // Null is returned when the binding has no layer, the model has no single data type, or the
    // text is null. Parsing resolves attribute names against that type.
    TLcdDataType modelType = binding
        .getLayer() != null ? StyleValueCodec.getModelDataType(binding.getLayer().getModel()) : null;
    if (modelType != null && expression != null) {
      return ExpressionCodec.fromJson(expression, modelType);
    } else {
      return null;
    }
  }

  private static String expressionToString(com.luciad.util.d.a<?> expBuilder) {
    // toRangeMapping and toColorMapping also treat a null result from this serializer as a reason
    // to reject an expression.
    return ExpressionCodec.toJson(expBuilder);
  }
}
