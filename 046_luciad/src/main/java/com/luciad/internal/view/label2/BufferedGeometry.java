package com.luciad.internal.view.label2;

import com.luciad.internal.view.vertex.IndexData;
import com.luciad.internal.view.render.vertex.index.IndexedPrimitive;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.geometry.vertex.PrimitiveGeometry;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayData;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Geometry that stores vertex attribute values per key in growable buffers.
 */
abstract class BufferedGeometry implements IndexedPrimitive, PrimitiveGeometry {

  /**
   * Number of slots added each time the attribute buffers grow; the index buffer capacity also
   * grows in steps of this size.
   */
  private int chunkSize = 64;

  private List<ILspVertexAttribute> attributes;
  private TLspPrimitiveType mode;
  private int componentCount;

  private int[] attributeStrides;

  private Buffer[] readBuffers;
  private Buffer[] writeBuffers = null;
  private IntBuffer indexBuffer;

  private IndexData renderData;

  private volatile boolean dirty = true;
  private volatile boolean indicesDirty = true;

  private int vertexCount;

  private final Lock guard;

  /* Contains a mapping object -> buffer slot (in object-insertion order). */
  private Map<Object, Integer> slotsByKey;

  /* Contains the buffer slots that are free for reuse */
  private LinkedList<Integer> freeSlots;

  /**
   * Creates a geometry of the given primitive type with the given vertex attributes.
   */
  public BufferedGeometry(TLspPrimitiveType mode, ILspVertexAttribute... attributes) {
    this.mode = mode;
    // Vertices per slot: 4 for quads, otherwise 2.
    this.componentCount = mode == TLspPrimitiveType.QUADS ? 4 : 2;
    this.attributes = Arrays.asList(attributes);
    this.attributeStrides = new int[this.attributes.size()];
    this.readBuffers = new Buffer[this.attributes.size()];
    // Reads and writes start on the same array, so there are no pending writes until
    // switchBuffers(true) is called.
    this.writeBuffers = this.readBuffers;
    for (int i = 0; i < attributeStrides.length; i++) {
      // The number of values one slot takes in this attribute's buffer. For example, a 3-component
      // attribute on quads takes 12.
      attributeStrides[i] = this.attributes.get(i).getComponentCount() * componentCount;
    }
    // Starts empty; growIndexBuffer enlarges it.
    this.indexBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(0);
    this.guard = new ReentrantLock();
    this.freeSlots = new LinkedList<>();
  }

  /**
   * Rebuilds the index data.
   */
  protected void initialize() {
    rebuild();
  }

  void setChunkSize(int size) {
    this.chunkSize = size;
  }

  /**
   * Releases the key from its buffered buffer slot, freeing that slot for others. Works under the assumption
   * that a given key will no longer be used after this call is made.
   *
   * @param key The key that currently has a value.
   */
  public void releaseKey(Object key) {
    try {
      lock();

      // The slot's data is left in place. The slot only drops out of the index data at the next
      // rebuild.
      if (this.slotsByKey != null) {
        Integer slot = slotsByKey.remove(key);
        if (slot != null) {
          freeSlots.addLast(slot);
          indicesDirty = true;
        }
      }
    } finally {
      unlock();
    }
  }

  /**
   * Grows the given buffers by chunkSize slots, copies the existing
   * key values and adds all key slots of the grown part to the available pool.
   *
   * @param toBuffers The buffers that receive the grown buffers.
   * @param fromBuffers The buffers to grow.
   */
  private void growBuffers(Buffer[] toBuffers, Buffer[] fromBuffers) {
    for (int i = 0; i < toBuffers.length; i++) {
      growBuffer(toBuffers, fromBuffers, i, chunkSize);
    }

    // New slots are numbered from the used count. This matches the buffer end because growth
    // happens only when no slot is free. For example, 64 used slots and a chunk of 64 add slots 64
    // to 127.
    int usedSlots = getUsedSlots();
    for (int i = 0; i < chunkSize; i++) {
      freeSlots.addLast(usedSlots + i);
    }
  }

  private void growBuffer(Buffer[] toBuffers, Buffer[] fromBuffers, int idx, int multiplier) {
    // Capacity is converted to slots before adding. For example, stride 12 and capacity 768 give
    // 64 slots, so 64 + 64 = 128 slots are allocated.
    Buffer newBuffer = createBuffer(idx, (fromBuffers[idx] == null ? 0 : fromBuffers[idx].capacity()) / attributeStrides[idx] + multiplier);

    if (fromBuffers[idx] != null) {
      fromBuffers[idx].rewind();
      copyBuffer(fromBuffers[idx], newBuffer);
    }

    toBuffers[idx] = newBuffer;
  }

