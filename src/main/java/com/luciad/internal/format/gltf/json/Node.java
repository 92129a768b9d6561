package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf3.GltfUtils;
import com.luciad.shape.ILcdPoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * Java object mapping to the Node in the glTF Specification.
 * </p>
 */
@JsonPropertyOrder({
                           "name",
                           "mesh",
                           "meshes",
                           "camera",
                           "children",
                           "skin",
                           "matrix",
                           "rotation",
                           "scale",
                           "translation",
                           "weights"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Node extends ExtensibleObject {
  // This is the identity matrix. Like the matrix field, it is never null, so hasMatrix rather than
  // a null check tells whether a matrix was supplied.
  private static final double[] DEFAULT_MATRIX = {
          1.0, 0.0, 0.0, 0.0,
          0.0, 1.0, 0.0, 0.0,
          0.0, 0.0, 1.0, 0.0,
          0.0, 0.0, 0.0, 1.0
  };
  private static final double[] DEFAULT_ROTATION = {0.0, 0.0, 0.0, 1.0};
  private static final double[] DEFAULT_SCALE = {1.0, 1.0, 1.0};
  private static final double[] DEFAULT_TRANSLATION = {0.0, 0.0, 0.0};

  private String name;
  private Object mesh;
  private List<Object> meshes;
  private Object camera;
  private List<Object> children;
  private Object skin;
  private double[] matrix;
  // Set only by setMatrix. It decides whether getLocalMatrix uses the matrix or the translation,
  // rotation and scale.
  private boolean hasMatrix;
  private double[] rotation;
  private double[] scale;
  private double translation[] = DEFAULT_TRANSLATION;
  private int[] weights;

  @JsonProperty("skeletons")
  public List<Object> skeletons;

  @JsonProperty("jointName")
  public Object jointName;

  // Computed once on first use and never cleared, so setters called afterwards do not change the
  // local matrix.
  @JsonIgnore
  private Matrix4d localMatrixCache;

  /**
   * Default empty constructor.
   */
  public Node() {
    this(null);
  }

  /**
   * <p>
   * Constructor with GltfRoot.
   * </p>
   *
   * @param aDocument The <code>GltfRoot</code> of the glTF 2.0 json file.
   */
  public Node(GltfRoot aDocument) {
    super(aDocument, new ExtensionName[]{ExtensionName.EXT_NODE_MESH_GPU_INSTANCING, ExtensionName.EXT_NODE_INSTANCE_FEATURES});
    rotation = DEFAULT_ROTATION;
    scale = DEFAULT_SCALE;
    matrix = DEFAULT_MATRIX;
    hasMatrix = false;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String aName) {
    name = aName;
  }

  @JsonProperty("mesh")
  public Object getMesh() {
    // The mesh is held as a document key and written as the index the document assigns. Without a
    // document the raw value is returned.
    return getDocument() != null ? getDocument().indexOfMeshKey(mesh) : mesh;
  }

  @JsonProperty("mesh")
  public void setMesh(Object aMesh) {
    // Update mesh and meshes based on mesh object
    mesh = aMesh;
    // buildObjects walks only meshes, so the single mesh is mirrored there. The singleton list
    // cannot be changed in place.
    setMeshes(Collections.singletonList(aMesh));
  }

  @JsonIgnore
  public List<Object> getMeshes() {
    // This getter is not the written "meshes" property. With a document, each key is translated to
    // its index; otherwise the stored list is returned as is.
    if (getDocument() != null && meshes != null) {
      List<Object> result = new ArrayList<>();
      for (Object mesh : meshes) {
        result.add(getDocument().indexOfMeshKey(mesh));
      }
      return result;
    } else {
      return meshes;
    }
  }

  @JsonProperty("meshes")
  public void setMeshes(List<Object> aMeshes) {
    meshes = aMeshes;
  }

  @JsonIgnore
  public void setMeshObject(Mesh aMesh) {
    // Needs a document. The mesh reference is set through setMesh, which also mirrors it into
    // meshes, which buildObjects walks.
    setMesh(getDocument().addMesh(aMesh));
  }

  @JsonProperty("camera")
  public Object getCamera() {
    return getDocument() != null && camera != null ? getDocument().indexOfCameraKey(camera) : camera;
  }

  @JsonProperty("camera")
  public void setCamera(Object aCameraKey) {
    camera = aCameraKey;
  }

  @JsonProperty("children")
  public List<Object> getChildren() {
    return children;
  }

  @JsonProperty("children")
  public void setChildren(List<Object> aChildren) {
    children = aChildren;
  }

  @JsonProperty("skin")
  public Object getSkin() {
    return getDocument() != null && skin != null ? getDocument().indexOfSkinKey(skin) : skin;
  }

  @JsonProperty("skin")
  public void setSkin(Object aSkin) {
    skin = aSkin;
  }

  @JsonProperty("matrix")
  public double[] getMatrix() {
    return matrix;
  }

  @JsonProperty("matrix")
  public void setMatrix(double[] aMatrix) {
    matrix = aMatrix;
    // An explicit matrix takes precedence in getLocalMatrix over any translation, rotation or
    // scale.
    hasMatrix = true;
  }

  @JsonProperty("rotation")
  public double[] getRotation() {
    return rotation;
  }

  @JsonProperty("rotation")
  public void setRotation(double[] aRotation) {
    rotation = aRotation;
  }

  @JsonProperty("scale")
  public double[] getScale() {
    return scale;
  }

  @JsonProperty("scale")
  public void setScale(double[] aScale) {
    scale = aScale;
  }

  @JsonProperty("translation")
  public double[] getTranslation() {
    return translation;
  }

  @JsonProperty("translation")
  public void setTranslation(double[] aTranslation) {
    translation = aTranslation;
  }

  @JsonProperty("weights")
  public int[] getWeights() {
    return weights;
  }

  @JsonProperty("weights")
  public void setWeights(int[] aWeights) {
    weights = aWeights;
  }

  @JsonIgnore
  public Matrix4d getLocalMatrix() {
    if (localMatrixCache == null) {
      if (hasMatrix) {
        // The array is column-major while this constructor fills rows, hence the transpose.
        // Translation in elements 12, 13 and 14 ends up in the last column.
        localMatrixCache = new Matrix4d(getMatrix());
        localMatrixCache.transpose();
      } else {
        // Missing components fall back to zero translation, identity rotation and unit scale.
        localMatrixCache = GltfUtils.composeTransform(getTranslation() != null ? new Vector3d(getTranslation()) : new Vector3d(0, 0, 0),
                                                      getRotation() != null ? new Quat4d(getRotation()) : new Quat4d(0, 0, 0, 1),
                                                      getScale() != null ? new Vector3d(getScale()) : new Vector3d(1, 1, 1));
      }
    }
    return localMatrixCache;
  }

  /**
   * Converts the node and contained attributes to a list of mesh objects, starting from an identity local transform.
   *
   * @param origin          anchor point of the local tangent-space coordinate system.
   * @param normalTransform additional transformations that need to be applied to normals.
   * @return The partial list of mesh objects.
   */
  @JsonIgnore
  public List<com.luciad.format.object3d.ILcd3DMesh> buildObjects(ILcdPoint origin, Matrix4d normalTransform) {
    // Entry point for a root node, which has no parent transform.
    return buildObjects(origin, GltfUtils.identityMatrix(), normalTransform);
  }

  /**
   * Converts the node and contained attributes to a list of mesh objects.
   *
   * @param origin          anchor point of the local tangent-space coordinate system.
   * @param localTransform  local transform in the document, used to recursively apply transformations.
   * @param normalTransform additional transformations that need to be applied to normals.
   * @return The partial list of mesh objects.
   */
  @JsonIgnore
  public List<com.luciad.format.object3d.ILcd3DMesh> buildObjects(ILcdPoint origin, Matrix4d localTransform, Matrix4d normalTransform) {
    // Built into a fresh matrix so the caller's localTransform, shared by siblings, is not
    // changed. The result is parent times local: a parent translation of (10, 0, 0) and a local
    // one of (0, 5, 0) place this node at (10, 5, 0).
    Matrix4d matrix = GltfUtils.identityMatrix();
    matrix.mul(localTransform, matrix);
    matrix.mul(getLocalMatrix());

    List<com.luciad.format.object3d.ILcd3DMesh> meshes = new ArrayList<>();
    if (this.meshes != null) {
      for (Object meshReference : this.meshes) {
        // Each mesh is built with this node's composed transform, and the node itself is passed
        // for the GPU instancing check.
        meshes.addAll(getDocument().getMeshByKey(meshReference).buildObjects(origin, matrix, normalTransform, this));
      }
    }
    if (getChildren() != null) {
      for (Object childReference : getChildren()) {
        // Children receive this node's composed transform as their parent. The child graph must be
        // acyclic, because nothing limits the recursion.
        meshes.addAll(getDocument().getNodeByKey(childReference).buildObjects(origin, matrix, normalTransform));
      }
    }
    return meshes;
  }
}
