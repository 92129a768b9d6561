/*
 * Fills pooled float buffers for point-rendered plots. setVertex appends one vertex at a time: a
 * float position relative to the first placed vertex, an enabled flag, the object index, and one
 * value per attribute slot. It also grows the world bounds per STRIDE-sized block and overall.
 * disable and enable find an object's adjacent vertices by binary search over the object indices,
 * which stay non-decreasing. Attributes can be computed with addAttribute and
 * PreparedAttribute.fill, then swapped in with addPreparedAttribute. dispose returns every buffer
 * to the pool exactly once.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttribute;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The vertices of plot objects, drawn as points by the plot shader: the world position of each
 * vertex (relative to the position of the first vertex), whether its object is enabled, and one value
 * for each attribute that the styles read, each in its own float buffer under the shader name of the
 * attribute ({@code a} + name). Every vertex remembers the index of its domain object, and the
 * vertices are grouped in blocks of {@link #getStride()} with their world bounds, for touch queries.
 */
public class PlotVertexArray implements ILspNonIndexedVertexArray {

  /**
   * The most vertices one array holds; more points go to the next array.
   */
  static final int MAX_VERTICES = 1 << 20;
  /**
   * Vertices per bounds block; getVertexBounds maps a vertex to block vertex / 256.
   */
  private static final int STRIDE = 256;
  private static final String ENABLED = "aEnabled";

  /**
   * Taken only through the interface's lock and unlock; the class's own mutators do not enter it.
   */
  private final ReentrantLock lock = new ReentrantLock();
  private final BufferMemoryPool bufferPool;
  private final TLinPositionObjectAttribute positionAttribute;
  private final int capacity;
  private final List<Slot> slots = new ArrayList<>();
  /**
   * Three floats per vertex, offset from origin so that float precision is spent near the data,
   * not on large absolute world coordinates.
   */
  private final FloatBuffer positions;
  private final FloatBuffer enabled;
  /**
   * Must stay non-decreasing in setVertex order for the binary search in setEnabled to work.
   */
  private final int[] objectIndices;
  private final List<TLcdXYZBounds> blockBounds = new ArrayList<>();
  private TLcdXYZBounds bounds;
  /**
   * The first world position that is not NaN; getPoint and getCoordinateOrigin depend on it.
   */
  private TLcdXYZPoint origin;
  private int size = 0;
  private boolean outDated = false;
  private boolean disposed = false;

  public PlotVertexArray(BufferMemoryPool aBufferPool, int aCapacity, TLinPositionObjectAttribute aPositionAttribute,
                         Collection<ALinAttribute> aAttributes) {
    bufferPool = aBufferPool;
    positionAttribute = aPositionAttribute;
    // Clamped to between 1 and MAX_VERTICES. For example, 0 becomes 1, and 2,000,000 becomes
    // 1,048,576.
    capacity = Math.max(1, Math.min(aCapacity, MAX_VERTICES));
    positions = aBufferPool.allocateFloatBufferPoolSegment(capacity * 3);
    enabled = aBufferPool.allocateFloatBufferPoolSegment(capacity);
    objectIndices = new int[capacity];
    for (ALinAttribute attribute : aAttributes) {
      // Attributes with the same shader name share one slot, and the first one listed wins.
      if (findSlot(TLinGLTypeAdapter.glslName(attribute.getName(), "a")) == null) {
        slots.add(new Slot(attribute, aBufferPool, capacity));
      }
    }
  }

  /**
   * The buffers hold exactly capacity vertices, so callers check this before each setVertex.
   */
  public boolean isFull() {
    return size == capacity;
  }

  /**
   * Appends the vertex of the given geometry: its world position and the values of the attributes for
   * the domain object and the geometry.
   *
   * @param aObjectIndex the index of the domain object in its paint group
   */
  public void setVertex(int aObjectIndex, Object aObject, ILcdPoint aGeometry) {
    ILcdPoint world = positionAttribute.getValue(aObject, aGeometry);
    // Vertices that come before the first placeable one are stored relative to zero.
    if (origin == null && !Double.isNaN(world.getX())) {
      origin = new TLcdXYZPoint(world);
    }
    ILcdPoint base = origin != null ? origin : new TLcdXYZPoint();
    positions.put(size * 3, (float) (world.getX() - base.getX()))
             .put(size * 3 + 1, (float) (world.getY() - base.getY()))
             .put(size * 3 + 2, (float) (world.getZ() - base.getZ()));
    enabled.put(size, 1f);
    objectIndices[size] = aObjectIndex;
    // NaN positions are kept as vertices but widen no bounds.
    if (!Double.isNaN(world.getX())) {
      include(world);
    }
    for (Slot slot : slots) {
      slot.put(size, slot.attribute.getValue(aObject, aGeometry));
    }
    size++;
  }

