package com.luciad.internal.datakit.convert;

import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.Structure;
import com.sun.jna.TypeMapper;

/**
 * JNA lays out native memory by this list, so it must match the native struct's field order.
 */
@Structure.FieldOrder({"outputType", "globalScale",
    "originX", "originY", "originZ",
    "autoSetOrigin", "enableMetaData", "enableInstancing", "enableBatchCompression",
    "enableAssemblyJson", "assemblyJsonMinified", "assemblyJsonDebug",
    "showConversionStats",
    "numThreads"})
public class ConvertOptions extends Structure {

  // Registers BooleanByteConverter, so each boolean field is marshalled as a single byte.
  private static final TypeMapper TYPE_MAPPER;

  static {
    TYPE_MAPPER = new DefaultTypeMapper();
    ((DefaultTypeMapper) TYPE_MAPPER).addTypeConverter(Boolean.class, new BooleanByteConverter());
  }

  /**
   * The format to which the CAD model should be converted.
   */
  public int outputType;

  /**
   * Uniform scale factor, applied globally.
   */
  public float globalScale;

  /**
   * The x component of the origin.
   */
  public double originX;

  /**
   * The y component of the origin.
   */
  public double originY;

  /**
   * The z component of the origin.
   */
  public double originZ;

  /**
   * Pin the origin to the centroid.
   */
  public boolean autoSetOrigin;

  /**
   * Enable or disable meta data.
   */
  public boolean enableMetaData;

  /**
   * Enable/disable instancing.
   */
  public boolean enableInstancing;

  /**
   * Enable or disable batching.
   */
  public boolean enableBatchCompression;

  /**
   * Enable or disable assembly json output.
   */
  public boolean enableAssemblyJson;

  /**
   * When enabled, the assembly json file is minified.
   */
  public boolean assemblyJsonMinified;

  /**
   * When enabled, debugging info is added to the assembly json.
   */
  public boolean assemblyJsonDebug;

  /**
   * Enable or disable conversion statistics.
   */
  public boolean showConversionStats;

  /**
   * Number of conversion threads.
   */
  public int numThreads;

  public ConvertOptions() {
    super(TYPE_MAPPER);
  }

  /**
   * Create a cache key for this configuration
   */
  String cacheKey() {
    // Starts from String.valueOf so that + joins text instead of adding numbers: outputType 1 and
    // globalScale 1.0 give "11.0", not 2.0. numThreads and showConversionStats are not part of the
    // key.
    return String.valueOf(outputType) +
        globalScale +
        originX +
        originY +
        originZ +
        (autoSetOrigin ? "1" : "0") +
        (enableMetaData ? "1" : "0") +
        (enableInstancing ? "1" : "0") +
        (enableBatchCompression ? "1" : "0") +
        (enableAssemblyJson ? "1" : "0") +
        (assemblyJsonMinified ? "1" : "0") +
        (assemblyJsonDebug ? "1" : "0");
  }
}
