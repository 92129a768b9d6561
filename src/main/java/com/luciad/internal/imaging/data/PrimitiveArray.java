/*
 * Turns a primitive array and its element type into an AWT DataBuffer, and offers two static
 * helpers on such buffers: one scans all banks for the smallest and largest value, the other
 * stacks several single-bank buffers into one multi-bank buffer. Every buffer that toDataBuffer
 * makes has one bank, which is the shape merge expects, so arrays of one type and length can be
 * wrapped one by one and then merged into a bank per array.
 */
package com.luciad.internal.imaging.data;

import com.luciad.util.KeyValuePair;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.lang.reflect.Array;

/**
 * A one-dimensional Java primitive array (byte, short, int, float or double) with its element
 * type, turned into an AWT data buffer for the rasters of tiled images.
 */
public final class PrimitiveArray {

  /**
   * Must be an array of exactly the type in fType; toDataBuffer casts it without a check, so a
   * mismatch fails there with a ClassCastException, not in the constructor.
   */
  private final Object fArray;
  private final Class<?> fType;

  public PrimitiveArray(Object aArray, Class<?> aType) {
    fArray = aArray;
    fType = aType;
  }

  /**
   * Returns a single-bank data buffer that wraps the array. Longs become doubles, chars and
   * booleans are not image data.
   */
  public DataBuffer toDataBuffer() {
    if (fType == byte.class) {
      // The buffer's size is the whole array length and its one bank is the array itself, so later
      // writes to the array show in the buffer.
      return new DataBufferByte((byte[]) fArray, Array.getLength(fArray));
    } else if (fType == short.class) {
      return new DataBufferShort((short[]) fArray, Array.getLength(fArray));
    } else if (fType == int.class) {
      return new DataBufferInt((int[]) fArray, Array.getLength(fArray));
    } else if (fType == float.class) {
      return new DataBufferFloat((float[]) fArray, Array.getLength(fArray));
    } else if (fType == double.class) {
      return new DataBufferDouble((double[]) fArray, Array.getLength(fArray));
    } else if (fType == long.class) {
      // Longs are copied into a new double array, so unlike the other types the buffer does not
      // follow later changes to the array; longs beyond 2^53 lose precision, for example 2^53 + 1
      // becomes 2^53.
      long[] longs = (long[]) fArray;
      double[] values = new double[longs.length];
      for (int i = 0; i < longs.length; i++) {
        values[i] = longs[i];
      }
      return new DataBufferDouble(values, values.length);
    }
    throw new IllegalArgumentException("Not an image data type: " + fType);
  }

  /**
   * Returns the smallest and largest value of all banks of the buffer, NaN values left out; both
   * are NaN when the buffer holds no number.
   */
  public static KeyValuePair<Number, Number> valueRange(DataBuffer aBuffer) {
    // NaN marks that no value has been seen yet: for elements NaN, 3, 1 the 3 sets both bounds to
    // 3 and the 1 then lowers min, giving (1, 3).
    double min = Double.NaN;
    double max = Double.NaN;
    for (int bank = 0; bank < aBuffer.getNumBanks(); bank++) {
      for (int i = 0; i < aBuffer.getSize(); i++) {
        double value = aBuffer.getElemDouble(bank, i);
        if (!Double.isNaN(value)) {
          min = Double.isNaN(min) ? value : Math.min(min, value);
          max = Double.isNaN(max) ? value : Math.max(max, value);
        }
      }
    }
    return new KeyValuePair<>(min, max);
  }

  /**
   * Merges single-bank buffers of one type and size into one buffer with a bank per buffer, in
   * the given order.
   */
  public static DataBuffer merge(DataBuffer[] aBuffers) {
    // The array must not be empty, and the first buffer's type and size hold for all of them.
    DataBuffer first = aBuffers[0];
    int size = first.getSize();
    switch (first.getDataType()) {
      case DataBuffer.TYPE_BYTE: {
        byte[][] banks = new byte[aBuffers.length][];
        for (int i = 0; i < aBuffers.length; i++) {
          // getData gives only bank 0 of each input, and the merged buffer uses those arrays as
          // its banks; a buffer of another class fails the cast.
          banks[i] = ((DataBufferByte) aBuffers[i]).getData();
        }
        return new DataBufferByte(banks, size);
      }
      case DataBuffer.TYPE_SHORT: {
        short[][] banks = new short[aBuffers.length][];
        for (int i = 0; i < aBuffers.length; i++) {
          banks[i] = ((DataBufferShort) aBuffers[i]).getData();
        }
        return new DataBufferShort(banks, size);
      }
      case DataBuffer.TYPE_INT: {
        int[][] banks = new int[aBuffers.length][];
        for (int i = 0; i < aBuffers.length; i++) {
          banks[i] = ((DataBufferInt) aBuffers[i]).getData();
        }
        return new DataBufferInt(banks, size);
      }
      case DataBuffer.TYPE_FLOAT: {
        float[][] banks = new float[aBuffers.length][];
        for (int i = 0; i < aBuffers.length; i++) {
          banks[i] = ((DataBufferFloat) aBuffers[i]).getData();
        }
        return new DataBufferFloat(banks, size);
      }
      case DataBuffer.TYPE_DOUBLE: {
        double[][] banks = new double[aBuffers.length][];
        for (int i = 0; i < aBuffers.length; i++) {
          banks[i] = ((DataBufferDouble) aBuffers[i]).getData();
        }
        return new DataBufferDouble(banks, size);
      }
      default:
        throw new IllegalArgumentException("Unsupported data buffer type: " + first.getDataType());
    }
  }
}
