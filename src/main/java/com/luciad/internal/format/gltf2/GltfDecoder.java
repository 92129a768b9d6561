package com.luciad.internal.format.gltf2;

import com.luciad.io.TLcdIOUtil;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.gltf.util.TransformUtil;
import com.luciad.internal.format.gltf3.GltfUtils;
import com.luciad.internal.format.gltf.json.Asset;
import com.luciad.internal.format.gltf.json.Buffer2;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.gltf.extension.rtc.CesiumRtc;
import com.luciad.internal.format.tiled3d.ogc3dtiles.TileStreamProvider;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Decodes a glTF JSON asset into meshes. Every buffer must be an external resource, which is
 * fetched through the tile stream provider.
 */
public class GltfDecoder {

  private static final Logger LOGGER = LoggerFactory.getLogger(GltfDecoder.class);

  /**
   * Parses a Gltf and returns a list of ILcd3DMesh objects, using an identity matrix as internal transform.
   *
   * @param aInputStream the input stream
   * @param aRelativeResourcePath a String representing the current location
   * @param aTileStreamProvider TileStreamProvider to fetch linked resources
   * @param aNodeTransform the transformation of the node
   * @return a list of ILcd3DMesh objects
   * @throws IOException thrown if anything fails to read and process
   */
  public List<ILcd3DMesh> decodeWithTransform(InputStream aInputStream,
                                        String aRelativeResourcePath,
                                        TileStreamProvider aTileStreamProvider,
                                        Matrix4d aNodeTransform) throws IOException {
    LOGGER.trace("Decode with transform");
    // With the identity as internal transform, only the node transform and the axis correction are
    // applied.
    return decodeWithCenter(aInputStream, aRelativeResourcePath, aTileStreamProvider, aNodeTransform, GltfUtils.identityMatrix());
  }

  /**
   * Parses a Gltf and returns a list of ILcd3DMesh objects, transformed by the node transform, the axis correction
   * and the internal transform, which holds the center position and the orientation of the axes.
   *
   * @param aInputStream A gltf asset.
   * @param aRelativeResourcePath The path for the gltf asset.
   * @param aTileStreamProvider A tile stream provider for the buffers of the gltf assets.
   * @param aNodeTransform The transform of the node.
   * @param aInternalTransform The transform of the center and the orientation of the axes.
   * @return A list of meshes, empty if the asset has no buffers.
   * @throws IOException if anything fails to read and process
   */
  public List<ILcd3DMesh> decodeWithCenter(InputStream aInputStream,
                                     String aRelativeResourcePath,
                                     TileStreamProvider aTileStreamProvider,
                                     Matrix4d aNodeTransform,
                                     Matrix4d aInternalTransform) throws IOException {
    LOGGER.trace("Decode with a transform and a center matrix");
    // The node transform is copied so that mul does not change the caller's matrix. The result is
    // node * axis correction * internal, so vertices get the internal transform first.
    Matrix4d transform = new Matrix4d(aNodeTransform);
    transform.mul(TransformUtil.YUP2ZUP);
    transform.mul(aInternalTransform);
    try {
      LOGGER.trace("decodeContent");
      // The whole stream is read into memory and decoded as UTF-8 text, so the content must be
      // JSON.
      String contentStr = new String(TLcdIOUtil.toByteArray(aInputStream), StandardCharsets.UTF_8);
      // The supplier is given so the full content is only formatted when this log level is
      // enabled.
      LOGGER.logLazily(() -> String.format("glTF content: %s", contentStr));
      GltfRoot gltfRoot = new GltfParser().parseJson(contentStr);
      // An unparsable-to-null root or an asset without buffers yields an empty list, not an error.
      if (gltfRoot != null && gltfRoot.getBuffers() != null) {
        if (gltfRoot.getAsset() == null) {
          //version check; Treat missing as if it was 2.0
          Asset asset = new Asset();
          asset.setVersion("2.0");
          gltfRoot.setAsset(asset);
        }
        // Buffer data is attached to the root before getGeometries, which receives only the center
        // and the transform.
        Map<Object, ByteBuffer> bufferDataMap = loadBuffers(gltfRoot, aRelativeResourcePath, aTileStreamProvider);
        gltfRoot.setBufferData(bufferDataMap);
        TLcdXYZPoint rtcCenter = null;
        // The RTC center is looked up only when both extensionsUsed and extensions are present.
        // Otherwise a null center is passed on.
        if (gltfRoot.getExtensionsUsed() != null && gltfRoot.getExtensions() != null) {
          ExtensionObject extension = gltfRoot.getExtension(ExtensionName.EXT_ROOT_CESIUM_RTC);
          if (extension != null) {
            CesiumRtc cesiumRtc = (CesiumRtc) extension;
            double[] center = cesiumRtc.getCenter();
            // The center needs at least three entries. A shorter array fails here and is rethrown
            // as IOException below.
            rtcCenter = new TLcdXYZPoint(center[0], center[1], center[2]);
          }
        }
        return gltfRoot.getGeometries(rtcCenter, transform);
      } else {
        return new ArrayList<>();
      }
    } catch (RuntimeException e) {
      throw new IOException(e);
    }
  }

  /**
   * Builds a map from buffer key to bytes. Keys come from getBufferKeys at the same index as the
   * buffer. Any missing URI or unresolvable resource aborts the whole load.
   */
  private Map<Object, ByteBuffer> loadBuffers(GltfRoot gltfRoot, String aRelativeResourcePath, TileStreamProvider aTileStreamProvider) throws IOException {

    String resourceParent = TLcdIOUtil.getDirectoryPath(aRelativeResourcePath);

    Map<Object, ByteBuffer> bufferDataMap = new HashMap<>();
    for (int i = 0; i < gltfRoot.getBuffers().size(); i++) {
      Buffer2 buffer = gltfRoot.getBuffers().get(i);
      Object bufferKey = gltfRoot.getBufferKeys().get(i);

      if (buffer.getUri() == null) { // buffers without a URI are not supported
        throw new IOException("Unable to fetch buffer - expected external buffers only.");
      }
      // The URI is appended to the parent path of the asset, so it is resolved relative to the
      // asset's location.
      try (InputStream inputStream = aTileStreamProvider.openStream(resourceParent + buffer.getUri(), false)) {
        if (inputStream != null) { // found it, otherwise throw an exception
          ByteBuffer bufferData = ByteBuffer.wrap(TLcdIOUtil.toByteArray(inputStream));
          bufferDataMap.put(bufferKey, bufferData);
        } else {
          throw new IOException("Unable to fetch the resource");
        }
      }

    }
    return bufferDataMap;
  }
}
