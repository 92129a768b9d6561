package com.luciad.imaging.lookup;

import com.luciad.internal.imaging.buffer.BufferUtil;
import com.luciad.util.Interpolation2;
import com.luciad.util.ILcdInterval;

import java.nio.Buffer;
import java.util.Arrays;

/**
 * A general-purpose lookup table.
 * <p>
 * The size of the table along each axis is determined by {@link #getDimension(int)}.
 * For each entry in the grid described by all dimensions, there are {@link #getComponentCount()}
 * data items. Each data item has the type specified by {@link #getComponentType()}.
 * </p>
 * <p>
 * The data buffer must hold at least the number of entries in this grid times
 * the number of components in each entry times the size of the component type, in bytes.
 * The data buffer may contain more values than is necessary.
 * </p>
 */
public class LookupTable {

  private final int[] dimensions;
  private final int componentCount;
  private final ComponentType componentType;
  private final Interpolation2 interpolation;
  private final Buffer data;
  private final ILcdInterval interval;

  /**
   * Creates a new lookup table. See {@link LookupTable} for more information about the semantics of the parameters.
   *
   * @param dimensions the size of the table in each dimension.
   * @param componentCount the number of components per entry;
   * @param componentType the data type of each component;
   * @param interpolation the interpolation method;
   * @param data the table data.
   */
  public LookupTable(int[] dimensions, int componentCount, ComponentType componentType, Interpolation2 interpolation, Buffer data) {
    this(dimensions, componentCount, componentType, interpolation, data, null);
  }

  /**
   * Only code in this package can pass an interval. The public constructor always passes null.
   */
  LookupTable(int[] dimensions, int componentCount, ComponentType componentType, Interpolation2 interpolation, Buffer data, ILcdInterval interval) {
    if (dimensions == null) {
      throw new NullPointerException();
    }
    if (dimensions.length == 0) {
      throw new IllegalArgumentException("The lookup table must have at least 1 dimension");
    }
    // Every axis must be at least 1, so elementCount below is never zero.
    for (int dim : dimensions) {
      if (dim <= 0) {
        throw new IllegalArgumentException("The lookup table dimensions must be positive: " + Arrays.toString(dimensions));
      }
    }
    if (componentType == null) {
      throw new NullPointerException("Component type");
    }
    if (componentCount < 1) {
      throw new IllegalArgumentException("Component count must be > 0: " + componentCount);
    }
    if (interpolation == null) {
      throw new NullPointerException("Interpolation");
    }
    if (interpolation == Interpolation2.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    if (data == null) {
      throw new NullPointerException("Data");
    }

    // The number of grid entries is the product of all sizes; {16, 16, 16} gives 4096.
    int elementCount = 1;
    for (int dim : dimensions) {
      elementCount *= dim;
    }

    // 4096 entries with 4 UNSIGNED_BYTE components need 16384 bytes; with FLOAT they need 65536.
    int requiredBytes = elementCount * componentCount * componentType.getSize();
    // Counts only from the buffer's position to its limit: remaining elements times BufferUtil's
    // element size for this buffer. Data beyond the requirement is accepted.
    int availableBytes = data.remaining() * BufferUtil.getElementSize(data);
    if (availableBytes < requiredBytes) {
      throw new IllegalArgumentException("Data buffer is too small, expected at least " + requiredBytes + " bytes but got " + availableBytes + " bytes");
    }

    this.dimensions = dimensions;
    this.componentCount = componentCount;
    this.componentType = componentType;
    this.interpolation = interpolation;
    this.data = data;
    this.interval = interval;
  }

  /**
   * Returns the dimensionality of the table grid.
   *
   * @return the dimensionality of the table grid.
   */
  public int getDimensionCount() {
    return dimensions.length;
  }

  /**
   * Returns the size of the table along the given {@code axis}.
   * @param axis has a range equal to the number of dimensions.
   *
   * @return the size of the table along the given {@code axis}.
   */
  public int getDimension(int axis) {
    // axis must lie in 0 to getDimensionCount() - 1. Other values throw
    // ArrayIndexOutOfBoundsException.
    return dimensions[axis];
  }

  /**
   * Returns the number of components bound to each grid cell in the table.
   *
   * @return the number of components bound to each grid cell in the table.
   */
  public int getComponentCount() {
    return componentCount;
  }

  /**
   * Returns the data type of each component.
   *
   * @return the data type of each component.
   */
  public ComponentType getComponentType() {
    return componentType;
  }

  /**
   * Returns how interpolation of the lookup table value is performed.
   *
   * @return how interpolation of the lookup table value is performed.
   */
  public Interpolation2 getInterpolation() {
    return interpolation;
  }

  /**
   * Returns the pixel data of the lookup table.
   *
   * @return the pixel data of the lookup table.
   */
  public Buffer getData() {
    return data;
  }

  /**
   * Returns the level interval associated with this lookup table.
   *
   * @return the interval associated with this lookup table, or {@code null} if none was set.
   */
  public ILcdInterval getInterval() {
    return interval;
  }

  @Override
  public String toString() {
    return "TLcdLookupTable{" +
           "Size=" + formatDimensions(dimensions) +
           ", Components=" + componentCount + ' ' + componentType +
           ", Interpolation=" + interpolation +
           (interval != null ? ", Interval=[" + interval.getMin() + "," + interval.getMax() + "]" : "") +
           '}';
  }

  private static String formatDimensions(int[] dimensions) {
    StringBuilder builder = new StringBuilder();
    builder.append('[');
    for (int dim : dimensions) {
      builder.append(dim).append(", ");
    }
    builder.setLength(builder.length() - 1);
    return builder.append(']').toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof LookupTable))
      return false;

    LookupTable that = (LookupTable) o;

    if (!Arrays.equals(dimensions, that.dimensions))
      return false;
    if (componentCount != that.componentCount)
      return false;
    if (componentType != that.componentType)
      return false;
    if (interpolation != that.interpolation)
      return false;
    // For the standard NIO buffer classes, equals compares the remaining elements. Equal contents
    // in different buffers compare equal, and a position change can alter the result.
    if (!data.equals(that.data))
      return false;
    // interval may be null, and two null intervals count as equal.
    if (interval == null ? that.interval != null : !interval.equals(that.interval))
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Data and interval are left out of the hash. Equal tables still hash alike, since they share
    // every field hashed here.
    int result = Arrays.hashCode(dimensions);
    result = 31 * result + componentCount;
    result = 31 * result + componentType.hashCode();
    result = 31 * result + interpolation.hashCode();
    return result;
  }

  public static LookupTableBuilder newBuilder() {
    return new LookupTableBuilder();
  }
}
