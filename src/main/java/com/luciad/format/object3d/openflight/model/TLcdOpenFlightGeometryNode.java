/*
 * Turns the face children of this node into a single indexed mesh: each vertex-list node under a
 * face adds its vertices to one shared list, and a triangle-fan primitive records where that run
 * starts and how long it is. The lists are built lazily by ensureBuilt on the first query and
 * rebuilt after addChild clears fValid. Position, normal, texture coordinate and color are all
 * read from the same vertex at the same index, so every element reports one index for all four and
 * all the count methods return the same number. The style for each primitive is settled once at
 * build time, from the palettes of the nearest header ancestor.
 */
package com.luciad.format.object3d.openflight.model;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.ILcdStyled3DMesh;
import com.luciad.format.object3d.TLcd3DMeshStyle;
import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Common base type for object nodes that can contain geometry and a transformation matrix.
 *
 */
public class TLcdOpenFlightGeometryNode extends TLcdOpenFlightTransformableNode implements ILcdStyled3DMesh {

  /**
   * Filled only by ensureBuilt: vertices holds TLcdOpenFlightVertex objects, primitives holds
   * FacePrimitive objects.
   */
  private Vector vertices = new Vector();
  private Vector primitives = new Vector();
  /**
   * Computed lazily by getBounds and reset to null on every rebuild.
   */
  private TLcdXYZBounds bounds = null;
  private boolean fValid = false;

  /**
   * Walks only the direct children, and within each face only its vertex-node children, so nested
   * faces, subfaces and other nodes add nothing. base is taken before the vertices are appended.
   * Example: face A with a 4-vertex list, then face B with a 3-vertex list, gives 7 vertices and
   * primitives (base 0, length 4) and (base 4, length 3). Within this class only addChild clears
   * fValid, so edits made inside a face after a build are not picked up.
   */
  private void ensureBuilt() {
    if (!fValid) {
      vertices.clear();
      primitives.clear();
      bounds = null;
      for (int i = 0; i < getChildCount(); ++i) {
        ILcdOpenFlightNode child = getChild(i);
        if (child instanceof TLcdOpenFlightFaceNode) {
          TLcdOpenFlightFaceNode face = (TLcdOpenFlightFaceNode) child;
          for (int f=0; f<face.getChildCount(); ++f) {
            if (face.getChild(f) instanceof TLcdOpenFlightVertexNode) {
              int base = vertices.size();
              TLcdOpenFlightVertexNode vn = (TLcdOpenFlightVertexNode) face.getChild(f);
              TLcdOpenFlightVertex[] vertexArray = vn.getVertices();
              for (int v=0; v<vertexArray.length; ++v) {
                vertices.add(vertexArray[v]);
              }
              primitives.add(new FacePrimitive(face, base, vertexArray.length));
            }
          }
        }
      }
      fValid = true;
    }
  }

  public TLcdOpenFlightGeometryNode(ILcdOpenFlightNode aParent) {
    super(aParent);
  }

  @Override
  public void addChild(ILcdOpenFlightNode aChild) {
    super.addChild(aChild);
    // This runs after super.addChild so that the next query rebuilds with the new child included.
    fValid = false;
  }

  @Override
  public int getVertexCount() {
    ensureBuilt();
    return vertices.size();
  }

  @Override
  public int getNormalCount() {
    // Normals, texture coordinates and colors are indexed per vertex, so their counts equal the
    // vertex count.
    ensureBuilt();
    return vertices.size();
  }

  @Override
  public int getTexCoordCount() {
    ensureBuilt();
    return vertices.size();
  }

  @Override
  public int getColorCount() {
    ensureBuilt();
    return vertices.size();
  }

  private TLcdOpenFlightVertex getVertex(int aIndex) {
    ensureBuilt();
    return (TLcdOpenFlightVertex) vertices.get(aIndex);
  }

