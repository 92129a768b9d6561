package com.luciad.internal.lightspeed.view.geometry.discretization;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Editable mesh that a shape is discretized into: vertex positions (double precision), optional
 * texture coordinates, a fraction per vertex (the position of the vertex along the discretized
 * shape, when the path has fractions), extra per-vertex attributes such as normals, and a list of
 * primitives that index the vertices.
 */
public class PrimitiveMesh extends ALspEditable3DMesh {

  private double[] positions = new double[3 * 16];
  private double[] textureCoordinates = null;
  private float[] vertexFractions = null;
  private int vertexCount = 0;
  private List<ALsp3DPrimitive> primitives = new ArrayList<ALsp3DPrimitive>();
  private final Map<TLinVertexAttribute, ByteBuffer> attributes = new LinkedHashMap<TLinVertexAttribute, ByteBuffer>();
  private ILcdShape domainShape;

  @Override
  public int getVertexCount() {
    return vertexCount;
  }

  @Override
  public int addVertices(int aVertices) {
    int first = vertexCount;
    vertexCount += aVertices;
    if (3 * vertexCount > positions.length) {
      positions = Arrays.copyOf(positions, Math.max(3 * vertexCount, 2 * positions.length));
    }
    if (textureCoordinates != null && 2 * vertexCount > textureCoordinates.length) {
      textureCoordinates = Arrays.copyOf(textureCoordinates, Math.max(2 * vertexCount, 2 * textureCoordinates.length));
    }
    if (vertexFractions != null && vertexCount > vertexFractions.length) {
      vertexFractions = Arrays.copyOf(vertexFractions, Math.max(vertexCount, 2 * vertexFractions.length));
    }
    return first;
  }

  @Override
  public void setPosition(int aVertexIndex, ILcdPoint aPositionSFCT) {
    setPosition(aVertexIndex, aPositionSFCT.getX(), aPositionSFCT.getY(), aPositionSFCT.getZ());
  }

  @Override
  public void setPosition(int aIndex, double aX, double aY, double aZ) {
    checkIndex(aIndex);
    positions[3 * aIndex] = aX;
    positions[3 * aIndex + 1] = aY;
    positions[3 * aIndex + 2] = aZ;
  }

  @Override
  public void getPositionSFCT(int aVertexIndex, ILcd3DEditablePoint aDstSFCT) {
    checkIndex(aVertexIndex);
    aDstSFCT.move3D(positions[3 * aVertexIndex], positions[3 * aVertexIndex + 1], positions[3 * aVertexIndex + 2]);
  }

  /**
   * Copies the position coordinates from index {@code aFrom} (inclusive) to {@code aTo} (exclusive)
   * into the given buffer, at its current position: three coordinates per vertex, so vertex i spans
   * the indices 3i to 3i + 3. The buffer is a {@link DoubleBuffer} or a {@link FloatBuffer}.
   */
  public void copyPositions(Buffer aBufferSFCT, int aFrom, int aTo) {
    if (aBufferSFCT instanceof DoubleBuffer) {
      ((DoubleBuffer) aBufferSFCT).put(positions, aFrom, aTo - aFrom);
    } else if (aBufferSFCT instanceof FloatBuffer) {
      FloatBuffer buffer = (FloatBuffer) aBufferSFCT;
      for (int i = aFrom; i < aTo; i++) {
        buffer.put((float) positions[i]);
      }
    } else {
      throw new IllegalArgumentException("Positions can only be copied into a double or float buffer, not " + aBufferSFCT);
    }
  }

  @Override
  public boolean isTextured() {
    return textureCoordinates != null;
  }

  @Override
  public void setTextureCoordinate(int aIndex, double aX, double aY) {
    checkIndex(aIndex);
    if (textureCoordinates == null) {
      textureCoordinates = new double[2 * Math.max(vertexCount, 1)];
    }
    textureCoordinates[2 * aIndex] = aX;
    textureCoordinates[2 * aIndex + 1] = aY;
  }

