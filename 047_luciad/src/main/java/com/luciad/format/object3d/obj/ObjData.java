/*
 * Holds one OBJ mesh as ObjParser builds it and serves it afterwards through the MaterialMesh
 * interface. The parser appends vertices, normals, texture coordinates, groups and face-group
 * primitives in file order, and loads material libraries through the shared MtlParser. The
 * bounding box grows with each vertex. Primitives are looked up by index and resolved to materials
 * by name, with a default material as fallback. Once parsing ends, sortPrimitives reorders the
 * primitives by material name.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.Indices;
import com.luciad.format.object3d.Material;
import com.luciad.format.object3d.MaterialMesh;
import com.luciad.format.object3d.Primitive;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Vector2f;
import org.hiranabe.vecmath.Vector3f;

/**
 * The object data consists of a set of groups of faces.
 */
class ObjData implements MaterialMesh {

  private static final Logger LOG = LoggerFactory.getLogger(ObjParser.class.getName());

  /**
   * Vertices (x,y,z).
   */
  private final List<Vector3f> vertices;

  /**
   * Vertex normals (x,y,z). Must be normalized.
   */
  private final List<Vector3f> normals;

  /**
   * Texture coordinates (s,t).
   */
  private final List<Vector2f> texCoords;

  /**
   * List of face groups.
   */
  private final List<ObjFaceGroup> primitives;

  /**
   * List of group definitions.
   */
  private final List<ObjGroup> groups;

  /**
   * Bounding box is computed while loading.
   */
  private BoundingBox3D bounds;

  /**
   * List of loaded materials from the specified material libraries.
   */
  private final Map<String, ObjMaterial> materials = new HashMap<>();

  /**
   * Default material.
   */
  private static final ObjMaterial DEFAULT_MATERIAL = new ObjMaterial();

  /**
   * Supplied by the parser so that libraries load through the same input stream factory as the OBJ
   * file.
   */
  private final MtlParser materialParser;

  /**
   * Collects every library and texture file that the mesh refers to, so the decoder can report
   * them as model metadata.
   */
  private final Set<ModelSource> materialReferences = new HashSet<>();

  public ObjData(MtlParser aMaterialParser) {
    materialParser = aMaterialParser;
    vertices = new ArrayList<Vector3f>(0);
    normals = new ArrayList<Vector3f>(0);
    texCoords = new ArrayList<Vector2f>(0);
    primitives = new ArrayList<ObjFaceGroup>(0);
    groups = new ArrayList<ObjGroup>();
  }

  /**
   * Returns the number of vertices.
   */
  @Override
  public int getVertexCount() {
    return vertices.size();
  }

  /**
   * Returns the number of normals.
   */
  @Override
  public int getNormalCount() {
    return normals.size();
  }

  /**
   * Returns the number of texture coordinates.
   */
  @Override
  public int getTextureCoordinateCount() {
    return texCoords.size();
  }

  /**
   * Returns the number of colors.
   */
  @Override
  public int getColorCount() {
    // Vertex colors are not read from OBJ files, so no colors are ever reported.
    return 0;
  }

  /**
   * Moves <code>aPoint</code> to the vertex at position <code>aIndex</code>.
   */
  @Override
  public void setVertex(int aIndex, ILcd3DEditablePoint aPoint) {
    // The index is zero-based; an index outside the list throws from List.get.
    Vector3f v = vertices.get(aIndex);
    aPoint.move3D(v.x, v.y, v.z);
  }

  /**
   * Moves <code>aPoint</code> to the normal vector at position <code>aIndex</code>.
   */
  @Override
  public void setNormal(int aIndex, ILcd3DEditablePoint aPoint) {
    Vector3f n = normals.get(aIndex);
    aPoint.move3D(n.x, n.y, n.z);
  }

  /**
   * Moves <code>aPoint2D</code> to the texture coordinate at position <code>aIndex</code>.
   */
  @Override
  public void setTextureCoordinate(int aIndex, ILcd2DEditablePoint aPoint2D) {
    Vector2f t = texCoords.get(aIndex);
    aPoint2D.move2D(t.x, t.y);
  }

  @Override
  public void setVertexColor(int aVertexIndex, float[] rgSttba) {
  }

  /**
   * Returns the number of primitives.
   */
  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  private ObjFaceGroup getPrimitive2(int aIndex) {
    return primitives.get(aIndex);
  }

