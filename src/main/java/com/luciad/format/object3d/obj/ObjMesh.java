package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.hiranabe.vecmath.Vector2f;
import org.hiranabe.vecmath.Vector3f;

/**
 * Represents a coordinate governed Object3D mesh.
 */
class ObjMesh implements ILcdStyled3DMesh {

  /**
   * These three lists are indexed in insertion order, and face elements refer to entries by those
   * indices.
   */
  private Vector vertices;
  private Vector normals;
  private Vector texCoords;
  private Vector primitives;
  private Vector groups;
  /**
   * Null until the first vertex is added, so getBounds returns null for a mesh without vertices.
   */
  private TLcdXYZBounds bounds;
  /**
   * Maps material names to mesh styles. loadMaterialLib fills it and getStyleForPrimitive reads
   * it.
   */
  private Hashtable styles = new Hashtable();
  /**
   * One instance shared by all meshes, used for every face whose material has no entry in styles.
   */
  private static final Material defaultStyle = new Material();
  private MaterialLibraryReader materialDecoder;

  /**
   * Constructs an empty mesh with the given capacity increment for the primitive data arrays.
   */
  public ObjMesh(int aExpectedCapacities, MaterialLibraryReader aMtlDecoder) {
    materialDecoder = aMtlDecoder;
    // Each list starts with capacity 0 and grows by aExpectedCapacities slots at a time. A value
    // of 0 or less makes Vector double its capacity instead.
    vertices = new Vector(0, aExpectedCapacities);
    normals = new Vector(0, aExpectedCapacities);
    texCoords = new Vector(0, aExpectedCapacities);
    primitives = new Vector(0, aExpectedCapacities);
    groups = new Vector();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getVertexCount() {
    return vertices.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getNormalCount() {
    return normals.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTexCoordCount() {
    return texCoords.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getColorCount() {
    // No colours are stored, so getColorSFCT leaves the array unchanged and ObjVertexReference
    // always reports colour index -1.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT) {
    // An index outside 0..getVertexCount()-1 throws ArrayIndexOutOfBoundsException. The same holds
    // for the normal, texture coordinate and primitive getters.
    Vector3f v = (Vector3f) vertices.get(aIndex);
    aVertexSFCT.move3D(v.x, v.y, v.z);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT) {
    Vector3f n = (Vector3f) normals.get(aIndex);
    aNormalSFCT.move3D(n.x, n.y, n.z);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT) {
    Vector2f t = (Vector2f) texCoords.get(aIndex);
    aTexCoordSFCT.move2D(t.x, t.y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getColorSFCT(int aIndex, float[] aColorSFCT) {
    // We have no color
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  private FacePrimitive getPrimitiveAt(int aIndex) {
    return (FacePrimitive) primitives.get(aIndex);
  }

  /**
   * Returns the number of elements of the given primitive.
   */
  public int getPrimitiveElementCount(int aIndex) {
    return getPrimitiveAt(aIndex).vertices.length;
  }

  /**
   * Returns the given element of the given primitive.
   */
  public ILcd3DPrimitiveElement getPrimitiveElement(int aPrimitiveIndex, int aElementIndex) {
    return getPrimitiveAt(aPrimitiveIndex).vertices[aElementIndex];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcd3DPrimitive getPrimitive(int aIndex) {
    return getPrimitiveAt(aIndex);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcd3DMeshStyle getStyleForPrimitive(int aPrimitiveIndex) {
    String mtl = getPrimitiveAt(aPrimitiveIndex).material;
    // A material name that no loaded library defines falls back to the shared defaultStyle, so
    // this method never returns null.
    ILcd3DMeshStyle style = (ILcd3DMeshStyle) styles.get(mtl);
    if (style == null) {
      style = defaultStyle;
    }
    return style;
  }

  /**
   * Adds a given vertex based on its coordinates;
   */
  public void addVertex(float aX, float aY, float aZ) {
    Vector3f v = new Vector3f(aX, aY, aZ);
    vertices.add(v);
    // The first vertex makes a zero-size box at that point, and later vertices widen it. For
    // example, (1,2,3) followed by (4,0,3) gives x 1..4, y 0..2 and z 3..3.
    if (bounds == null) {
      bounds = new TLcdXYZBounds(aX, aY, aZ, 0.0, 0.0, 0.0);
    } else {
      bounds.setToIncludePoint3D(aX, aY, aZ);
    }
  }

  /**
   * Adds a given normal based on its direction.
   */
  public void addNormal(float aX, float aY, float aZ) {
    Vector3f n = new Vector3f(aX, aY, aZ);
    // Normals are stored at unit length, whatever length the input direction had.
    n.normalize();
    normals.add(n);
  }

  /**
   * Adds a given texture coordinate based on its (s, t) coordinates.
   */
  public void addTexCoord(float aS, float aT) {
    // The t coordinate is stored flipped (1 - t).
    texCoords.add(new Vector2f(aS, 1.0f - aT));
  }

  /**
   * Adds a face to this mesh.
   */
  public void addPrimitive(FacePrimitive aFace) {
    primitives.add(aFace);
  }

  public void addGroup(MeshGroup aGroup) {
    groups.add(aGroup);
  }

  public int getGroupCount() {
    return groups.size();
  }

  public MeshGroup getGroup(int aIndex) {
    // An index at or past the end returns null instead of throwing. A negative index still throws.
    if (aIndex >= groups.size()) {
      return null;
    }
    return (MeshGroup) groups.get(aIndex);
  }

  /**
   * Reads the given material library.
   */
  public boolean loadMaterialLib(String aMtlLib) {
    try {
      // Materials are added into the shared styles table, so loading several libraries accumulates
      // them. An IOException is reported as false and is not rethrown.
      materialDecoder.readMaterials(aMtlLib, styles);
      return true;
    } catch (IOException ex) {
      return false;
    }
  }

  /**
   * Sorts primitives by the material they use.
   */
  public void sortPrimitivesByMaterial() {
    // Every face must have a non-null material, because compareTo is called on it. Names are
    // ordered by case-sensitive String order. Collections.sort is stable, so faces that use the
    // same material keep their relative order.
    Collections.sort(primitives, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        FacePrimitive f1 = (FacePrimitive) o1;
        FacePrimitive f2 = (FacePrimitive) o2;
        return f1.material.compareTo(f2.material);
      }
    });
  }
}
