package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.internal.format.gltf.writer.GltfWriter;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.io.ByteEncoder;
import com.luciad.internal.io.Endianness;
import com.luciad.transformation.Transformation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writer class for b3dm files.
 *
 * @param <T> The mesh type
 * @param <P> The feature/attribute type of the attribute source.
 */
public final class B3dmWriter<T extends ILcd3DMesh, P> {

  private static final Logger LOGGER = LoggerFactory.getLogger(B3dmWriter.class);
  private static final boolean DEBUG = false;
  private static final String EMPTY = "";
  private static final TLcdDataType[] ARRAY_TYPES = {TLcdCoreDataTypes.FLOAT_ARRAY_TYPE, TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE};

  private final String sourceName;
  private final List<T> tiles;
  private final OutputStream output;
  private final Transformation transformation;
  private final GltfVersion gltfVersion;
  private final FeatureIdSource<T, P> attributeSource;
  private final BatchIdMapping<P> propertyCollector;
  private final CompressionType encodingOptions;
  private final double tolerance;
  private final ContentFormat refinement;

  /**
   * A fresh propertyCollector is created per writer, so batch ids never carry over between writes.
   */
  private B3dmWriter(String aSourceName, List<T> aTiles,
                     OutputStream aOutput,
                     Transformation aTransformation,
                     FeatureIdSource<T, P> aAttributeSource,
                     GltfVersion aGltfVersion,
                     CompressionType aEncodingOptions,
                     double aTolerance,
                     ContentFormat aRefinement) {
    sourceName = aSourceName;
    tiles = aTiles;
    output = aOutput;
    transformation = aTransformation;
    gltfVersion = aGltfVersion;
    attributeSource = aAttributeSource;
    propertyCollector = new BatchIdMapping<>();
    encodingOptions = aEncodingOptions;
    tolerance = aTolerance;
    refinement = aRefinement;
  }

  /**
   * Writes meshes to the output stream.
   *
   * @param aSourceName          The (file) name of the source data.
   * @param aTiles               The meshes to convert to a 3D Tiles b3dm file.
   * @param aOutputStream        The stream to write to.
   * @param aTransformation      The transformation to convert to the output coordinate space.
   * @param aAttributeSource     The source of the attributes, or {@code null}.
   * @param aGltfVersion         The version of GLTF to write.
   * @param aEncodingOptionsList The compression to use.
   * @param aErrorThreshold      The geometric error.
   * @throws IOException Thrown if the stream could not be written.
   */
  public static <T extends ILcd3DMesh, P> void write(
      String aSourceName,
      List<T> aTiles,
      OutputStream aOutputStream,
      Transformation aTransformation,
      FeatureIdSource<T, P> aAttributeSource,
      GltfVersion aGltfVersion,
      CompressionType aEncodingOptionsList,
      double aErrorThreshold,
      ContentFormat aRefinement
  ) throws IOException {
    B3dmWriter<T, P> writer = new B3dmWriter<>(aSourceName, aTiles, aOutputStream, aTransformation, aAttributeSource, aGltfVersion, aEncodingOptionsList, aErrorThreshold, aRefinement);
    writer.writeGltfTile();
  }

  /**
   * Despite its name, this builds the feature table JSON, which holds only BATCH_LENGTH.
   */
  private String buildBatchTableJson(int aBatchTableSize, int aHeaderSize) {
    StringBuilder jsonString = new StringBuilder();
    jsonString.append('{');

    jsonString.append(quote("BATCH_LENGTH")).append(":").append(aBatchTableSize);
    // end of JSON
    jsonString.append('}');

    // pad with spaces to make 8-byte aligned
    while ((jsonString.length() + aHeaderSize) % 8 != 0) {
      // Example: with a 28-byte header, {"BATCH_LENGTH":3} is 18 characters, and 46 is padded with
      // two spaces to 48. The character count equals the byte count because the content is ASCII.
      jsonString.append(" ");
    }

    return jsonString.toString();
  }