  /**
   * Returns the number of faces for the specified <code>Primitive</code>.
   * The <code>Primitive</code> must have had been provided by this class
   * using one of its methods.
   * @param aPrimitiveIndex the index of the <code>Primitive</code> for which number
   * of faces is requested.
   */
  public int getFaceCount(int aPrimitiveIndex) {
    // For an OBJ face group this is the number of vertex indices in its single polygon.
    return getPrimitive2(aPrimitiveIndex).faces.length;
  }

  /**
   * Returns the face at position <code>aFaceIndex</code>.
   * @param aPrimitiveIndex the index of the <code>Primitive</code> for which the face is required.
   * @param aFaceIndex the index of the face for which the <code>Indices</code>
   * is requested.
   * @return the indices for this face.
   */
  public Indices getFace(int aPrimitiveIndex, int aFaceIndex) {
    return getPrimitive2(aPrimitiveIndex).faces[aFaceIndex];
  }

  @Override
  public Primitive getPrimitive(int aPrimitiveIndex) {
    return getPrimitive2(aPrimitiveIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    // Stays null until the first vertex is added, so a file with no "v" lines has no bounds.
    return bounds;
  }

  @Override
  public Material getMaterial(int aPrimitiveIndex) {
    // Primitives whose material name was never loaded, including the empty name used before any
    // "usemtl", share the static default material.
    String materialName = getPrimitive2(aPrimitiveIndex).materialName;
    Material material = materials.get(materialName);
    if (material == null) {
      material = DEFAULT_MATERIAL;
    }
    return material;
  }

  /**
   * Adds a vertex to the list and extends the bounding box.
   */
  public void addVertex(Vector3f aVertex) {
    vertices.add(aVertex);
    // The box starts as a zero-size box at the first vertex and is widened by each later one.
    if (bounds == null) {
      bounds = new BoundingBox3D(aVertex.x, aVertex.y, aVertex.z, 0, 0, 0);
    } else {
      bounds.unionCoords(aVertex.x, aVertex.y, aVertex.z);
    }
  }

  /**
   * Normalizes a normal and adds it to the list.
   */
  public void addNormal(Vector3f aNormal) {
    // Normalizes the given vector in place, so the caller's instance is the one stored.
    aNormal.normalize();
    normals.add(aNormal);
  }

  /**
   * Adds a texture coordinate to the list.
   */
  public void addTexCoord(float aU, float aV) {
    // Stores t as 1 - v: (0.25, 0.75) is stored as (0.25, 0.25).
    texCoords.add(new Vector2f(aU, 1 - aV)); // flip v coordinate
  }

  /**
   * Adds a primitive (group of faces) to the list.
   */
  public void addPrimitive(ObjFaceGroup aPrimitive) {
    primitives.add(aPrimitive);
  }

  public void addGroup(ObjGroup aGroup) {
    groups.add(aGroup);
  }

  public int getGroupCount() {
    return groups.size();
  }

  public ObjGroup getGroup(int aIndex) {
    // Returns null past the end instead of throwing; a negative index still throws.
    if (aIndex >= groups.size()) {
      return null;
    }
    return groups.get(aIndex);
  }

  /**
   * Materials from later libraries overwrite earlier ones with the same name. The library and
   * every non-null texture path of its materials are recorded as references. Parse failures
   * propagate, so the caller decides whether a missing library matters.
   */
  public void loadMaterialLibrary(String aName) throws IOException {
    Map<String, ObjMaterial> afterMtlLoading = materialParser.parseMaterials(aName);
    materials.putAll(afterMtlLoading);

    materialReferences.add(new ModelSource(aName, "text/plain"));

    afterMtlLoading.values().stream()
                   .flatMap(objMaterial -> Stream.of(objMaterial.getBumpMap(), objMaterial.getAlphaMap(), objMaterial.getAmbientMap(), objMaterial.getDiffuseMap(), objMaterial.getSpecularMap()))
                   .filter(Objects::nonNull)
                   .map(source -> new ModelSource(source, "application/octet-stream"))
                   .forEach(materialReferences::add);
  }


  public void sortPrimitives() {
    // Places primitives with the same material next to each other; names must not be null.
    primitives.sort(Comparator.comparing(objFaceGroup -> objFaceGroup.materialName));
  }

  public Set<ModelSource> getMaterialReferences() {
    return materialReferences;
  }
}
