/*
 * Presents a list of styled meshes, each paired with a 4x4 transformation, as one styled mesh
 * whose vertices, normals, colors and texture coordinates sit end to end in a single index space.
 * The constructor runs build once. Build records where each source mesh's attributes start,
 * rewrites every primitive element to these global indices, and gathers triangles from all meshes
 * into one merged triangle primitive per style; other primitive types are copied one for one.
 * Attribute getters use the offset lists to map a global index back to its owning mesh, read the
 * value from that mesh and, for vertices and normals, apply the mesh's transformation on the fly.
 * Normals are dropped for the whole composite when any source mesh has an element whose normal
 * index reaches that mesh's normal count.
 */
package com.luciad.internal.format.collada;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector4d;

public class CompositeMesh implements ILcdStyled3DMesh {

  // Map key standing in for a null style when grouping triangles by style.
  private static final TLcd3DMeshStyle defaultStyle = new TLcd3DMeshStyle() {
    // Equality is identity, so looking up defaultStyle finds only its own entry.
    public boolean equals(Object o) {
      return o == defaultStyle;
    }
  };

  /**
   * Source meshes in input order; a mesh's position here is the mesh index used by every offset
   * list.
   */
  private List<TLcdPair<ILcdStyled3DMesh, Matrix4d>> meshes;
  /**
   * Cache of normal matrices keyed by vertex transformation, so meshes sharing an equal matrix
   * reuse one inverse-transpose.
   */
  private Map<Matrix4d, Matrix4d> normalTransforms = new HashMap<Matrix4d, Matrix4d>();

  /**
   * Each offset list holds one start per source mesh plus a final total, so mesh i owns the range
   * from entry i up to entry i+1; vertex counts 4 and 6 give [0, 4, 10]. The normal list gets
   * per-mesh entries only when normals are valid; otherwise it holds just the final 0.
   */
  private List<Integer> vertexOffsets = new ArrayList<Integer>();
  private List<Integer> normalOffsets = new ArrayList<Integer>();
  private List<Integer> colorOffsets = new ArrayList<Integer>();
  private List<Integer> texCoordOffsets = new ArrayList<Integer>();
  private List<Integer> primitiveOffsets = new ArrayList<Integer>();

  /**
   * The non-triangle primitives come first, in source order, followed by one merged triangle
   * primitive per style in the map's iteration order.
   */
  private List<MergedPrimitive> primitives = new ArrayList<MergedPrimitive>();
  private TLcdXYZBounds bounds;
  /**
   * Scratch vectors overwritten on every vertex or normal lookup, so calls on one instance share
   * them.
   */
  private Vector4d tmpVertex = new Vector4d();
  private Vector4d tmpNormal = new Vector4d();

  public CompositeMesh(List<TLcdPair<ILcdStyled3DMesh, Matrix4d>> aMeshes) {
    meshes = aMeshes;
    build();
  }

