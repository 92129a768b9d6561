/*
 * Decodes a binary glTF (glb) stream into a list of meshes. It reads the header, then the JSON
 * chunk, and parses that JSON into a `GltfRoot`. Next it checks the asset version against the
 * header version and reads the binary buffer chunks that follow into a map keyed by buffer id.
 * Geometry is then built with one combined transform and an optional `CESIUM_RTC` center. When the
 * first mesh carries batch ids, the first property table of the structural metadata extension is
 * shared as a feature index by every primitive mesh. Runtime failures during decoding are rethrown
 * as `IOException`.
 */
package com.luciad.internal.format.gltf.writer;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.glb.header.GlbHeader;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.glb.util.ChunkReader;
import com.luciad.internal.format.gltf.util.TransformUtil;
import com.luciad.internal.format.gltf.json.Asset;
import com.luciad.internal.format.gltf.json.Buffer2;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.gltf.extension.rtc.CesiumRtc;
import com.luciad.internal.format.structuralmetadata.RootStructuralMetadata;
import com.luciad.internal.format.schema.ArrayDefinition;
import com.luciad.internal.format.gltf2.GltfParser;
import com.luciad.internal.format.gltf3.GltfConstants;
import com.luciad.internal.format.gltf3.GltfUtils;
import com.luciad.io.EndianDataInput;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Internal class that decodes glb data.
 */
public class GlbDecoder {

  private static final Logger logger = LoggerFactory.getLogger(GlbDecoder.class);

  public List<ILcd3DMesh> decode(InputStream aInputStream) throws IOException {
    logger.trace("Decode without transform");
    Matrix4d transform = GltfUtils.identityMatrix();
    // Both arguments can share one identity instance, because `decodeWithCenter` copies
    // `transform` before multiplying and never changes its arguments.
    Matrix4d rtcCenter = transform;
    return decodeWithCenter(aInputStream, transform, rtcCenter);
  }

  public List<ILcd3DMesh> decode(InputStream aInputStream, Matrix4d transform) throws IOException {
    logger.trace("Decode with transform");
    return decodeWithCenter(aInputStream, transform, GltfUtils.identityMatrix());
  }