  /**
   * Simplified {@link #write} method for mesh types that do not require an attribute source, using GLTF version 2.
   *
   * @param aSourceName      The (file) name of the source data.
   * @param aTiles           The meshes to convert to a 3D Tiles b3dm file.
   * @param aOutputStream    The stream to write to.
   * @param aTransformation  The transformation to convert to the output coordinate space.
   * @param aEncodingOptions The compression to use.
   * @param aErrorThreshold  The geometric error.
   * @throws IOException Thrown if the stream could not be written.
   */
  public static <T extends ILcd3DMesh> void write(
      String aSourceName,
      List<T> aTiles,
      OutputStream aOutputStream,
      Transformation aTransformation,
      CompressionType aEncodingOptions,
      double aErrorThreshold,
      ContentFormat aRefinement
  ) throws IOException {
    // With a null attribute source, BATCH_LENGTH is 0 and both batch table sections stay empty.
    write(aSourceName, aTiles, aOutputStream, aTransformation, null /* unused */, GltfVersion.TWO, aEncodingOptions, aErrorThreshold, aRefinement);
  }

  /**
   * Simplified {@link #write} method for mesh types that do not require an attribute source.
   *
   * @param aSourceName      The (file) name of the source data.
   * @param aTiles           The meshes to convert to a 3D Tiles b3dm file.
   * @param aOutputStream    The stream to write to.
   * @param aTransformation  The transformation to convert to the output coordinate space.
   * @param aGltfVersion     The version of GLTF to write.
   * @param aEncodingOptions The compression to use.
   * @param aErrorThreshold  The geometric error.
   * @throws IOException Thrown if the stream could not be written.
   */
  public static <T extends ILcd3DMesh> void write(
      String aSourceName,
      List<T> aTiles,
      OutputStream aOutputStream,
      Transformation aTransformation,
      GltfVersion aGltfVersion,
      CompressionType aEncodingOptions,
      double aErrorThreshold,
      ContentFormat aRefinement
  ) throws IOException {
    write(aSourceName, aTiles, aOutputStream, aTransformation, null, aGltfVersion, aEncodingOptions, aErrorThreshold, aRefinement);
  }


  /**
   * Writes meshes to the output stream, using GLTF version 2.
   *
   * @param aSourceName          The (file) name of the source data.
   * @param aTiles               The meshes to convert to a 3D Tiles b3dm file.
   * @param aOutputStream        The stream to write to.
   * @param aTransformation      The transformation to convert to the output coordinate space.
   * @param aAttributeSource     The source of the attributes, or {@code null}.
   * @param aEncodingOptionsList The compression to use.
   * @param aErrorThreshold      The geometric error.
   * @throws IOException Thrown if the stream could not be written.
   */
  public static <T extends ILcd3DMesh, P> void write(
      String aSourceName,
      List<T> aTiles,
      OutputStream aOutputStream,
      Transformation aTransformation,
      FeatureIdSource<T, P> aAttributeSource,
      CompressionType aEncodingOptionsList,
      double aErrorThreshold,
      ContentFormat aRefinement) throws IOException {
    write(aSourceName, aTiles, aOutputStream, aTransformation, aAttributeSource, GltfVersion.TWO, aEncodingOptionsList, aErrorThreshold, aRefinement);
  }

