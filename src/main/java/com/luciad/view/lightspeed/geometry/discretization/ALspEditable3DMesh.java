package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * <p>An editable mesh.</p>
 *
 * @see ALsp3DMesh
 * @see ALsp3DPrimitive
 * @see TLspEditable3DPrimitive
 */
public abstract class ALspEditable3DMesh extends ALsp3DMesh {

  /**
   * Add <code>aVertices</code> to this mesh.
   * After this method returns, {@link ALsp3DMesh#getVertexCount} will return an additional <code>aVertices</code>,
   * the coordinates to the new vertices can be set using {@link #setPosition(int, ILcdPoint)}.
   * @param aVertices The number of vertices to add.
   * @return The index of the first new vertex.
   */
  public abstract int addVertices(int aVertices);

  /**
   * Set the position (x,y,z) of vertex with specified index.
   * @param aVertexIndex <code>index</code> of the vertex to set.
   * @param aPositionSFCT new position in <code>SFCT</code> coordinates.
   */
  public abstract void setPosition(int aVertexIndex, ILcdPoint aPositionSFCT);

  /**
   * Set the position (x,y,z) of vertex with specified index.
   * @param aIndex <code>index</code> of the vertex to set.
   * @param aX The x-coordinate in <code>SFCT</code> coordinates.
   * @param aY The y-coordinate in <code>SFCT</code> coordinates.
   * @param aZ The z-coordinate in <code>SFCT</code> coordinates.
   */
  public void setPosition(int aIndex, double aX, double aY, double aZ) {
    // A new point is allocated on every call. In tight loops, building one point yourself and
    // passing it to setPosition(int, ILcdPoint) avoids that allocation.
    ILcdPoint position = new TLcdXYZPoint(aX, aY, aZ);
    setPosition(aIndex, position);
  }

  /**
   * Sets the (u,v) texture coordinate for the vertex with specified index.
   * @param aIndex <code>index</code> of the vertex to set.
   * @param aX The u-coordinate of the texture.
   * @param aY The v-coordinate of the texture.
   */
  public void setTextureCoordinate(int aIndex, double aX, double aY){
    // Only meshes that store texture coordinates override this. The default refuses, to match
    // isTextured() returning false.
    throw new UnsupportedOperationException("Adding texture coordinates is not supported on this mesh.");
  }

  /**
   * Add the specified primitive to the mesh.
   * @param aPrimitive The primitive to add to this mesh.
   */
  public abstract void addPrimitive(ALsp3DPrimitive aPrimitive);

}
