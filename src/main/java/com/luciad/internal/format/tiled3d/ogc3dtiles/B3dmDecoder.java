/*
 * Reads a b3dm tile by splitting the stream into header, feature table, batch table and embedded
 * binary glTF, then handing the glTF bytes to GlbDecoder with an origin transform and a
 * translation taken from the feature table's RTC_CENTER. When the feature table declares a
 * positive BATCH_LENGTH and batch table bytes exist, the batch table is attached to every decoded
 * GltfPrimitiveShape. readBatchSections is the shared parsing step behind decodeWithTransform and
 * readAllSections; it reads the whole tile into memory and checks each section length against the
 * bytes actually read before copying.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.gltf.writer.GlbDecoder;
import com.luciad.io.EndianDataInput;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class B3dmDecoder extends BinaryTileContentReader<ILcd3DMesh> {

  public static final String FILE_EXTENSION = "b3dm";
  public static final String MIME_TYPE = "b3dm";
  private static final Logger LOGGER = LoggerFactory.getLogger(B3dmDecoder.class);
  /**
   * Size of the b3dm header: three 4-byte words (magic, version, total length) plus four section
   * lengths, 28 bytes in all; a declared total below this is rejected.
   */
  private static final int HEADER_LENGTH = 28;
  /**
   * Largest single read and initial buffer size, 65536 bytes, so a large declared length does not
   * allocate its full buffer up front.
   */
  private static final int READ_CHUNK_SIZE = 1 << 16;

  /**
   * Decodes without extra placement by passing an identity origin transform.
   */
  public List<ILcd3DMesh> decode(InputStream aInputStream, String aName) throws IOException {
    var origin = new Matrix4d();
    origin.setIdentity();
    return decodeWithTransform(aInputStream, origin, aName);
  }

  /**
   * The feature table JSON is always in the map returned by readBatchSections, possibly as an
   * empty array, so it is parsed without a null check.
   */
  public List<ILcd3DMesh> decodeWithTransform(InputStream aInputStream, Matrix4d aOriginTransform, String aName) throws IOException {

    // read header
    EndianDataInput stream = new EndianDataInput(new BufferedInputStream(aInputStream));
    Map<B3dmSection, byte[]> resources = readBatchSections(stream);
    byte[] gltfData = resources.get(B3dmSection.B3DM_BODY_GLTF);
    byte[] b3dmFeatureTable = resources.get(B3dmSection.B3DM_HEADER_FEATURE_TABLE_JSON);
    Map<String, Object> fTableOfProps = parseJsonMap(b3dmFeatureTable, 0, b3dmFeatureTable.length, "");
    Matrix4d rtcTransform = new Matrix4d();
    rtcTransform.setIdentity();

    // RTC_CENTER is read as (x, y, z) and becomes the translation (x, z, -y); for example [10, 20,
    // 30] gives (10, 30, -20). Without it the translation stays identity.
    List<Number> rtcCenter = (List<Number>) fTableOfProps.get("RTC_CENTER");
    if (rtcCenter != null) {
      rtcTransform.setTranslation(new Vector3d(rtcCenter.get(0).doubleValue(), rtcCenter.get(2).doubleValue(), 0 - rtcCenter.get(1).doubleValue()) );
    }
    GlbDecoder decoder = new GlbDecoder();
    try {
      List<ILcd3DMesh> meshes = decoder.decodeWithCenter(new ByteArrayInputStream(gltfData), aOriginTransform, rtcTransform);
      Number batchLength = ((Number) fTableOfProps.get("BATCH_LENGTH"));
      // Batch data is attached only when the declared batch count is positive and at least one
      // batch table section is non-empty; meshes that are not GltfPrimitiveShape are returned
      // unchanged.
      if (batchLength != null && batchLength.intValue() > 0) {
        byte[] btJson = resources.get(B3dmSection.B3DM_HEADER_BATCH_TABLE_JSON);
        byte[] btBin = resources.get(B3dmSection.B3DM_HEADER_BATCH_TABLE_BINARY);
        if (btJson != null && btBin != null && (btJson.length > 0 || btBin.length > 0)) {
          BatchTableModel batchTableModel = new BatchTableModel(btJson, btBin);
          for (ILcd3DMesh mesh : meshes) {
            if (mesh instanceof GltfPrimitiveShape gltfMesh) {
              gltfMesh.setFeatureIndex(batchTableModel);
            }
          }
        }
      }
      return meshes;
    } catch (IOException e) {
      throw new IOException("Problem during decoding of the GLTF data embedded in " + aName, e);
    }
  }

  public boolean acceptsFileName(String aFilename) {
    String extensionInLowercase = aFilename.toLowerCase();
    return extensionInLowercase.endsWith(".b3dm");
  }

  private Map<B3dmSection, byte[]> readBatchSections(EndianDataInput stream) throws IOException {
    // read header
    LOGGER.trace("HEADER");
    // The magic and version are only logged; parsing continues from the total length.
    String magic = readFixedString(stream);

    LOGGER.trace("magic = " + magic);
    int version = readStreamInt(stream);
    LOGGER.trace("version = " + version);
    int len = readStreamInt(stream);
    LOGGER.trace("len = " + len);
    int cursor = 0;
    if (len < HEADER_LENGTH) {
      throw new IOException("Invalid b3dm length: " + len);
    }
    // The 12 header bytes already consumed are subtracted, so data starts at the four section
    // lengths and every cursor below is an offset into this array.
    byte[] data = readBytesInChunks(stream, len - 12);
    int featureTableJSONByteLength;
    featureTableJSONByteLength = readInt32(data, cursor);
    LOGGER.trace("featureTableJSONByteLength = " + featureTableJSONByteLength);
    cursor = cursor + 4;
    int featureTableBinaryByteLength;
    featureTableBinaryByteLength = readInt32(data, cursor);
    LOGGER.trace("featureTableBinaryByteLength = " + featureTableBinaryByteLength);
    cursor = cursor + 4;
    int batchTableJSONByteLength;
    batchTableJSONByteLength = readInt32(data, cursor);
    LOGGER.trace("batchTableJSONByteLength = " + batchTableJSONByteLength);
    cursor = cursor + 4;
    int batchTableBinaryByteLength;
    batchTableBinaryByteLength = readInt32(data, cursor);
    LOGGER.trace("batchTableBinaryByteLength = " + batchTableBinaryByteLength);
    cursor = cursor + 4;
    int batchTableLength;
    batchTableLength = batchTableJSONByteLength + batchTableBinaryByteLength;
    LOGGER.trace("batchTableLength = " + batchTableLength);
    // legacy b3dm header detection
    if (batchTableJSONByteLength >= 0x22000000) {
      LOGGER
          .trace("This b3dm header is using the legacy format [batchLength] [batchTableByteLength]. The new format is [featureTableJsonByteLength] [featureTableBinaryByteLength] [batchTableJsonByteLength] [batchTableBinaryByteLength] from https://github.com/AnalyticalGraphicsInc/3d-tiles/blob/master/TileFormats/Batched3DModel/README.md.");
      cursor = cursor - 8;
      int batchLength = featureTableJSONByteLength;
      batchTableJSONByteLength = featureTableBinaryByteLength;
      LOGGER.trace("batchTableJSONByteLength = " + batchTableJSONByteLength);
      batchTableBinaryByteLength = 0;
      featureTableJSONByteLength = 0;
      featureTableBinaryByteLength = 0;
    } else if (batchTableBinaryByteLength >= 0x22000000) {
      LOGGER
          .trace("b3dm-legacy-header', 'This b3dm header is using the legacy format [batchTableJsonByteLength] [batchTableBinaryByteLength] [batchLength]. The new format is [featureTableJsonByteLength] [featureTableBinaryByteLength] [batchTableJsonByteLength] [batchTableBinaryByteLength] from https://github.com/AnalyticalGraphicsInc/3d-tiles/blob/master/TileFormats/Batched3DModel/README.md.");
      cursor = cursor - 4;
      int batchLength = batchTableJSONByteLength;
      batchTableJSONByteLength = featureTableJSONByteLength;
      LOGGER.trace("batchTableJSONByteLength = " + batchTableJSONByteLength);
      batchTableBinaryByteLength = featureTableBinaryByteLength;
      LOGGER.trace("batchTableBinaryByteLength = " + batchTableBinaryByteLength);
      featureTableJSONByteLength = 0;
      featureTableBinaryByteLength = 0;
    }

    int cursorIndex = cursor;
    int len2 = featureTableJSONByteLength;
    // Each section is bounds-checked against the bytes actually read before copying, so a corrupt
    // length throws IOException instead of reading past the array.
    checkSectionLength(cursorIndex, len2, data.length);
    byte[] featureTableJSON = copyBytes(data, cursorIndex, len2);
    cursor = cursor + len2;
    int len3 = featureTableBinaryByteLength;
    checkSectionLength(cursor, len3, data.length);
    byte[] binaryFeatureTable = copyBytes(data, cursor, len3);
    cursor = cursor + len3;
    int len4 = batchTableJSONByteLength;
    checkSectionLength(cursor, len4, data.length);
    byte[] BatchTableJSON = copyBytes(data, cursor, len4);
    cursor = cursor + len4;
    int len5 = batchTableBinaryByteLength;
    checkSectionLength(cursor, len5, data.length);
    byte[] binaryBatchTable = copyBytes(data, cursor, len5);
    cursor = cursor + len5;
    // Everything left after the four tables is taken as the glTF body, so its length never comes
    // from the header; it may be empty.
    int len6 = data.length - cursor;
    byte[] b3dmBody = Arrays.copyOfRange(data, cursor, cursor + len6);
    cursor = cursor + len6;
    // All five section keys are always present, with empty arrays for zero-length sections.
    Map<B3dmSection, byte[]> resources = new HashMap<>();
    resources.put(B3dmSection.B3DM_HEADER_FEATURE_TABLE_JSON, featureTableJSON);
    resources.put(B3dmSection.B3DM_HEADER_FEATURE_TABLE_BINARY, binaryFeatureTable);
    resources.put(B3dmSection.B3DM_HEADER_BATCH_TABLE_JSON, BatchTableJSON);
    resources.put(B3dmSection.B3DM_HEADER_BATCH_TABLE_BINARY, binaryBatchTable);
    resources.put(B3dmSection.B3DM_BODY_GLTF, b3dmBody);
    return resources;
  }

  /**
   * Reads exactly aLength bytes in chunks of at most READ_CHUNK_SIZE, shrinking the buffer for the
   * last chunk; 150000 bytes are read as 65536, 65536 and 18928. A length of 0 returns an empty
   * array.
   */
  private static byte[] readBytesInChunks(EndianDataInput aStream, int aLength) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(aLength, READ_CHUNK_SIZE));
    byte[] buffer = new byte[Math.min(aLength, READ_CHUNK_SIZE)];
    int remaining = aLength;
    while (remaining > 0) {
      if (remaining < buffer.length) {
        buffer = new byte[remaining];
      }
      aStream.readFully(buffer);
      out.write(buffer, 0, buffer.length);
      remaining -= buffer.length;
    }
    return out.toByteArray();
  }

  /**
   * Comparing aLength with the space left avoids computing aCursor + aLength, which could overflow
   * int; with 100 bytes and cursor 16, a length of 85 throws while 84 fits.
   */
  private static void checkSectionLength(int aCursor, int aLength, int aDataLength) throws IOException {
    if (aLength < 0 || aCursor < 0 || aLength > aDataLength - aCursor) {
      throw new IOException("Invalid b3dm section length: " + aLength);
    }
  }

  /**
   * Returns the sections in fixed order: glTF body, feature table properties, text of the binary
   * feature table, batch table properties and raw binary batch table; callers read this array by
   * position.
   */
  public Object[] readAllSections(EndianDataInput stream) throws IOException {
    Map<B3dmSection, byte[]> resources = readBatchSections(stream);
    // feature table
    byte[] featureTableJSON = resources.get(B3dmSection.B3DM_HEADER_FEATURE_TABLE_JSON);
    Map<String, Object> fTableOfProps = parseJsonMap(featureTableJSON, 0, featureTableJSON.length, "");
    LOGGER.trace("featureTableProperties = " + fTableOfProps);

    byte[] binaryFeatureTable = resources.get(B3dmSection.B3DM_HEADER_FEATURE_TABLE_BINARY);
    String bFourc = readStringOf(binaryFeatureTable, 0, binaryFeatureTable.length, fTableOfProps);
    LOGGER.trace("binaryFeatureTable = " + bFourc);
    byte[] BatchTableJSON = resources.get(B3dmSection.B3DM_HEADER_BATCH_TABLE_JSON);
    Map<String, Object> btProps = parseJsonMap(BatchTableJSON, 0, BatchTableJSON.length, "");
    LOGGER.trace("batchTableProperties = " + btProps);

    byte[] binaryBatchTable = resources.get(B3dmSection.B3DM_HEADER_BATCH_TABLE_BINARY);
    LOGGER.trace("binaryBatchTable = " + new String(binaryBatchTable));
    byte[] b3dmBody = resources.get(B3dmSection.B3DM_BODY_GLTF);

    // gltf sections for further use
    return new Object[]{b3dmBody, fTableOfProps, bFourc, btProps, binaryBatchTable};
  }

}