  private void include(ILcdPoint aWorld) {
    // For example, if vertices 0 to 299 are all NaN, vertex 300 falls in block 1. A null is added
    // for block 0, then new bounds are created for block 1.
    int block = size / STRIDE;
    while (blockBounds.size() < block) {
      blockBounds.add(null);
    }
    // The first placed vertex of a block starts zero-size bounds at its position.
    if (block == blockBounds.size()) {
      blockBounds.add(new TLcdXYZBounds(aWorld, 0, 0, 0));
    } else {
      blockBounds.get(block).setToIncludePoint3D(aWorld);
    }
    if (bounds == null) {
      bounds = new TLcdXYZBounds(aWorld, 0, 0, 0);
    } else {
      bounds.setToIncludePoint3D(aWorld);
    }
  }

  /**
   * Returns the world bounds of all vertices (empty at the first vertex's position when none could be placed).
   */
  public ILcdBounds getBounds() {
    return bounds != null ? bounds : new TLcdXYZBounds(origin != null ? origin : new TLcdXYZPoint(), 0, 0, 0);
  }

  /**
   * The number of vertices of a block; {@link #getVertexBounds(int)} gives the bounds of the block of a vertex.
   */
  public int getStride() {
    return STRIDE;
  }

  public ILcdBounds getVertexBounds(int aVertex) {
    int block = aVertex / STRIDE;
    // A block without placed vertices, or one not reached yet, falls back to the overall bounds.
    return block < blockBounds.size() && blockBounds.get(block) != null ? blockBounds.get(block) : getBounds();
  }

  public void getPoint(int aVertex, TLcdXYZPoint aWorldPointSFCT) {
    // Reverses the offset applied in setVertex, with the float rounding of the stored values.
    ILcdPoint base = origin != null ? origin : new TLcdXYZPoint();
    aWorldPointSFCT.move3D(base.getX() + positions.get(aVertex * 3),
                           base.getY() + positions.get(aVertex * 3 + 1),
                           base.getZ() + positions.get(aVertex * 3 + 2));
  }

  public int getObjectIndex(int aVertex) {
    return objectIndices[aVertex];
  }

  public int getFirstObjectId() {
    // -1 signals an empty array.
    return size == 0 ? -1 : objectIndices[0];
  }

  public int getLastObjectId() {
    return size == 0 ? -1 : objectIndices[size - 1];
  }

  /**
   * Hides the vertices of the given object; the shader drops vertices that are not enabled.
   */
  public void disable(int aObjectId) {
    setEnabled(aObjectId, 0f);
  }

  public void enable(int aObjectId) {
    setEnabled(aObjectId, 1f);
  }

  private void setEnabled(int aObjectId, float aValue) {
    // Object indices never decrease along the array, so the vertices of one object are adjacent.
    int first = Arrays.binarySearch(objectIndices, 0, size, aObjectId);
    if (first < 0) {
      return;
    }
    // binarySearch may land on any of several equal entries, so this walks back to the first one.
    // For example, indices 3,5,5,5,7 with an id of 5 may hit position 2 and step back to 1.
    while (first > 0 && objectIndices[first - 1] == aObjectId) {
      first--;
    }
    for (int i = first; i < size && objectIndices[i] == aObjectId; i++) {
      enabled.put(i, aValue);
    }
  }

  /**
   * Computes the values of an attribute that the array does not hold yet, to be installed later with
   * {@link #addPreparedAttribute}: fill it with the domain object and geometry of each vertex, in order.
   */
  public PreparedAttribute addAttribute(ALinAttribute aAttribute) {
    // The slot gets a buffer of full capacity from the pool; until it is installed or disposed,
    // the caller owns that buffer.
    return new PreparedAttribute(new Slot(aAttribute, bufferPool, capacity));
  }

  public void addPreparedAttribute(PreparedAttribute aAttribute) {
    Slot slot = aAttribute.slot;
    // A slot with the same shader name is replaced, and its buffer goes back to the pool.
    Slot existing = findSlot(slot.vertexAttribute.getName());
    if (existing != null) {
      slots.remove(existing);
      existing.release();
    }
    slots.add(slot);
  }

  public void removeAttribute(ALinAttribute aAttribute) {
    // Iterates over a copy, because matching slots are removed from the list during the loop.
    for (Slot slot : new ArrayList<>(slots)) {
      if (slot.attribute.equals(aAttribute)) {
        slots.remove(slot);
        slot.release();
      }
    }
  }

  private Slot findSlot(String aShaderName) {
    for (Slot slot : slots) {
      if (slot.vertexAttribute.getName().equals(aShaderName)) {
        return slot;
      }
    }
    return null;
  }

  public boolean isOutDated() {
    return outDated;
  }

  public void setOutDated(boolean aOutDated) {
    outDated = aOutDated;
  }

  public boolean isDisposed() {
    return disposed;
  }

  /**
   * Gives the buffers back to the pool; the array is empty afterwards.
   */
  public void dispose() {
    // Repeated calls do nothing, so the buffers are released only once.
    if (disposed) {
      return;
    }
    disposed = true;
    bufferPool.release(positions);
    bufferPool.release(enabled);
    for (Slot slot : slots) {
      slot.release();
    }
    slots.clear();
    size = 0;
  }