  private void build() {
    int vert = 0;
    int norm = 0;
    int col = 0;
    int tex = 0;
    int prim = 0;

    // Groups triangle elements from all meshes by style; a null style is stored under
    // defaultStyle.
    HashMap<ILcd3DMeshStyle, List<IndexedElement>> tris = new HashMap<ILcd3DMeshStyle, List<IndexedElement>>();

    int meshIndex = 0;

    // Decided once for all meshes before any element is rewritten, because createElement needs the
    // answer.
    boolean normalsValid = areNormalIndicesValid();
    for (TLcdPair<ILcdStyled3DMesh, Matrix4d> pair : meshes) {
      ILcdStyled3DMesh mesh = pair.getKey();
      Matrix4d vertexTransformation = pair.getValue();

      if (!normalTransforms.containsKey(vertexTransformation)) {
        // Normals are directions, so the translation column is cleared and only the inverse
        // transpose of the upper 3x3 part acts on them.
        Matrix4d normalTransformation = new Matrix4d(vertexTransformation);
        normalTransformation.setElement(0, 3, 0);
        normalTransformation.setElement(1, 3, 0);
        normalTransformation.setElement(2, 3, 0);
        normalTransformation.setElement(3, 0, 0);
        normalTransformation.setElement(3, 1, 0);
        normalTransformation.setElement(3, 2, 0);
        normalTransformation.setElement(3, 3, 1);
        normalTransformation.invert();
        normalTransformation.transpose();
        normalTransforms.put(vertexTransformation, normalTransformation);
      }
      // This mesh's offsets are recorded before its primitives are processed, because
      // createElement reads every offset list at index meshIndex.
      vertexOffsets.add(vert);
      vert += mesh.getVertexCount();
      if (normalsValid) {
        normalOffsets.add(norm);
        norm += mesh.getNormalCount();
      }

      colorOffsets.add(col);
      col += mesh.getColorCount();
      texCoordOffsets.add(tex);
      tex += mesh.getTexCoordCount();

      primitiveOffsets.add(prim);
      prim += mesh.getPrimitiveCount();

      // A triangle primitive's elements are appended to its style's shared list, so triangles from
      // several meshes with the same style end up in one primitive.
      for (int i = 0; i < mesh.getPrimitiveCount(); i++) {
        ILcd3DPrimitive primitive = mesh.getPrimitive(i);
        ILcd3DMeshStyle style = mesh.getStyleForPrimitive(i);

        if (primitive.getPrimitiveType() == TLcd3DPrimitiveType.TRIANGLES) {
          List<IndexedElement> elements = getTriangleList(tris, style);
          for (int e = 0; e < primitive.getElementCount(); e++) {
            elements.add(createElement(meshIndex, primitive.getElement(e), normalsValid));
          }
        } else {
          primitives.add(createPrimitive(meshIndex, primitive, style, normalsValid));
        }
      }
      meshIndex++;
    }

    // Each style's collected triangle elements become one primitive, and the defaultStyle key is
    // turned back into a null style.
    for (Map.Entry<ILcd3DMeshStyle, List<IndexedElement>> entry : tris.entrySet()) {
      IndexedElement[] elements = entry.getValue().toArray(new IndexedElement[entry.getValue().size()]);
      MergedPrimitive merged = new MergedPrimitive(TLcd3DPrimitiveType.TRIANGLES, elements, entry.getKey() == defaultStyle ? null : entry.getKey());
      primitives.add(merged);
    }

    // These closing totals make the last entry of each list the composite's count and the upper
    // bound for lookups.
    vertexOffsets.add(vert);
    normalOffsets.add(norm);
    colorOffsets.add(col);
    texCoordOffsets.add(tex);
    primitiveOffsets.add(prim);
  }

