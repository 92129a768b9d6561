/*
 * Builds a glTF 2.0 document from a list of 3D meshes and writes it as one GLB stream. The setters
 * fill fields that createConverter and StructuralMetadataWriter receive. write converts each mesh
 * and adds a node, a mesh, accessors, optional instancing and compression extensions, and
 * materials to the document, appending every referenced byte array to binaryChunks through
 * addBufferView. The document and binaryChunks fields are replaced at the start of each write call
 * and are read by all private helpers, so those helpers only work during write. writeGlb then
 * emits the header, the padded JSON chunk and the concatenated binary chunks.
 */
package com.luciad.internal.format.gltf.writer;

import com.luciad.format.object3d.Geometry3D;
import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.internal.format.gltf.GltfPrimitiveData;
import com.luciad.internal.format.gltf.MaterialAppearance;
import com.luciad.internal.format.gltf.mesh.convert.AccessorInfo;
import com.luciad.internal.format.gltf.convert.GltfConverter;
import com.luciad.internal.format.gltf.convert.MeshData;
import com.luciad.internal.format.gltf.util.TransformUtil;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.Asset;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.Buffer2;
import com.luciad.internal.format.gltf.json.GltfExtensionSet;
import com.luciad.internal.format.gltf.json.Image;
import com.luciad.internal.format.gltf.json.GltfMaterial;
import com.luciad.internal.format.gltf.json.Mesh;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;
import com.luciad.internal.format.gltf.json.Node;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.json.Scene;
import com.luciad.internal.format.gltf.json.GltfTexture;
import com.luciad.internal.format.gltf.json.TextureInfo;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.meshfeatures.feature.FeatureId;
import com.luciad.internal.format.gltf.extension.gpuinstancing.GpuInstancing;
import com.luciad.internal.format.gltf.extension.instancefeatures.InstanceFeatures;
import com.luciad.internal.format.gltf.extension.draco.DracoCompression;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltfio.util.GltfSerializer;
import com.luciad.internal.format.gltfio.util.PrimitiveModeConverter;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Primitive3DData;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.internal.io.Endianness;
import com.luciad.transformation.Transformation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

import static com.luciad.internal.format.gltf.util.GltfBinaryUtil.detectMimeType;
import static com.luciad.internal.format.gltf.util.GltfBinaryUtil.encodeImage;
import static com.luciad.internal.format.gltf.util.GltfBinaryUtil.padTo4;
import static com.luciad.internal.format.gltf.util.GltfBinaryUtil.toBytes;
import static com.luciad.internal.format.gltf.util.TransformUtil.Z_UP_TO_Y_UP;
import static com.luciad.internal.format.gltf.json.BufferData.ARRAY_BUFFER_TARGET;
import static com.luciad.internal.format.gltf.json.BufferData.ELEMENT_ARRAY_BUFFER_TARGET;
import static com.luciad.internal.format.gltfio.util.GlbChunkTypes.BIN_CHUNK_TYPE;
import static com.luciad.internal.format.gltfio.util.GlbChunkTypes.JSON_CHUNK_TYPE;
import static com.luciad.internal.io.ByteEncoder.encodeInt;

/// GLTF writer.
///
/// Converts meshes with [GltfConverter] and writes them as a binary glTF (GLB) document:
/// the JSON structure followed by the associated [BufferData].
public class GltfWriter<T extends ILcd3DMesh, P, BufferType> {

  private static final Logger logger = LoggerFactory.getLogger(GltfWriter.class);

  /**
   * Base path against which writeBlinnPhongTexture resolves relative image references; empty by
   * default.
   */
  private String sourceName = "";
  private Transformation transformation = null;
  private double geometricError = 0.0;

  private boolean convertYUp = true;
  private boolean withNormals = true;
  private boolean withTangents = true;
  private boolean withVertexColors = true;