  public List<ILcd3DMesh> decodeWithCenter(InputStream aInputStream, Matrix4d transform, Matrix4d rtcCenter) throws IOException {
    logger.trace("Decode with a transform and a center matrix");
    EndianDataInput dataInputStream = new EndianDataInput(aInputStream);

    // After the two multiplications the matrix is `transform × YUP2ZUP × rtcCenter`. Applied to a
    // point, this offsets it by the center first, then turns glTF's Y-up axes into Z-up, and
    // applies the caller's transform last.
    Matrix4d transformGltfOrigin = new Matrix4d(transform);
    transformGltfOrigin.mul(TransformUtil.YUP2ZUP);
    transformGltfOrigin.mul(rtcCenter);

    // The header is read outside the try block, so failures while reading it are not rewrapped by
    // the catch below.
    GlbHeader header = GlbHeader.read(dataInputStream);
    logger.trace("Header: " + header);

    try {
      logger.trace("decodeContent");
      // The JSON chunk must be read right after the header, because the buffer chunks are read
      // next from the same position in the stream.
      String json = ChunkReader.readString(dataInputStream, header.getJsonLength());

      logger.logLazily(() -> String.format("glTF content: %s", json));

      GltfRoot gltfRoot = new GltfParser().parseJson(json);

      // Without buffers, the method returns an empty list and reads nothing more from the stream.
      if (gltfRoot == null || gltfRoot.getBuffers() == null) {
        return new ArrayList<>();
      }

      // Without an asset, the version of the glb header is used.
      if (gltfRoot.getAsset() == null) {
        Asset asset = new Asset();
        // For example, a glb header version of 2 gives an asset version of `2.0`.
        asset.setVersion(header.getVersion() + ".0");
        gltfRoot.setAsset(asset);
      } else if (gltfRoot.getAsset().getMajorVersion() != header.getVersion()) {
        throw new IOException(String.format("The glTF version %s does not match the glb version %d", gltfRoot.getAsset().getVersion(), header.getVersion()));
      }

      Map<Object, ByteBuffer> bufferData = readBuffers(dataInputStream, gltfRoot, new GltfVersion(gltfRoot.getAsset().getMajorVersion(), gltfRoot.getAsset().getMinorVersion()));
      gltfRoot.setBufferData(bufferData);

      // Use the CESIUM_RTC center, if present.
      TLcdXYZPoint rtcCenter1 = null;
      // When the `CESIUM_RTC` extension is present, its three values become the center passed to
      // `getGeometries`. Otherwise `null` is passed.
      ExtensionObject extRootCesiumRtc = gltfRoot.getExtension(ExtensionName.EXT_ROOT_CESIUM_RTC);
      if (extRootCesiumRtc != null) {
        double[] rtcCenter2 = ((CesiumRtc) extRootCesiumRtc).getCenter();
        rtcCenter1 = new TLcdXYZPoint(rtcCenter2[0], rtcCenter2[1], rtcCenter2[2]);
      }

      // Validate supported extensions
      List<String> extensionsRequired = gltfRoot.getExtensionsRequired();
      // Unsupported required extensions only cause a warning, and decoding carries on.
      if (extensionsRequired != null) {
        for (String extensionRequired : extensionsRequired) {
          if (!ExtensionName.isSupported(extensionRequired)) {
            logger.warn(String.format("The glTF extension %s is not supported", extensionRequired));
          }
        }
      }
      // Convert into a list of meshes.
      List<ILcd3DMesh> meshes = gltfRoot.getGeometries(rtcCenter1, transformGltfOrigin);

      // Only the first mesh is checked for batch ids. An empty mesh list makes `get(0)` throw, and
      // the catch below turns that into an `IOException`.
      if (meshes.get(0) instanceof GltfPrimitiveShape) {
        GltfPrimitiveShape firstMesh = (GltfPrimitiveShape) meshes.get(0);
        if (firstMesh.hasBatchIds()) {
          ArrayDefinition classDefinition = findStructuralMetadata(gltfRoot);
          if (classDefinition != null) {
            // One `PropertyTableModel` instance is built and set on all `GltfPrimitiveShape`
            // meshes, including those without batch ids.
            PropertyTableModel featureIndex = new PropertyTableModel(classDefinition, gltfRoot);

            // We inject the feature index and use it in each mesh.
            meshes.stream().filter(it -> it instanceof GltfPrimitiveShape)
                  .map(it -> (GltfPrimitiveShape) it)
                  .forEach(it -> it.setFeatureIndex(featureIndex));
          }
        }
      }

      return meshes;
    } catch (RuntimeException r) {
      // A glb version of 1 gets a dedicated message saying that glTF 2 is required. Every other
      // version wraps the runtime exception as it is.
      if (header.getVersion() == 1) {
        throw new IOException("The OGC 3D Tiles specification requires B3DM payloads to contain GLTF data encoded using the GLTF V2 specification. " +
                              "This file is using GLTF V1.", r);
      }
      throw new IOException(r);
    }
  }

  private static ArrayDefinition findStructuralMetadata(GltfRoot gltfRoot) {
    ExtensionObject ext = gltfRoot.getExtension(ExtensionName.EXT_ROOT_STRUCTURAL_METADATA);
    if (ext instanceof RootStructuralMetadata) {
      RootStructuralMetadata rtsm = (RootStructuralMetadata) ext;

      if (rtsm.getPropertyTables() != null) {
        // Only the first property table is used. `null` is returned when the extension is absent,
        // is of another type or has no table list.
        return rtsm.getPropertyTables().get(0);
      }
    }
    return null;
  }


