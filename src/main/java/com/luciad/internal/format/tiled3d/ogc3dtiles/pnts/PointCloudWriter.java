/*
 * Serializes a point cloud into a binary pnts tile: a 28-byte header, a feature table (JSON plus
 * binary positions, colors and batch ids) and a batch table (JSON plus binary per-batch property
 * values). The static write methods build a writer whose constructor detects the color layout and
 * selects the scalar properties, then writeContent computes the RTC center, optionally
 * Draco-encodes everything and emits the sections. Each JSON string and binary block is padded to
 * a multiple of 8 bytes, and every length in the header and JSON is computed from the same helpers
 * the writers use, so offsets match the bytes actually written.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.google.draco.DracoByteBuffer;
import com.google.draco.DracoEncoder;
import com.google.draco.DracoEncoderBuffer;
import com.google.draco.DracoStatus;
import com.google.draco.DracoVectorForBoolean;
import com.google.draco.DracoVectorForDouble;
import com.google.draco.DracoVectorForFloat;
import com.google.draco.DracoVectorForInteger;
import com.google.draco.DracoVectorForLong;
import com.google.draco.DracoVectorForShort;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.internal.format.gltf.convert.DracoGltfMesh;
import com.luciad.internal.format.gltf.compression.DracoEncoderFactory;
import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.AccessorType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.ComponentType;
import com.luciad.internal.io.ByteEncoder;
import com.luciad.internal.io.Endianness;
import com.luciad.internal.jni.NativeLibraryLoader;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.RandomAccess;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Utility class to write a point feature as a pnts tile
 */
public final class PointCloudWriter {

  static {
    // Native Draco libraries are loaded once during class initialization, before any Draco vector,
    // encoder or buffer is created by the writer.
    NativeLibraryLoader.loadLibrary("draco");
    NativeLibraryLoader.loadLibrary("draco_jni");
  }

  private static final Logger LOGGER = LoggerFactory.getLogger(PointCloudWriter.class);

  /**
   * All numeric header and body values are written little-endian, as the pnts layout requires.
   */
  private static final Endianness byteOrder = Endianness.LITTLE_ENDIAN;

  private final OutputStream output;
  private final ILinPointCloud dataObjects;
  private final ILcdFilter<TLcdDataProperty> propertyFilter;
  private final TLcdDefaultModelModelTransformation transformation;
  private final ColorLayout colorMode;
  private final PointCloudCompressionType compression;

  /**
   * Center of the first (transformed) point; positions are written relative to it, or null when
   * the cloud is empty.
   */
  private ILcdPoint rtcCenter;
  /**
   * Selected scalar properties in a HashMap; its key order is fixed after construction, so batch
   * keys, batch table JSON and batch table binary all walk the properties in the same order.
   */
  private final Map<TLcdDataProperty, RandomAccess> propertyBuffers;

  /**
   * True only when Draco compression was requested and encoding succeeded; it switches the JSON
   * layout and the binary body.
   */
  private boolean draco;
  private DracoGltfMesh dracoEncoding;
  private byte[] dracoBytes;

  //scratch is a re-usable 1 element buffer of size byte the largest Accessor Component Type
  private final byte[] scratch = new byte[8];

  /**
   * Maps each distinct combination of property values to a sequential batch id starting at 0; its
   * size is BATCH_LENGTH.
   */
  private final Map<AttributeArrays, Integer> batchIds = new HashMap<>();

  /**
   * Set by compressPoints or buildBatchIds; read by every length helper, so it must be filled
   * before any JSON or length is computed.
   */
  private long pointCount;

  /**
   * True for non-nullable, non-collection properties whose type is Color or maps to an accessor
   * component type.
   */
  public static boolean isBatchPropertyType(TLcdDataProperty aProperty) {
    return !aProperty.isNullable() && !aProperty.isCollection() && (aProperty.getType().getInstanceClass() == Color.class ||
                                                                    ComponentType.fromDataType(aProperty.getType()) != null);
  }

  /**
   * Builds a JSON object holding only a byte offset, e.g. 40 gives {"byteOffset":40}.
   */
  private static String byteOffsetObject(long aOffset) {
    return "{" + quote("byteOffset") + ":" + aOffset + "}";
  }