  /**
   * Handed both to the converter as its mesh builder and to StructuralMetadataWriter; it may stay
   * null.
   */
  private FeatureIdSource<T, P> tileSource = null;
  /**
   * Never null, because both the initializer and setAccessorCache supply an instance; the same
   * instance goes to the converter and to the metadata writer.
   */
  private BatchIdMapping<P> accessorCache = new BatchIdMapping<>();
  private CompressionType contentType = CompressionType.NONE;

  /**
   * Rebuilt on each write call; every accessor, buffer view, texture and material is added to it.
   */
  private GltfRoot document;
  /**
   * Byte arrays in the order their buffer views were created; writeGlb writes them back to back as
   * the body of the binary chunk.
   */
  private List<byte[]> binaryChunks;


  public GltfWriter() {
  }


  // Configuration
  /// The source name is used to resolve associated resource references against.
  public void setSourceName(String fileName) {
    this.sourceName = fileName;
  }

  /// The transformation associated with the source.
  public void setTransformation(Transformation transformation) {
    this.transformation = transformation;
  }

  /// Enabling the flag will transform coordinates to y-up coordinate space.
  public void setConvertYUp(boolean convertYUp) {
    this.convertYUp = convertYUp;
  }

  /// Whether normals are written.
  public void setWithNormals(boolean withNormals) {
    this.withNormals = withNormals;
  }

  /// Whether tangents are written.
  public void setWithTangents(boolean withTangents) {
    this.withTangents = withTangents;
  }

  /// Whether per-vertex colors are written.
  public void setWithVertexColors(boolean withVertexColors) {
    this.withVertexColors = withVertexColors;
  }

  /// The source passed to the converter and the metadata writer.
  public void setTileSource(FeatureIdSource<T, P> tileSource) {
    this.tileSource = tileSource;
  }

  /// The cache of attribute accessors; `null` sets a new, empty cache.
  public void setAccessorCache(BatchIdMapping<P> accessorCache) {
    // Passing null never leaves the field null: a fresh BatchIdMapping replaces it.
    this.accessorCache = Objects.requireNonNullElseGet(accessorCache, BatchIdMapping::new);
  }

  /// The compression type passed to the converter.
  ///
  public void setContentType(CompressionType contentType) {
    this.contentType = contentType;
  }

  /// The geometric error, passed to the converter as tolerance.
  public void setGeometricError(double geometricError) {
    this.geometricError = geometricError;
  }

  /// Writes the mesh to file. This call is blocking.
  public void writeToFile(List<T> meshes, String filename) throws IOException {
    // try-with-resources closes the file even when write throws, in which case the file may be
    // left partially written.
    try (OutputStream stream = new FileOutputStream(filename)) {
      write(meshes, stream);
    }
  }

