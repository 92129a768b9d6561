package com.luciad.internal.lightspeed.view.geometry.text;

import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.NioBufferFactory;
import com.luciad.internal.view.vertex.SimpleVertexAttribute;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.Primitive;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.graphics.vertex.VertexSemantic;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses store positions through reallocate and writeTo. Extra per-vertex attributes live in
 * byte buffers keyed by attribute. All buffers are sized for capacity vertices, not for
 * vertexCount.
 */
public abstract class AbstractMesh extends ALspEditable3DMesh {

  /**
   * Default capacity of the buffer, in vertices
   */
  static final int DEFAULT_CAPACITY = 10;

  /**
   * Two floats per vertex, which the index * 2 addressing of texture coordinates depends on.
   */
  private static final SimpleVertexAttribute TEXCOORD_DESCRIPTOR = new SimpleVertexAttribute(
      "texcoord", VertexSemantic.TEXTURE_COORDINATES, AttributeType.FLOAT, 2, 0, 0, false
  );
  public static final SimpleVertexAttribute FRACTION_DESCRIPTOR = new SimpleVertexAttribute(
      "fraction", VertexSemantic.OTHER, AttributeType.FLOAT, 1, 0, 0, false
  );

  private ArrayList<Primitive> primitives = new ArrayList<Primitive>(1);
  private Map<ILspVertexAttribute, ByteBuffer> buffers = null;

  //buffer info
  private int vertexCount;
  /**
   * Counted in vertices and only ever grows. After addVertices, vertexCount never exceeds it.
   */
  private int capacity;

  //Allocator to use for buffers
  private BufferAllocator bufferAllocator;

  /**
   * creates an empty VertexBuffer with a default capacity of 10 and the default BufferAllocator
   */
  protected AbstractMesh() {
    // A null allocator makes getAllocator fall back to the shared NioBufferFactory.
    this(null, DEFAULT_CAPACITY);
  }

  /**
   * Creates an empty VertexBuffer with the given capacity (in vertices) and BufferAllocator
   *
   * @param aAllocator the buffer allocator to use when allocating memory, or null to use the default allocator
   * @param aCapacity  the capacity of the buffer, in vertices
   */
  public AbstractMesh(BufferAllocator aAllocator, int aCapacity) {
    bufferAllocator = aAllocator;
    capacity = aCapacity;
    vertexCount = 0;
  }

  /**
   * Resets the vertex count and releases the additional buffers, primitives and segments.
   */
  public void clear() {
    //reset the vertex count
    vertexCount = 0;
    //remove all additional buffers
    if (buffers != null) {
      // Attribute buffers go back to the allocator, and the map is dropped so the next addBuffer
      // starts a new one. The capacity is kept.
      for (final Map.Entry<ILspVertexAttribute, ByteBuffer> entry : buffers.entrySet()) {
        final ByteBuffer buffer = entry.getValue();
        buffer.clear();
        getAllocator().release(buffer);
      }
      buffers.clear();
      buffers = null;
    }

    //primitives and segments
    primitives.clear();
    segments.clear();
  }

  //Store the segments in a list
  private ArrayList<MeshSegment> segments = new ArrayList<MeshSegment>(1);

  /**
   * Records the current vertex and primitive counts. Calling this before adding a shape's vertices
   * and primitives therefore marks where that shape starts.
   */
  public void addSegment(ILcdShape aShape) {
    //Store the vertexcount, primitive count and the associated shape
    segments.add(new MeshSegment(getVertexCount(), getPrimitiveCount(), aShape));
  }

  /**
   * Returns the live list, not a copy, so changes made by the caller affect this mesh.
   */
  public ArrayList<MeshSegment> getSegments() {
    return segments;
  }

  public void clearSegments() {
    segments.clear();
  }

  /**
   * Sets all primitives of this buffer. Any previous primitive list is discarded.
   *
   * @param aPrimitives List of primitives to add to this buffer
   */
  public void setPrimitives(Collection<Primitive> aPrimitives) {
    if (aPrimitives == null) {
      throw new IllegalArgumentException("aPrimitives cannot be null");
    }
    // The elements are copied into the mesh's own list, so later changes to the passed collection
    // are not seen.
    primitives.clear();
    primitives.addAll(aPrimitives);
  }

  /**
   * Returns the number of vertices in this buffer
   *
   * @return the number of vertices in this buffer
   */
  @Override
  public int getVertexCount() {
    return vertexCount;
  }

  /**
   * Adds the requested amount of vertices to this buffer.
   *
   * @param aNrOfVertices Amount of vertices to add
   * @return the index of the first vertex added.
   * @throws IllegalArgumentException when the requested number of positions is negative or zero.
   */
  @Override
  public int addVertices(int aNrOfVertices) {
    if (aNrOfVertices <= 0) {
      throw new IllegalArgumentException("cannot add" + aNrOfVertices + " vertices");
    }
    // Example: with 10 vertices, adding 5 returns 10 and leaves the count at 15. The count is
    // raised before ensureCapacity so the growth covers the new vertices.
    int startindex = vertexCount;
    vertexCount += aNrOfVertices;
    ensureCapacity(vertexCount);
    return startindex;
  }