  /**
   * Builds an accessor reference with offset and component type name, used for BATCH_ID.
   */
  private static String accessorJson(long aOffset, ComponentType aComponentType) {
    return "{" + quote("byteOffset") + ":" + aOffset + "," + quote("componentType") + ":" + quote(aComponentType.name()) + "}";
  }

  /**
   * Same as the two-argument form plus the accessor type, used for batch table properties.
   */
  private static String accessorJson(long aOffset, ComponentType aComponentType, AccessorType aAccessorType) {
    return "{" + quote("byteOffset") + ":" + aOffset + "," + quote("componentType") + ":" + quote(aComponentType.name()) + "," +
           quote("type") + ":" + quote(aAccessorType.name()) + "}";
  }

  private static String quote(String aName) {
    return "\"" + aName + "\"";
  }

  /**
   * Inspects only the first point's data type, so every point is expected to share it; an empty
   * cloud yields an empty map.
   */
  private Map<TLcdDataProperty, RandomAccess> createPropertyBuffers() {
    Iterator points = dataObjects.iterator();
    Map result = new HashMap();
    if (points.hasNext()) {
      ILinPointCloud.Point firstObject = (ILinPointCloud.Point) points.next();
      List<TLcdDataProperty> properties = firstObject.getDataType().getProperties();
      for (int i = 0; i < properties.size(); i++) {
        TLcdDataProperty current = properties.get(i);
        // Keeps a property only if it maps to a component type, is a single non-null value and
        // passes the caller's filter; among the kept ones, only byte, short, int, float and double
        // types receive a buffer.
        if (ComponentType.fromDataType(current.getType()) != null
            && !current.isCollection() && !current.isNullable() && this.propertyFilter.accept(current)) {
          if (TLcdCoreDataTypes.BYTE_TYPE.equals(current.getType())) {
            result.put(current, new DracoByteBuffer());
          } else if (TLcdCoreDataTypes.SHORT_TYPE.equals(current.getType())) {
            result.put(current, new DracoVectorForShort());
          } else if (TLcdCoreDataTypes.INTEGER_TYPE.equals(current.getType())) {
            result.put(current, new DracoVectorForInteger());
          } else if (TLcdCoreDataTypes.FLOAT_TYPE.equals(current.getType())) {
            result.put(current, new DracoVectorForFloat());
          } else if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(current.getType())) {
            result.put(current, new DracoVectorForDouble());
          }
        }
      }
    }
    return result;
  }

  private PointCloudWriter(OutputStream aOutput, ILinPointCloud aDataObjects, ILcdFilter<TLcdDataProperty> aPropertyFilter,
                           TLcdDefaultModelModelTransformation aTransformation) {
    this(aOutput, aDataObjects, aPropertyFilter, aTransformation, null);
  }

  private PointCloudWriter(OutputStream aOutput, ILinPointCloud aDataObjects, ILcdFilter<TLcdDataProperty> aPropertyFilter,
                           TLcdDefaultModelModelTransformation aTransformation, PointCloudCompressionType aCompression) {
    output = aOutput;
    dataObjects = aDataObjects;
    propertyFilter = aPropertyFilter;
    colorMode = detectColorMode(aDataObjects);
    transformation = aTransformation;
    // A null compression is treated as NONE.
    compression = aCompression != null ? aCompression : PointCloudCompressionType.NONE;
    // Property buffers are created last because createPropertyBuffers reads dataObjects and
    // propertyFilter assigned above.
    propertyBuffers = createPropertyBuffers();
  }

  /**
   * Scans all points; a point lacking RGBA or RGB clears that flag for good, and the scan stops
   * early once both are cleared.
   */
  private static ColorLayout detectColorMode(ILinPointCloud aPoints) {
    int[] colors = new int[4];
    boolean hasAlpha = true;
    boolean hasRgb = true;
    boolean alphaChanged = false;
    for (Object element : aPoints) {
      ILinPointCloud.Point ptgt = (ILinPointCloud.Point) element;
      hasAlpha &= ptgt.getColorRGBA(colors, 0);
      if (hasAlpha) {
        // Alpha is checked only while every point so far had RGBA; one alpha other than 255 is
        // enough to need RGBA.
        alphaChanged |= colors[3] != 255;
      }
      hasRgb &= ptgt.getColorRGB(colors, 0);
      if (!hasAlpha && !hasRgb) {
        break;
      }
    }
    // RGBA is chosen only if alpha varies from opaque; fully opaque RGBA data falls back to RGB.
    // An empty cloud keeps both flags true and yields RGB.
    if (hasAlpha && alphaChanged) return ColorLayout.RGBA;
    if (hasRgb) return ColorLayout.RGB;
    return null;
  }

  /**
   * Order matters: the RTC center is needed by compression and JSON, and compression or batch-id
   * building sets pointCount, which all lengths and offsets depend on.
   */
  private void writeContent() throws IOException {
    try {
      rtcCenter = firstFocusPoint();
      // If Draco encoding fails, draco stays false and the uncompressed path below is used
      // instead.
      draco = compression == PointCloudCompressionType.DRACO && compressPoints();

      if (!draco) {
        // Batch ids are only needed for the uncompressed layout; this also sets pointCount.
        buildBatchIds();
      }

      String featureTableJson = buildFeatureTableJson();
      String batchTableJson = buildBatchTableJson();

      // The Draco body is the encoded bytes padded to 8; the batch table has no binary part when
      // compressed.
      long binaryLength = draco ? align8(dracoBytes.length) : binaryLength();
      long batchTableBinaryLength = draco ? 0 : batchTableByteLength();
      // 28 is the byte length of the pnts header
      long totalBytes = 28 + featureTableJson.getBytes().length + batchTableJson.getBytes().length +
                        binaryLength + batchTableBinaryLength;

      // Header: magic, version 1, total length, then the four section lengths, each a 32-bit
      // value.
      output.write("pnts".getBytes());
      // putLong fills 8 bytes; with little-endian order the first 4 bytes are the low 32 bits, so
      // writing 4 bytes gives a uint32.
      ByteEncoder.putLong(byteOrder, 1L, scratch, 0);
      output.write(scratch, 0, 4);
      ByteEncoder.putLong(byteOrder, align8(totalBytes), scratch, 0);
      output.write(scratch, 0, 4);

      ByteEncoder.putLong(byteOrder, (long) featureTableJson.getBytes().length, scratch, 0);
      output.write(scratch, 0, 4);
      ByteEncoder.putLong(byteOrder, binaryLength, scratch, 0);
      output.write(scratch, 0, 4);
      ByteEncoder.putLong(byteOrder, (long) batchTableJson.getBytes().length, scratch, 0);
      output.write(scratch, 0, 4);
      ByteEncoder.putLong(byteOrder, batchTableBinaryLength, scratch, 0);
      output.write(scratch, 0, 4);

      output.write(featureTableJson.getBytes());
      // Body sections follow in header order: feature JSON, feature binary, batch JSON, batch
      // binary.
      writeBinaryBody();
      output.write(batchTableJson.getBytes());
      if (!draco) {
        writeBatchTable();
      }
      // Pads the tile to the aligned total announced in the header.
      padTo8(totalBytes);
      output.flush();
    } catch (TLcdOutOfBoundsException aE) {
      // Transformation failures surface to callers as IOException.
      throw new IOException(aE);
    }
  }

  /**
   * Uncompressed feature table binary size: each section is separately padded to 8 bytes.
   */
  private long binaryLength() {
    return positionByteLength() + colorByteLength() + batchIdByteLength();
  }

  /**
   * Collects positions (relative to rtcCenter), normalized colors and property values into Draco
   * buffers, builds a point mesh and encodes it; on success it stores the mesh (for accessor
   * indices) and the encoded bytes.
   */
  private boolean compressPoints() throws TLcdOutOfBoundsException {
    DracoEncoder encoder = new DracoEncoderFactory().createEncoder();
    DracoGltfMesh mesh = new DracoGltfMesh();
    pointCount = 0;
    DracoVectorForFloat positions = new DracoVectorForFloat();
    DracoVectorForFloat colorsVector = new DracoVectorForFloat();
    int[] colors = new int[4];
    for (Object element : dataObjects) {
      ILinPointCloud.Point point = (ILinPointCloud.Point) element;
      pointCount++;
      ILcdPoint dataPoint = (ILcdPoint) point;

      // With an empty cloud rtcCenter is null, but the loop does not run in that case.
      if (rtcCenter != null) {
        ILcd3DEditablePoint transformedPoint = rtcCenter.cloneAs3DEditablePoint();

        if (transformation != null) {
          transformation.sourcePoint2destinationSFCT(dataPoint, transformedPoint);
        } else {
          transformedPoint.move3D(dataPoint);
        }

        // Subtracting the center keeps coordinates small so they keep precision as floats.
        positions.add((float) (transformedPoint.getX() - rtcCenter.getX()));
        positions.add((float) (transformedPoint.getY() - rtcCenter.getY()));
        positions.add((float) (transformedPoint.getZ() - rtcCenter.getZ()));
      }
      if (colorMode != null) {
        if (colorMode == ColorLayout.RGBA) {
          point.getColorRGBA(colors, 0);
        } else if (colorMode == ColorLayout.RGB) {
          point.getColorRGB(colors, 0);
          colors[3] = 255;
        }
        // Colors become floats in 0..1, e.g. 128 gives about 0.502; RGB points get alpha 255, i.e.
        // 1.0.
        colorsVector.add(colors[0] / 255.0f);
        colorsVector.add(colors[1] / 255.0f);
        colorsVector.add(colors[2] / 255.0f);
        colorsVector.add(colors[3] / 255.0f);
      }

      for (TLcdDataProperty property : propertyBuffers.keySet()) {
        RandomAccess buffer = propertyBuffers.get(property);
        if (TLcdCoreDataTypes.BYTE_TYPE.equals(property.getType())) {
          DracoByteBuffer dbuf = (DracoByteBuffer) buffer;
          dbuf.add(point.getByte(property));
        } else if (TLcdCoreDataTypes.SHORT_TYPE.equals(property.getType())) {
          DracoVectorForShort dbuf = (DracoVectorForShort) buffer;
          dbuf.add(point.getShort(property));
        } else if (TLcdCoreDataTypes.INTEGER_TYPE.equals(property.getType())) {
          DracoVectorForInteger dbuf = (DracoVectorForInteger) buffer;
          dbuf.add(point.getInteger(property));
        } else if (TLcdCoreDataTypes.LONG_TYPE.equals(property.getType())) {
          DracoVectorForLong dbuf = (DracoVectorForLong) buffer;
          dbuf.add(point.getLong(property));
        } else if (TLcdCoreDataTypes.FLOAT_TYPE.equals(property.getType())) {
          DracoVectorForFloat dbuf = (DracoVectorForFloat) buffer;
          dbuf.add(point.getFloat(property));
        } else if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(property.getType())) {
          DracoVectorForDouble dbuf = (DracoVectorForDouble) buffer;
          dbuf.add(point.getDouble(property));
        } else if (TLcdCoreDataTypes.BOOLEAN_TYPE.equals(property.getType())) {
          DracoVectorForBoolean dbuf = (DracoVectorForBoolean) buffer;
          dbuf.add((Boolean) point.getValue(property));
        }
      }
    }

    // Positions and colors are added as separate attributes, then each property buffer becomes a
    // generic attribute named after the property.
    mesh.setPointCount(pointCount);
    mesh.addPositions(pointCount, positions);
    if (colorMode != null) {
      mesh.addColors(pointCount, colorsVector);
    }

    for (TLcdDataProperty property : propertyBuffers.keySet()) {
      RandomAccess buffer = propertyBuffers.get(property);
      mesh.registerGenericAttribute(property.getName(), property.getType(), pointCount, buffer);
    }

    DracoEncoderBuffer output = new DracoEncoderBuffer();
    DracoStatus status = encoder.EncodePointCloudToBuffer(mesh.getDracoMesh(), output);

    // Only an OK status keeps the encoding; any other code is logged and compression is abandoned.
    if (status.code().equals(DracoStatus.Code.OK)) {
      dracoEncoding = mesh;
      // Converts the boxed Byte list from the encoder buffer into a primitive array.
      dracoBytes = ArrayUtils.toPrimitive(output.byteBuffer().toArray(new Byte[]{}));
      return true;
    } else {
      LOGGER.warn("Compressing this point cloud failed with code: " + status.code().name());
    }

    return false;
  }

  /**
   * Assigns ids in first-seen order; e.g. points with values (1,2), (3,4), (1,2) get ids 0, 1, 0
   * and BATCH_LENGTH 2.
   */
  private void buildBatchIds() {
    int batchId = 0;
    int count = 0;
    for (Object element : dataObjects) {
      ILinPointCloud.Point point = (ILinPointCloud.Point) element;
      count++;
      AttributeArrays key = toBatchKey(propertyBuffers, point);
      if (!batchIds.containsKey(key)) {
        batchIds.put(key, batchId);
        batchId++;
      }
    }
    pointCount = count;
  }

  /**
   * Builds one array per primitive type, indexed by property position; each slot holds the value
   * in the array of its own type and 0 in the others, so keys for points with equal values compare
   * by AttributeArrays' own equality.
   */
  private AttributeArrays toBatchKey(Map<TLcdDataProperty, RandomAccess> aPropertyBuffers, ILinPointCloud.Point aPoint) {
    double[] doubles = new double[aPropertyBuffers.size()];
    float[] floats = new float[aPropertyBuffers.size()];
    long[] longs = new long[aPropertyBuffers.size()];
    int[] ints = new int[aPropertyBuffers.size()];
    short[] shorts = new short[aPropertyBuffers.size()];
    byte[] bytes = new byte[aPropertyBuffers.size()];
    int index = 0;
    for (TLcdDataProperty p : aPropertyBuffers.keySet()) {
      doubles[index] = p.getType() == TLcdCoreDataTypes.DOUBLE_TYPE ? aPoint.getDouble(p) : 0d;
      floats[index] = p.getType() == TLcdCoreDataTypes.FLOAT_TYPE ? aPoint.getFloat(p) : 0f;
      longs[index] = p.getType() == TLcdCoreDataTypes.LONG_TYPE ? aPoint.getLong(p) : 0;
      ints[index] = p.getType() == TLcdCoreDataTypes.INTEGER_TYPE ? aPoint.getInteger(p) : 0;
      shorts[index] = p.getType() == TLcdCoreDataTypes.SHORT_TYPE ? aPoint.getShort(p) : 0;
      bytes[index] = p.getType() == TLcdCoreDataTypes.BYTE_TYPE ? aPoint.getByte(p) : 0;
      index++;
    }
    return new AttributeArrays(doubles, floats, longs, ints, shorts, bytes);
  }

  /**
   * Offsets advance only in the uncompressed layout; e.g. 3 points give POSITION at 0 (36 bytes
   * padded to 40), RGB at 40 (9 bytes padded to 16) and BATCH_ID at 56.
   */
  private String buildFeatureTableJson() throws TLcdOutOfBoundsException {
    long binaryOffset = 0;
    StringBuilder result = new StringBuilder();
    result.append("{");
    result.append(quote("POINTS_LENGTH")).append(":").append(pointCount);
    if (rtcCenter != null) {
      result.append(",");
      // US locale, no grouping and unbounded fraction digits keep the center coordinates valid
      // JSON numbers without losing digits.
      NumberFormat decimalFormat = DecimalFormat.getInstance(Locale.US);
      decimalFormat.setGroupingUsed(false);
      decimalFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
      result.append(quote("RTC_CENTER")).append(":").append("[");
      result.append(decimalFormat.format(rtcCenter.getX())).append(", ").append(decimalFormat.format(rtcCenter.getY())).append(", ")
            .append(decimalFormat.format(rtcCenter.getZ()));
      result.append("],");
    }
    result.append(quote("POSITION")).append(":").append(byteOffsetObject(binaryOffset));
    binaryOffset += draco ? 0 : positionByteLength();
    if (colorByteLength() > 0) {
      result.append(",");
      result.append(quote(colorMode.getName())).append(":").append(byteOffsetObject(binaryOffset));
      binaryOffset += draco ? 0 : colorByteLength();
    }
    // BATCH_LENGTH and BATCH_ID appear only when there are properties and the data is
    // uncompressed.
    if (!propertyBuffers.isEmpty() && !draco) {
      result.append(",");
      result.append(quote("BATCH_LENGTH")).append(":").append(batchIds.size());
      result.append(",");
      result.append(quote("BATCH_ID")).append(":").append(accessorJson(binaryOffset, ComponentType.UNSIGNED_INT));
    }

    // In the Draco layout, attributes are referenced by accessor index in the encoded mesh, and
    // the compressed block starts at the current binary offset.
    if (draco) {
      result.append(",");
      result.append(quote("extensions")).append(":").append("{");
      result.append(quote("3DTILES_draco_point_compression")).append(":").append("{");
      result.append(quote("properties")).append(":").append("{");
      result.append(quote("POSITION")).append(":").append(dracoEncoding.getAccessorIndex("POSITION"));
      if (colorMode != null) {
        result.append(",").append(quote("RGBA")).append(":").append(dracoEncoding.getAccessorIndex("COLOR_0"));
      }
      result.append("},");
      result.append(quote("byteOffset")).append(":").append(binaryOffset).append(",");
      result.append(quote("byteLength")).append(":").append(dracoBytes.length);
      result.append("}");
      result.append("}");
    }


    result.append("}");
    return padJson(result.toString());
  }

  /**
   * Returns an empty string when no properties were selected, giving a batch table JSON length of
   * 0.
   */
  private String buildBatchTableJson() {
    long binaryOffset = 0;
    if (propertyBuffers.isEmpty()) {
      return "";
    }
    StringBuilder result = new StringBuilder();
    result.append("{");
    int index = 0;
    for (TLcdDataProperty property : propertyBuffers.keySet()) {
      if (index > 0) {
        result.append(",");
      }

      ComponentType componentType = ComponentType.fromDataType(property.getType());
      if (componentType != null) {
        AccessorType accessorType = AccessorType.SCALAR;
        result.append(quote(property.getName())).append(":").append(accessorJson(binaryOffset, componentType, accessorType));
        // Each property's block is batch count times component size padded to 8; e.g. 3 batches of
        // INT give 12, padded to 16.
        binaryOffset += draco ? 0 : accessorByteLength(componentType, accessorType);
        index++;
      }
    }

    // Draco mode adds a second object listing each property's accessor index in the encoded mesh,
    // in the same key order.
    if (draco) {
      result.append(",");
      result.append(quote("extensions")).append(":").append("{");
      result.append(quote("3DTILES_draco_point_compression")).append(":").append("{");
      result.append(quote("properties")).append(":").append("{");
      index = 0;
      for (TLcdDataProperty property : propertyBuffers.keySet()) {
        if (index > 0) {
          result.append(",");
        }
        String propertyName = property.getName();
        result.append(quote(propertyName)).append(":").append(dracoEncoding.getAccessorIndex(propertyName));
        index++;
      }
      result.append("}");
      result.append("}");
      result.append("}");
    }

    result.append("}");

    return padJson(result.toString());
  }

  /**
   * Must write exactly the bytes counted by binaryLength or the Draco length, since the header was
   * already written.
   */
  private void writeBinaryBody() throws IOException, TLcdOutOfBoundsException {
    if (draco) {
      writeDracoData();
    } else {
      writePositions();
      writeColors();
      writeBatchIds();
    }
  }

  private void writeBatchTable() throws IOException {
    writeBatchProperties();
  }

  /**
   * Three floats per point; e.g. 3 points give 36, padded to 40.
   */
  private long positionByteLength() {
    return align8(pointCount * 3 * Float.BYTES);
  }


  /**
   * Uses the first point, transformed into the destination reference when a transformation exists;
   * returns null for an empty cloud.
   */
  private ILcdPoint firstFocusPoint() throws TLcdOutOfBoundsException {
    Iterator objects = dataObjects.iterator();
    if (objects.hasNext()) {
      Object firstObject = objects.next();
      ILcdPoint dataPoint = (ILcdPoint) firstObject;

      if (transformation != null) {
        // A fresh point of the destination reference receives the transformed coordinates.
        ILcd3DEditablePoint transformedPoint = transformation.getDestinationReference().makeModelPoint().cloneAs3DEditablePoint();
        transformation.sourcePoint2destinationSFCT(dataPoint, transformedPoint);
        return transformedPoint;
      } else {
        return dataPoint;
      }
    }
    return null;
  }

  /**
   * Positions are written relative to rtcCenter, then padded to 8 bytes to match
   * positionByteLength.
   */
  private void writePositions() throws IOException, TLcdOutOfBoundsException {
    long count = 0;

    if (rtcCenter != null) {
      // One point is reused for every transformed position to avoid allocating per point.
      ILcd3DEditablePoint transformedPoint = rtcCenter.cloneAs3DEditablePoint();
      for (Object element : dataObjects) {
        ILcdDataObject aPointCollection = (ILcdDataObject) element;
        ILcdPoint dataPoint = (ILcdPoint) aPointCollection;
        if (transformation != null) {
          transformation.sourcePoint2destinationSFCT(dataPoint, transformedPoint);
        } else {
          transformedPoint.move3D(dataPoint);
        }

        ByteEncoder.putFloat(byteOrder, Double.valueOf(transformedPoint.getX() - rtcCenter.getX()).floatValue(), scratch, 0);
        output.write(scratch, 0, 4);
        ByteEncoder.putFloat(byteOrder, Double.valueOf(transformedPoint.getY() - rtcCenter.getY()).floatValue(), scratch, 0);
        output.write(scratch, 0, 4);
        ByteEncoder.putFloat(byteOrder, Double.valueOf(transformedPoint.getZ() - rtcCenter.getZ()).floatValue(), scratch, 0);
        output.write(scratch, 0, 4);
        count += Float.BYTES * 3;
      }
    }

    padTo8(count);
  }

  /**
   * Writes without compression.
   */
  public static void write(ILinPointCloud aPoints, ILcdFilter<TLcdDataProperty> aPropertyFilter,
                           TLcdDefaultModelModelTransformation aInverseRootTransformation, OutputStream aOutput) throws IOException {
    new PointCloudWriter(aOutput, aPoints, aPropertyFilter, aInverseRootTransformation).writeContent();
  }

  /**
   * Writes with the given compression; null means NONE.
   */
  public static void write(ILinPointCloud aPoints, ILcdFilter<TLcdDataProperty> aPropertyFilter,
                           TLcdDefaultModelModelTransformation aInverseRootTransformation, OutputStream aOutput,
                           PointCloudCompressionType aCompression)
      throws IOException {
    new PointCloudWriter(aOutput, aPoints, aPropertyFilter, aInverseRootTransformation, aCompression).writeContent();
  }

  /**
   * One byte per color component; e.g. 3 RGBA points give 12, padded to 16.
   */
  private long colorByteLength() {
    if (colorMode != null) {
      return align8(pointCount * colorMode.getComponentCount());
    }
    return 0;
  }

  /**
   * One 4-byte batch id per point, padded to 8.
   */
  private long batchIdByteLength() {
    return align8(pointCount * Integer.BYTES);
  }

  /**
   * Looks up each point's batch id through the same key built by buildBatchIds, so the map must
   * already be filled.
   */
  private void writeBatchIds() throws IOException {
    long count = 0;
    for (Object element : dataObjects) {
      ILinPointCloud.Point point = (ILinPointCloud.Point) element;
      AttributeArrays key = toBatchKey(propertyBuffers, point);
      int index = batchIds.get(key);
      int baseBytes = Integer.BYTES;
      int batchIdBytes = baseBytes;
      ByteEncoder.putLong(byteOrder, (long) index, scratch, 0);
      output.write(scratch, 0, batchIdBytes);
      count += batchIdBytes;
    }
    padTo8(count);
  }

  /**
   * Depends on batchIds being built, since batch table rows are per batch, not per point.
   */
  private long accessorByteLength(ComponentType aComponentType, AccessorType aAccessorType) {
    return align8((long) batchIds.size() * aComponentType.getByteSize() * aAccessorType.getComponentCount());
  }

  /**
   * Sums the padded block sizes of every property that maps to a component type, matching
   * writeBatchProperties.
   */
  private long batchTableByteLength() {
    long sum = 0L;
    for (TLcdDataProperty property : propertyBuffers.keySet()) {
      ComponentType componentType = ComponentType.fromDataType(property.getType());
      if (componentType != null) {
        sum += accessorByteLength(componentType, AccessorType.SCALAR);
      }
    }
    return sum;
  }

  /**
   * Writes one column per property with one value per batch id, in the same key order as the batch
   * table JSON.
   */
  private void writeBatchProperties() throws IOException {
    // Sorting keys by batch id makes row i hold the values of batch id i.
    List<AttributeArrays> sortedAttributes = batchIds.entrySet().stream().sorted(Comparator.comparingInt(Map.Entry::getValue))
                                                     .map(Map.Entry::getKey).toList();
    int propertyIndex = 0;
    // propertyIndex matches the index used in toBatchKey because both walk the same keySet in the
    // same order.
    for (TLcdDataProperty property : propertyBuffers.keySet()) {
      ComponentType componentType = ComponentType.fromDataType(property.getType());
      long count = 0;
      if (componentType != null) {

        for (AttributeArrays attributes : sortedAttributes) {
          int expectedBytesWritten;

          switch (componentType) {
            case BYTE -> {
              expectedBytesWritten = Byte.BYTES;
              scratch[0] = attributes.getByte(propertyIndex);
            }
            case UNSIGNED_BYTE -> {
              expectedBytesWritten = Byte.BYTES;  // UNSIGNED_BYTE is one byte for writing to a stream
              ByteEncoder.putByte(attributes.getInt(propertyIndex), scratch, 0);
            }
            case SHORT -> {
              expectedBytesWritten = Short.BYTES;
              ByteEncoder.putShort(byteOrder, attributes.getShort(propertyIndex), scratch, 0);
            }
            case UNSIGNED_SHORT -> {
              expectedBytesWritten = Short.BYTES; // UNSIGNED_SHORT is 2 bytes for writing to a stream
              ByteEncoder.putInt(byteOrder, attributes.getInt(propertyIndex), scratch, 0);
            }
            case INT -> {
              expectedBytesWritten = Integer.BYTES;
              ByteEncoder.putInt(byteOrder, attributes.getInt(propertyIndex), scratch, 0);
            }
            case UNSIGNED_INT -> {
              expectedBytesWritten = Integer.BYTES; // UNSIGNED_INT is 4 bytes for writing to a stream
              ByteEncoder.putLong(byteOrder, attributes.getLong(propertyIndex), scratch, 0);
            }
            case FLOAT -> {
              expectedBytesWritten = Float.BYTES;
              ByteEncoder.putFloat(byteOrder, attributes.getFloat(propertyIndex), scratch, 0);
            }
            case DOUBLE -> {
              expectedBytesWritten = Double.BYTES;
              ByteEncoder.putDouble(byteOrder, attributes.getDouble(propertyIndex), scratch, 0);
            }
            default -> throw new IOException(String.format("Unsupported component type [%s].", componentType));
          }
          // Only the low bytes of the scratch buffer are written; with little-endian order these
          // are the least significant bytes of the value.
          output.write(scratch, 0, expectedBytesWritten);
          count += expectedBytesWritten;
        }
      }
      // Each column is padded separately to 8 bytes, matching accessorByteLength.
      padTo8(count);
      propertyIndex++;
    }
  }

  /**
   * Packs each point's color into one byte per component and pads the block to 8, matching
   * colorByteLength.
   */
  private void writeColors() throws IOException {
    if (colorMode != null) {
      int[] colors = new int[4];
      int count = 0;
      for (Object element : dataObjects) {
        ILinPointCloud.Point point = (ILinPointCloud.Point) element;
        if (colorMode == ColorLayout.RGBA) {
          point.getColorRGBA(colors, 0);
        } else if (colorMode == ColorLayout.RGB) {
          point.getColorRGB(colors, 0);
        }
        colorMode.pack(colors, scratch);
        output.write(scratch, 0, colorMode.getComponentCount());
        count += colorMode.getComponentCount();
      }
      padTo8(count);
    }
  }

  /**
   * Writes the encoded Draco block and pads it to match the aligned length in the header.
   */
  private void writeDracoData() throws IOException {
    output.write(dracoBytes, 0, dracoBytes.length);
    padTo8(dracoBytes.length);
  }

  /**
   * Writes spaces until the given byte count reaches the next multiple of 8; e.g. 13 needs 3
   * bytes.
   */
  private void padTo8(long aCurrentByte) throws IOException {
    long pad = align8(aCurrentByte) - aCurrentByte;
    while (pad > 0) {
      output.write(" ".getBytes(StandardCharsets.UTF_8));
      pad--;
    }
  }

  /**
   * Rounds up to a multiple of 8, e.g. 13 gives 16 and 16 stays 16.
   */
  private static long align8(long aCurrentByte) {
    while (aCurrentByte % 8 != 0) {
      aCurrentByte++;
    }
    return aCurrentByte;
  }

  /**
   * Pads JSON with trailing spaces so the next section starts 8-aligned; length is counted in
   * chars.
   */
  private String padJson(String aStringToPad) {
    StringBuilder padded = new StringBuilder(aStringToPad);
    while (padded.length() % 8 != 0) {
      padded.append(" ");
    }
    return padded.toString();
  }


}
