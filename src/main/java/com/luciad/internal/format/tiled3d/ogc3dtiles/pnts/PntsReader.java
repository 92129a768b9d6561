/*
 * Decodes a binary point-cloud tile from a stream into a PointCloud in four steps: header, feature
 * table (JSON, then binary body), batch table, then a drain of any trailing bytes. Parsing the
 * feature-table JSON does not read point data. It builds per-point lambdas and accessor objects
 * that later read binaryBody or the decoded Draco mesh through this reader, so the returned
 * PointCloud computes each value only when it is asked for. Because of this, the steps must stay
 * in order: the header lengths size each read, and the JSON must be parsed before the binary body
 * so that the Draco offsets are known. All state belongs to one decode call and lives in fields,
 * which the next decode call overwrites.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.google.draco.DracoByteBuffer;
import com.google.draco.DracoDecoder;
import com.google.draco.DracoStatus;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.internal.format.gltf.convert.DracoGltfMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.BinaryTileContentReader;
import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.BinaryBatchTableSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.ComponentType;
import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.DracoBatchTableSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.ValueSource;
import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;
import com.luciad.internal.jni.NativeLibraryLoader;
import com.luciad.io.EndianDataInput;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntToDoubleFunction;
import java.util.function.IntToLongFunction;
import java.util.function.Supplier;

import org.hiranabe.vecmath.Matrix4d;

import static java.lang.Math.abs;
import static java.lang.Math.floor;
import static java.lang.String.format;
import static java.util.stream.Collectors.toList;

/**
 * Reads .pnts (point cloud) tiles as described in the OGC 3D Tiles specification.
 */
public final class PntsReader extends BinaryTileContentReader<PointCloud> {

  static {
    // Loads the native Draco libraries once, when the class is initialised, so they are present
    // before decodeDracoPoints creates any Draco decoder or buffer.
    NativeLibraryLoader.loadLibrary("draco");
    NativeLibraryLoader.loadLibrary("draco_jni");
  }

  private static final Logger LOGGER = LoggerFactory.getLogger(PntsReader.class);

  /**
   * readHeader compares the first four bytes of the stream with this value and fails on any other
   * value.
   */
  public static final String MAGIC = "pnts";

  /**
   * List of all feature table key words we know, no matter whether we use it or not.
   */
  private static final List<String> KNOWN_FEATURE_TABLE_KEYS = Arrays.asList("POSITION",
                                                                             "POSITION_QUANTIZED",
                                                                             "RGBA",
                                                                             "RGB",
                                                                             "RGB565",
                                                                             "NORMAL",
                                                                             "NORMAL_OCT16P",
                                                                             "BATCH_ID",
                                                                             "POINTS_LENGTH",
                                                                             "RTC_CENTER",
                                                                             "QUANTIZED_VOLUME_OFFSET",
                                                                             "QUANTIZED_VOLUME_SCALE",
                                                                             "CONSTANT_RGBA",
                                                                             "BATCH_LENGTH",
                                                                             "extensions");

  /**
   * Trace lines are collected here for one decode call and indented by two spaces per traceIndent
   * level. The finally block in decode logs them as a single entry and then clears them.
   */
  private final StringBuilder traceBuffer = new StringBuilder();
  private int traceIndent;
  /**
   * The name only labels error and log messages; yUpAxis and geometricError are passed to the
   * PointCloud unchanged.
   */
  private final String name;
  private final boolean yUpAxis;
  private final double geometricError;

  // Whether to warn when sections of the input are not aligned to 8-byte boundaries.
  private final boolean strictAlignment;


  /**
   * Section lengths in bytes, taken from the header. Each was read as an unsigned value and passed
   * through toIntLength, so each lies between 0 and Integer.MAX_VALUE.
   */
  private int featureTableJsonLength;
  private int featureTableBinaryLength;
  private int batchTableJsonLength;
  private int batchTableBinaryLength;

  /**
   * Number of points, taken from POINTS_LENGTH and checked to be non-negative. It bounds every
   * accessor range check and is the default batch length.
   */
  private int pointsLength;

  /**
   * Each function maps a point index to one coordinate. The coordinate comes from POSITION, from
   * POSITION_QUANTIZED or from the Draco mesh.
   */
  private IntToDoubleFunction positionX;
  private IntToDoubleFunction positionY;
  private IntToDoubleFunction positionZ;

