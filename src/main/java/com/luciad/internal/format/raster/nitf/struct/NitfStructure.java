package com.luciad.internal.format.raster.nitf.struct;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Base NITF structure class.
 */
public abstract class NitfStructure {

  // region Underlying data information

  private final long offset;

  private final long length;
  // endregion

  protected static class MutableState {
    public long offset;
    public long length;
  }

  /**
   * Copied as given. length is the parsed byte count unless a subclass overrides getLength.
   */
  protected NitfStructure(MutableState aMutableState) {
    this.offset = aMutableState.offset;
    this.length = aMutableState.length;
  }

  // region Object requirement implementation
  protected static void requireFields(Object... aObjects) throws IllegalArgumentException {
    // Throws on the first null argument, giving its 0-based position.
    for(int i =0; i < aObjects.length; i++)
      if(aObjects[i] == null)
        throw new IllegalArgumentException("Required field #" + i + " not set");
  }
  // endregion

  // region Underlying data information

  /**
   * Gets the offset of the start of this section.
   * @return the offset of this section
   */
  public final long getOffset() {
    return offset;
  }

  /**
   * Gets the length of the NITF section in bytes.
   * @return the NITF section length
   */
  public long getLength() {
    return length;
  }
  // endregion

  // region Debug utilities
  @Override
  public String toString() {
    // The offset is printed in hex.
    StringBuilder sb = new StringBuilder()
            .append(String.format("[%s@0x%x]\n{", this.getClass().getSimpleName(), getOffset()));

    // getFields lists public fields only, inherited ones included. A field whose value cannot be
    // read is left out without notice.
    for (Field field : this.getClass().getFields()) try {
      Object o = field.get(this);

      // Nested output is indented by turning each newline into a newline plus tab.
      sb.append("\n\t")
              .append(field.getName().substring(1))
              .append(" = ")
              .append(toString(o).replaceAll("\n", "\n\t"));
    } catch (Exception ignore) {
    }

    return sb.append("\n}").toString();
  }

  private static String toString(Object aObject) {
    if (aObject == null)
      return "null";

    Class<?> clazz = aObject.getClass();
    // Each primitive array type needs its own Arrays.toString overload. Any other array, byte[][]
    // included, is an Object[] and goes through deepToString.
    if (clazz.isArray()) {
      if (clazz == byte[].class)
        return Arrays.toString((byte[])aObject);
      else if (clazz == short[].class)
        return Arrays.toString((short[])aObject);
      else if (clazz == int[].class)
        return Arrays.toString((int[])aObject);
      else if (clazz == long[].class)
        return Arrays.toString((long[])aObject);
      else if (clazz == char[].class)
        return Arrays.toString((char[])aObject);
      else if (clazz == float[].class)
        return Arrays.toString((float[])aObject);
      else if (clazz == double[].class)
        return Arrays.toString((double[])aObject);
      else if (clazz == boolean[].class)
        return Arrays.toString((boolean[])aObject);
      else
        return Arrays.deepToString((Object[])aObject);
    }

    return aObject.toString();
  }
  // endregion
}
