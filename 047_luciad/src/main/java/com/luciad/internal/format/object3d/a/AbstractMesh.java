/*
 * Implements the Mesh read methods on top of four lists that a subclass builds on demand:
 * vertices, normals, texture coordinates and primitives. Each list is created by its create method
 * on first use and cached in a field, and the index-based getters copy from the cached list into
 * the caller's point. Bounds are derived from the vertex list the first time they are asked for
 * and kept afterwards. No color data is offered.
 */
package com.luciad.internal.format.object3d.a;

import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.Primitive;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.List;

/**
 * Abstract implementation of a {@link Mesh}.
 * <p/>
 * Actual physical data handling needs to be implemented in the subclass.
 */
public abstract class AbstractMesh implements Mesh {

  /**
   * Cached bounding box; it stays null until getBounds first runs and is never reset, so later
   * edits to the vertex points do not change it.
   */
  private BoundingBox3D bounds = null;

  private List<Primitive> primitives = null;
  private List<ILcd3DEditablePoint> vertices = null;
  private List<ILcd3DEditablePoint> normals = null;
  private List<ILcd2DEditablePoint> texCoords = null;

  /**
   * Creates the vertex data.
   *
   * @return the vertex data
   */
  protected abstract List<ILcd3DEditablePoint> createVertices();

  /**
   * Creates the normal data.
   *
   * @return the normal data
   */
  protected abstract List<ILcd3DEditablePoint> createNormals();

  /**
   * Creates the texture coordinate data.
   *
   * @return the texture coordinate data
   */
  protected abstract List<ILcd2DEditablePoint> createTexCoords();

  /**
   * Creates the primitives.
   *
   * @return the primitives
   */
  protected abstract List<Primitive> createPrimitives();

  /**
   * {@inheritDoc}
   */
  @Override
  public int getVertexCount() {
    return getVertices().size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getNormalCount() {
    return getNormals().size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTexCoordCount() {
    return getTexCoords().size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getColorCount() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getVertex(int index, ILcd3DEditablePoint vertex) {
    // Copies the coordinates into the caller's point instead of handing out the cached point; an
    // out-of-range index throws from List.get.
    vertex.move3D(getVertices().get(index));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getNormal(int index, ILcd3DEditablePoint normal) {
    normal.move3D(getNormals().get(index));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getTexCoord(int index, ILcd2DEditablePoint texCoord) {
    texCoord.move2D(getTexCoords().get(index));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getColor(int index, float[] color) {
    // no op
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getPrimitiveCount() {
    return getPrimitives().size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Primitive getPrimitive(int primitive) {
    return getPrimitives().get(primitive);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdBounds getBounds() {
    if (bounds == null) {
      bounds = computeBounds();
    }
    return bounds;
  }

  /**
   * Gives a zero-sized box at the origin for a null or empty vertex list. Otherwise the box starts
   * as a zero-sized box at the first vertex and grows to include each vertex; e.g. vertices
   * (1,2,3) and (-1,5,0) give x from -1 to 1, y from 2 to 5 and z from 0 to 3.
   */
  private BoundingBox3D computeBounds() {
    List<ILcd3DEditablePoint> vertices = getVertices();
    if (vertices == null || vertices.isEmpty()) {
      return new BoundingBox3D(0, 0, 0, 0, 0, 0);
    }
    BoundingBox3D result = new BoundingBox3D(vertices.get(0), 0, 0, 0);
    for (ILcdPoint vertex : vertices) {
      result.include(vertex);
    }
    return result;
  }

  private List<ILcd3DEditablePoint> getVertices() {
    // createVertices runs on the first call only, as long as it returns a non-null list; the same
    // lazy pattern holds for the other three lists.
    if (vertices == null) {
      vertices = createVertices();
    }
    return vertices;
  }

  private List<ILcd3DEditablePoint> getNormals() {
    if (normals == null) {
      normals = createNormals();
    }
    return normals;
  }

  private List<ILcd2DEditablePoint> getTexCoords() {
    if (texCoords == null) {
      texCoords = createTexCoords();
    }
    return texCoords;
  }

  private List<Primitive> getPrimitives() {
    if (primitives == null) {
      primitives = createPrimitives();
    }
    return primitives;
  }
}