  /// Writes the mesh to output stream. This call is blocking.
  public void write(List<T> meshes, OutputStream stream) throws IOException {
    // Fresh state on every call, so one writer can serve consecutive writes; the helper methods
    // depend on these fields being set here.
    document = new GltfRoot();
    Buffer2 gltfBuffer = new Buffer2(document);
    binaryChunks = new ArrayList<>();

    // Create header
    Asset asset = new Asset("2.0", "Luciad");
    document.setAsset(asset);

    // Meshes with zero primitives are filtered out before anything is added, so a list of only
    // empty meshes yields a document with the asset but no buffer and no scene.
    List<ILcd3DMesh> validMeshes = new ArrayList<>();
    for (ILcd3DMesh mesh : meshes) {
      if (mesh.getPrimitiveCount() > 0) {
        validMeshes.add(mesh);
      } else {
        logger.warn("Skipping mesh without primitives");
      }
    }

    // Write meshes to the binary buffer and add them to the scene
    if (!validMeshes.isEmpty()) {
      // The single buffer is added only when there is mesh content; every buffer view refers to it
      // as buffer 0.
      document.addBuffer(gltfBuffer);
      Scene scene = new Scene(document);
      document.addScene(scene, true);
      // Counts meshes whose conversion succeeded; the continue skips the increment for a failed
      // mesh. The count makes texture names unique per mesh.
      int index = 0;

      for (ILcd3DMesh mesh : validMeshes) {
        // Instanced meshes get per-instance feature ids and transforms.
        int instanceCount = 0;
        if (mesh instanceof InstancedMesh instancedMesh) {
          instanceCount = instancedMesh.getInstanceCount();
        }
        // Here "indexed" means instanced: the instancing extensions are written only for an
        // InstancedMesh with at least one instance.
        boolean isIndexed = instanceCount > 0;

        // Order and structure produced is:
        // Node -> ILcd3DMesh -> Primitive -> Attribute -> Accessor -> Buffer (vertices, indices, ..)
        Mesh gltfMesh = new Mesh(document);
        Node gltfNode = new Node(document);

        // Generate mesh data as JSON attributes
        MeshData meshData;
        // A mesh whose conversion throws is skipped with a warning. Its mesh and node are only added
        // to the document after the conversion succeeds.
        try {
          //noinspection unchecked
          meshData = ((GltfConverter) createConverter()).convert(mesh);
        } catch (Exception e) {
          logger.warn("Skipping mesh conversion due to invalid mesh: " + e.getMessage(), e);
          continue;
        }
        gltfNode.setMeshObject(gltfMesh);
        scene.addNode(gltfNode);

        // Writes the metadata of the mesh and, per primitive, its content
        StructuralMetadataWriter extensions =
            new StructuralMetadataWriter<>(document,
                                           binaryChunks,
                                           withNormals,
                                           withTangents,
                                           withVertexColors,
                                           tileSource,
                                           accessorCache);
        // createTexture is passed as the texture factory, so textures made by the metadata writer
        // share the same deduplication and binary buffer.
        extensions.writeMetadata(mesh, (Function<ImageEntry, GltfTexture>) this::createTexture);
        // Set after conversion, because the matrix combines transforms the converter stored in
        // meshData.
        gltfNode.setMatrix(computeTransform(meshData));

        if (isIndexed) {
          Map<String, Integer> attributes = new HashMap<>();

          // STYLING: For transform (translation, scale and rotation) a single feature id is needed.
          String translationAttribute = "_FEATURE_ID_1";
          // The feature id accessor is created first so its index can be linked from the instance
          // features; a null result means the converter produced no such accessor, and the
          // extension is then omitted.
          Accessor featureInstances = createFeatureAttribute(translationAttribute, meshData::getTransformAccessor, meshData::getTransformData);
          if (featureInstances != null) {

            // Feature ids of the instances are linked through the EXT_instance_features extension.
            InstanceFeatures instanceFeaturesExt = new InstanceFeatures(document);
            FeatureId featuresId = new FeatureId(document);
            int accessorIndex = document.addAccessor(featureInstances);
            attributes.put(translationAttribute, accessorIndex);
            featuresId.setFeatureCount(instanceCount);
            // Set index 1 matches the _FEATURE_ID_1 attribute name, and the ids refer to property
            // table 0 with one feature per instance; for example, 5 instances give a featureCount
            // of 5.
            featuresId.setAttribute(1);
            featuresId.setPropertyTable(0);

            instanceFeaturesExt.setFeatureIds(Collections.singletonList(featuresId));
            gltfNode.addExtension(instanceFeaturesExt);
            document.addExtensionUsed(ExtensionName.EXT_NODE_INSTANCE_FEATURES.getName());
          }

          // The EXT_mesh_gpu_instancing extension links the per-instance transform attributes.
          GpuInstancing meshGpuInstancingExt = new GpuInstancing(document);
          // The feature id attribute is skipped here because it is already in the map when
          // present, so the map given to the instancing extension holds it together with the other
          // transform attributes.
          meshData.getTransformNames().forEach(attrName -> {
            if (!"_FEATURE_ID_1".equals(attrName)) {
              Accessor accessorNode = createFeatureAttribute(attrName, meshData::getTransformAccessor, meshData::getTransformData);
              attributes.put(attrName, document.addAccessor(accessorNode));
            }
          });

          meshGpuInstancingExt.setAttributes(attributes);
          gltfNode.addExtension(meshGpuInstancingExt);
          document.addExtensionUsed(ExtensionName.EXT_NODE_MESH_GPU_INSTANCING.getName());
          // The instancing extension is declared both used and required, while the instance
          // features extension is only declared used.
          document.addExtensionRequired(ExtensionName.EXT_NODE_MESH_GPU_INSTANCING.getName());
        }

        // The attribute accessors are shared by all primitives of the mesh.
        HashMap<String, Integer> attributes = new HashMap<>();
        meshData.getAttributeNames().forEach((String attrName) -> {
          Accessor accessorNode = createFeatureAttribute(attrName, meshData::getAttributeAccessor, meshData::getRawAttributeData);
          attributes.put(attrName, document.addAccessor(accessorNode));
        });
        for (int n = 0; n < mesh.getPrimitiveCount(); n++) {
          ILcd3DPrimitive meshPrimitive = mesh.getPrimitive(n);
          GltfMeshPrimitive gltfPrimitive = new GltfMeshPrimitive(document);
          // The source primitive type is mapped to the numeric glTF draw mode value.
          gltfPrimitive.setMode(PrimitiveModeConverter.toGltfMode(meshPrimitive.getPrimitiveType()).getValue());

          // STYLING: write the structural metadata of this primitive
          extensions.writeContent(mesh, gltfPrimitive, n, attributes);

          // Index accessor of this primitive
          if (meshData.hasIndexedAccessor(n)) {
            Accessor indexedAccessor = createInstanceAttribute(meshData, n);
            gltfPrimitive.setIndicesAccessor(indexedAccessor);
          }
          meshData.getAttributeNames().forEach((String attrName) -> {
            gltfPrimitive.addAttribute(attrName, attributes.get(attrName));
          });

          // STYLING: write the index data together with the accessor index of each attribute
          byte[] indexData = meshData.getIndexData();
          if (indexData != null) {
            DracoCompression pointAttributes = new DracoCompression(document);
            BufferData bufferData = addBuffer(indexData);
            pointAttributes.setBufferView(bufferData);
            meshData.getAttributeNames().forEach((String attrName) -> {
              int accessorIdx = meshData.getAccessorIndex(attrName);
              if (accessorIdx != -1) {
                pointAttributes.addAttribute(attrName, accessorIdx);
              }
            });
            gltfPrimitive.addExtension(pointAttributes);
          }

          // Try to write material definitions, this is needed for styling
          if (mesh instanceof Geometry3D geom) {
            addPrimitiveMetadata(geom, n, index, gltfPrimitive);
          }

          // Add primitive to gltf mesh
          gltfMesh.addPrimitive(gltfPrimitive);
        }
        index++;
      }
    }

    // The buffer byteLength is rounded up to a multiple of 4, matching the padded binary chunk
    // length that writeGlb writes.
    if (document.getNextBufferOffset() > 0) {
      gltfBuffer.setByteLength(padTo4(document.getNextBufferOffset()));
    }

    // Serializing the whole document for logging happens only when trace output is enabled.
    if (logger.isTraceEnabled()) {
      logger.trace(GltfSerializer.serialize(document));
    }

    // With a null stream the document is built but nothing is written.
    if (stream != null) {
      // Serialize to stream
      writeGlb(stream);
    }
  }

