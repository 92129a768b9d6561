/*
 * Builds mesh data for a glTF-style output from a 3D mesh, collecting its settings through chained
 * setters and then assembling everything in build(). build() picks an uncompressed or Draco writer
 * by compression type and fills it with index, position, normal, texture coordinate, color,
 * feature id and custom attribute buffers. Each buffer follows the same steps: create an accessor
 * on the writer, let MeshUtilities fill it, register it, then hand its result to the writer.
 * Instanced meshes also get per-instance translation, rotation, scale and optional feature id
 * buffers. Setters may come in any order, but build returns null until setMesh has been called.
 */
package com.luciad.internal.format.gltf.convert;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.internal.format.gltf.util.MeshUtilities;
import com.luciad.internal.format.batchtable.BatchIdMapping;
import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.BufferAccessor;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.format.gltf3.DefaultBufferAccessor;
import com.luciad.internal.format.tiled3d.ogc3dtiles.AttributeMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.FeatureIdSource;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.MeshAttribute;
import com.luciad.transformation.Transformation;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3f;
import org.hiranabe.vecmath.Quat4f;

/**
 * T is the mesh type, P the feature property value type shared by the feature id source and batch
 * id mapping, and BufferType the buffer type of the returned mesh data.
 */
public class MeshWriterBuilder<T extends ILcd3DMesh, P, BufferType> {

  private static final Logger LOGGER = LoggerFactory.getLogger(MeshWriterBuilder.class);

  private T mesh;
  /**
   * Without a call to setCompressionType, build writes an uncompressed mesh.
   */
  private CompressionType compressionType = CompressionType.NONE;
  private Transformation transformation;
  /**
   * For non-instanced meshes, per-vertex feature ids are written only when both this source and
   * batchIdMapping are set.
   */
  private FeatureIdSource<T, P> featureIdSource = null;
  private BatchIdMapping<P> batchIdMapping = null;
  private boolean useCustomAttributes = false;
  /**
   * Only picks the vertex attribute name for feature ids: _FEATURE_ID_0 when true, _BATCHID when
   * false.
   */
  private boolean useFeatureIdAttribute = false;

  public MeshWriterBuilder<T, P, BufferType> setCompressionType(CompressionType compressionType) {
    // A null value is logged and replaced rather than rejected, unlike a null mesh in setMesh.
    if (compressionType == null) {
      LOGGER.warn("Cannot process null mesh compression type, defaulting to NONE");
    }
    // null for compressionType becomes NONE
    this.compressionType = compressionType != null ? compressionType : CompressionType.NONE;
    return this;
  }

  public MeshWriterBuilder<T, P, BufferType> setMesh(T mesh) {
    // Fails immediately with a NullPointerException, so an unset mesh is the only way build sees
    // null.
    this.mesh = Objects.requireNonNull(mesh, "Cannot process null mesh");
    return this;
  }

  public MeshWriterBuilder<T, P, BufferType> setFeatureIdAttribute(boolean useFeatureIdAttribute) {
    this.useFeatureIdAttribute = useFeatureIdAttribute;
    return this;
  }

  public MeshWriterBuilder<T, P, BufferType> setCustomAttributes(boolean useCustomAttributes) {
    this.useCustomAttributes = useCustomAttributes;
    return this;
  }

  public MeshWriterBuilder<T, P, BufferType> setTransformation(Transformation transformation) {
    this.transformation = transformation;
    return this;
  }

  public MeshWriterBuilder<T, P, BufferType> setBatchIdMapping(BatchIdMapping<P> batchIdMapping) {
    this.batchIdMapping = batchIdMapping;
    return this;
  }

  public MeshWriterBuilder<T, P, BufferType> setFeatureIdSource(FeatureIdSource<T, P> featureIdSource) {
    this.featureIdSource = featureIdSource;
    return this;
  }

