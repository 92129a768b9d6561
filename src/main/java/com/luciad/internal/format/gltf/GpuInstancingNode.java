/*
 * Draws one glTF mesh primitive many times, with each copy placed by its own translation, rotation
 * and scale read from the accessors that the GPU instancing extension names. The instance features
 * extension can also link each instance to a feature id. The constructor resolves these accessors
 * once, and the first one present, in the order translation, rotation, scale, sets the instance
 * count. Per-instance matrices are built lazily and kept in two concurrent maps keyed by instance
 * index. setTransform replaces a cached matrix and drops its inverse transpose, so the next
 * getInverseTransposeTransform rebuilds it from the replaced matrix.
 */
package com.luciad.internal.format.gltf;

import com.luciad.internal.format.gltf.json.Accessor;
import com.luciad.internal.format.gltf.json.ExtensibleObject;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;
import com.luciad.internal.format.gltf.json.GltfRoot;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.gpuinstancing.GpuInstancing;
import com.luciad.internal.format.gltf.extension.instancefeatures.InstanceFeatures;
import com.luciad.internal.format.gltf.extension.meshfeatures.feature.FeatureId;
import com.luciad.internal.transform.TransformUtils;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;
import com.luciad.shape.ILcdPoint;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * Information about a single mesh instanced on the gpu.
 * </p>
 */
public class GpuInstancingNode extends GltfPrimitiveShape implements InstancedMesh {

  private final int instanceCount;
  private final Accessor translationAccessor;
  private final Accessor rotationAccessor;
  private final Accessor scaleAccessor;
  private final Accessor featureIdAccessor;
  /**
   * Holds one matrix per instance index, either composed from the accessors or set from outside;
   * ConcurrentHashMap lets several threads fill it through computeIfAbsent.
   */
  private final Map<Integer, Matrix4d> transformCache = new ConcurrentHashMap<>();
  /**
   * Inverse transposes per instance index, filled lazily or by setInverseTransform; an entry must
   * be dropped whenever the matching transform changes.
   */
  private final Map<Integer, Matrix4d> inverseTransposeCache = new ConcurrentHashMap<>();

  private final ILcdPoint center;
  private final Matrix4d transform;
  private final Matrix4d rootTransform;

  /**
   * Creates an instance of the {@link GpuInstancingNode}.
   *
   * @param aMeshPrimitive         the mesh primitive to be instantiated.
   * @param aExtensions            the extensions holding the instance information.
   * @param aCenter                the center coordinates of the tile.
   * @param aTransform             the tileset transform for this mesh.
   * @param aTransformFromEcefTile the root transform for this mesh.
   */
  public GpuInstancingNode(GltfMeshPrimitive aMeshPrimitive,
                           ExtensibleObject aExtensions,
                           ILcdPoint aCenter,
                           Matrix4d aTransform,
                           Matrix4d aTransformFromEcefTile) {
    super(aMeshPrimitive);
    center = aCenter;
    transform = aTransform;
    rootTransform = aTransformFromEcefTile;

    // The document can still be null here; then every accessor below stays null and the
    // constructor throws "No instance information found".
    GltfRoot gltfDocument = Objects.requireNonNull(aMeshPrimitive).getDocument();
    String featureIdAttribute = null;
    // Only the first feature id entry is used, and its attribute number becomes an attribute name,
    // e.g. attribute 0 gives "_FEATURE_ID_0"; get(0) throws on an empty list.
    if (aExtensions.getExtension(ExtensionName.EXT_NODE_INSTANCE_FEATURES) instanceof InstanceFeatures nodeInstanceFeaturesExtension) {
      Integer index = nodeInstanceFeaturesExtension.getFeatureIds().get(0).getAttribute();
      if (index != null){
        featureIdAttribute = "_FEATURE_ID_" + index;
      }
    }

    Integer tIndex = null;
    Integer rIndex = null;
    Integer sIndex = null;
    Integer rowNrIndex = null;

    // Without this extension all four indices stay null, which ends in the exception below.
    if (aExtensions.getExtension(ExtensionName.EXT_NODE_MESH_GPU_INSTANCING) instanceof GpuInstancing instancingExtension) {
      Map<String, Integer> extensionAttributes = instancingExtension.getAttributes();
      tIndex = Objects.requireNonNull(extensionAttributes).get("TRANSLATION");
      rIndex = Objects.requireNonNull(extensionAttributes).get("ROTATION");
      sIndex = Objects.requireNonNull(extensionAttributes).get("SCALE");
      // A declared feature id attribute must also appear among the instancing attributes,
      // otherwise construction fails.
      if (featureIdAttribute != null) {
        rowNrIndex = extensionAttributes.get(featureIdAttribute);
        if (rowNrIndex == null) {
          throw new IllegalArgumentException("No rowNr accessor found, expected " + featureIdAttribute);
        }
      }
    }

    translationAccessor = (gltfDocument != null && tIndex != null) ? gltfDocument.getAccessorByKey(tIndex) : null;
    rotationAccessor = (gltfDocument != null && rIndex != null) ? gltfDocument.getAccessorByKey(rIndex) : null;
    scaleAccessor = (gltfDocument != null && sIndex != null) ? gltfDocument.getAccessorByKey(sIndex) : null;
    featureIdAccessor = (gltfDocument != null && rowNrIndex != null) ? gltfDocument.getAccessorByKey(rowNrIndex) : null;

    // At least one of translation, rotation or scale is required; the ones missing later default
    // to identity parts.
    if (translationAccessor == null && rotationAccessor == null && scaleAccessor == null) {
      throw new IllegalArgumentException("No instance information found");
    }

    //The first available accessor determines how many instances we expect
    instanceCount = translationAccessor != null ? translationAccessor.getCount() : (rotationAccessor != null ? rotationAccessor.getCount() : scaleAccessor.getCount());
  }