  /**
   * One source per channel. A source is null when the tile has no color, and the alpha source is
   * also null for RGB and RGB565 colors.
   */
  private ColorSource redSource;
  private ColorSource greenSource;
  private ColorSource blueSource;
  private ColorSource alphaSource;

  /**
   * Package-visible so that the color and batch-id accessors can read it. It is filled only after
   * those accessors were created, and they read it at call time.
   */
  byte[] binaryBody;

  /**
   * Defaults to pointsLength. When the two are equal, every point's batch id is its own index.
   */
  private int batchLength;
  private IntToLongFunction batchIdFunction;
  private ValueSource batchTable;

  /**
   * The Draco byte range is relative to the start of binaryBody. Each attribute id is -1 when the
   * extension does not map that attribute.
   */
  private int dracoByteOffset;
  private int dracoByteLength;
  private int dracoPositionId;
  private int dracoColorId;
  private int dracoBatchId;

  /**
   * Set to an empty mesh while the JSON is parsed, only to mark that the Draco extension is
   * present, since the create methods test it for null. readBinaryFeatureTable then replaces it
   * with the decoded mesh.
   */
  DracoGltfMesh dracoPoints;

  /**
   * Uses no y-up axis, a NaN geometric error and no alignment warnings.
   */
  PntsReader(String name) {
    this(name, false, Double.NaN);
  }

  public PntsReader(String name, boolean yUpAxis, double geometricError) {
    this(name, yUpAxis, geometricError, false);
  }

  PntsReader(String name, boolean yUpAxis, double geometricError, boolean strictAlignment) {
    this.name = name;
    this.yUpAxis = yUpAxis;
    this.geometricError = geometricError;
    this.strictAlignment = strictAlignment;
  }

