/*
 * Wraps a primitive array in the AWT DataBuffer chosen by a type code or by an element class,
 * joins single-bank buffers into one multi-bank buffer, and finds the smallest and largest sample
 * of a buffer. Both constructors end in createDataBuffer, which casts the array to the type that
 * was picked. So a mismatched array fails with a ClassCastException. Range results are boxed
 * Numbers, with null standing for "no usable value".
 */
package com.luciad.internal.imaging.util;

import com.luciad.util.TLcdPair;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.util.HashMap;
import java.util.Map;

public class TLinDataBufferTypeAdapter {
  private final DataBuffer dataBuffer;

  /**
   * Maps primitive and boxed classes to the same type code. There is no entry for unsigned short,
   * so short classes always give TYPE_SHORT, and only the int constructor can build a
   * DataBufferUShort.
   */
  private static final Map<Class, Integer> typeByClass = new HashMap<Class, Integer>();

  static {
    typeByClass.put(Byte.TYPE, DataBuffer.TYPE_BYTE);
    typeByClass.put(Byte.class, DataBuffer.TYPE_BYTE);
    typeByClass.put(Short.TYPE, DataBuffer.TYPE_SHORT);
    typeByClass.put(Short.class, DataBuffer.TYPE_SHORT);
    typeByClass.put(Integer.TYPE, DataBuffer.TYPE_INT);
    typeByClass.put(Integer.class, DataBuffer.TYPE_INT);
    typeByClass.put(Float.TYPE, DataBuffer.TYPE_FLOAT);
    typeByClass.put(Float.class, DataBuffer.TYPE_FLOAT);
    typeByClass.put(Double.TYPE, DataBuffer.TYPE_DOUBLE);
    typeByClass.put(Double.class, DataBuffer.TYPE_DOUBLE);
  }

  /**
   * aData must be an array of the primitive matching the code. Both TYPE_USHORT and TYPE_SHORT
   * expect a short[].
   */
  public TLinDataBufferTypeAdapter(Object aData, int aDataBufferType) {
    dataBuffer = createDataBuffer(aData, aDataBufferType);
  }

  /**
   * The class can be primitive or boxed, for example int.class or Integer.class, but the array
   * itself must still be primitive.
   */
  public TLinDataBufferTypeAdapter(Object aArrayData, Class aType) {
    Integer type = typeByClass.get(aType);
    if (null == type) {
      throw new IllegalArgumentException("Unknown class type: " + aType);
    }

    dataBuffer = createDataBuffer(aArrayData, type);
  }

  public DataBuffer getDataBuffer() {
    return dataBuffer;
  }

  /**
   * Each buffer uses the given array as its single bank, with its size set to the array length.
   */
  private DataBuffer createDataBuffer(Object aData, int aDataBufferType) {
    switch (aDataBufferType) {
    case DataBuffer.TYPE_BYTE: {
      byte[] byteArray = (byte[]) aData;
      return new DataBufferByte(byteArray, byteArray.length);
    }
    case DataBuffer.TYPE_USHORT: {
      short[] ushortArray = (short[]) aData;
      return new DataBufferUShort(ushortArray, ushortArray.length);
    }
    case DataBuffer.TYPE_SHORT: {
      short[] shortArray = (short[]) aData;
      return new DataBufferShort(shortArray, shortArray.length);
    }
    case DataBuffer.TYPE_INT: {
      int[] intArray = (int[]) aData;
      return new DataBufferInt(intArray, intArray.length);
    }
    case DataBuffer.TYPE_FLOAT: {
      float[] floatArray = (float[]) aData;
      return new DataBufferFloat(floatArray, floatArray.length);
    }
    case DataBuffer.TYPE_DOUBLE: {
      double[] doubleArray = (double[]) aData;
      return new DataBufferDouble(doubleArray, doubleArray.length);
    }
    default:
      throw new IllegalArgumentException(String.format("Undefined Data Type: %s", aDataBufferType));

    }
  }

