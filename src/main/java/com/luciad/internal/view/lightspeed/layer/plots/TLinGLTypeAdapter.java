/*
 * Maps plot value types, namely Color, ILcdPoint, Boolean and boxed numbers other than Long, onto
 * vertex attribute formats and GLSL types, and writes values as GLSL literals, uniforms or buffer
 * contents. The per-type choices must stay consistent across methods: what saveInBuffer writes has
 * to match the format from attributeType and the byte count from sizeOf, and names passed through
 * glslName must match the shader's declarations. Most methods reject unsupported types with
 * IllegalArgumentException.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.TLcdColor;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexArrayFactorySupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class TLinGLTypeAdapter {

  /**
   * Both lookups return non-null or throw, so a type is valid exactly when neither throws; Long
   * fails in glslAttributeType, and another Number subtype such as BigDecimal passes there but
   * fails in attributeType.
   */
  public static boolean validAttributeType(Class aClass) {
    try {
      return aClass != null && glslAttributeType(aClass) != null && attributeType(aClass, false, false) != null;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Unlike attribute validation, any Number subtype except Long passes, since setAsUniform sends
   * every Number as a float.
   */
  public static boolean validUniformType(Class aClass) {
    try {
      return aClass != null && glslParameterType(aClass) != null;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean validGlslName(String aName) {
    // matches needs the whole string to consist of letters, digits or underscores, so the empty
    // string and names with dashes or spaces are rejected.
    return aName != null && aName.matches("[\\w]+");
  }

  /**
   * Color and point types are matched with isAssignableFrom and checked first, numbers only by
   * exact class; Short maps to FLOAT or SHORT depending on aShortsAsFloats, and Long or any other
   * class throws.
   */
  public static ILspVertexAttribute.AttributeType attributeType(Class aClass, boolean aOverrideToDouble, boolean aShortsAsFloats) {
    if (Color.class.isAssignableFrom(aClass)) {
      return ILspVertexAttribute.AttributeType.BYTE;
    } else if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return (aOverrideToDouble ? ILspVertexAttribute.AttributeType.DOUBLE : ILspVertexAttribute.AttributeType.FLOAT);
    } else if (Float.class.equals(aClass)) {
      return ILspVertexAttribute.AttributeType.FLOAT;
    } else if (Double.class.equals(aClass)) {
      // Double and Integer are stored as single-precision floats, matching the four-byte float
      // that saveInBuffer writes for them.
      return ILspVertexAttribute.AttributeType.FLOAT;
    } else if (Integer.class.equals(aClass)) {
      return ILspVertexAttribute.AttributeType.FLOAT;
    } else if (Short.class.equals(aClass) && aShortsAsFloats) {
      return ILspVertexAttribute.AttributeType.FLOAT;
    } else if (Byte.class.equals(aClass)) {
      return ILspVertexAttribute.AttributeType.BYTE;
    } else if (Boolean.class.equals(aClass)) {
      return ILspVertexAttribute.AttributeType.BYTE;
    } else if (Short.class.equals(aClass) && !aShortsAsFloats) {
      return ILspVertexAttribute.AttributeType.SHORT;
    }
    throw new IllegalArgumentException("Unsupported type: " + aClass);
  }

  /**
   * Counts GL components per vertex: four for an RGBA color, three for a point, one for every
   * scalar.
   */
  public static int componentCount(Class aClass) {
    if (Color.class.isAssignableFrom(aClass)) {
      return 4;
    } else if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return 3;
    } else {
      return 1;
    }
  }

  public static int sizeOf(Class aClass, boolean aOverrideToDouble) {
    // Sizes always use the short-as-SHORT format, matching saveInBuffer, which writes Short values
    // as shorts; a Color is four BYTE components.
    return componentCount(aClass) * TLinVertexArrayFactorySupport.sizeOf(attributeType(aClass, aOverrideToDouble, false));
  }

  public static String glslName(String aName, String aPrefix) {
    // Prefixes after stripping underscores, so attribute my_value becomes amyvalue; names
    // differing only by underscores map to the same identifier.
    return aPrefix + aName.replaceAll("_", "");
  }

  /**
   * Booleans become bool here but float in glslAttributeType, because GLSL does not allow bool
   * vertex attributes.
   */
  public static String glslParameterType(Class aType) {
    if (Color.class.isAssignableFrom(aType)) {
      return "vec4"; //equiv with RGBA in Java
    } else if (ILcdPoint.class.isAssignableFrom(aType)) {
      return "vec3"; //no alpha for points
    } else if (Boolean.class.isAssignableFrom(aType)) {
      return "bool";
    } else if (Number.class.isAssignableFrom(aType) && Long.class != aType) {
      return "float";
    }
    throw new IllegalArgumentException("Type " + aType + " is not supported as parameter type");
  }

  public static String glslAttributeType(Class aType) {
    if (Color.class.isAssignableFrom(aType)) {
      return "vec4"; //equiv with RGBA in Java
    } else if (ILcdPoint.class.isAssignableFrom(aType)) {
      return "vec3"; //no alpha for points
    } else if (Boolean.class.isAssignableFrom(aType)) {
      return "float";
    } else if (Number.class.isAssignableFrom(aType) && Long.class != aType) {
      return "float";
    }
    throw new IllegalArgumentException("Type " + aType + " is not supported as attribute type");
  }

  public static String glslValue(Object aValue) {
    if (aValue instanceof Color) {
      Color color = (Color) aValue;
      // Channels are normalized to 0..1, so a red channel of 255 yields 1.0 and 0 yields 0.0.
      return "vec4(" + (color.getRed() / 255.0) + ", " + (color.getGreen() / 255.0) + ", " + (color.getBlue() / 255.0) + ", " + (color.getAlpha() / 255.0) + ")";
    } else if (aValue instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aValue;
      return "vec3(" + (point.getX()) + ", " + (point.getY()) + ", " + (point.getZ()) + ")";
    } else if (aValue instanceof Number) {
      // Every number, Integer included, prints as a float literal, so 3 becomes 3.0, which GLSL
      // reads as float.
      return Float.toString(((Number) aValue).floatValue());
    }
    // Booleans reach this fallback, and their toString gives the GLSL literals true and false.
    return aValue.toString();
  }

  /**
   * The branch is chosen from aV1's class alone, and aV2 is converted to the same kind; weights
   * are 1 - aFraction and aFraction, computed in float (double for Double) before narrowing.
   */
  public static Object interpolate(Object aV1, Object aV2, float aFraction) {
    if (aV1 instanceof Boolean) {
      // Booleans switch at the midpoint; a fraction of exactly 0.5 still yields aV1.
      return aFraction <= 0.5 ? aV1 : aV2;
    } else if (aV1 instanceof Byte) {
      byte v1 = ((Number) aV1).byteValue();
      byte v2 = ((Number) aV2).byteValue();
      // The cast truncates toward zero: bytes 10 and 20 at 0.25 give 12.5, stored as 12.
      return (byte) (v1 * (1.0f - aFraction) + v2 * aFraction);
    } else if (aV1 instanceof Short) {
      short v1 = ((Number) aV1).shortValue();
      short v2 = ((Number) aV2).shortValue();
      return (short) (v1 * (1.0f - aFraction) + v2 * aFraction);
    } else if (aV1 instanceof Integer) {
      int v1 = ((Number) aV1).intValue();
      int v2 = ((Number) aV2).intValue();
      return (int) (v1 * (1.0f - aFraction) + v2 * aFraction);
    } else if (aV1 instanceof Long) {
      long v1 = ((Number) aV1).longValue();
      long v2 = ((Number) aV2).longValue();
      return (long) (v1 * (1.0f - aFraction) + v2 * aFraction);
    } else if (aV1 instanceof Float) {
      float v1 = ((Number) aV1).floatValue();
      float v2 = ((Number) aV2).floatValue();
      return v1 * (1.0f - aFraction) + v2 * aFraction;
    } else if (aV1 instanceof Double) {
      double v1 = ((Number) aV1).doubleValue();
      double v2 = ((Number) aV2).doubleValue();
      return v1 * (1.0f - aFraction) + v2 * aFraction;
    } else if (aV1 instanceof ILcdPoint) {
      TLcdXYZPoint point = new TLcdXYZPoint();
      TLcdCartesian.cartesianPointSFCT((ILcdPoint) aV1, (ILcdPoint) aV2, aFraction, point);
      return point;
    } else if (aV1 instanceof Color) {
      return TLcdColor.interpolate((Color) aV1, (Color) aV2, aFraction);
    }
    throw new IllegalArgumentException("Cannot interpolate");
  }

  public static void setAsUniform(ILcdGL aGL, TLspShaderProgram aShaderProgram, String aUniformName, Object aValue) {
    // Uses the same u prefix as the uniform declarations the shader generator writes, so the names
    // line up.
    aUniformName = glslName(aUniformName, "u");
    if (aValue instanceof Number) {
      // Every Number, integral or not, is uploaded as one float.
      aShaderProgram.setUniformData(aGL, aUniformName, ((Number) aValue).floatValue());
    } else if (aValue instanceof Boolean) {
      aShaderProgram.setUniformData(aGL, aUniformName, ((Boolean) aValue).booleanValue());
    } else if (aValue instanceof Color) {
      Color color = (Color) aValue;
      aShaderProgram.setUniformData(aGL, aUniformName, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
    } else if (aValue instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aValue;
      aShaderProgram.setUniformData(aGL, aUniformName, (float) point.getX(), (float) point.getY(), (float) point.getZ());
    } else {
      throw new IllegalArgumentException("Unsupported uniform type " + aValue.getClass() + " for " + aUniformName);
    }
  }

  // Warning: This method will autobox values and is best avoided for real value pumping
  public static void saveInBuffer(Object aValue, Class aType, ByteBuffer aBuffer, boolean aOverrideToDouble) {
    // The type is compared by exact class and decides the written layout, so it must match
    // attributeType and sizeOf for the same class; a null value writes a default (1.0 for Float
    // and Double, zero for most others) instead of failing.
    if (aType == Float.class) {
      aBuffer.putFloat(aValue != null ? (Float) aValue : 1.0f);
    } else if (aType == Color.class) {
      // Each channel takes one byte holding its low eight bits, so 200 is stored as -56 (bits
      // 0xC8); a null color writes -1 in all four, which reads unsigned as opaque white.
      aBuffer
        .put(aValue != null ? (byte) ((Color) aValue).getRed() : (byte) -1)
        .put(aValue != null ? (byte) ((Color) aValue).getGreen() : (byte) -1)
        .put(aValue != null ? (byte) ((Color) aValue).getBlue() : (byte) -1)
        .put(aValue != null ? (byte) ((Color) aValue).getAlpha() : (byte) -1);
    } else if (aType == ILcdPoint.class && !aOverrideToDouble) {
      ILcdPoint point = (ILcdPoint) aValue;
      aBuffer.putFloat(point != null ? (float) point.getX() : 0.0f).putFloat(point != null ? (float) point.getY() : 0.0f).putFloat(point != null ? (float) point.getZ() : 0.0f);
    } else if (aType == ILcdPoint.class && aOverrideToDouble) {
      ILcdPoint point = (ILcdPoint) aValue;
      aBuffer.putDouble(point != null ? point.getX() : 0.0).putDouble(point != null ? point.getY() : 0.0).putDouble(point != null ? point.getZ() : 0.0);
    } else if (aType == Byte.class) {
      aBuffer.put(aValue != null ? ((Byte) aValue) : (byte) 0);
    } else if (aType == Boolean.class) {
      aBuffer.put(aValue != null ? (((Boolean) aValue) ? (byte) 1 : (byte) 0) : (byte) 0);
    } else if (aType == Short.class) {
      aBuffer.putShort(aValue != null ? ((Short) aValue) : 0);
    } else if (aType == Integer.class) {
      aBuffer.putFloat(aValue != null ? (float) ((Integer) aValue) : 0.0f);
    } else if (aType == Double.class) {
      aBuffer.putFloat(aValue != null ? (float) (double) ((Double) aValue) : 1.0f);
    } else {
      throw new IllegalArgumentException("Unsupported type " + aType + " (value=" + aValue.getClass() + "/" + aValue + ")");
    }
  }

  /**
   * Writes every type as floats, including colors, which stay in the 0..255 range rather than
   * being normalized; a null color becomes 255 in all four channels.
   */
  public static void saveInFloatBuffer(Object aValue, Class aType, FloatBuffer aBuffer) {
    if (aType == Float.class) {
      aBuffer.put(aValue != null ? (Float) aValue : 1.0f);
    } else if (aType == Color.class) {
      aBuffer
        .put(aValue != null ? (float) ((Color) aValue).getRed() : 255.0f)
        .put(aValue != null ? (float) ((Color) aValue).getGreen() : 255.0f)
        .put(aValue != null ? (float) ((Color) aValue).getBlue() : 255.0f)
        .put(aValue != null ? (float) ((Color) aValue).getAlpha() : 255.0f);
    } else if (aType == ILcdPoint.class) {
      ILcdPoint point = (ILcdPoint) aValue;
      aBuffer.put(point != null ? (float) point.getX() : 0.0f).put(point != null ? (float) point.getY() : 0.0f).put(point != null ? (float) point.getZ() : 0.0f);
    } else if (aType == Byte.class) {
      aBuffer.put(aValue != null ? (float) ((Byte) aValue) : 0.0f);
    } else if (aType == Boolean.class) {
      aBuffer.put(aValue != null ? (((Boolean) aValue) ? 1f : 0f) : 0.0f);
    } else if (aType == Short.class) {
      aBuffer.put(aValue != null ? (float) ((Short) aValue) : 0.0f);
    } else if (aType == Integer.class) {
      aBuffer.put(aValue != null ? (float) ((Integer) aValue) : 0.0f);
    } else if (aType == Double.class) {
      aBuffer.put(aValue != null ? (float) (double) ((Double) aValue) : 1.0f);
    } else {
      throw new IllegalArgumentException("Unsupported type " + aType + " (value=" + aValue.getClass() + "/" + aValue + ")");
    }
  }

}