  @Override
  public ILcdPoint getCenter() {
    return center;
  }

  @Override
  public Matrix4d getTransform() {
    return transform;
  }

  public Matrix4d getRootTransform() {
    return rootTransform;
  }

  /**
   * The Lightspeed painter's name for the number of instances: each instance is painted as a tile.
   */
  @Override
  public int getTileCount() {
    return instanceCount;
  }

  /**
   * An instance is a single copy of the mesh, without children.
   */
  @Override
  public int getChildCount(int aTileIndex) {
    return 0;
  }

  @Override
  public void setTransform(int aTileIndex, Matrix4d aTransform) {
    // The argument is copied so later changes by the caller do not reach the cache, and the old
    // inverse transpose is removed so it cannot go stale. Call this before setInverseTransform,
    // because this call would remove the entry that one stores.
    transformCache.put(aTileIndex, new Matrix4d(aTransform));
    inverseTransposeCache.remove(aTileIndex);
  }

  @Override
  public void setInverseTransform(int aTileIndex, Matrix4d aInverseTransform) {
    // Stores the transpose of the given inverse and leaves transformCache untouched, so both
    // setters are needed to replace an instance's matrices consistently.
    Matrix4d inverseTranspose = new Matrix4d(aInverseTransform);
    inverseTranspose.transpose();
    inverseTransposeCache.put(aTileIndex, inverseTranspose);
  }

  public int getInstanceCount() {
    return instanceCount;
  }

  public int getFeatureId(int aInstanceIndex) {
    // Only the first component read for the instance is used, converted to an int.
    List<Number> featureIds = readVertexValues(featureIdAccessor, aInstanceIndex);
    return featureIds.get(0).intValue();
  }

  public void getInstanceTransform(int aInstanceIndex, Matrix4d aMatrixToSet) {
    // Composes each instance's matrix at most once per cache entry and copies it into the caller's
    // matrix, so the caller cannot change the cached one.
    aMatrixToSet.set(transformCache.computeIfAbsent(aInstanceIndex, this::computeInstanceTransform));
  }

  public void getInverseTransposeTransform(int aInstanceIndex, Matrix4d aMatrixToSet) {
    // On a miss the inverse transpose is derived from the current instance transform, which may be
    // one set through setTransform, and then cached.
    Matrix4d transform = inverseTransposeCache.get(aInstanceIndex);
    if (transform == null) {
      Matrix4d origTransform = new Matrix4d();
      getInstanceTransform(aInstanceIndex, origTransform);
      transform = new Matrix4d(origTransform);
      transform.invert();
      transform.transpose();
      inverseTransposeCache.put(aInstanceIndex, transform);
    }
    aMatrixToSet.set(transform);
  }

  /**
   * Missing accessors give identity parts: zero translation, quaternion (0,0,0,1) and unit scale.
   * With only a translation of (1,2,3), the composed matrix is a pure move by (1,2,3).
   */
  Matrix4d computeInstanceTransform(int aInstanceIndex) {
    Vector3d translation = new Vector3d();
    readTranslation(aInstanceIndex, translation);

    Quat4d rotation = new Quat4d();
    readRotation(aInstanceIndex, rotation);

    Vector3d scale = new Vector3d();
    readScale(aInstanceIndex, scale);

    return TransformUtils.compose(translation, rotation, scale);
  }

  private void readTranslation(int aInstanceIndex, Vector3d aVectorToSet) {
    if (translationAccessor != null) {
      List<Number> values = readVertexValues(translationAccessor, aInstanceIndex);
      aVectorToSet.set(
              values.get(0).doubleValue(),
              values.get(1).doubleValue(),
              values.get(2).doubleValue());
    } else {
      aVectorToSet.set(0, 0, 0);
    }
  }

  private void readRotation(int aInstanceIndex, Quat4d aQuaternionToSet) {
    if (rotationAccessor != null) {
      List<Number> values = readVertexValues(rotationAccessor, aInstanceIndex);
      // Components are taken in x, y, z, w order as stored in the accessor.
      aQuaternionToSet.set(
              values.get(0).doubleValue(),
              values.get(1).doubleValue(),
              values.get(2).doubleValue(),
              values.get(3).doubleValue());
    } else {
      aQuaternionToSet.set(0, 0, 0, 1);
    }
  }

  private void readScale(int aInstanceIndex, Vector3d aVectorToSet) {
    if (scaleAccessor != null) {
      List<Number> values = readVertexValues(scaleAccessor, aInstanceIndex);
      aVectorToSet.set(
              values.get(0).doubleValue(),
              values.get(1).doubleValue(),
              values.get(2).doubleValue());
    } else {
      aVectorToSet.set(1, 1, 1);
    }
  }
}
