/*
 * Maps Java value types onto GLSL: which GLSL type a uniform or vertex attribute gets, which
 * component type and count it takes in a vertex buffer, how a value is written as a GLSL literal,
 * set as a uniform or packed into a byte or float buffer, and how two values are blended. Color
 * and ILcdPoint are matched with isAssignableFrom, boxed numbers by exact class, and the buffer
 * writers compare classes with ==, so callers pass the declared type such as Color.class rather
 * than a subclass. isAttributeSupported and isUniformSupported turn the IllegalArgumentException
 * thrown by the mapping methods into false.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.gui.TLcdColor;
import com.luciad.internal.view.plot.vertex.buffer.ComponentSizes;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Provides utilities to work with GLSL data structures.
 */
public class GlslUtil {

  /**
   * Both a GLSL type and a buffer component type are needed: BigDecimal maps to float in
   * getAttributeType, but getComponentType throws for it, so the result is false; Long already
   * fails in getAttributeType.
   */
  public static boolean isAttributeSupported(Class aClass) {
    try {
      return aClass != null && getAttributeType(aClass) != null && getComponentType(aClass, false, false) != null;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * The null check comes first because the mapping methods call isAssignableFrom, which throws on
   * a null argument.
   */
  public static boolean isUniformSupported(Class aClass) {
    try {
      return aClass != null && getUniformType(aClass) != null;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Accepts one or more word characters (letters, digits, underscore) and nothing else, so "a_1"
   * passes and "a.b" fails.
   */
  public static boolean isIdentifier(String aIdentifier) {
    return (aIdentifier != null) && aIdentifier.matches("[\\w]+");
  }

  /**
   * Color and Boolean are stored as bytes, points as three floats or three doubles, and Float,
   * Double and Integer always as floats whatever aDoubleSupported says. Short becomes FLOAT only
   * when aFloatForShort is set. Any other class, Long included, throws.
   */
  public static AttributeType getComponentType(Class aClass, boolean aDoubleSupported, boolean aFloatForShort) {
    if (Color.class.isAssignableFrom(aClass)) {
      return AttributeType.BYTE;
    }

    if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return aDoubleSupported ? AttributeType.DOUBLE : AttributeType.FLOAT;
    }

    if (Float.class.equals(aClass)) {
      return AttributeType.FLOAT;
    }

    if (Double.class.equals(aClass)) {
      return AttributeType.FLOAT;
    }

    if (Integer.class.equals(aClass)) {
      return AttributeType.FLOAT;
    }

    if (Short.class.equals(aClass) && aFloatForShort) {
      return AttributeType.FLOAT;
    }

    if (Byte.class.equals(aClass)) {
      return AttributeType.BYTE;
    }

    if (Boolean.class.equals(aClass)) {
      return AttributeType.BYTE;
    }

    // Only a Short with aFloatForShort false reaches this branch, because the earlier Short branch
    // takes the other case.
    if (Short.class.equals(aClass) && !aFloatForShort) {
      return AttributeType.SHORT;
    }

    throw new IllegalArgumentException("Unsupported type: " + aClass);
  }

  /**
   * Gives the components per element: four for a color (RGBA), three for a point (x, y, z), and
   * one for every scalar.
   */
  public static int getComponentCount(Class aClass) {
    if (Color.class.isAssignableFrom(aClass)) {
      return 4;
    }
    if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return 3;//3D point2
    }
    return 1;//other
  }

  /**
   * Always passes aFloatForShort as false, so a Short is sized as a SHORT component; an ILcdPoint
   * with aDoubleSupported true takes 3 times the size of a DOUBLE.
   */
  public static int getElementByteSize(Class aClass, boolean aDoubleSupported) {
    return getComponentCount(aClass) * ComponentSizes.sizeOf(getComponentType(aClass, aDoubleSupported, false));
  }

  /**
   * Strips every underscore, then prepends the prefix: "line_width" with prefix "u" becomes
   * "ulinewidth". Names that differ only in their underscores therefore map to the same uniform.
   */
  public static String toUniformName(String aParameterName, String aPrefix) {
    return aPrefix + aParameterName.replaceAll("_", "");
  }

  public static String getUniformType(Class aClass) {
    if (Color.class.isAssignableFrom(aClass)) {
      return "vec4";
    }
    if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return "vec3";
    }
    if (Boolean.class.isAssignableFrom(aClass)) {
      return "bool";
    }
    // Covers every Number subclass except Long, including Byte, Short, Integer and Double, and all
    // of them are read as a GLSL float.
    if (Number.class.isAssignableFrom(aClass) && Long.class != aClass) { // Long not supported
      return "float";
    }
    throw new IllegalArgumentException("Type " + aClass + " is not supported as parameter type");
  }

  public static String getAttributeType(Class aClass) {
    if (Color.class.isAssignableFrom(aClass)) {
      return "vec4";
    }
    if (ILcdPoint.class.isAssignableFrom(aClass)) {
      return "vec3";
    }
    // Boolean attributes are declared float, unlike the bool uniform, because GLSL vertex
    // attributes cannot be bool; putToByteBuffer writes them as the byte 0 or 1.
    if (Boolean.class.isAssignableFrom(aClass)) {
      return "float";
    }
    if (Number.class.isAssignableFrom(aClass) && Long.class != aClass) { // Long not supported
      return "float";
    }
    throw new IllegalArgumentException("Type " + aClass + " is not supported as attribute type");
  }

  public static String toGlslLiteral(Object aValue) {
    if (aValue instanceof Color) {
      Color color = (Color) aValue;
      // Channels are scaled from 0–255 to 0–1, so Color(255, 0, 0, 255) gives "vec4(1.0, 0.0, 0.0,
      // 1.0)".
      return "vec4(" + (color.getRed() / 255.0) + ", " + (color.getGreen() / 255.0) + ", " + (color.getBlue() / 255.0) + ", " + (color.getAlpha() / 255.0) + ")";
    } else if (aValue instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aValue;
      return "vec3(" + point.getX() + ", " + point.getY() + ", " + point.getZ() + ")";
    } else if (aValue instanceof Number) {
      // Any Number becomes a float literal, so Integer 3 gives "3.0", which GLSL reads as a float.
      return Float.toString(((Number) aValue).floatValue());
    } else {
      // Other values fall back to toString; Boolean true gives "true".
      return aValue.toString();
    }
  }

  /**
   * Interpolate between two values.
   *
   * @param aOldValue the old value
   * @param aNewValue the new value
   * @param aBlendFactor the blend factor
   * @return the interpolated value
   */
  public static Object interpolate(Object aOldValue, Object aNewValue, float aBlendFactor) {
    // The type of the old value picks the branch, and the new value is cast to the same kind, so
    // both must match. A Boolean switches to the new value only once aBlendFactor is above 0.5.
    if (aOldValue instanceof Boolean) {
      return aBlendFactor <= 0.5 ? aOldValue : aNewValue;
    }
    if (aOldValue instanceof Byte) {
      // Integral types blend in floating point and truncate on the cast: Byte 10 to 20 at factor
      // 0.25 gives 12.5, which is returned as 12.
      return (byte) (((Number) aOldValue).byteValue() * (1 - aBlendFactor) + ((Number) aNewValue).byteValue() * aBlendFactor);
    }
    if (aOldValue instanceof Short) {
      return (short) (((Number) aOldValue).shortValue() * (1 - aBlendFactor) + ((Number) aNewValue).shortValue() * aBlendFactor);
    }
    if (aOldValue instanceof Integer) {
      return (int) (((Number) aOldValue).intValue() * (1 - aBlendFactor) + ((Number) aNewValue).intValue() * aBlendFactor);
    }
    if (aOldValue instanceof Long) {
      return (long) (((Number) aOldValue).longValue() * (1 - aBlendFactor) + ((Number) aNewValue).longValue() * aBlendFactor);
    }
    if (aOldValue instanceof Float) {
      return ((Number) aOldValue).floatValue() * (1 - aBlendFactor) + ((Number) aNewValue).floatValue() * aBlendFactor;
    }
    if (aOldValue instanceof Double) {
      return ((Number) aOldValue).doubleValue() * (1 - aBlendFactor) + ((Number) aNewValue).doubleValue() * aBlendFactor;
    }
    if (aOldValue instanceof ILcdPoint) {
      // A new point receives the output of GeoMath.interpolate.
      TLcdXYZPoint point = new TLcdXYZPoint();
      GeoMath.interpolate((ILcdPoint) aOldValue, (ILcdPoint) aNewValue, aBlendFactor, point);
      return point;
    }
    if (aOldValue instanceof Color) {
      return TLcdColor.interpolate((Color) aOldValue, (Color) aNewValue, aBlendFactor);
    }
    throw new IllegalArgumentException("Cannot interpolate");
  }

  public static void setUniform(ILcdGL aGLContext, ShaderProgram shader, String aName, Object aValue) {
    // Underscores are stripped and "u" is prepended, so "fill_color" sets "ufillcolor". Numbers of
    // any kind go out as one float, colors as four floats scaled to 0–1 (a channel of 128 gives
    // about 0.502), and points as three floats.
    String nameWithPrefix = toUniformName(aName, "u");
    if (aValue instanceof Number) {
      shader.setUniform(aGLContext, nameWithPrefix, ((Number) aValue).floatValue());
    } else if (aValue instanceof Boolean) {
      shader.setUniform(aGLContext, nameWithPrefix, (boolean) aValue);
    } else if (aValue instanceof Color) {
      final Color color = (Color) aValue;
      shader.setUniform(aGLContext, nameWithPrefix, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
    } else if (aValue instanceof ILcdPoint) {
      final ILcdPoint point = (ILcdPoint) aValue;
      shader.setUniform(aGLContext, nameWithPrefix, (float) point.getX(), (float) point.getY(), (float) point.getZ());
    } else {
      throw new IllegalArgumentException("Unsupported uniform type " + aValue.getClass() + " for " + nameWithPrefix);
    }
  }

  /**
   * Writes one element in the layout that getComponentType picks: Integer and Double as 4-byte
   * floats, a Color as four channel bytes, and a point as floats unless aDouble is set. A null
   * value writes a default: 1 for Float and Double, opaque white for Color, the origin for points,
   * and 0 for everything else.
   */
  public static void putToByteBuffer(Object aValue, Class aValueClass, ByteBuffer aByteBuffer, boolean aDouble) {
    if (aValueClass == Float.class) {
      aByteBuffer.putFloat(aValue != null ? (Float) aValue : 1f);
    } else if (aValueClass == Color.class) {
      aByteBuffer.put(aValue != null ? (byte) ((Color) aValue).getRed() : (byte) 0xFF)
                 .put(aValue != null ? (byte) ((Color) aValue).getGreen() : (byte) 0xFF)
                 .put(aValue != null ? (byte) ((Color) aValue).getBlue() : (byte) 0xFF)
                 .put(aValue != null ? (byte) ((Color) aValue).getAlpha() : (byte) 0xFF);
    } else if (aValueClass == ILcdPoint.class && !aDouble) {
      final ILcdPoint p = (ILcdPoint) aValue;
      aByteBuffer.putFloat(p != null ? (float) p.getX() : 0f)
                 .putFloat(p != null ? (float) p.getY() : 0f)
                 .putFloat(p != null ? (float) p.getZ() : 0f);
    } else if (aValueClass == ILcdPoint.class && aDouble) {
      final ILcdPoint p = (ILcdPoint) aValue;
      aByteBuffer.putDouble(p != null ? p.getX() : 0d)
                 .putDouble(p != null ? p.getY() : 0d)
                 .putDouble(p != null ? p.getZ() : 0d);
    } else if (aValueClass == Byte.class) {
      aByteBuffer.put(aValue != null ? (byte) aValue : 0);
    } else if (aValueClass == Boolean.class) {
      // True is stored as byte 1; false and null are both stored as 0.
      aByteBuffer.put(aValue != null ? (boolean) aValue ? (byte) 1 : (byte) 0 : (byte) 0);
    } else if (aValueClass == Short.class) {
      aByteBuffer.putShort(aValue != null ? (short) aValue : 0);
    } else if (aValueClass == Integer.class) {
      // Integer 7 is written as 7.0f, which matches its FLOAT component type.
      aByteBuffer.putFloat(aValue != null ? (float) (int) aValue : 0f);
    } else if (aValueClass == Double.class) {
      aByteBuffer.putFloat(aValue != null ? (float) (double) aValue : 1f);
    } else {
      throw new IllegalArgumentException("Unsupported type " + aValueClass + " (value=" + aValue.getClass() + "/" + aValue + ")");
    }
  }

  /**
   * Float-buffer counterpart of putToByteBuffer with the same null defaults, except that points
   * are always written as floats.
   */
  public static void putToFloatBuffer(Object aValue, Class aValueClass, FloatBuffer aFloatBuffer) {
    if (aValueClass == Float.class) {
      aFloatBuffer.put(aValue != null ? (Float) aValue : 1f);
    } else if (aValueClass == Color.class) {
      // Channels stay on the 0–255 scale here instead of being normalised: a red of 128 is put as
      // 128.0f, and a null color as 255 on all four.
      aFloatBuffer
              .put(aValue != null ? ((Color) aValue).getRed() : 255)
              .put(aValue != null ? ((Color) aValue).getGreen() : 255)
              .put(aValue != null ? ((Color) aValue).getBlue() : 255)
              .put(aValue != null ? ((Color) aValue).getAlpha() : 255);
    } else if (aValueClass == ILcdPoint.class) {
      final ILcdPoint p = (ILcdPoint) aValue;
      aFloatBuffer
              .put(p != null ? (float) p.getX() : 0.0f)
              .put(p != null ? (float) p.getY() : 0.0f)
              .put(p != null ? (float) p.getZ() : 0.0f);
    } else if (aValueClass == Byte.class) {
      aFloatBuffer.put(aValue != null ? ((Byte) aValue).floatValue() : 0.0f);
    } else if (aValueClass == Boolean.class) {
      aFloatBuffer.put(aValue != null ? (boolean) aValue ? 1f : 0f : 0f);
    } else if (aValueClass == Short.class) {
      aFloatBuffer.put(aValue != null ? ((Short) aValue).floatValue() : 0f);
    } else if (aValueClass == Integer.class) {
      aFloatBuffer.put(aValue != null ? ((Integer) aValue).floatValue() : 0f);
    } else if (aValueClass == Double.class) {
      aFloatBuffer.put(aValue != null ? ((Double) aValue).floatValue() : 1f);
    } else {
      throw new IllegalArgumentException("Unsupported type " + aValueClass + " (value=" + aValue.getClass() + "/" + aValue + ")");
    }
  }


}
