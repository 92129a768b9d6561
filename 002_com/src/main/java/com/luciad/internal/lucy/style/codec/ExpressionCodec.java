/*
 * Converts symbol-adapter expression trees to and from JSON. Writing visits the expression with a
 * JsonExpressionEncoder bound to a Jackson generator. Reading parses the text into a Jackson tree
 * and walks it recursively: parseExpression reads each node's "expressionType" tag and hands its
 * "expressionValue" to the matching parse method, which calls parseExpression again for every
 * sub-expression. Class names go through encodeClassName and decodeClass, and colors through
 * colorToString and parseColor, so each pair must stay in step. Both public entry points return
 * null instead of throwing.
 */
package com.luciad.internal.lucy.style.codec;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.internal.util.expression.VisitableExpression;
import com.luciad.util.expression.AbstractSymbolAdapter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import static com.luciad.util.expression.ExpressionFactory.and;
import static com.luciad.util.expression.ExpressionFactory.attribute;
import static com.luciad.util.expression.ExpressionFactory.constant;
import static com.luciad.util.expression.ExpressionFactory.divide;
import static com.luciad.util.expression.ExpressionFactory.greaterThan;
import static com.luciad.util.expression.ExpressionFactory.greaterThanOrEqual;
import static com.luciad.util.expression.ExpressionFactory.ifThenElse;
import static com.luciad.util.expression.ExpressionFactory.lessThan;
import static com.luciad.util.expression.ExpressionFactory.lessThanOrEqual;
import static com.luciad.util.expression.ExpressionFactory.map;
import static com.luciad.util.expression.ExpressionFactory.mix;
import static com.luciad.util.expression.ExpressionFactory.subtract;
import static com.luciad.util.expression.ExpressionFactory.toFloat;
import static java.lang.String.format;
import static java.util.Arrays.asList;

/**
 * A utility to serialize and deserialize {@code AbstractSymbolAdapter}.
 */
public final class ExpressionCodec {
  /**
   * Holds the fallback expression of a map node.
   */
  private static final String DEFAULT_KEY = "default";

  /**
   * Every encoded node is an object with these two keys, e.g.
   * {"expressionType":"constant","expressionValue":{"class":"java.lang.Float","value":1.5}}, which
   * parseConstant turns into constant(1.5f).
   */
  private static final String EXPRESSION_TYPE_KEY = "expressionType";
  private static final String EXPRESSION_VALUE_KEY = "expressionValue";

  /**
   * Function nodes carry a name such as "DIV" and a parameters array of nested nodes, which are
   * read by position.
   */
  private static final String FUNCTION_TYPE = "function";
  private static final String FUNCTION_NAME_KEY = "name";
  private static final String PARAMETERS_KEY = "parameters";

  private static final String IF_THEN_ELSE_TYPE = "ifThenElse";
  private static final String IF_KEY = "if";
  private static final String THEN_KEY = "then";
  private static final String ELSE_KEY = "else";

  /**
   * The attribute value object has its own "type" tag, and only dataPropertyAttribute is decoded.
   */
  private static final String ATTRIBUTE_TYPE = "attribute";
  private static final String TYPE_KEY = "type";

  private static final String DATA_PROPERTY_ATTRIBUTE_TYPE = "dataPropertyAttribute";
  /**
   * Shares the literal "name" with FUNCTION_NAME_KEY, and "class" with CONSTANT_CLASS_KEY; they
   * are read from different node kinds, so they don't clash.
   */
  private static final String ATTRIBUTE_NAME_KEY = "name";
  private static final String ATTRIBUTE_CLASS_KEY = "class";

  private static final String CONSTANT_TYPE = "constant";
  private static final String CONSTANT_VALUE_KEY = "value";
  private static final String CONSTANT_CLASS_KEY = "class";
  /**
   * Class name written in place of IntegerSpinnerModel; decodeClass maps it back, and such a
   * constant's value is an object with the four keys below.
   */
  private static final String SYMBOL_CLASS_NAME = "com.luciad.gui.TLcdSymbol";
  private static final String SYMBOL_SHAPE_KEY = "shape";
  private static final String SYMBOL_SIZE_KEY = "size";
  private static final String SYMBOL_BORDER_COLOR_KEY = "borderColor";
  private static final String SYMBOL_FILL_COLOR_KEY = "fillColor";