  /// Combines the optional y-up conversion with the model and tile transforms.
  private double[] computeTransform(MeshData meta) {
    // Matrix4d.mul multiplies on the right, so the result is YUp * model * tile: a point is moved
    // first by the tile transform, then by the model transform, then rotated to y-up. A missing
    // model or tile matrix is left out, and with all three absent the identity is returned.
    Matrix4d transform = new Matrix4d();
    transform.setIdentity();
    if (convertYUp) {
      transform.mul(Z_UP_TO_Y_UP);
    }
    Matrix4d modelTransform = meta.getTransform();
    if (modelTransform != null) {
      transform.mul(modelTransform);
    }

    Matrix4d tileTransform = meta.getTileTransform();
    if (tileTransform != null) {
      transform.mul(tileTransform);
    }

    // glTF node matrices are stored column-major as 16 values.
    return TransformUtil.toColumnMajorArray(transform);
  }

  /**
   * A new converter carries the current settings; the tile source serves as its mesh builder and
   * the accessor cache as its attribute writer.
   */
  private GltfConverter<T, P, BufferType> createConverter() {
    GltfConverter<T, P, BufferType> converter = new GltfConverter<>();
    converter.setMeshBuilder(this.tileSource);
    converter.setAttributeWriter(this.accessorCache);
    converter.setTolerance(this.geometricError);
    converter.setCompression(contentType);
    converter.setNormalsEnabled(this.withTangents);
    converter.setPositionsQuantized(this.withNormals);
    converter.setTransformation(this.transformation);
    return converter;
  }

