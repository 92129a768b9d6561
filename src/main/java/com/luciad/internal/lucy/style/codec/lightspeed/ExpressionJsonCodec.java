/*
 * Serializes Lightspeed expressions to JSON and parses them back, using static methods only.
 * toJson walks the expression tree with a visitor that streams nested objects to a Jackson
 * generator, each node shaped as an object with a kind under "expressionType" and details under
 * "expressionValue". fromJson reads the text into a Jackson tree and recurses through
 * parseExpression, which dispatches on the kind. Only functions, if-then-else, data property
 * attributes, numeric, Color and TLcdSymbol constants, and index maps are handled, and class names
 * are limited to a fixed list. Both directions return null instead of throwing when an IOException
 * or RuntimeException occurs.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinDataPropertyAttribute;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Methods to encode/decode a Lightspeed expression to a JSON string.
 *
 */
public final class ExpressionJsonCodec {

  /**
   * Private constructor, because the class holds only static methods.
   */
  private ExpressionJsonCodec() {
  }

  /**
   * Every encoded node is an object with exactly these two fields: the kind under EXPRESSION_TYPE
   * and a kind-specific object under EXPRESSION_VALUE.
   */
  private static final String EXPRESSION_TYPE = "expressionType";
  private static final String EXPRESSION_VALUE = "expressionValue";

  private static final String FUNCTION = "function";
  private static final String FUNCTION_NAME = "name";
  private static final String PARAMETERS = "parameters";

  private static final String IF_THEN_ELSE = "ifThenElse";
  private static final String IF = "if";
  private static final String THEN = "then";
  private static final String ELSE = "else";

  private static final String ATTRIBUTE = "attribute";
  private static final String TYPE = "type";
  private static final String DATA_PROPERTY_ATTRIBUTE = "dataPropertyAttribute";
  /**
   * NAME equals FUNCTION_NAME, and CONSTANT_CLASS equals ATTRIBUTE_CLASS; each pair sits in
   * different nested objects, so the same key text is reused without collision.
   */
  private static final String NAME = "name";
  private static final String ATTRIBUTE_CLASS = "class";

  private static final String CONSTANT = "constant";
  private static final String VALUE = "value";
  private static final String CONSTANT_CLASS = "class";

  /**
   * The class name written for TLcdSymbol constants; encodeClassName and decodeClassName use this
   * literal rather than calling getName() on the class.
   */
  private static final String TLCD_SYMBOL_CLASS_NAME = "com.luciad.gui.TLcdSymbol";
  private static final String SHAPE = "shape";
  private static final String SIZE = "size";
  private static final String BORDER_COLOR = "borderColor";
  private static final String FILL_COLOR = "fillColor";

  private static final String MAP = "map";
  private static final String INDEX = "index";
  private static final String VALUES = "values";
  private static final String DEFAULT = "default";

  /**
   * Converts the given Lightspeed expression into a JSON string.
   *
   * @param aExpression Expression to convert.
   *
   * @return Json string version of the expression or <code>null</code> if the conversion is failed.
   */
  public static String toJson(ILcdExpression<?> aExpression) {
    // Produces compact output without pretty printing.
    return toJson(aExpression, false);
  }