  /**
   * Takes the largest normal index over every element of each mesh and rejects the composite when
   * it reaches that mesh's normal count. A mesh with no normals whose elements all use -1 passes,
   * since -1 < 0. A single element with index 0 in such a mesh turns normals off for every mesh.
   */
  private boolean areNormalIndicesValid() {
    for (int i = 0; i < meshes.size(); i++) {
      int maxNormalIndex = -1;
      ILcd3DMesh mesh = meshes.get(i).getKey();
      for (int j = 0; j < mesh.getPrimitiveCount(); j++) {
        ILcd3DPrimitive primitive = mesh.getPrimitive(j);
        for (int k = 0; k < primitive.getElementCount(); k++) {
          maxNormalIndex = Math.max(maxNormalIndex, primitive.getElement(k).getNormalIndex());
        }
      }
      if (maxNormalIndex >= mesh.getNormalCount()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the mutable list for the style, creating and storing it on first use, so callers add
   * to it in place.
   */
  private List<IndexedElement> getTriangleList(HashMap<ILcd3DMeshStyle, List<IndexedElement>> aTris,
                                               ILcd3DMeshStyle aStyle) {
    ILcd3DMeshStyle key = aStyle;
    if (key == null) {
      key = defaultStyle;
    }

    List<IndexedElement> elements = aTris.get(key);
    if (elements == null) {
      elements = new ArrayList<IndexedElement>();
      aTris.put(key, elements);
    }
    return elements;
  }

  private MergedPrimitive createPrimitive(int aMesh, ILcd3DPrimitive aPrimitive, ILcd3DMeshStyle aStyle, boolean aNormalsValid) {
    IndexedElement[] elements = new IndexedElement[aPrimitive.getElementCount()];
    for (int i = 0; i < elements.length; i++) {
      elements[i] = createElement(aMesh, aPrimitive.getElement(i), aNormalsValid);
    }
    MergedPrimitive merged = new MergedPrimitive(aPrimitive.getPrimitiveType(), elements, aStyle);
    return merged;
  }

  /**
   * Shifts each local index by the owning mesh's offset and keeps -1 for a missing index; all
   * normal indices become -1 when normals are invalid. Vertex offset 4 and local vertex 2 give
   * global vertex 6.
   */
  private IndexedElement createElement(int aMesh, ILcd3DPrimitiveElement aElement, boolean aNormalsValid) {
    int vertOffset = vertexOffsets.get(aMesh);

    int normOffset = 0;
    if (aNormalsValid) {
      normOffset = normalOffsets.get(aMesh);
    }

    int texOffset = texCoordOffsets.get(aMesh);
    int colOffset = colorOffsets.get(aMesh);

    return new IndexedElement(
            aElement.getVertexIndex() >= 0 ? aElement.getVertexIndex() + vertOffset : -1,
            aElement.getNormalIndex() >= 0 && aNormalsValid ? aElement.getNormalIndex() + normOffset : -1,
            aElement.getTexCoordIndex() >= 0 ? aElement.getTexCoordIndex() + texOffset : -1,
            aElement.getColorIndex() >= 0 ? aElement.getColorIndex() + colOffset : -1);
  }

  /**
   * The final offset entry is the sum of all source meshes' vertex counts.
   */
  public int getVertexCount() {
    return vertexOffsets.get(vertexOffsets.size() - 1);
  }

  public int getNormalCount() {
    return normalOffsets.get(normalOffsets.size() - 1);
  }

  public int getTexCoordCount() {
    return texCoordOffsets.get(texCoordOffsets.size() - 1);
  }

  public int getColorCount() {
    return colorOffsets.get(colorOffsets.size() - 1);
  }

  // Binary search for the index of the first offset greater than aFind.
  private static int findOffsetIndex(List<Integer> aList, int aMinIndex, int aMaxIndex, int aFind) {
    // Searches between aMinIndex and aMaxIndex and stops at an index whose offset exceeds aFind
    // while the previous one does not, or at index 1 or lower; callers use the result minus one as
    // the mesh index. With offsets [0, 4, 10] and aFind 5, index 1 holds 4, so the search moves to
    // 1..3; index 2 holds 10 and index 1 holds 4, which gives 2 and mesh 1. Empty meshes are
    // skipped because their equal offsets fail the greater-than test.
    int index = (aMinIndex + aMaxIndex) / 2;
    int value = aList.get(index);
    if (value > aFind) {
      if (index - 1 <= 0) {
        return index;
      } else if (aList.get(index - 1) <= aFind) {
        return index;
      }
    }
    if (value > aFind) {
      return findOffsetIndex(aList, aMinIndex, index, aFind);
    } else {
      return findOffsetIndex(aList, index, aMaxIndex, aFind);
    }
  }

  /**
   * Finds the owning mesh and reads its local vertex into the output point. It then transforms
   * that point with w = 1, so translation applies.
   */
  public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT) {
    int i = findOffsetIndex(vertexOffsets, 0, vertexOffsets.size(),aIndex);
    int start = vertexOffsets.get(i - 1);
    ILcd3DMesh mesh = meshes.get(i - 1).getKey();
    mesh.getVertexSFCT(aIndex - start, aVertexSFCT);

    Matrix4d transformation = meshes.get(i - 1).getValue();
    tmpVertex.set(aVertexSFCT.getX(), aVertexSFCT.getY(), aVertexSFCT.getZ(), 1);
    transformation.transform(tmpVertex);
    aVertexSFCT.move3D(tmpVertex.x, tmpVertex.y, tmpVertex.z);
  }

  /**
   * Uses the cached inverse-transpose with w = 0, so translation is ignored, and renormalizes
   * because scaling changes length.
   */
  public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT) {
    int i = findOffsetIndex(normalOffsets, 0, normalOffsets.size(), aIndex);
    int start = normalOffsets.get(i - 1);
    ILcd3DMesh mesh = meshes.get(i - 1).getKey();
    mesh.getNormalSFCT(aIndex - start, aNormalSFCT);

    Matrix4d transformation = normalTransforms.get(meshes.get(i - 1).getValue());
    tmpNormal.set(aNormalSFCT.getX(), aNormalSFCT.getY(), aNormalSFCT.getZ(), 0);
    transformation.transform(tmpNormal);
    tmpNormal.normalize();
    aNormalSFCT.move3D(tmpNormal.x, tmpNormal.y, tmpNormal.z);
  }

  /**
   * Linear scan over the offset ranges; an index at or past the total leaves the output untouched.
   * Texture coordinates are returned without any transformation.
   */
  public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT) {
    for (int i = 1; i < texCoordOffsets.size(); i++) {
      int end = texCoordOffsets.get(i);
      if (aIndex < end) {
        int start = texCoordOffsets.get(i - 1);
        ILcd3DMesh mesh = meshes.get(i - 1).getKey();
        mesh.getTexCoordSFCT(aIndex - start, aTexCoordSFCT);
        return;
      }
    }
  }