  public PointCloud decode(InputStream stream, Matrix4d matrix) throws IOException {
    trace(() -> format("Decoding [%s]", name));

    try {
      EndianDataInput input = new EndianDataInput(stream);
      // Every multi-byte field in this format is little-endian.
      input.setLittleEndian(true);

      trace(() -> "-----Start Header----");
      traceIndent++;
      readHeader(input);
      traceIndent--;
      trace(() -> "-----End Header----");

      trace(() -> "-----Start Feature Table----");
      traceIndent++;
      // Needs the table lengths that readHeader stored.
      readFeatureTable(input);
      traceIndent--;
      trace(() -> "-----End Feature Table----");

      trace(() -> "-----Start Batch Table----");
      traceIndent++;
      // Must run after the feature table, because it uses the color sources to set hasColor and
      // hands on the decoded dracoPoints.
      readBatchTable(input);
      traceIndent--;
      trace(() -> "-----End Batch Table----");

      // Consume the rest of the stream: spaces are padding, any other byte is counted as unexpected.
      int padding = 0;
      do {
        try {
          if (input.readByte() != 0x20) {
            padding++;
          } else {
            trace(() -> "Encountered padding byte at the end of the input stream");
          }
        } catch (EOFException eof) {
          // The whole stream has been consumed.
          break;
        }
      } while (true);

      trace(() -> "End of file has been reached");
      // Only bytes other than a space are counted. A tail of two spaces and one other byte
      // therefore logs 1 additional byte.
      if (padding != 0) {
        LOGGER.error("The whole input was not consumed: found " + padding + " additional bytes.");
      }
      // The compression type is DRACO exactly when the Draco extension was present, which is when
      // dracoPoints is non-null.
      return new PointCloud(batchTable,
                            positionX,
                            positionY,
                            positionZ,
                            redSource,
                            greenSource,
                            blueSource,
                            alphaSource,
                            matrix,
                            batchIdFunction,
                            pointsLength,
                            yUpAxis,
                            geometricError,
                            dracoPoints != null ? PointCloudCompressionType.DRACO : PointCloudCompressionType.NONE);
    } finally {
      // Runs even when decoding throws, so the trace gathered up to the failure is still logged
      // and the next call starts with an empty buffer and no indent.
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace(traceBuffer.toString());
      }
      traceBuffer.setLength(0);
      traceIndent = 0;
    }
  }

  /**
   * Decodes the given stream using an identity {@link Matrix4d}.
   * @param stream Stream with pnts data.
   * @return PointCloud that contains identity matrix.
   * @throws IOException Exception.
   */
  public PointCloud decodeIdentity(InputStream stream) throws IOException{
    Matrix4d matrix = new Matrix4d();
    matrix.setIdentity();
    return decode(stream, matrix);
  }

  /**
   * Reads the 4-byte magic followed by six unsigned 32-bit values: version, total byte length, and
   * the JSON and binary lengths of both tables. The total byte length is only traced and checked
   * for alignment; it does not limit what is read.
   */
  private void readHeader(EndianDataInput input) throws IOException {
    String magic = readString(input, 4);
    if (!MAGIC.equals(magic)) {
      throw new IOException(format("[%s]: The magic string at the start of the header [%s] does not match the expected magic string [%s]",
                                   name, magic, MAGIC));
    }
    trace(() -> format("Magic string: [%s]", magic));

    long version = input.readUnsignedIntLittleEndian();
    if (version != 1) {
      throw new IOException(format("Currently only version 1 of PNTS is supported. Got version [%d]", version));
    }
    trace(() -> format("Version: [%d]", version));

    long byteLength = input.readUnsignedIntLittleEndian();
    trace(() -> format("Byte length (length of the entire tile, including the header, expressed in bytes): [%d]", byteLength));

    // All alignment checks only warn, and only when strictAlignment is set; decoding always goes
    // on.
    if (strictAlignment && byteLength % 8 != 0) {
      LOGGER.warn(format("The PNTS header indicates that the file length is %d, which is not aligned to an 8-byte boundary. " +
                         "This is in violation with the specification. Continuing anyway.", byteLength));
    }

    // The lengths later size byte arrays and bound int offsets, so values above Integer.MAX_VALUE
    // are rejected here.
    featureTableJsonLength = toIntLength(input.readUnsignedIntLittleEndian());
    trace(() -> format("Feature table JSON length in bytes, zero means tile should not be rendered: [%d]", featureTableJsonLength));

    featureTableBinaryLength = toIntLength(input.readUnsignedIntLittleEndian());
    trace(() -> format("Feature table binary length in bytes: [%d]", featureTableBinaryLength));
    if (strictAlignment && featureTableBinaryLength > 0) {
      if (featureTableJsonLength % 8 != 0) {
        LOGGER.warn(format("The PNTS header indicates that the feature table has a binary body. " +
                           "This body should start on an 8-byte alignment. " +
                           "It looks like the JSON header of the feature table is not padded with spaces to fulfil this requirement, " +
                           "as the JSON header has a length of %d. " +
                           "This is in violation with the specification. Continuing anyway.", featureTableJsonLength));
      }
      if (featureTableBinaryLength % 8 != 0) {
        LOGGER.warn(format("The PNTS header indicates that the feature table has a binary body. " +
                           "This body should start and end on an 8-byte alignment. " +
                           "As the length of the binary body is %d, this requirement is not fulfilled. " +
                           "This is in violation with the specification. Continuing anyway.", featureTableBinaryLength));
      }
    }

    batchTableJsonLength = toIntLength(input.readUnsignedIntLittleEndian());
    trace(() -> format("Batch table JSON length in bytes, zero means no batch table present: [%d]", batchTableJsonLength));

    batchTableBinaryLength = toIntLength(input.readUnsignedIntLittleEndian());
    trace(() -> format("Batch table binary length in bytes, zero means no batch table present: [%d]", batchTableBinaryLength));
    if (strictAlignment && batchTableBinaryLength > 0) {
      if (batchTableJsonLength % 8 != 0) {
        LOGGER.warn(format("The PNTS header indicates that the batch table has a binary body. " +
                           "This body should start on an 8-byte alignment. " +
                           "It looks like the JSON header of the batch table is not padded with spaces to fulfil this requirement, " +
                           "as the JSON header has a length of %d. " +
                           "This is in violation with the specification. Continuing anyway.", batchTableJsonLength));
      }
      if (batchTableBinaryLength % 8 != 0) {
        LOGGER.warn(format("The PNTS header indicates that the batch table has a binary body. " +
                           "This body should start and end on an 8-byte alignment. " +
                           "As the length of the binary body is %d, this requirement is not fulfilled. " +
                           "This is in violation with the specification. Continuing anyway.", batchTableBinaryLength));
      }
    }
  }

  /**
   * A header length of 3000000000 throws, while 2147483647 is returned as an int.
   */
  private int toIntLength(long length) throws IOException {
    if (length > Integer.MAX_VALUE) {
      throw new IOException(format("[%s]: The length of the tables [%d] is too large to handle.", name, length));
    }
    return (int) length;
  }

  /**
   * The JSON must come first: it fixes the Draco range and sets the placeholder dracoPoints that
   * readBinaryFeatureTable checks.
   */
  private void readFeatureTable(EndianDataInput input) throws IOException {
    trace(() -> "----Begin JSON Feature table----");
    traceIndent++;
    readJsonFeatureTable(input);
    traceIndent--;
    trace(() -> "----End JSON Feature table----");

    trace(() -> "----Begin Binary Feature table----");
    traceIndent++;
    readBinaryFeatureTable(input);
    traceIndent--;
    trace(() -> "----End Binary Feature table----");
  }

  private void readJsonFeatureTable(final EndianDataInput input) throws IOException {
    Map<String, Object> properties = parseJsonMapFromStream(input, featureTableJsonLength, "");
    // Every known key is traced, including absent ones, which show as null.
    for (String key : KNOWN_FEATURE_TABLE_KEYS) {
      Object value = properties.get(key);
      trace(() -> format("[%s]-[%s]", key, value));
    }
    // There may not be any unsupported keys among the properties.
    List<String> unsupportedKeys = properties.keySet()
                                             .stream()
                                             .filter(key -> !KNOWN_FEATURE_TABLE_KEYS.contains(key))
                                             .collect(toList());
    if (!unsupportedKeys.isEmpty()) {  // If we encounter unknown properties, we throw an exception.
      throw new IOException(format("[%s]: the JSON Feature Table contains unsupported keys: [%s]", name, unsupportedKeys));
    }

    // Check for required keywords
    pointsLength = (int) properties.getOrDefault("POINTS_LENGTH", -1);
    // The cast needs an Integer in the parsed map. An explicit POINTS_LENGTH of -1 is reported as
    // missing, the same as an absent key.
    if (pointsLength == -1) {
      throw new IOException(format("[%s]: the JSON Feature Table does not contain the required property [%s]", name, "POINTS_LENGTH"));
    }
    // Any other negative count is rejected, so the range checks and batch defaults can rely on
    // pointsLength being at least 0.
    if (pointsLength < 0) {
      throw new IOException(format("[%s]: invalid value [%d] for property [%s]", name, pointsLength, "POINTS_LENGTH"));
    }

    if (properties.containsKey("extensions")) {
      Map<String, Object> extensions = (Map<String, Object>) properties.get("extensions");
      if (extensions.containsKey("3DTILES_draco_point_compression")) {
        Map<String, Object> drcoProperties = (Map<String, Object>) extensions.get("3DTILES_draco_point_compression");
        dracoByteOffset = readByteOffset(drcoProperties);
        dracoByteLength = readByteLength(drcoProperties);
        // The sum is done in long so that it cannot wrap. Offset 2000000000 plus length 500000000
        // would turn negative as an int and pass the check.
        if (dracoByteOffset < 0 || dracoByteLength < 0 ||
            (long) dracoByteOffset + (long) dracoByteLength > featureTableBinaryLength) {
          throw new IOException(format("[%s]: the draco data [offset %d, length %d] does not fit in the binary feature table of length [%d]",
                                       name, dracoByteOffset, dracoByteLength, featureTableBinaryLength));
        }

        // When no property mapping is given, all three ids become -1.
        Map<String, Integer> dracoPropertyPositionMapping = (Map<String, Integer>) drcoProperties.getOrDefault("properties", new HashMap<>());
        dracoPositionId = dracoPropertyPositionMapping.getOrDefault("POSITION", -1);
        dracoColorId = dracoPropertyPositionMapping.getOrDefault("RGBA", -1);
        dracoBatchId = dracoPropertyPositionMapping.getOrDefault("BATCH_ID", -1);
        // Only a marker at this point: its presence makes the position, color and batch-id
        // factories below choose the Draco branches.
        dracoPoints = new DracoGltfMesh();

        dracoPoints.setAccessorIndex("POSITION", dracoPositionId);
        dracoPoints.setAccessorIndex("COLOR_0", dracoColorId);
        dracoPoints.setAccessorIndex("_BATCHID", dracoBatchId);
      }

    }


    // Must follow the extension handling, because createPositionFunction picks the Draco branch
    // whenever dracoPoints is non-null.
    positionX = createPositionFunction(properties, 0);
    positionY = createPositionFunction(properties, 1);
    positionZ = createPositionFunction(properties, 2);

    redSource = createColorFunction(properties, 0);
    greenSource = createColorFunction(properties, 1);
    blueSource = createColorFunction(properties, 2);
    alphaSource = createColorFunction(properties, 3);

    // Must be set before createBatchIdFunction, which compares it with pointsLength. Without
    // BATCH_LENGTH it equals pointsLength, so batch ids become point indices.
    batchLength = (int) properties.getOrDefault("BATCH_LENGTH", pointsLength);
    batchIdFunction = createBatchIdFunction(properties);
  }

  /**
   * Copies the Draco byte range of binaryBody one byte at a time into a native buffer and decodes
   * it as a point cloud into a new mesh. A status other than OK throws an unchecked exception, not
   * an IOException. The attribute ids are set again on the new mesh because it replaces the
   * placeholder. binaryBody must already be filled.
   */
  private DracoGltfMesh decodeDracoPoints() {
    DracoDecoder decoder = new DracoDecoder();
    DracoByteBuffer dracoBuffer = new DracoByteBuffer();
    for (int b = dracoByteOffset; b < dracoByteOffset + dracoByteLength; b++) {
      dracoBuffer.add(binaryBody[b]);
    }
    DracoGltfMesh decodedDracoMesh = new DracoGltfMesh();
    if (!decoder.decodePointCloud(dracoBuffer, decodedDracoMesh.getDracoMesh()).code().equals(DracoStatus.Code.OK)) {
      throw new RuntimeException("An exception occurred while decoding the draco mesh.");
    }
    decodedDracoMesh.setAccessorIndex("_BATCHID", dracoBatchId);
    decodedDracoMesh.setAccessorIndex("POSITION", dracoPositionId);
    decodedDracoMesh.setAccessorIndex("COLOR", dracoColorId);
    return decodedDracoMesh;
  }

  private void readBinaryFeatureTable(final EndianDataInput input) throws IOException {
    // The array size comes from the header and is at most Integer.MAX_VALUE.
    binaryBody = new byte[featureTableBinaryLength];
    input.readFully(binaryBody);
    // Decoding waits until the body is read, because the Draco bytes are part of it. The non-null
    // placeholder only signals that they exist.
    if (dracoPoints != null) {
      dracoPoints = decodeDracoPoints();
    }
    trace(() -> format("Read %d bytes of binary data", featureTableBinaryLength));
  }

  /**
   * Read the given RGB565-encoded color channel.
   *
   * @param channel The channel to read (0: red, 1: green, 2: blue)
   * @param binary  The array from which the color should be read.
   * @param offset  The offset at which the color component should be read
   * @return An 8 bit representation of the requested color component.
   */
  static int readRgb565Channel(int channel, byte[] binary, int offset) {
    // For example, the bytes 0x00 0xF8 decode to 0xF800, which gives red 255, green 0 and blue 0.
    int color = ByteDecoder.decodeUnsignedShort(Endianness.LITTLE_ENDIAN, binary, offset);  // 16-bit packed color.
    return rgb565ToComponent(channel, color);
  }

  /**
   * Picks the first case that applies: point index as batch id when batchLength equals
   * pointsLength, then the Draco mesh, then a BATCH_ID accessor, and otherwise null.
   */
  private IntToLongFunction createBatchIdFunction(Map<String, Object> properties) throws IOException {

    // By default there is a one to one mapping between point and batch id
    if (batchLength == pointsLength) {
      return i -> i;
    }

    if (dracoPoints != null) {
      return new DracoBatchIdFunction(this);
    }

    Map<String, Object> accessor = (Map<String, Object>) properties.get("BATCH_ID");
    if (accessor != null) {
      int byteOffset = readByteOffset(accessor);
      // componentType defaults to UNSIGNED_SHORT. An unknown name makes the enum's valueOf throw
      // IllegalArgumentException.
      ComponentType componentType = ComponentType.valueOf((String) accessor.getOrDefault("componentType", ComponentType.UNSIGNED_SHORT.name()));
      // Checks that pointsLength values of this type, starting at byteOffset, fit in the binary
      // body.
      checkAccessorRange("BATCH_ID", byteOffset, componentType.getByteSize());
      if (strictAlignment && byteOffset % componentType.getByteSize() != 0) {
        LOGGER.warn(format("The byteOffset %d for component type %s is not a multiple of %d. " +
                           "This is in violation with the spec. Continuing anyway.", byteOffset, componentType.name(), componentType.getByteSize()));
      }
      IntToLongFunction reader;
      // Each reader takes a byte position, not a point index; BatchIdFunction converts one to the
      // other.
      switch (componentType) {
      case UNSIGNED_SHORT:
        reader = (int index) -> ByteDecoder.decodeUnsignedShort(Endianness.LITTLE_ENDIAN, binaryBody, index);
        break;
      case UNSIGNED_BYTE:
        reader = (int index) -> ByteDecoder.readUnsignedByte(binaryBody, index);
        break;
      case UNSIGNED_INT:
        reader = (int index) -> ByteDecoder.decodeUnsignedInt(Endianness.LITTLE_ENDIAN, binaryBody, index);
        break;
      default:
        // Not a component type supported by the BATCH_ID property.
        throw new IOException(format("[%s]: Unsupported component type [%s] for the batch id", name, componentType));
      }

      return new BatchIdFunction(this, byteOffset, componentType, reader);
    }

    // Null means the point cloud has no batch ids, because BATCH_LENGTH differs from the point
    // count and neither Draco nor BATCH_ID supplies them.
    return null;
  }

  /**
   * Called once per axis, with componentIndex 0, 1 or 2. Draco takes precedence over POSITION,
   * which takes precedence over POSITION_QUANTIZED. RTC_CENTER, which defaults to the origin, is
   * added to Draco and POSITION coordinates but not to quantized ones.
   */
  private IntToDoubleFunction createPositionFunction(Map<String, Object> properties, int componentIndex) throws IOException {
    List<Number> rtcCenter = (List<Number>) properties.getOrDefault("RTC_CENTER", Arrays.asList(0.0, 0.0, 0.0));

    Object positions = properties.get("POSITION");
    Object positionsQuantized = properties.get("POSITION_QUANTIZED");

    if (positions == null && positionsQuantized == null && dracoPoints == null) {
      throw new IOException(format("[%s]: the position of the points could not be determined.", name));
    }
    if (dracoPoints != null) {
      // The Draco component is narrowed to float before it is added to the double center.
      return (int i) -> rtcCenter.get(componentIndex).doubleValue() + (float) dracoPoints.getPosition(i).get(componentIndex);
    }

    if (positions != null) {
      if (positions instanceof Map) {
        // Read positions from array
        Map<String, Object> arrayParameters = (Map<String, Object>) positions;

        int byteOffset = readByteOffset(arrayParameters);
        checkAccessorRange("POSITION", byteOffset, 3 * 4);

        // Each point holds three 4-byte floats. With offset 0, point 2 and component 1 read the
        // float at byte 28.
        return (int pointId) -> rtcCenter.get(componentIndex).doubleValue() + ByteDecoder.decodeFloat(Endianness.LITTLE_ENDIAN, binaryBody, byteOffset + pointId * 3 * 4 + componentIndex * 4);
      } else {
        // Only arrays are supported
        throw new IOException(format("[%s]: Unsupported %s value encountered [%s]", name, "POSITION", positions));
      }
    } else {
      // Read quantized positions from array
      if (positionsQuantized instanceof Map) {
        Map<String, Object> arrayParameters = (Map<String, Object>) positionsQuantized;
        int byteOffset = readByteOffset(arrayParameters);
        checkAccessorRange("POSITION_QUANTIZED", byteOffset, 3 * 2);

        // Both the volume offset and the volume scale are needed to reconstruct the quantized positions
        if (properties.containsKey("QUANTIZED_VOLUME_OFFSET") && properties.containsKey("QUANTIZED_VOLUME_SCALE")) {
          List<Number> volumeOffset = (List<Number>) properties.get("QUANTIZED_VOLUME_OFFSET");
          List<Number> volumeScale = (List<Number>) properties.get("QUANTIZED_VOLUME_SCALE");
          // Maps a 16-bit value onto offset plus the full scale. With volume offset 10 and scale
          // 20, the value 0 gives 10 and 65535 gives 30. Each point takes 6 bytes, so point 1's z
          // component is read at byteOffset + 10.
          return (int pointId) -> volumeOffset.get(componentIndex).doubleValue() + (volumeScale.get(componentIndex).doubleValue() / 65535 * ByteDecoder.decodeUnsignedShort(Endianness.LITTLE_ENDIAN, binaryBody, byteOffset + pointId * 3 * 2 + componentIndex * 2));
        } else {
          throw new IOException(format("[%s]: when using quantized positions, the volume offset and volume scale should be defined", name));
        }
      } else {
        throw new IOException(format("[%s]: Unsupported %s value encountered [%s]", name, "POSITION_QUANTIZED", positionsQuantized));
      }
    }
  }

  /**
   * Called once per channel, with 3 being alpha. The first source present wins: Draco color (only
   * when RGBA was mapped), then RGBA, RGB, RGB565 and finally CONSTANT_RGBA. Null means there is
   * no color for that channel.
   */
  private ColorSource createColorFunction(Map<String, Object> properties, int channel) throws IOException {
    if (dracoPoints != null && dracoColorId != -1) {
      // Draco colors are 0..1 floats, scaled to 0..255 and truncated, so 0.5 becomes 127.
      return (int i) -> (short) (int) (255.0 * (float) dracoPoints.getColor(i).get(channel));
    }

    Object colors = properties.get("RGBA");
    if (colors != null) {
      if (colors instanceof Map) {
        Map<String, Object> arrayParameters = (Map<String, Object>) colors;
        int byteOffset = readByteOffset(arrayParameters);
        // RGBA stores four bytes per point, one per channel.
        checkAccessorRange("RGBA", byteOffset, 4);

        return new RgbaColorAccessor(this, byteOffset, channel);
      }
      throw new IOException(format("[%s]: Unsupported %s value encountered [%s]", name, "RGBA", colors));
    }

    colors = properties.get("RGB");
    if (colors != null) {
      if (colors instanceof Map) {
        // RGB has no alpha, so alpha is left null. Color still counts as present, because
        // readBatchTable checks only red, green and blue.
        if (channel == 3) {
          // There is no alpha channel for this attribute. We do not add this column to the vector.
          return null;
        }
        Map<String, Object> arrayParameters = (Map<String, Object>) colors;
        int byteOffset = readByteOffset(arrayParameters);
        // RGB stores three bytes per point.
        checkAccessorRange("RGB", byteOffset, 3);

        return new InterleavedRgbColor(this, byteOffset, channel);
      }
      throw new IOException(format("[%s]: Unsupported %s value encountered [%s]", name, "RGB", colors));
    }

    colors = properties.get("RGB565");
    if (colors != null) {
      if (colors instanceof Map) {
        if (channel == 3) {
          // There is no alpha channel for this attribute. We do not add this column to the vector.
          return null;
        }
        Map<String, Object> arrayParameters = (Map<String, Object>) colors;
        int byteOffset = readByteOffset(arrayParameters);
        // RGB565 packs all three channels into two bytes per point.
        checkAccessorRange("RGB565", byteOffset, 2);

        return new Rgb565Color(this, byteOffset, channel);
      }
      throw new IOException(format("[%s]: Unsupported %s value encountered [%s]", name, "RGB565", colors));
    }

    List<Number> constantColor = (List<Number>) properties.get("CONSTANT_RGBA");
    if (constantColor != null) {
      // The same color for every point; the channel picks its component.
      return new ConstantColor(this, constantColor, channel);
    }

    // No colors
    return null;
  }

  /**
   * Convert from 5-6-5 bit RGB format to 8-8-8 bit RGB.
   *
   * @param channel The channel to convert. Red=0, green=1, blue=2.
   * @param rgb565  The 5-6-5 bit encoded integer
   * @return The converted 8-bit value for the requested channel
   */
  static int rgb565ToComponent(int channel, int rgb565) {
    // Each field is masked, shifted down and scaled to 0..255 with integer division. Green 32 out
    // of 63 gives 255*32/63 = 129. Channels other than 0, 1 and 2 return an opaque 255.
    if (channel == 0) {
      return (255 * ((rgb565 & 0xf800) >> 11)) / 31;
    } else if (channel == 1) {
      return (255 * ((rgb565 & 0x07e0) >> 5)) / 63;
    } else if (channel == 2) {
      return (255 * ((rgb565 & 0x001f))) / 31;
    } else {
      return 255;
    }
  }

  /**
   * Decode one component of a two-component oct-encoded normal,
   * using signed octahedron normal encoding.
   *
   * @param normal The (packed) normal
   * @param index  The index of the component to decode.
   * @return The decoded component, one of the corresponding component of the unpacked unit vector.
   */
  private static double octDecodeNormal(short normal, int index) {
    double x = normal / 256d;
    double iX = floor(x);
    double iY = (x - iX) * 256d;
    int maxValue = 255;
    x = clamp(iX, 0.0, maxValue) / maxValue * 2.0 - 1.0;
    double y = clamp(iY, 0.0, maxValue) / maxValue * 2.0 - 1.0;

    double z = 1 - (abs(x) + abs(y));

    if (z < 0) {
      double xPrev = x;
      x = (1 - abs(y)) * signOf(xPrev);
      y = (1 - abs(xPrev)) * signOf(y);
    }
    double l = length3(x, y, z);
    if (index == 0) {
      return x / l;
    } else if (index == 1) {
      return y / l;
    } else {
      return z / l;
    }
  }

  private static double length3(double x, double y, double z) {
    return Math.sqrt(x * x + y * y + z * z);
  }

  private static double clamp(double x, double min, double max) {
    return x < min ? min : x > max ? max : x;
  }

  private static double signOf(double x) {
    return x < 0 ? -1.0 : 1.0;
  }

  /**
   * Reads the batch-table JSON and then, when the header gives a binary length, exactly that many
   * bytes. Otherwise the batch values come from dracoPoints, which is null when the tile has no
   * Draco data.
   */
  private void readBatchTable(final EndianDataInput in) throws IOException {

    trace(() -> "----Begin batch table----");
    traceIndent++;

    Map<String, Object> properties = parseJsonMapFromStream(in, batchTableJsonLength, "");
    properties.forEach((key, value) -> trace(() -> format("[%s]: [%s]", key, value)));

    // Only red, green and blue are checked, so RGB and RGB565 colors, which have no alpha source,
    // still count as color.
    boolean hasColor = redSource != null && greenSource != null && blueSource != null;
    if (batchTableBinaryLength > 0) {
      byte[] bytes = new byte[batchTableBinaryLength];
      in.readFully(bytes);
      batchTable = new BinaryBatchTableSource(name, properties, hasColor, bytes);
    } else {
      batchTable = new DracoBatchTableSource(name, properties, hasColor, dracoPoints);
    }

    traceIndent--;
    trace(() -> "----End batch table----");
  }

  /**
   * -1 stands for a missing key, so an explicit byteOffset of -1 is reported as undefined. Other
   * negative offsets pass here and are rejected later by checkAccessorRange or the Draco range
   * check. The cast needs an Integer in the map.
   */
  private int readByteOffset(Map<String, Object> accessor) throws IOException {
    int byteOffset = (int) accessor.getOrDefault("byteOffset", -1);
    if (byteOffset == -1) {
      throw new IOException(format("[%s]: [%s] is not defined.", name, "byteOffset"));
    }
    return byteOffset;
  }

  /**
   * Uses the same -1 rule as readByteOffset. Negative lengths are caught by the Draco range check.
   */
  private int readByteLength(Map<String, Object> accessor) throws IOException {
    int byteLength = (int) accessor.getOrDefault("byteLength", -1);
    if (byteLength == -1) {
      throw new IOException(format("[%s]: [%s] is not defined.", name, "byteLength"));
    }
    return byteLength;
  }

  private void checkAccessorRange(String key, int byteOffset, int bytesPerPoint) throws IOException {
    // The product is computed in long so that large counts cannot wrap. For example, 1000 points
    // at 12 bytes from offset 0 end at byte 12000, which must not exceed featureTableBinaryLength.
    long end = (long) byteOffset + (long) pointsLength * bytesPerPoint;
    if (byteOffset < 0 || pointsLength < 0 || end > featureTableBinaryLength) {
      throw new IOException(format("[%s]: the data of [%s] does not fit in the binary feature table of length [%d]",
                                   name, key, featureTableBinaryLength));
    }
  }

  /**
   * The supplier runs only when trace logging is enabled, so messages that are not logged cost no
   * formatting.
   */
  private void trace(Supplier<String> sup) {
    if (LOGGER.isTraceEnabled()) {
      for (int i = 0; i < traceIndent; i++) {
        traceBuffer.append("  ");
      }
      traceBuffer.append(sup.get()).append("\n");
    }
  }
}