  /**
   * Converts the given Lightspeed expression into a JSON string.
   *
   * @param aExpression Expression to convert.
   * @param aUsePrettyPrinting Whether to use pretty printing, for better readability of the
   *                           encoded value.
   *
   * @return Json string version of the expression or <code>null</code> if the conversion is failed.
   */
  static String toJson(ILcdExpression<?> aExpression, boolean aUsePrettyPrinting) {
    // A null expression yields null without creating a generator.
    if (aExpression == null) {
      return null;
    }
    try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
      // A new factory and generator per call; the generator writes UTF-8 bytes into the in-memory
      // stream and is flushed, not closed, before the bytes are read.
      JsonGenerator generator = new JsonFactory().createGenerator(os);
      if (aUsePrettyPrinting) {
        generator.useDefaultPrettyPrinter();
      }

      // Each callback writes one complete JSON object for its node and recurses into children
      // through visit(this), so a parent can place a child's output right after a field name or
      // inside an array. IOExceptions are wrapped in RuntimeException, which the surrounding catch
      // turns into a null result.
      ILinExpressionVisitor visitor = new ILinExpressionVisitor() {

        @Override
        public void function(String aFunctionName, ILinExpression... aParameters) {
          try {
            // For example, a function named "LT" with two parameters becomes
            // {"expressionType":"function","expressionValue":{"name":"LT","parameters":[{...},{...}]}}.
            generator.writeStartObject();
            generator.writeStringField(EXPRESSION_TYPE, FUNCTION);
            generator.writeObjectFieldStart(EXPRESSION_VALUE);
            generator.writeStringField(FUNCTION_NAME, aFunctionName);
            generator.writeArrayFieldStart(PARAMETERS);
            // Parameter order is kept, because parseFunction reads parameters by index.
            for (ILinExpression parameter : aParameters) {
              parameter.visit(this);
            }
            generator.writeEndArray();
            generator.writeEndObject();
            generator.writeEndObject();
          } catch (IOException exception) {
            throw new RuntimeException(exception);
          }
        }

        @Override
        public <T> void ifThenElse(ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression) {
          try {
            generator.writeStartObject();
            generator.writeStringField(EXPRESSION_TYPE, IF_THEN_ELSE);
            generator.writeObjectFieldStart(EXPRESSION_VALUE);
            // Only the field name is written here; the nested visit then writes the value object
            // for it.
            generator.writeFieldName(IF);
            aIfExpression.visit(this);
            generator.writeFieldName(THEN);
            aThenExpression.visit(this);
            generator.writeFieldName(ELSE);
            aElseExpression.visit(this);
            generator.writeEndObject();
            generator.writeEndObject();
          } catch (IOException exception) {
            throw new RuntimeException(exception);
          }
        }

        @Override
        public <T> void attribute(ALinAttribute<T> aAttribute) {
          // Only data property attributes can be encoded; any other kind throws, and toJson
          // returns null.
          if (!(aAttribute instanceof TLinDataPropertyAttribute)) {
            throw new RuntimeException(String.format("Encoding of attribute of class %s is not supported.",
                                                     aAttribute.getClass().getName()));
          }
          try {
            TLinDataPropertyAttribute dataPropertyAttribute = (TLinDataPropertyAttribute) aAttribute;
            generator.writeStartObject();
            generator.writeStringField(EXPRESSION_TYPE, ATTRIBUTE);

            generator.writeObjectFieldStart(EXPRESSION_VALUE);
            generator.writeStringField(TYPE, DATA_PROPERTY_ATTRIBUTE);

            generator.writeStringField(NAME, dataPropertyAttribute.getName());
            // Only the property name and value type are stored, not the property itself. The type
            // must be one encodeClassName knows, or it throws.
            generator.writeStringField(ATTRIBUTE_CLASS, encodeClassName(dataPropertyAttribute.getType()));
            generator.writeEndObject();

            generator.writeEndObject();
          } catch (IOException exception) {
            throw new RuntimeException(exception);
          }
        }

        @Override
        public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
          // Painter attributes, and parameters below, have no JSON form, so an expression
          // containing one encodes to null.
          throw new RuntimeException("Encoding painter attributes is not supported.");
        }

        @Override
        public <T> void parameter(TLinParameter<T> aParameter) {
          throw new RuntimeException("Encoding parameters is not supported.");
        }

        @Override
        public <T> void constant(T aValue) {
          // A null constant fails every check and then throws NullPointerException on getClass(),
          // which toJson also turns into null. Byte is not accepted here even though
          // encodeClassName lists it.
          if (!(aValue instanceof Float ||
                aValue instanceof Double ||
                aValue instanceof Integer ||
                aValue instanceof Short ||
                aValue instanceof Long ||
                aValue instanceof Color ||
                aValue instanceof TLcdSymbol)) {
            throw new RuntimeException(String.format("Encoding constants of class %s is not supported.",
                                                     aValue.getClass().getName()));
          }
          try {
            generator.writeStartObject();
            generator.writeStringField(EXPRESSION_TYPE, CONSTANT);
            generator.writeObjectFieldStart(EXPRESSION_VALUE);
            // The class name is stored next to the value so that parseConstant can rebuild the
            // same boxed type; for example, 2.5f gives "class":"java.lang.Float","value":2.5.
            if (aValue instanceof Float) {
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(Float.class));
              generator.writeNumberField(VALUE, (Float) aValue);
            } else if (aValue instanceof Double) {
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(Double.class));
              generator.writeNumberField(VALUE, (Double) aValue);
            } else if (aValue instanceof Integer) {
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(Integer.class));
              generator.writeNumberField(VALUE, (Integer) aValue);
            } else if (aValue instanceof Short) {
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(Short.class));
              generator.writeNumberField(VALUE, (Short) aValue);
            } else if (aValue instanceof Long) {
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(Long.class));
              generator.writeNumberField(VALUE, (Long) aValue);
            } else if (aValue instanceof Color) {
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(Color.class));
              // Colors are stored as text in the bracketed comma form made by colorToString.
              generator.writeStringField(VALUE, colorToString((Color) aValue));
            } else if (aValue instanceof TLcdSymbol) {
              TLcdSymbol symbol = (TLcdSymbol) aValue;
              generator.writeStringField(CONSTANT_CLASS, encodeClassName(TLcdSymbol.class));
              generator.writeObjectFieldStart(VALUE);
              // A symbol becomes a nested object holding its shape code, size and two colors,
              // which parseConstant reads back field by field.
              generator.writeNumberField(SHAPE, symbol.getShape());
              generator.writeNumberField(SIZE, symbol.getSize());
              generator.writeStringField(BORDER_COLOR, colorToString(symbol.getBorderColor()));
              generator.writeStringField(FILL_COLOR, colorToString(symbol.getFillColor()));
              generator.writeEndObject();
            }

            generator.writeEndObject();
            generator.writeEndObject();
          } catch (IOException exception) {
            throw new RuntimeException(exception);
          }
        }

        @Override
        public <I extends Number, T> void map(ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault) {
          try {
            generator.writeStartObject();
            generator.writeStringField(EXPRESSION_TYPE, MAP);
            generator.writeObjectFieldStart(EXPRESSION_VALUE);
            // Writes the index, then the values array, then the default; parseMap looks each of
            // them up by name, not by position.
            generator.writeFieldName(INDEX);
            aIndexExpression.visit(this);
            generator.writeArrayFieldStart(VALUES);
            for (ILinExpression<T> value : aValues) {
              value.visit(this);
            }
            generator.writeEndArray();
            generator.writeFieldName(DEFAULT);
            aDefault.visit(this);
            generator.writeEndObject();
            generator.writeEndObject();
          } catch (IOException exception) {
            throw new RuntimeException(exception);
          }
        }
      };

      ((ILinExpression) aExpression).visit(visitor);

      // Flushing pushes the generator's buffered output into the byte stream before it is read.
      generator.flush();
      // Decodes the bytes as UTF-8, the encoding the generator wrote.
      return os.toString("UTF-8");
    } catch (IOException | RuntimeException ignore) {
      return null;
    }
  }

  /**
   * Converts the given JSON string back to a Lightspeed expression.
   *
   * @param aEncodedExpression Expression to convert
   * @param aDataType The type of the attributes used in the expression. The expression itself does not capture
   *                  this information and needs to be provided separately.
   *
   * @return The converted expression. If the conversion failed, <code>null</code> is returned.
   */
  public static ILcdExpression<?> fromJson(String aEncodedExpression, TLcdDataType aDataType) {
    // Any parse error, unknown kind, missing field or bad value ends here as null.
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      JsonNode node = objectMapper.readTree(aEncodedExpression);
      return parseExpression(node, aDataType);
    } catch (IOException | RuntimeException ignore) {
      return null;
    }
  }

  /**
   * Reads the two envelope fields and dispatches on the kind. A missing field or node gives a null
   * and then a NullPointerException, which is wrapped and ends as null in fromJson.
   */
  private static ILcdExpression<?> parseExpression(JsonNode aNode, TLcdDataType aDataType) throws IOException {
    try {
      JsonNode type = aNode.get(EXPRESSION_TYPE);
      JsonNode value = aNode.get(EXPRESSION_VALUE);
      String typeName = type.textValue();
      switch (typeName) {
        case FUNCTION:
          return parseFunction(value, aDataType);
        case IF_THEN_ELSE:
          return parseIfThenElse(value, aDataType);
        case ATTRIBUTE:
          return parseAttribute(value, aDataType);
        case CONSTANT:
          return parseConstant(value, aDataType);
        case MAP:
          return parseMap(value, aDataType);
        default:
          throw new IOException(String.format("Unsupported type [%s]", typeName));
      }
    } catch (RuntimeException e) {
      // Runtime failures are rewrapped in a RuntimeException, while unsupported kinds surface as
      // IOException; fromJson catches both.
      throw new RuntimeException(e);
    }
  }

  /**
   * Only these nine function names decode; any other name raises IOException, even though toJson
   * writes whatever name the visitor receives.
   */
  private static ILcdExpression<?> parseFunction(JsonNode aFunction, TLcdDataType aDataType) throws IOException {
    String name = aFunction.get(FUNCTION_NAME).textValue();
    JsonNode parameters = aFunction.get(PARAMETERS);
    switch (name) {
      case "TO_FLOAT":
        // Parameters are taken by position; a missing index gives a null node, which then fails in
        // parseExpression.
        return TLcdExpressionFactory.toFloat(parseExpression(parameters.get(0), aDataType));
      case "LT":
        return TLcdExpressionFactory.lt(parseExpression(parameters.get(0), aDataType),
                                        parseExpression(parameters.get(1), aDataType));
      case "LTE":
        return TLcdExpressionFactory.lte(parseExpression(parameters.get(0), aDataType),
                                         parseExpression(parameters.get(1), aDataType));
      case "GT":
        return TLcdExpressionFactory.gt(parseExpression(parameters.get(0), aDataType),
                                        parseExpression(parameters.get(1), aDataType));
      case "GTE":
        return TLcdExpressionFactory.gte(parseExpression(parameters.get(0), aDataType),
                                         parseExpression(parameters.get(1), aDataType));
      case "MIX":
        return TLcdExpressionFactory.mix(parseExpression(parameters.get(0), aDataType),
                                         parseExpression(parameters.get(1), aDataType),
                                         parseExpression(parameters.get(2), aDataType));
      case "DIV":
        return TLcdExpressionFactory.div(parseExpression(parameters.get(0), aDataType),
                                         parseExpression(parameters.get(1), aDataType));
      case "SUB":
        return TLcdExpressionFactory.sub(parseExpression(parameters.get(0), aDataType),
                                         parseExpression(parameters.get(1), aDataType));
      case "AND":
        return TLcdExpressionFactory.and(parseExpression(parameters.get(0), aDataType),
                                         parseExpression(parameters.get(1), aDataType));
      default:
        throw new IOException(String.format("Unsupported function [%s]", name));
    }
  }

  private static ILcdExpression<?> parseIfThenElse(JsonNode aIfThenElse, TLcdDataType aDataType) throws IOException {
    // The casts are unchecked, so a condition that does not produce a Boolean is not detected
    // here.
    ILcdExpression<Boolean> ifExpression = (ILcdExpression<Boolean>) parseExpression(aIfThenElse.get(IF), aDataType);
    ILcdExpression thenExpression = parseExpression(aIfThenElse.get(THEN), aDataType);
    ILcdExpression elseExpression = parseExpression(aIfThenElse.get(ELSE), aDataType);
    return TLcdExpressionFactory.ifThenElse(ifExpression, thenExpression, elseExpression);
  }

  /**
   * The type field must be dataPropertyAttribute. The property is looked up by name in aDataType,
   * so the caller has to pass the data type whose properties the expression refers to.
   */
  private static ILcdExpression<?> parseAttribute(JsonNode aAttribute, TLcdDataType aDataType) throws IOException {
    String type = aAttribute.get(TYPE).textValue();
    String name = aAttribute.get(NAME).textValue();
    String attributeClass = aAttribute.get(ATTRIBUTE_CLASS).textValue();
    switch (type) {
      case DATA_PROPERTY_ATTRIBUTE:
        return TLcdExpressionFactory.attribute(decodeClassName(attributeClass), aDataType.getProperty(name));
      default:
        throw new IOException(String.format("Unsupported attribute type [%s]", type));
    }
  }

  /**
   * Rebuilds a constant from its stored class name. Number classes read the JSON number with the
   * matching accessor, Color parses its text, and TLcdSymbol is rebuilt from shape, size and
   * colors. A class that decodes but has no branch here, such as Byte, raises IOException.
   */
  private static ILcdExpression<?> parseConstant(JsonNode aConstant, TLcdDataType aDataType) throws IOException {
    String constantClass = aConstant.get(CONSTANT_CLASS).textValue();
    Class<?> clazz = decodeClassName(constantClass);
    JsonNode constantValue = aConstant.get(VALUE);
    if (clazz.equals(Float.class)) {
      return TLcdExpressionFactory.constant(constantValue.floatValue());
    } else if (clazz.equals(Double.class)) {
      return TLcdExpressionFactory.constant(constantValue.doubleValue());
    } else if (clazz.equals(Integer.class)) {
      return TLcdExpressionFactory.constant(constantValue.intValue());
    } else if (clazz.equals(Short.class)) {
      return TLcdExpressionFactory.constant(constantValue.shortValue());
    } else if (clazz.equals(Long.class)) {
      return TLcdExpressionFactory.constant(constantValue.longValue());
    } else if (clazz.equals(Color.class)) {
      String colorAsString = constantValue.textValue();
      return TLcdExpressionFactory.constant(stringToColor(colorAsString));
    } else if (clazz.equals(TLcdSymbol.class)) {
      // Symbol fields are read by name, so their order inside the value object does not matter.
      String borderColorAsString = constantValue.get(BORDER_COLOR).textValue();
      String fillColorAsString = constantValue.get(FILL_COLOR).textValue();
      int shapeType = constantValue.get(SHAPE).intValue();
      int size = constantValue.get(SIZE).intValue();
      return TLcdExpressionFactory.constant(new TLcdSymbol(shapeType, size, stringToColor(borderColorAsString), stringToColor(fillColorAsString)));
    }

    throw new IOException(String.format("Unsupported constant class [%s]", constantClass));
  }

  /**
   * Values are parsed in array order, so each position lines up with the index it had when
   * encoded.
   */
  private static ILcdExpression<?> parseMap(JsonNode aMap, TLcdDataType aDataType) throws IOException {
    ILcdExpression<? extends Number> indexExpression = (ILcdExpression<? extends Number>) parseExpression(aMap.get(INDEX), aDataType);
    JsonNode values = aMap.withArray(VALUES);
    int size = values.size();
    ILcdExpression[] valueExpressions = new ILcdExpression[size];
    for (int i = 0; i < size; i++) {
      valueExpressions[i] = parseExpression(values.get(i), aDataType);
    }
    ILcdExpression<?> defaultExpression = parseExpression(aMap.get(DEFAULT), aDataType);
    return TLcdExpressionFactory.map(indexExpression, valueExpressions, defaultExpression);
  }

  /**
   * Opaque colors omit alpha: opaque red gives "(255,0,0)", and red with alpha 128 gives
   * "(255,0,0,128)".
   */
  private static String colorToString(Color aColor) {
    String sep = ",";
    if (aColor.getAlpha() != 255) {
      return "(" + aColor.getRed() + sep + aColor.getGreen() + sep + aColor.getBlue() + sep + aColor.getAlpha() + ")";
    } else {
      return "(" + aColor.getRed() + sep + aColor.getGreen() + sep + aColor.getBlue() + ")";
    }
  }

  /**
   * Drops the first and last characters, treated as brackets, then splits on commas.
   */
  private static Color stringToColor(String aColor) {
    String sep = ",";
    // Remove brackets.
    aColor = aColor.substring(1, aColor.length() - 1);
    // "(255,0,0)" becomes the parts 255, 0 and 0. Parts containing spaces, fewer than three parts,
    // or components outside 0 to 255 throw, which fromJson turns into null.
    String[] parts = aColor.split(sep);
    // Four parts give an RGBA color; any other count uses only the first three parts as an opaque
    // RGB color.
    if (parts.length == 4) {
      return new Color(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]), Integer.valueOf(parts[3]));
    } else {
      return new Color(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
    }
  }

  /**
   * Maps a class to the name stored in JSON. Listed classes use their Java name (Float becomes
   * "java.lang.Float"), TLcdSymbol uses the fixed literal, and any other class throws.
   */
  private static String encodeClassName(Class<?> aClass) {
    List<Class<?>> classesWithNonObfuscatedNames = Arrays.asList(
        Float.class,
        Double.class,
        Short.class,
        Long.class,
        Integer.class,
        Byte.class,
        Color.class
    );

    if (classesWithNonObfuscatedNames.contains(aClass)) {
      return aClass.getName();
    } else if (TLcdSymbol.class.equals(aClass)) {
      return TLCD_SYMBOL_CLASS_NAME;
    }
    throw new RuntimeException("Cannot encode class " + aClass.getName());
  }

  /**
   * Reverse of encodeClassName: searches the same list by Java name, then checks the TLcdSymbol
   * literal. Both lists must hold the same classes for a round trip to work.
   */
  private static Class<?> decodeClassName(String aClassName) {
    List<Class<?>> classesWithNonObfuscatedNames = Arrays.asList(
        Float.class,
        Double.class,
        Short.class,
        Long.class,
        Integer.class,
        Byte.class,
        Color.class
    );

    Optional<Class<?>> result = classesWithNonObfuscatedNames.stream()
                                                             .filter(clazz -> clazz.getName().equals(aClassName))
                                                             .findFirst();
    if (result.isPresent()) {
      return result.get();
    }

    if (TLCD_SYMBOL_CLASS_NAME.equals(aClassName)) {
      return TLcdSymbol.class;
    }
    // An unknown name throws here, and fromJson then returns null.
    throw new RuntimeException("Cannot decode class " + aClassName);
  }
}
