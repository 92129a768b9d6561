package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Base for meshes produced by a discretizer. Subclasses must supply vertices and primitives, while
 * textures are optional. The element values of a primitive index into this mesh's vertices, so
 * each one should be below getVertexCount().
 */
public abstract class ALsp3DMesh implements ILcdBounded {

  /**
   * The number of vertices in this mesh.
   * The coordinates can be requested using {@link #getPositionSFCT(int, ILcd3DEditablePoint)} and
   * texture coordinates using {@link #getTextureCoordinate(int, ILcd2DEditablePoint)}.
   *
   * @return The number of vertices in this mesh >= 0.
   */
  public abstract int getVertexCount();

  /**
   * Set the <code>SFCT</code> coordinates of the vertex with index <code>aVertexIndex</code> to <code>aDstSFCT</code>.
   * These coordinates need to be returned in the same coordinate system as the coordinate system used for the shape that was discretized
   * By the discretizer that created this mesh.
   * @param aVertexIndex The index of the vertex to retrieve coordinates for, should be a value smaller than <code>getVertexCount</code>.
   * @param aDstSFCT The point to which the coordinates will be written to.
   */
  public abstract void getPositionSFCT(int aVertexIndex, ILcd3DEditablePoint aDstSFCT);

  /**
   * Returns the number of primitives in this mesh. <code>getPrimitive</code>, should be able to return any of <code>getPrimitiveCount()</code> primitives.
   * @return The number of primitives in this mesh.
   */
  public abstract int getPrimitiveCount();

  /**
   * Returns the primitive with the specified index.
   * The coordinates of the vertices that forms this primitive can be acquired using <code>getPositionSFCT</code> and <code>getElement</code>.
   * @param aPrimitiveIndex The index of the primitive to retrieve.
   * @return The primitive with the specified index.
   */
  public abstract ALsp3DPrimitive getPrimitive(int aPrimitiveIndex);

  /**
   * Returns true if, and only if, this mesh has texture coordinates.
   * Texture coordinates can be retrieved by calling {@link #getTextureCoordinate(int, ILcd2DEditablePoint)}.
   * @return true if, and only if, this mesh has texture coordinates
   */
  public boolean isTextured(){
    // Defaults to untextured. A subclass that overrides this to return true must also override
    // getTextureCoordinate, or callers that check this flag will still get an exception.
    return false;
  }

  /**
   * Get the texture coordinate (u,v) of the vertex with specified index.
   * @param aIndex The index of the vertex to retrieve texture coordinates for, should be a value smaller than <code>getVertexCount</code>.
   * @param aTextureCoordinateSFCT The point to which the texture coordinate will be written to.
   */
  public void getTextureCoordinate(int aIndex, ILcd2DEditablePoint aTextureCoordinateSFCT){
    // Reached whenever a subclass leaves texturing out, so callers should test isTextured() before
    // calling this.
    throw new UnsupportedOperationException("Texture coordinates are not supported on this mesh.");
  }
}
