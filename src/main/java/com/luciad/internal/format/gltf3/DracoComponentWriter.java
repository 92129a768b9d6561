package com.luciad.internal.format.gltf3;

import com.google.draco.DracoByteBuffer;
import com.google.draco.DracoVectorForFloat;
import com.google.draco.DracoVectorForInteger;
import com.google.draco.DracoVectorForShort;

import java.util.List;

/**
 * Helper class to write to a specific Draco buffer, with a specific component type (byte, short, float...).
 */
public class DracoComponentWriter implements BufferAccessor {

  /**
   * The list implementation is chosen from the component type in the constructor. write casts
   * values back to that same implementation, so the two switches must stay in step.
   */
  private final ComponentType componentType;
  private final List<? extends Number> values;

  /**
   * Initialize a new Draco component writer with the component type.
   * @param componentType the data type.
   */
  public DracoComponentWriter(ComponentType componentType) {
    this.componentType = componentType;
    this.values = switch (componentType) {
      case BYTE, UNSIGNED_BYTE -> new DracoByteBuffer();
      case UNSIGNED_SHORT, SHORT -> new DracoVectorForShort();
      case UNSIGNED_INT -> new DracoVectorForInteger();
      case FLOAT -> new DracoVectorForFloat();
      default -> throw new IllegalArgumentException("Unsupported component type [" + componentType + "]");
    };
  }

  /**
   * Returns the list of collected values.
   */
  public List<? extends Number> getValues() {
    return values;
  }

  @Override
  public void write(Number value) {
    switch (componentType) {
      case BYTE -> ((DracoByteBuffer) values).add(value.byteValue());
      // Unsigned values are narrowed to the signed Java type of the same width, which keeps the
      // bit pattern. For example, 200 is stored as the byte -56 and 65535 as the short -1.
      case UNSIGNED_BYTE -> ((DracoByteBuffer) values).add((byte) value.shortValue());
      case SHORT -> ((DracoVectorForShort) values).add(value.shortValue());
      case UNSIGNED_SHORT -> ((DracoVectorForShort) values).add((short) value.intValue());
      // An unsigned int is read as a long and cast to int, so 4294967295 is stored as -1.
      case UNSIGNED_INT -> ((DracoVectorForInteger) values).add((int) value.longValue());
      case FLOAT -> ((DracoVectorForFloat) values).add(value.floatValue());
      default -> throw new IllegalArgumentException("Unsupported component type [" + componentType + "]");
    }
  }

  @Override
  public List<? extends Number> getResult() {
    return getValues();
  }

}