  public AbstractMeshData<BufferType> build() throws IOException {
    // A missing mesh yields null instead of an exception, so callers must check the result.
    if (mesh == null) {
      return null;
    }

    // Stays 0 for non-instanced meshes and is read only in the instanced branch at the end.
    int instanceCount = 0;
    if (mesh instanceof InstancedMesh instancedMesh) {
      instanceCount = instancedMesh.getInstanceCount();
    }

    final int viewCount = mesh.getVertexCount();
    // A mesh without vertices produces no writer at all, even if it is instanced.
    if (viewCount <= 0) {
      return null;
    }
    AbstractMeshData writer = switch (compressionType) {
      case NONE -> new UncompressedMeshWriter();
      case DRACO -> new DracoGltfMesh();
    };

    // The forward transform is used when writing positions and normals; its inverse goes to the
    // writer or into each instance transform.
    Matrix4d meshTransform = MeshUtilities.computeMeshTransform(mesh, transformation);
    Matrix4d invTransform = new Matrix4d(meshTransform);
    invTransform.invert();

    if (!(mesh instanceof InstancedMesh)) {
      // Instanced meshes skip this step because their placement is carried per instance instead.
      writer.setTransform(invTransform);
    }
    writer.setPointCount(viewCount);

    // Create accessors for indexed primitives
    for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
      ILcd3DPrimitive primitive = mesh.getPrimitive(i);
      // Only triangle lists and strips get index accessors; other primitives are skipped. With
      // primitives [TRIANGLES, LINES, TRIANGLE_STRIP], accessors are added for indices 0 and 2
      // only.
      if (TLcd3DPrimitiveType.TRIANGLES.equals(primitive.getPrimitiveType()) || TLcd3DPrimitiveType.TRIANGLE_STRIP.equals(primitive.getPrimitiveType())) {
        int viewIndexCount = primitive.getElementCount();
        // Holds one unsigned int per primitive element.
        BufferAccessor indexed = writer.createAccessor(ComponentType.UNSIGNED_INT, AccessorType.SCALAR, viewIndexCount);
        MeshUtilities.writeIndices(primitive, indexed);

        writer.addIndexedAccessor(i, viewIndexCount);
        writer.putIndexedBuffer(i, indexed.getResult());
      }
    }

    // Create accessors for vertex data
    List positionOut = MeshUtilities.createPointList(3);
    List normalOut = MeshUtilities.createNormalList(3);
    BufferAccessor positionVec = writer.createAccessor(ComponentType.FLOAT, AccessorType.VEC3, viewCount);
    // Besides filling the buffer, this call fills positionOut and normalOut, which are then passed
    // to setPositionAccessor.
    MeshUtilities.writePositions(mesh, transformation, meshTransform, positionOut, normalOut, positionVec);
    writer.setPositionAccessor(viewCount, positionOut, normalOut);
    writer.putPosition(viewCount, positionVec.getResult());

    if (mesh.getNormalCount() > 0) {
      // The accessor is sized by vertex count, while putNormal receives the mesh's normal count.
      BufferAccessor normalVec = writer.createAccessor(ComponentType.FLOAT, AccessorType.VEC3, viewCount);
      MeshUtilities.writeNormals(mesh, transformation, meshTransform, normalVec);
      writer.setNormalAccessor(viewCount);
      writer.putNormal(mesh.getNormalCount(), normalVec.getResult());
    }

    if (mesh.getTexCoordCount() > 0) {
      BufferAccessor texCoordVec = writer.createAccessor(ComponentType.FLOAT, AccessorType.VEC2, viewCount);
      MeshUtilities.writeTexCoords(mesh, texCoordVec);
      writer.setTexCoordAccessor(viewCount);
      writer.putTexCoord0(mesh.getTexCoordCount(), texCoordVec.getResult());
    }

    if (mesh.getColorCount() > 0) {
      BufferAccessor colorVec = writer.createAccessor(ComponentType.FLOAT, AccessorType.VEC4, viewCount);
      MeshUtilities.writeColors(mesh, colorVec);
      writer.setColorAccessor(viewCount);
      writer.putColor0(mesh.getColorCount(), colorVec.getResult());
    }

    // Instanced meshes are left out here because their feature ids are written per instance
    // further down.
    if (featureIdSource != null && batchIdMapping != null && !(mesh instanceof InstancedMesh)) {
      BufferAccessor batchIdVec = writer.createAccessor(ComponentType.UNSIGNED_INT, AccessorType.SCALAR, viewCount);
      MeshUtilities.writeBatchIds(mesh, featureIdSource, batchIdMapping, batchIdVec);
      String attributeName = useFeatureIdAttribute ? "_FEATURE_ID_0" : "_BATCHID";
      writer.addScalarAccessor(viewCount, attributeName);
      writer.putNamedBuffer(viewCount, batchIdVec.getResult(), attributeName);
    }