  @Override
  public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT) {
    ensureBuilt();
    TLcdOpenFlightVertex v = getVertex(aIndex);
    double[] pos = v.getPosition();
    aVertexSFCT.move3D(pos[0], pos[1], pos[2]);
  }

  @Override
  public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT) {
    ensureBuilt();
    TLcdOpenFlightVertex v = getVertex(aIndex);
    double[] n = v.getNormal();
    if (n != null) {
      aNormalSFCT.move3D(n[0], n[1], n[2]);
    }
    else {
      // A vertex without a normal reports the unit +Z vector.
      aNormalSFCT.move3D(0.0, 0.0, 1.0);
    }
  }

  @Override
  public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT) {
    ensureBuilt();
    TLcdOpenFlightVertex v = getVertex(aIndex);
    double[] t = v.getTexCoords();
    if (t != null) {
      aTexCoordSFCT.move2D(t[0], t[1]);
    }
    else {
      // A vertex without texture coordinates reports (0, 0).
      aTexCoordSFCT.move2D(0.0, 0.0);
    }
  }

  @Override
  public void getColorSFCT(int aIndex, float[] aColorSFCT) {
    ensureBuilt();
    TLcdOpenFlightVertex v = getVertex(aIndex);
    float[] c = v.getColor();
    if (c != null) {
      // The stored color components are written in reverse order: a vertex color {0.1, 0.2, 0.3,
      // 0.4} comes out as {0.4, 0.3, 0.2, 0.1}. aColorSFCT must have room for at least four
      // values.
      aColorSFCT[0] = c[3];
      aColorSFCT[1] = c[2];
      aColorSFCT[2] = c[1];
      aColorSFCT[3] = c[0];
    }
    else {
      // A vertex without a color reports 1.0 for all four components.
      aColorSFCT[3] = 1.0f;
      aColorSFCT[2] = 1.0f;
      aColorSFCT[1] = 1.0f;
      aColorSFCT[0] = 1.0f;
    }
  }

  @Override
  public int getPrimitiveCount() {
    ensureBuilt();
    return primitives.size();
  }

  @Override
  public ILcd3DPrimitive getPrimitive(int aIndex) {
    ensureBuilt();
    return (ILcd3DPrimitive) primitives.get(aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    ensureBuilt();
    // The first vertex seeds a box of zero size and each later vertex widens it. With no vertices,
    // bounds stays null, null is returned, and the loop runs again on every call.
    if (bounds == null) {
      for (int i = 0; i < vertices.size(); ++i) {
        TLcdOpenFlightVertex v = getVertex(i);
        double[] p = v.getPosition();
        if (bounds == null) {
          bounds = new TLcdXYZBounds(p[0], p[1], p[2], 0, 0, 0);
        }
        else {
          bounds.setToIncludePoint3D(p[0], p[1], p[2]);
        }
      }
    }
    return bounds;
  }

  /**
   * Returns the meshes contained in the object node.
   * @return the meshes contained in the object node.
   */
  @Override
  public List<ILcd3DMesh> getMeshes() {
    // The node itself is the only mesh, and it is listed only when at least one face produced a
    // primitive.
    return getPrimitiveCount() > 0 ? Collections.singletonList((ILcd3DMesh) this) : Collections.<ILcd3DMesh>emptyList();
  }

  @Override
  public void accept(ALcdOpenFlightSceneVisitor aVisitor) {
    aVisitor.visit(this);
  }

  /**
   * Returns the mesh style that corresponds to the primitive at index aPrimitiveIndex. If the
   * OpenFlight node does not provide any styling information for the corresponding primitive,
   * a default mesh style will be returned.
   * @param aPrimitiveIndex the index of the primitive for which we need a corresponding mesh style.
   * @return A valid mesh style.
   */
  @Override
  public ILcd3DMeshStyle getStyleForPrimitive(int aPrimitiveIndex) {
    ensureBuilt();
    // The cast holds because ensureBuilt only ever adds FacePrimitive objects.
    return ((FacePrimitive) primitives.get(aPrimitiveIndex)).getMeshStyle();
  }

  /**
   * Covers the vertex range from baseIndex up to baseIndex + fLength - 1 in the shared list.
   */
  private static class FacePrimitive implements ILcd3DPrimitive {
    private int baseIndex;
    private int fLength;
    private ILcd3DMeshStyle meshStyle = null;
    /**
     * One instance shared by every primitive whose factory style comes back null.
     */
    private static final ILcd3DMeshStyle defaultStyle = new TLcd3DMeshStyle();

    public FacePrimitive(TLcdOpenFlightFaceNode aFace, int aBaseIndex, int aLength) {
      baseIndex = aBaseIndex;
      fLength = aLength;
      TLcdOpenFlightTexturePalette texpal = null;
      TLcdOpenFlightMaterialPalette matpal = null;
      // Stops at the nearest header ancestor. With no header above the face, both palettes stay
      // null and are passed to the factory as null.
      ILcdOpenFlightNode p = aFace.getParent();
      while (p != null) {
        if (p instanceof TLcdOpenFlightHeaderNode) {
          texpal = ((TLcdOpenFlightHeaderNode) p).getTexturePalette();
          matpal = ((TLcdOpenFlightHeaderNode) p).getMaterialPalette();
          break;
        }
        p = p.getParent();
      }
      meshStyle = FaceStyleFactory.createMeshStyle(aFace, matpal, texpal);
      if (meshStyle == null) {
        meshStyle = defaultStyle;
      }
    }

    @Override
    public TLcd3DPrimitiveType getPrimitiveType() {
      // Every face is reported as a triangle fan, so an n-vertex face gives n - 2 triangles
      // sharing its first vertex.
      return TLcd3DPrimitiveType.TRIANGLE_FAN;
    }

    @Override
    public int getElementCount() {
      return fLength;
    }

    @Override
    public ILcd3DPrimitiveElement getElement(int aIndex) {
      // A new element is made on every call. aIndex is offset by baseIndex but not checked against
      // fLength.
      return new IndexedPrimitiveElement(baseIndex + aIndex);
    }

    public ILcd3DMeshStyle getMeshStyle() {
      return meshStyle;
    }
  }

  /**
   * Returns one index for vertex, normal, texture coordinate and color, which matches the equal
   * counts the mesh reports.
   */
  private static class IndexedPrimitiveElement implements ILcd3DPrimitiveElement {
    private final int fIndex;

    public IndexedPrimitiveElement(int aIndex) {
      fIndex = aIndex;
    }

    @Override
    public int getVertexIndex() {
      return fIndex;
    }

    @Override
    public int getNormalIndex() {
      return fIndex;
    }

    @Override
    public int getTexCoordIndex() {
      return fIndex;
    }

    @Override
    public int getColorIndex() {
      return fIndex;
    }
  }
}
