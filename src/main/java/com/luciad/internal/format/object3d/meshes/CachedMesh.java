/*
 * Implements the mesh interface on top of four lists that subclasses supply through the create
 * methods. Each list is created on its first access and reused afterwards, and the bounds are
 * computed once from the vertex list. Counts and element lookups all go through the private
 * getters, so any accessor may trigger creation. Colors are not supported.
 */
package com.luciad.internal.format.object3d.meshes;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.List;

/**
 * Base implementation of the <code>ILcd3DMesh</code> interface that acts as a helper class to cache the bounds,
 * vertices and primitives of a given 3D mesh.
 */
public abstract class CachedMesh implements ILcd3DMesh {

  /**
   * A null field means "not built yet"; if a create method returns null, it is called again on the
   * next access.
   */
  private TLcdXYZBounds bounds = null;
  private List<ILcd3DPrimitive> primitives = null;
  private List<ILcd3DEditablePoint> vertices = null;
  private List<ILcd3DEditablePoint> normals = null;
  private List<ILcd2DEditablePoint> texCoords = null;

  protected abstract List<ILcd3DEditablePoint> createVertices();

  protected abstract List<ILcd3DEditablePoint> createNormals();

  protected abstract List<ILcd2DEditablePoint> createTexCoords();

  protected abstract List<ILcd3DPrimitive> createPrimitives();

  @Override
  public int getVertexCount() {
    return getVertexList().size();
  }

  @Override
  public int getNormalCount() {
    return getNormalList().size();
  }

  @Override
  public int getTexCoordCount() {
    return getTexCoordList().size();
  }

  @Override
  public int getColorCount() {
    return 0;
  }

  /**
   * Copies the cached vertex's coordinates into the caller's point; an index outside 0 to
   * getVertexCount() - 1 fails in List.get.
   */
  @Override
  public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT) {
    aVertexSFCT.move3D(getVertexList().get(aIndex));
  }

  @Override
  public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT) {
    aNormalSFCT.move3D(getNormalList().get(aIndex));
  }

  @Override
  public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT) {
    aTexCoordSFCT.move2D(getTexCoordList().get(aIndex));
  }

  @Override
  public void getColorSFCT(int aIndex, float[] aColorSFCT) {
    // These meshes have no colors (getColorCount() returns 0), so there is nothing to fill in.
  }

  @Override
  public int getPrimitiveCount() {
    return getPrimitiveList().size();
  }

  @Override
  public ILcd3DPrimitive getPrimitive(int aIndex) {
    return getPrimitiveList().get(aIndex);
  }

  /**
   * Computed on the first call; later calls return the same box object.
   */
  @Override
  public ILcdBounds getBounds() {
    if (bounds == null) {
      bounds = computeBounds();
    }
    return bounds;
  }

  private TLcdXYZBounds computeBounds() {
    List<ILcd3DEditablePoint> vertices = getVertexList();

    if (vertices != null && !vertices.isEmpty()) {

      // Starts as a zero-size box at the first vertex and grows to include each vertex; vertices
      // (0,0,-5) and (2,0,2) give a box at (0,0,-5) with width 2, height 0 and depth 7.
      TLcdXYZBounds bounds = new TLcdXYZBounds(vertices.get(0), 0, 0, 0);

      for (ILcdPoint v : vertices) {
        bounds.setToIncludePoint3D(v);
      }
      return bounds;
    } else {
      // An empty or null vertex list gives a zero-size box at the origin.
      return new TLcdXYZBounds(0, 0, 0, 0, 0, 0);
    }
  }

  private List<ILcd3DEditablePoint> getVertexList() {
    if (vertices == null) {
      vertices = createVertices();
    }
    return vertices;
  }

  private List<ILcd3DEditablePoint> getNormalList() {
    if (normals == null) {
      normals = createNormals();
    }
    return normals;
  }

  private List<ILcd2DEditablePoint> getTexCoordList() {
    if (texCoords == null) {
      texCoords = createTexCoords();
    }
    return texCoords;
  }

  private List<ILcd3DPrimitive> getPrimitiveList() {
    if (primitives == null) {
      primitives = createPrimitives();
    }
    return primitives;
  }

}
