/*
 * Maps a glTF mesh: an ordered list of primitives plus an optional name and weights. setPrimitives
 * links each primitive back to this mesh, so the primitives reach the document through it.
 * buildObjects turns each primitive into one renderable under the transforms and node it is given.
 */
package com.luciad.internal.format.gltf.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.luciad.shape.ILcdPoint;
import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

/**
 * <p>
 * Java object mapping to the Mesh in the glTF Specification.
 * </p>
 */
@JsonPropertyOrder({
                           "primitives",
                           "weights",
                           "name"
                   })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Mesh extends ExtensibleObject {
  // Starts empty so that addPrimitive and buildObjects work before any list is set.
  private List<GltfMeshPrimitive> primitives = new ArrayList<>();
  private String name;
  private int[] weights;

  /**
   * Default empty constructor.
   */
  public Mesh() {
    this(null);
  }

  /**
   * <p>
   * Constructor with GltfRoot.
   * </p>
   *
   * @param aDocument The <code>GltfRoot</code> of the glTF 2.0 json file.
   */
  public Mesh(GltfRoot aDocument) {
    super(aDocument);
  }

  @JsonProperty(value = "primitives", required = true)
  public List<GltfMeshPrimitive> getPrimitives() {
    return primitives;
  }

  @JsonProperty(value = "primitives", required = true)
  public void setPrimitives(List<GltfMeshPrimitive> primitives) {
    this.primitives = primitives;
    //update document reference
    for (GltfMeshPrimitive primitive : this.primitives) {
      // From here on, the primitive's getDocument returns this mesh's document rather than its
      // own.
      primitive.setMesh(this);
    }
  }

  @JsonIgnore
  public void addPrimitive(GltfMeshPrimitive aPrimitive) {
    primitives.add(aPrimitive);
  }

  @JsonProperty("weights")
  public int[] getWeights() {
    return weights;
  }

  @JsonProperty("weights")
  public void setWeights(int[] aWeights) {
    weights = aWeights;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("name")
  public void setName(String aName) {
    name = aName;
  }

  @JsonIgnore
  public List<com.luciad.format.object3d.ILcd3DMesh> buildObjects(ILcdPoint origin, Matrix4d localTransform, Matrix4d normalsTransform, Node aNode) {
    List<com.luciad.format.object3d.ILcd3DMesh> result = new ArrayList<>();
    // One renderable per primitive, in list order, each with the same transforms and node; an
    // empty list gives an empty result.
    for (GltfMeshPrimitive primitive : primitives) {
      result.add(primitive.createRenderable(origin, localTransform, normalsTransform, aNode));
    }
    return result;
  }
}
