/*
 * Turns an expression tree into JSON by acting as its visitor. Each supported encode method writes
 * one object of the form {"expressionType": ..., "expressionValue": {...}}. Sub-expressions are
 * encoded by calling visit with this encoder, so they are written inline at the generator's
 * current position. Functions, if-then-else, maps, data property attributes and a fixed set of
 * constant classes are supported. Painter attributes, parameters and other attribute or constant
 * classes throw RuntimeException. Generator IOExceptions are wrapped in RuntimeException.
 */
package com.luciad.internal.lucy.style.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.luciad.gui.MarkerStyle;
import com.luciad.internal.util.expression.Attribute;
import com.luciad.internal.util.expression.DataPropertyAttribute;
import com.luciad.internal.util.expression.Expression;
import com.luciad.internal.util.expression.ExpressionVisitor;
import com.luciad.internal.util.expression.PainterAttribute;
import com.luciad.internal.util.expression.Parameter;

import java.awt.Color;
import java.io.IOException;

class JsonExpressionEncoder implements ExpressionVisitor {

  /**
   * Every method writes to this one generator, so where an expression lands in the output depends
   * on what the caller and the enclosing encode calls have already written.
   */
  final JsonGenerator generator;

  JsonExpressionEncoder(JsonGenerator aGenerator) {
    generator = aGenerator;
  }

  /**
   * For a function named max with two arguments the output is
   * {"expressionType":"function","expressionValue":{"name":"max","parameters":[arg1,arg2]}}. An
   * empty argument list gives an empty array.
   */
  public void encodeFunction(String aMethodName, Expression... aArgs) {
    try {
      generator.writeStartObject();
      generator.writeStringField("expressionType", "function");
      generator.writeObjectFieldStart("expressionValue");
      generator.writeStringField("name", aMethodName);
      generator.writeArrayFieldStart("parameters");
      // Each argument writes its own object, which becomes one array element.
      for (Expression arg : aArgs) {
        arg.visit(this);
      }
      generator.writeEndArray();
      generator.writeEndObject();
      // The two end-object calls close expressionValue and then the outer object, matching the two
      // starts above.
      generator.writeEndObject();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public <T> void encodeIfThenElse(Expression<Boolean> aCondition, Expression<T> aThen, Expression<T> aElse) {
    try {
      generator.writeStartObject();
      generator.writeStringField("expressionType", "ifThenElse");
      generator.writeObjectFieldStart("expressionValue");
      // The field name is written before the visit so that the sub-expression's object becomes
      // that field's value.
      generator.writeFieldName("if");
      aCondition.visit(this);
      generator.writeFieldName("then");
      aThen.visit(this);
      generator.writeFieldName("else");
      aElse.visit(this);
      generator.writeEndObject();
      generator.writeEndObject();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public <T> void encodeAttribute(Attribute<T> aAttribute) {
    // DataPropertyAttribute is the only attribute class handled; any other class falls to the else
    // branch and throws before anything is written.
    if (aAttribute instanceof DataPropertyAttribute) {
      try {
        DataPropertyAttribute attribute = (DataPropertyAttribute) aAttribute;
        generator.writeStartObject();
        generator.writeStringField("expressionType", "attribute");
        generator.writeObjectFieldStart("expressionValue");
        generator.writeStringField("type", "dataPropertyAttribute");
        generator.writeStringField("name", attribute.getName());
        // The attribute's type is stored through CodecUtils.typeName, the same helper used for
        // constant classes.
        generator.writeStringField("class", CodecUtils.typeName(attribute.getType()));
        generator.writeEndObject();
        generator.writeEndObject();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    } else {
      throw new RuntimeException(String.format("Encoding of attribute of class %s is not supported.", aAttribute.getClass().getName()));
    }
  }

  public <T> void encodePainterAttributes(PainterAttribute aPainterAttribute) {
    throw new RuntimeException("Encoding painter attributes is not supported.");
  }

  public <T> void encodeParameter(Parameter<T> aParam) {
    throw new RuntimeException("Encoding parameters is not supported.");
  }

  /**
   * Byte, Boolean, String and any other class reach the else branch. A null constant fails every
   * instanceof test, so getClass in that branch throws NullPointerException.
   */
  public <T> void encodeConstant(T aConst) {
    if (aConst instanceof Float
        || aConst instanceof Double
        || aConst instanceof Integer
        || aConst instanceof Short
        || aConst instanceof Long
        || aConst instanceof Color
        || aConst instanceof MarkerStyle) {
      try {
        generator.writeStartObject();
        generator.writeStringField("expressionType", "constant");
        generator.writeObjectFieldStart("expressionValue");
        // Numeric constants are written as JSON numbers, each tagged with the type name of its
        // boxed class.
        if (aConst instanceof Float) {
          generator.writeStringField("class", CodecUtils.typeName(Float.class));
          generator.writeNumberField("value", (Float) aConst);
        } else if (aConst instanceof Double) {
          generator.writeStringField("class", CodecUtils.typeName(Double.class));
          generator.writeNumberField("value", (Double) aConst);
        } else if (aConst instanceof Integer) {
          generator.writeStringField("class", CodecUtils.typeName(Integer.class));
          generator.writeNumberField("value", (Integer) aConst);
        } else if (aConst instanceof Short) {
          generator.writeStringField("class", CodecUtils.typeName(Short.class));
          generator.writeNumberField("value", (Short) aConst);
        } else if (aConst instanceof Long) {
          generator.writeStringField("class", CodecUtils.typeName(Long.class));
          generator.writeNumberField("value", (Long) aConst);
        } else if (aConst instanceof Color) {
          generator.writeStringField("class", CodecUtils.typeName(Color.class));
          // Colours are written as strings through CodecUtils.colorToString, not as numbers.
          generator.writeStringField("value", CodecUtils.colorToString((Color) aConst));
        } else if (aConst instanceof MarkerStyle) {
          // A marker style becomes a nested object holding shape, size and the two colours as
          // strings.
          MarkerStyle ms = (MarkerStyle) aConst;
          generator.writeStringField("class", CodecUtils.typeName(MarkerStyle.class));
          generator.writeObjectFieldStart("value");
          generator.writeNumberField("shape", ms.getShape());
          generator.writeNumberField("size", ms.getSize());
          generator.writeStringField("borderColor", CodecUtils.colorToString(ms.getBorderColor()));
          generator.writeStringField("fillColor", CodecUtils.colorToString(ms.getFillColor()));
          generator.writeEndObject();
        }
        // These close expressionValue and the outer object for every constant branch.
        generator.writeEndObject();
        generator.writeEndObject();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    } else {
      throw new RuntimeException(String.format("Encoding constants of class %s is not supported.", aConst.getClass().getName()));
    }
  }

  /**
   * The output is an object whose expressionValue holds the index expression, a "values" array
   * with one element per map entry in order, and a "default" expression.
   */
  public <I extends Number, T> void encodeMap(Expression<I> aIndex, Expression<T>[] aMap, Expression<T> aDefault) {
    try {
      generator.writeStartObject();
      generator.writeStringField("expressionType", "map");
      generator.writeObjectFieldStart("expressionValue");
      generator.writeFieldName("index");
      aIndex.visit(this);
      generator.writeArrayFieldStart("values");
      for (Expression e : aMap) {
        e.visit(this);
      }
      generator.writeEndArray();
      generator.writeFieldName("default");
      aDefault.visit(this);
      generator.writeEndObject();
      generator.writeEndObject();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