  // Writes the GLB header, the JSON chunk and the binary chunk
  private void writeGlb(OutputStream os) throws IOException {
    // The JSON is serialized only now, after every accessor and buffer view and the buffer
    // byteLength are final.
    byte[] jsonText = toBytes(GltfSerializer.serialize(document));

    int headerLength = 12;
    int jsonTextLength = jsonText.length;
    // For example, 1001 JSON bytes pad to 1004 and a 250-byte buffer pads to 252, giving a total
    // of 12 + 8 + 1004 + 8 + 252 = 1284 bytes.
    int jsonChunkLength = padTo4(jsonTextLength);
    int bufferLength = document.getNextBufferOffset();
    int binChunkLength = padTo4(bufferLength);
    // Each chunk starts with a 4-byte length and a 4-byte type
    int totalLength = headerLength
                      + 4 + 4 + jsonChunkLength
                      + 4 + 4 + binChunkLength;

    // Per glb specs the header and chunk lengths are little endian
    Endianness bo = Endianness.LITTLE_ENDIAN;

    // Write header
    os.write(toBytes("glTF"));
    // The GLB container version, 2, follows the magic, and the total length in bytes comes next.
    os.write(encodeInt(bo, 2L));
    os.write(encodeInt(bo, totalLength));

    // Write json description
    os.write(encodeInt(bo, jsonChunkLength));
    os.write(JSON_CHUNK_TYPE);
    os.write(jsonText);

    // The JSON chunk is padded with spaces so the padded text stays valid JSON, whereas the binary
    // chunk is padded with zero bytes.
    for (int i = jsonTextLength; i < jsonChunkLength; i++) {
      os.write(toBytes(" "));
    }

    // Write buffer data
    os.write(encodeInt(bo, binChunkLength));
    os.write(BIN_CHUNK_TYPE);
    // The padding below assumes these arrays add up to exactly getNextBufferOffset bytes.
    for (byte[] chunk: binaryChunks) {
      os.write(chunk,0,chunk.length);
    }

    // Pad the binary chunk to its padded length
    int bytesToPad = binChunkLength - bufferLength;
    for (int p = 0; p < bytesToPad; p++) {
      os.write(0);
    }
  }

  /**
   * Builds an accessor from what the two lookups return for one attribute name; it serves both
   * vertex attributes and instance transforms. A null info yields null, and null data yields an
   * accessor without a buffer view.
   */
  private Accessor createFeatureAttribute(String attributeName,
                                          Function<String, AccessorInfo> accessorSupplier,
                                          Function<String, byte[]> dataSupplier) {
    AccessorInfo accessorInfo = accessorSupplier.apply(attributeName);
    if (accessorInfo == null) {
      return null;
    }
    Accessor accessor = new Accessor(document,
                                     accessorInfo.getCount(),
                                     accessorInfo.getComponentType(),
                                     accessorInfo.getAccessorType(),
                                     accessorInfo.getMin(),
                                     accessorInfo.getMax());

    // Accessor data
    byte[] data = dataSupplier.apply(attributeName);
    if (data != null) {
      // Vertex and instance data get the ARRAY_BUFFER target.
      accessor.setBufferData(addBufferView(data, ARRAY_BUFFER_TARGET));
    }

    return accessor;
  }