  private Buffer createBuffer(int idx, int chunks) {
    AttributeType type = attributes.get(idx).getType();
    // Only float, double, int and byte attributes are supported; other types throw.
    if (type == AttributeType.FLOAT) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(chunks * attributeStrides[idx]);
    }
    if (type == AttributeType.DOUBLE) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(chunks * attributeStrides[idx]);
    }
    if (type == AttributeType.INT) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(chunks * attributeStrides[idx]);
    }
    if (type == AttributeType.BYTE) {
      return ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(chunks * attributeStrides[idx]);
    }
    // Not impl yet
    throw new UnsupportedOperationException();
  }

  private void copyBuffer(Buffer fromBuffer, Buffer toBuffer) {
    fromBuffer.rewind();
    // Source and target must be the same buffer type; both come from createBuffer for the same
    // attribute.
    if (toBuffer instanceof FloatBuffer) {
      ((FloatBuffer) toBuffer).put((FloatBuffer) fromBuffer);
    } else if (toBuffer instanceof DoubleBuffer) {
      ((DoubleBuffer) toBuffer).put((DoubleBuffer) fromBuffer);
    } else if (toBuffer instanceof IntBuffer) {
      ((IntBuffer) toBuffer).put((IntBuffer) fromBuffer);
    } else if (toBuffer instanceof ByteBuffer) {
      ((ByteBuffer) toBuffer).put((ByteBuffer) fromBuffer);
    } else {
      // Not impl yet
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Positions the buffer to the given key's buffer position, returns false if no such position exists.
   *
   * @param key The key to find
   * @return Whether the key was found.
   */
  protected boolean selectKey(Object key) {
    Integer slot = slotsByKey == null ? null : slotsByKey.get(key);
    if (slot == null) {
      return false;
    }

    // Subsequent reads and puts address this key's values.
    setPosition(slot);

    return true;
  }

  /**
   * Looks up a free slot, extends the buffers if necessary and positions the buffer in the given slot, ready for writing.
   *
   * @param key The key with which to associate slot.
   */
  protected void assignSlot(Object key) {

    // Check if there is a free slot available in the write buffer
    if (freeSlots.size() > 0) {
      // Freed slots are reused oldest first.
      int slot = freeSlots.removeFirst();
      setPosition(slot);

      if (slotsByKey == null) {
        slotsByKey = new LinkedHashMap<>();
      }

      slotsByKey.put(key, slot);

      indicesDirty = true;
    } else {

      // No slot available, extend the buffer, then try again.
      growBuffers(writeBuffers, writeBuffers);

      // One growth adds chunkSize free slots, so a positive chunkSize ends this recursion after
      // one step. Growing writeBuffers in place also replaces the read buffers while both are the
      // same array.
      assignSlot(key);
    }
  }

  private void setPosition(int slot) {
    for (int i = 0; i < writeBuffers.length; i++) {
      // One slot's values are contiguous. For example, slot 3 with stride 12 starts at value 36.
      writeBuffers[i].position(slot * attributeStrides[i]);
    }
  }

  protected final double readDouble(ILspVertexAttribute key) {
    // This reads at the current position of the write buffer and advances it, so a slot must be
    // selected first.
    return readNextDouble(writeBuffers[attributes.indexOf(key)]);
  }

  protected final double readNextDouble(Buffer buffer) {
    if (buffer instanceof FloatBuffer) {
      return ((FloatBuffer) buffer).get();
    }
    if (buffer instanceof DoubleBuffer) {
      return ((DoubleBuffer) buffer).get();
    }
    // Not impl.
    throw new UnsupportedOperationException();
  }

  protected final void readPoint3D(Buffer buffer, ILcd3DEditablePoint point) {
    if (buffer instanceof FloatBuffer) {
      FloatBuffer fb = (FloatBuffer) buffer;
      point.move3D(fb.get(), fb.get(), fb.get());
    } else if (buffer instanceof DoubleBuffer) {
      DoubleBuffer db = (DoubleBuffer) buffer;
      point.move3D(db.get(), db.get(), db.get());
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  protected final void readPoint2D(Buffer buffer, ILcd2DEditablePoint point) {
    if (buffer instanceof FloatBuffer) {
      FloatBuffer fb = (FloatBuffer) buffer;
      point.move2D(fb.get(), fb.get());
    } else if (buffer instanceof DoubleBuffer) {
      DoubleBuffer db = (DoubleBuffer) buffer;
      point.move2D(db.get(), db.get());
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  protected final float readFloat(Buffer buffer) {
    if (buffer instanceof FloatBuffer) {
      return ((FloatBuffer) buffer).get();
    }
    if (buffer instanceof DoubleBuffer) {
      return (float) ((DoubleBuffer) buffer).get();
    }
    // Not impl.
    throw new UnsupportedOperationException();
  }

  // For advanced cases: more flexibility
  protected final Buffer getBuffer(ILspVertexAttribute key) {
    return writeBuffers[attributes.indexOf(key)];
  }

  protected final void putValue(ILspVertexAttribute key, double value) {
    Buffer buffer = writeBuffers[attributes.indexOf(key)];
    if (buffer instanceof FloatBuffer) {
      ((FloatBuffer) buffer).put((float) value);
      markDirty();
    } else if (buffer instanceof DoubleBuffer) {
      ((DoubleBuffer) buffer).put(value);
      markDirty();
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  protected final void putPoint2D(ILspVertexAttribute key, double x, double y) {
    Buffer buffer = writeBuffers[attributes.indexOf(key)];
    if (buffer instanceof FloatBuffer) {
      FloatBuffer fb = (FloatBuffer) buffer;
      fb.put((float) x);
      fb.put((float) y);
      markDirty();
    } else if (buffer instanceof DoubleBuffer) {
      DoubleBuffer db = (DoubleBuffer) buffer;
      db.put(x);
      db.put(y);
      markDirty();
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  protected final void putPoint3D(ILspVertexAttribute key, double x, double y, double z) {
    Buffer buffer = writeBuffers[attributes.indexOf(key)];
    if (buffer instanceof FloatBuffer) {
      FloatBuffer fb = (FloatBuffer) buffer;
      fb.put((float) x);
      fb.put((float) y);
      fb.put((float) z);
      markDirty();
    } else if (buffer instanceof DoubleBuffer) {
      DoubleBuffer db = (DoubleBuffer) buffer;
      db.put(x);
      db.put(y);
      db.put(z);
      markDirty();
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  protected final void putVector4(ILspVertexAttribute key, double x, double y, double z, double w) {
    Buffer buffer = writeBuffers[attributes.indexOf(key)];
    if (buffer instanceof FloatBuffer) {
      FloatBuffer fb = (FloatBuffer) buffer;
      fb.put((float) x);
      fb.put((float) y);
      fb.put((float) z);
      fb.put((float) w);
      markDirty();
    } else if (buffer instanceof DoubleBuffer) {
      DoubleBuffer db = (DoubleBuffer) buffer;
      db.put(x);
      db.put(y);
      db.put(z);
      db.put(w);
      markDirty();
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  protected final byte readByte(ILspVertexAttribute key) {
    return readByteFrom(writeBuffers[attributes.indexOf(key)]);
  }

  protected final byte readByteFrom(Buffer buffer) {
    if (buffer instanceof ByteBuffer) {
      return ((ByteBuffer) buffer).get();
    }
    // Not impl.
    throw new UnsupportedOperationException();
  }

  protected final void putByte(ILspVertexAttribute key, byte byteValue) {
    Buffer buffer = writeBuffers[attributes.indexOf(key)];
    if (buffer instanceof ByteBuffer) {
      ((ByteBuffer) buffer).put(byteValue);
      markDirty();
    } else {
      // Not impl.
      throw new UnsupportedOperationException();
    }
  }

  private void markDirty() {
    // Only mark dirty when writing directly into the read buffers.
    if (readBuffers == writeBuffers) {
      // Writes into copied buffers are published by switchBuffers(false), which sets dirty itself.
      this.dirty = true;
    }
  }

  @Override
  public int getSize() {
    // vertexCount holds the slot count, so 10 slots of quads give 40 indices.
    return vertexCount * componentCount;
  }

  public int getUsedSlots() {
    return this.slotsByKey == null ? 0 : this.slotsByKey.size();
  }

  protected Set<?> getKeys() {
    return this.slotsByKey == null ? Collections.emptySet() : this.slotsByKey.keySet();
  }

  public void rebuild() {
    try {
      lock();

      // While writes are pending, rebuilding is skipped and the indices stay as they were until
      // switchBuffers(false).
      if (hasPendingWrites()) {
        return;
      }

      if (indicesDirty) {
        this.vertexCount = getUsedSlots();

        growIndexBuffer();

        indexBuffer.clear();

        if (slotsByKey != null) {
          for (Object key : slotsByKey.keySet()) {
            // Keys are visited in insertion order, and freed slots are skipped. For example, slot
            // 2 on quads emits 8, 9, 10 and 11.
            int slot = slotsByKey.get(key);
            for (int sub = 0; sub < componentCount; sub++) {
              indexBuffer.put(componentCount * slot + sub);
            }
          }
        }

        indexBuffer.rewind();
        // The capacity may exceed the used part, so the limit is set to the size that is actually
        // filled.
        indexBuffer.limit(getSize());
        renderData = new IndexData(indexBuffer, getSize(), mode);

        this.indicesDirty = false;
        // The index data changed, so the geometry is marked dirty.
        this.dirty = true;
      }
    } finally {
      unlock();
    }
  }

  private void growIndexBuffer() {
    // Prepare read buffers, if not existing...
    for (int i = 0; i < readBuffers.length; i++) {
      if (readBuffers[i] == null) {
        // Zero-capacity read buffers are created for attributes that were never written, so later
        // buffer lookups find a buffer.
        readBuffers[i] = createBuffer(i, 0);
      }
    }

    int capacity = indexBuffer == null ? 0 : indexBuffer.capacity();
    int size = getSize();
    if (capacity < size) {
      // Capacity grows in chunkSize steps. For example, capacity 0, size 100 and a chunk of 64
      // give 128.
      while (capacity < size) {
        capacity += chunkSize;
      }

      IntBuffer newGrownBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(capacity);
      if (indexBuffer != null) {
        indexBuffer.rewind();
        newGrownBuffer.put(indexBuffer);
      }
      indexBuffer = newGrownBuffer;
    }
  }

  @Override
  public int getIndexDataCount() {
    return 1;
  }

  @Override
  public VertexArrayData getIndexData(int data) {
    // There is a single index data object, so the argument is ignored.
    return renderData;
  }

  @Override
  public int getAttributeCount() {
    return attributes.size();
  }

  @Override
  public boolean hasAttribute(ILspVertexAttribute attribute) {
    return attributes.contains(attribute);
  }

  @Override
  public void lock() {
    guard.lock();
  }

  @Override
  public void unlock() {
    guard.unlock();
  }

  @Override
  public Buffer getBufferAt(int name) {
    return readBuffers[name];
  }

  @Override
  public ILspVertexAttribute getAttribute(int index) {
    return attributes.get(index);
  }

  @Override
  public Buffer getAttributeBuffer(ILspVertexAttribute attribute) {
    if (!hasAttribute(attribute)) {
      return null;
    }
    return getBufferAt(attributes.indexOf(attribute));
  }

  @Override
  public ILcdPoint getOrigin() {
    return null;
  }

  public void switchBuffers(boolean copy) {
    try {
      lock();

      if (copy) {
        // A second copy request while copies are pending is ignored, so the writes already made to
        // the copies are kept.
        if (hasPendingWrites()) {
          return;
        }

        // Make sure the read buffers and index data are up to date before copying.
        rebuild();

        Buffer[] copiedBuffers = new Buffer[readBuffers.length];
        for (int i = 0; i < readBuffers.length; i++) {
          // Each copy keeps the same capacity, in slots, as its read buffer.
          copiedBuffers[i] = createBuffer(i, readBuffers[i].capacity() / attributeStrides[i]);
          copyBuffer(readBuffers[i], copiedBuffers[i]);
        }

        // From here on, writes go to the copies and rendering keeps using the unchanged read
        // buffers.
        writeBuffers = copiedBuffers;
      } else {
        // Publishes the written copies. rebuild can run now that the read and write buffers are
        // the same again.
        readBuffers = writeBuffers;
        rebuild();
        // Set even when the indices did not change, because the attribute values did.
        dirty = true;
      }
    } finally {
      unlock();
    }
  }

  boolean hasPendingWrites() {
    // Writes go to separate buffers until switchBuffers(false) is called. The lock is not acquired here.
    return writeBuffers != readBuffers;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  @Override
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
}