  /**
   * Reads the glTF buffer data embedded in the glb into a map, with their buffer id as the key and the buffer data as the value.
   */
  private Map<Object, ByteBuffer> readBuffers(EndianDataInput aInputStream, GltfRoot aGltfRoot, GltfVersion aVersion) throws IOException {
    HashMap<Object, ByteBuffer> bufferMap = new HashMap<>();

    // `getBuffers()` and `getBufferKeys()` are walked by one index, so entry `i` of each must
    // describe the same buffer.
    for (int buffersIdx = 0; buffersIdx < aGltfRoot.getBuffers().size(); buffersIdx++) {
      Buffer2 buffer = aGltfRoot.getBuffers().get(buffersIdx);
      Object bufferId = aGltfRoot.getBufferKeys().get(buffersIdx);

      if (isBufferForVersion(buffer, aVersion, bufferId)) {
        // In glTF 1 the JSON `byteLength` sets how much is read. In glTF 2 it is replaced by the
        // chunk's own length read below.
        Integer bytesToRead = buffer.getByteLength();
        if (bytesToRead == null) {
          logger.warn("Buffer byte length is null, which is not allowed!");
        }

        byte[] binaryData = null;
        if (aVersion.majorVersion == 1) {
          // The byte length of the buffer is taken from the glTF json.
        } else if (aVersion.majorVersion == 2) {
          // A glTF 2 chunk starts with its length and then a 4-byte type. The type must match the
          // BIN chunk type, or decoding stops with an `IOException`.
          bytesToRead = aInputStream.readInt();
          byte[] chunkType = new byte[4];
          aInputStream.readFully(chunkType);
          int chunkTypeInt = ByteBuffer.wrap(chunkType).getInt();

          if (!Arrays.equals(GltfConstants.BIN_CHUNK_TYPE, chunkType)) {
            throw new IOException(String.format("The chunk type %d is not supported, expected BINARY", chunkTypeInt));
          }
        } else {
          throw new IOException("Unknown glTF version. Unable to extract byte buffers.");
        }

        // Read the binary glTF data chunks
        binaryData = readBinaryData(aInputStream, bytesToRead);
        bufferMap.put(bufferId, ByteBuffer.wrap(binaryData));
      }
    }
    return bufferMap;
  }

  /**
   * Reads the given number of bytes in portions, so that memory only grows with the data actually present.
   */
  private static byte[] readBinaryData(EndianDataInput aInputStream, int aLength) throws IOException {
    if (aLength < 0) {
      throw new IOException(String.format("Invalid buffer byte length %d", aLength));
    }
    // Data is copied in portions of at most 65536 bytes. For example, a length of 150000 is read
    // as 65536, 65536 and 18928 bytes, and the last portion uses a new array of 18928 bytes. A
    // length of 0 skips the loop and returns an empty array. Because memory grows only as bytes
    // actually arrive, a large declared length on a short stream fails in `readFully` before the
    // whole length is allocated.
    int portionSize = Math.min(aLength, 65536);
    ByteArrayOutputStream out = new ByteArrayOutputStream(portionSize);
    byte[] portion = new byte[portionSize];
    int remaining = aLength;
    while (remaining > 0) {
      int count = Math.min(remaining, portion.length);
      byte[] target = count == portion.length ? portion : new byte[count];
      aInputStream.readFully(target);
      out.write(target, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }

  /**
   * Only the embedded buffer qualifies; buffers that point to a URI are not read from the stream.
   */
  private boolean isBufferForVersion(Buffer2 aBuffer, GltfVersion aVersion, Object aBufferId) {
    if (aVersion.majorVersion == 1) {
      // In glTF 1, the glb buffer has the id 'binary_glTF', or '0' when it has no uri
      return Objects.equals(aBufferId, "binary_glTF") || (aBuffer.getUri() == null && Objects.equals(aBufferId, "0"));
    } else if (aVersion.majorVersion == 2) {
      // In glTF 2, ids are ints
      // If a buffer's id is zero and it has no uri, its data resides in the BIN chunk
      return aBuffer.getUri() == null && Objects.equals(aBufferId, 0);
    }
    // Any other major version matches no buffer, so `readBuffers` returns an empty map.
    return false;
  }
}
