/*
 * Stores a bounded batch of plot points as vertex data: one native buffer per attribute with the
 * position buffer always first, a parallel array of plot ids, the overall bounds and the bounds of
 * each chunk of 10000 points. addPoint appends a point's values to every buffer in order.
 * getPosition and setPosition read and overwrite positions in place, and disablePlot and
 * enablePlot use them to hide a plot's points behind NaN positions and restore them later.
 * Renderers read attributes and buffers through the vertex array interface, guarded by lock and
 * unlock, and check the dirty flag.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.attributes.AttributeDescriptor;
import com.luciad.internal.util.lifecycle.BoundedDataSource;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.engine.opengl.attributes.ComponentSizes;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.opengl.vertex.BufferedVertexData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PlotVertexData implements BoundedDataSource, BufferedVertexData, ILspNonIndexedVertexArray {
  private final static Logger LOG = LoggerFactory.getLogger(PlotVertexData.class);

  /**
   * With 64 bytes reserved per point, 32 MiB allows at most 524288 points per instance.
   */
  public static final int MAX_BYTES = 32 * 1024 * 1024;
  public static final int ALIGNMENT = 64;
  private final BufferAllocator bufferPool;
  private final ReentrantLock lock = new ReentrantLock();

  private final List<AttributeBuffer> buffers;
  /**
   * Sum of the element byte sizes of all attached buffers, kept in step by addBuffer and
   * removeBuffer.
   */
  private int stride;
  private final int capacity;
  /**
   * Number of points appended so far, which is also the index where the next point is written.
   */
  private int size;
  private boolean dirty = true;
  private boolean paused = false;

  private TLcdXYZBounds bounds = null;

  /**
   * Plot id of each point, in non-decreasing order as addPoint asserts; firstIndexOf relies on
   * that order.
   */
  private int[] plotIds;
  /**
   * Entry k covers points k*CHUNK_SIZE through (k+1)*CHUNK_SIZE-1.
   */
  private List<TLcdXYZBounds> chunkBounds;

  public PlotVertexData(BufferAllocator aBufferPool, int aCount, AttributeDescriptor<ILcdPoint> aPositionAttribute, Collection<AttributeDescriptor> aAttributes) {
    bufferPool = aBufferPool;
    buffers = new ArrayList<AttributeBuffer>(1 + aAttributes.size());
    stride = 0;
    // upper bound on the number of points held by one instance
    capacity = Math.min(MAX_BYTES / ALIGNMENT, aCount);
    plotIds = new int[capacity];
    chunkBounds = new ArrayList<TLcdXYZBounds>();
    // The position buffer is added first; addPoint, getPosition and setPosition all read it as
    // buffers.get(0).
    addBuffer(createBuffer(aPositionAttribute, true));
    for (AttributeDescriptor attr : aAttributes) {
      addBuffer(createBuffer(attr, false));
    }
  }

  private AttributeBuffer createBuffer(AttributeDescriptor aAttribute, boolean positional) {
    ILspVertexAttribute.AttributeSemantics usage = positional ? ILspVertexAttribute.AttributeSemantics.POSITION : ILspVertexAttribute.AttributeSemantics.OTHER;
    AttributeType dataType = GlslUtil.getComponentType(aAttribute.getType(), positional, false);
    // Only Color-typed attributes are flagged for source gamma correction.
    boolean applySourceGamma = aAttribute.getType() == Color.class;
    ILspVertexAttribute vAttribute = TLinNonInterleavedVertexAttributeFactory.createAttributeFull(GlslUtil.toUniformName(aAttribute.getName(), "a"), usage, dataType, GlslUtil.getComponentCount(aAttribute.getType()), applySourceGamma);

    // Sized for capacity elements. The views created below share this memory, so writes through
    // byteBuffer show in the buffer handed to the renderer.
    ByteBuffer b = bufferPool.allocateByteBuffer(capacity * GlslUtil.getElementByteSize(aAttribute.getType(), positional));
    // The order must be set before asDoubleBuffer, whose view takes the byte order in force when
    // it is created. slice() resets the order to big-endian, so that branch sets it again.
    b.order(ByteOrder.nativeOrder());
    b.rewind();
    Buffer buffer;
    if (positional) {
      buffer = b.asDoubleBuffer();
    } else {
      buffer = b.slice();
      ((ByteBuffer) buffer).order(ByteOrder.nativeOrder());
    }
    return new AttributeBuffer(bufferPool, aAttribute, vAttribute, b, buffer);
  }

  /**
   * Creates a non-positional buffer for the caller to attach with addBuffer; it does not add the
   * buffer itself.
   */
  public AttributeBuffer createBuffer(AttributeDescriptor aAttr) {
    return createBuffer(aAttr, false);
  }

  public void addBuffer(AttributeBuffer aBuffer) {
    buffers.add(aBuffer);
    // A DoubleBuffer view marks the positional buffer, because only createBuffer's positional
    // branch builds one; removeBuffer uses the same test when it subtracts.
    stride += GlslUtil.getElementByteSize(aBuffer.descriptor.getType(), aBuffer.buffer instanceof DoubleBuffer);
    setDirty(true);
  }

  public void removeBuffer(AttributeDescriptor aAttr) {
    for (int i = 0; i < buffers.size(); i++) {
      AttributeBuffer buffer = buffers.get(i);
      // Matches by descriptor name and disposes the matching buffer, which returns its memory to
      // the pool.
      if (buffer.descriptor.getName().equals(aAttr.getName())) {
        stride -= GlslUtil.getElementByteSize(buffer.descriptor.getType(), buffer.buffer instanceof DoubleBuffer);
        buffers.remove(i);
        buffer.dispose();
      }
    }
    setDirty(true);
  }

  public TLcdXYZBounds getBounds2() {
    return bounds;
  }

  @Override
  public TLspPrimitiveType getPrimitiveType() {
    return TLspPrimitiveType.POINTS;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  @Override
  public void setDirty(boolean aDirty) {
    dirty = aDirty;
  }

  @Override
  public int getAttributeCount() {
    return buffers.size();
  }

  @Override
  public ILspVertexAttribute getAttribute(int aIdx) {
    return buffers.get(aIdx).attribute;
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute aAttr) {
    return indexOf(aAttr) != -1;
  }

  /**
   * Exposes the reentrant lock; each lock call must be paired with an unlock from the same thread.
   */
  @Override
  public void lock() {
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public Buffer getBuffer(int aIdx) {
    return buffers.get(aIdx).buffer;
  }

  @Override
  public Buffer getBufferFor(ILspVertexAttribute aAttr) {
    return getBuffer(indexOf(aAttr));
  }

  /**
   * Matches the attribute object by identity and gives -1 when no buffer holds it.
   */
  private int indexOf(ILspVertexAttribute aAttribute) {
    for (int i = 0; i < buffers.size(); i++) {
      AttributeBuffer buffer = buffers.get(i);
      if (buffer.attribute == aAttribute) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public ILcdPoint getBounds() {
    return null;
  }

  @Override
  public int getSize() {
    return size;
  }

  public int getPlotId(int aIdx) {
    // Indices at or past size return -1 instead of reading unused slots.
    if (aIdx >= size) {
      return -1;
    }
    return plotIds[aIdx];
  }

  public ILcdBounds getChunkBounds(int aIdx) {
    // With CHUNK_SIZE 10000, index 12345 maps to chunk 1.
    return chunkBounds.get(aIdx / CHUNK_SIZE);
  }

  public int getChunkSize() {
    return CHUNK_SIZE;
  }

  public void addPoint(int aId, Object aDataObject, ILcdPoint aPointGeometry) {
    // Ids must be non-negative and non-decreasing. Callers must check isFull first, because a size
    // equal to capacity indexes past the end of plotIds.
    assert aId >= 0 && (this.size == 0 || aId >= plotIds[this.size - 1]);
    plotIds[this.size] = aId;

    AttributeBuffer posBuffer = buffers.get(0);
    ILcdPoint pos = (ILcdPoint) posBuffer.descriptor.getValue(aDataObject, aPointGeometry);
    // The position is written separately with the positional flag set and is kept to update the
    // bounds below.
    GlslUtil.putToByteBuffer(pos, ILcdPoint.class, posBuffer.byteBuffer, true);

    // start at 1 because the position was already written
    for (int i = 1; i < buffers.size(); i++) {
      buffers.get(i).writeValue(aDataObject, aPointGeometry);
    }

    if (bounds == null) {
      bounds = new TLcdXYZBounds(pos);
    } else {
      bounds.include(pos);
    }
    // A new chunk starts every CHUNK_SIZE points: points 0 and 10000 each open one, and point
    // 10001 extends the second.
    if (size % CHUNK_SIZE == 0) {
      chunkBounds.add(new TLcdXYZBounds(pos));
    } else {
      chunkBounds.get(chunkBounds.size() - 1).include(pos);
    }

    // Incremented last, so during the writes size still indexes the slot being filled.
    size++;
  }

  /**
   * Moves the given point to the position stored at the given array index.
   */
  public void getPosition(int aIdx, ILcd3DEditablePoint aPointToMove) {
    AttributeBuffer posBuffer = buffers.get(0);
    ILspVertexAttribute posAttr = posBuffer.attribute;
    ByteBuffer bb = posBuffer.byteBuffer;

    // Only DOUBLE and FLOAT positions are read, and z stays 0 when the attribute has two
    // components.
    if (posAttr.getType() == AttributeType.DOUBLE) {
      int offset = (posAttr.getStride() + posAttr.getComponentCount() * 8) * aIdx + posAttr.getOffset();
      double x = bb.getDouble(offset);
      double y = bb.getDouble(offset + 8);
      double z = 0;
      if (posAttr.getComponentCount() > 2) {
        z = bb.getDouble(offset + 16);
      }
      aPointToMove.move3D(x, y, z);
    } else if (posAttr.getType() == AttributeType.FLOAT) {
      int offset = (posAttr.getStride() + posAttr.getComponentCount() * 4) * aIdx + posAttr.getOffset();
      float x = bb.getFloat(offset);
      float y = bb.getFloat(offset + 4);
      float z = 0;
      if (posAttr.getComponentCount() > 2) {
        z = bb.getFloat(offset + 8);
      }
      aPointToMove.move3D(x, y, z);
    } else {
      throw new UnsupportedOperationException("Unsupported type for position attribute (" + posAttr.getType() + ")");
    }
  }

  public void setPosition(int idx, ILcdPoint pos) {
    AttributeBuffer posBuffer = buffers.get(0);
    ILspVertexAttribute posAttr = posBuffer.attribute;
    ByteBuffer bb = posBuffer.byteBuffer;
    int stride = posAttr.getStride();
    // A stride of 0 means the data is tightly packed, so the element size is derived. Three DOUBLE
    // components give 24 bytes, which puts index 2 at byte 48 plus the attribute offset.
    if (stride == 0) {
      stride = posAttr.getComponentCount() * ComponentSizes.sizeOf(posAttr.getType());
    }
    int offset = stride * idx + posAttr.getOffset();
    if (posAttr.getType() == AttributeType.DOUBLE) {
      bb.putDouble(offset, pos.getX());
      bb.putDouble(offset + 8, pos.getY());
      if (posAttr.getComponentCount() > 2) {
        bb.putDouble(offset + 16, pos.getZ());
      }
    } else if (posAttr.getType() == AttributeType.FLOAT) {
      bb.putFloat(offset, (float) pos.getX());
      bb.putFloat(offset + 4, (float) pos.getY());
      if (posAttr.getComponentCount() > 2) {
        bb.putFloat(offset + 8, (float) pos.getZ());
      }
    } else {
      throw new UnsupportedOperationException("Unsupported type for position attribute (" + posAttr.getType() + ")");
    }
    setDirty(true);
  }

  public boolean isFull() {
    return size >= capacity;
  }

  public int getTotalStride() {
    return stride;
  }

  @Override
  public void dispose() {
    for (AttributeBuffer buffer : buffers) {
      buffer.dispose();
    }
    buffers.clear();
  }

  public int getFirstPlotId() {
    return plotIds[0];
  }

  /**
   * Requires at least one point; with size 0 this indexes -1.
   */
  public int getLastPlotId() {
    return plotIds[getSize() - 1];
  }

  /**
   * Written over a disabled point's position; enablePlot restores the saved value.
   */
  private final static Point3D NAN_POSITION = new Point3D(Double.NaN, Double.NaN, Double.NaN);

  // idx -> pos
  private HashMap<Integer, Point3D> savedPositions;

  public boolean isPlotEnabled(int plotId) {
    // Checks only the plot's first vertex index, relying on disablePlot saving every vertex of a
    // plot together.
    return savedPositions == null || savedPositions.isEmpty() || !savedPositions.containsKey(firstIndexOf(plotId));
  }

  public void disablePlot(int id) {
    if (LOG.isTraceEnabled()) {
      LOG.trace("Disable plot " + this + " " + id);
    }
    if (savedPositions == null) {
      savedPositions = new HashMap<Integer, Point3D>();
    }

    int idx;
    // Walks every consecutive index that holds this id, saves each position under its index and
    // overwrites it with NaN. Disabling the same plot a second time finds a saved entry and
    // throws.
    for (idx = firstIndexOf(id); idx < size && plotIds[idx] == id; idx++) {
      Point3D pos = new Point3D();
      getPosition(idx, pos);

      Point3D duplicate;
      duplicate = savedPositions.put(idx, pos);

      if (duplicate != null) {
        throw new IllegalStateException("Plot already disabled: " + this + " " + id + "/" + idx);
      }
      setPosition(idx, NAN_POSITION);
    }
    while (idx < size && plotIds[idx] == id) {
    }
  }

  public void enablePlot(int id) {
    if (LOG.isTraceEnabled()) {
      LOG.trace("Enable plot " + this + " " + id);
    }
    for (int idx = firstIndexOf(id); idx < size && plotIds[idx] == id; idx++) {
      // Valid only after disablePlot for the same id. Each restored index is removed from the map,
      // so enabling a plot twice throws.
      Point3D position = savedPositions.remove(idx);
      if (position == null) {
        throw new IllegalStateException("Plot already enabled: " + this + " " + id + "/" + idx);
      }
      setPosition(idx, position);
    }
  }

  private int firstIndexOf(int id) {
    // The fast path assumes ids run densely from plotIds[0] and tries id minus the first id as an
    // index. For example, ids [3,4,4,5] and id 4 give index 1, which is already the first 4.
    // Otherwise a binary search runs over the filled part and then steps back to the first
    // duplicate.
    int idx = id - plotIds[0];
    //we found the correct index. Decrement until we find the first index holding this id
    if (idx < plotIds.length && plotIds[idx] == id) {
      while (idx > 0 && plotIds[idx - 1] == id) {
        idx--;
      }
      return idx;
    }
    //otherwise look the id up with a binary search
    else {
      int idx2 = Arrays.binarySearch(plotIds, 0, size, id);

      //decrement to the first index holding this id
      while (idx2 > 0 && plotIds[idx2 - 1] == id) {
        idx2--;
      }
      return idx2;
    }
  }

  private static final int CHUNK_SIZE = 10000;

  public void setPaused(boolean aPaused) {
    paused = aPaused;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * Reports whether the buffers are gone, as after dispose, not whether any point was added.
   */
  public boolean isEmpty() {
    return buffers.isEmpty();
  }
}