  /**
   * The bytes a vertex takes.
   */
  public int getVertexSize() {
    // Three position floats plus the enabled float, then each slot's components, at four bytes per
    // float. For example, one color slot gives 8 floats, or 32 bytes.
    int floats = 4;
    for (Slot slot : slots) {
      floats += slot.vertexAttribute.getComponentCount();
    }
    return floats * 4;
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return TLspPrimitiveType.POINTS;
  }

  @Override
  public int getVertexAttributeCount() {
    // Index 0 is the position, index 1 the enabled flag, and slots follow in list order; getData
    // uses the same layout.
    return 2 + slots.size();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int aIndex) {
    return aIndex == 0 ? Slot.POSITION : aIndex == 1 ? Slot.ENABLED_ATTRIBUTE : slots.get(aIndex - 2).vertexAttribute;
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute aAttribute) {
    return getData(aAttribute) != null;
  }

  @Override
  public void lock() {
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public Buffer getData(int aIndex) {
    return aIndex == 0 ? positions : aIndex == 1 ? enabled : slots.get(aIndex - 2).data;
  }

  @Override
  public Buffer getData(ILspVertexAttribute aAttribute) {
    for (int i = 0; i < getVertexAttributeCount(); i++) {
      // Identity match against the shared position and enabled constants and the slots' own
      // attribute objects.
      if (getVertexAttribute(i) == aAttribute) {
        return getData(i);
      }
    }
    return null;
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    // Null when no vertex had a placeable position.
    return origin;
  }

  @Override
  public int getSize() {
    return size;
  }

  /**
   * The values of an attribute for the vertices of an array, filled outside the array's lock.
   */
  public static class PreparedAttribute {
    private final Slot slot;
    private int next = 0;

    private PreparedAttribute(Slot aSlot) {
      slot = aSlot;
    }

    /**
     * Adds the value of the next vertex.
     */
    public void fill(Object aDomainObject, Object aGeometry) {
      // Stops at the slot's vertex capacity; any further calls are ignored.
      if (next < slot.data.capacity() / slot.vertexAttribute.getComponentCount()) {
        slot.put(next++, slot.attribute.getValue(aDomainObject, aGeometry));
      }
    }

    public void dispose() {
      slot.release();
    }
  }

  /**
   * One attribute with its values: every value is stored as floats (colors with channels from 0 to 1).
   */
  private static class Slot {
    static final ILspVertexAttribute POSITION =
        new TLinNonInterleavedVertexAttribute("Position", ILspVertexAttribute.AttributeSemantics.POSITION, ILspVertexAttribute.AttributeType.FLOAT, 3);
    static final ILspVertexAttribute ENABLED_ATTRIBUTE =
        new TLinNonInterleavedVertexAttribute(ENABLED, ILspVertexAttribute.AttributeSemantics.OTHER, ILspVertexAttribute.AttributeType.FLOAT, 1);

    private final ALinAttribute attribute;
    private final ILspVertexAttribute vertexAttribute;
    private final FloatBuffer data;
    /**
     * Cleared after release, so a second release does nothing.
     */
    private BufferMemoryPool pool;

    Slot(ALinAttribute aAttribute, BufferMemoryPool aPool, int aCapacity) {
      attribute = aAttribute;
      // The number of floats per vertex that the attribute's type takes, which sets both the
      // buffer size and the stride in put.
      int components = TLinGLTypeAdapter.componentCount(aAttribute.getType());
      vertexAttribute = new TLinNonInterleavedVertexAttribute(TLinGLTypeAdapter.glslName(aAttribute.getName(), "a"),
                                                              ILspVertexAttribute.AttributeSemantics.OTHER,
                                                              ILspVertexAttribute.AttributeType.FLOAT, components);
      data = aPool.allocateFloatBufferPoolSegment(aCapacity * components);
      pool = aPool;
    }

    void put(int aVertex, Object aValue) {
      int offset = aVertex * vertexAttribute.getComponentCount();
      if (aValue instanceof Color) {
        Color color = (Color) aValue;
        // Channels are scaled to 0..1. For example, red 255 becomes 1.0 and green 128 becomes
        // about 0.502.
        data.put(offset, color.getRed() / 255f).put(offset + 1, color.getGreen() / 255f)
            .put(offset + 2, color.getBlue() / 255f).put(offset + 3, color.getAlpha() / 255f);
      } else if (aValue instanceof ILcdPoint) {
        ILcdPoint point = (ILcdPoint) aValue;
        data.put(offset, (float) point.getX()).put(offset + 1, (float) point.getY()).put(offset + 2, (float) point.getZ());
      } else if (aValue instanceof Boolean) {
        // Booleans become 1 or 0, so the shader can test them as floats.
        data.put(offset, (Boolean) aValue ? 1f : 0f);
      } else if (aValue instanceof Number) {
        data.put(offset, ((Number) aValue).floatValue());
      } else {
        // no value: zero in every component
        for (int i = 0; i < vertexAttribute.getComponentCount(); i++) {
          data.put(offset + i, 0f);
        }
      }
    }

    /**
     * Gives the buffer back to its pool once.
     */
    void release() {
      if (pool != null) {
        pool.release(data);
        pool = null;
      }
    }
  }
}