  /**
   * Makes sure that the buffers are large enough. They are recreated if the
   * requested amount is larger than the current capacity.
   * The capacity is increased to 1.5x the original capacity, or to the requested amount if that is larger.
   *
   * @param anAmount the required amount of elements
   */
  protected void ensureCapacity(int anAmount) {
    if (capacity < anAmount) {
      // Grows by about half. Example: capacity 10 needing 11 becomes 16, needing 40 it becomes 40,
      // and capacity 0 becomes 1. The field is set before reallocate and rebuildBuffer because
      // rebuildBuffer sizes new buffers from it.
      capacity = capacity * 3 / 2 + 1;
      if (capacity < anAmount) {
        //still not enough, so just take the amount requested.
        capacity = anAmount;
      }
      reallocate(capacity);
      //Loop through all buffers and recreate them with the new capacity
      if (buffers != null) {
        // rebuildBuffer only replaces values of existing keys, which is not a structural change,
        // so iterating the key set here stays valid.
        for (final ILspVertexAttribute desc : buffers.keySet()) {
          rebuildBuffer(desc);
        }
      }
    }
  }

  protected BufferAllocator getAllocator() {
    // Null means no allocator was given, and the shared NioBufferFactory is used instead.
    return bufferAllocator == null ? NioBufferFactory.getInstance() : bufferAllocator;
  }

  protected abstract void reallocate(int aCapacity);

  /**
   * Returns the amount of primitives in this buffer.
   *
   * @return the amount of primitives
   */
  @Override
  public int getPrimitiveCount() {
    return primitives.size();
  }

  /**
   * Returns the primitive at the given index in the list
   *
   * @param index the index of the primitive (zero based)
   * @return the primitive at the given index in the list
   */
  @Override
  public Primitive getPrimitive(int index) {
    return primitives.get(index);
  }

  public void setPrimitive(int index, Primitive primitive) {
    primitives.set(index, primitive);
  }

  /**
   * Adds a new primitive to the buffer.
   *
   * @param aPrimitive the new primitive to add
   */
  @Override
  public void addPrimitive(Primitive aPrimitive) {
    primitives.add(aPrimitive);
  }

  /**
   * Sets the texture coordinate for the vertex at the given index. A texture coordinate buffer
   * is added if this buffer has none yet.
   *
   * @param index  the index of the vertex
   * @param aTextureX the texture x coordinate of the vertex
   * @param aTextureY the texture y coordinate of the vertex
   */
  @Override
  public void setTextureCoordinate(int index, double aTextureX, double aTextureY) {
    //add the texture coordinate buffer when we have no coordinates yet
    Collection<ILspVertexAttribute> keys = getBuffersOfType(VertexSemantic.TEXTURE_COORDINATES);
    ILspVertexAttribute key;
    // The first texture-coordinate attribute found is reused. With none, a two-float buffer is
    // added that covers the current capacity.
    if (keys.isEmpty()) {
      key = TEXCOORD_DESCRIPTOR;
      addBuffer(key);
    } else {
      key = keys.iterator().next();
    }
    // Rewinding makes the float view start at byte 0, so index * 2 addresses the right floats.
    // Absolute puts move no position, and writes through the view land in the stored byte buffer.
    final FloatBuffer buffer = getBuffer(key, true).asFloatBuffer();

    buffer.put(index * 2, (float) aTextureX);
    buffer.put(index * 2 + 1, (float) aTextureY);
  }

  @Override
  public void getTextureCoordinate(int aIndex, ILcd2DEditablePoint aPoint) {
    Collection<ILspVertexAttribute> keys = getBuffersOfType(VertexSemantic.TEXTURE_COORDINATES);
    ILspVertexAttribute key;
    if (keys.isEmpty()) {
      // Reading before any texture coordinate was set fails here instead of on a null buffer.
      throw new IllegalStateException("No texture coordinates have been added to this mesh.");
    } else {
      key = keys.iterator().next();
    }
    final FloatBuffer buffer = getBuffer(key, true).asFloatBuffer();
    aPoint.move2D(buffer.get(aIndex * 2), buffer.get(aIndex * 2 + 1));
  }

  public void setFraction(int aIndex, float aFraction) {
    //add the fraction buffer when we have no fractions yet
    if (buffers == null || !buffers.containsKey(FRACTION_DESCRIPTOR)) {
      addBuffer(FRACTION_DESCRIPTOR);
    }
    // One float per vertex, addressed directly by vertex index.
    final FloatBuffer buffer = getBuffer(FRACTION_DESCRIPTOR, false).asFloatBuffer();

    buffer.put(aIndex, aFraction);
  }

  private int bytesPerComponent(AttributeType aInputType) {
    // Size in bytes. Example: a 2-component FLOAT attribute at capacity 10 takes 2 * 4 * 10 = 80
    // bytes. Types not listed count as one byte.
    int bytesPerComponent;
    switch (aInputType) {
      case DOUBLE:
        bytesPerComponent = 8;
        break;
      case INT:
      case FLOAT:
        bytesPerComponent = 4;
        break;
      case SHORT:
        bytesPerComponent = 2;
        break;
      default:
        bytesPerComponent = 1;
        break;
    }
    return bytesPerComponent;
  }