  /**
   * Colors are passed through from the owning mesh unchanged, found with the same linear range
   * scan as texture coordinates.
   */
  public void getColorSFCT(int aIndex, float[] aColorSFCT) {
    for (int i = 1; i < colorOffsets.size(); i++) {
      int end = colorOffsets.get(i);
      if (aIndex < end) {
        int start = colorOffsets.get(i - 1);
        ILcd3DMesh mesh = meshes.get(i - 1).getKey();
        mesh.getColorSFCT(aIndex - start, aColorSFCT);
        return;
      }
    }
  }

  public int getPrimitiveCount() {
    return primitives.size();
  }

  public ILcd3DPrimitive getPrimitive(int aIndex) {
    return primitives.get(aIndex);
  }

  /**
   * Styles live on the merged primitives, so this returns null for triangles whose source style
   * was null.
   */
  public ILcd3DMeshStyle getStyleForPrimitive(int aIndex) {
    return primitives.get(aIndex).getStyle();
  }

  /**
   * Computed on the first call from every transformed vertex and reused afterwards.
   */
  public ILcdBounds getBounds() {
    if (bounds == null) {
      ILcd3DEditablePoint point = new TLcdXYZPoint();
      bounds = new TLcdXYZBounds();

      for (int i = 0; i < getVertexCount(); i++) {
        this.getVertexSFCT(i, point);
        bounds.setToIncludePoint3D((ILcdPoint) point);
      }
    }
    return bounds;
  }

  /**
   * Element holding indices already shifted into the composite's index space, where -1 means
   * absent.
   */
  private static class IndexedElement implements ILcd3DPrimitiveElement {

    private int vertexIndex;
    private int normalIndex;
    private int texCoordIndex;
    private int colorIndex;

    public IndexedElement(int aVertex, int aNormal, int aTexCoord, int aColor) {
      vertexIndex = aVertex;
      normalIndex = aNormal;
      texCoordIndex = aTexCoord;
      colorIndex = aColor;
    }

    public int getVertexIndex() {
      return vertexIndex;
    }

    public int getNormalIndex() {
      return normalIndex;
    }

    public int getTexCoordIndex() {
      return texCoordIndex;
    }

    public int getColorIndex() {
      return colorIndex;
    }
  }

  /**
   * Primitive whose type, elements and style are fixed at construction; the element array is used
   * as given.
   */
  private static class MergedPrimitive implements ILcd3DPrimitive {
    private TLcd3DPrimitiveType primitiveType;
    private ILcd3DPrimitiveElement[] elements;
    private ILcd3DMeshStyle style;

    public MergedPrimitive(TLcd3DPrimitiveType aPrimitiveType, ILcd3DPrimitiveElement[] aElements, ILcd3DMeshStyle aStyle) {
      primitiveType = aPrimitiveType;
      elements = aElements;
      style = aStyle;
    }

    public TLcd3DPrimitiveType getPrimitiveType() {
      return primitiveType;
    }

    public int getElementCount() {
      return elements.length;
    }

    public ILcd3DPrimitiveElement getElement(int aIndex) {
      return elements[aIndex];
    }

    public ILcd3DMeshStyle getStyle() {
      return style;
    }
  }
}