  /**
   * Each input buffer becomes one bank of the result, and the buffer class is taken from the first
   * input alone. A later input of another class fails its cast. An empty array gives null, and a
   * single buffer is returned as-is without wrapping. getData() reads bank 0 of each input.
   */
  public static DataBuffer createMultiBandBuffer(DataBuffer[] aBuffers) {
    if (aBuffers.length == 0) {
      return null;
    }

    if (aBuffers.length == 1) {
      return aBuffers[0];
    }

    if (aBuffers[0] instanceof DataBufferByte) {
      byte[][] dataArray = new byte[aBuffers.length][];
      for (int i = 0; i < aBuffers.length; i++) {
        DataBufferByte buffer = (DataBufferByte) aBuffers[i];
        dataArray[i] = buffer.getData();
      }

      // The buffer size comes from the first bank. For example, three 1000-byte buffers become one
      // DataBufferByte with three banks of size 1000.
      return new DataBufferByte(dataArray, dataArray[0].length);
    }

    if (aBuffers[0] instanceof DataBufferShort) {
      short[][] dataArray = new short[aBuffers.length][];
      for (int i = 0; i < aBuffers.length; i++) {
        DataBufferShort buffer = (DataBufferShort) aBuffers[i];
        dataArray[i] = buffer.getData();
      }

      return new DataBufferShort(dataArray, dataArray[0].length);
    }

    if (aBuffers[0] instanceof DataBufferUShort) {
      short[][] dataArray = new short[aBuffers.length][];
      for (int i = 0; i < aBuffers.length; i++) {
        DataBufferUShort buffer = (DataBufferUShort) aBuffers[i];
        dataArray[i] = buffer.getData();
      }

      return new DataBufferUShort(dataArray, dataArray[0].length);
    }

    if (aBuffers[0] instanceof DataBufferInt) {
      int[][] dataArray = new int[aBuffers.length][];
      for (int i = 0; i < aBuffers.length; i++) {
        DataBufferInt buffer = (DataBufferInt) aBuffers[i];
        dataArray[i] = buffer.getData();
      }

      return new DataBufferInt(dataArray, dataArray[0].length);
    }

    if (aBuffers[0] instanceof DataBufferFloat) {
      float[][] dataArray = new float[aBuffers.length][];
      for (int i = 0; i < aBuffers.length; i++) {
        DataBufferFloat buffer = (DataBufferFloat) aBuffers[i];
        dataArray[i] = buffer.getData();
      }

      return new DataBufferFloat(dataArray, dataArray[0].length);
    }

    if (aBuffers[0] instanceof DataBufferDouble) {
      double[][] dataArray = new double[aBuffers.length][];
      for (int i = 0; i < aBuffers.length; i++) {
        DataBufferDouble buffer = (DataBufferDouble) aBuffers[i];
        dataArray[i] = buffer.getData();
      }

      return new DataBufferDouble(dataArray, dataArray[0].length);
    }

    throw new IllegalArgumentException("Unknown data buffer type: " + aBuffers[0].getDataType());
  }

  /**
   * Returns a (min, max) pair chosen by the buffer's type code. An empty bank 0 gives (null,
   * null). Only bank 0 is scanned, because getData() without an index returns the first bank.
   */
  public static TLcdPair<Number, Number> calculateRange(DataBuffer aBuffer) {
    switch (aBuffer.getDataType()) {
    case DataBuffer.TYPE_BYTE:
      return findRange((DataBufferByte) aBuffer);
    case DataBuffer.TYPE_USHORT:
      return findRange((DataBufferUShort) aBuffer);
    case DataBuffer.TYPE_SHORT:
      return findRange((DataBufferShort) aBuffer);
    case DataBuffer.TYPE_INT:
      return findRange((DataBufferInt) aBuffer);
    case DataBuffer.TYPE_FLOAT:
      return findRange((DataBufferFloat) aBuffer);
    case DataBuffer.TYPE_DOUBLE:
      return findRange((DataBufferDouble) aBuffer);
    default:
      throw new IllegalArgumentException("Unknown data type: " + aBuffer.getDataType());
    }
  }

  /**
   * Bytes compare as signed, so 0xFF counts as -1. For example, {0x10, 0xFF} gives min -1 and max
   * 16, boxed as Byte.
   */
  private static TLcdPair<Number, Number> findRange(DataBufferByte aBuffer) {
    byte[] data = aBuffer.getData();
    if (data.length == 0) {
      return new TLcdPair<Number, Number>(null, null);
    }

    byte min = data[0];
    byte max = data[0];

    for (int i = 1; i < data.length; i++) {
      min = (byte) Math.min(min, data[i]);
      max = (byte) Math.max(max, data[i]);
    }

    return new TLcdPair<Number, Number>(min, max);
  }