    // Each mesh attribute gets its own accessor, built with that attribute's component and
    // accessor type.
    if (useCustomAttributes && mesh instanceof AttributeMesh attMesh && !attMesh.getProperties().isEmpty()) {
      for (MeshAttribute attribute : attMesh.getProperties()) {
        BufferAccessor accessorVec = writer.createAccessor(attribute.getComponentType(), attribute.getAccessorType(), viewCount);
        MeshUtilities.writeAttribute(attMesh, attribute, accessorVec);
        writer.addAttributeAccessor(viewCount, attribute);
        writer.putAttributeBuffer(viewCount, accessorVec.getResult(), attribute);
      }
    }

    if (mesh instanceof InstancedMesh instancedMesh) {
      // Clears any transform so instances are placed only through their own translation, rotation
      // and scale.
      writer.setTransform(null);
      List batchIds = new ArrayList<>();
      List<Quat4f> rotation = new ArrayList<>();
      List<Point3f> translation = new ArrayList<>();
      List<Point3f> scale = new ArrayList<>();
      for (int i = 0; i < instanceCount; i++) {
        // Without a feature id source, batchIds stays empty and no instance feature id buffer is
        // written.
        if (featureIdSource != null) {
          batchIds.add(featureIdSource.getPropertyValue(mesh, i));
        }
        Matrix4d instanceTransform = new Matrix4d();
        instancedMesh.getInstanceTransform(i, instanceTransform);
        // Each iteration reads the writer's current tile transform and stores the returned one, so
        // the result depends on instance order; the key is the per-instance matrix.
        KeyValuePair<Matrix4d, Matrix4d> splitMatrix = MeshUtilities.computeInstanceTransform(instanceTransform, writer.getTileTransform(), invTransform, transformation);
        Matrix4d translationMatrix = splitMatrix.getKey();
        writer.setTileTransform(splitMatrix.getValue());
        org.hiranabe.vecmath.Matrix3f mat = new org.hiranabe.vecmath.Matrix3f();
        org.hiranabe.vecmath.Vector3d translate = new org.hiranabe.vecmath.Vector3d();
        // Splits the matrix into a rotation in mat and a translation in translate, and returns one
        // uniform scale factor.
        double scaleFactor = translationMatrix.get(mat, translate);

        // The single factor is copied to all three axes; a factor of 2 gives scale (2, 2, 2).
        scale.add(new Point3f((float) scaleFactor, (float) scaleFactor, (float) scaleFactor));
        translation.add(new Point3f((float) translate.x, (float) translate.y, (float) translate.z));
        org.hiranabe.vecmath.Quat4f quat = new Quat4f();
        quat.set(mat);
        rotation.add(quat);
      }
      if (!batchIds.isEmpty()) {
        // Instance buffers are built with DefaultBufferAccessor directly, sized by instance count
        // rather than vertex count, and their results are passed to the writer as byte arrays.
        BufferAccessor batchIdVec = new DefaultBufferAccessor(ComponentType.UNSIGNED_INT, AccessorType.SCALAR, instanceCount);
        MeshUtilities.writeInstanceBatchIds(batchIds, batchIdMapping, batchIdVec);
        writer.setFeatureIds(instanceCount, (byte[]) batchIdVec.getResult());
      }

      // Translation, rotation and scale are written for every instance in the same order, so the
      // three lists line up by index.
      BufferAccessor translateVec = new DefaultBufferAccessor(ComponentType.FLOAT, AccessorType.VEC3, instanceCount);
      MeshUtilities.writeTranslations(translation, translateVec);
      writer.setTranslation(instanceCount, (byte[]) translateVec.getResult());
      BufferAccessor rotateVec = new DefaultBufferAccessor(ComponentType.FLOAT, AccessorType.VEC4, instanceCount);
      MeshUtilities.writeRotations(rotation, rotateVec);
      writer.setRotation(instanceCount, (byte[]) rotateVec.getResult());
      BufferAccessor scaleVec = new DefaultBufferAccessor(ComponentType.FLOAT, AccessorType.VEC3, instanceCount);
      MeshUtilities.writeScales(scale, scaleVec);
      writer.setScale(instanceCount, (byte[]) scaleVec.getResult());
    }

    // The mesh data is returned as filled above, ready for the caller to serialise.
    return writer;
  }

}