  private void writeGltfTile() throws IOException {
    //setup header
    output.write(toUtf8Bytes(B3dmDecoder.MIME_TYPE));
    //version
    output.write(ByteEncoder.encodeInt(Endianness.LITTLE_ENDIAN, 1));

    // The glTF is buffered so its size is known before the header's total length is written.
    ByteArrayOutputStream gltfOutputStream = new ByteArrayOutputStream();

    switch (gltfVersion) {
      case TWO:
        GltfWriter<T, P, Object> gltfWriter = new GltfWriter<>();
        gltfWriter.setSourceName(sourceName);
        gltfWriter.setTransformation(transformation);

        gltfWriter.setWithNormals(false);
        gltfWriter.setWithVertexColors(false);
        gltfWriter.setWithTangents(false);

        gltfWriter.setTileSource(attributeSource);
        // The same propertyCollector is passed here and later to BatchTableWriter, and
        // batchTableLen is read from it after that write. The glTF writer must therefore be set up
        // and run first.
        gltfWriter.setAccessorCache(propertyCollector);
        gltfWriter.setContentType(encodingOptions);
        gltfWriter.setGeometricError(tolerance);
        gltfWriter.write(tiles, gltfOutputStream);

        int part1 = gltfOutputStream.size();

        // This must equal B3dmDecoder.HEADER_LENGTH: seven 4-byte fields.
        final int HEADER_SIZE = 28;

        // various, but 8 byte aligned
        int part2 = HEADER_SIZE;

        int tableSize = 0;

        // buildout batch table
        ByteArrayOutputStream propertiesOutputStream = new ByteArrayOutputStream();
        String tableString;
        int batchTableLen = 0;
        byte[] jsonBytes = new byte[0];
        byte[] binaryBytes = new byte[0];
        // Without an attribute source, B3dmDecoder sees BATCH_LENGTH 0 and attaches no batch data.
        if (attributeSource != null) {
          tableString = new BatchTableWriter<>(attributeSource, propertyCollector).write(propertiesOutputStream);
          batchTableLen = propertyCollector.size();
          jsonBytes = toUtf8Bytes(tableString);
          binaryBytes = propertiesOutputStream.toByteArray();
        }

        byte[] featureTableJSONBytes = toUtf8Bytes(buildBatchTableJson(batchTableLen, part2));
        tableSize += featureTableJSONBytes.length;

        byte[] batchTableJSONBytes = jsonBytes;
        // JSON is padded with spaces so it stays valid JSON. The binary section below is padded
        // with zero bytes. An empty section that already starts on an 8-byte boundary stays empty.
        batchTableJSONBytes = padToAlignment(part2 + tableSize, batchTableJSONBytes, 0x20);
        tableSize += batchTableJSONBytes.length;

        byte[] batchTableBinaryBytes = binaryBytes;
        batchTableBinaryBytes = padToAlignment(part2 + tableSize, batchTableBinaryBytes, 0x00);
        tableSize += batchTableBinaryBytes.length;

        // Example: a 1003-byte glTF, the 28-byte header and 20 bytes of tables give 1051, which is
        // padded by 5 to 1056.
        int totalSize = part1 + part2 + tableSize;

        // The total length written in the header includes the trailing zero bytes appended after
        // the glTF.
        int padding = paddingNeeded(totalSize);
        // alignment
        totalSize += padding;

        //actual header
        //write output size
        output.write(ByteEncoder.encodeInt(Endianness.LITTLE_ENDIAN, totalSize));
        // write size of feature table JSON
        output.write(ByteEncoder.encodeInt(Endianness.LITTLE_ENDIAN, featureTableJSONBytes.length));
        // write size of feature table binary
        output.write(ByteEncoder.encodeInt(Endianness.LITTLE_ENDIAN, 0));
        //write size of batch table
        output.write(ByteEncoder.encodeInt(Endianness.LITTLE_ENDIAN, batchTableJSONBytes.length));
        // write size of batch table binary
        output.write(ByteEncoder.encodeInt(Endianness.LITTLE_ENDIAN, batchTableBinaryBytes.length));

        // write  table data
        output.write(featureTableJSONBytes);

        output.write(batchTableJSONBytes);
        output.write(batchTableBinaryBytes);

        // write gltf part
        output.write(gltfOutputStream.toByteArray());
        for (int i = 0; i < padding; i++) {
          output.write(0x00);
        }
        break;
      default:
        throw new IOException("Unsupported GLTF version");
    }
  }

  private static byte[] padToAlignment(int part1Size, byte[] part2, int aAlignment) throws IOException {
    byte[] result = part2;
    // Alignment is measured from the start of the file, so each section ends on an 8-byte
    // boundary. The array is returned unchanged when no padding is needed.
    int padding = paddingNeeded(part1Size + result.length);
    if (padding > 0) {
      ByteArrayOutputStream oss = new ByteArrayOutputStream();
      oss.write(result);

      for (int i = 0; i < padding; i++) {
        oss.write(aAlignment);
      }
      result = oss.toByteArray();
    }
    return result;
  }

  /**
   * Example: 46 gives 2 and 48 gives 0. The outer % 8 turns a result of 8 into 0.
   */
  private static int paddingNeeded(int bytes) {
    // make 8 byte aligned
    return (8 - bytes % 8) % 8;
  }

  static String quote(String aString) {
    // No escaping is done, so names must not contain quotes or backslashes.
    return '\"' + aString + '\"';
  }

  static byte[] toUtf8Bytes(String aString) {
    return aString.getBytes(StandardCharsets.UTF_8);
  }

}