  /**
   * Builds the index accessor of one primitive from meshData's indexed accessor info. Its data,
   * when present, goes into a buffer view with the ELEMENT_ARRAY_BUFFER target.
   */
  private Accessor createInstanceAttribute(MeshData meta, int primitive) {
    int cnt = meta.getIndexedAccessor(primitive).getCount();
    List<Float> min = meta.getIndexedAccessor(primitive).getMin();
    List<Float> max = meta.getIndexedAccessor(primitive).getMax();
    ComponentType type = meta.getIndexedAccessor(primitive).getComponentType();
    AccessorType accessorType = meta.getIndexedAccessor(primitive).getAccessorType();
    Accessor n = new Accessor(document, cnt, type, accessorType, min, max);

    // Indexed accessor data
    byte[] data = meta.getRawIndexedData(primitive);
    if (data != null) {
      n.setBufferData(addBufferView(data, ELEMENT_ARRAY_BUFFER_TARGET));
    }

    return n;
  }

  // Write material with textures
  private void addPrimitiveMetadata(Geometry3D geometry3D, int primitive, int meshIndex, GltfMeshPrimitive gltfPrimitive) throws IOException {
    // Without primitive data the glTF primitive is left without a material.
    Primitive materialPrimitive = geometry3D.getPrimitiveData(primitive);
    if (materialPrimitive != null) {
      GltfMaterial material = new GltfMaterial(document);
      GltfExtensionSet extensionSet = new GltfExtensionSet(document);
      // The extension set acts as the pbrMetallicRoughness block that the texture writers fill in.
      material.setPbrMetallicRoughness(extensionSet);

      if (materialPrimitive instanceof GltfPrimitiveData gltfData) {
        material.setDoubleSided(gltfData.isIndexed());
        material.setName(gltfData.getMaterialName());
        material.setAccessorIndices(gltfData.getAccessorIndices());
      }
      // PBR data is written when available, otherwise the material's own texture is used.
      if (materialPrimitive instanceof MaterialAppearance pbrPrimitive && pbrPrimitive.isVersion2()) {
        writePbrTextures(extensionSet, pbrPrimitive, meshIndex);

      } else {
        writeBlinnPhongTexture(extensionSet, materialPrimitive, meshIndex);
      }

      // Reuse an equal material when the document already has one
      int matIndex = document.indexOfMaterial(material);
      if (matIndex == -1) {
        matIndex = document.addMaterial(material);
      }
      if (matIndex > -1) {
        // A gltf mesh primitive has exactly one material
        gltfPrimitive.setMaterial(matIndex);
      }
    }
  }

  // Write the base color and metallic-roughness textures and factors
  private void writePbrTextures(GltfExtensionSet extensionSet, MaterialAppearance primitive3D, int meshIndex) throws IOException {
    // Images with alpha are encoded as PNG and others as JPEG, with the MIME type set to match.
    // The name combines material name, texture role and mesh index, for example
    // "roof-baseColor-3".
    BufferedImage baseColorImage = primitive3D.getBaseColorImage();
    if (baseColorImage != null) {
      String texName = primitive3D.getMaterialName() + "-baseColor-" + meshIndex;
      boolean hasAlpha = baseColorImage.getColorModel().hasAlpha();
      String imageType = hasAlpha ? "image/png" : "image/jpeg";
      ImageEntry imageEntry = new ImageEntry(texName, encodeImage(baseColorImage, hasAlpha), imageType);
      extensionSet.setBaseColorTexture(createTextureInfo(imageEntry));
    }

    BufferedImage metallicRoughness = primitive3D.getMetallicRoughnessImage();
    if (metallicRoughness != null) {
      String texName = primitive3D.getMaterialName() + "-metallicRoughness-" + meshIndex;
      boolean hasAlpha = metallicRoughness.getColorModel().hasAlpha();
      String imageType = hasAlpha ? "image/png" : "image/jpeg";
      ImageEntry imageEntry = new ImageEntry(texName, encodeImage(metallicRoughness, hasAlpha), imageType);
      extensionSet.setMetallicRoughnessTexture(createTextureInfo(imageEntry));
    }

    // The factors are written even when neither image exists.
    extensionSet.setMetallicFactor(primitive3D.getMetallicFactor());
    extensionSet.setRoughnessFactor(primitive3D.getRoughnessFactor());
  }