  /**
   * Creates the buffer corresponding to the given attribute
   *
   * @param aDesc the ILspVertexAttribute of the buffer to create
   */
  private ByteBuffer createBuffer(ILspVertexAttribute aDesc) {
    int components = aDesc.getComponentCount();
    int bytesPerComponent = bytesPerComponent(aDesc.getType());
    //Try to allocate buffer using buffer Allocator
    return getAllocator().allocateByteBuffer(components * bytesPerComponent * capacity);
  }

  /**
   * Recreates the buffers corresponding to a given ILspVertexAttribute
   *
   * @param aDesc the ILspVertexAttribute to get the vertex buffer for
   */
  private void rebuildBuffer(ILspVertexAttribute aDesc) {
    int components = aDesc.getComponentCount();
    int bytesPerComponent = bytesPerComponent(aDesc.getType());

    //Send a rewinded version of the previous buffer for copying
    final ByteBuffer buf = getBuffer(aDesc, true);

    // Resizing is tried only with an explicitly given allocator. Otherwise, or when it returns
    // null, a larger buffer is allocated and the old contents are copied.
    ByteBuffer newBuffer =
        bufferAllocator == null ?
            null : getAllocator().resizeByteBuffer(buf, components * bytesPerComponent * capacity);
    //If the Allocator returned null, then manually allocate and copy the buffer
    if (newBuffer == null) {
      newBuffer = getAllocator().allocateByteBuffer(
          components * bytesPerComponent * capacity);
      // getBuffer rewound the old buffer, so its whole contents are copied. The new one is rewound
      // afterwards so later views start at byte 0, and the old buffer is released only after the
      // copy.
      newBuffer.put(buf);
      newBuffer.rewind();
      //Release the old buffer to the buffer allocator
      getAllocator().release(buf);
    }

    //store the new buffer in the buffers array
    buffers.put(aDesc, newBuffer);
  }

  /**
   * Returns the vertex buffer corresponding to a given ILspVertexAttribute description
   *
   * @param aDesc the ILspVertexAttribute to get the vertex buffer for
   * @return the vertex buffer corresponding to the ILspVertexAttribute
   */
  public ByteBuffer getBuffer(ILspVertexAttribute aDesc, boolean aRewind) {
    // Returns null both when no attribute buffer exists at all and when this attribute has none.
    if (buffers == null) {
      return null;
    }
    final ByteBuffer result = buffers.get(aDesc);
    //Return the buffer for the given descriptor.
    if (result != null && aRewind) {
      //rewind the buffer before we return it
      result.rewind();
    }
    return result;
  }

  /**
   * Adds an additional buffer for a given ILspVertexAttribute
   *
   * @param aDesc the description of the buffer to add
   */
  public void addBuffer(ILspVertexAttribute aDesc) {
    // The map is created lazily and is set back to null by clear.
    if (buffers == null) {
      buffers = new HashMap<ILspVertexAttribute, ByteBuffer>(3);
    }
    //Create the buffer for the vector
    buffers.put(aDesc, createBuffer(aDesc));
  }

  /**
   * Returns all the description of all buffers in this buffer.
   *
   * @return the description of all buffers.
   */
  public Collection<ILspVertexAttribute> getBufferKeys() {
    if (buffers == null) {
      return Collections.emptyList();
    }
    // A read-only view that follows later additions, not a snapshot.
    return Collections.unmodifiableCollection(buffers.keySet());
  }

  public Collection<ILspVertexAttribute> getBuffersOfType(VertexSemantic aSemantic) {
    // Always a new list, empty when nothing matches.
    final Collection<ILspVertexAttribute> vertexAttributes = new ArrayList<ILspVertexAttribute>();
    final Collection<ILspVertexAttribute> bufferKeys = getBufferKeys();
    for (final ILspVertexAttribute bufferKey : bufferKeys) {
      if (bufferKey.getSemantics().equals(aSemantic)) {
        vertexAttributes.add(bufferKey);
      }
    }
    return vertexAttributes;
  }

  /**
   * Writes the position data from this buffer to an external buffer.
   * The position buffer elements are written starting from {@code aStartVertex}
   * up to, but not including, {@code aEndVertex}.
   *
   * @param aTarget      the target buffer for the vertex coordinates
   * @param aStartVertex the index of the first element to write (inclusive)
   * @param aEndVertex   the index at which writing stops (exclusive)
   */
  public abstract void writeTo(Buffer aTarget, int aStartVertex, int aEndVertex);

  /**
   * Returns if this buffer has texture coordinates
   *
   * @return <code>true</code> if this buffer has texture coordinates, <code>false</code> otherwise.
   */
  @Override
  public boolean isTextured() {
    return !getBuffersOfType(VertexSemantic.TEXTURE_COORDINATES).isEmpty();
  }
}
