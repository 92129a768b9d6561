package com.luciad.internal.view.paintable;

import com.luciad.internal.util.attribute.AttributeDescriptor;
import com.luciad.internal.view.plot.layer.GlslUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.point.MovablePoint;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * <p/>
 * This class provides the functionality to read certain attributes from a {@link StrokeModel}.
 * The given attribute must have a suitable attribute descriptor, and must match a buffer in the given vertices
 * object by name. If no such buffer exists, an exception is thrown. Using an illegal combination of attribute
 * and vertex array object will result in either an exception or incorrect readings.
 */
class VertexAttributeReader<T> {

  Buffer buffer;
  AttributeDescriptor<T> attribute;

  /**
   * Throws IllegalStateException if no vertex attribute has the derived name.
   */
  VertexAttributeReader(StrokeModel aVerticesArray, AttributeDescriptor<T> aAttribute) {
    // Setup attribute descriptor
    attribute = aAttribute;

    // Find buffer in vertices object
    for (int i = 0; i < aVerticesArray.getAttributeCount(); ++i) {
      // The expected name is built from the attribute name with the prefix "a". If several
      // attributes match, the last one wins.
      if (aVerticesArray.getAttribute(i).getName().equals(GlslUtil.toUniformName(aAttribute.getName(), "a"))) {
        buffer = aVerticesArray.getAttributeBuffer(i);
      }
    }

    if (buffer == null) {
      throw new IllegalStateException("Could not find vertex attribute: '" + aAttribute.getName() + "' in vertex array.");
    }
  }

  T readValue(int aId) {
    // Read the correct attribute
    Class<T> attributeType = attribute.getType();
    int componentCount = GlslUtil.getComponentCount(attributeType);
    // Values are packed per vertex. For example, a 3-component attribute at id 4 starts at element
    // 12. Absolute get ignores the buffer position.
    int offset = aId * componentCount;

    if (buffer instanceof ByteBuffer) {
      int[] valArray = new int[componentCount];
      for (int i = 0; i < componentCount; ++i) {
        // Bytes are read unsigned, so -1 becomes 255.
        valArray[i] = ((ByteBuffer) buffer).get(offset + i) & 0xff;
      }

      if (Color.class.isAssignableFrom(attributeType)) {
        // Only three components are used and alpha is ignored. The int constructor expects values
        // from 0 to 255.
        return attributeType.cast(new Color(valArray[0], valArray[1], valArray[2]));
      } else if (Boolean.class.isAssignableFrom(attributeType)) {
        // Any non-zero first component reads as true.
        return valArray[0] == 0 ? attributeType.cast(false) : attributeType.cast(true);
      } else {
        // Any other type receives an Integer and fails the cast unless it accepts Integer.
        return attributeType.cast(valArray[0]);
      }
    } else if (buffer instanceof FloatBuffer) {
      Float[] valArray = new Float[componentCount];
      for (int i = 0; i < componentCount; ++i) {
        valArray[i] = ((FloatBuffer) buffer).get(offset + i);
      }

      if (Color.class.isAssignableFrom(attributeType)) {
        // Unboxing selects the float constructor, which throws for components outside 0 to 1.
        return attributeType.cast(new Color(valArray[0], valArray[1], valArray[2]));
      } else if (ILcdPoint.class.isAssignableFrom(attributeType)) {
        // Reads three components as x, y and z.
        return attributeType.cast(new MovablePoint(valArray[0], valArray[1], valArray[2]));
      } else if (Boolean.class.isAssignableFrom(attributeType)) {
        return valArray[0] == 0 ? attributeType.cast(false) : attributeType.cast(true);
      } else if (Double.class.isAssignableFrom(attributeType)) {
        return attributeType.cast((double) valArray[0]);
      } else if (Integer.class.isAssignableFrom(attributeType)) {
        // Truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
        return attributeType.cast((int) (float) valArray[0]);
      } else if (Short.class.isAssignableFrom(attributeType)) {
        return attributeType.cast((short) (float) valArray[0]);
      } else {
        return attributeType.cast(valArray[0]);
      }
    } else {
      throw new IllegalStateException("Unsupported attribute buffer type.");
    }
  }
}