  @Override
  public void getTextureCoordinate(int aIndex, ILcd2DEditablePoint aTextureCoordinateSFCT) {
    if (textureCoordinates == null) {
      super.getTextureCoordinate(aIndex, aTextureCoordinateSFCT);
      return;
    }
    checkIndex(aIndex);
    aTextureCoordinateSFCT.move2D(textureCoordinates[2 * aIndex], textureCoordinates[2 * aIndex + 1]);
  }

  /**
   * Sets the fraction of the vertex: where it lies along the discretized path, from 0 to 1.
   */
  public void setVertexFraction(int aVertexIndex, float aFraction) {
    checkIndex(aVertexIndex);
    if (vertexFractions == null) {
      vertexFractions = new float[Math.max(vertexCount, 1)];
    }
    vertexFractions[aVertexIndex] = aFraction;
  }

  public boolean hasVertexFractions() {
    return vertexFractions != null;
  }

  /**
   * Returns the fraction set for the vertex, 0 when no fraction was set.
   */
  public float getVertexFraction(int aVertexIndex) {
    checkIndex(aVertexIndex);
    return vertexFractions == null ? 0f : vertexFractions[aVertexIndex];
  }

  /**
   * Sets the shape this mesh is the discretization of.
   */
  public void setDomainShape(ILcdShape aDomainShape) {
    domainShape = aDomainShape;
  }

  public ILcdShape getDomainShape() {
    return domainShape;
  }

  /**
   * Adds a per-vertex attribute (for example normals). Its values are kept in a buffer of
   * {@link #getBuffer(TLinVertexAttribute, boolean)}.
   */
  public void addAttribute(TLinVertexAttribute aAttribute) {
    if (!attributes.containsKey(aAttribute)) {
      attributes.put(aAttribute, null);
    }
  }

  public List<TLinVertexAttribute> getAttributes() {
    return new ArrayList<TLinVertexAttribute>(attributes.keySet());
  }

  /**
   * Returns the buffer holding the values of the given attribute: one float per component for every
   * vertex, in native order.
   *
   * @param aAttribute the attribute, added with {@link #addAttribute(TLinVertexAttribute)}
   * @param aCreate    when true, a buffer is made for an attribute that has none yet, or whose buffer no
   *                   longer fits the vertex count
   * @return the buffer, positioned at its start; null when the attribute has no buffer and
   * {@code aCreate} is false
   */
  public ByteBuffer getBuffer(TLinVertexAttribute aAttribute, boolean aCreate) {
    ByteBuffer buffer = attributes.get(aAttribute);
    int size = vertexCount * aAttribute.getComponentCount() * 4;
    if (aCreate && (buffer == null || buffer.capacity() < size)) {
      buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
      attributes.put(aAttribute, buffer);
    }
    if (buffer != null) {
      buffer.rewind();
    }
    return buffer;
  }

  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int aPrimitiveIndex) {
    return primitives.get(aPrimitiveIndex);
  }

  @Override
  public void addPrimitive(ALsp3DPrimitive aPrimitive) {
    primitives.add(aPrimitive);
  }

  public void setPrimitive(int aPrimitiveIndex, ALsp3DPrimitive aPrimitive) {
    primitives.set(aPrimitiveIndex, aPrimitive);
  }

  /**
   * Replaces all primitives of this mesh.
   */
  public void setPrimitives(List<? extends ALsp3DPrimitive> aPrimitives) {
    primitives = new ArrayList<ALsp3DPrimitive>(aPrimitives);
  }

  @Override
  public ILcdBounds getBounds() {
    if (vertexCount == 0) {
      return new TLcdXYZBounds(0, 0, 0, 0, 0, 0);
    }
    TLcdXYZBounds bounds = new TLcdXYZBounds(positions[0], positions[1], positions[2], 0, 0, 0);
    for (int i = 1; i < vertexCount; i++) {
      bounds.setToIncludePoint3D(positions[3 * i], positions[3 * i + 1], positions[3 * i + 2]);
    }
    return bounds;
  }

  private void checkIndex(int aVertexIndex) {
    if (aVertexIndex < 0 || aVertexIndex >= vertexCount) {
      throw new IndexOutOfBoundsException("Vertex " + aVertexIndex + " of " + vertexCount);
    }
  }
}
