/*
 * Maps a glTF mesh primitive and ties it to the document that owns its accessors and materials.
 * Attribute and index accessors, and material objects, are registered with the document through
 * the add and set calls, and the returned keys are stored here. When the material is written,
 * getMaterial turns its key into the document's index for it. The document comes from the owning
 * mesh once one is set and from the superclass otherwise. createRenderable picks a GPU-instancing
 * node or a plain primitive shape depending on the node it is built for.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.ExtensionObject;
import com.luciad.internal.format.gltf3.PrimitiveMode;
import com.luciad.internal.format.gltf.GltfPrimitiveShape;
import com.luciad.internal.format.gltf.GpuInstancingNode;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;

/**
 * <p>
 * Java object mapping to the MeshPrimitive in the glTF Specification.
 * </p>
 */
@JsonPropertyOrder({
                           "mode",
                           "indices",
                           "material",
                           "attributes",
                           "targets"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GltfMeshPrimitive extends ExtensibleObject {
  private static final Logger LOGGER = LoggerFactory.getLogger(GltfMeshPrimitive.class);
  // Triangles by default. Under NON_DEFAULT inclusion, a triangle primitive writes no mode
  // property.
  public static final int DEFAULT_MODE = PrimitiveMode.TRIANGLES.getValue();
  private Map<String, Object> attributes;
  private Integer mode = DEFAULT_MODE;
  private Object indices;
  private Object material;
  private Map<String, Integer> targetAttributes;

  // The owning mesh, set by Mesh.setPrimitives. It is not serialized and it redirects getDocument.
  private Mesh mesh;

  /**
   * Default empty constructor.
   */
  public GltfMeshPrimitive() {
    this(null);
  }

  /**
   * <p>
   * Constructor with GltfRoot.
   * </p>
   *
   * @param aDocument The <code>GltfRoot</code> of the glTF 2.0 json file.
   */
  public GltfMeshPrimitive(GltfRoot aDocument) {
    super(aDocument, new ExtensionName[]{ExtensionName.EXT_PRIM_DRACO_COMPRESSION, ExtensionName.EXT_PRIM_STRUCTURAL_METADATA, ExtensionName.EXT_PRIM_MESH_FEATURES});
    // Starts as an empty map so the add methods can put entries without creating one first.
    attributes = new HashMap<>();
  }

  @JsonProperty(value = "attributes", required = true)
  public Map<String, Object> getAttributes() {
    return attributes;
  }

  @JsonProperty(value = "attributes", required = true)
  public void setAttributes(Map<String, Object> aAttributes) {
    attributes = aAttributes;
  }

  @JsonIgnore
  public void addAttributeAccessor(String key, Accessor accessor) {
    if (accessor != null) {
      // The accessor is added to the document, and whatever addAccessor returns becomes the
      // attribute value. A null accessor is ignored, but a non-null one needs a document.
      attributes.put(key, getDocument().addAccessor(accessor));
    }
  }

  @JsonIgnore
  public void addAttribute(String key, Object value) {
    if (value != null) {
      attributes.put(key, value);
    }
  }

  @JsonProperty("indices")
  public Object getIndices() {
    return indices;
  }

  @JsonProperty("indices")
  public void setIndices(Object aIndices) {
    indices = aIndices;
  }

  @JsonIgnore
  public void setIndicesAccessor(Accessor aAccessor) {
    if (aAccessor != null) {
      indices = getDocument().addAccessor(aAccessor);
    }
  }

  @JsonProperty("material")
  public Object getMaterial() {
    // With a document, the stored key is written as the document's index for it. Without a
    // document, or with no material, the raw value is returned.
    return getDocument() != null && material != null ? getDocument().indexOfMaterialKey(material) : material;
  }

  @JsonProperty("material")
  public void setMaterial(Object aMaterial) {
    material = aMaterial;
  }

  @JsonIgnore
  public GltfMaterial getMaterialObject() {
    return getDocument() != null && material != null ? getDocument().getMaterialByKey(material) : null;
  }

  @JsonIgnore
  public void setMaterialObject(GltfMaterial materialObject) {
    // Needs a document: the material is registered there, and the returned key replaces the
    // current reference.
    material = getDocument().addMaterial(materialObject);
  }

  @JsonProperty("mode")
  public Integer getMode() {
    return mode;
  }

  @JsonProperty("mode")
  public void setMode(int mode) {
    // PrimitiveMode.fromValue is called only to validate the mode. On failure the error is logged
    // and the exception rethrown, so the mode keeps its old value.
    try {
      //test if mode is supported
      PrimitiveMode.fromValue(mode);
    } catch (IllegalArgumentException e) {
      LOGGER.error("Unsupported mode type: " + mode);
      throw e;
    }
    this.mode = mode;
  }

  @Override
  @JsonIgnore
  public void addExtension(ExtensionObject extension) {
    super.addExtension(extension);
    // Every added extension is recorded in the document's used list, so a document must be set
    // before extensions are added.
    getDocument().addExtensionUsed(extension.getName());
    //Draco compression is also registered as a required extension
    if (extension.getName().equals(ExtensionName.EXT_PRIM_DRACO_COMPRESSION)) {
      getDocument().addExtensionRequired(extension.getName());
    }
  }

  @JsonIgnore
  public void setMesh(Mesh aMesh) {
    mesh = aMesh;
  }

  @JsonIgnore
  public Mesh getMesh() {
    return mesh;
  }

  @Override
  @JsonIgnore
  public GltfRoot getDocument() {
    // The mesh's document wins, so a primitive deserialized without a document resolves its
    // references once its mesh has one.
    return mesh != null ? mesh.getDocument() : super.getDocument();
  }

  @JsonIgnore
  public com.luciad.format.object3d.ILcd3DMesh createRenderable(ILcdPoint origin, Matrix4d localTransform, Matrix4d normalsTransform, Node aNode) {
    // A node carrying the GPU instancing extension gets a GpuInstancingNode, which also receives
    // the node. Any other node gets a GltfPrimitiveShape built from this primitive and the
    // transforms alone.
    if (aNode.getExtension(ExtensionName.EXT_NODE_MESH_GPU_INSTANCING) != null) {
      return new GpuInstancingNode(this, aNode, origin, localTransform, normalsTransform);
    } else {
      return new GltfPrimitiveShape(this, origin, localTransform, normalsTransform);
    }
  }
}