  private void writeBlinnPhongTexture(GltfExtensionSet extensionSet, Primitive primitive, int meshIndex) throws IOException {
    if (primitive instanceof MaterialAppearance appearance) {
      // The image reference is resolved relative to sourceName; a null stream means no image and
      // therefore no texture.
      InputStream inputStream = appearance.openImageStream(new TLinRelativePathInputStreamFactory(sourceName, new TLcdInputStreamFactory(), true));
      if (inputStream != null) {
        // The mesh index is part of the name, so textures of different meshes get distinct names
        String texName = appearance.getTextureName() + "-blinnPhong-" + meshIndex;
        byte[] imageBytes;
        // try-with-resources closes the stream after it has been read fully.
        try (inputStream) {
          imageBytes = inputStream.readAllBytes();
        }
        // The MIME type is detected from the bytes themselves, because the image is copied
        // unchanged rather than re-encoded.
        String imageType = detectMimeType(imageBytes);

        ImageEntry imageEntry = new ImageEntry(texName, imageBytes, imageType);
        extensionSet.setBaseColorTexture(createTextureInfo(imageEntry));
      }
    } else if (primitive instanceof Primitive3DData primitive3D && primitive3D.getTexture() != null) {
      // Other primitives hand their texture as an image, which is encoded here.
      BufferedImage texture = primitive3D.getTexture();
      String texName = primitive3D.getTextureName() + "-blinnPhong-" + meshIndex;
      boolean hasAlpha = texture.getColorModel().hasAlpha();
      String imageType = hasAlpha ? "image/png" : "image/jpeg";
      extensionSet.setBaseColorTexture(createTextureInfo(new ImageEntry(texName, encodeImage(texture, hasAlpha), imageType)));
    }
  }

  private TextureInfo createTextureInfo(ImageEntry imageEntry) {
    TextureInfo texInfo = new TextureInfo(document);
    GltfTexture texture = this.createTexture(imageEntry);
    texInfo.setTexture(texture);
    return texInfo;
  }

  /**
   * When indexOfTexture finds a matching texture in the document, no image is created and no bytes
   * are appended, so a repeated texture name adds no second copy of image data.
   */
  private GltfTexture createTexture(ImageEntry imageEntry) {
    GltfTexture texture = new GltfTexture(document, imageEntry.name);
    if (document.indexOfTexture(texture) < 0) {
      Image image = new Image(document);
      image.setMimeType(imageEntry.mimeType);

      BufferData bufferData = this.addBuffer(imageEntry.data);
      image.setResolvedBufferView(bufferData);
      texture.setSourceImage(image);
    }
    return texture;
  }

  private BufferData addBuffer(byte[] data) {
    return addBufferView(data, null);
  }

  /**
   * Appends data to binaryChunks and describes it as a view on buffer 0 with its exact, unpadded
   * length. A null target leaves the view untargeted, as for images and compressed data.
   */
  private BufferData addBufferView(byte[] data, Integer target) {
    binaryChunks.add(data);
    BufferData bufferData = new BufferData(document);
    bufferData.setBuffer(0);
    bufferData.setByteLength(data.length);
    if (target != null) {
      bufferData.setTarget(target);
    }
    return bufferData;
  }
}