  /**
   * Map nodes hold an index expression, a values array of expressions and a default expression.
   */
  private static final String MAP_TYPE = "map";
  private static final String INDEX_KEY = "index";
  private static final String VALUES_KEY = "values";

  /**
   * Only static methods are offered; no instances are made.
   */
  private ExpressionCodec() {
  }

  /**
   * Serialize an Expression object to Json format.
   *
   * @param aExpression the expression to serialize to JSON.
   * @return Json representation of the expression
   */
  public static String toJson(AbstractSymbolAdapter<?> aExpression) {
    // Compact output, without pretty printing.
    return serialize(aExpression, false);
  }

  /**
   * Serialize an Expression object to Json format.
   *
   * @param aExpression the expression to serialize to JSON.
   * @param aPrettyPrint if {@code true} Json is formatted using pretty print otherwise printed using "plain" format.
   *
   * @return Json representation of the expression
   */
  static String serialize(AbstractSymbolAdapter<?> aExpression, boolean aPrettyPrint) {
    // A null input gives null, the same result as a failure, so callers can't tell the two apart.
    if (aExpression == null) {
      return null;
    }
    try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      // Jackson's generator writes UTF-8 by default, which matches the decoding on return.
      JsonGenerator generator = new JsonFactory().createGenerator(out);
      if (aPrettyPrint) {
        generator.useDefaultPrettyPrinter();
      }
      // The encoder writes through the generator while the expression tree visits it; an
      // expression that is not a VisitableExpression makes the cast throw ClassCastException,
      // which ends in null below.
      JsonExpressionEncoder encoder = new JsonExpressionEncoder(generator);
      ((VisitableExpression) aExpression).visit(encoder);
      // The generator buffers its output; without this flush the byte stream could be empty or cut
      // short when it is read.
      generator.flush();
      return out.toString("UTF-8");
    } catch (IOException | RuntimeException aE) {
      // Any encoding failure, including an unsupported class rejected by encodeClassName, yields
      // null.
      return null;
    }
  }

  /**
   * Deserialize an Expression object from Json format.
   *
   * @param aJson the Json representation of the expression.
   * @param aType the target type of the expression
   *
   * @return Expression or {@code null} if the Json string did not represent a valid expression.
   */
  public static AbstractSymbolAdapter<?> fromJson(String aJson, TLcdDataType aType) {
    try {
      // readTree builds the whole tree before any parsing, and syntax errors arrive as
      // IOException.
      JsonNode node = new ObjectMapper().readTree(aJson);
      return parseExpression(node, aType);
    } catch (IOException | RuntimeException aE) {
      // failed to read expression
    }
    // Reached for malformed JSON, unsupported types or functions, and runtime errors such as a
    // missing key; all of these surface as one of the two caught exception types.
    return null;
  }

  private static AbstractSymbolAdapter<?> parseExpression(JsonNode aNode, TLcdDataType aType) throws IOException {
    try {
      // JsonNode.get returns null for a missing key, so a node without "expressionType" fails with
      // a NullPointerException at textValue below.
      JsonNode expressionType = aNode.get(EXPRESSION_TYPE_KEY);
      JsonNode expressionValue = aNode.get(EXPRESSION_VALUE_KEY);

      switch (expressionType.textValue()) {
      case FUNCTION_TYPE:
        return parseFunction(expressionValue, aType);
      case IF_THEN_ELSE_TYPE:
        return parseIfThenElse(expressionValue, aType);
      case ATTRIBUTE_TYPE:
        return parseAttribute(expressionValue, aType);
      case CONSTANT_TYPE:
        return parseConstant(expressionValue, aType);
      case MAP_TYPE:
        return parseMap(expressionValue, aType);
      default:
        // Unknown tags raise an IOException, while structural errors such as missing keys raise
        // runtime exceptions.
        throw new IOException(format("Unsupported type [%s]", expressionType.textValue()));
      }
    } catch (RuntimeException e) {
      // Wraps runtime errors from this level and from nested levels; each recursion level wraps
      // again, so the cause chain grows with the nesting depth. fromJson catches the result either
      // way.
      throw new RuntimeException(e);
    }
  }

  private static AbstractSymbolAdapter<?> parseFunction(JsonNode aNode, TLcdDataType aType) throws IOException {
    // A missing "name" gives a NullPointerException, while an unknown name reaches the default
    // case.
    String name = aNode.get(FUNCTION_NAME_KEY).textValue();
    JsonNode parameters = aNode.get(PARAMETERS_KEY);
    switch (name) {
    case "DIV":
      // Operands are read by index: an index past the end of parameters gives null, which fails in
      // parseExpression, and extra parameters are ignored.
      return divide(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    case "GT":
      return greaterThan(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    case "GTE":
      return greaterThanOrEqual(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    case "LT":
      return lessThan(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    case "LTE":
      return lessThanOrEqual(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    case "SUB":
      return subtract(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    // MIX is the only function with three operands.
    case "MIX":
      return mix(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType),
          parseExpression(parameters.get(2), aType)
      );
    case "AND":
      return and(
          parseExpression(parameters.get(0), aType),
          parseExpression(parameters.get(1), aType)
      );
    // TO_FLOAT takes a single operand.
    case "TO_FLOAT":
      return toFloat(
          parseExpression(parameters.get(0), aType)
      );
    default:
      throw new IOException(format("Unsupported function [%s]", name));
    }
  }

  /**
   * All three branches must be present, and each is parsed against the same target type.
   */
  private static AbstractSymbolAdapter<?> parseIfThenElse(JsonNode aNode, TLcdDataType aType) throws IOException {
    return ifThenElse(
        parseExpression(aNode.get(IF_KEY), aType),
        parseExpression(aNode.get(THEN_KEY), aType),
        parseExpression(aNode.get(ELSE_KEY), aType)
    );
  }

  /**
   * All three keys must be present, because each is read before the type is checked.
   */
  private static AbstractSymbolAdapter<?> parseAttribute(JsonNode aNode, TLcdDataType aType) throws IOException {
    String type = aNode.get(TYPE_KEY).textValue();
    String name = aNode.get(ATTRIBUTE_NAME_KEY).textValue();
    String className = aNode.get(ATTRIBUTE_CLASS_KEY).textValue();
    switch (type) {
    case DATA_PROPERTY_ATTRIBUTE_TYPE:
      // The property is looked up by name on the data type passed to fromJson, so the same JSON
      // can resolve differently for another type.
      return attribute(decodeClass(className), aType.getProperty(name));
    default:
      throw new IOException(format("Unsupported attribute type [%s]", type));
    }
  }

  private static AbstractSymbolAdapter<?> parseConstant(JsonNode aNode, TLcdDataType aType) throws IOException {
    String className = aNode.get(CONSTANT_CLASS_KEY).textValue();
    // For an unknown name, decodeClass throws a RuntimeException before the value is read.
    Class<?> clazz = decodeClass(className);
    JsonNode value = aNode.get(CONSTANT_VALUE_KEY);
    // The JSON number is coerced to the declared class: a value of 2.9 gives 2.9f under Float, but
    // 2 under Integer, because intValue truncates.
    if (clazz.equals(Float.class)) {
      return constant(value.floatValue());
    } else if (clazz.equals(Double.class)) {
      return constant(value.doubleValue());
    } else if (clazz.equals(Integer.class)) {
      return constant(value.intValue());
    } else if (clazz.equals(Short.class)) {
      return constant(value.shortValue());
    } else if (clazz.equals(Long.class)) {
      return constant(value.longValue());
    } else if (clazz.equals(Color.class)) {
      return constant(parseColor(value.textValue()));
    } else if (clazz.equals(IntegerSpinnerModel.class)) {
      String border = value.get(SYMBOL_BORDER_COLOR_KEY).textValue();
      String fill = value.get(SYMBOL_FILL_COLOR_KEY).textValue();
      int shape = value.get(SYMBOL_SHAPE_KEY).intValue();
      int size = value.get(SYMBOL_SIZE_KEY).intValue();
      return constant(new IntegerSpinnerModel(shape, size, parseColor(border), parseColor(fill)));
    }
    // Reached for any decoded class without a branch above, and that includes Byte.
    throw new IOException(format("Unsupported constant class [%s]", className));
  }

  private static AbstractSymbolAdapter<?> parseMap(JsonNode aNode, TLcdDataType aType) throws IOException {
    // The index, every entry and the default are all parsed against the same target type.
    AbstractSymbolAdapter<?> index = parseExpression(aNode.get(INDEX_KEY), aType);
    // Reads the "values" array by position; an empty array gives a zero-length entries array, so
    // only the default is supplied.
    JsonNode values = aNode.withArray(VALUES_KEY);
    int size = values.size();
    AbstractSymbolAdapter<?>[] parsed = new AbstractSymbolAdapter[size];
    for (int i = 0; i < size; i++) {
      parsed[i] = parseExpression(values.get(i), aType);
    }
    // A missing default key gives null, which fails in parseExpression.
    AbstractSymbolAdapter<?> defaultValue = parseExpression(aNode.get(DEFAULT_KEY), aType);
    return map(index, parsed, defaultValue);
  }

  static String colorToString(Color aColor) {
    // Alpha is written only when the color is not fully opaque: opaque red gives "(255,0,0)", and
    // red with alpha 128 gives "(255,0,0,128)"; parseColor accepts both forms.
    String color = aColor.getAlpha() != 255 ?
        "(" + aColor.getRed() + "," + aColor.getGreen() + "," + aColor.getBlue() + "," + aColor.getAlpha() + ")" :
        "(" + aColor.getRed() + "," + aColor.getGreen() + "," + aColor.getBlue() + ")";
    return color;
  }

  private static Color parseColor(String aColor) {
    // Drops the first and last characters without checking that they are parentheses, then splits
    // on commas; spaces are not trimmed, so "(255, 0, 0)" fails in Integer.parseInt.
    String[] parts = aColor.substring(1, aColor.length() - 1).split(",");
    // Any count other than four is read as RGB; fewer than three parts throws
    // ArrayIndexOutOfBoundsException, and components outside 0..255 make Color throw
    // IllegalArgumentException.
    if (parts.length == 4) {
      return new Color(
          Integer.parseInt(parts[0]),
          Integer.parseInt(parts[1]),
          Integer.parseInt(parts[2]),
          Integer.parseInt(parts[3])
      );
    } else {
      return new Color(
          Integer.parseInt(parts[0]),
          Integer.parseInt(parts[1]),
          Integer.parseInt(parts[2])
      );
    }
  }

  /**
   * Returns the Java class name, e.g. "java.lang.Float"; IntegerSpinnerModel is written as
   * SYMBOL_CLASS_NAME instead.
   */
  static String encodeClassName(Class<?> aClass) {
    List<Class<?>> supportedClasses = asList(
        Float.class,
        Double.class,
        Short.class,
        Long.class,
        Integer.class,
        Byte.class,
        Color.class
    );
    if (supportedClasses.contains(aClass)) {
      return aClass.getName();
    } else if (IntegerSpinnerModel.class.equals(aClass)) {
      return SYMBOL_CLASS_NAME;
    }
    // An unsupported class throws here instead of returning null.
    throw new RuntimeException("Cannot encode class " + aClass.getName());
  }

  /**
   * Reverses encodeClassName; this list must match the one there, or encoded names will fail to
   * decode.
   */
  private static Class<?> decodeClass(String aClassName) {
    List<Class<?>> supportedClasses = asList(
        Float.class,
        Double.class,
        Short.class,
        Long.class,
        Integer.class,
        Byte.class,
        Color.class
    );
    // Compares full class names, so a short name such as "Float" finds no match.
    Optional<Class<?>> clazz = supportedClasses.stream()
                                               .filter(c -> c.getName().equals(aClassName))
                                               .findFirst();
    if (clazz.isPresent()) {
      return clazz.get();
    } else if (SYMBOL_CLASS_NAME.equals(aClassName)) {
      return IntegerSpinnerModel.class;
    }
    throw new RuntimeException("Cannot decode class " + aClassName);
  }

}
