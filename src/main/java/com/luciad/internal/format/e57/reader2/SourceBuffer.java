/*
 * A decoder calls the put method that fits its values, and the array's runtime type decides where
 * each value goes. Each put claims the next index, so values fill the array in order and a put
 * past the end fails. Only rewind resets the index, so a reader must rewind before reusing the
 * array.
 */
package com.luciad.internal.format.e57.reader2;

import java.lang.reflect.Array;

/**
 * The array that the values of one field of a compressed vector are read into, the field named by
 * its path in the prototype. The decoders put the values one by one from the array start; a read
 * rewinds it first.
 * <p>
 * Integer values go into integer arrays as they are (range checked for narrower arrays when asked)
 * and into {@code double} arrays when conversion is allowed; floating point values go into
 * integer arrays only when conversion is allowed. Scaled integers are stored scaled when scaling is
 * asked, raw otherwise.
 */
public class SourceBuffer {

  private final ImageFileReader imageFile;
  private final String pathName;
  /**
   * Kept as Object and tested with instanceof on every put; its length is fixed as the capacity.
   */
  private final Object array;
  private final int capacity;
  private final boolean doConversion;
  /**
   * Only the six-argument constructor lets this be false; the other constructor always passes
   * true.
   */
  private final boolean rangeChecked;
  private final boolean doScaling;
  /**
   * Index of the next slot to fill; it equals the count of values put since the last rewind.
   */
  private int nextIndex;

  /**
   * A buffer over a {@code double}, {@code long}, {@code boolean} or {@code String} array.
   */
  public SourceBuffer(ImageFileReader imageFile, String pathName, Object array, boolean doConversion, boolean doScaling) {
    this(imageFile, pathName, array, doConversion, true, doScaling);
  }

  /**
   * A buffer over an {@code int}, {@code short} or {@code byte} array; with rangeChecked a value
   * that the array type cannot hold fails instead of being cut off.
   */
  public SourceBuffer(ImageFileReader imageFile, String pathName, Object array, boolean doConversion, boolean rangeChecked, boolean doScaling) {
    // Any array type is accepted here; an unsupported element type fails only on the first put.
    if (array == null || !array.getClass().isArray()) {
      throw new IllegalArgumentException("Not an array: pathName=" + pathName);
    }
    this.imageFile = imageFile;
    this.pathName = pathName;
    this.array = array;
    this.capacity = Array.getLength(array);
    this.doConversion = doConversion;
    this.rangeChecked = rangeChecked;
    this.doScaling = doScaling;
  }

  public String getPathName() {
    return pathName;
  }

  public int getCapacity() {
    return capacity;
  }

  public int getNextIndex() {
    return nextIndex;
  }

  public void rewind() {
    nextIndex = 0;
  }

  public void putLong(long value) {
    int index = claim();
    // A value too large for a narrower array is cut off by the cast when the range check is off:
    // 300 put into a byte array becomes 44.
    if (array instanceof long[]) {
      ((long[]) array)[index] = value;
    } else if (array instanceof int[]) {
      ((int[]) array)[index] = (int) checkRange(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
    } else if (array instanceof short[]) {
      ((short[]) array)[index] = (short) checkRange(value, Short.MIN_VALUE, Short.MAX_VALUE);
    } else if (array instanceof byte[]) {
      ((byte[]) array)[index] = (byte) checkRange(value, Byte.MIN_VALUE, Byte.MAX_VALUE);
    } else if (array instanceof boolean[]) {
      ((boolean[]) array)[index] = value != 0;
    } else if (array instanceof double[]) {
      checkConversion();
      ((double[]) array)[index] = value;
    } else {
      throw new IllegalStateException("Type mismatch: pathName=" + pathName + " array=" + array.getClass().getSimpleName());
    }
  }

  public void putScaledLong(long rawValue, double scale, double offset) {
    if (doScaling) {
      // With scaling on, raw 1234, scale 0.001 and offset 10 become 11.234. The double then goes
      // through putDouble, so a non-double array also needs conversion.
      putDouble(rawValue * scale + offset);
    } else {
      putLong(rawValue);
    }
  }

  public void putDouble(double value) {
    if (array instanceof double[]) {
      ((double[]) array)[claim()] = value;
    } else {
      checkConversion();
      // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2, and the result is
      // then range checked like any integer.
      putLong((long) value);
    }
  }

  public void putString(String value) {
    if (!(array instanceof String[])) {
      throw new IllegalStateException("Type mismatch: pathName=" + pathName + " array=" + array.getClass().getSimpleName());
    }
    ((String[]) array)[claim()] = value;
  }

  /**
   * A reader may swap in new buffers between reads only when they fit the old ones.
   */
  public void checkCompatible(SourceBuffer other) {
    // Compares path, array type, capacity, conversion and scaling.
    if (!pathName.equals(other.pathName) || array.getClass() != other.array.getClass() || capacity != other.capacity ||
        doConversion != other.doConversion || doScaling != other.doScaling) {
      throw new IllegalArgumentException("Buffers not compatible: pathName=" + pathName + " newPathName=" + other.pathName);
    }
  }

  public String describe(int indent) {
    StringBuilder sb = new StringBuilder(200);
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    String prefix = sb.toString();
    sb.delete(0, sb.length());
    sb.append(prefix).append("pathName:     ").append(pathName).append('\n')
      .append(prefix).append("imageFile:    ").append(imageFile == null ? null : imageFile.getFileName()).append('\n')
      .append(prefix).append("array:        ").append(array.getClass().getSimpleName()).append('\n')
      .append(prefix).append("capacity:     ").append(capacity).append('\n')
      .append(prefix).append("doConversion: ").append(doConversion).append('\n')
      .append(prefix).append("doScaling:    ").append(doScaling).append('\n')
      .append(prefix).append("nextIndex:    ").append(nextIndex).append('\n');
    return sb.toString();
  }

  private int claim() {
    if (nextIndex >= capacity) {
      // The index never moves past the capacity; a full buffer must be rewound before it takes
      // more values.
      throw new IllegalStateException("Buffer full: pathName=" + pathName + " capacity=" + capacity);
    }
    return nextIndex++;
  }

  private long checkRange(long value, long minimum, long maximum) {
    if (rangeChecked && (value < minimum || value > maximum)) {
      throw new IllegalStateException("Value not representable: pathName=" + pathName + " value=" + value);
    }
    return value;
  }

  private void checkConversion() {
    if (!doConversion) {
      throw new IllegalStateException("Conversion required: pathName=" + pathName + " array=" + array.getClass().getSimpleName());
    }
  }
}