  private static TLcdPair<Number, Number> findRange(DataBufferShort aBuffer) {
    short[] data = aBuffer.getData();
    if (data.length == 0) {
      return new TLcdPair<Number, Number>(null, null);
    }

    short min = data[0];
    short max = data[0];

    for (int i = 1; i < data.length; i++) {
      min = (short) Math.min(min, data[i]);
      max = (short) Math.max(max, data[i]);
    }

    return new TLcdPair<Number, Number>(min, max);
  }


  /**
   * Masking with 0xFFFF reads samples as unsigned. For example, a stored -1 counts as 65535, and
   * the results are boxed as Integer rather than Short.
   */
  private static TLcdPair<Number, Number> findRange(DataBufferUShort aBuffer) {
    short[] data = aBuffer.getData();
    if (data.length == 0) {
      return new TLcdPair<Number, Number>(null, null);
    }

    int min = data[0] & 0xFFFF;
    int max = data[0] & 0xFFFF;

    for (int i = 1; i < data.length; i++) {
      min = Math.min(min, data[i] & 0xFFFF);
      max = Math.max(max, data[i] & 0xFFFF);
    }

    return new TLcdPair<Number, Number>(min, max);
  }

  private static TLcdPair<Number, Number> findRange(DataBufferInt aBuffer) {
    int[] data = aBuffer.getData();
    if (data.length == 0) {
      return new TLcdPair<Number, Number>(null, null);
    }

    int min = data[0];
    int max = data[0];

    for (int i = 1; i < data.length; i++) {
      min = Math.min(min, data[i]);
      max = Math.max(max, data[i]);
    }

    return new TLcdPair<Number, Number>(min, max);
  }

  /**
   * NaN samples are skipped, and the first non-NaN sample seeds both ends through the set flag. If
   * every sample is NaN, both ends stay NaN and become null. An infinite end becomes null on its
   * own. For example, {NaN, 2, -Infinity, 5} gives (null, 5).
   */
  private static TLcdPair<Number, Number> findRange(DataBufferFloat aBuffer) {
    float[] data = aBuffer.getData();
    if (data.length == 0) {
      return new TLcdPair<Number, Number>(null, null);
    }

    float min = Float.NaN;
    float max = Float.NaN;

    boolean set = false;
    for (int i = 0; i < data.length; i++) {
      float value = data[i];
      if (!Float.isNaN(value)) {
        min = (set) ? Math.min(min, value) : value;
        max = (set) ? Math.max(max, value) : value;

        set = true;
      }
    }

    return new TLcdPair<Number, Number>(
        (isFinite(min)) ? min : null, (isFinite(max)) ? max : null);
  }

  /**
   * Same rules as the float scan: NaN is skipped, all-NaN gives (null, null), and each infinite
   * end becomes null. For example, {3.5, NaN, Infinity} gives (3.5, null).
   */
  private static TLcdPair<Number, Number> findRange(DataBufferDouble aBuffer) {
    double[] data = aBuffer.getData();
    if (data.length == 0) {
      return new TLcdPair<Number, Number>(null, null);
    }

    double min = Double.NaN;
    double max = Double.NaN;

    boolean set = false;
    for (int i = 0; i < data.length; i++) {
      double value = data[i];
      if (!Double.isNaN(value)) {
        min = (set) ? Math.min(min, value) : value;
        max = (set) ? Math.max(max, value) : value;

        set = true;
      }
    }

    return new TLcdPair<Number, Number>(
        (isFinite(min)) ? min : null, (isFinite(max)) ? max : null);
  }

  /**
   * True only for values that are neither NaN nor positive or negative infinity.
   */
  private static boolean isFinite(double aValue) {
    return !Double.isNaN(aValue) && !Double.isInfinite(aValue);
  }

  private static boolean isFinite(float aValue) {
    return !Float.isNaN(aValue) && !Float.isInfinite(aValue);
  }
}
